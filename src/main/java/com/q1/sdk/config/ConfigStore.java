/*
 * Holds one eagerly built instance, and init must run before getContext or hasPermissions is used,
 * since the context stays null until then. init also starts SpUtils and ToastUtils with the
 * application context. setActivity alone can later swap the activity that screens attach to. The
 * params are a plain key-value map with a default supplied on lookup.
 */
package com.q1.sdk.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.q1.common.util.SpUtils;
import com.q1.common.util.ToastUtils;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.manager.SdkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide state the SDK is started with: the current activity (dialogs and pages are shown
 * on it), the app context, the game's SdkConfig and named parameters.
 */
public class ConfigStore {
    private static final ConfigStore instance = new ConfigStore();
    private Activity activity;
    private Context context;
    private SdkConfig sdkConfig;
    private boolean directPermissionRequest;
    private final Map<String, Object> params = new HashMap<>();

    public static ConfigStore getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        setActivity(activity);
        // The application context is kept instead of the activity, so it outlives any single
        // activity.
        context = activity.getApplicationContext();
        SpUtils.init(context);
        ToastUtils.init(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public void setSdkConfig(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public boolean isDirectPermissionRequest() {
        return directPermissionRequest;
    }

    public void setDirectPermissionRequest(boolean directPermissionRequest) {
        this.directPermissionRequest = directPermissionRequest;
    }

    /**
     * Returns true only if every listed permission is granted. An empty array gives true, and
     * calling this before init throws on the null context.
     */
    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Which permission is asked for is decided by the router's SD-card request, not by this
     * method.
     */
    public void requestPermission(PermissionCallback callback) {
        SdkManager.getRouter().requestSdCardPermission(callback);
    }

    /**
     * A key stored with null and a key never stored both yield defaultValue, since HashMap.get
     * returns null for either.
     */
    public Object getParam(String key, Object defaultValue) {
        Object value = params.get(key);
        return value == null ? defaultValue : value;
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }
}
