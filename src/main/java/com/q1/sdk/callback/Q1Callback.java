/*
 * Declares the single listener through which the SDK hands the game each outcome: privacy consent,
 * login, payment, real-name auth, account switch, password change, token refresh and logout.
 */
package com.q1.sdk.callback;

import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.UserInfo;

/**
 * The app's callback for the SDK's results.
 */
public interface Q1Callback {
    void onAgreePriCallback(boolean isAgree);

    void onLoginCallback(LoginResult result);

    void onPaymentCallback(PaymentResult result);

    void onAuthCallback(AuthResult result);

    void onSwitchAccountCallback();

    void onChangePasswordCallback(LoginResult result);

    void onUpdateTokenCallback(String token, int result);

    void onLogoutCallback();
}
