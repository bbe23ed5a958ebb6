// Stand-in for the JsBridge library (not served by any registry): only the members this app calls.
package com.github.lzyzsd.jsbridge;

/**
 * 处理页面发来的一条消息；function 把回答送回页面。
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
