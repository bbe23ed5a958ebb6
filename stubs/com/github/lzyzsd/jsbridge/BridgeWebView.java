// Stand-in for the JsBridge library (not served by any registry): only the members this app calls.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 WebView。页面里 WebViewJavascriptBridge.callHandler(name, data, callback)
 * 经 send() 送到按名字注册的 BridgeHandler（没有则交给默认的），回答经 callback 回到页面。
 */
public class BridgeWebView extends WebView {
    /** Name of this view as a JavaScript interface in the page. */
    static final String INTERFACE_NAME = "BridgeNative";

    /** Page side of the bridge, put into every page when it has loaded (BridgeWebViewClient). */
    static final String BRIDGE_JS = "if(!window.WebViewJavascriptBridge){(function(){"
            + "var cbs={},n=0;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(++n);cbs[id]=cb;}"
            + INTERFACE_NAME + ".send(name,typeof data==='string'?data:JSON.stringify(data),id);},"
            + "_reply:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();}";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context) {
        super(context);
        addJavascriptInterface(this, INTERFACE_NAME);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * A message from the page. JavaScript calls this on its own thread, so the handler runs
     * later on the main thread.
     */
    @JavascriptInterface
    public void send(final String name, final String data, final String callbackId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = handlers.get(name);
                if (handler == null) {
                    handler = defaultHandler;
                }
                if (handler == null) {
                    return;
                }
                handler.handler(data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String answer) {
                        if (!TextUtils.isEmpty(callbackId)) {
                            evaluateJavascript("WebViewJavascriptBridge._reply(" + JSONObject.quote(callbackId)
                                    + "," + JSONObject.quote(answer) + ")", null);
                        }
                    }
                });
            }
        });
    }
}
