/*
 * Binds a phone number to the current account: the user enters a phone number, requests a
 * verification code, then submits both. The check helpers store the typed number in the shared
 * phone field. The send-code handler and bindPhone then encrypt that field for their requests, so
 * a check must run before each request. A successful bind reports the event and starts a fresh
 * login; a failure reports it and shows the server message. Focus-loss listeners run the same
 * checks as the user leaves a field, and the "next time" link skips binding and routes on by the
 * default login type.
 */
package com.q1.sdk.dialog;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultCodeCallback;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

public class SecurityUpgradeDialog extends BaseDialog {

    private LineEditText codeInput;
    private LineEditText phoneInput;
    private Button sendCodeButton;
    private TextView nextTimeView;
    /**
     * Holds the phone text read by the most recent checkPhone or checkPhoneFormat call; no other
     * code writes it.
     */
    private String phone;

    private AccountRetrieveRouter navigator;

    /**
     * Empty input gets its own prompt here because checkPhoneFormat lets empty text pass.
     */
    private boolean checkPhone() {
        phone = phoneInput.getText();
        if (TextUtils.isEmpty(phone)) {
            showTip(ResUtils.getString(R.string.q1_enter_phone_number));
            return false;
        }
        return checkPhoneFormat();
    }

    private boolean checkPhoneFormat() {
        phone = phoneInput.getText();
        // Only non-empty text is matched against isNumber11, so leaving the phone field blank on
        // focus loss shows no error.
        if (!TextUtils.isEmpty(phone) && !MatcherUtils.isNumber11(phone)) {
            showTip(ResUtils.getString(R.string.q1_phone_number_format_error));
            return false;
        }
        return true;
    }

    /**
     * The phone is checked before the code, so while the phone is empty or malformed the code
     * prompts never appear; after that come the empty-code prompt and then the isNumber4 format
     * prompt.
     */
    private boolean checkCode() {
        String code = codeInput.getText();
        if (!checkPhone()){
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

    private void bindPhone() {
        String code = codeInput.getText();
        // checkCode also refreshes the phone field, so the encrypted number sent below matches the
        // current input.
        if (!checkCode()) {
            return;
        }
        // With no network the method returns without sending and without a tip of its own.
        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }
        AccountApi.bindPhone(CipherHelper.encrypt(phone), code, false, new InnerCallback() {

            public void handleSuccess(String result, String originData) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_BIND_SECURITY_PHONE_SUC,
                        ReportHelper.resultParams(originData, 0));
                AccountApi.login(new DefaultLoginCallback(), true);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_BIND_SECURITY_PHONE_FAILED,
                        ReportHelper.resultParams(message, errorCode));
                showTip(message);
            }

            @Override
            public void onSuccess(Object result, String originData) {
                // The result is cast to String before reaching handleSuccess; the bind-success
                // path reports the raw response data, not this cast value.
                handleSuccess((String) result, originData);
            }
        });
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_security_upgrade);
        setBackVisible(false);
        ReportHelper.reportEvent(ReportConstants.SHOW_BIND_PHONE_UI);

        navigator = SdkManager.getRouter();

        phoneInput = findViewById(R.id.edit_phone);
        codeInput = findViewById(R.id.edit_code);
        sendCodeButton = findViewById(R.id.btn_request_code);
        nextTimeView = findViewById(R.id.tv_next_time);

        codeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        findViewById(R.id.btn_request_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before validation, so an empty or malformed number is
                // still reported, in masked form.
                ReportHelper.reportEvent(ReportConstants.BIND_PHONE_CLICK_GET_CAPTCHA,
                        ReportParamsBuilder.of(ReportConstants.MOBILE,
                                StringUtil.getStarMobile(phoneInput.getText())));
                if (!checkPhone()){
                    return;
                }
                if (!NetworkChecker.isNetworkAvailable()) {
                    return;
                }
                // The same value 5 is given to the request and to the callback, which also
                // receives the send button.
                AccountApi.sendCode(CipherHelper.encrypt(phone), 5,
                        new DefaultCodeCallback(5, sendCodeButton, null));
            }
        });

        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the masked phone and the unmasked code are reported before bindPhone
                // validates them.
                ReportHelper.reportEvent(ReportConstants.BIND_PHONE_CLICK_CONFIRM,
                        ReportParamsBuilder.create()
                        .put(ReportConstants.MOBILE, StringUtil.getStarMobile(phoneInput.getText()))
                        .put(ReportConstants.CAPTCHA, codeInput.getText())
                        .build());
                bindPhone();
            }
        });

        // Login type 3 changes the link text here. The click handler checks the same condition to
        // choose the login screen, so keep the two checks matching.
        if (SdkManager.getLoginConfig().getDefaultLoginType() == 3) {
            nextTimeView.setText(ResUtils.getString(R.string.q1_switch_login));
        }

        nextTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(ReportConstants.BIND_PHONE_CLICK_NEXT_TIME);
                // Any default login type other than 3 goes to the auth and addiction check
                // instead.
                if (SdkManager.getLoginConfig().getDefaultLoginType() == 3) {
                    navigator.checkLoginPermissions();
                } else {
                    navigator.checkAuthAndAddiction();
                }
            }
        });

        // Only the format check runs here, so an empty phone field stays silent when it loses
        // focus.
        phoneInput.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    checkPhoneFormat();
                }
            }
        });

        codeInput.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    // checkCode re-checks the phone first, so leaving the code field while the
                    // phone is empty shows the phone prompt rather than a code error.
                    checkCode();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_security_upgrade;
    }
}
