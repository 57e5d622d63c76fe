package com.q1.sdk.utils;

import android.view.View;

/**
 * Drops a second tap on the same view within half a second.
 */
public class AntiShakeUtils {
    private static final long INTERVAL = 500;
    private static int lastViewId = View.NO_ID;
    private static long lastClickTime;

    public static boolean isInvalidClick(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        boolean invalid = view.getId() == lastViewId && now - lastClickTime < INTERVAL;
        lastViewId = view.getId();
        lastClickTime = now;
        return invalid;
    }
}
