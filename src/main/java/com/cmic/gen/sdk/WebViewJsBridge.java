/*
 * Keeps one shared instance that calls JavaScript methods on a web view only through reflection,
 * so any View subclass that has those methods can be used. It records whether the last call added
 * or removed an interface and, in that shared state, refuses to run scripts after a removal. Add
 * and remove print their errors instead of throwing, while evaluateJavascript passes its errors up
 * to the caller.
 */
package com.cmic.gen.sdk;

import android.view.View;
import android.webkit.ValueCallback;

import java.lang.reflect.Method;

/**
 * 注入js桥接
 * <p>
 * 需控制添加、移除逻辑
 */
public class WebViewJsBridge {
    /**
     * -1 means neither add nor remove has been called yet, which still allows evaluateJavascript.
     */
    private int bridgeState = -1;
    private int STATE_ADDED = 0;
    private int STATE_REMOVED = 1;
    private static WebViewJsBridge instance;

    private WebViewJsBridge() {
    }

    /**
     * Created lazily on the first call; every caller shares the one instance and its bridge state.
     */
    public static WebViewJsBridge getInstance() {
        if (instance == null) {
            synchronized (WebViewJsBridge.class) {
                if (instance == null) {
                    instance = new WebViewJsBridge();
                }
            }
        }
        return instance;
    }

    /**
     * 添加js桥接
     */
    public void addJavascriptInterface(View webView, Object jsInterface, String name) {
        // The state is set before the reflective call, so it reads as added even if the invocation
        // fails.
        bridgeState = STATE_ADDED;
        try {
            Method method = webView.getClass().getMethod("addJavascriptInterface",
                    Object.class, String.class);
            method.setAccessible(true);
            method.invoke(webView, jsInterface, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除js桥接
     */
    public void removeJavascriptInterface(View webView, String name) {
        // Recorded for the shared instance, so a removal on one view blocks evaluateJavascript on
        // every view until the next add.
        bridgeState = STATE_REMOVED;
        try {
            Method method = webView.getClass().getMethod("removeJavascriptInterface", String.class);
            method.setAccessible(true);
            method.invoke(webView, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用js方法
     */
    public void evaluateJavascript(View webView, String script, ValueCallback<String> valueCallback) throws Exception {
        // Throws while the last recorded call was a removal; for example, add followed by remove
        // leaves state 1 and this call throws.
        if (bridgeState == STATE_REMOVED) {
            throw new RuntimeException("js bridge state is " + bridgeState);
        }
        Class<?> aClass = webView.getClass();
        Class<?> valueCallbackClass;
        // A view class whose name contains "tencent" gets com.tencent.smtt.sdk.ValueCallback as
        // the parameter type; any other view gets the platform ValueCallback.
        if (aClass.getName().toLowerCase().contains("tencent")) {
            valueCallbackClass = Class.forName("com.tencent.smtt.sdk.ValueCallback");
        } else {
            valueCallbackClass = Class.forName("android.webkit.ValueCallback");
        }
        Method method = aClass.getMethod("evaluateJavascript",String.class, valueCallbackClass);
        method.setAccessible(true);
        // The platform callback object is passed as given; reflection and invocation failures
        // reach the caller through the throws clause.
        method.invoke(webView, script, valueCallback);

    }
}
