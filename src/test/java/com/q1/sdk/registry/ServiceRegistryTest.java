/*
 * Checks ServiceRegistry. Unknown ids throw IllegalStateException on both get and set, so
 * setService can only replace ids already known. A replacement is seen at once through SdkManager
 * and through a new registry instance. The finally block puts the original DeviceManager back,
 * because that shared state would otherwise carry into later tests.
 */
package com.q1.sdk.registry;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.manager.impl.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceRegistryTest {
    @Test
    public void unknownIdsThrowAndSetServiceOnlyReplaces() {
        ServiceRegistry registry = new ServiceRegistry();
        assertThrows(IllegalStateException.class, () -> registry.getService("FloatBallManager"));
        assertThrows(IllegalStateException.class, () -> registry.setService("NewService", new Object()));
        assertThrows(IllegalStateException.class, () -> registry.getService("NewService"));

        Object original = registry.getService("DeviceManager");
        DeviceManager replacement = new DeviceManager();
        try {
            registry.setService("DeviceManager", replacement);
            // every instance shares the map, so SdkManager sees the replacement at once
            assertSame(replacement, SdkManager.getDeviceManager());
            // Null is accepted as a replacement for a known id, and a fresh registry then returns
            // null instead of throwing.
            registry.setService("DeviceManager", null);
            assertNull(new ServiceRegistry().getService("DeviceManager"));
        } finally {
            registry.setService("DeviceManager", original);
        }
    }
}
