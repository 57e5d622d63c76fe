package com.q1.sdk.dialog;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultCodeCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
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

/**
 * Binds a phone to the signed-in account by captcha, prefilled with the phone given, then goes on
 * to the addiction check of the login chain.
 */
public class PhoneBindDialog extends BaseDialog {

    private final String initialPhone;

    private LineEditText phoneInput;
    private LineEditText codeInput;
    private Button getCodeButton;
    private TextView tipView;
    private String phone;

    public PhoneBindDialog(String phone) {
        this.initialPhone = phone;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_phone_bind;
    }

    protected String getDescription() {
        return ResUtils.getString(R.string.q1_security_upgrade_tip);
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_bind_phone_title);
        setBackVisible(false);
        ReportHelper.reportEvent(ReportConstants.SHOW_BIND_PHONE_UI);

        TextView descView = findViewById(R.id.tv_desc);
        descView.setText(getDescription());
        phoneInput = findViewById(R.id.edit_phone);
        codeInput = findViewById(R.id.edit_code);
        getCodeButton = findViewById(R.id.btn_get_code);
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
                ReportHelper.reportEvent(ReportConstants.BIND_PHONE_CLICK_GET_CAPTCHA,
                        ReportParamsBuilder.of(ReportConstants.MOBILE, StringUtil.getStarMobile(phoneInput.getText())));
                if (!isPhoneFilled()) {
                    return;
                }
                if (!NetworkChecker.isNetworkAvailable()) {
                    return;
                }
                AccountApi.sendCode(CipherHelper.encrypt(phone), 5,
                        new DefaultCodeCallback(5, getCodeButton, tipView));
            }
        });

        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                ReportHelper.reportEvent(ReportConstants.BIND_PHONE_CLICK_CONFIRM,
                        ReportParamsBuilder.of(ReportConstants.MOBILE, StringUtil.getStarMobile(phoneInput.getText())));
                bindPhone();
            }
        });
    }

    private boolean isPhoneFilled() {
        phone = phoneInput.getText();
        if (TextUtils.isEmpty(phone)) {
            showTip(ResUtils.getString(R.string.q1_enter_phone_number));
            return false;
        }
        if (!MatcherUtils.isNumber11(phone)) {
            showTip(ResUtils.getString(R.string.q1_phone_number_format_error));
            return false;
        }
        return true;
    }

    private void bindPhone() {
        String code = codeInput.getText();
        if (!isPhoneFilled()) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_verification_code));
            return;
        }
        if (!MatcherUtils.isNumber4(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return;
        }
        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }
        AccountApi.bindPhone(CipherHelper.encrypt(phone), code, false, new InnerCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_BIND_SECURITY_PHONE_SUC, ReportHelper.resultParams(msg, 0));
                // Not a new login: that would run the chain again and come back to this screen.
                SdkManager.getRouter().checkAddictionLimit();
            }

            @Override
            public void onFailure(int code, String msg) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_BIND_SECURITY_PHONE_FAILED, ReportHelper.resultParams(msg, code));
                showTip(msg);
            }
        });
    }
}
