/*
 * Remembers one view and the uptime of its last tap, and each call updates both. The view is held
 * weakly so it can still be freed.
 */
package com.q1.sdk.utils;

import android.os.SystemClock;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Drops a second tap on the same view within half a second.
 */
public class AntiShakeUtils {
    private static final long INTERVAL = 500;
    private static WeakReference<View> lastView = new WeakReference<>(null);
    private static long lastClickTime;

    /**
     * With taps at 0, 400 and 800 ms on one view, the last two are dropped, because each tap is
     * compared with the tap just before it.
     */
    public static boolean isInvalidClick(View view) {
        long now = SystemClock.uptimeMillis();
        boolean invalid = lastView.get() == view && now - lastClickTime < INTERVAL;
        lastView = new WeakReference<>(view);
        lastClickTime = now;
        return invalid;
    }
}
