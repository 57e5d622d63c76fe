/*
 * Lets the user set a new password for an account whose code was already checked, then logs in
 * with it. submitResetPassword validates the field and sends the encrypted password, with the
 * constructor's account and code, to AccountApi.resetPassword. On success it logs in with the same
 * account and password through a DefaultLoginCallback built with loginType 2. Leaving the password
 * field runs the same checkPassword, so the tip can show before submitting.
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
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.PasswordEditText;

/**
 * 重置密码
 */

public class ResetPwdDialog extends BaseDialog {

    private PasswordEditText passwordEdit;
    //用来接收传过来的数据
    private String account, password, code;

    public ResetPwdDialog(String account, String code) {
        // account and code stay as given; password is overwritten by each checkPassword or submit
        // call.
        this.account = account;
        this.code = code;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reset_pwd;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_reset_password);
        setBackVisible(true);
        ReportHelper.reportEvent(ReportConstants.SHOW_RESTPWD_UI);
        passwordEdit = findViewById(R.id.edit_pass);
        passwordEdit.setHint(ResUtils.getString(R.string.q1_pass_tip));
        passwordEdit.init();
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(ReportConstants.RESTPWD_CLICK_CONFIRM);
                submitResetPassword();
            }
        });

        passwordEdit.setMyOnFocusChangeListene(new PasswordEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus){
                    checkPassword();
                }
            }
        });
    }

    /**
     * 重置密码
     */
    private void submitResetPassword() {
        password = passwordEdit.getText();

        // An empty password gets its own prompt here, before the format check runs.
        if (TextUtils.isEmpty(password)){
            showTip(ResUtils.getString(R.string.q1_enter_pass));
            return;
        }
        if (!checkPassword()) return;

        if (!NetworkChecker.isNetworkAvailable()){
            return;
        }

        AccountApi.resetPassword(account, CipherHelper.encrypt(password), code, new InnerCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_RESTPWD_CONFIRM_SUC, ReportHelper.resultParams(msg, 0));
                // Network is checked again before the automatic login; if it is gone the reset has
                // already succeeded but no login is attempted.
                if (!NetworkChecker.isNetworkAvailable())
                    return;
                DefaultLoginCallback loginCallback = new DefaultLoginCallback.Builder()
                        .userName(ResetPwdDialog.this.account)
                        .passWord(ResetPwdDialog.this.password)
                        .loginType(2)
                        .build();
                // The password is encrypted again for the login request, while the builder above
                // holds the plain text.
                AccountApi.login(ResetPwdDialog.this.account, CipherHelper.encrypt(ResetPwdDialog.this.password), loginCallback);
            }

            @Override
            public void onFailure(int code, String msg) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_RESTPWD_CONFIRM_FAILED, ReportHelper.resultParams(msg, code));
                showTip(msg);
            }
        });
    }

    /**
     * Stores the field text in password and returns false after showing the q1_six_sixteen tip.
     * Because && binds before ||, the tip shows when a non-empty text fails
     * MatcherUtils.matchPass, or whenever StringUtil.checkPwd rejects the text, empty or not.
     */
    private boolean checkPassword() {
        password = passwordEdit.getText();
        if (!TextUtils.isEmpty(password) && !MatcherUtils.matchPass(password) || !StringUtil.checkPwd(password)){
            showTip(ResUtils.getString(R.string.q1_six_sixteen));
            return false;
        }
        return true;
    }
}
