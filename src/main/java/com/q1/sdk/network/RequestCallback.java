/*
 * Adapts the network layer's DefaultResponseCallback to an SDK InnerCallback, turning server
 * replies and transport failures into onSuccess or onFailure calls with user-facing messages.
 * RequestBuilder collects the URL, the HTTP method name, the parameters, the loading flag and the
 * target callback, and build produces the adapter. On 401 or 403 it refreshes the access token
 * through AccountApi, and on success it replays the same request with the same callback, so that
 * callback receives the replayed request's result instead. onStart and onFinish show and dismiss
 * the router's loading dialog.
 */
package com.q1.sdk.network;

import android.text.TextUtils;
import android.util.Log;

import com.q1.common.util.GsonUtils;
import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultResponseCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.ErrorEntity;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.Response;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.AccountRecommender;
import com.q1.sdk.report.ErrorReporter;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

import java.util.Map;

public class RequestCallback<T> extends DefaultResponseCallback {
    private final String url;
    private final boolean showLoading;
    private final String method;
    private final Map<String, Object> params;
    private final InnerCallback<T> callback;

    public RequestCallback(RequestBuilder<T> builder) {
        this.url = builder.url;
        this.showLoading = builder.showLoading;
        this.method = builder.method;
        this.params = builder.params;
        this.callback = builder.callback;
        // Passes the flag to the parent as well; onStart below reads this class's own copy.
        setShowLoading(showLoading);
    }

    private void refreshSession() {
        final AccountRecommender recommender = SdkManager.getAccountRecommender();
        AccountApi.refreshToken(new InnerCallback<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity data, String message) {
                handleLogin(data, message);
            }

            private void handleLogin(LoginEntity data, String message) {
                recommender.updateLogin(data);
                AccountApi.setAccessToken(data.getAccessToken());
                ReportHelper.reportEvent(ReportConstants.REQUEST_REFRESH_SESSION_SUC, ReportHelper.resultParams(message, 0));
                // The replay needs method to be one of the lowercase names post, get or patch. Any
                // other value ends here without the callback ever being called, and a null method
                // throws NullPointerException.
                if (method.equals("post")) {
                    AccountApi.post(url, showLoading, params, callback);
                } else if (method.equals("get")) {
                    AccountApi.get(url, showLoading, params, callback);
                } else if (method.equals("patch")) {
                    AccountApi.patch(url, showLoading, params, callback);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_REFRESH_SESSION_FAILED, ReportHelper.resultParams(message,
                        errorCode));
                // A failed refresh does not notify the original callback; LoginManager's
                // session-expired handler is called instead.
                SdkManager.getLoginManager().onSessionExpired();
            }
        }, false);
    }

    public void handleResponse(Response<Object> data) {
        Q1LogUtils.d("onSuccess data:" + data);
        // Error code 0 in the body means success. Any other value is forwarded unchanged to
        // onFailure, even though the HTTP call itself succeeded.
        if (data.getErrorCode() == 0) {
            // Hands the raw result and the callback's runtime class to ResponseParser; the
            // unchecked cast to T below relies on what it returns.
            Object result = ResponseParser.getInstance().parse(data.getResult(), callback.getClass());
            String message = data.getMessage();
            try {
                if (data.getData() != null && !data.getData().isEmpty()) {
                    // A data value of -1 is appended to the message after an @@@ separator, e.g.
                    // message ok and data -1 give ok@@@-1. Non-numeric data makes parseInt throw,
                    // which is caught and leaves the message unchanged.
                    if (Integer.parseInt(data.getData()) == -1) {
                        message = message + "@@@" + data.getData();
                    }
                }
            } catch (Exception e) {
                Q1LogUtils.d("parseInt解析date异常" + e.getMessage());
            }
            callback.onSuccess((T) result, message);
        } else {
            callback.onFailure(data.getErrorCode(), data.getMessage());
        }
    }

    @Override
    public void onFailure(int errorCode, Throwable t) {
        Q1LogUtils.d(errorCode + "onFailure:" + t.getMessage());
        String errorStr = "";
        String baseUrl = !TextUtils.isEmpty(url) && url.indexOf("?") == -1 ? url : (!TextUtils.isEmpty(url) ?
                url.substring(0, url.indexOf("?")) : "");
        String message = t.getMessage() == null ? "" : t.getMessage();
        // 403 always triggers a token refresh and replay; the callback is not told anything at
        // this point.
        if (errorCode == 403) {
            refreshSession();
        } else if (errorCode == 401) {
            // A refresh after the refresh endpoint itself returned 401 would start the cycle
            // again, so that URL only reports the error and fails.
            if (url.contains(ApiUrls.buildUrl(ApiUrls.ApiPath.REFRESH_TAKENS))) {
                //刷新token失败，只提示用户
                ErrorReporter.getInstance().report(message, errorCode, baseUrl);
                callback.onFailure(errorCode, message);
            } else {
                //刷新token
                refreshSession();
            }
        } else if (errorCode == 500) {
            String serviceError = ResUtils.getString(R.string.q1_service_err);
            callback.onFailure(errorCode, serviceError);
            ErrorReporter.getInstance().report(serviceError, errorCode, baseUrl);
        } else {
            try {
                // Other codes expect the throwable's message to be the server's JSON error body.
                // If parsing throws, or the next line throws on its result, control moves to the
                // catch below.
                ErrorEntity error = GsonUtils.toBean(message, ErrorEntity.class);
                String msg = error.getMessage();
                try {

                    // Same -1 rule as in handleResponse.
                    if (error.getData() != null && !error.getData().isEmpty()) {
                        if (Integer.parseInt(error.getData()) == -1) {
                            msg = msg + "@@@" + error.getData();
                        }
                    }
                } catch (Exception e) {
                    Q1LogUtils.d("parseInt解析date异常" + e.getMessage());
                }
                callback.onFailure(error.getErrorCode(), msg);
                ErrorReporter.getInstance().report(error.getMessage(), error.getErrorCode(), baseUrl);
            } catch (Exception e) {
                Log.d("onFailure exception:", e.getMessage());
                // Network-type failures are recognised by text in the exception message or by code
                // -10, and get the network hint.
                if (message.contains("UnknownHostException") || message.contains("SocketTimeoutException") || message.contains("timeout") || errorCode == -10) {
                    errorStr = ResUtils.getString(R.string.q1_hint_network);
                } else {
                    Log.d("onFailure exception1:", e.getMessage());
                    // These four endpoints get an empty message instead of the generic failure
                    // text.
                    if (!url.contains(ApiUrls.buildUrl(ApiUrls.ApiPath.GET_APPSETTING)) &&
                            !url.contains(ApiUrls.buildUrl(ApiUrls.ApiPath.ACCOUNT_EXIST)) &&
                            !url.contains(ApiUrls.buildUrl(ApiUrls.ApiPath.ADDICATION)) &&
                            !url.contains(ApiUrls.buildUrl(ApiUrls.ApiPath.REDPACKET_ISEXIST))) {
                        errorStr = ResUtils.getString(R.string.q1_request_fail);
                    }
                }
                ErrorReporter.getInstance().report(errorStr, errorCode, baseUrl);
                // On this path the callback always gets -1, whatever the original code was.
                callback.onFailure(-1, errorStr);
            }
        }
    }

    @Override
    public void onFinish() {
        // Dismisses the dialog even when showLoading was false.
        SdkManager.getRouter().dismissLoadingDialog();
    }

    @Override
    public void onStart() {
        if (showLoading) {
            SdkManager.getRouter().showLoading();
        }
    }

    @Override
    public void onSuccess(Object data) {
        // Raw cast: data must be a Response, or a ClassCastException is thrown.
        handleResponse((Response) data);
    }

    /**
     * The RequestCallback constructor reads these fields directly. showLoading defaults to false
     * and the other fields to null.
     */
    public static class RequestBuilder<T> {
        private String url;
        private boolean showLoading = false;
        private String method;
        private Map<String, Object> params;
        private InnerCallback<T> callback;

        public RequestBuilder<T> setCallback(InnerCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public RequestBuilder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder<T> setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder<T> setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public RequestCallback<T> build() {
            return new RequestCallback<>(this);
        }

        public RequestBuilder<T> setMethod(String method) {
            this.method = method;
            return this;
        }
    }
}
