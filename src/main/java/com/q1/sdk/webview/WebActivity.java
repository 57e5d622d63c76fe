/*
 * start packs the url, title flag, type and page type into the intent. onCreate reads them, sets
 * up the title bar, and then either shows the empty note or configures and loads the WebView. Back
 * presses step through the page history before the page closes, and onDestroy releases the
 * WebView. type and pageType are only logged here.
 */
package com.q1.sdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.WvUtils;

/**
 * The SDK's web page: a url in a WebView (JavaScript on), with a title bar whose back closes the
 * page when showTitle. An empty url shows a note instead of loading. type is 1 for a link, 2 for
 * an agreement; pageType is the screen it was opened from.
 */
public class WebActivity extends Activity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SHOW_TITLE = "showTitle";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_PAGE_TYPE = "pageType";

    private WebView webView;

    public static void start(Activity activity, String url, boolean showTitle, int type, int pageType) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        // When the extra is missing this defaults to true, so only an explicit false hides the
        // title bar.
        boolean showTitle = intent.getBooleanExtra(EXTRA_SHOW_TITLE, true);
        Q1LogUtils.d("WebActivity url:" + url + ",type:" + intent.getIntExtra(EXTRA_TYPE, 0)
                + ",pageType:" + intent.getIntExtra(EXTRA_PAGE_TYPE, 0));

        final TextView titleView = findViewById(R.id.tv_title);
        findViewById(R.id.ly_web_title).setVisibility(showTitle ? View.VISIBLE : View.GONE);
        // The close icon stays hidden; only the back icon, which finishes the page, can be tapped.
        findViewById(R.id.iv_close).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(R.id.web_view);
        TextView emptyView = findViewById(R.id.tv_web_empty);
        // Returning here skips the settings and clients, but webView is already set. With no
        // history loaded, onBackPressed then closes the page.
        if (TextUtils.isEmpty(url)) {
            webView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        WvUtils.addSettings(webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        // The page's own title replaces the title bar text once it arrives.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Goes back one page while history exists; otherwise the activity closes as usual.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, so its resources are released together
        // with the activity.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
