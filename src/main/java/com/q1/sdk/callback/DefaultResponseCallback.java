package com.q1.sdk.callback;

/**
 * Transport-level callback of one request, all on the main thread: onStart, then onSuccess with
 * the parsed Response or onFailure with the HTTP status (-10 when no connection was made) and the
 * reply body (or the exception text) as the Throwable's message, then onFinish.
 */
public abstract class DefaultResponseCallback {
    private boolean showLoading;

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public abstract void onStart();

    public abstract void onSuccess(Object data);

    public abstract void onFailure(int errorCode, Throwable t);

    public abstract void onFinish();
}
