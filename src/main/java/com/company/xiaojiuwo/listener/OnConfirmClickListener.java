/*
 * Callback that hands the confirmed value of type E to the caller.
 */
package com.company.xiaojiuwo.listener;

public interface OnConfirmClickListener<E> {
    void onConfirmClick(E t);
}
