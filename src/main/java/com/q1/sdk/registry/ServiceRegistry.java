/*
 * Holds one shared instance of each SDK manager and service under a fixed string key and hands
 * them out by key. The map is filled once, in a static block, when the class is first used.
 * getService and setService work on that single static map, so every ServiceRegistry object sees
 * the same instances. setService can only replace an existing entry, so a caller can swap an
 * implementation but never add a new key.
 */
package com.q1.sdk.registry;

import com.q1.sdk.manager.impl.AccountManager;
import com.q1.sdk.manager.impl.AlipayAuthManager;
import com.q1.sdk.manager.impl.ChannelService;
import com.q1.sdk.manager.impl.ConfigService;
import com.q1.sdk.manager.impl.DeviceManager;
import com.q1.sdk.manager.impl.FloatBallManager;
import com.q1.sdk.manager.impl.FreeManager;
import com.q1.sdk.manager.impl.MobPushManager;
import com.q1.sdk.manager.impl.OnlineTimeManager;
import com.q1.sdk.manager.impl.PermissionManager;
import com.q1.sdk.manager.impl.PropertiesService;
import com.q1.sdk.manager.impl.RedPacketManager;
import com.q1.sdk.manager.impl.LoginManager;
import com.q1.sdk.manager.impl.ThinkingReportManager;
import com.q1.sdk.manager.impl.UserManager;
import com.q1.sdk.manager.impl.ViewManager;
import com.q1.sdk.manager.impl.WeChatAuthManager;
import com.q1.sdk.service.impl.AccountService;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {


    /**
     * Static, so the instances are shared by all registry objects.
     */
    private static final Map<String, Object> services = new HashMap<>();

    static {
        // Lookups must use these keys exactly as written, including FloatBallManger and
        // RedPackeMangerImpl; any other spelling throws.
        services.put("ChannelService", new ChannelService());
        services.put("UserManager", new UserManager());
        services.put("ViewManager", new ViewManager());
        services.put("DeviceManager", new DeviceManager());
        services.put("PermissionManager", new PermissionManager());
        services.put("ConfigService", new ConfigService());
        services.put("LoginManager", new LoginManager());
        services.put("AccountService", new AccountService());
        services.put("PropertiesService", new PropertiesService());
        services.put("FreeManager", new FreeManager());
        services.put("OnlineTimeManager", new OnlineTimeManager());
        services.put("FloatBallManger", new FloatBallManager());
        services.put("ThinkingReportManager", new ThinkingReportManager());
        services.put("AccountManager", new AccountManager());
        services.put("AlipayAuthManager", new AlipayAuthManager());
        services.put("RedPackeMangerImpl", new RedPacketManager());
        services.put("WeChatAuthManagerImpl", new WeChatAuthManager());
        services.put("MobPushManagerImpl", new MobPushManager());
    }

    public Object getService(String serviceId) {
        // An unknown ID throws IllegalStateException instead of returning null.
        if (services.containsKey(serviceId)) {
            return services.get(serviceId);
        }
        throw new IllegalStateException("Unexpected value: " + serviceId);
    }

    public void setService(String serviceId, Object service) {
        // Replacement only: an unregistered ID throws, so the key set stays the eighteen from the
        // static block.
        if (services != null && services.containsKey(serviceId)) {
            services.put(serviceId, service);
            return;
        }
        throw new IllegalStateException("Unexpected value: " + serviceId);
    }
}
