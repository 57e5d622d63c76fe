package com.q1.sdk.callback;

import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.utils.Q1LogUtils;

/**
 * A Q1Callback that only logs; the app overrides the results it handles.
 */
public class DefaultCallback implements Q1Callback {
    @Override
    public void onAgreePriCallback(boolean isAgree) {
        Q1LogUtils.d("onAgreePriCallback:" + isAgree);
    }

    @Override
    public void onLoginCallback(LoginResult result) {
        Q1LogUtils.d("onLoginCallback:" + result.getResult());
    }

    @Override
    public void onPaymentCallback(PaymentResult result) {
        Q1LogUtils.d("onPaymentCallback:" + result.getResult());
    }

    @Override
    public void onAuthCallback(AuthResult result) {
        Q1LogUtils.d("onAuthCallback:" + result.getResult());
    }

    @Override
    public void onSwitchAccountCallback() {
        Q1LogUtils.d("onSwitchAccountCallback");
    }

    @Override
    public void onChangePasswordCallback(LoginResult result) {
        Q1LogUtils.d("onChangePasswordCallback:" + result.getResult());
    }

    @Override
    public void onUpdateTokenCallback(String token, int result) {
        Q1LogUtils.d("onUpdateTokenCallback:" + result);
    }

    @Override
    public void onLogoutCallback() {
        Q1LogUtils.d("onLogoutCallback");
    }
}
