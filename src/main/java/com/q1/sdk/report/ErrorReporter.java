package com.q1.sdk.report;

import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.network.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a failed server request (its message, code and url without the query) to the log
 * host's error path.
 */
public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(String message, int code, String url) {
        Map<String, Object> params = new HashMap<>();
        params.put(ReportConstants.MSG, message);
        params.put(ReportConstants.CODE, code);
        params.put(ReportConstants.URL, url);
        ReportManager.getInstance().send(ApiUrls.ApiPath.LOG_START, ReportConstants.ERROR_LOG_PATH,
                ReportConstants.REQUEST_ERROR, params);
    }
}
