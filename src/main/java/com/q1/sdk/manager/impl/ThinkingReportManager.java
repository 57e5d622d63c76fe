package com.q1.sdk.manager.impl;

import com.q1.sdk.network.RequestScheduler;
import com.q1.sdk.network.RetryReportTask;

import java.util.Map;

/**
 * Sends the SDK's reports: each one becomes a RetryReportTask on RequestScheduler, which posts it
 * and, when a new report fails, keeps it in ReportDatabase for a retry.
 */
public class ThinkingReportManager {

    public void send(String url, Map<String, Object> params) {
        RequestScheduler.getInstance().submit(new RetryReportTask(url, params));
    }
}
