/*
 * Takes a new password and submits it through one of three server calls, chosen by the jumpType in
 * the incoming JumpBuilder. Type 1 updates using the builder's old password, type 2 changes the
 * password directly, and any other value resets it for the logged-in user with the builder's
 * captcha. Any success reports the event and logs in again with the new password, then saves the
 * session and the account and closes the dialog. A reset failure with code 1004 opens the
 * set-password code dialog instead of showing an error.
 */
package com.q1.sdk.dialog.security;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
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
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.PasswordEditText;

public class ChangePwdDialog extends BaseDialog {

    private PasswordEditText passwordInput;
    private TextView nextTimeView;
    /**
     * Copied from the builder in the constructor, together with oldPass and captcha. None of the
     * three is changed afterwards.
     */
    private int jumpType;
    private String oldPass;
    private JumpBuilder jumpBuilder;
    private String captcha;

    public ChangePwdDialog(JumpBuilder jumpBuilder) {
        this.jumpBuilder = jumpBuilder;
        this.jumpType = jumpBuilder.getJumpType();
        this.oldPass = jumpBuilder.getOldPass();
        this.captcha = jumpBuilder.getCaptcha();
        Q1LogUtils.d("jumpBuilder:" + this.jumpBuilder.toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_set_pwd;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_update_pass);
        setBackVisible(true);

        ReportHelper.reportEvent(ReportConstants.SHOW_CHANGE_PWD_UI);

        passwordInput = findViewById(R.id.edit_pass);
        nextTimeView = findViewById(R.id.tv_next_setpass);
        // The shared layout's tv_next_setpass view is hidden in this dialog.
        nextTimeView.setVisibility(View.GONE);

        passwordInput.init();
        passwordInput.setHint(ResUtils.getString(R.string.q1_update_old_pass_tip));

        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }

                ReportHelper.reportEvent(ReportConstants.CHANGE_PWD_CLICK_CONFIRM);
                submitNewPassword();
            }
        });
    }

    /**
     * Reports the failure with the server code and shows msg as a toast. The dialog stays open for
     * another attempt.
     */
    private void showUpdateFailure(String msg, int code) {
        ReportHelper.reportEvent(ReportConstants.REQUEST_UPDATE_OLD_PWD_FAILED, ReportHelper.resultParams(msg, code));
        Q1ToastUtils.showTips(msg);
    }

    /**
     * The plain new password is passed on because reLogin both encrypts it for login and stores it
     * in the account store.
     */
    private void showUpdateSuccess(String msg, String password) {
        ReportHelper.reportEvent(ReportConstants.REQUEST_UPDATE_OLD_PWD_SUC, ReportHelper.resultParams(msg, 0));
        reLogin(password);
    }

    /**
     * Logs in with the current user's name and the encrypted new password. On success, the login
     * entity is saved before getUserInfo is read again, so the callback and the stored account see
     * the refreshed user. The account is then saved with type 2 and the dialog closes. On failure
     * the login-result callback receives the code and a null user, and the dialog stays open.
     */
    private void reLogin(final String newPassword) {
        AccountApi.login(SdkManager.getLoginManager().getUserInfo().getUserName(), CipherHelper.encrypt(newPassword), new InnerCallback<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity entity, String msg) {
                SdkManager.getLoginManager().saveLoginEntity(entity);
                UserInfo userInfo = SdkManager.getLoginManager().getUserInfo();
                CallbackManager.getInstance().onChangPasswordLoginResult(0, userInfo, ResUtils.getString(R.string.q1_login_response_success));
                SdkManager.getAccountStore().saveAccount(userInfo.getUserName(), newPassword, 2, userInfo);

                ChangePwdDialog.this.closeDialog();
            }

            @Override
            public void onFailure(int code, String msg) {
                CallbackManager.getInstance().onLoginResult(code, null, msg);
            }
        });
    }

    private boolean isPasswordValid() {
        final String password = passwordInput.getText();//密码
        if (!TextUtils.isEmpty(password)
                && !MatcherUtils.matchPass(password)
                || !StringUtil.checkPwd(password)) {
            showTip(ResUtils.getString(R.string.q1_six_sixteen));
            return false;
        }
        return true;
    }

    private void submitNewPassword() {
        final String newPassword = passwordInput.getText();//密码
        if (!isPasswordValid()) {
            return;
        }

        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }

        Q1LogUtils.d("jumpBuilder:" + jumpBuilder.toString());

        if(jumpType == 1){
            // oldPass is sent exactly as it came in the builder, with no encryption in this class.
            // ChangePwdWithOldPwdDialog puts the already encrypted value into the builder it
            // builds with jumpType 1.
            AccountApi.updatePasswordWithOld(oldPass, CipherHelper.encrypt(newPassword), new InnerCallback<String>() {
                @Override
                public void onSuccess(String data, String msg) {
                    showUpdateSuccess(msg, newPassword);
                }

                @Override
                public void onFailure(int code, String msg) {
                    showUpdateFailure( msg, code);
                }
            });
        }else if (jumpType == 2) {
            AccountApi.changePassword(CipherHelper.encrypt(newPassword), new InnerCallback<String>() {
                @Override
                public void onSuccess(String data, String msg) {
                    showUpdateSuccess(msg, newPassword);
                }

                @Override
                public void onFailure(int code, String msg) {
                    showUpdateFailure(msg, code);
                }
            });
        } else {
            // A reset needs the logged-in user's name. With no user, the submit ends silently
            // without a tip.
            UserInfo userInfo = SdkManager.getLoginManager().getUserInfo();
            if (userInfo == null) {
                return;
            }
            AccountApi.resetPassword(userInfo.getUserName(), CipherHelper.encrypt(newPassword), captcha, new InnerCallback<String>() {
                @Override
                public void onSuccess(String data, String msg) {
                    showUpdateSuccess(msg, newPassword);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // For code 1004, a new builder carrying only the jumpType and account goes to
                    // the code dialog. Every other code takes the normal failure path.
                    if(code == 1004){
                        JumpBuilder jumpBuilder = new JumpBuilder().build();
                        jumpBuilder.jumpType(ChangePwdDialog.this.jumpBuilder.getJumpType());
                        jumpBuilder.account(ChangePwdDialog.this.jumpBuilder.getAccount());
                        SdkManager.getRouter().showSetPasswordCodeDialog(jumpBuilder);
                    }else{
                        showUpdateFailure(msg, code);
                    }
                }
            });
        }
    }

}
