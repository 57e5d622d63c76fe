/*
 * Routes a web page's console output to the SDK log, and turns each JavaScript alert into a native
 * dialog on the activity given to the constructor. Every alert ends in confirm or cancel on its
 * JsResult, so the page's script is never left waiting.
 */
package com.q1.sdk.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.q1.sdk.R;
import com.q1.sdk.utils.Q1LogUtils;

/**
 * WebChromeClient of the SDK's pages: logs the page's console and shows its alerts on the
 * hosting activity.
 */
public class BaseWebChromeClient extends WebChromeClient {
    private final Activity activity;

    public BaseWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Message, source and line are joined into one debug line, for example "web console: x is
        // undefined (page.js:12)".
        Q1LogUtils.d("web console: " + consoleMessage.message() + " (" + consoleMessage.sourceId() + ":"
                + consoleMessage.lineNumber() + ")");
        // True marks the message as handled.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // A dialog cannot be shown on a finishing activity, so the alert is cancelled at once to
        // release the page's script.
        if (activity.isFinishing()) {
            result.cancel();
            return true;
        }
        // Not cancellable, so the confirm button is the only way the dialog closes and completes
        // the JsResult.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.q1_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .show();
        // True tells the WebView this client owns the alert, so no default dialog also appears.
        return true;
    }
}
