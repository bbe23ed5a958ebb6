// Stand-in for the JsBridge library (not served by any registry): only the members this app calls.
package com.github.lzyzsd.jsbridge;

/**
 * 页面调用了没有注册的名字时用它：不做事，也不回答。
 */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
    }
}
