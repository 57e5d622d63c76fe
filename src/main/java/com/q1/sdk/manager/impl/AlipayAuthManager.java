package com.q1.sdk.manager.impl;

import android.app.Activity;

import com.q1.sdk.callback.InnerCallback;

/**
 * Alipay authorization for binding a withdrawal account. Alipay's sign-in service is not part of
 * this build: this plain stand-in authorizes the signed-in user as "alipay_" + user id.
 */
public class AlipayAuthManager {
    public void authorize(Activity activity, InnerCallback<String> callback) {
        AuthAccounts.authorize("alipay_", callback);
    }
}
