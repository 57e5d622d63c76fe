package com.q1.sdk.dialog;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultCodeCallback;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.LineEditText;

/**
 * A screen with a phone (edit_phone, prefilled with the phone given), a captcha sent to it
 * (btn_get_code, edit_code) and a tip line; subclasses act on the checked phone and code.
 */
abstract class PhoneCodeDialog extends BaseDialog {
    private final String initialPhone;
    protected LineEditText phoneInput;
    private LineEditText codeInput;
    private TextView tipView;
    protected String phone;

    PhoneCodeDialog(String phone) {
        this.initialPhone = phone;
    }

    /**
     * Sets the inputs up; the button sends a captcha of this type to the phone.
     */
    protected void initPhoneCode(final int captchaType) {
        phoneInput = findViewById(R.id.edit_phone);
        codeInput = findViewById(R.id.edit_code);
        final Button getCodeButton = findViewById(R.id.btn_get_code);
        tipView = findViewById(R.id.tv_tip);
        phoneInput.getEditText().setHint(R.string.q1_phone_hint);
        phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.getEditText().setHint(R.string.q1_code_hint);
        codeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        if (!TextUtils.isEmpty(initialPhone)) {
            phoneInput.getEditText().setText(initialPhone);
            phoneInput.getEditText().setSelection(initialPhone.length());
        }
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                onGetCode();
                if (!isPhoneFilled() || !NetworkChecker.isNetworkAvailable()) {
                    return;
                }
                AccountApi.sendCode(CipherHelper.encrypt(phone), captchaType,
                        new DefaultCodeCallback(captchaType, getCodeButton, tipView));
            }
        });
    }

    /**
     * Called as the get-code button is tapped, before the phone is checked.
     */
    protected void onGetCode() {
    }

    protected boolean isPhoneFilled() {
        phone = phoneInput.getText();
        if (TextUtils.isEmpty(phone)) {
            showTip(ResUtils.getString(R.string.q1_enter_phone_number));
            return false;
        }
        return isPhoneValid();
    }

    protected boolean isPhoneValid() {
        phone = phoneInput.getText();
        if (!TextUtils.isEmpty(phone) && !MatcherUtils.isNumber11(phone)) {
            showTip(ResUtils.getString(R.string.q1_phone_number_format_error));
            return false;
        }
        return true;
    }

    /**
     * The phone and the captcha typed, checked in that order; null (with the tip shown) when
     * either is missing or malformed, or there is no network.
     */
    protected String checkedCode() {
        String code = codeInput.getText();
        if (!isPhoneFilled()) {
            return null;
        }
        if (TextUtils.isEmpty(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_verification_code));
            return null;
        }
        if (!MatcherUtils.isNumber4(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return null;
        }
        return NetworkChecker.isNetworkAvailable() ? code : null;
    }
}
