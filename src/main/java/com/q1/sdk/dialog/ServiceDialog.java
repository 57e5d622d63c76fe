/*
 * Shows the service address from the login settings, or a placeholder text when the address is
 * empty, and opens that address in WebActivity when the button is tapped.
 */
package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.webview.WebActivity;

/**
 * Customer service: shows the configured service address and opens it in the SDK's web page.
 */
public class ServiceDialog extends BaseDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_service;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_contact_service);
        setBackVisible(true);
        setCloseVisible(false);
        // Final, so the click listener uses the address read when the view was built; a later
        // settings change is seen only when the dialog is built again.
        final String url = SdkManager.getLoginConfig().getServiceUrl();
        TextView urlView = findViewById(R.id.tv_service_url);
        urlView.setText(TextUtils.isEmpty(url) ? getContext().getString(R.string.q1_service_url_empty) : url);
        findViewById(R.id.btn_open_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // Starts from the activity held in ConfigStore, not from the dialog's own context.
                WebActivity.start(ConfigStore.getInstance().getActivity(), url, true, 1, 1);
            }
        });
    }
}
