/*
 * Lets a user who already has a phone number choose an account name and password. The phone is
 * given to the constructor and sent unchanged with the set-account request. Leaving the account
 * field runs an existence check that reports the result and warns when the name is taken. The
 * confirm button validates the name and password, sends the password encrypted, and on success
 * logs in with the new credentials as login type 2. Both request paths refresh the shared account
 * field through checkAccount before sending.
 */
package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;
import com.q1.sdk.widget.PasswordEditText;

public class SetAccountDialog extends BaseDialog {

    private LineEditText accountInput;
    private PasswordEditText passwordInput;

    private String phone;
    /**
     * Written by checkAccount from the raw input, so the name used by the requests is never the
     * masked report value.
     */
    private String account;

    public SetAccountDialog(String phone) {
        this.phone = phone;
    }

    /**
     * Wraps the shared result-params format so each request outcome is reported as its event plus
     * the response data or message and its error code (0 on success).
     */
    private void reportEvent(String event, String originData, int errorCode) {
        ReportHelper.reportEvent(event, ReportHelper.resultParams(originData, errorCode));
    }

    private boolean checkAccount() {
        account = accountInput.getText();
        if (TextUtils.isEmpty(account)) {
            // Empty input fails without a tip; setAccount shows its own empty-account prompt
            // before reaching this check.
            return false;
        }
        if (!MatcherUtils.matchUserName(account)) {
            showTip(ResUtils.getString(R.string.q1_account_format_err));
            return false;
        }
        return true;
    }

    private void checkAccountExists() {
        String name = accountInput.getText();
        // An 11-digit name is masked only for the report below.
        if (MatcherUtils.isNumber11(name)) {
            name = StringUtil.getStarMobile(name);
        }
        ReportHelper.reportEvent(ReportConstants.REQUEST_CLICK_ACCOUNT_EXIST,
                ReportParamsBuilder.of(ReportConstants.ACCOUNT, name));
        // checkAccount overwrites this on the next line with the raw input, so the existence
        // request gets the unmasked name.
        account = name;
        if (!checkAccount()) {
            return;
        }
        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }
        AccountApi.checkAccountExists(account, new InnerCallback() {

            public void handleExists(Boolean isExists, String originData) {
                reportEvent(ReportConstants.REQUEST_CHECK_ACCOUNT_EXIST_SUC, originData, 0);
                // Only a true result shows a toast. False shows nothing.
                if (isExists) {
                    showTip(ResUtils.getString(R.string.q1_account_exists));
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                reportEvent(ReportConstants.REQUEST_CHECK_ACCOUNT_EXIST_FAILED, message, errorCode);
                showTip(message);
            }

            @Override
            public void onSuccess(Object result, String originData) {
                handleExists((Boolean) result, originData);
            }
        });
    }

    /**
     * Checks run in order: empty account, account format, empty password, password format, then
     * network; the first failure shows its tip and stops.
     */
    private void setAccount() {
        account = accountInput.getText();
        String password = passwordInput.getText();
        if (TextUtils.isEmpty(account)) {
            showTip(ResUtils.getString(R.string.q1_enter_account));
            return;
        }
        if (!checkAccount()) {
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
        // The password is encrypted for the request, while the constructor's phone is passed as
        // given.
        AccountApi.setAccount(account, CipherHelper.encrypt(password), phone, new InnerCallback() {

            public void handleSuccess(String result, String originData) {
                reportEvent(ReportConstants.REQUEST_SET_ACCOUNT_SUC, originData, 0);
                // The login callback gets the plain password and type 2, so the new credentials
                // are used right after being set.
                DefaultLoginCallback callback = new DefaultLoginCallback.Builder()
                        .loginType(2)
                        .userName(account)
                        .passWord(password).build();
                AccountApi.login(callback, true);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                reportEvent(ReportConstants.REQUEST_SET_ACCOUNT_FAILED, message, errorCode);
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
        setTitleText(R.string.q1_set_account_info);
        ReportHelper.reportEvent(ReportConstants.SHOW_SET_ACCOUNT_UI);
        accountInput = findViewById(R.id.edit_username);
        passwordInput = findViewById(R.id.edit_password);

        passwordInput.setHint(ResUtils.getString(R.string.q1_password_hint));
        passwordInput.init();

        setClickListener(R.id.btn_confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The report masks an 11-digit name and carries the constructor's phone under the
                // captcha key.
                String name = accountInput.getText();
                if (MatcherUtils.isNumber11(name)) {
                    name = StringUtil.getStarMobile(name);
                }
                ReportHelper.reportEvent(ReportConstants.SET_ACCOUNT_CLICK_CONFIRM,
                        ReportParamsBuilder.create()
                                .put(ReportConstants.ACCOUNT, name)
                                .put(ReportConstants.CAPTCHA, phone)
                                .build());
                setAccount();
            }
        });

        accountInput.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    // An empty field stops silently in checkAccount, but the existence-check click
                    // event is still reported first.
                    checkAccountExists();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_set_account;
    }
}
