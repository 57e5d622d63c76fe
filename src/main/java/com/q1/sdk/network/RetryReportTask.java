/*
 * A single report POST that the scheduler can hold in a delay queue. It sends its URL and
 * parameters as JSON, and its taskId tells whether it has a row in the report database, with -1
 * meaning none. A new task whose HTTP status is not 200 throws inside sendReport, and run catches
 * that to hand the task to RequestScheduler.scheduleRetry. A stored task that fails just returns,
 * leaving its row for the next database scan.
 */
package com.q1.sdk.network;

import com.q1.common.http.entity.HttpResponse;
import com.q1.common.http.helper.HttpHelper;
import com.q1.common.util.GsonUtils;
import com.q1.sdk.db.ReportDatabase;
import com.q1.sdk.entity.ReportEntity;
import com.q1.sdk.utils.Q1LogUtils;

import java.util.Map;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class RetryReportTask implements Runnable, Delayed {
    /**
     * 到期时间（毫秒）
     */
    private long deadline;
    private String url;
    private Map<String, Object> params;
    /**
     * Stays -1 until saveForRetry inserts a row or setTaskId assigns a stored row's id.
     */
    private int taskId = -1;
    /**
     * The scheduler's retry loop raises this after the delayed send; a value of 1 or more stops
     * further delayed retries.
     */
    private int retryCount = 0;

    public RetryReportTask(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params;
    }


    private void sendReport(String url, Map<String, Object> params) {
        // Read only for the log lines; either key spelling is accepted.
        Object action = params.containsKey("action") ?
                params.get("action") : params.get("Action");
        HttpResponse response = HttpHelper.getInstance().request(url, params, "postJson");
        Q1LogUtils.d("url: " + url);
        Q1LogUtils.d("params: " + GsonUtils.toJson(params));
        Q1LogUtils.d("response: " + response.getBody());
        if (response.getCode() != 200) {
            Q1LogUtils.d("上报失败, " + response.getCode() + " , " + action);
            // Throwing is how a new task tells run that it needs a delayed retry.
            if (taskId == -1) {
                //新任务
                throw new RuntimeException("上报失败");
            }
            return;
        }
        ReportEntity result = GsonUtils.toBean(response.getBody(), ReportEntity.class);
        // Only body code 1 counts as success, and only tasks with a database row delete it. Any
        // other code neither throws nor schedules a retry.
        if (result.getCode() == 1) {
            Q1LogUtils.d("上报成功, " + action);
            if (taskId >= 0) {
                deleteFromDb(taskId);
                Q1LogUtils.d("重试上报成功,taskid = " + taskId);
            }
        } else {
            Q1LogUtils.d("上报失败, " + response.getCode() + " , " + action);
        }
    }

    @Override
    public int compareTo(Delayed o) {
        // The earlier deadline comes first, so take() waits on the task due next.
        return Long.compare(getDelay(TimeUnit.MILLISECONDS), o.getDelay(TimeUnit.MILLISECONDS));
    }

    /**
     * Only new tasks are inserted, and the new row's id becomes the task's; tasks loaded from the
     * database already have a row.
     */
    public void saveForRetry() {
        if (taskId == -1) {
            taskId = ReportDatabase.getInstance().insert(url, GsonUtils.toJson(params), System.currentTimeMillis());
        }
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /**
     * delay is relative, in milliseconds; e.g. 3000 sets the deadline three seconds from now.
     * Until this is called the deadline is 0, so getDelay is negative and the task counts as
     * already due.
     */
    public void setDeadline(long delay) {
        this.deadline = System.currentTimeMillis() + delay;
    }

    public long getDeadline() {
        return deadline;
    }

    public void deleteFromDb(int taskId) {
        ReportDatabase.getInstance().delete(taskId);
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // Positive while the deadline lies ahead, zero or negative once it is due, converted from
        // milliseconds to the requested unit.
        return unit.convert(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        try {
            Q1LogUtils.e("report getRetryCount:" + getRetryCount());
            sendReport(url, params);
        } catch (RuntimeException e) {
            RequestScheduler.getInstance().scheduleRetry(this);
        }
    }
}
