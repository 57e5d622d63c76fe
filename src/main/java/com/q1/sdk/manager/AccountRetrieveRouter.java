/*
 * Declares the screen-routing contract that the managers reach through SdkManager.getRouter(). In
 * the shown callers it opens the login screens, runs the checks that follow a saved login, shows
 * the anti-addiction notices, starts payment and closes every screen on sign-out. Callers depend
 * on call order: the login checks run only after LoginManager.saveLoginEntity has stored the new
 * user and token.
 */
package com.q1.sdk.manager;

import android.app.Activity;
import android.app.Dialog;

import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.entity.AddictionEntity;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.RandomRegisterEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.entity.redpacket.WalletWayEntity;

/**
 * The SDK's screen router: every screen, the login chain after a login, the permission requests
 * and the dialog stack. ViewManager is the implementation the registry creates.
 */
public interface AccountRetrieveRouter {
    void hideUserCenter();

    void showExitDialog();

    void showConfirmDialog();

    void dismissLoadingDialog();

    void showNoticeDialog();

    void showAccountSwitchDialog();

    /**
     * LoginManager.showAccountLogin opens this. DeviceManager.login also reaches it when the
     * settings have the mobile fallback turned off.
     */
    void showAccountLoginDialog();

    void showBindPhoneDialog();

    void showRetrieveAccountWayDialog();

    void showEncounterProblemDialog();

    void showFindAccountByPhoneDialog();

    void showIdCardQueryDialog();

    /**
     * LoginManager.logout calls this after it clears the stored login and the access token, and
     * before CallbackManager.onLogout. No screen stays open over a signed-out session, and the
     * game hears of the logout last.
     */
    void dismissAllDialogs();

    void showPage(int pageType);

    void showAgreement(int type, int pageType);

    void showWalletWay(int type, WalletWayEntity walletWayEntity);

    void showPrivacyPolicyWebDialog(Activity activity, PrivacyPolicyCallback privacyPolicyCallback);

    void requestSdCardPermission(PermissionCallback permissionCallback);

    void showPrivacyPolicyDialog(PrivacyPolicyCallback privacyPolicyCallback);

    /**
     * OnlineTimeManager opens this only when the entity reports a limit and the login is not yet
     * complete. In that branch it sends no welcome callback itself.
     */
    void showAddictionDialog(AddictionEntity addictionEntity);

    void showLoginDialog(JumpBuilder jumpBuilder);

    void showPayDialog(PayParams params);

    void showRegisterSuccess(RandomRegisterEntity randomRegisterEntity);

    /**
     * OnlineTimeManager passes the recommender's current user here when a first addiction check
     * succeeds without a limit or fails, and only while the login is not yet complete.
     */
    void showWelcomeAndCallback(UserInfo userInfo);

    void dismissAllPopups();

    void showPopupPage(int pageType);

    void showPhoneDialog(String phone);

    /**
     * LoginManager.showMobileLogin passes the phone stored in Q1SpUtils and state 0.
     */
    void showNumberDialog(String phone, int state);

    void showResetPwdDialog(String account, String code);

    void showStringIntDialog(String account, String code, int type);

    void showImageSelectDialog(String oaid, String gid, String no, String role, String roleId, int buyNum, Activity activity);

    void showSwitchDialog(boolean isOpenDG, int type);

    void dismissTopDialog();

    /**
     * Takes a screen that closed itself off the stack; the screens under it keep their order.
     */
    void removeDialog(Dialog dialog);

    void checkLoginType(int loginTypeTag);

    void requestRecordAudioPermission(PermissionCallback permissionCallback);

    void showProtocolDialog(PrivacyPolicyCallback privacyPolicyCallback);

    void showAccountSwitch(JumpBuilder jumpBuilder);

    /**
     * FreeManager.pay reaches this only with non-null params, after CallbackManager.startPayment
     * has already run.
     */
    void openCouponPay(PayParams payParams);

    void showPhoneBindDialog(String phone);

    void showTipDialog();

    void showCodePage(int type);

    void requestPhoneStatePermission(PermissionCallback permissionCallback);

    void showPrivacyDialog(PrivacyPolicyCallback privacyPolicyCallback);

    void showChangePwdWithOldPwdDialog(JumpBuilder jumpBuilder);

    void showSetAccountDialog(String phone);

    void dismissTipDialog();

    void showVerifyPage(int type);

    void requestCameraPermission(PermissionCallback permissionCallback);

    void showChangeBindPhoneDialog(JumpBuilder jumpBuilder);

    void showPasswordDialog(String current);

    void requestNotificationPermission(PermissionCallback permissionCallback);

    void showSetPasswordCodeDialog(JumpBuilder jumpBuilder);

    /**
     * Takes the addiction entity's content text. OnlineTimeManager shows it on every successful
     * check except a limited minor before the login completes.
     */
    void showAddictionWelcome(String content);

    /**
     * LoginManager.onSessionExpired calls this after logout and the expiry tip, so signing in
     * starts over.
     */
    void checkLoginPermissions();

    void showPageWithType(int type);

    void showSetPasswordByPhoneDialog(JumpBuilder jumpBuilder);

    void showAgreementPage();

    void routeByUserState(JumpBuilder jumpBuilder);

    /**
     * LoginManager.login picks this when the saved user is a visitor and checkUserInfo otherwise.
     * Both run after saveLoginEntity, so the recommender and the access token already hold the new
     * login.
     */
    void checkVisitorLogin();

    void showQueryAccountResult(JumpBuilder jumpBuilder);

    void checkUserInfo();

    void showResetPasswordDialog(JumpBuilder jumpBuilder);

    void checkAuthAndAddiction();

    void showResetPwdCaptchaDialog(JumpBuilder jumpBuilder);

    void checkAddictionLimit();

    void showOneKeyLogin();

    void showRedPacketEntry();

    void showSetPasswordDialog();

    void showServiceDialog();

    void showSecurityDialog();

    void showVisitorDialog();

    void showUserCenter();

    void showTermsServiceDialog();

    void showSettingDialog();

    void showSelectAccountDialog();

    void showWalletDetailsDialog();

    void showRedPacketRuleDialog();

    void showWithdrawRecordDialog();

    void showAntiFraudDialog();

    void showCancelAccountDialog();

    void showSetPwdDialog(JumpBuilder jumpBuilder);

    void reset();

    void showLoading();

    void showTip(String message);
}
