package com.q1.sdk.callback;

/**
 * The answer to one permission request, with the permission's display name.
 */
public interface PermissionCallback {
    void onPermissionGranted(String permissionName);

    void onPermissionDenied(String permissionName);

    void onPermissionDeniedPermanently(String permissionName);
}
