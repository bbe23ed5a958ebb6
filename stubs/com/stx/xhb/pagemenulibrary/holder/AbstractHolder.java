// Stand-in for the PageMenuLayout library (not served by any registry): only the members this app calls.
package com.stx.xhb.pagemenulibrary.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 菜单里一格的 holder。initView 由 PageMenuLayout 在 holder 建好之后调用（不在构造里调），
 * 所以子类在 initView 里可以用自己构造参数里的成员。
 */
public abstract class AbstractHolder<T> extends RecyclerView.ViewHolder {

    public AbstractHolder(View itemView) {
        super(itemView);
    }

    public abstract void initView(View itemView);

    public abstract void bindView(RecyclerView.ViewHolder holder, T data, int pos);
}
