/*
 * Forwards events to the ReportManager singleton, and builds the common message-and-code parameter
 * map for reporting results.
 */
package com.q1.sdk.helper;

import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.report.ReportManager;

import java.util.Map;

/**
 * The screens' way to report an event (a ReportConstants name) with its parameters.
 */
public class ReportHelper {

    public static void reportEvent(String event) {
        // With no parameters, the event goes on with a null map.
        reportEvent(event, null);
    }

    public static void reportEvent(String event, Map<String, Object> params) {
        ReportManager.getInstance().reportEvent(event, params);
    }

    /**
     * Each call builds a new map, for example {MSG="timeout", CODE=-1} under the ReportConstants
     * keys.
     */
    public static Map<String, Object> resultParams(String msg, int code) {
        return ReportParamsBuilder.create()
                .put(ReportConstants.MSG, msg)
                .put(ReportConstants.CODE, code)
                .build();
    }
}
