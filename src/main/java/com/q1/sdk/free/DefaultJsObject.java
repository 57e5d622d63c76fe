package com.q1.sdk.free;

import android.webkit.JavascriptInterface;

import com.q1.sdk.utils.Q1LogUtils;

/**
 * The payment page's "android" object. These only log; the page's host overrides what it
 * handles.
 */
public abstract class DefaultJsObject {

    /**
     * The page asks to be closed.
     */
    @JavascriptInterface
    public void close() {
        Q1LogUtils.d("js close");
    }

    /**
     * The page reports a paid order; returns 1 when the host took it, 0 when not.
     */
    @JavascriptInterface
    public int uppay(String data) {
        Q1LogUtils.d("js uppay: " + data);
        return 0;
    }

    /**
     * A named event from the page, with its parameter.
     */
    @JavascriptInterface
    public void sdkEvent(String name, String param) {
        Q1LogUtils.d("js sdkEvent: " + name + ", " + param);
    }
}
