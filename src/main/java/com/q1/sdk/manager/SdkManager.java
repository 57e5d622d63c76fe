/*
 * Acts as the static lookup point for the SDK's services. Each getter fetches one object from a
 * single shared ServiceRegistry by its string key and casts it to the type callers expect. The
 * getters share no state beyond the registry. A key whose registered object has another type fails
 * at the cast with ClassCastException.
 */
package com.q1.sdk.manager;

import com.q1.sdk.manager.impl.AccountManager;
import com.q1.sdk.manager.impl.AlipayAuthManager;
import com.q1.sdk.manager.impl.ChannelService;
import com.q1.sdk.manager.impl.DeviceManager;
import com.q1.sdk.manager.impl.FloatBallManager;
import com.q1.sdk.manager.impl.FreeManager;
import com.q1.sdk.manager.impl.LoginManager;
import com.q1.sdk.manager.impl.MobPushManager;
import com.q1.sdk.manager.impl.OnlineTimeManager;
import com.q1.sdk.manager.impl.PropertiesService;
import com.q1.sdk.manager.impl.RedPacketManager;
import com.q1.sdk.manager.impl.ThinkingReportManager;
import com.q1.sdk.manager.impl.WeChatAuthManager;
import com.q1.sdk.registry.ServiceRegistry;
import com.q1.sdk.service.AccountStore;

/**
 * Hands out the service objects ServiceRegistry creates, each by its registry key, so a
 * replacement set through setService is what the next call returns.
 */
public class SdkManager {
    /**
     * Every getter reads this one registry, which is created when the class loads.
     */
    private static final ServiceRegistry registry = new ServiceRegistry();

    public static AccountRetrieveRouter getRouter() {
        // Each key must match the registry's name exactly as written here, including
        // "FloatBallManger" and "RedPackeMangerImpl" below. A changed key no longer finds its
        // service.
        return (AccountRetrieveRouter) registry.getService("ViewManager");
    }

    public static LoginConfig getLoginConfig() {
        return (LoginConfig) registry.getService("ConfigService");
    }

    public static AccountRecommender getAccountRecommender() {
        return (AccountRecommender) registry.getService("UserManager");
    }

    public static AccountStore getAccountStore() {
        return (AccountStore) registry.getService("AccountService");
    }

    public static PermissionHandler getPermissionHandler() {
        return (PermissionHandler) registry.getService("PermissionManager");
    }

    public static LoginManager getLoginManager() {
        return (LoginManager) registry.getService("LoginManager");
    }

    public static DeviceManager getDeviceManager() {
        return (DeviceManager) registry.getService("DeviceManager");
    }

    /**
     * Returns the DeviceManager lookup itself, so one-key login and the device's carrier state
     * share one object.
     */
    public static DeviceManager getOneKeyLoginManager() {
        return getDeviceManager();
    }

    /**
     * Returns AccountManager, which reads the current user and clears it through
     * getAccountRecommender.
     */
    public static AccountManager getSession() {
        return (AccountManager) registry.getService("AccountManager");
    }

    public static PropertiesService getSettingsManager() {
        return (PropertiesService) registry.getService("PropertiesService");
    }

    public static FloatBallManager getFloatViewManager() {
        return (FloatBallManager) registry.getService("FloatBallManger");
    }

    /**
     * Returns FreeManager, which starts the game's payments.
     */
    public static FreeManager getPayController() {
        return (FreeManager) registry.getService("FreeManager");
    }

    /**
     * Returns OnlineTimeManager, which runs the anti-addiction check.
     */
    public static OnlineTimeManager getAddictionManager() {
        return (OnlineTimeManager) registry.getService("OnlineTimeManager");
    }

    public static ChannelService getChannelService() {
        return (ChannelService) registry.getService("ChannelService");
    }

    public static RedPacketManager getRedPacketManager() {
        return (RedPacketManager) registry.getService("RedPackeMangerImpl");
    }

    public static WeChatAuthManager getWeChatAuthManager() {
        return (WeChatAuthManager) registry.getService("WeChatAuthManagerImpl");
    }

    public static AlipayAuthManager getAlipayAuthManager() {
        return (AlipayAuthManager) registry.getService("AlipayAuthManager");
    }

    public static MobPushManager getPushManager() {
        return (MobPushManager) registry.getService("MobPushManagerImpl");
    }

    public static ThinkingReportManager getThinkingReportManager() {
        return (ThinkingReportManager) registry.getService("ThinkingReportManager");
    }
}
