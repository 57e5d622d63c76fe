package com.q1.sdk.report;

import android.text.TextUtils;

import com.q1.common.util.GsonUtils;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.network.ApiUrls;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Builds each report (action, device uuid, app id, time, the signed-in user and the event's own
 * parameters) and hands it to ThinkingReportManager, which posts it to the log host and keeps it for
 * a retry when it fails. Reporting never throws to the caller; it hands back the report's sending.
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public void report(String action, String jsonParams) {
        Map<String, Object> params = null;
        if (!TextUtils.isEmpty(jsonParams)) {
            try {
                params = GsonUtils.toBean(jsonParams, Map.class);
            } catch (RuntimeException e) {
                Q1LogUtils.e("report params are not a json object: " + jsonParams);
            }
        }
        reportEvent(action, params);
    }

    public Future<?> reportEvent(String action, Map<String, Object> params) {
        return send(ApiUrls.ApiPath.LOG_START, ReportConstants.EVENT_LOG_PATH, action, params);
    }

    public void reportLog(ApiUrls.ApiPath path, Map<String, Object> params) {
        send(path, path.getPath(), path.name().toLowerCase(Locale.ROOT), params);
    }

    Future<?> send(ApiUrls.ApiPath hostPath, String path, String action, Map<String, Object> params) {
        try {
            Map<String, Object> report = new HashMap<>();
            report.put(ReportConstants.UUID, Q1Utils.uuid());
            report.put(ReportConstants.APP_ID, Q1MetaUtils.appId());
            report.put(ReportConstants.TIME, System.currentTimeMillis());
            UserInfo userInfo = SdkManager.getAccountRecommender().getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
                report.put(ReportConstants.USERID, userInfo.getUserId());
            }
            if (params != null) {
                report.putAll(params);
            }
            report.put(ReportConstants.ACTION, action);
            String url = ApiUrls.resolveBaseUrl(hostPath) + path;
            return SdkManager.getThinkingReportManager().send(url, report);
        } catch (RuntimeException e) {
            // The SDK may not be started yet (no context, no settings): the event is dropped.
            Q1LogUtils.e("report " + action + " failed: " + e);
            return null;
        }
    }
}
