/*
 * Hosts a WebView payment page and reports its outcome through CallbackManager. launch and
 * launchWithBo start it from the stored activity with a URL and an optional FreeBo. Page scripts
 * call back through the "android" bridge: uppay reports success and closes, while close and
 * sdkEvent close through finish, which reports cancel code 1001. Links with non-web schemes are
 * handed once to an external app, and its return marks the payment finished and shows the WebView.
 * On payment-page hosts, a script defining device and app identifiers is injected when a page
 * title arrives.
 */
package com.q1.sdk.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.q1.sdk.R;
import com.q1.sdk.bo.FreeBo;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.dialog.LoadingDialog;
import com.q1.sdk.network.ApiUrls;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.WvUtils;

import java.util.HashMap;

public class FreeActivity extends Activity {


    /**
     * Used only to launch the external payment app; onActivityResult does not check it.
     */
    private static final int REQUEST_CODE_PAY = 4132;
    private String payUrl;
    private WebView webView;
    private FreeBo payBo;
    private LoadingDialog loadingDialog;
    /**
     * Set when the external app returns; until then close() from the page is ignored whenever a
     * FreeBo is present.
     */
    private boolean paymentFinished = false;
    private boolean paymentStarted = false;
    /**
     * Volatile because WebViewClient callbacks write it on the UI thread while bridge methods read
     * it on the WebView's bridge thread.
     */
    private volatile String currentPageUrl;

    private DefaultJsObject jsObject = new DefaultJsObject() {
        @JavascriptInterface
        @Override
        public void close() {
            Q1LogUtils.i("Q1RechargeView webView close ...................................mPaymentBo:" + payBo + ",mPaymentActionFinished:" + paymentFinished);
            // With a FreeBo and no return from the payment app yet, the close request is ignored.
            if (payBo == null || paymentFinished) {
                FreeActivity.this.finish();
                dismissLoading();
            }
        }

        @JavascriptInterface
        @Override
        public int uppay(String data) {
            Q1LogUtils.i("Q1RechargeView webView uppay ...................................");
            // Returns 0 and reports nothing unless the page currently shown is on a payment host.
            if (!isPaymentPage(currentPageUrl)) {
                return 0;
            }
            // Success uses code 0; the returned 1 tells the page the result was taken.
            notifyResult(0,"支付成功");
            // Activity's own finish, so no cancel (1001) follows the success.
            FreeActivity.super.finish();
            dismissLoading();
            return 1;
        }

        @JavascriptInterface
        @Override
        public void sdkEvent(String name, String param) {
            // Only the "pay" event is handled; it closes through finish and so reports cancel.
            if ("pay".equals(name)) {
                FreeActivity.this.finish();
                dismissLoading();
            }
        }
    };


    private void notifyResult(int code, String msg) {
        // Without a bo, the code and msg are dispatched directly.
        if (payBo == null) {
            // Without a FreeBo the code and message go out directly; with one they are written
            // into the bo before it is dispatched.
            CallbackManager.getInstance().dispatchFreeResult(code, msg);
        } else {
            payBo.code = code;
            payBo.message = msg;
            CallbackManager.getInstance().onFreeResult(payBo);
        }
    }

    private boolean isPaymentPage(String url) {
        // Empty URLs and URLs without a host never count as payment pages.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Matching is by host only, case-insensitive: first the host of payUrl, then the host of
        // the FREE base URL.
        if (!TextUtils.isEmpty(payUrl) && host.equalsIgnoreCase(Uri.parse(payUrl).getHost())) {
            return true;
        }
        String base = ApiUrls.resolveBaseUrl(ApiUrls.ApiPath.FREE);
        return !TextUtils.isEmpty(base) && host.equalsIgnoreCase(Uri.parse(base).getHost());
    }

    private void setupWebView(WebView webView) {
        // 引用js
        webView.getSettings().setJavaScriptEnabled(true);
        // The legacy interface is removed before the activity's own bridge is added.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        // 拦截页面在js中的接口引用
        webView.addJavascriptInterface(jsObject, "android");
    }

    private void loadPage(WebView webView, String url) {
        Q1LogUtils.i("Q1RechargeView loadWithSys url:" + url);
        webView.loadUrl(url);
    }

    public static void launch(String payUrl) {
        // Started from the activity held by ConfigStore, so that activity must be set before
        // launching.
        Activity activity = ConfigStore.getInstance().getActivity();
        Intent intent = new Intent(activity, FreeActivity.class);
        Q1LogUtils.d("url: " + payUrl);
        intent.putExtra("q1_free_url", payUrl);
        activity.startActivity(intent);
    }

    public static void launchWithBo(String payUrl, FreeBo payBo) {
        Activity activity = ConfigStore.getInstance().getActivity();
        Intent intent = new Intent(activity, FreeActivity.class);
        Q1LogUtils.i("url: " + payUrl);
        intent.putExtra("q1_free_url", payUrl);
        // The bo travels as a parcelable extra and decides in onCreate whether the WebView starts
        // visible.
        intent.putExtra("q1_free_bo", payBo);
        activity.startActivity(intent);
    }

    /**
     * 编辑请求头
     */
    private HashMap<String, String> buildRefererHeaders() {
        HashMap<String, String> extraHeaders = new HashMap<>();
        // The Referer is the FREE base URL and is sent with every http or https load made from
        // shouldOverrideUrlLoading.
        String referer = ApiUrls.resolveBaseUrl(ApiUrls.ApiPath.FREE);
        Q1LogUtils.d("Referer: " + referer);
        extraHeaders.put("Referer", referer);
        return extraHeaders;
    }

    // Script that exposes device and app identifiers to the page
    private String buildInjectScript() {
        // Each value is placed between single quotes and declared as a page global through a
        // javascript: URL.
        return "javascript:var uuid=('" + Q1Utils.uuid() + "');var appid=('" + Q1MetaUtils.appId() + "');var pid=('" + Q1MetaUtils.pid() + "');" + "var radid=('" + Q1Utils.radid() + "');var rsid=('" + Q1Utils.rsid() + "');";
    }

    private void initWebView() {
        WvUtils.addSettings(webView);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new BaseWebChromeClient(this) {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                Q1LogUtils.d("onCloseWindow() called with: window = [" + window + "]");
                FreeActivity.this.finish();
                dismissLoading();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Runs on every title, so the globals exist on each payment page that loads.
                if (isPaymentPage(currentPageUrl)) {
                    webView.loadUrl(buildInjectScript());
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The loading dialog is hidden at full progress as well as in onPageFinished,
                // whichever comes first.
                if (progress == 100) {
                    dismissLoading();
                }
            }

        });

        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded at page start so isPaymentPage checks the page now loading, not the
                // previous one.
                currentPageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Q1LogUtils.i("onPageFinished:" + url);
                currentPageUrl = url;
                dismissLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Q1LogUtils.i("url:" + url + ",mPaymentHasStart: " + paymentStarted);
                // Any scheme other than http and https is treated as a link for an external app.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    // Non-web scheme: hand over to the payment app, only once
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        if (paymentStarted) {
                            return true;
                        }

                        // When no app resolves the intent nothing starts and paymentStarted stays
                        // false, so a later link may try again.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(intent, REQUEST_CODE_PAY);
                            paymentStarted = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Closing here still falls through to loading the URL, and finish reports code
                    // 1001.
                    if (paymentStarted && url.startsWith("https://mclient")) {
                        FreeActivity.this.finish();
                        dismissLoading();
                    }
                    view.loadUrl(url, buildRefererHeaders());
                }

                // Returning true stops the WebView's own navigation, so every load goes through
                // the branches above.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        });

        // The dialog is shown before the first load; progress 100 or onPageFinished hides it.
        loadingDialog.showLoading();
        setupWebView(webView);
        if (webView != null) {
            loadPage(webView, payUrl);
        }
    }


    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }


    @Override
    public void finish() {
        // Every exit through finish() reports code 1001; a paid page bypasses it.
        notifyResult(1001, "支付取消");

        dismissLoading();

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result counts as the end of the external payment and reveals the WebView.
        paymentFinished = true;
        webView.setVisibility(View.VISIBLE);
        Q1LogUtils.d("onActivityResult() : requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free);
        webView = findViewById(R.id.web_free);
        loadingDialog = new LoadingDialog(this);
        Intent intent = getIntent();
        payUrl = intent.getStringExtra("q1_free_url");
        payBo = intent.getParcelableExtra("q1_free_bo");
        // Without a FreeBo the page is visible from the start; with one it stays hidden until a
        // sandbox URL or an app return shows it.
        if (payBo == null) {
            webView.setVisibility(View.VISIBLE);
        }

        // A URL containing "sandbox.html" is shown at once even when a FreeBo is present.
        if (!TextUtils.isEmpty(payUrl) && payUrl.contains("sandbox.html")) {
            webView.setVisibility(View.VISIBLE);
        }
        initWebView();
    }
}
