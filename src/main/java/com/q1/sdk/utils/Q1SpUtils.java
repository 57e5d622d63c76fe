/*
 * Thin getters and setters over SpUtils, each pair sharing one preference key. Reads default to 0
 * for the login type and the counter, and to false for the policy choice.
 */
package com.q1.sdk.utils;

import com.q1.common.util.SpUtils;

/**
 * The SDK's own stored values: the last login type and phone, the agreement choice and the
 * bind-phone prompt counter.
 */
public class Q1SpUtils {
    public static int getLoginType() {
        return SpUtils.getInt("q1_login_type", 0);
    }

    public static void saveLoginType(int loginType) {
        SpUtils.putInt("q1_login_type", loginType);
    }

    /**
     * Returns whatever SpUtils yields for an unset key; no default is given here.
     */
    public static String getPhone() {
        return SpUtils.getString("q1_phone");
    }

    public static void savePhone(String phone) {
        SpUtils.putString("q1_phone", phone);
    }

    public static boolean hasPolicy() {
        return SpUtils.getBoolean("q1_policy", false);
    }

    public static void savePolicy(boolean agreed) {
        SpUtils.putBoolean("q1_policy", agreed);
    }

    public static int getBindPhoneNumber() {
        return SpUtils.getInt("q1_bind_phone_number", 0);
    }

    /**
     * Stores the number exactly as given; this class does not count anything itself.
     */
    public static void saveBindPhoneNumber(int number) {
        SpUtils.putInt("q1_bind_phone_number", number);
    }
}
