/*
 * Carries a login from the moment a LoginEntity arrives until sign-out. saveLoginEntity stores the
 * user and tokens and sets the request access token, and login then hands off to the router's
 * visitor or user checks. onLoginComplete sets the flag that OnlineTimeManager reads to tell the
 * first check after a login from a later one, then reports the login and checks red packets.
 * logout undoes the stored state, and onSessionExpired adds a tip and starts signing in again.
 */
package com.q1.sdk.manager.impl;

import com.q1.sdk.R;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.network.ApiUrls;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ReportSpUtils;
import com.q1.sdk.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A login from its screens to its end: keeps the login (user, tokens), runs the router's checks
 * after it, and signs out.
 */
public class LoginManager {
    /**
     * Cleared by every saveLoginEntity and logout. It is set only by onLoginComplete or by a
     * successful token refresh.
     */
    private boolean loginComplete;

    public void showMobileLogin() {
        SdkManager.getRouter().showNumberDialog(Q1SpUtils.getPhone(), 0);
    }

    public void showAccountLogin() {
        SdkManager.getRouter().showAccountLoginDialog();
    }

    public void login(LoginEntity loginEntity, boolean randomAccount) {
        Q1LogUtils.d("login randomAccount:" + randomAccount);
        // Saved before routing, so the checks read the new user and token.
        saveLoginEntity(loginEntity);
        if (loginEntity.getUser() != null && loginEntity.getUser().isVisitor()) {
            SdkManager.getRouter().checkVisitorLogin();
        } else {
            SdkManager.getRouter().checkUserInfo();
        }
    }

    public void saveLoginEntity(LoginEntity loginEntity) {
        // Reset first, so a new login counts as unfinished until it completes.
        loginComplete = false;
        SdkManager.getAccountRecommender().updateLogin(loginEntity);
        AccountApi.setAccessToken(loginEntity.getAccessToken());
        UserInfo userInfo = loginEntity.getUser();
        if (userInfo != null) {
            ReportSpUtils.saveUserId(userInfo.getUserId());
        }
    }

    public UserInfo getUserInfo() {
        return SdkManager.getAccountRecommender().getUserInfo();
    }

    public void updateUserInfo(UserInfo userInfo) {
        SdkManager.getAccountRecommender().updateUser(userInfo);
    }

    public void onLoginComplete() {
        loginComplete = true;
        UserInfo userInfo = getUserInfo();
        // The flag is already set, so a login with no user still counts as complete, but nothing
        // is reported.
        if (userInfo == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userInfo.getUserId());
        params.put("userName", userInfo.getUserName());
        ReportManager.getInstance().reportLog(ApiUrls.ApiPath.LOG_LOGIN, params);
        SdkManager.getRedPacketManager().checkRedPacket();
    }

    public boolean isLoginComplete() {
        return loginComplete;
    }

    public void refreshToken() {
        AccountApi.refreshToken(new InnerCallback<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity result, String message) {
                saveLoginEntity(result);
                // A refreshed session is already past its checks, so it is marked complete right
                // after saveLoginEntity cleared the flag.
                loginComplete = true;
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // On failure the old tokens and the completion flag stay as they were.
                Q1LogUtils.e("refresh token failed:" + message);
            }
        }, false);
    }

    public void logout() {
        loginComplete = false;
        SdkManager.getAccountRecommender().clear();
        AccountApi.setAccessToken(null);
        SdkManager.getRouter().dismissAllDialogs();
        // The game is told last, after the stored login, the token and the screens are gone.
        CallbackManager.getInstance().onLogout();
    }

    public void onSessionExpired() {
        logout();
        Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_session_expired));
        SdkManager.getRouter().checkLoginPermissions();
    }
}
