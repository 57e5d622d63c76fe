/*
 * Tests RetryReportTask against the stub server's report endpoint and ReportDatabase, which holds
 * reports waiting to be resent. failReports(action, 1) makes the server refuse one report for that
 * action. sent counts reports the server accepted for an action, and stored counts database rows
 * with a given id. A new report that fails is retried and leaves no row once accepted. A task
 * bound to a row keeps the row after a failed run and deletes it after an accepted one.
 */
package com.q1.sdk.network;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.db.ReportDatabase;
import com.q1.stub.StubServer;
import com.q1.test.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RetryReportTaskTest {
    private static final String URL = "https://appdata.sdk-vendor.example/api/AppLog/AddAppEventLog";
    private StubServer server;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigStore.getInstance().init(activity);
        server = TestServer.get();
    }

    private static Map<String, Object> params(String action) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        return params;
    }

    private long sent(String action) {
        return server.reports().stream().filter(r -> action.equals(r.get("action"))).count();
    }

    private static long stored(int id) {
        return ReportDatabase.getInstance().queryAll().stream().filter(row -> row.getId() == id).count();
    }

    @Test
    public void aFailedNewReportIsRetriedOnceAndItsSavedRowGoesWhenAccepted() {
        server.failReports("retry_once", 1);
        new RetryReportTask(URL, params("retry_once")).run();
        // The wait polls until the retry has been accepted exactly once and no stored row still
        // holds this action.
        TestServer.await(() -> sent("retry_once") == 1 && ReportDatabase.getInstance().queryAll().stream()
                .noneMatch(row -> row.getParams().contains("retry_once")));
    }

    @Test
    public void aStoredReportDeletesItsRowOnlyWhenAccepted() {
        int row = ReportDatabase.getInstance().insert(URL, "{\"action\":\"stored\"}", System.currentTimeMillis());
        RetryReportTask task = new RetryReportTask(URL, params("stored"));
        // The task id binds the task to the inserted row, so an accepted run deletes that row.
        task.setTaskId(row);

        server.failReports("stored", 1);
        task.run();
        // The first run is refused, so the row stays for a later attempt.
        assertEquals(1, stored(row));

        task.run();
        assertEquals(1, sent("stored"));
        // The second run is accepted once, and its row is gone.
        assertEquals(0, stored(row));
    }
}
