// Stand-in for the JsBridge library (not served by any registry): only the members this app calls.
package com.github.lzyzsd.jsbridge;

/**
 * 给页面的回答
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
