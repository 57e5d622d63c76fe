/*
 * First step of password recovery: the user enters an account, requests a verification code and
 * submits it for checking before the reset step. The check helpers each read the current field
 * text into the account and code fields, so whichever ran last decides what is sent. submitCode
 * runs checkAccountNotEmpty and checkCodeInput, sends account and code to AccountApi.checkCode
 * and, on success, hands both to the router's showResetPwdDialog. The help, find-account and reset
 * screens go through AccountRetrieveRouter, and every click handler returns early when
 * AntiShakeUtils.isInvalidClick flags the tap.
 */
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
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

/**
 * 找回密码
 */
public class RetrievePwdDialog extends BaseDialog{

    private LineEditText phoneEdit, codeEdit;
    private Button getCodeButton;
    private TextView tipView;
    /*
     * 传过来的初始 account
     */
    private String initialAccount, account, code;

    /**
     * Router used for the help, find-account and reset-password screens.
     */
    private AccountRetrieveRouter presenter;

    public RetrievePwdDialog(String account) {
        // initialAccount prefills the phone field in initView and is replaced by the submitted
        // account in submitCode.
        initialAccount = account;
        Q1LogUtils.d("mAccount:" + initialAccount);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_retrieve_pwd;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_retrieve_password);
        ReportHelper.reportEvent(ReportConstants.SHOW_FORGOT_PASSWORD_UI);
        phoneEdit = findViewById(R.id.edit_phone);
        codeEdit = findViewById(R.id.edit_code);
        getCodeButton = findViewById(R.id.btn_find_get_code);
        presenter = SdkManager.getRouter();
        tipView = findViewById(R.id.tv_tip);

        phoneEdit.setText(initialAccount);
        // Puts the cursor after the prefilled text; with an empty account that is position 0.
        phoneEdit.getEditText().setSelection(phoneEdit.getText().length());
        codeEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        setClickListener(R.id.iv_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AntiShakeUtils.isInvalidClick(v)){
                    return;
                }
                goBack();
            }
        });
        setClickListener(R.id.btn_phone_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AntiShakeUtils.isInvalidClick(v)){
                    return;
                }
                ReportHelper.reportEvent(ReportConstants.FINDPW_CLICK_CONFIRM);
                submitCode();
            }
        });
        setClickListener(R.id.tv_problem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AntiShakeUtils.isInvalidClick(v)){
                    return;
                }
                ReportHelper.reportEvent(ReportConstants.FINDPW_CLICK_NEED_HELP);
                presenter.showEncounterProblemDialog();
            }
        });
        // 点击去找回账号
        setClickListener(R.id.tv_find_account, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AntiShakeUtils.isInvalidClick(v)){
                    return;
                }
                ReportHelper.reportEvent(ReportConstants.FINDPW_CLICK_FOTGET_ACCOUNT);
                presenter.showRetrieveAccountWayDialog();
            }
        });
        /*
         * 点击获取验证码
         */
        setClickListener(R.id.btn_find_get_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AntiShakeUtils.isInvalidClick(v)){
                    return;
                }
                // This local shadows the field; for an 11-digit number it is replaced by
                // StringUtil.getStarMobile's version, which only goes into the report. The code
                // request reads the field that checkAccountNotEmpty sets.
                String account = phoneEdit.getText();

                if (MatcherUtils.isNumber11(account)){
                    account = StringUtil.getStarMobile(account);
                }

                ReportHelper.reportEvent(ReportConstants.FINDPW_CLICK_GETCAPTCHA,  ReportParamsBuilder.of(ReportConstants.ACCOUNT, account));
                // The tap is reported before validation, so taps with an empty account are counted
                // too.
                if (!checkAccountNotEmpty()) {
                    return;
                }
                if (!NetworkChecker.isNetworkAvailable()){
                    return;
                }
                AccountApi.sendCode(RetrievePwdDialog.this.account, 4, new DefaultCodeCallback(4,getCodeButton, tipView,111));
            }
        });
        phoneEdit.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus){
                    checkPassword();
                }
            }
        });
        // Leaving the code field re-runs the full input check, which can also show the
        // empty-account tip.
        codeEdit.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus){
                    checkCodeInput();
                }
            }
        });
    }

    /**
     * 检查密码
     */
    private boolean checkPassword() {
        account = phoneEdit.getText();
        if (!TextUtils.isEmpty(account) && !StringUtil.checkPwd(account)){
            showTip(ResUtils.getString(R.string.q1_six_sixteen));
            return false;
        }
        return true;
    }

    /**
     * 检查手机号、密码与验证码
     */
    private boolean checkCodeInput() {
        // Checks in order: account present, checkPassword on the account text, then a non-empty
        // code must pass MatcherUtils.isNumber4. An empty code passes here, so submitCode tests
        // emptiness itself first.
        code = codeEdit.getText();
        if (!checkAccountNotEmpty()) {
            return false;
        }

        if (!checkPassword()) {
            return false;
        }
        if (!TextUtils.isEmpty(code) && !MatcherUtils.isNumber4(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return false;
        }
        return true;
    }

    /**
     * 提交验证码
     */
    private void submitCode() {
        code = codeEdit.getText();
        if (!checkAccountNotEmpty()) {
            return;
        }
        // An empty code gets the enter-code prompt here, since checkCodeInput would let it
        // through.
        if (TextUtils.isEmpty(code)){
            showTip(ResUtils.getString(R.string.q1_enter_verification_code));
            return;
        }
        if (!checkCodeInput()) {
            return;
        }
        if (!NetworkChecker.isNetworkAvailable()){
            return;
        }
        // The submitted account becomes the new initial value.
        initialAccount = account;
        // Passes 4 here, as in the sendCode call above.
        AccountApi.checkCode(account, code, 4, new InnerCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_FINDPW_SUC, ReportHelper.resultParams(msg, 0));
                // account and code here are the dialog's fields as they stand when the reply
                // arrives; a focus-loss check in between would refresh them from the inputs.
                presenter.showResetPwdDialog(account, code);
            }

            @Override
            public void onFailure(int code,String msg) {
                // In onFailure the int parameter code shadows the field and carries the failure
                // code reported with the message.
                ReportHelper.reportEvent(ReportConstants.REQUEST_FINDPW_FAILED, ReportHelper.resultParams(msg, code));
                showTip(msg);
            }
        });
    }

    /**
     * 检查手机号
     */
    private boolean checkAccountNotEmpty() {
        // Sets the account field from the input as a side effect; the code request and checkCode
        // rely on it.
        account = phoneEdit.getText();
        if (TextUtils.isEmpty(account)){
            showTip(ResUtils.getString(R.string.q1_enter_account));
            return false;
        }
        return true;
    }

}
