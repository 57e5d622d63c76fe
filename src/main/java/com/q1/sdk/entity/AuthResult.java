package com.q1.sdk.entity;

/**
 * What the app's onAuthCallback receives after real-name verification: 0 verified.
 */
public class AuthResult {
    private int result;
    private String message;

    public AuthResult(int result, String message) {
        this.result = result;
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
