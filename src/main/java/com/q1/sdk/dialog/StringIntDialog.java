/*
 * Keeps the account and captcha given at construction, shows the account after the
 * register-account label, and on OK hands both to the router's reset-password screen.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1LogUtils;

/**
 * Shows the account a captcha was checked for; OK goes on to setting its new password with that
 * captcha.
 */
public class StringIntDialog extends BaseDialog {

    private final String account;
    private final String code;
    /**
     * Only written to the log; it does not change what the screen shows or does.
     */
    private final int type;

    public StringIntDialog(String account, String code, int type) {
        this.account = account;
        this.code = code;
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_string_int;
    }

    @Override
    protected void initView() {
        Q1LogUtils.d("StringIntDialog type:" + type);
        setTitleText(R.string.q1_reset_password);
        setBackVisible(true);
        setCloseVisible(false);
        TextView accountView = findViewById(R.id.tv_account);
        accountView.setText(getContext().getString(R.string.q1_register_account) + account);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored captcha goes along with the account, so the reset screen works from
                // the check already passed.
                SdkManager.getRouter().showResetPwdDialog(account, code);
            }
        });
    }
}
