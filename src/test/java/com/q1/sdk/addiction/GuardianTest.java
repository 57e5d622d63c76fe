/*
 * Robolectric tests of permission requests and of the real-name, minor and visitor flows that
 * follow a login. The login helper applies settings, starts the app up to the login dialog and
 * creates a fresh account on the test server. It can also give that account an ID card number, and
 * it then submits the credentials. answers collects each permission callback as a line, so a test
 * can compare the whole sequence at once. tearDown restores default settings and turns direct
 * permission requests off again.
 */
package com.q1.sdk.addiction;

import static com.q1.test.TestApp.click;
import static com.q1.test.TestApp.type;
import static com.q1.test.TestApp.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.dialog.CodeDialog;
import com.q1.sdk.dialog.NumberDialog;
import com.q1.sdk.dialog.PermissionDialog;
import com.q1.sdk.dialog.PermissionRequestDialog;
import com.q1.sdk.dialog.SelectAccountDialog;
import com.q1.sdk.dialog.VerifyDialog;
import com.q1.sdk.helper.SwitchHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.test.TestApp;
import com.q1.test.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuardianTest {
    /**
     * Filled by every recorder() callback in a test, in the order the callbacks arrive.
     */
    private final List<String> answers = new ArrayList<>();
    private TestApp app;

    @After
    public void tearDown() {
        TestApp.defaultSettings();
        ConfigStore.getInstance().setDirectPermissionRequest(false);
    }

    /**
     * Each callback appends its outcome and the permission name it is given; the first case below
     * records an empty name for a permission that was already granted.
     */
    private PermissionCallback recorder() {
        return new PermissionCallback() {
            public void onPermissionGranted(String name) {
                answers.add("granted " + name);
            }

            public void onPermissionDenied(String name) {
                answers.add("denied " + name);
            }

            public void onPermissionDeniedPermanently(String name) {
                answers.add("denied for good " + name);
            }
        };
    }

    private String login(String settings, String idCard) throws Exception {
        TestApp.settings(settings);
        app = new TestApp().startAndAskLogin();
        // The nanosecond remainder makes the name differ between runs, for example "guard123456",
        // so each login uses a new account.
        String name = "guard" + System.nanoTime() % 1000000;
        TestServer.get().createAccount(name, "pass1234", null);
        // The account has an ID card on record only when a number is passed.
        if (idCard != null) {
            TestServer.get().setUserIdCard(name, idCard);
        }
        waitForDialog(com.q1.sdk.dialog.AccountLoginDialog.class);
        type(R.id.edit_username, name);
        type(R.id.edit_password, "pass1234");
        click(R.id.btn_login);
        return name;
    }

    /**
     * Completes a 17-character prefix by trying each check character, 0 to 9 and then X, until
     * MatcherUtils.isIDNumber accepts the 18-character result; if none is accepted, the test
     * fails.
     */
    private static String id(String first17) {
        for (char c : "0123456789X".toCharArray()) {
            if (MatcherUtils.isIDNumber(first17 + c)) {
                return first17 + c;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void aPermissionIsExplainedAskedAndSentToSettingsWhenDeniedForGood() {
        app = new TestApp().start();
        // Already granted, so the request answers at once without any dialog.
        shadowOf(app.main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SdkManager.getRouter().requestRecordAudioPermission(recorder());
        assertEquals("[granted ]", answers.toString());

        SdkManager.getRouter().requestCameraPermission(recorder());
        waitForDialog(PermissionRequestDialog.class);
        // Continuing past the explanation dialog is what makes the activity ask Android for
        // CAMERA.
        click(R.id.btn_continue);
        ShadowActivity.PermissionsRequest request = shadowOf(app.main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Feeds a denial back by hand; it is reported as denied for good, and the settings dialog
        // follows.
        app.main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[granted , denied for good 相机]", answers.toString());
        waitForDialog(PermissionDialog.class);
        click(R.id.btn_setting);
        Intent settings = shadowOf(app.main.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // With direct requests on, the notification request goes to Android without the
        // explanation dialog.
        ConfigStore.getInstance().setDirectPermissionRequest(true);
        SdkManager.getRouter().requestNotificationPermission(recorder());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(app.main).getLastRequestedPermission().requestedPermissions[0]);
        // the camera request was answered past Android, so it is still open and Android cancels this one
        assertEquals("[granted , denied for good 相机, denied 通知]", answers.toString());
    }

    @Test
    public void anUnverifiedUserGivesARealNameBeforeTheLoginCompletes() throws Exception {
        // Real-name auth is on and the account has no ID card, so the verify dialog must appear.
        login("\"realNameAuth\": true", null);
        waitForDialog(VerifyDialog.class);
        type(R.id.edit_name, "王");
        type(R.id.edit_id_card, "11010519491231002X");
        click(R.id.btn_submit);
        // A one-character name must be rejected with a tip in the dialog; the test waits for that
        // exact tip text.
        TestServer.await(() -> "请输入真实姓名".equals(((TextView) TestApp.topDialog().findViewById(R.id.tv_tip))
                .getText().toString()));
        type(R.id.edit_name, "王小明");
        click(R.id.btn_submit);
        // The second submit, with a full name, must complete the login, which reaches the game as
        // __login.
        TestServer.await(() -> !app.engine.sentTo("__login").isEmpty());
        // After verification the user's getNoneKid value is 1, and no SwitchHelper recheck is
        // scheduled.
        assertEquals(1, SdkManager.getAccountRecommender().getUserInfo().getNoneKid());
        assertFalse(SwitchHelper.getInstance().isScheduled());
    }

    @Test
    public void aMinorGetsTheNoticeAndTheFiveMinuteRecheck() throws Exception {
        // With showAddiction on, this account's ID card must lead to the toast below and a
        // scheduled recheck.
        login("\"showAddiction\": true", id("11010520150101001"));
        TestServer.await(() -> !app.engine.sentTo("__login").isEmpty());
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("您是未成年用户，根据防沉迷规定，今日剩余游戏时间1小时。"));
        assertTrue(SwitchHelper.getInstance().isScheduled());
        // Cancels the recheck so the schedule does not outlive the test.
        SwitchHelper.getInstance().cancel();
    }

    @Test
    public void aVisitorUnderForcedBindingBindsAPhoneOnceThenGoesStraightIn() throws Exception {
        // defaultLoginType 1 opens NumberDialog; its visitor link must lead to phone binding
        // because binding is forced.
        TestApp.settings("\"forceVisitorBindPhone\": true, \"defaultLoginType\": 1");
        app = new TestApp().startAndAskLogin();
        waitForDialog(NumberDialog.class);
        click(R.id.tv_visitor_login);
        waitForDialog(CodeDialog.class);
        type(R.id.edit_phone, "13900009100");
        click(R.id.btn_get_code);
        // The code request is asynchronous; the test waits until the server has issued a captcha
        // for this number, then types it back.
        TestServer.await(() -> TestServer.get().lastCaptcha("13900009100") != null);
        type(R.id.edit_code, TestServer.get().lastCaptcha("13900009100"));
        click(R.id.btn_bind);
        TestServer.await(() -> !app.engine.sentTo("__login").isEmpty());

        // After logout, picking the first saved account must log in without binding again, giving
        // a second __login for a user name that starts with temp__.
        app.engine.callFromGame("__logout", "");
        SdkManager.getRouter().showSelectAccountDialog();
        ListView list = waitForDialog(SelectAccountDialog.class).findViewById(R.id.listview_account);
        list.getAdapter().getView(0, null, list).performClick();
        TestServer.await(() -> app.engine.sentTo("__login").size() == 2);
        assertTrue(SdkManager.getAccountRecommender().getUserInfo().getUserName().startsWith("temp__"));
    }
}
