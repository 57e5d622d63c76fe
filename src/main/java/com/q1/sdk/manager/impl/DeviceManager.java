package com.q1.sdk.manager.impl;

import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1LogUtils;

/**
 * The device's carrier state for one-key (carrier) login. The carrier sign-in service is not part
 * of this build, so one-key login reports itself unsupported here and a login asked of it falls
 * back to the mobile or account screen, as the settings say.
 */
public class DeviceManager {
    public void prepare() {
        Q1LogUtils.d("one-key login: no carrier sign-in service on this device");
    }

    public boolean isSupported() {
        return false;
    }

    public boolean hasDeviceAccount() {
        return isSupported();
    }

    public void login() {
        LoginConfig config = SdkManager.getLoginConfig();
        if (config.isFallbackMobileLogin()) {
            SdkManager.getLoginManager().showMobileLogin();
        } else {
            SdkManager.getLoginManager().showAccountLogin();
        }
    }
}
