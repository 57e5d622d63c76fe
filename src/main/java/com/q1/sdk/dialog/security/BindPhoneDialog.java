/*
 * Binds a phone number to the logged-in account as a security upgrade. The user enters a phone
 * number and requests a type 5 code, whose button state DefaultCodeCallback handles, then submits
 * the code. The encrypted phone and the plain code go to bindPhone. On success the router opens
 * the set-password dialog with jumpType 2, the code and the plain phone number. The phoneNumber
 * field is shared state that each phone check refreshes, and both requests read it only after
 * those checks have run.
 */
package com.q1.sdk.dialog.security;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.q1.sdk.R;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.callback.DefaultCodeCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.dialog.BaseDialog;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

public class BindPhoneDialog extends BaseDialog {

    private LineEditText phoneInput;
    private LineEditText codeInput;
    private Button getCodeButton;
    /**
     * Holds the phone text from the last call to isPhoneValid or isPhoneFilled. The send and bind
     * requests use this value, so a check must run first to bring it up to date.
     */
    private String phoneNumber;

    private AccountRetrieveRouter accountRouter;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pwd_bind_phone;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_security_upgrade);
        setBackVisible(true);
        ReportHelper.reportEvent(ReportConstants.SHOW_BIND_PHONE_UI);

        accountRouter = SdkManager.getRouter();
        this.phoneInput = findViewById(R.id.edit_phone);
        this.codeInput = findViewById(R.id.edit_code);
        this.getCodeButton = findViewById(R.id.btn_request_code);

        // Only the phone field is switched to numeric input here; the code field keeps the
        // layout's input type.
        this.phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        findViewById(R.id.btn_request_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }

                ReportHelper.reportEvent(ReportConstants.BIND_PHONE_CLICK_GET_CAPTCHA, ReportParamsBuilder.of(ReportConstants.MOBILE, StringUtil.getStarMobile(phoneInput.getText())));

                // Runs before sending so that phoneNumber holds the current text. An empty or
                // badly formatted number shows a tip and stops the request.
                if (!isPhoneFilled()) {
                    return;
                }

                if (!NetworkChecker.isNetworkAvailable()) {
                    return;
                }

                // Type 5 is passed both to the request and to DefaultCodeCallback, which also
                // receives the button it drives.
                AccountApi.sendCode(CipherHelper.encrypt(phoneNumber),
                        5,
                        new DefaultCodeCallback(5, getCodeButton, null));
            }
        });

        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportHelper.reportEvent(ReportConstants.BIND_PHONE_CLICK_CONFIRM, ReportParamsBuilder.create()
                        .put(ReportConstants.MOBILE, StringUtil.getStarMobile(phoneInput.getText()))
                        .build());
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }

                submitBind();
            }
        });

        phoneInput.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    isPhoneValid();
                }
            }
        });
    }

    /**
     * Rejects empty input, then leaves the format check to isPhoneValid. Together they accept only
     * non-empty text that MatcherUtils.isNumber11 accepts, and both refresh phoneNumber.
     */
    private boolean isPhoneFilled() {
        phoneNumber = phoneInput.getText();
        if (TextUtils.isEmpty(phoneNumber)) {
            showTip(ResUtils.getString(R.string.q1_enter_phone_number));
            return false;
        }
        if (!isPhoneValid()) {
            return false;
        }
        return true;
    }

    /**
     * Empty text passes, so an empty field shows no error on focus loss; only isPhoneFilled treats
     * empty as a failure.
     */
    private boolean isPhoneValid() {
        phoneNumber = phoneInput.getText();
        if (!TextUtils.isEmpty(phoneNumber)
                && !MatcherUtils.isNumber11(phoneNumber)) {
            showTip(ResUtils.getString(R.string.q1_phone_number_format_error));
            return false;
        }
        return true;
    }

    /**
     * Checks the phone, then that a code is present, then the code's format with
     * MatcherUtils.isNumber4, and shows the tip for the first failure. Calling isPhoneFilled here
     * also refreshes phoneNumber for submitBind.
     */
    private boolean isCodeFilled() {
        final String code = codeInput.getText();
        if (!isPhoneFilled()) {
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_verification_code));
            return false;
        }
        if (!MatcherUtils.isNumber4(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return false;
        }

        return true;
    }

    private void submitBind() {
        final String code = codeInput.getText();//验证码
        if (!isCodeFilled()) {
            return;
        }

        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }

        // Sends the encrypted phone and the plain code, with the flag passed as false.
        AccountApi.bindPhone(CipherHelper.encrypt(phoneNumber), code,
                false, new InnerCallback<String>() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        ReportHelper.reportEvent(ReportConstants.REQUEST_BIND_SECURITY_PHONE_SUC, ReportHelper.resultParams(msg, 0));
                        JumpBuilder jumpBuilder = new JumpBuilder().build();
                        // The captcha and the unencrypted phone are forwarded for reuse by the
                        // next dialog, and jumpType 2 selects its mode.
                        jumpBuilder.captcha(code);
                        jumpBuilder.mobile(phoneNumber);
                        jumpBuilder.jumpType(2);
                        SdkManager.getRouter().showSetPwdDialog(jumpBuilder);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ReportHelper.reportEvent(ReportConstants.REQUEST_BIND_SECURITY_PHONE_FAILED, ReportHelper.resultParams(msg, code));
                        showTip(msg);
                    }
                });
    }

}
