package com.bravaTor;

import android.app.Activity;

import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.callback.Q1Callback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.PayParams;

/**
 * The game's side of the SDK: the calls MainActivity and LauncherActivity make, turned into
 * Q1PlatformSDK calls.
 */
public class Q1SdkHelper {
    public static void init(Activity activity, Q1Callback callback) {
        Q1PlatformSDK.init(activity, callback);
    }

    public static void setActivity(Activity activity) {
        Q1PlatformSDK.setActivity(activity);
    }

    public static void setCallBack(Q1Callback callback) {
        Q1PlatformSDK.setCallback(callback);
    }

    public static void login() {
        Q1PlatformSDK.login();
    }

    public static void logout() {
        Q1PlatformSDK.logout();
    }

    public static void pay(int serverId, String userId, String roleId, String orderId, String money, String orderItem,
                           String orderSign, String currency) {
        PayParams params = new PayParams();
        params.serverId = serverId;
        params.userId = userId;
        params.roleId = roleId;
        params.orderNo = orderId;
        params.money = money;
        params.orderItem = orderItem;
        params.orderSign = orderSign;
        params.currency = currency;
        Q1PlatformSDK.pay(params);
    }

    private static EventParams role(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        return new EventParams.Builder().serverId(serverId).userId(userId).roleId(roleId).roleName(roleName)
                .roleLevel(roleLevel).build();
    }

    public static void trackRoleLogin(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        Q1PlatformSDK.trackRoleLogin(role(serverId, userId, roleId, roleName, roleLevel));
    }

    public static void trackLevelUp(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        Q1PlatformSDK.trackLevelUp(role(serverId, userId, roleId, roleName, roleLevel));
    }

    public static void trackCreateRole(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        Q1PlatformSDK.trackCreateRole(role(serverId, userId, roleId, roleName, roleLevel));
    }

    public static void trackSelectServer(int serverId, String userId) {
        Q1PlatformSDK.trackEvent(ReportConstants.SELECT_SERVER, "serverId", serverId, "userId", userId);
    }

    public static void trackSdkLogin(String userId) {
        Q1PlatformSDK.trackEvent(ReportConstants.SDK_LOGIN, "userId", userId);
    }

    public static void trackSdkLoginError(String message) {
        Q1PlatformSDK.trackEvent(ReportConstants.SDK_LOGIN_ERROR, "msg", message);
    }

    public static void trackUserLogin(String userId) {
        Q1PlatformSDK.trackEvent(ReportConstants.USER_LOGIN, "userId", userId);
    }

    public static void trackUserLoginError(String userId, String message) {
        Q1PlatformSDK.trackEvent(ReportConstants.USER_LOGIN_ERROR, "userId", userId, "msg", message);
    }
}
