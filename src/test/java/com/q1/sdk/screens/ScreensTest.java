/*
 * Exercises screens reached through the SDK router after a fresh login: the user center fragment
 * and its float icon, the settings and terms pages, the dialog stack kept by ViewManager, and
 * single dialogs that lead on to others. openedUrl takes the next started activity off the queue
 * and reads its "url" extra, so each call consumes one activity. showing checks Robolectric's
 * record of shown dialogs. tearDown restores the default settings changed by the terms test.
 */
package com.q1.sdk.screens;

import static com.q1.test.TestApp.click;
import static com.q1.test.TestApp.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.dialog.AccountSwitchDialog;
import com.q1.sdk.dialog.ExitDialog;
import com.q1.sdk.dialog.NoticeDialog;
import com.q1.sdk.dialog.PageDialog;
import com.q1.sdk.dialog.ResetPwdDialog;
import com.q1.sdk.dialog.ResultDialog;
import com.q1.sdk.dialog.SecurityDialog;
import com.q1.sdk.dialog.SelectAccountDialog;
import com.q1.sdk.dialog.ServiceDialog;
import com.q1.sdk.dialog.SettingDialog;
import com.q1.sdk.dialog.StringIntDialog;
import com.q1.sdk.dialog.TermsServiceDialog;
import com.q1.sdk.dialog.TipDialog;
import com.q1.sdk.dialog.VisitorDialog;
import com.q1.sdk.dialog.security.BindPhoneDialog;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.manager.impl.ViewManager;
import com.q1.test.TestApp;
import com.q1.test.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private TestApp app;
    private AccountRetrieveRouter router;

    @Before
    public void setUp() {
        app = new TestApp().startAndAskLogin();
        String name = "screens" + System.nanoTime() % 1000000;
        TestServer.get().createAccount(name, "pass1234", null);
        app.login(name, "pass1234");
        router = SdkManager.getRouter();
    }

    @After
    public void tearDown() {
        TestApp.defaultSettings();
    }

    /**
     * It throws NullPointerException when no activity was started since the last call.
     */
    private String openedUrl() {
        Intent intent = shadowOf(app.main).getNextStartedActivity();
        return intent.getStringExtra("url");
    }

    /**
     * The shown-dialogs record keeps dismissed dialogs too, so isShowing is checked as well.
     */
    private static boolean showing(Class<? extends Dialog> type) {
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> type.isInstance(d) && d.isShowing());
    }

    @Test
    public void theUserCenterShowsOverTheGameWithItsIconAndLeadsToTheScreens() {
        router.showUserCenter();
        // Idling runs the pending fragment transaction before the fragment is looked up.
        TestServer.idle();
        Fragment center = app.main.getFragmentManager().findFragmentByTag("UserCenterFragment");
        assertTrue(center.isAdded());
        assertEquals(R.mipmap.q1_float_icon, SdkManager.getFloatViewManager().getIcon());
        // The preference is true while the user center is shown and false after it is hidden. Once
        // the red packet flag is set, showing it again switches the float icon.
        assertTrue(SpUtils.getBoolean("q1_show_user_center", false));
        center.getView().findViewById(R.id.tv_uc_security).performClick();
        waitForDialog(SecurityDialog.class);

        router.hideUserCenter();
        TestServer.idle();
        assertNull(app.main.getFragmentManager().findFragmentByTag("UserCenterFragment"));
        assertFalse(SpUtils.getBoolean("q1_show_user_center", true));
        SpUtils.putBoolean("q1_redpacket_isexist", true);
        router.showUserCenter();
        assertEquals(R.mipmap.redpacket_icon, SdkManager.getFloatViewManager().getIcon());
    }

    @Test
    public void settingsAndTermsOpenTheirPagesByTheSettings() throws Exception {
        router.showSettingDialog();
        waitForDialog(SettingDialog.class);
        click(R.id.rl_setting);
        // The service page URL carries the current session as a query value.
        assertEquals("https://sdkapi.sdk-vendor.example/pages/service.html?session="
                + SdkManager.getAccountRecommender().getUserInfo().getSession(), openedUrl());

        TestApp.settings("\"bcPolicy\": true, \"childPolicy\": true");
        ((com.q1.sdk.manager.impl.ConfigService) SdkManager.getLoginConfig()).load(() -> { });
        // Waits for the reloaded config so the terms dialog shows both policy rows.
        TestServer.await(() -> SdkManager.getLoginConfig().showBcPolicy());
        router.showTermsServiceDialog();
        waitForDialog(TermsServiceDialog.class);
        click(R.id.rl_child_policy);
        assertEquals("https://sdkapi.sdk-vendor.example/pages/cucc_agreement.html", openedUrl());
        click(R.id.rl_bc_privacy_policy);
        assertEquals("https://sdkapi.sdk-vendor.example/pages/user_agreement.html", openedUrl());
        router.showAgreement(2, 2);
        assertEquals("https://sdkapi.sdk-vendor.example/pages/ctcc_agreement.html", openedUrl());
        router.showAgreement(4, 2);
        // showAgreement(4, 2) still starts an activity, but its url extra is empty.
        assertEquals("", openedUrl());
    }

    @Test
    public void theDialogStackHidesShowsDropsClosedScreensAndClearsAndPopupsAreApart() {
        ViewManager views = (ViewManager) router;
        Dialog first = new NoticeDialog();
        Dialog second = new ExitDialog();
        // Pushing a second dialog hides the first, and dismissTopDialog shows the first again.
        views.pushDialog(first);
        views.pushDialog(second);
        TestServer.idle();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        router.dismissTopDialog();
        TestServer.idle();
        assertFalse(second.isShowing());
        assertTrue(first.isShowing());
        // Back does not close the notice, but its OK button does. Afterwards, pushing and
        // dismissing the second leaves none shown.
        first.onBackPressed();
        assertTrue(first.isShowing());
        first.findViewById(R.id.btn_ok).performClick();
        views.pushDialog(second);
        router.dismissTopDialog();
        TestServer.idle();
        assertFalse(first.isShowing() || second.isShowing());

        // The popup page and the tip are kept apart from the stack. dismissAllDialogs closes only
        // the stacked dialogs, and dismissTipDialog then closes only the tip.
        router.showPopupPage(1);
        router.showTipDialog();
        views.pushDialog(second);
        router.dismissAllDialogs();
        TestServer.idle();
        assertFalse(first.isShowing() || second.isShowing());
        assertTrue(showing(TipDialog.class) && showing(ResultDialog.class));
        router.dismissTipDialog();
        TestServer.idle();
        assertTrue(!showing(TipDialog.class) && showing(ResultDialog.class));
    }

    @Test
    public void theSingleScreensLeadOnThroughTheRouter() {
        router.showVisitorDialog();
        waitForDialog(VisitorDialog.class);
        click(R.id.btn_bind);
        waitForDialog(BindPhoneDialog.class);
        // Confirming this dialog leads to the reset password dialog.
        router.showStringIntDialog("screens01", "1234", 1);
        waitForDialog(StringIntDialog.class);
        click(R.id.btn_ok);
        waitForDialog(ResetPwdDialog.class);
        router.showServiceDialog();
        waitForDialog(ServiceDialog.class);
        click(R.id.btn_open_service);
        assertEquals("https://sdkapi.sdk-vendor.example/pages/service.html", openedUrl());
        router.showPage(0);
        waitForDialog(PageDialog.class);
        click(R.id.btn_open_page);
        assertEquals("https://sdkapi.sdk-vendor.example/pages/user_agreement.html", openedUrl());
        router.showAccountSwitchDialog();
        waitForDialog(AccountSwitchDialog.class);
        click(R.id.btn_switch);
        waitForDialog(SelectAccountDialog.class);
        // Choosing to switch accounts clears the current user info.
        assertNull(SdkManager.getAccountRecommender().getUserInfo());
    }
}
