/*
 * Groups device and app helpers: a device id made once and kept in preferences, other stored
 * values, the app version, tolerant int parsing, permission descriptions, the payment page url and
 * checks for installed payment apps. Several of them read ConfigStore's context or activity and
 * Q1MetaUtils when they are called.
 */
package com.q1.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.PermissionEntity;
import com.q1.sdk.network.ApiUrls;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Device and app helpers.
 */
public class Q1Utils {
    /**
     * The first call with no stored id creates a random UUID and saves it. Later calls, and later
     * runs, then return the same value until preferences are cleared.
     */
    public static String uuid() {
        String uuid = SpUtils.getString("q1_uuid");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SpUtils.putString("q1_uuid", uuid);
        }
        return uuid;
    }

    public static String radid() {
        return SpUtils.getString("q1_radid");
    }

    public static String rsid() {
        return SpUtils.getString("q1_rsid");
    }

    /**
     * A versionName of 1.2.0 gives "v1.2.0", and an unknown package gives an empty string.
     */
    public static String getVersion() {
        Context context = ConfigStore.getInstance().getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return "v" + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Trims, then parses: " 42 " gives 42. "abc", null and text outside the int range, such as
     * "99999999999", all give 0 because their exceptions are caught.
     */
    public static int stringTransitionInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Types 11 to 14 pick the audio, phone state, camera or notification permission, each with its
     * title and description strings. Any other type falls back to the storage permission.
     */
    public static PermissionEntity getPermissionByType(int type) {
        switch (type) {
            case 11:
                return new PermissionEntity(Manifest.permission.RECORD_AUDIO,
                        ResUtils.getString(R.string.q1_permission_audio), ResUtils.getString(R.string.q1_permission_audio_desc));
            case 12:
                return new PermissionEntity(Manifest.permission.READ_PHONE_STATE,
                        ResUtils.getString(R.string.q1_permission_phone), ResUtils.getString(R.string.q1_permission_phone_desc));
            case 13:
                return new PermissionEntity(Manifest.permission.CAMERA,
                        ResUtils.getString(R.string.q1_permission_camera), ResUtils.getString(R.string.q1_permission_camera_desc));
            case 14:
                return new PermissionEntity(Manifest.permission.POST_NOTIFICATIONS,
                        ResUtils.getString(R.string.q1_permission_notification), ResUtils.getString(R.string.q1_permission_notification_desc));
            default:
                return new PermissionEntity(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        ResUtils.getString(R.string.q1_permission_storage), ResUtils.getString(R.string.q1_permission_storage_desc));
        }
    }


    /**
     * LinkedHashMap keeps the parameters in the order they are put, so the query always lists them
     * in this order. Null values become empty. Values are percent-encoded by Uri.encode, but keys
     * are not. A money of 6 adds "money=6".
     */
    public static String generatePaymentUrl(PayParams payParams) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appId", Q1MetaUtils.appId());
        params.put("pid", Q1MetaUtils.pid());
        params.put("serverId", payParams.serverId);
        params.put("roleId", payParams.roleId);
        params.put("userId", payParams.userId);
        params.put("money", payParams.money);
        params.put("currency", payParams.currency);
        params.put("orderItem", payParams.orderItem);
        params.put("orderNo", payParams.orderNo);
        params.put("orderSign", payParams.orderSign);
        params.put("developerPayload", payParams.developerPayload);
        params.put("uuid", uuid());
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Every pair after the first is preceded by an ampersand.
            if (query.length() > 0) {
                query.append('&');
            }
            Object value = entry.getValue();
            query.append(entry.getKey()).append('=').append(Uri.encode(value == null ? "" : String.valueOf(value)));
        }
        return ApiUrls.resolveBaseUrl(ApiUrls.ApiPath.FREE) + "/pay?" + query;
    }

    public static boolean supportWechat() {
        return canOpen("weixin://");
    }

    public static boolean supportAlipay() {
        return canOpen("alipays://");
    }

    /**
     * Returns false when there is no current activity; otherwise it reports whether some installed
     * app can open the link's scheme.
     */
    private static boolean canOpen(String link) {
        Activity activity = ConfigStore.getInstance().getActivity();
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }
}
