package com.q1.sdk.manager.impl;

import com.q1.sdk.network.RequestScheduler;
import com.q1.sdk.network.RetryReportTask;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Sends the SDK's reports: each one becomes a RetryReportTask on RequestScheduler, which posts it
 * and, when a new report fails, keeps it in ReportDatabase for a retry.
 */
public class ThinkingReportManager {

    public Future<?> send(String url, Map<String, Object> params) {
        FutureTask<Void> task = new FutureTask<>(new RetryReportTask(url, params), null);
        RequestScheduler.getInstance().submit(task);
        return task;
    }
}
