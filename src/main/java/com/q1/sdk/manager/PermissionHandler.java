package com.q1.sdk.manager;

import com.q1.sdk.callback.InnerPermissionCallback;

/**
 * Asks the system for runtime permissions and hands the answer back. PermissionManager is the
 * implementation; MainActivity passes the results in through Q1PlatformSDK.
 */
public interface PermissionHandler {
    boolean hasPermissions(String[] permissions);

    void requestPermissions(String[] permissions, InnerPermissionCallback callback);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
