/*
 * Holds the session in memory: updateLogin takes the tokens and, when the login reply has one, the
 * user; updateUser swaps only the user, and clear drops all three. The recommended registration
 * account goes to preferences instead of memory.
 */
package com.q1.sdk.manager.impl;

import com.q1.common.util.SpUtils;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.AccountRecommender;

/**
 * The signed-in user and the tokens of the last login, in memory; and the account the server
 * recommended for registration, kept until it is used.
 */
public class UserManager implements AccountRecommender {
    private UserInfo userInfo;
    private String token;
    private String refreshToken;

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Both tokens are replaced on every call, even by null. The user is replaced only when the
     * reply carries one, so a reply without a user keeps the current user.
     */
    @Override
    public void updateLogin(LoginEntity loginEntity) {
        token = loginEntity.getAccessToken();
        refreshToken = loginEntity.getRefreshToken();
        if (loginEntity.getUser() != null) {
            userInfo = loginEntity.getUser();
        }
    }

    @Override
    public void updateUser(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Writes to preferences rather than to fields, so the account and password outlast clear() and
     * an app restart.
     */
    @Override
    public void saveRecommendedAccount(String account, String password) {
        SpUtils.putString("q1_reg_account", account);
        SpUtils.putString("q1_reg_pass", password);
    }

    /**
     * Clears only the in-memory session and leaves stored preferences as they are.
     */
    @Override
    public void clear() {
        userInfo = null;
        token = null;
        refreshToken = null;
    }
}
