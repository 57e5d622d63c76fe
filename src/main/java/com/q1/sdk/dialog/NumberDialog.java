package com.q1.sdk.dialog;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.DefaultCodeCallback;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

/**
 * 手机验证码登录. The phone is prefilled; state 1 means the user came from account retrieval and
 * may go back, state 0 is the first login screen, where close cancels the login.
 */
public class NumberDialog extends BaseDialog {

    private final String initialPhone;
    private final int state;

    private LineEditText phoneInput;
    private LineEditText codeInput;
    private Button getCodeButton;
    private TextView tipView;
    private String phone;

    private AccountRetrieveRouter router;

    public NumberDialog(String phone, int state) {
        this.initialPhone = phone;
        this.state = state;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_number_login;
    }

    @Override
    protected void initView() {
        router = SdkManager.getRouter();
        LoginConfig loginConfig = SdkManager.getLoginConfig();
        setTitleText(R.string.q1_mobile_login);
        setBackVisible(state == 1);
        ReportHelper.reportEvent(ReportConstants.SHOW_MOBILE_LOGIN_UI);

        phoneInput = findViewById(R.id.edit_phone);
        codeInput = findViewById(R.id.edit_code);
        getCodeButton = findViewById(R.id.btn_get_code);
        tipView = findViewById(R.id.tv_tip);
        TextView accountLoginView = findViewById(R.id.tv_account_login);

        phoneInput.getEditText().setHint(R.string.q1_phone_hint);
        phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.getEditText().setHint(R.string.q1_code_hint);
        codeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        // The phone found by account retrieval, or that of the last mobile login.
        if (!TextUtils.isEmpty(initialPhone)) {
            phoneInput.getEditText().setText(initialPhone);
            phoneInput.getEditText().setSelection(initialPhone.length());
        }

        if (state == 0) {
            setCloseVisible(loginConfig.isCloseButtonVisible());
            setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallbackManager.getInstance().onLoginResult(1000, null,
                            ResUtils.getString(R.string.q1_login_response_cancal));
                    router.dismissAllDialogs();
                }
            });
        }

        accountLoginView.setVisibility(loginConfig.isNeedAccountLogin() ? View.VISIBLE : View.GONE);
        accountLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                router.showAccountLoginDialog();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                if (!isPhoneFilled()) {
                    return;
                }
                if (!NetworkChecker.isNetworkAvailable()) {
                    return;
                }
                AccountApi.sendCode(CipherHelper.encrypt(phone), 1,
                        new DefaultCodeCallback(1, getCodeButton, tipView));
            }
        });

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                ReportHelper.reportEvent(ReportConstants.MOBILE_LOGIN_CLICK_LOGIN,
                        ReportParamsBuilder.of(ReportConstants.MOBILE, StringUtil.getStarMobile(phoneInput.getText())));
                login();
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

    private boolean isPhoneFilled() {
        phone = phoneInput.getText();
        if (TextUtils.isEmpty(phone)) {
            showTip(ResUtils.getString(R.string.q1_enter_phone_number));
            return false;
        }
        return isPhoneValid();
    }

    private boolean isPhoneValid() {
        phone = phoneInput.getText();
        if (!TextUtils.isEmpty(phone) && !MatcherUtils.isNumber11(phone)) {
            showTip(ResUtils.getString(R.string.q1_phone_number_format_error));
            return false;
        }
        return true;
    }

    private void login() {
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
        // Kept so the next mobile login screen is prefilled with this number.
        Q1SpUtils.savePhone(phone);
        DefaultLoginCallback callback = new DefaultLoginCallback.Builder()
                .userName(phone)
                .passWord("")
                .loginType(1)
                .build();
        AccountApi.loginByMobile(CipherHelper.encrypt(phone), code, callback);
    }
}
