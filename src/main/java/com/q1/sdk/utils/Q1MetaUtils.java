/*
 * Reads the manifest meta-data through ConfigStore's context on every call, with no caching. A
 * missing bundle or package gives an empty Bundle, so each getter falls back to its default
 * instead of failing.
 */
package com.q1.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.q1.sdk.config.ConfigStore;

/**
 * Values the app declares as meta-data in its manifest.
 */
public class Q1MetaUtils {
    private static Bundle metaData() {
        Context context = ConfigStore.getInstance().getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * A missing key gives an empty string. Values of other types are turned into text, so an
     * integer entry 1001 comes back as "1001".
     */
    public static String getString(String key) {
        Object value = metaData().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Returns -1 when the key is missing or its value does not read as an int; a value of "2" or 2
     * gives 2.
     */
    public static int getEnvironment() {
        Object value = metaData().get("Q1_ENVIRONMENT");
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String hostAppDataSA() {
        return getString("Q1_HOST_APPDATA_SA");
    }

    public static String hostAppDataEA() {
        return getString("Q1_HOST_APPDATA_EA");
    }

    /**
     * Bundle.getBoolean gives false when the key is missing or its value is not a boolean.
     */
    public static boolean isShowPermission() {
        return metaData().getBoolean("Q1_SHOW_PERMISSION", false);
    }

    public static String appId() {
        return getString("Q1_APP_ID");
    }

    public static String pid() {
        return getString("Q1_PID");
    }
}
