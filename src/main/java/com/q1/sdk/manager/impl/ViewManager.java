/*
 * Decides which SDK screen is shown and walks a signed-in user through the checks that follow a
 * login. Most show methods build one dialog and pass it to pushDialog. On the UI thread,
 * pushDialog hides the dialog on top of a stack, pushes the new one and shows it, so
 * dismissTopDialog can pop back to the one beneath and dismissAllDialogs can empty the stack.
 * Popups have their own stack, while the tip dialog, the loading dialog and the user-center
 * fragment are held apart from both stacks. Before a login, checkLoginPermissions asks for storage
 * and phone-state permission and then calls dispatchLogin, which picks the login screen. After a
 * login, checkUserInfo or checkVisitorLogin leads through checkBindPhone, checkPasswordThenRoute
 * and checkAuthAndAddiction to checkAddictionLimit, and each step may stop at a dialog instead of
 * going on. Permission requests either answer at once, ask the system directly, or push a
 * PermissionRequestDialog.
 */
package com.q1.sdk.manager.impl;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import com.q1.common.util.GsonUtils;
import com.q1.common.util.SpUtils;
import com.q1.common.util.ToastUtils;
import com.q1.sdk.R;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.AddictionEntity;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.PermissionEntity;
import com.q1.sdk.entity.RandomRegisterEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.entity.redpacket.WalletWayEntity;
import com.q1.sdk.free.CouponPayActivity;
import com.q1.sdk.dialog.LoginDialog;
import com.q1.sdk.dialog.PrivacyPolicyDialog;
import com.q1.sdk.dialog.PrivacyPolicyWebDialog;
import com.q1.sdk.dialog.AntiFraudDialog;
import com.q1.sdk.dialog.BaseDialog;
import com.q1.sdk.dialog.AccountLoginDialog;
import com.q1.sdk.dialog.WalletDetailsDialog;
import com.q1.sdk.dialog.PasswordDialog;
import com.q1.sdk.dialog.RedPacketRuleDialog;
import com.q1.sdk.dialog.WithdrawRecordDialog;
import com.q1.sdk.dialog.WithdrawDialog;
import com.q1.sdk.dialog.RegisterSuccessDialog;
import com.q1.sdk.dialog.ResetPwdDialog;
import com.q1.sdk.dialog.RetrievePwdDialog;
import com.q1.sdk.dialog.SecurityUpgradeDialog;
import com.q1.sdk.dialog.SetAccountDialog;
import com.q1.sdk.dialog.SetPasswordDialog;
import com.q1.sdk.dialog.SelectAccountDialog;
import com.q1.sdk.dialog.SettingDialog;
import com.q1.sdk.dialog.TermsServiceDialog;
import com.q1.sdk.dialog.PhoneBindDialog;
import com.q1.sdk.dialog.VisitorDialog;
import com.q1.sdk.dialog.CodeDialog;
import com.q1.sdk.dialog.SwitchDialog;
import com.q1.sdk.dialog.AddictionWelcomeDialog;
import com.q1.sdk.dialog.ExitDialog;
import com.q1.sdk.dialog.PermissionRequestDialog;
import com.q1.sdk.dialog.ProtocolDialog;
import com.q1.sdk.dialog.CancelAccountDialog;
import com.q1.sdk.dialog.ExtraDialog;
import com.q1.sdk.dialog.VerifyDialog;
import com.q1.sdk.dialog.StringIntDialog;
import com.q1.sdk.dialog.NumberDialog;
import com.q1.sdk.dialog.PageDialog;
import com.q1.sdk.dialog.PrivacyDialog;
import com.q1.sdk.dialog.SecurityDialog;
import com.q1.sdk.dialog.PayDialog;
import com.q1.sdk.dialog.ConfirmDialog;
import com.q1.sdk.dialog.LoadingDialog;
import com.q1.sdk.dialog.TipDialog;
import com.q1.sdk.dialog.NoticeDialog;
import com.q1.sdk.dialog.ServiceDialog;
import com.q1.sdk.dialog.AccountSwitchDialog;
import com.q1.sdk.dialog.ResultDialog;
import com.q1.sdk.dialog.PopupDialog;
import com.q1.sdk.dialog.account.EncounterProblemDialog;
import com.q1.sdk.dialog.account.ResetPasswordDialog;
import com.q1.sdk.dialog.account.FindAccountByPhoneDialog;
import com.q1.sdk.dialog.account.QueryAccountResultDialog;
import com.q1.sdk.dialog.account.IdCardQueryDialog;
import com.q1.sdk.dialog.account.ResetPwdCaptchaDialog;
import com.q1.sdk.dialog.account.RetrieveAccountWayDialog;
import com.q1.sdk.dialog.security.BindPhoneDialog;
import com.q1.sdk.dialog.security.SetPasswordCodeDialog;
import com.q1.sdk.dialog.security.ChangePwdWithOldPwdDialog;
import com.q1.sdk.dialog.security.SetPasswordByPhoneDialog;
import com.q1.sdk.dialog.security.ChangeBindPhoneDialog;
import com.q1.sdk.dialog.security.ChangePwdDialog;
import com.q1.sdk.dialog.usercenter.UserCenterFragment;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.helper.SwitchHelper;
import com.q1.sdk.manager.AccountRecommender;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.manager.PermissionHandler;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ReportSpUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.webview.WebActivity;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.Callable;

/**
 * The SDK's screen router: it shows and stacks the dialogs and runs the checks after a login.
 */
public class ViewManager implements AccountRetrieveRouter {

    public static final String TAG = "ViewManager";

    /**
     * Dialogs opened through pushDialog, with the one in view on top and the earlier ones
     * dismissed but kept. It is changed only inside tasks run on Task.UI_THREAD_EXECUTOR (push,
     * pop, remove and clear), so changes never race each other off the UI thread.
     */
    private final Stack<Dialog> dialogStack = new Stack<>();
    /**
     * Kept apart from dialogStack, so dismissAllDialogs leaves popups open and dismissAllPopups
     * leaves dialogs open.
     */
    private final Stack<PopupDialog> popupStack = new Stack<>();
    /**
     * The one tip dialog. It is never put on dialogStack, so dismissTopDialog and
     * dismissAllDialogs do not close it.
     */
    private TipDialog tipDialog;

    /**
     * The loading dialog shown last, which dismissLoadingDialog closes.
     */
    public static LoadingDialog currentLoadingDialog;

    /**
     * Copies the current user's name and id into a fresh JumpBuilder along with the caller's jump
     * type. The id must be a decimal string, because Integer.parseInt throws NumberFormatException
     * otherwise; for example, "10086" becomes 10086.
     */
    private JumpBuilder buildJumpBuilder(UserInfo userInfo, int type) {
        String account = userInfo.getUserName();
        String userId = userInfo.getUserId();
        JumpBuilder builder = new JumpBuilder().build();
        builder.account(account);
        builder.jumpType(type);
        builder.userId(Integer.parseInt(userId));
        return builder;
    }

    /**
     * Every outcome of the phone-state request (granted, denied or denied permanently) goes on to
     * dispatchLogin. The answer only decides whether the system prompt appears; it never stops the
     * login screen from opening.
     */
    private void checkPhonePermissionThenLogin() {
        if (ConfigStore.getInstance().hasPermissions(CommConstants.PERMISSIONS_ARR_READ_PHONE_STATE)) {
            dispatchLogin();
        } else {
            // 检查设备信息权限
            SdkManager.getPermissionHandler().requestPermissions(CommConstants.PERMISSIONS_ARR_READ_PHONE_STATE, new InnerPermissionCallback() {
                @Override
                public void onPermissionDenied(List<String> deniedList) {
                    // 权限拒绝
                    dispatchLogin();
                }

                @Override
                public void onPermissionDeniedPermanently(List<String> deniedList) {
                    dispatchLogin();
                }

                @Override
                public void onPermissionGranted(List<String> grantedList) {
                    // 权限获取
                    dispatchLogin();
                }
            });
        }
    }

    /**
     * The saved counter goes up on every call before the comparison, and it is saved whether or
     * not the upgrade dialog opens. With getBindPhoneLoginCount() at 3 and a counter starting at
     * 0, the third call reads 3 >= 3. On that call, SecurityUpgradeDialog is pushed if binding is
     * required, the user has no bound mobile and the game-jump visitor state is off. Otherwise the
     * chain goes on to the password check.
     */
    private void checkBindPhone(UserInfo userInfo) {
        // 绑定手机号数量+1
        Q1SpUtils.saveBindPhoneNumber(Q1SpUtils.getBindPhoneNumber() + 1);
        Log.e("bind", "phone number:" + Q1SpUtils.getBindPhoneNumber());

        if (getSdkConfig().isNeedBindPhone() && !userInfo.isBindMobile() && !CommConstants.getGameJumpVisitorState()
                && Q1SpUtils.getBindPhoneNumber() >= getSdkConfig().getBindPhoneLoginCount()) {
            pushDialog(new SecurityUpgradeDialog());
        } else {
            checkPasswordThenRoute();
        }
    }

    /**
     * Reads the user again from the AccountRecommender rather than taking one as a parameter. A
     * null user shows a toast and ends the chain.
     */
    private void checkPasswordThenRoute() {
        UserInfo userInfo = getAccountRecommender().getUserInfo();
        if (userInfo == null) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_info_null));
            // error msg
            return;
        }

        // A set-password type of 1 skips this step. In any other case, a user without a password
        // who is not in game-jump visitor state gets SetPasswordDialog, and the chain stops there
        // instead of reaching the auth and addiction checks.
        if (getSdkConfig().getSetPasswordType() != 1 && !userInfo.isPassWord() && !CommConstants.getGameJumpVisitorState()) {
            showSetPasswordDialog();
        } else {
            checkAuthAndAddiction();
        }
    }

    private LoginConfig getSdkConfig() {
        return SdkManager.getLoginConfig();
    }

    private AccountRecommender getAccountRecommender() {
        return SdkManager.getAccountRecommender();
    }

    /**
     * Removes the fragment by the tag that showUserCenter gave it. The stored flag becomes false
     * even when no fragment is found. The activity from ConfigStore must not be null, since it is
     * used without a check.
     */
    @Override
    public void hideUserCenter() {
        Activity activity = ConfigStore.getInstance().getActivity();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("UserCenterFragment");
        if (fragment != null ) {
            activity.getFragmentManager().beginTransaction()
                    .remove(fragment).commit();
        }
        SpUtils.putBoolean("q1_show_user_center", false);

    }

    @Override
    public void showExitDialog() {
        pushDialog(new ExitDialog());
    }

    @Override
    public void showConfirmDialog() {
        pushDialog(new ConfirmDialog());
    }

    /**
     * The static reference is kept after dismiss, so a second call dismisses the same instance
     * again. The next showLoading or showImageSelectDialog replaces it.
     */
    @Override
    public void dismissLoadingDialog() {
        if (currentLoadingDialog != null) {
            currentLoadingDialog.dismiss();
        }
    }

    @Override
    public void showNoticeDialog() {
        pushDialog(new NoticeDialog());
    }

    @Override
    public void showAccountSwitchDialog() {
        pushDialog(new AccountSwitchDialog());
    }

    @Override
    public void showAccountLoginDialog() {
        pushDialog(new AccountLoginDialog());
    }

    @Override
    public void showBindPhoneDialog() {
        pushDialog(new BindPhoneDialog());
    }

    @Override
    public void showRetrieveAccountWayDialog() {
        pushDialog(new RetrieveAccountWayDialog());
    }

    @Override
    public void showEncounterProblemDialog() {
        pushDialog(new EncounterProblemDialog());
    }

    @Override
    public void showFindAccountByPhoneDialog() {
        pushDialog(new FindAccountByPhoneDialog());
    }

    @Override
    public void showIdCardQueryDialog() {
        pushDialog(new IdCardQueryDialog());
    }

    /**
     * 是否存在多个Dialog
     */
    public boolean hasMultipleDialogs() {
        // More than one entry means a dismissed dialog sits under the top one, which
        // dismissTopDialog can show again.
        return dialogStack.size() > 1;
    }

    /**
     * Dismiss all dialogs.
     */
    @Override
    public void dismissAllDialogs() {
        // Runs on the UI thread and pops from the top down, dismissing each dialog, so the stack
        // is empty afterwards. Because the work is queued, it has not happened yet when this
        // method returns.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                while (!dialogStack.isEmpty()) {
                    dialogStack.pop().dismiss();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void showPage(int pageType) {
        pushDialog(new PageDialog(pageType));
    }

    @Override
    public void showAgreement(int type, int pageType) {
        // The type selects one of four agreement URLs (0 user agreement, 1 to 3 the carrier
        // agreements). Any other type keeps the initial value. pageType is only logged and passed
        // on to WebActivity, and no dialog is pushed.
        String url = "";
        LoginConfig sdkConfig = getSdkConfig();
        if (type == 0) {
            url = sdkConfig.getUserAgreementUrl();
        }
        if (type == 1) {
            url = sdkConfig.getCmccAgreementUrl();
        }
        if (type == 2) {
            url = sdkConfig.getCtccAgreementUrl();
        }
        if (type == 3) {
            url = sdkConfig.getCuccAgreementUrl();
        }
        Log.d("showAgreement", "page_type" + pageType);
        WebActivity.start(ConfigStore.getInstance().getActivity(), url, true, 2, pageType);
    }

    @Override
    public void showWalletWay(int type, WalletWayEntity walletWayEntity) {
        pushDialog(new WithdrawDialog(type, walletWayEntity));
    }

    @Override
    public void showPrivacyPolicyWebDialog(Activity activity, PrivacyPolicyCallback privacyPolicyCallback) {
        pushDialog(new PrivacyPolicyWebDialog(activity, privacyPolicyCallback));
    }

    /**
     * Push dialog.
     *
     * @param dialog the dialog
     */
    public void pushDialog(final Dialog dialog) {

        // Queued on the UI executor, so any thread may call this. The old top is dismissed but
        // stays on the stack, which lets dismissTopDialog show it again. The isShowing check
        // avoids a second show() when the pushed dialog is already visible. Pushing the same
        // instance twice puts it on the stack twice.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                if (!dialogStack.isEmpty()) {
                    dialogStack.peek().dismiss();
                }
                dialogStack.push(dialog);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void requestSdCardPermission(final PermissionCallback permissionCallback) {
        PermissionHandler permissionHandler = SdkManager.getPermissionHandler();
        // An already-granted permission calls onPermissionGranted with an empty name at once, on
        // the calling thread.
        if (permissionHandler.hasPermissions(CommConstants.PERMISSIONS_ARR_SDCARD)) {
            permissionCallback.onPermissionGranted("");
            return;
        }
        // Unlike the audio, camera and notification requests, storage is always asked for directly
        // (type 10), with no PermissionRequestDialog first.
        requestPermissionByType(permissionHandler, permissionCallback, 10);
    }

    @Override
    public void showPrivacyPolicyDialog(PrivacyPolicyCallback privacyPolicyCallback) {
        pushDialog(new PrivacyPolicyDialog(privacyPolicyCallback));
    }

    @Override
    public void showAddictionDialog(AddictionEntity addictionEntity) {
        pushDialog(new AddictionWelcomeDialog(addictionEntity));
    }

    @Override
    public void showLoginDialog(JumpBuilder jumpBuilder) {
        pushDialog(new LoginDialog(jumpBuilder));
    }

    @Override
    public void showPayDialog(PayParams params) {
        pushDialog(new PayDialog(params));
    }

    @Override
    public void showRegisterSuccess(RandomRegisterEntity randomRegisterEntity) {
        pushDialog(new RegisterSuccessDialog(randomRegisterEntity));
    }

    @Override
    public void showWelcomeAndCallback(UserInfo userInfo) {
        // onLoginComplete runs first, even when userInfo is null and no callback follows.
        SdkManager.getLoginManager().onLoginComplete();
        Q1LogUtils.d(CommConstants.getJumpAuthState() + "showTopWelcome GameJumpVisitorState:" + CommConstants.getGameJumpVisitorState());
        // The normal path runs only when both the game-jump visitor state and the jump-auth state
        // are off. If either one is set, the user already holds a session, so the token is
        // refreshed and the game gets onUpdateTokenResult with code 0 instead of a second login
        // result.
        if (!CommConstants.getGameJumpVisitorState() && !CommConstants.getJumpAuthState()) {
            if (userInfo == null) {
                return;
            }
            // Code 0 reports success to the game before the toast. A user name that is empty skips
            // the welcome toast but not the callback.
            CallbackManager.getInstance().onLoginResult(0, userInfo, ResUtils.getString(R.string.q1_login_response_success));
            if (!TextUtils.isEmpty(userInfo.getUserName())) {
                String userName = userInfo.getUserName();
                // An 11-digit numeric user name is masked with getStarMobile before it appears in
                // the welcome toast.
                if (MatcherUtils.isNumber11(userName)) {
                    userName = StringUtil.getStarMobile(userName);
                }
                Q1ToastUtils.showWelcomeTip(userName);
            }
        } else {
            // 通知游戏刷新token
            Q1LogUtils.d("通知游戏刷新token");
            SdkManager.getLoginManager().refreshToken();
            CallbackManager.getInstance().onUpdateTokenResult(SdkManager.getAccountRecommender().getToken(), 0);
        }
    }

    public void requestPermissionByType(final PermissionHandler permissionHandler,
                                        final PermissionCallback permissionCallback, int type) {
        // Maps the type number to a single permission and its display name. The inner callback
        // gets lists of permissions but passes on only that one name, so every outer
        // PermissionCallback method gets the entity's name, never the list.
        PermissionEntity permissionEntity = Q1Utils.getPermissionByType(type);
        String permission = permissionEntity.getPermission();
        final String permissionName = permissionEntity.getPermissionName();
        permissionHandler.requestPermissions(new String[]{permission}, new InnerPermissionCallback() {
            @Override
            public void onPermissionDenied(final List<String> deniedList) {
                permissionCallback.onPermissionDenied(permissionName);
            }

            @Override
            public void onPermissionDeniedPermanently(final List<String> deniedList) {
                permissionCallback.onPermissionDeniedPermanently(permissionName);
            }

            @Override
            public void onPermissionGranted(final List<String> grantedList) {
                permissionCallback.onPermissionGranted(permissionName);
            }
        });
    }


    /**
     * Push popup.
     *
     * @param popup the popup
     */
    public void pushPopup(final PopupDialog popup) {
        // Works like pushDialog: the old top popup is dismissed but kept. The difference is that
        // show() is called without an isShowing check.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                if (!popupStack.isEmpty()) {
                    popupStack.peek().dismiss();
                }
                popupStack.push(popup);
                popup.show();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Dismiss all popups.
     */
    @Override
    public void dismissAllPopups() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                while (!popupStack.isEmpty()) {
                    popupStack.pop().dismiss();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void showPopupPage(int pageType) {
        // Shown directly, not on either stack, so neither dismissAllDialogs nor dismissAllPopups
        // closes it.
        new ResultDialog(pageType).show();
    }

    @Override
    public void showPhoneDialog(String phone) {
        pushDialog(new RetrievePwdDialog(phone));

    }

    @Override
    public void showNumberDialog(String phone, int state) {
        pushDialog(new NumberDialog(phone, state));
    }

    @Override
    public void showResetPwdDialog(String account, String code) {
        pushDialog(new ResetPwdDialog(account, code));
    }

    @Override
    public void showStringIntDialog(String account, String code, int type) {
        pushDialog(new StringIntDialog(account, code, type));
    }

    /**
     * The loading dialog is kept in the static currentLoadingDialog, off the dialog stack, so
     * dismissLoadingDialog can find it. Each call closes the earlier one first.
     */
    @Override
    public void showImageSelectDialog(String oaid, String gid, String no, String role, String roleId, int buyNum, Activity activity) {
        ReportSpUtils.saveSelectImageParameter(oaid, gid, no, role, roleId, buyNum);
        dismissLoadingDialog();
        currentLoadingDialog = new LoadingDialog(activity);
        currentLoadingDialog.show();
    }

    @Override
    public void showSwitchDialog(boolean isOpenDG, int type) {
        pushDialog(new SwitchDialog(isOpenDG, type));
    }

    @Override
    public void dismissTopDialog() {
        // With two or more dialogs, the top one is popped and dismissed, and the one beneath,
        // which pushDialog had hidden, is shown again. With one dialog or none, dismissAllDialogs
        // is called, which queues another UI task instead of clearing the stack inline.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                if (hasMultipleDialogs()) {
                    dialogStack.pop().dismiss();
                    dialogStack.peek().show();
                } else {
                    dismissAllDialogs();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void removeDialog(final Dialog dialog) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                // Takes the dialog off the stack without dismissing it. Stack.remove(Object) drops
                // only the first matching entry, and a dialog not on the stack is ignored.
                dialogStack.remove(dialog);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void checkLoginType(int loginTypeTag) {
        LoginConfig sdkConfig = getSdkConfig();
        boolean isNeedMobileLogin = sdkConfig.isNeedMobileLogin();
        boolean isNeedAccountLogin = sdkConfig.isNeedAccountLogin();
        Q1LogUtils.d("loginType:" + loginTypeTag + ",needMobileLogin:" + isNeedMobileLogin + ",needAccountLogin:" + isNeedAccountLogin);
        // Tag 1 opens mobile login and tag 2 opens account login, each only when the config
        // enables it. Any other tag, or a disabled mode, opens nothing. For example, dispatchLogin
        // with type 3 and one-key login switched off lands here and shows no screen.
        if (loginTypeTag == 1 && sdkConfig.isNeedMobileLogin()) {
            SdkManager.getLoginManager().showMobileLogin();
        } else if (loginTypeTag == 2 && sdkConfig.isNeedAccountLogin()) {
            SdkManager.getLoginManager().showAccountLogin();
        }
    }

    @Override
    public void requestRecordAudioPermission(final PermissionCallback permissionCallback) {
        PermissionHandler permissionHandler = SdkManager.getPermissionHandler();
        // The audio request has three outcomes. An existing grant answers at once, and a
        // direct-request config asks the system for type 11. Otherwise a PermissionRequestDialog
        // with the same type and callback is pushed onto the dialog stack.
        if (permissionHandler.hasPermissions(CommConstants.PERMISSIONS_ARR_RECORD_AUDIO)) {
            permissionCallback.onPermissionGranted("");
            return;
        }
        if (ConfigStore.getInstance().isDirectPermissionRequest()) {
            requestPermissionByType(permissionHandler, permissionCallback, 11);
            return;
        }
        pushDialog(new PermissionRequestDialog(11, permissionCallback));
    }


    @Override
    public void showProtocolDialog(PrivacyPolicyCallback privacyPolicyCallback) {
        pushDialog(new ProtocolDialog(privacyPolicyCallback));
    }

    @Override
    public void showAccountSwitch(JumpBuilder jumpBuilder) {
        pushDialog(new AccountSwitchDialog(jumpBuilder));
    }

    @Override
    public void openCouponPay(PayParams payParams) {
        // Opens an activity, not a dialog, so the dialog stack is unchanged.
        CouponPayActivity.start(ConfigStore.getInstance().getActivity(), payParams);
    }

    @Override
    public void showPhoneBindDialog(String phone) {
        pushDialog(new PhoneBindDialog(phone));
    }

    @Override
    public void showTipDialog() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The old tip dialog is dismissed before it is replaced, so at most one TipDialog
                // instance is held at a time.
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                tipDialog = new TipDialog();
                tipDialog.show();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void showCodePage(int type) {
        pushDialog(new CodeDialog(type));
    }

    @Override
    public void requestPhoneStatePermission(final PermissionCallback permissionCallback) {
        PermissionHandler permissionHandler = SdkManager.getPermissionHandler();
        // Phone state has no explanation dialog: it is either already granted or requested
        // directly as type 12.
        if (permissionHandler.hasPermissions(CommConstants.PERMISSIONS_ARR_READ_PHONE_STATE)) {
            permissionCallback.onPermissionGranted("");
            return;
        }
        requestPermissionByType(permissionHandler, permissionCallback, 12);
    }

    @Override
    public void showPrivacyDialog(PrivacyPolicyCallback privacyPolicyCallback) {
        pushDialog(new PrivacyDialog(privacyPolicyCallback));
    }

    @Override
    public void showChangePwdWithOldPwdDialog(JumpBuilder jumpBuilder) {
        pushDialog(new ChangePwdWithOldPwdDialog(jumpBuilder));
    }

    @Override
    public void showSetAccountDialog(String phone) {
        pushDialog(new SetAccountDialog(phone));
    }

    @Override
    public void dismissTipDialog() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The reference is kept after dismiss. Only the next showTipDialog replaces it.
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void showVerifyPage(int type) {
        pushDialog(new VerifyDialog(type));
    }

    @Override
    public void requestCameraPermission(final PermissionCallback permissionCallback) {
        PermissionHandler permissionHandler = SdkManager.getPermissionHandler();
        // Same three-way choice as the audio request, using type 13.
        if (permissionHandler.hasPermissions(CommConstants.PERMISSIONS_ARR_CAMERA)) {
            permissionCallback.onPermissionGranted("");
            return;
        }
        if (ConfigStore.getInstance().isDirectPermissionRequest()) {
            requestPermissionByType(permissionHandler, permissionCallback, 13);
            return;
        }
        pushDialog(new PermissionRequestDialog(13, permissionCallback));
    }

    @Override
    public void showChangeBindPhoneDialog(JumpBuilder jumpBuilder) {
        pushDialog(new ChangeBindPhoneDialog(jumpBuilder));
    }

    @Override
    public void showPasswordDialog(String current) {
        pushDialog(new PasswordDialog(current));
    }

    @Override
    public void requestNotificationPermission(final PermissionCallback permissionCallback) {
        // The request event is reported on every call, before the grant check, so it is also sent
        // when the permission is already held.
        ReportManager.getInstance().report(ReportConstants.PUSH_REQUEST_AUTH,
                GsonUtils.toJson(ReportParamsBuilder.of(ReportConstants.UUID, Q1Utils.uuid())));
        PermissionHandler permissionHandler = SdkManager.getPermissionHandler();
        if (permissionHandler.hasPermissions(CommConstants.PERMISSIONS_ARR_NOTIFICATION)) {
            permissionCallback.onPermissionGranted("");
            return;
        }
        if (ConfigStore.getInstance().isDirectPermissionRequest()) {
            requestPermissionByType(permissionHandler, permissionCallback, 14);
            return;
        }
        // Same three-way choice as the audio request, using type 14.
        pushDialog(new PermissionRequestDialog(14, permissionCallback));
    }

    @Override
    public void showSetPasswordCodeDialog(JumpBuilder jumpBuilder) {
        pushDialog(new SetPasswordCodeDialog(jumpBuilder));
    }

    @Override
    public void showAddictionWelcome(String content) {
        // Shown as a toast, so nothing is pushed onto the dialog stack.
        Q1ToastUtils.showAddictionWelcomeTip(content);
    }

    @Override
    public void checkLoginPermissions() {
        Q1LogUtils.d("login isShowPermission: " + Q1MetaUtils.isShowPermission());
        // When the manifest meta flag asks for permissions elsewhere, or the config asks for
        // direct requests, the storage and phone prompts here are skipped. The login screen is
        // chosen at once.
        if (Q1MetaUtils.isShowPermission() || ConfigStore.getInstance()
                .isDirectPermissionRequest()) {
            dispatchLogin();
        } else {
            // 检查存储权限
            if (ConfigStore.getInstance()
                    .hasPermissions(CommConstants.PERMISSIONS_ARR_SDCARD)) {
                // Storage comes first and phone state second. Each of the three storage outcomes
                // goes on to checkPhonePermissionThenLogin, so no answer blocks the login screen.
                checkPhonePermissionThenLogin();
            } else {
                SdkManager.getPermissionHandler()
                        .requestPermissions(CommConstants.PERMISSIONS_ARR_SDCARD, new InnerPermissionCallback() {
                            @Override
                            public void onPermissionDenied(List<String> deniedList) {
                                checkPhonePermissionThenLogin();
                            }

                            @Override
                            public void onPermissionDeniedPermanently(List<String> deniedList) {
                                checkPhonePermissionThenLogin();
                            }

                            @Override
                            public void onPermissionGranted(List<String> grantedList) {
                                // 权限获取
                                checkPhonePermissionThenLogin();
                            }

                        });
            }
        }
    }

    private void dispatchLogin() {
        // The switch helper and jump state are cleared before a fresh login screen is chosen, so
        // nothing from an earlier session changes the choice.
        SwitchHelper.getInstance().reset();
        CommConstants.clearJumpState();
        boolean support = SdkManager.getOneKeyLoginManager()
                .isSupported();
        boolean needOneKeyLogin = getSdkConfig().isNeedOneKeyLogin();
        // The saved login type is the starting point, but a last-used account overrides it with
        // that account's own type. For type 1, the account's user name is also saved as the phone
        // number.
        int loginType = Q1SpUtils.getLoginType();
        AccountInfo.Account account = SdkManager.getAccountStore().getLastAccount();
        if (account != null) {
            loginType = account.getLoginType();
            if (loginType == 1) {
                //手机号码返回
                Q1SpUtils.savePhone(account.getUsername());
            }
            Q1LogUtils.d("query account loginType:" + loginType + "phone:" + account.toString());
        }
        // Types 4 and 0 are replaced by the configured default. For example, a last account of
        // type 0 with a default of 2 opens account login, if that is enabled.
        if (loginType == 4 || loginType == 0) {
            loginType = getSdkConfig().getDefaultLoginType();
        }
        Q1LogUtils.d("loginType:" + loginType + ",support:" + support + ",needOneKeyLogin" + needOneKeyLogin);
        // Type 3 with one-key login enabled tries one-key login when the device supports it.
        // Otherwise it falls back to mobile login and then account login, in that order, and shows
        // nothing when neither fallback is enabled.
        if (loginType == 3 && needOneKeyLogin) {
            if (support) {
                showOneKeyLogin();
            } else {
                if (getSdkConfig().isFallbackMobileLogin()) {
                    SdkManager.getLoginManager().showMobileLogin();
                } else if (getSdkConfig().isFallbackAccountLogin()) {
                    SdkManager.getLoginManager()
                            .showAccountLogin();
                }
            }
        } else {
            checkLoginType(loginType);
        }
    }

    @Override
    public void showPageWithType(int type) {
        pushDialog(new ExtraDialog(type));
    }

    @Override
    public void showSetPasswordByPhoneDialog(JumpBuilder jumpBuilder) {
        pushDialog(new SetPasswordByPhoneDialog(jumpBuilder));
    }

    @Override
    public void showAgreementPage() {
        pushDialog(new PrivacyPolicyDialog());
    }

    @Override
    public void routeByUserState(JumpBuilder jumpBuilder) {
        // Without a signed-in user, a toast asks the user to log in and nothing is pushed.
        UserInfo userInfo = SdkManager.getAccountRecommender().getUserInfo();
        if (userInfo == null) {
            ToastUtils.makeText("请先登录");
            return;
        }

        // Order matters because the first branch needs both flags. A user with a password and a
        // bound mobile changes the bound phone; a user with only a bound mobile sets a password by
        // phone; a user with only a password changes it using the old one; a user with neither
        // gets no dialog. Each builder carries the caller's jump type with the current user's name
        // and id.
        if (userInfo.isPassWord() && userInfo.isBindMobile()) {
            showChangeBindPhoneDialog(buildJumpBuilder(userInfo, jumpBuilder.getJumpType()));
        } else if (userInfo.isBindMobile()) {
            showSetPasswordByPhoneDialog(buildJumpBuilder(userInfo, jumpBuilder.getJumpType()));
        } else if (userInfo.isPassWord()) {
            showChangePwdWithOldPwdDialog(buildJumpBuilder(userInfo, jumpBuilder.getJumpType()));
        }
    }

    @Override
    public void checkVisitorLogin() {
        UserInfo userInfo = getAccountRecommender().getUserInfo();

        if (userInfo == null) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_info_null));
            // error msg
            return;
        }

        // A visitor without forced phone binding skips the bind, password and real-name checks and
        // goes straight to checkAddictionLimit. A visitor with forced binding gets code page 115
        // and the chain stops. Anyone else starts the full chain at checkBindPhone.
        if (userInfo.isVisitor() && !getSdkConfig().isForceVisitorBindPhone()) {
            //游客登陆,未强制绑定手机号
            checkAddictionLimit();
        } else if (userInfo.isVisitor() && getSdkConfig().isForceVisitorBindPhone()) {
            //游客强制绑定
            showCodePage(115);
        } else {
            checkBindPhone(userInfo);
        }
    }

    @Override
    public void showQueryAccountResult(JumpBuilder jumpBuilder) {
        pushDialog(new QueryAccountResultDialog(jumpBuilder));
    }

    @Override
    public void checkUserInfo() {
        UserInfo userInfo = getAccountRecommender().getUserInfo();


        if (userInfo == null) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_info_null));
            // error msg
            return;
        }
        // Same as checkVisitorLogin, except that a visitor with forced binding goes through
        // checkBindPhone instead of the code page.
        if (userInfo.isVisitor() && !getSdkConfig().isForceVisitorBindPhone()) {
            //游客登陆,未强制绑定手机号
            checkAddictionLimit();
        } else {
            checkBindPhone(userInfo);
        }
    }

    @Override
    public void showResetPasswordDialog(JumpBuilder jumpBuilder) {
        pushDialog(new ResetPasswordDialog(jumpBuilder));
    }

    @Override
    public void checkAuthAndAddiction() {
        UserInfo userInfo = getAccountRecommender().getUserInfo();

        if (userInfo == null) {
            // error msg
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_info_null));
            return;
        }
        // Both values come from the user record. For example, getNoneKid() 0 and
        // getReadNameStatus() 1 with real-name auth enabled push VerifyDialog.TYPE_LOGIN, and the
        // chain waits there. A status of 2, a getNoneKid() other than 0, or auth switched off goes
        // on to checkAddictionLimit.
        boolean isAuth = userInfo.getNoneKid() == 0;
        boolean isNameStatus = userInfo.getReadNameStatus() != 2;
        Q1LogUtils.d("isAuth::" + isAuth + ",isNameStatus:" + isNameStatus + userInfo.getReadNameStatus() + ",getGameJumpVisitorState:" + CommConstants.getGameJumpVisitorState());
        if (getSdkConfig().isNeedRealNameAuth() && isAuth && isNameStatus) {
            showVerifyPage(VerifyDialog.TYPE_LOGIN);
        } else {
            checkAddictionLimit();
        }
    }

    @Override
    public void showResetPwdCaptchaDialog(JumpBuilder jumpBuilder) {
        pushDialog(new ResetPwdCaptchaDialog(jumpBuilder));
    }

    @Override
    public void checkAddictionLimit() {
        // Every open dialog is closed first, because this is the last step before the game gets
        // the login result. The dismissal is queued on the UI thread.
        dismissAllDialogs();
        // If ConfigStore holds a freeParams value, the method returns here, after the dialogs are
        // closed but before any login callback.
        if (ConfigStore.getInstance()
                .getParam("freeParams", null) != null) {
            return;
        }
        UserInfo userInfo = SdkManager.getAccountRecommender().getUserInfo();
        if (userInfo == null) {
            // error msg
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_user_info_null));
            return;
        }
        Q1LogUtils.d(userInfo.getNoneKid() + "needShowAddiction:" + SdkManager.getLoginConfig().isNeedShowAddiction());
        // Any earlier switch-helper schedule is cancelled before the branches below, so only the
        // addiction path can set a new one.
        SwitchHelper.getInstance().cancel();
        // Only getNoneKid() 1 together with getReadNameStatus() 1 counts as unlimited, which
        // reports the false event and finishes the login at once. Every other combination reports
        // the true event.
        if (userInfo.getNoneKid() == 1 && userInfo.getReadNameStatus() == 1) {
            ReportHelper.reportEvent(ReportConstants.PREVENT_ADDICTION_USER_LIMITED_FALSE);
            showWelcomeAndCallback(userInfo);
        } else {
            ReportHelper.reportEvent(ReportConstants.PREVENT_ADDICTION_USER_LIMITED_TRUE);
            // With the addiction screen enabled, the addiction manager's request is sent and the
            // switch helper is scheduled for 300000 ms, or 300 s. showWelcomeAndCallback is not
            // called on this path. With the screen disabled, the login finishes as for an
            // unlimited user.
            if (SdkManager.getLoginConfig().isNeedShowAddiction()) {
                Q1LogUtils.d("user is children userid :" + userInfo
                        .getUserId() + ",addiction userid:");
                ReportHelper.reportEvent(ReportConstants.PREVENT_ADDICTION_REQUEST);
                SdkManager.getAddictionManager().requestAddiction();
                // 5分钟
                SwitchHelper.getInstance()
                        .schedule(300000L);
            } else {
                showWelcomeAndCallback(userInfo);
            }
        }
    }

    @Override
    public void showOneKeyLogin() {
        SdkManager.getOneKeyLoginManager().login();
    }

    @Override
    public void showRedPacketEntry() {
        pushDialog(new LoginDialog());
    }

    @Override
    public void showSetPasswordDialog() {
        pushDialog(new SetPasswordDialog());
    }

    @Override
    public void showServiceDialog() {
        pushDialog(new ServiceDialog());
    }

    @Override
    public void showSecurityDialog() {
        pushDialog(new SecurityDialog());
    }

    @Override
    public void showVisitorDialog() {
        pushDialog(new VisitorDialog());
    }

    @Override
    public void showUserCenter() {
        // The float icon is chosen by the stored red-packet flag. Otherwise the configured float
        // icon is used.
        if (SpUtils.getBoolean("q1_redpacket_isexist", false)) {
            SdkManager.getFloatViewManager().setIcon(R.mipmap.redpacket_icon);
        } else {
            SdkManager.getFloatViewManager().setIcon(SdkManager.getLoginConfig().getFloatIcon());
        }
        // The fragment is added over android.R.id.content under the tag that hideUserCenter looks
        // up. It is not on the dialog stack, so dismissAllDialogs leaves it in place.
        ConfigStore.getInstance().getActivity().getFragmentManager().beginTransaction()
                .add(android.R.id.content, new UserCenterFragment(), "UserCenterFragment").commit();
        SpUtils.putBoolean("q1_show_user_center", true);
    }

    @Override
    public void showTermsServiceDialog() {
        pushDialog(new TermsServiceDialog());
    }

    @Override
    public void showSettingDialog() {
        pushDialog(new SettingDialog());
    }

    @Override
    public void showSelectAccountDialog() {
        pushDialog(new SelectAccountDialog());
    }

    @Override
    public void showWalletDetailsDialog() {
        pushDialog(new WalletDetailsDialog());
    }

    @Override
    public void showRedPacketRuleDialog() {
        pushDialog(new RedPacketRuleDialog());
    }

    @Override
    public void showWithdrawRecordDialog() {
        pushDialog(new WithdrawRecordDialog());
    }

    @Override
    public void showAntiFraudDialog() {
        pushDialog(new AntiFraudDialog());
    }

    @Override
    public void showCancelAccountDialog() {
        pushDialog(new CancelAccountDialog());
    }

    @Override
    public void showSetPwdDialog(JumpBuilder jumpBuilder) {
        pushDialog(new ChangePwdDialog(jumpBuilder));
    }

    /**
     * Clears the jump state a screen was opened with, before going back.
     */
    @Override
    public void reset() {
        CommConstants.clearJumpState();
    }

    /**
     * A refusal shown on the screen on top (its tip line), else as a toast.
     */
    @Override
    public void showTip(final String message) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                // Only a BaseDialog that is on top and still showing can show the tip inline. A
                // dismissed top dialog, or a plain Dialog, falls back to the toast.
                if (!dialogStack.isEmpty() && dialogStack.peek() instanceof BaseDialog && dialogStack.peek().isShowing()) {
                    ((BaseDialog) dialogStack.peek()).showTip(message);
                } else {
                    Q1ToastUtils.showTips(message);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A request's loading card, kept like showImageSelectDialog's so dismissLoadingDialog closes it.
     */
    @Override
    public void showLoading() {
        dismissLoadingDialog();
        currentLoadingDialog = new LoadingDialog(ConfigStore.getInstance().getActivity());
        currentLoadingDialog.showLoading();
    }
}
