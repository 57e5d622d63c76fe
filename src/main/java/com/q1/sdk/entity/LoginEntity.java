package com.q1.sdk.entity;

/**
 * A login reply: the tokens for later requests and the user.
 */
public class LoginEntity {
    private String accessToken;
    private String refreshToken;
    private UserInfo user;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public UserInfo getUser() {
        return user;
    }
}
