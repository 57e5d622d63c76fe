/*
 * Sends SDK report requests in the background and retries failed ones, first after a short delay
 * and then from a database-backed backlog. A singleton created at class load starts three endless
 * loops on its own thread pool: one hands submitted tasks to the pool, one waits on a delay queue
 * for retries, and one rescans the report database. A RetryReportTask whose first send fails is
 * placed in the delay queue, saved to the database when due and sent once more. After that its row
 * stays until a send returns body code 1 and deletes it, and the rescan loop resubmits it
 * meanwhile.
 */
package com.q1.sdk.network;

import com.q1.common.util.GsonUtils;
import com.q1.sdk.db.ReportDatabase;
import com.q1.sdk.entity.DBEventEntity;
import com.q1.sdk.utils.Q1LogUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestScheduler {
    /**
     * Pause between database scans in milliseconds, i.e. two minutes.
     */
    private final static long SLEEP_INTERVAL_MS = 120000;
    private static RequestScheduler instance = new RequestScheduler();
    private LinkedBlockingDeque<Runnable> pendingTasks = new LinkedBlockingDeque<>();

    private DelayQueue<RetryReportTask> delayedRetries = new DelayQueue<>();
    private ExecutorService executor;

    private RequestScheduler() {
        // The three loops never return, so each holds one pool thread for good. With zero core
        // threads and a SynchronousQueue, every other execute either reuses an idle thread or
        // starts a new one.
        executor = createExecutor();
        executor.execute(pendingRunner);
        executor.execute(retryRunner);
        executor.execute(dbRunner);
    }

    public static RequestScheduler getInstance() {
        return instance;
    }

    public void scheduleRetry(RetryReportTask task) {
        if(task != null) {
            // Due 3000 ms from now; take() in retryRunner returns the task only after that.
            task.setDeadline(3000);
            delayedRetries.offer(task);
        }
    }

    public void submit(Runnable task) {
        if(task != null) {
            try {
                // The deque has no capacity limit set, which means Integer.MAX_VALUE, so put does
                // not block in practice.
                pendingTasks.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //创建线程池
    public ExecutorService createExecutor() {
        return new ThreadPoolExecutor(
                0,  //corePoolSize  核心线程池大小
                Integer.MAX_VALUE,      //maximumPoolSize  线程池最大容量大小
                60L,    //keepAliveTime   线程池空闲时，线程存活的时间
                TimeUnit.SECONDS,   //TimeUnit   时间单位
                new SynchronousQueue<>()    //workQueue  任务队列
        );
    }

    public Runnable pendingRunner = new Runnable() {
        Runnable currentTask = null;

        @Override
        public void run() {
            while (true) {
                try {
                    // Blocks until a task is submitted, then runs it on a pool thread so that a
                    // slow send does not hold up the queue.
                    currentTask = pendingTasks.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                executor.execute(currentTask);
            }
        }
    };

    public Runnable dbRunner = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try{
                    // Every stored row is submitted on each scan, so a row whose earlier send has
                    // not finished yet, or has failed, is sent again.
                    List<DBEventEntity> events = ReportDatabase.getInstance().queryAll();
                    if(events != null && events.size() > 0) {
                        for (DBEventEntity event : events) {
                            Map<String, Object> params = GsonUtils.toBean(event.getParams(), Map.class);
                            RetryReportTask task = new RetryReportTask(event.getUrl(), params);
                            // Setting the row id marks the task as stored. A failed send then
                            // returns quietly instead of scheduling a delayed retry, and a send
                            // with body code 1 deletes the row.
                            task.setTaskId(event.getId());
                            submit(task);

                            String msg = "线程池添加请求---->>>";
                            msg += " id:" + event.getId();
                            msg += ", url:" + event.getUrl();
                            msg += ", params:" + event.getParams();
                            Q1LogUtils.e(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sleeping after the scan, failed or not, means the first scan runs right at
                // startup, then every 120000 ms (2 minutes).
                try {
                    Thread.sleep(SLEEP_INTERVAL_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    public Runnable retryRunner = new Runnable() {
        RetryReportTask currentRetry = null;

        @Override
        public void run() {
            while (true) {
                try {
                    currentRetry = delayedRetries.take();
                    // The count check limits each task to one delayed retry. Saving before execute
                    // gives the task a row id, so a second failure leaves the row for dbRunner
                    // instead of re-entering this queue.
                    if (currentRetry.getRetryCount() < 1) {
                        currentRetry.saveForRetry();
                        executor.execute(currentRetry);
                        currentRetry.setRetryCount(currentRetry.getRetryCount() + 1);
                        Q1LogUtils.e("=========>" + currentRetry.getRetryCount() + " " + System.currentTimeMillis());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


}
