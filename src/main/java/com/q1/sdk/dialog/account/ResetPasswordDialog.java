/*
 * Collects a new password for one account and applies it. The JumpBuilder from the result dialog
 * supplies the user id, account, mobile and captcha for resetPassword. After a successful reset,
 * resetPasswordAndLogin logs in with the new password, stores the session and the account, then
 * closes. Error code 1004 on reset reopens the captcha step with the same details; other errors
 * show as a tip. checkPasswordValid and the network check both run before any request is made.
 */
package com.q1.sdk.dialog.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.dialog.BaseDialog;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.PasswordEditText;

/**
 * 重置密码弹框
 */
public class ResetPasswordDialog extends BaseDialog {

    private TextView nextSetPassView;
    private PasswordEditText passwordEdit;
    private JumpBuilder jumpBuilder;

    public ResetPasswordDialog(JumpBuilder jumpBuilder) {
        this.jumpBuilder = jumpBuilder;
        Q1LogUtils.d("AccountResetPassDialog " + jumpBuilder.toString());
    }

    /**
     * Called only after a successful reset. Both outcomes dismiss the loading dialog and this
     * dialog. A failure is passed to CallbackManager.onLoginResult with null data instead of being
     * shown here.
     */
    private void resetPasswordAndLogin(final String newPwd) {
        AccountApi.login(jumpBuilder.getAccount(), CipherHelper.encrypt(newPwd), new InnerCallback<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity loginEntity, String response) {
                Q1LogUtils.d("修改密码后登录成功");
                // The login entity is saved first so getUserInfo returns the new user. The account
                // is then stored with newPwd as entered and type 2.
                SdkManager.getLoginManager().saveLoginEntity(loginEntity);
                UserInfo loginUserInfo = SdkManager.getLoginManager().getUserInfo();
                SdkManager.getRouter().checkUserInfo();
                SdkManager.getAccountStore().saveAccount(loginUserInfo.getUserName(), newPwd, 2, loginUserInfo);
                SdkManager.getRouter().dismissLoadingDialog();
                dismiss();
            }

            @Override
            public void onFailure(int errcode, String errmsg) {
                SdkManager.getRouter().dismissLoadingDialog();
                dismiss();
                CallbackManager.getInstance().onLoginResult(errcode, null, errmsg);
            }

        });
    }

    /**
     * 验证密码是否合法
     */
    private boolean checkPasswordValid() {
        String newPassword = passwordEdit.getText();
        // The password must be non-empty and pass both matchPass and checkPwd. Any failure shows
        // the same q1_six_sixteen tip, so the user is not told which rule failed.
        if ((!TextUtils.isEmpty(newPassword) && MatcherUtils.matchPass(newPassword))
                && StringUtil.checkPwd(newPassword)) {
            return true;
        } else {
            showTip(ResUtils.getString(R.string.q1_six_sixteen));
            return false;
        }
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword() {
        // Read before validation; checkPasswordValid reads the field again and sees the same text,
        // which is the value sent and later used to log in.
        final String newPwd = passwordEdit.getText();
        if (!checkPasswordValid()) return;
        if (!NetworkChecker.isNetworkAvailable()) return;
        // The mobile and the new password are encrypted; user id, account and captcha are sent as
        // carried in the builder.
        AccountApi.resetPassword(jumpBuilder.getUserId(), jumpBuilder.getAccount(), CipherHelper.encrypt(jumpBuilder.getMobile()),
                jumpBuilder.getCaptcha(), 7, CipherHelper.encrypt(newPwd),
                new InnerCallback<String>() {
                    @Override
                    public void onSuccess(String data, String tip) {
                        Q1LogUtils.d("修改密码成功");
                        ReportHelper.reportEvent(ReportConstants.REQUEST_CHECK_CAPTCHA_PWD_SUC,
                                ReportHelper.resultParams(tip, 0));
                        resetPasswordAndLogin(newPwd);
                    }

                    @Override
                    public void onFailure(int errcode, String errmsg) {
                        ReportHelper.reportEvent(ReportConstants.REQUEST_CHECK_CAPTCHA_PWD_FAILED,
                                ReportHelper.resultParams(errmsg, errcode));
                        // On 1004, a new builder copies captcha, account, mobile and user id (the
                        // jump type is not copied) and opens the reset captcha dialog.
                        if (errcode == 1004) {
                            JumpBuilder jumpBuilder = new JumpBuilder().build();
                            jumpBuilder.captcha(ResetPasswordDialog.this.jumpBuilder.getCaptcha());
                            jumpBuilder.account(ResetPasswordDialog.this.jumpBuilder.getAccount());
                            jumpBuilder.mobile(ResetPasswordDialog.this.jumpBuilder.getMobile());
                            jumpBuilder.userId(ResetPasswordDialog.this.jumpBuilder.getUserId());
                            SdkManager.getRouter().showResetPwdCaptchaDialog(jumpBuilder);
                        } else {
                            showTip(errmsg);
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_reset_password);
        setBackVisible(true);
        // The show event is reported only for jump type 1, the phone lookup path.
        if (jumpBuilder.getJumpType() == 1) {
            ReportHelper.reportEvent(ReportConstants.SHOW_CHECK_CAPTCHA_PWD_UI);
        }

        passwordEdit = findViewById(R.id.edit_pass);
        nextSetPassView = findViewById(R.id.tv_next_setpass);
        // The next-set-pass link is hidden on this screen.
        nextSetPassView.setVisibility(View.GONE);
        passwordEdit.init();
        passwordEdit.setHint(ResUtils.getString(R.string.q1_update_old_pass_tip));

        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                // Reported before validation with the masked mobile, so rejected passwords are
                // counted as taps too.
                ReportHelper.reportEvent(ReportConstants.CHECK_CAPTCHA_PWD_CLICK_SUBMIT,
                        ReportParamsBuilder.create()
                                .put(ReportConstants.MOBILE, StringUtil.getStarMobile(jumpBuilder.getMobile()))
                                .put(ReportConstants.ACCOUNT, jumpBuilder.getAccount()).build());
                submitNewPassword();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_set_pwd;
    }
}
