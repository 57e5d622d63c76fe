/*
 * Repeats the addiction request on the main thread at a fixed interval. schedule starts the loop,
 * each run queues the next, and cancel or reset stops it. The switched flag is kept beside the
 * loop and is cleared by reset.
 */
package com.q1.sdk.helper;

import android.os.Handler;
import android.os.Looper;

import com.q1.sdk.manager.SdkManager;

/**
 * The minor's anti-addiction re-check: once scheduled, the addiction state is asked for again at
 * that interval until cancelled. Also remembers whether the user switched accounts.
 */
public class SwitchHelper {
    /**
     * One instance for the process, so every caller shares the same loop.
     */
    private static final SwitchHelper instance = new SwitchHelper();
    /**
     * Main looper, so each re-check starts on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval;
    private boolean switched;
    /**
     * Each run queues itself again with the current interval, so the loop lasts until its
     * callbacks are removed.
     */
    private final Runnable recheck = new Runnable() {
        @Override
        public void run() {
            SdkManager.getAddictionManager().requestAddiction();
            handler.postDelayed(this, interval);
        }
    };

    public static SwitchHelper getInstance() {
        return instance;
    }

    /**
     * Cancels first, so only one loop is ever queued; scheduling again with 60000 ms restarts the
     * wait at a full minute.
     */
    public void schedule(long intervalMillis) {
        cancel();
        interval = intervalMillis;
        handler.postDelayed(recheck, intervalMillis);
    }

    public boolean isScheduled() {
        // True while a run is queued, which covers the whole time from schedule until cancel.
        return handler.hasCallbacks(recheck);
    }

    public void cancel() {
        handler.removeCallbacks(recheck);
    }

    /**
     * Stops the loop and also clears the switched flag.
     */
    public void reset() {
        cancel();
        clearSwitchState();
    }

    public void markSwitched() {
        switched = true;
    }

    public void clearSwitchState() {
        switched = false;
    }
}
