package com.q1.sdk.callback;

/**
 * The SDK's own request callback. T is the type the reply's result is parsed into (see
 * ResponseParser); message is the server's message.
 */
public interface InnerCallback<T> {
    void onSuccess(T result, String message);

    void onFailure(int errorCode, String message);
}
