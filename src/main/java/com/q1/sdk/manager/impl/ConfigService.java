/*
 * Keeps the server's app settings in one Settings object and answers each LoginConfig question
 * from it. load posts the settings request, and on a success with a body it swaps in the parsed
 * object. On a failure or a null body the defaults stay. done runs on both paths. Reads made
 * before the response arrives see the defaults in Settings. Only getFloatIcon and getChannelName
 * do more than return a field.
 */
package com.q1.sdk.manager.impl;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.network.ApiUrls;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

import java.util.HashMap;

/**
 * The app settings (GET_APPSETTING), fetched when the SDK starts. Until they arrive, account login
 * alone is on and every check after a login is off.
 */
public class ConfigService implements LoginConfig {
    /**
     * On a successful load this is replaced as a whole object, so all its fields come from one
     * response. It starts as the defaults.
     */
    private Settings settings = new Settings();

    public void load(final Runnable done) {
        AccountApi.post(ApiUrls.buildUrl(ApiUrls.ApiPath.GET_APPSETTING), false, new HashMap<>(),
                new InnerCallback<Settings>() {
                    @Override
                    public void onSuccess(Settings result, String message) {
                        // A success without a body keeps the current settings instead of storing
                        // null, which would make every getter throw.
                        if (result != null) {
                            settings = result;
                        }
                        // Runs on success and on failure alike, so whatever waits on the settings
                        // goes on even when the request fails.
                        done.run();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        Q1LogUtils.e("appsetting failed:" + errorCode + " " + message);
                        done.run();
                    }
                });
    }

    @Override
    public int getDefaultLoginType() {
        return settings.defaultLoginType;
    }

    @Override
    public boolean isNeedAccountLogin() {
        return settings.accountLogin;
    }

    @Override
    public boolean isNeedMobileLogin() {
        return settings.mobileLogin;
    }

    @Override
    public boolean isNeedOneKeyLogin() {
        return settings.oneKeyLogin;
    }

    @Override
    public boolean isFallbackMobileLogin() {
        return settings.fallbackMobileLogin;
    }

    @Override
    public boolean isFallbackAccountLogin() {
        return settings.fallbackAccountLogin;
    }

    @Override
    public boolean isPhoneOnly() {
        return settings.phoneOnly;
    }

    @Override
    public boolean isSwitchAllowed() {
        return settings.switchAllowed;
    }

    @Override
    public boolean isRandomPasswordEnabled() {
        return settings.randomPassword;
    }

    @Override
    public boolean isCloseButtonVisible() {
        return settings.closeButton;
    }

    @Override
    public boolean isProtocolRequired() {
        return settings.protocolRequired;
    }

    @Override
    public String getCompany() {
        return settings.company;
    }

    @Override
    public boolean isNeedBindPhone() {
        return settings.needBindPhone;
    }

    @Override
    public int getBindPhoneLoginCount() {
        return settings.bindPhoneLoginCount;
    }

    @Override
    public int getSetPasswordType() {
        return settings.setPasswordType;
    }

    @Override
    public boolean isForceVisitorBindPhone() {
        return settings.forceVisitorBindPhone;
    }

    @Override
    public boolean isNeedRealNameAuth() {
        return settings.realNameAuth;
    }

    @Override
    public boolean isNeedShowAddiction() {
        return settings.showAddiction;
    }

    @Override
    public boolean isCouponEnabled() {
        return settings.coupon;
    }

    @Override
    public String getHelpDesc() {
        return settings.helpDesc;
    }

    @Override
    public int getFloatIcon() {
        // Resolves the server's icon name against this app's mipmap resources, and a null name
        // skips the lookup. getIdentifier returns 0 for an unknown name, which falls back to the
        // bundled icon. For example, the name "abc" with no mipmap called abc gives 0 and then
        // R.mipmap.q1_float_icon.
        int id = settings.floatIcon == null ? 0 : ResUtils.getResources().getIdentifier(settings.floatIcon,
                "mipmap", ResUtils.getPackageName());
        return id != 0 ? id : R.mipmap.q1_float_icon;
    }

    @Override
    public String getServiceUrl() {
        return settings.serviceUrl;
    }

    @Override
    public String getUserAgreementUrl() {
        return settings.userAgreementUrl;
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return settings.privacyPolicyUrl;
    }

    @Override
    public String getCmccAgreementUrl() {
        return settings.cmccAgreementUrl;
    }

    @Override
    public String getCtccAgreementUrl() {
        return settings.ctccAgreementUrl;
    }

    @Override
    public String getCuccAgreementUrl() {
        return settings.cuccAgreementUrl;
    }

    @Override
    public String getBcPrivacyUrl() {
        return settings.bcPrivacyUrl;
    }

    @Override
    public boolean showBcPolicy() {
        return settings.bcPolicy;
    }

    @Override
    public boolean showChildPolicy() {
        return settings.childPolicy;
    }

    @Override
    public String getChannelName() {
        // This is not a server setting. It is read from the app's meta-data through ChannelService
        // on each call.
        return SdkManager.getChannelService().getChannelName();
    }

    /**
     * The field initializers are the settings used before or without a server response: account
     * login on, mobile and one-key login off, fallback to account login, switching allowed, close
     * button shown, protocol required, and every check after a login off.
     */
    static class Settings {
        int defaultLoginType = 2;
        boolean accountLogin = true;
        boolean mobileLogin;
        boolean oneKeyLogin;
        boolean fallbackMobileLogin;
        boolean fallbackAccountLogin = true;
        boolean phoneOnly;
        boolean switchAllowed = true;
        boolean randomPassword;
        boolean closeButton = true;
        boolean protocolRequired = true;
        /**
         * Every String field except floatIcon starts non-null.
         */
        String company = "";
        boolean needBindPhone;
        int bindPhoneLoginCount;
        int setPasswordType = 1;
        boolean forceVisitorBindPhone;
        boolean realNameAuth;
        boolean showAddiction;
        boolean coupon;
        String helpDesc = "";
        /**
         * Starts as null, so getFloatIcon skips the resource lookup and uses the bundled icon.
         */
        String floatIcon;
        String serviceUrl = "";
        String userAgreementUrl = "";
        String privacyPolicyUrl = "";
        String cmccAgreementUrl = "";
        String ctccAgreementUrl = "";
        String cuccAgreementUrl = "";
        String bcPrivacyUrl = "";
        boolean bcPolicy;
        boolean childPolicy;
    }
}
