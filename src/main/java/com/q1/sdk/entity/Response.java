package com.q1.sdk.entity;

/**
 * The body of every SDK server reply: errorCode 0 is success; result holds the payload.
 */
public class Response<T> {
    private int errorCode;
    private String message;
    private T result;
    private String data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Response{errorCode=" + errorCode + ", message=" + message + ", result=" + result + "}";
    }
}
