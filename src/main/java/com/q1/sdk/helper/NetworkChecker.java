/*
 * Checks connectivity through the system ConnectivityManager, using the context held by
 * ConfigStore, so that store must have a context before this is called. Any offline result also
 * shows a toast, so callers can just return when it is false.
 */
package com.q1.sdk.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.q1.sdk.R;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

/**
 * Whether the device is online; when it is not, the user is told so.
 */
public class NetworkChecker {
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ConfigStore.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager is treated like no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected still counts as offline.
        boolean available = info != null && info.isConnected();
        if (!available) {
            // The toast is shown on every offline call, so checking twice in a row shows it twice.
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_hint_network));
        }
        return available;
    }
}
