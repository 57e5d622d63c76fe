/*
 * Turns a permission request into one callback. Permissions that are already held are answered at
 * once with the full list. Otherwise the request gets a fresh code, and its callback and the asked
 * array wait in two parallel maps until the activity reports back. The result is matched by code,
 * and both entries are removed before anything else runs, so each callback fires at most once.
 */
package com.q1.sdk.manager.impl;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.manager.PermissionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks the system for permissions on the current activity. The activity hands the answer back
 * (MainActivity.onRequestPermissionsResult -> Q1PlatformSDK); all granted goes to
 * onPermissionGranted, else a denial the system will not ask again goes to
 * onPermissionDeniedPermanently, else (an interrupted request too) onPermissionDenied.
 */
public class PermissionManager implements PermissionHandler {
    /**
     * Request codes count up from here, one for each request that reaches the system.
     */
    private static final int FIRST_REQUEST_CODE = 7100;
    private final SparseArray<InnerPermissionCallback> pending = new SparseArray<>();
    private final SparseArray<String[]> asked = new SparseArray<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    @Override
    public boolean hasPermissions(String[] permissions) {
        return ConfigStore.getInstance().hasPermissions(permissions);
    }

    @Override
    public void requestPermissions(String[] permissions, InnerPermissionCallback callback) {
        // Nothing is stored in this case, so the callback is answered synchronously before
        // requestPermissions returns.
        if (hasPermissions(permissions)) {
            List<String> granted = new ArrayList<>();
            for (String permission : permissions) {
                granted.add(permission);
            }
            callback.onPermissionGranted(granted);
            return;
        }
        // Each request gets its own code, so two requests in flight keep separate callbacks.
        int requestCode = nextRequestCode++;
        pending.put(requestCode, callback);
        asked.put(requestCode, permissions);
        ConfigStore.getInstance().getActivity().requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        InnerPermissionCallback callback = pending.get(requestCode);
        // An unknown or already answered code is ignored.
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        String[] askedFor = asked.get(requestCode);
        asked.remove(requestCode);
        if (permissions.length == 0) {
            // an interrupted request is answered with empty arrays: nothing asked was granted
            callback.onPermissionDenied(Arrays.asList(askedFor));
            return;
        }
        Activity activity = ConfigStore.getInstance().getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean permanently = false;
        for (int i = 0; i < permissions.length; i++) {
            // A result missing from grantResults counts as denied. For example, permissions {A, B}
            // with grantResults {GRANTED} grant A and deny B.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // A single denied permission for which the rationale check returns false makes the
                // whole result permanent.
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    permanently = true;
                }
            }
        }
        // Denials take precedence, so a mixed result reports only the denied permissions and not
        // the granted ones.
        if (denied.isEmpty()) {
            callback.onPermissionGranted(granted);
        } else if (permanently) {
            callback.onPermissionDeniedPermanently(denied);
        } else {
            callback.onPermissionDenied(denied);
        }
    }
}
