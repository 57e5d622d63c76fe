package com.q1.sdk.entity;

/**
 * The body of a refused request (HTTP status other than 200).
 */
public class ErrorEntity {
    private int errorCode;
    private String message;
    private String data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
