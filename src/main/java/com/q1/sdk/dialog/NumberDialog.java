/*
 * Mobile captcha login built on PhoneCodeDialog. It prefills the phone and sends type-1 captchas.
 * On login it checks the phone and code, saves the phone and calls AccountApi.loginByMobile with
 * the encrypted phone. The state argument decides whether back shows (1) and whether close cancels
 * the whole login (0). It also links to account login, shown only when LoginConfig asks for it,
 * and to visitor login.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

/**
 * 手机验证码登录. The phone is prefilled; state 1 means the user came from account retrieval and
 * may go back, state 0 is the first login screen, where close cancels the login.
 */
public class NumberDialog extends PhoneCodeDialog {

    /**
     * Only 0 and 1 are tested; any other value hides back and leaves close unconfigured here.
     */
    private final int state;
    /**
     * Read from SdkManager in initView so that the close and account-login listeners share it.
     */
    private AccountRetrieveRouter router;

    public NumberDialog(String phone, int state) {
        super(phone);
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

        // The phone found by account retrieval, or that of the last mobile login.
        initPhoneCode(1);
        TextView accountLoginView = findViewById(R.id.tv_account_login);

        if (state == 0) {
            setCloseVisible(loginConfig.isCloseButtonVisible());
            setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tells the game of the cancel with code 1000 before the router dismisses
                    // every dialog.
                    CallbackManager.getInstance().onLoginResult(1000, null,
                            ResUtils.getString(R.string.q1_login_response_cancal));
                    router.dismissAllDialogs();
                }
            });
        }

        // The listener is set even when the view is hidden; a GONE view receives no taps.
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

        findViewById(R.id.tv_visitor_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // Visitor login takes no input, so it skips the phone and code checks and uses
                // login type 4.
                AccountApi.loginVisitor(new DefaultLoginCallback.Builder().loginType(4).build());
            }
        });

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // The number is reported through StringUtil.getStarMobile, not as typed.
                ReportHelper.reportEvent(ReportConstants.MOBILE_LOGIN_CLICK_LOGIN,
                        ReportParamsBuilder.of(ReportConstants.MOBILE, StringUtil.getStarMobile(phoneInput.getText())));
                login();
            }
        });

        phoneInput.setMyOnFocusChangeListene(new LineEditText.FocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // On focus loss, a malformed number shows its tip early; an empty field passes
                // here and is caught only at get-code or login.
                if (!hasFocus) {
                    isPhoneValid();
                }
            }
        });
    }

    private void login() {
        // checkedCode also stores the typed number in phone, so the phone saved and encrypted
        // below is the one just checked.
        String code = checkedCode();
        if (code == null) {
            return;
        }
        // Kept so the next mobile login screen is prefilled with this number.
        Q1SpUtils.savePhone(phone);
        // Mobile login sends an empty password; type 1 is this screen's login type.
        DefaultLoginCallback callback = new DefaultLoginCallback.Builder()
                .userName(phone)
                .passWord("")
                .loginType(1)
                .build();
        AccountApi.loginByMobile(CipherHelper.encrypt(phone), code, callback);
    }
}
