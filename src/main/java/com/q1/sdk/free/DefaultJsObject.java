package com.q1.sdk.free;

import android.webkit.JavascriptInterface;

import com.q1.sdk.utils.Q1LogUtils;

/**
 * The payment page's "android" object. These only log; the page's host overrides what it
 * handles.
 */
public abstract class DefaultJsObject {

    @JavascriptInterface
    public void close() {
        Q1LogUtils.d("js close");
    }

    @JavascriptInterface
    public int uppay(String data) {
        Q1LogUtils.d("js uppay: " + data);
        return 0;
    }

    @JavascriptInterface
    public void sdkEvent(String name, String param) {
        Q1LogUtils.d("js sdkEvent: " + name + ", " + param);
    }
}
