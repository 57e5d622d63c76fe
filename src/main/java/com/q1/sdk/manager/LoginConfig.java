package com.q1.sdk.manager;

/**
 * The app settings the server hands out (GET_APPSETTING): which login ways are on, the checks after
 * a login, and the agreement and service pages. ConfigService is the implementation.
 */
public interface LoginConfig {
    int getDefaultLoginType();

    boolean isNeedAccountLogin();

    boolean isNeedMobileLogin();

    boolean isNeedOneKeyLogin();

    boolean isFallbackMobileLogin();

    boolean isFallbackAccountLogin();

    boolean isPhoneOnly();

    boolean isSwitchAllowed();

    boolean isRandomPasswordEnabled();

    boolean isCloseButtonVisible();

    boolean isProtocolRequired();

    String getCompany();

    boolean isNeedBindPhone();

    int getBindPhoneLoginCount();

    int getSetPasswordType();

    boolean isForceVisitorBindPhone();

    boolean isNeedRealNameAuth();

    boolean isNeedShowAddiction();

    boolean isCouponEnabled();

    String getHelpDesc();

    int getFloatIcon();

    String getServiceUrl();

    String getUserAgreementUrl();

    String getPrivacyPolicyUrl();

    String getCmccAgreementUrl();

    String getCtccAgreementUrl();

    String getCuccAgreementUrl();

    String getBcPrivacyUrl();

    boolean showBcPolicy();

    boolean showChildPolicy();

    String getChannelName();
}
