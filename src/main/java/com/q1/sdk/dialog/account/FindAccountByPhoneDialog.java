/*
 * Looks up the accounts bound to a phone number in two steps: send an SMS code, then query with
 * the phone number and that code. checkPhoneInput and checkCodeInput copy the inputs into the
 * phoneNumber and captcha fields and write any problem into tipView. Both text watchers clear
 * tipView on every edit. The get-code tap checks the phone, sends the encrypted number and, on
 * success, starts a countdown on the button. The query tap runs queryAccounts, which on success
 * passes the mobile, the code and the account list to the result dialog with jump type 1.
 */
package com.q1.sdk.dialog.account;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.dialog.BaseDialog;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.Response;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CaptchaCountDownTimer;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

import java.util.List;

/**
 * 通过手机号找回账号弹框（忘记账号， 验证码登录）
 */
public class FindAccountByPhoneDialog extends BaseDialog {

    private LineEditText phoneEdit;
    private LineEditText codeEdit;
    private Button getCodeButton;
    private TextView tipView;
    /**
     * Only the help link uses this router reference; the other handlers call
     * SdkManager.getRouter() directly.
     */
    private AccountRetrieveRouter presenter;
    /**
     * captcha and phoneNumber are overwritten from the inputs by each check.
     */
    private String captcha;
    private String phoneNumber;

    /**
     * Wraps ReportHelper.resultParams so the send-code callbacks can report in one call; success
     * passes errcode 0.
     */
    private void reportEvent(String event, String response, int errcode) {
        ReportHelper.reportEvent(event, ReportHelper.resultParams(response, errcode));
    }

    /**
     * 验证码格式是否正确
     */
    private boolean checkCodeInput() {
        // captcha is read first, then checkPhoneInput refreshes phoneNumber. An empty code returns
        // true here, so a caller that needs a code must reject empty input itself, as
        // queryAccounts does before calling this.
        captcha = codeEdit.getText();
        if (!checkPhoneInput()) {
            return false;
        } else if (!TextUtils.isEmpty(captcha)
                && !MatcherUtils.isNumber4(captcha)) {
            tipView.setText(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return false;
        }
        return true;
    }

    /**
     * The checks run in a fixed order (phone, empty code, code format, network), so only the first
     * problem found sets the tip. A failed network check returns without setting a tip here.
     */
    private void queryAccounts() {
        captcha = codeEdit.getText();
        if (!checkPhoneInput()) {
            return;
        } else if (TextUtils.isEmpty(captcha)) {
            tipView.setText(ResUtils.getString(R.string.q1_enter_verification_code));
            return;
        } else if (!checkCodeInput()) {
            return;
        } else if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }
        // The values are copied into finals because the callback runs later. By then the fields
        // may have been overwritten by new edits and checks, so the result dialog gets the values
        // that were actually sent.
        final String mobile = phoneNumber, code = captcha;
        // Only the phone number is encrypted with CipherHelper; the code is sent as typed.
        AccountApi.queryAccountsByPhone(CipherHelper.encrypt(phoneNumber), captcha,
                7, new InnerCallback<List<RetrieveAccountEntity>>() {
                    @Override
                    public void onSuccess(List<RetrieveAccountEntity> data, String tip) {
                        Q1LogUtils.e("getQueryAccountList onSuccess:" + data.toString());
                        // Jump type 1 makes QueryAccountResultDialog show the masked mobile in its
                        // header and log each account in by captcha, reusing this mobile and code.
                        JumpBuilder jumpBuilder = new JumpBuilder().build();
                        jumpBuilder.jumpType(1);
                        jumpBuilder.mobile(mobile);
                        jumpBuilder.captcha(code);
                        jumpBuilder.accountList(data);
                        SdkManager.getRouter().showQueryAccountResult(jumpBuilder);
                        Q1LogUtils.e("getQueryAccountList size:" + data.size());
                        ReportHelper.reportEvent(ReportConstants.REQUEST_CHECK_CAPTCHA_ACCOUNT_LIST_SUC,
                                ReportHelper.resultParams(tip, 0));
                    }

                    @Override
                    public void onFailure(int errcode, String errmsg) {
                        ReportHelper.reportEvent(ReportConstants.REQUEST_CHECK_CAPTCHA_ACCOUNT_LIST_FAILED,
                                ReportHelper.resultParams(errmsg, errcode));
                        // The server message is shown as is in the tip line; the inputs are kept,
                        // so the user can correct them and tap again.
                        tipView.setText(errmsg);
                    }
                });
    }

    /**
     * 验证输入的手机号正确性
     */
    private boolean checkPhoneInput() {
        // Updates phoneNumber for the get-code tap and queryAccounts. An empty value gets the prompt
        // tip, and anything else must pass isNumber11.
        phoneNumber = phoneEdit.getText();
        if (TextUtils.isEmpty(phoneNumber)) {
            tipView.setText(ResUtils.getString(R.string.q1_enter_bind_account_phone));
            return false;
        } else if (!MatcherUtils.isNumber11(phoneNumber)) {
            tipView.setText(ResUtils.getString(R.string.q1_phone_number_format_error));
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_retrieve_find_account);
        setBackVisible(true);
        ReportHelper.reportEvent(ReportConstants.SHOW_FIND_ACCOUNT_WITH_PHONE_UI);
        phoneEdit = findViewById(R.id.edit_phone);
        codeEdit = findViewById(R.id.edit_code);
        getCodeButton = findViewById(R.id.btn_find_get_code);
        presenter = SdkManager.getRouter();
        tipView = findViewById(R.id.tv_tip);
        phoneEdit.getEditText().setHint(ResUtils.getString(R.string.q1_enter_bind_account_phone));
        // Puts the cursor after any text already in the phone field.
        phoneEdit.getEditText().setSelection(phoneEdit.getText().length());
        // Both fields get a numeric keyboard. This does not replace the checks, which still
        // validate the text on each tap.
        codeEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // 给手机号输入框添加文本变化监听器
        phoneEdit.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing on every edit means an error tip lasts only until the user changes
                // either field.
                tipView.setText("");
            }
        });
        // 给验证码输入框添加文本变化监听器
        codeEdit.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tipView.setText("");
            }
        });
        setClickListener(R.id.btn_find_get_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // Clears a stale tip from an earlier tap before this tap's checks write a new one.
                tipView.setText("");
                // The report uses the masked, trimmed field text read before validation, so it is
                // sent even for an empty or invalid number.
                ReportHelper.reportEvent(ReportConstants.FIND_ACCOUNT_WITH_PHONE_CLICK_GET_CAPTCHA,
                        ReportParamsBuilder.of(ReportConstants.MOBILE,
                                StringUtil.getStarMobile(phoneEdit.getText().trim())));

                if (!checkPhoneInput()) {
                    return;
                } else if (!NetworkChecker.isNetworkAvailable()) {
                    return;
                }
                // The countdown starts only in onSuccess, so a failed send leaves the button free
                // for an immediate retry.
                AccountApi.sendCode(CipherHelper.encrypt(phoneNumber), 7,
                        new InnerCallback<Response>() {
                            @Override
                            public void onSuccess(Response data, String tip) {
                                //获取验证码成功
                                showTip(ResUtils.getString(R.string.q1_send_verification_success));
                                Q1LogUtils.d("get code onSuccess:" + tip);
                                reportEvent(ReportConstants.REQUEST_FIND_ACCOUNT_WITH_PHONE_CLICK_GET_CAPTCHA_SUC, tip, 0);
                                // Each successful send creates a new timer on getCodeButton: 60000
                                // ms in 1000 ms steps, with the get-captcha label passed in.
                                new CaptchaCountDownTimer(getCodeButton, ResUtils.getString(R.string.q1_get_captcha), 60000L, 1000L).start();
                            }

                            @Override
                            public void onFailure(int errcode, String errmsg) {
                                Q1LogUtils.d("get code failure:" + errmsg + "errorCode:" + errcode);
                                tipView.setText(errmsg);
                                reportEvent(ReportConstants.REQUEST_FIND_ACCOUNT_WITH_PHONE_CLICK_GET_CAPTCHA_FAILED, errmsg, errcode);
                            }
                        });
            }
        });
        setClickListener(R.id.btn_query_account, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // Clears the previous tip so the outcome of this query is the only message shown.
                tipView.setText("");
                //点击查询账号
                ReportHelper.reportEvent(ReportConstants.FIND_ACCOUNT_WITH_PHONE_CLICK_SEARCH_ACCOUNT,
                        ReportParamsBuilder.create().put(ReportConstants.MOBILE,
                                StringUtil.getStarMobile(phoneEdit.getText().trim())).build());
                // queryAccounts reads both fields again, so the values used are the ones at tap
                // time.
                queryAccounts();
            }
        });
        setClickListener(R.id.tv_problem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                ReportHelper.reportEvent(ReportConstants.FIND_ACCOUNT_WITH_PHONE_CLICK_NEED_HELP);
                presenter.showEncounterProblemDialog();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_retrieve_captcha;
    }
}
