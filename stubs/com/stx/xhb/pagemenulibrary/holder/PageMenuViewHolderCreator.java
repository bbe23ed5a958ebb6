// Stand-in for the PageMenuLayout library (not served by any registry): only the members this app calls.
package com.stx.xhb.pagemenulibrary.holder;

import android.view.View;

/**
 * 给 PageMenuLayout 提供每一格的布局和 holder。
 */
public interface PageMenuViewHolderCreator {
    AbstractHolder<?> createHolder(View itemView);

    int getLayoutId();
}
