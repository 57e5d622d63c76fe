/*
 * Shows one of two layouts. Built with no arguments, it shows the red-packet main layout, which
 * RedPacketEntry fills in and wires up. Otherwise it shows the account-login form, prefilled with
 * the account and password from the JumpBuilder. The login button reports the click with the typed
 * account, checks the inputs in order, and sends the username with the encrypted password to
 * AccountApi.login. The result goes to a DefaultLoginCallback that holds the plain username, the
 * plain password and login type 2.
 */
package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;
import com.q1.sdk.widget.PasswordEditText;

/**
 * 账号登录, prefilled with the account (and its password, if known) that account retrieval found.
 * Made with no arguments it is the red-packet main screen instead, which RedPacketEntry builds.
 */
public class LoginDialog extends BaseDialog {

    /**
     * Set by the constructor and never changed; it picks the layout and decides whether initView
     * hands over to RedPacketEntry.
     */
    private final boolean redPacketEntry;
    /**
     * Null on the red-packet path; it is read only on the form path of initView, which that path
     * returns before reaching.
     */
    private JumpBuilder jumpBuilder;

    private LineEditText accountInput;
    private PasswordEditText passwordInput;

    public LoginDialog() {
        this.redPacketEntry = true;
    }

    public LoginDialog(JumpBuilder jumpBuilder) {
        this.redPacketEntry = false;
        this.jumpBuilder = jumpBuilder;
    }

    @Override
    protected int getLayoutId() {
        return redPacketEntry ? R.layout.dialog_redpacket_main : R.layout.dialog_login;
    }

    @Override
    protected void initView() {
        if (redPacketEntry) {
            RedPacketEntry.init(this);
            return;
        }
        setTitleText(R.string.q1_account_login);
        setBackVisible(true);

        accountInput = findViewById(R.id.edit_account);
        passwordInput = findViewById(R.id.edit_pass);
        accountInput.getEditText().setHint(R.string.q1_enter_account);
        passwordInput.init();
        passwordInput.setHint(ResUtils.getString(R.string.q1_pass_tip));

        // Each prefill is skipped for a null or empty value; the cursor goes after the account
        // text, e.g. at index 6 for a 6-character account.
        if (!TextUtils.isEmpty(jumpBuilder.getAccount())) {
            accountInput.getEditText().setText(jumpBuilder.getAccount());
            accountInput.getEditText().setSelection(jumpBuilder.getAccount().length());
        }
        if (!TextUtils.isEmpty(jumpBuilder.getOldPass())) {
            passwordInput.getPasswordEt().setText(jumpBuilder.getOldPass());
        }

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that AntiShakeUtils rejects are dropped before the report, so they
                // neither report nor log in.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // The report holds the raw account text, sent even when the checks below then
                // fail.
                ReportHelper.reportEvent(ReportConstants.ACCOUNT_CLICK_LOGIN,
                        ReportParamsBuilder.of(ReportConstants.ACCOUNT, accountInput.getText()));
                login();
            }
        });
    }

    /**
     * Stops at the first failure and shows its tip: empty account, account format
     * (StringUtil.checkPwd), empty password, password format (MatcherUtils.matchPass). No network
     * returns without a tip from this method.
     */
    private void login() {
        String userName = accountInput.getText();
        String password = passwordInput.getText();
        if (TextUtils.isEmpty(userName)) {
            showTip(ResUtils.getString(R.string.q1_enter_account));
            return;
        }
        if (!StringUtil.checkPwd(userName)) {
            showTip(ResUtils.getString(R.string.q1_account_format_err));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showTip(ResUtils.getString(R.string.q1_enter_pass));
            return;
        }
        if (!MatcherUtils.matchPass(password)) {
            showTip(ResUtils.getString(R.string.q1_pass_format_err));
            return;
        }
        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }
        DefaultLoginCallback callback = new DefaultLoginCallback.Builder()
                .userName(userName)
                .passWord(password)
                .loginType(2)
                .build();
        // Only the request's password is encrypted; the callback keeps the plain values.
        AccountApi.login(userName, CipherHelper.encrypt(password), callback);
    }
}
