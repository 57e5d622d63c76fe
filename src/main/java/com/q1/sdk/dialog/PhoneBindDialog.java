/*
 * Binds a phone to the current account. PhoneCodeDialog supplies the inputs and sends type-5
 * captchas, and this class reports the get-code tap through onGetCode. The bind button reports the
 * masked number, checks the phone and code through checkedCode, and sends the encrypted phone and
 * the code to AccountApi.bindPhone with false. On success it reports and moves on to the router's
 * addiction check; on failure it reports and shows the server message as a tip.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

/**
 * Binds a phone to the signed-in account by captcha, prefilled with the phone given, then goes on
 * to the addiction check of the login chain.
 */
public class PhoneBindDialog extends PhoneCodeDialog {

    public PhoneBindDialog(String phone) {
        super(phone);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_phone_bind;
    }

    /**
     * Read once in initView for the text above the inputs; a subclass can override it to change
     * that text.
     */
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
        // Assigns phoneInput, which the bind report and onGetCode both read.
        initPhoneCode(5);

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

    @Override
    protected void onGetCode() {
        // Runs before the phone check, so the tap is reported even for an empty or malformed
        // number.
        ReportHelper.reportEvent(ReportConstants.BIND_PHONE_CLICK_GET_CAPTCHA,
                ReportParamsBuilder.of(ReportConstants.MOBILE, StringUtil.getStarMobile(phoneInput.getText())));
    }

    private void bindPhone() {
        String code = checkedCode();
        if (code == null) {
            return;
        }
        // phone was set by checkedCode just above, so it holds the number that passed the checks.
        AccountApi.bindPhone(CipherHelper.encrypt(phone), code, false, new InnerCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_BIND_SECURITY_PHONE_SUC, ReportHelper.resultParams(msg, 0));
                // Not a new login: that would run the chain again and come back to this screen.
                SdkManager.getRouter().checkAddictionLimit();
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure code goes into the report, and the tip shows msg as the server
                // returned it.
                ReportHelper.reportEvent(ReportConstants.REQUEST_BIND_SECURITY_PHONE_FAILED, ReportHelper.resultParams(msg, code));
                showTip(msg);
            }
        });
    }
}
