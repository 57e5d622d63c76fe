/*
 * Stores the last reported server and role, the user id, and the six parameters of the
 * image-select page, each under its own preference key. The server id reads as 0 when unset.
 */
package com.q1.sdk.utils;

import com.q1.common.util.SpUtils;

/**
 * Values kept for the red-packet calls: the server, role and user reported last, and the
 * parameters of the image-select page.
 */
public class ReportSpUtils {
    public static void saveRole(int serverId, String roleId) {
        SpUtils.putInt("q1_report_server_id", serverId);
        SpUtils.putString("q1_report_role_id", roleId);
    }

    public static int serverId() {
        return SpUtils.getInt("q1_report_server_id", 0);
    }

    /**
     * Reads the value that saveUserId writes.
     */
    public static String id() {
        return SpUtils.getString("q1_report_user_id");
    }

    public static void saveUserId(String userId) {
        SpUtils.putString("q1_report_user_id", userId);
    }

    /**
     * Every call overwrites all six values, each under its own key.
     */
    public static void saveSelectImageParameter(String oaid, String gid, String no, String role, String roleId, int buyNum) {
        SpUtils.putString("q1_select_image_oaid", oaid);
        SpUtils.putString("q1_select_image_gid", gid);
        SpUtils.putString("q1_select_image_no", no);
        SpUtils.putString("q1_select_image_role", role);
        SpUtils.putString("q1_select_image_role_id", roleId);
        SpUtils.putInt("q1_select_image_buy_num", buyNum);
    }
}
