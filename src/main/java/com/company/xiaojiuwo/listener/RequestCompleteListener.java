/*
 * Single no-argument callback invoked when a request completes.
 */
package com.company.xiaojiuwo.listener;

public interface RequestCompleteListener {

    void onRequestComplete();
}
