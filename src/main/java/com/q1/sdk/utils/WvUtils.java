/*
 * Applies one set of WebView settings: scripts and DOM storage on, zoom and file access off, and
 * mixed content blocked so an https page loads no http resources.
 */
package com.q1.sdk.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings shared by the SDK's WebViews.
 */
public class WvUtils {

    public static void addSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
}
