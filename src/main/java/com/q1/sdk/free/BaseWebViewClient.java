/*
 * Keeps the WebView's default error handling and adds a log line for each failed load.
 */
package com.q1.sdk.free;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.q1.sdk.utils.Q1LogUtils;

/**
 * WebViewClient of the SDK's pages: logs load errors.
 */
public class BaseWebViewClient extends WebViewClient {

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The super call keeps the base handling unchanged before logging.
        super.onReceivedError(view, request, error);
        // This callback fires for any failed resource, not only the main page, so the URL shows
        // which request it was.
        Q1LogUtils.e("web error: " + request.getUrl() + ", " + error.getErrorCode() + " " + error.getDescription());
    }
}
