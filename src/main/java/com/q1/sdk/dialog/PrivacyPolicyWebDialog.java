/*
 * Loads the privacy policy address from the login settings into a WebView inside the dialog and
 * maps the two buttons to the callback's agree and disagree. Each button first leaves the screen
 * through leave() and only then calls the callback, so anything the callback opens comes after
 * this dialog is popped or dismissed. With a null callback a button only leaves.
 */
package com.q1.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.q1.sdk.R;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.manager.impl.ViewManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.Q1LogUtils;

/**
 * Shows the privacy policy page of the settings in a WebView, with agree and disagree handed to
 * the callback. Back returns to the screen below without a choice.
 */
public class PrivacyPolicyWebDialog extends BaseDialog {

    /**
     * May be null; both buttons check it before calling.
     */
    private final PrivacyPolicyCallback callback;

    public PrivacyPolicyWebDialog(Activity activity, PrivacyPolicyCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_privacy_policy_web;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_privacy_policy);
        setBackVisible(true);
        setCloseVisible(false);

        WebView webView = findViewById(R.id.web_policy);
        // Links open inside the dialog instead of an external browser.
        webView.setWebViewClient(new WebViewClient());
        // With an empty or null address nothing is loaded and the WebView stays blank, but both
        // buttons still work.
        String url = SdkManager.getLoginConfig().getPrivacyPolicyUrl();
        Q1LogUtils.d("privacy policy url:" + url);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                leave();
                if (callback != null) {
                    callback.onAgree();
                }
            }
        });
        findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                leave();
                if (callback != null) {
                    callback.onDisagree();
                }
            }
        });
    }

    /**
     * Pops back one step when the router holds more than one dialog, so the screen that opened
     * this page shows again. When this is the only dialog, all are dismissed so no empty stack is
     * left. The cast requires the router to be a ViewManager.
     */
    private void leave() {
        if (((ViewManager) SdkManager.getRouter()).hasMultipleDialogs()) {
            goBack();
        } else {
            SdkManager.getRouter().dismissAllDialogs();
        }
    }
}
