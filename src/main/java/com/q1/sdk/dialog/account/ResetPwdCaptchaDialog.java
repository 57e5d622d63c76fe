/*
 * Collects the SMS code needed to reset a password for the phone number in the incoming
 * JumpBuilder. A code is requested as soon as the view is built, and the get-code button can ask
 * again. Each successful send shows a masked-number tip and starts a 60-second countdown on that
 * button. On confirm, the typed code is checked locally and then sent with the encrypted mobile to
 * query the phone's accounts. On success, a fresh JumpBuilder carrying the code and the original
 * account, mobile and user id goes to the router's reset-password dialog.
 */
package com.q1.sdk.dialog.account;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.dialog.BaseDialog;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.Response;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CaptchaCountDownTimer;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

import java.util.List;

public class ResetPwdCaptchaDialog extends BaseDialog {

    /**
     * Not read or written anywhere else in this class.
     */
    private int sendCount = 0;
    /**
     * Supplies the account, mobile and user id from the previous step, which every request reads
     * and the success path copies forward. It must be non-null, because the constructor calls
     * toString on it.
     */
    JumpBuilder jumpBuilder;

    private LineEditText codeInput;
    private Button getCodeButton;
    private TextView tipText;

    public ResetPwdCaptchaDialog(JumpBuilder jumpBuilder) {
        this.jumpBuilder = jumpBuilder;
        Q1LogUtils.d("ResetPwdCaptchaDialog "+jumpBuilder.toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_phone_captcha_pwd;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_retrieve_password);
        setBackVisible(true);
        setCloseVisible(false);
        ReportHelper.reportEvent(ReportConstants.SHOW_PASTDUE_CAPTCHA_PWD_UI);
        this.codeInput = findViewById(R.id.edit_code);
        this.getCodeButton = findViewById(R.id.btn_get_code);
        tipText = findViewById(R.id.tv_tip);
        codeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        // A code is requested every time the dialog is shown, without a tap, so the get-code
        // button only resends. The listeners below are set after this call, but its callbacks
        // arrive later.
        requestCaptcha();

        setClickListener(R.id.iv_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }

                goBack();
            }
        });

        setClickListener(R.id.btn_get_code, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                ReportHelper.reportEvent(ReportConstants.PASTDUE_CAPTCHA_PWD_CLICK_GET_CAPTCHA);
                // With no network the tap is dropped after the click has been reported, and no
                // countdown starts.
                if (!NetworkChecker.isNetworkAvailable()) {
                    return;
                }

                requestCaptcha();
            }
        });

        setClickListener(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }

                ReportHelper.reportEvent(ReportConstants.PASTDUE_CAPTCHA_PWD_CLICK_CONFIRM, ReportParamsBuilder.create()
                        .put(ReportConstants.ACCOUNT, jumpBuilder.getAccount())
                        .build());

                submitCaptcha();
            }
        });

        // Leaving the field triggers a format check for early feedback. An empty field passes here
        // and is caught only on submit.
        codeInput.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    isCodeValid();
                }
            }
        });
    }

    /**
     * Sends a code to the encrypted mobile with request type 7, the same type that submitCaptcha
     * later passes to queryAccountsByPhone.
     */
    private void requestCaptcha() {
        Q1LogUtils.d("updatePwdBuilder:" + jumpBuilder.toString());
        AccountApi.sendCode(CipherHelper.encrypt(jumpBuilder.getMobile()), 7, new InnerCallback<Response>() {
            @Override
            public void onSuccess(Response response, String msg) {
                showTip(ResUtils.getString(R.string.q1_send_verification_success));
                Q1LogUtils.d("get code onSuccess:" + msg);
                String middle = ResUtils.getString(R.string.q1_send_verification_for_phone);
                String starMobile = StringUtil.getStarMobile(jumpBuilder.getMobile());
                String tip = middle + " " + starMobile;
                // Guarded because findViewById returns null if the layout has no tv_tip view.
                if (tipText != null) {
                    tipText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_888888));
                    tipText.setText(StringUtil.setTextColor(tip));
                }

                // A total of 60 000 ms with a 1 000 ms tick gives 60 one-second steps on
                // getCodeButton. A new timer is created for each successful send, including
                // resends.
                new CaptchaCountDownTimer(getCodeButton, ResUtils.getString(R.string.q1_get_captcha), 1000 * 60, 1000).start();
            }

            @Override
            public void onFailure(int code, String msg) {
                showTip(msg);
            }
        });
    }

    /**
     * Returns false only for a non-empty code that MatcherUtils.isNumber4 rejects. An empty code
     * counts as valid, so any caller that needs a code must test for emptiness first.
     */
    private boolean isCodeValid() {
        String code = codeInput.getText();
        if (!TextUtils.isEmpty(code) && !MatcherUtils.isNumber4(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return false;
        }
        return true;
    }


    private void submitCaptcha() {
        final String code = codeInput.getText();
        // Emptiness is tested before isCodeValid because isCodeValid lets an empty code through.
        if (TextUtils.isEmpty(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_verification_code));
            return;
        }
        if (!isCodeValid()) {
            return;
        }

        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }

        Q1LogUtils.d("updatePwdBuilder:" + jumpBuilder.toString());

        // The code is sent as typed, alongside the encrypted mobile. Type 7 matches the send
        // request in requestCaptcha.
        AccountApi.queryAccountsByPhone(CipherHelper.encrypt(jumpBuilder.getMobile()),
                code, 7, new InnerCallback<List<RetrieveAccountEntity>>() {

                    @Override
                    public void onSuccess(List<RetrieveAccountEntity> accountList, String msg) {
                        Q1LogUtils.e("getQueryAccountList onSuccess:" + accountList.toString());
                        ReportHelper.reportEvent(ReportConstants.REQUEST_PASTDUE_CAPTCHA_PWD_SUC, ReportHelper.resultParams(msg, 0));
                        // This local builder shadows the field, so the field is reached through
                        // ResetPwdCaptchaDialog.this. Only the captcha, account, mobile and user
                        // id move on to the next dialog.
                        JumpBuilder jumpBuilder = new JumpBuilder().build();
                        jumpBuilder.captcha(code);
                        jumpBuilder.account(ResetPwdCaptchaDialog.this.jumpBuilder.getAccount());
                        jumpBuilder.mobile(ResetPwdCaptchaDialog.this.jumpBuilder.getMobile());
                        jumpBuilder.userId(ResetPwdCaptchaDialog.this.jumpBuilder.getUserId());
                        SdkManager.getRouter().showResetPasswordDialog(jumpBuilder);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ReportHelper.reportEvent(ReportConstants.REQUEST_PASTDUE_CAPTCHA_PWD_FAILED, ReportHelper.resultParams(msg, code));
                        showTip(msg);
                    }
                });
    }

}
