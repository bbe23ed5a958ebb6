/*
 * One-method callback that WeChatManager uses to hand back a successful authorization result.
 */
package com.company.xiaojiuwo.manager.wechat;

/**
 * 微信授权完成回调，result 为授权结果（登录时是微信返回的 code）。
 */
public interface OnAuthCompleteListener<T> {

    void onAuthComplete(T result);
}
