/*
 * Asks the logged-in user to set a password and then logs in again with it. changePassword
 * validates the input and sends the password encrypted. On success it picks a login type from
 * saved state and the login config, then logs in as the session's current account. The "next time"
 * link, hidden when the default login type is 3, skips ahead to the auth and addiction check.
 * Losing focus on the password field runs the same password check.
 */
package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.PasswordEditText;

public class SetPasswordDialog extends BaseDialog {

    private PasswordEditText passwordInput;
    private TextView nextTimeView;

    /**
     * Built only after a successful change and used for the login that follows it.
     */
    private DefaultLoginCallback loginCallback;

    private boolean checkPassword() {
        String password = passwordInput.getText();
        // Because && binds tighter than ||, the tip shows when a non-empty password fails
        // matchPass, or whenever checkPwd fails, whether or not the text is empty.
        if (!TextUtils.isEmpty(password) && !MatcherUtils.matchPass(password)
                || !StringUtil.checkPwd(password)) {
            showTip(ResUtils.getString(R.string.q1_six_sixteen));
            return false;
        }
        return true;
    }

    private void changePassword() {
        final String password = passwordInput.getText();
        // The empty case is handled first so the user sees the enter-password prompt rather than
        // the length tip.
        if (TextUtils.isEmpty(password)) {
            showTip(ResUtils.getString(R.string.q1_enter_pass));
            return;
        }
        if (!checkPassword()) {
            return;
        }
        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }
        AccountApi.changePassword(CipherHelper.encrypt(password), new InnerCallback() {

            public void handleSuccess(String result, String originData) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_SETTING_PW_SUC, ReportHelper.resultParams(originData, 0));
                // The saved type is overridden by the config: account-login-required gives 2, and
                // phone-only gives 1. Phone-only is checked last, so if both flags are set the
                // result is 1; for example, a saved type of 3 with both flags set becomes 1.
                int loginType = Q1SpUtils.getLoginType();
                Q1LogUtils.d("changePassword loginType:" + loginType);
                if (SdkManager.getLoginConfig().isNeedAccountLogin()) {
                    loginType = 2;
                }
                if (SdkManager.getLoginConfig().isPhoneOnly()) {
                    loginType = 1;
                }
                loginCallback = new DefaultLoginCallback.Builder()
                        .userName(SdkManager.getSession().getCurrentAccount().getUserName())
                        .passWord(password)
                        .loginType(loginType)
                        .build();
                AccountApi.login(loginCallback, true);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_SETTING_PW_FAILED, ReportHelper.resultParams(message, errorCode));
                showTip(message);
            }

            @Override
            public void onSuccess(Object result, String originData) {
                handleSuccess((String) result, originData);
            }
        });
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_set_login_password);
        setBackVisible(false);
        ReportHelper.reportEvent(ReportConstants.SHOW_SET_PW_UI);
        passwordInput = findViewById(R.id.edit_pass);
        nextTimeView = findViewById(R.id.tv_next_setpass);

        // Type 3 hides the skip link, so those users cannot leave without setting a password.
        if (SdkManager.getLoginConfig().getDefaultLoginType() == 3) {
            nextTimeView.setVisibility(View.GONE);
        } else {
            nextTimeView.setVisibility(View.VISIBLE);
        }

        passwordInput.init();
        passwordInput.setHint(ResUtils.getString(R.string.q1_pass_tip));
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(ReportConstants.SETTING_PW_CLICK_SUBMIT);
                changePassword();
            }
        });
        nextTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(ReportConstants.SETTING_PW_NEXT_TIME);
                SdkManager.getRouter().checkAuthAndAddiction();
            }
        });
        passwordInput.setMyOnFocusChangeListene(new PasswordEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    checkPassword();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_set_pwd;
    }
}
