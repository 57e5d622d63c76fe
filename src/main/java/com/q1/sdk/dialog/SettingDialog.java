/*
 * Shows a settings screen whose single row opens a web page through the SDK's link opener. The URL
 * is built at click time from the config's service URL plus the session's suffix, so it follows
 * the session that is current when the row is tapped. The back button resets the router before
 * going back.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;

public class SettingDialog extends BaseDialog {

    private RelativeLayout settingLayout;

    @Override
    protected void initView() {
        initTitleBar();
        setBackVisible(true);
        setCloseVisible(false);
        setTitleText(R.string.q1_setting);
        settingLayout = findViewById(R.id.rl_setting);
        if (getTitleBar() != null) {
            getTitleBar().setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkManager.getRouter().reset();
                    goBack();
                }
            });
        }
        updateTitleBar();
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two parts are joined directly with no separator, so the suffix must supply
                // any path or query delimiter itself.
                String accountListUrl = SdkManager.getLoginConfig().getServiceUrl()
                        + SdkManager.getSession().getUrlSuffix();
                Q1PlatformSDK.openLink(accountListUrl, true);
            }
        });
        // Registering a listener makes the root view clickable, so taps on it are consumed and do
        // nothing.
        findViewById(R.id.ly_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setting;
    }
}
