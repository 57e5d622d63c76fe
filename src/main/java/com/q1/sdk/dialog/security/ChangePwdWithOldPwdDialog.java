/*
 * Asks for the current password before a password change. The typed password is encrypted and
 * checked by the server. On success, the encrypted old password and jumpType 1 go to the router's
 * set-password dialog; on failure, the server message appears in the tip line, which clears
 * whenever the text changes. A colored link sends users to the code dialog if a phone is bound, or
 * to phone binding otherwise. Closing also dismisses the router's top dialog when the builder's
 * jumpType equals CommConstants.UPDATE_PASS_FORM_SDK.
 */
package com.q1.sdk.dialog.security;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.dialog.BaseDialog;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.PasswordEditText;

/**
 * function：需要旧密码的输入密码界面
 */
public class ChangePwdWithOldPwdDialog extends BaseDialog {

    private PasswordEditText oldPassInput;
    private TextView tipText;
    private TextView bindPhoneLink;
    private Button confirmButton;
    /**
     * Taken from the builder and compared on close. It is not the jumpType sent onward, which
     * verifyOldPassword always sets to 1.
     */
    private int jumpType = 0;
    /**
     * Plain text of the last password submitted. It is encrypted separately for the server check
     * and again for the next dialog's builder.
     */
    private String oldPass;
    private JumpBuilder jumpBuilder;

    public ChangePwdWithOldPwdDialog(JumpBuilder jumpBuilder) {
        super();
        this.jumpBuilder = jumpBuilder;
        this.jumpType = jumpBuilder.getJumpType();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_old_pass;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_update_pass);
        setBackVisible(false);
        setCloseVisible(true);

        ReportHelper.reportEvent(ReportConstants.SHOW_CHANGE_PWD_WITH_OLD_PWD_UI);

        oldPassInput = findViewById(R.id.edit_pass);
        oldPassInput.setHint(ResUtils.getString(R.string.q1_update_old_pass));

        tipText = findViewById(R.id.tv_tip);
        bindPhoneLink = findViewById(R.id.tv_bind_phone);
        confirmButton = findViewById(R.id.btn_confirm);

        setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For this jumpType the router's top dialog is dismissed as well; both branches
                // then close this dialog.
                if (jumpType == CommConstants.UPDATE_PASS_FORM_SDK) {
                    SdkManager.getRouter().dismissTopDialog();
                    ChangePwdWithOldPwdDialog.this.closeDialog();
                } else {
                    ChangePwdWithOldPwdDialog.this.closeDialog();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }

                ReportHelper.reportEvent(ReportConstants.CHANGE_PWD_WITH_OLD_PWD_CLICK_CONFIRM,
                        ReportParamsBuilder.create()
                                .put(ReportConstants.ACCOUNT, jumpBuilder.getAccount())
                                .build());

                verifyOldPassword();
            }
        });

        oldPassInput.getPasswordEt().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the previous error message, so an old tip does not stay beside
                // new input.
                tipText.setText("");
            }
        });

        // Colors characters 7 to 16 of the link text blue (the end index 17 is exclusive). The
        // text must be at least 17 characters long, or setSpan throws IndexOutOfBoundsException.
        SpannableStringBuilder style = new SpannableStringBuilder(bindPhoneLink.getText().toString());
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ConfigStore.getInstance().getContext(), R.color.blue)), 7, 17,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        bindPhoneLink.setText(style);
        bindPhoneLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }

                tipText.setText("");
                ReportHelper.reportEvent(ReportConstants.CHANGE_PWD_WITH_OLD_PWD_CLICK_BIND_PHONE);

                UserInfo userInfo = SdkManager.getLoginManager().getUserInfo();
                // With no logged-in user, the tap only clears the tip and reports the click.
                if (userInfo == null) {
                    return;
                } else {
                    if (userInfo.isBindMobile()) {
                        // Passes the incoming builder on unchanged, unlike verifyOldPassword,
                        // which builds a new one.
                        SdkManager.getRouter().showSetPasswordCodeDialog(jumpBuilder);
                    } else if (!userInfo.isBindMobile()) {
                        SdkManager.getRouter().showBindPhoneDialog();
                    }
                }
            }
        });
    }


    private void verifyOldPassword() {
        oldPass = oldPassInput.getText();
        // An empty field shows the prompt in tipText instead of calling the server.
        if (TextUtils.isEmpty(oldPass)) {
            tipText.setText(ResUtils.getString(R.string.q1_update_old_pass));
            return;
        }
        AccountApi.checkOldPassword(CipherHelper.encrypt(oldPass), new InnerCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                Q1LogUtils.d("校验旧密码成功:" + msg);
                ReportHelper.reportEvent(ReportConstants.REQUEST_CHANGE_PWD_WITH_OLD_PWD_SUC, ReportHelper.resultParams(msg, 0));
                JumpBuilder jumpBuilder = new JumpBuilder().build();
                // The old password is stored encrypted in the new builder, because
                // ChangePwdDialog's jumpType 1 branch sends the builder's oldPass to
                // updatePasswordWithOld as it is.
                jumpBuilder.oldPass(CipherHelper.encrypt(oldPass));
                jumpBuilder.jumpType(1);
                SdkManager.getRouter().showSetPwdDialog(jumpBuilder);
            }

            @Override
            public void onFailure(int code, String msg) {
                Q1LogUtils.d("校验旧密码失败:" + code);
                ReportHelper.reportEvent(ReportConstants.REQUEST_CHANGE_PWD_WITH_OLD_PWD_FAILED, ReportHelper.resultParams(msg, code));
                tipText.setText(msg);
            }
        });
    }

}
