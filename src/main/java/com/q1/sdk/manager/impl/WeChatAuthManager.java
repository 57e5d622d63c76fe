package com.q1.sdk.manager.impl;

import android.app.Activity;

import com.q1.sdk.callback.InnerCallback;

/**
 * WeChat authorization for binding a withdrawal account. WeChat's sign-in service is not part of
 * this build: this plain stand-in authorizes the signed-in user as "wx_" + user id.
 */
public class WeChatAuthManager {
    public void authorize(Activity activity, InnerCallback<String> callback) {
        AuthAccounts.authorize("wx_", callback);
    }
}
