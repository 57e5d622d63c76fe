package com.q1.sdk.entity;

/**
 * What the app's onLoginCallback receives: 0 signed in, 1000 closed by the user, else failed.
 */
public class LoginResult {
    private int result;
    private UserInfo userInfo;
    private String message;

    public LoginResult(int result, UserInfo userInfo, String message) {
        this.result = result;
        this.userInfo = userInfo;
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getMessage() {
        return message;
    }
}
