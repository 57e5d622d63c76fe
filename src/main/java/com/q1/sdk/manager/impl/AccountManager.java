package com.q1.sdk.manager.impl;

import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.SdkManager;

/**
 * The session as the screens see it: the current account, the session suffix of the account
 * pages, and restarting (signing out to log in again).
 */
public class AccountManager {
    public UserInfo getCurrentAccount() {
        return SdkManager.getAccountRecommender().getUserInfo();
    }

    public void resetAccount() {
        SdkManager.getAccountRecommender().clear();
    }

    public String getUrlSuffix() {
        UserInfo userInfo = getCurrentAccount();
        return userInfo == null ? "" : "?session=" + userInfo.getSession();
    }

    public void restart() {
        SdkManager.getLoginManager().logout();
    }
}
