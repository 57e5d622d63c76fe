/*
 * Builds a notice screen with a back arrow but no close button. Confirm opens the login config's
 * service link in WebActivity on the current activity. Cancel pops this screen off the router's
 * stack.
 */
package com.q1.sdk.dialog;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.webview.WebActivity;

/**
 * Account cancellation notice. Cancellation is done by customer service: confirm opens the service
 * page, cancel goes back.
 */
public class CancelAccountDialog extends BaseDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cancel_account;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_cancel_account);
        setBackVisible(true);
        setCloseVisible(false);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps repeated within the anti-shake window are dropped, so one tap opens one
                // page.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                WebActivity.start(ConfigStore.getInstance().getActivity(),
                        SdkManager.getLoginConfig().getServiceUrl(), true, 1, 1);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }
}
