package com.q1.sdk.callback;

import android.os.Handler;
import android.os.Looper;

import com.q1.sdk.bo.FreeBo;
import com.q1.sdk.entity.AuthResult;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.entity.PaymentResult;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.free.CouponPayActivity;
import com.q1.sdk.utils.Q1LogUtils;

/**
 * Holds the app's Q1Callback and delivers each SDK result to it on the main thread.
 */
public class CallbackManager {
    private static final CallbackManager instance = new CallbackManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Q1Callback callback = new DefaultCallback();
    private boolean paymentPending;

    public static CallbackManager getInstance() {
        return instance;
    }

    public void setCallback(Q1Callback callback) {
        this.callback = callback == null ? new DefaultCallback() : callback;
    }

    private void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void onAgreePrivacy(final boolean isAgree) {
        post(() -> callback.onAgreePriCallback(isAgree));
    }

    public void onLoginResult(final int result, final UserInfo userInfo, final String message) {
        post(() -> callback.onLoginCallback(new LoginResult(result, userInfo, message)));
    }

    public void onChangPasswordLoginResult(final int result, final UserInfo userInfo, final String message) {
        post(() -> callback.onChangePasswordCallback(new LoginResult(result, userInfo, message)));
    }

    public void onPaymentResult(final int result, final String message) {
        post(() -> callback.onPaymentCallback(new PaymentResult(result, message)));
    }

    public synchronized void startPayment() {
        paymentPending = true;
    }

    public synchronized void dispatchFreeResult(int code, String msg) {
        if (!paymentPending) {
            Q1LogUtils.d("payment result after the first ignored: " + code + ", " + msg);
            return;
        }
        paymentPending = false;
        post(CouponPayActivity::finishActivity);
        onPaymentResult(code, msg);
    }

    public void onFreeResult(FreeBo bo) {
        dispatchFreeResult(bo.code, bo.message);
    }

    public void onAuthResult(final int result, final String message) {
        post(() -> callback.onAuthCallback(new AuthResult(result, message)));
    }

    public void onSwitchAccountCallback() {
        post(() -> callback.onSwitchAccountCallback());
    }

    public void onUpdateTokenResult(final String token, final int result) {
        post(() -> callback.onUpdateTokenCallback(token, result));
    }

    public void onLogout() {
        post(() -> callback.onLogoutCallback());
    }
}
