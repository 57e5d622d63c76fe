package com.q1.sdk.manager.impl;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.SdkManager;

/**
 * The account the auth stand-ins hand out: a prefix and the signed-in user's id.
 */
class AuthAccounts {
    static void authorize(String prefix, InnerCallback<String> callback) {
        UserInfo userInfo = SdkManager.getAccountRecommender().getUserInfo();
        if (userInfo == null) {
            callback.onFailure(-1, "not signed in");
            return;
        }
        callback.onSuccess(prefix + userInfo.getUserId(), "");
    }
}
