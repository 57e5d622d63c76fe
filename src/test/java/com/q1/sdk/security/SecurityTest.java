/*
 * Robolectric tests that drive the SDK's account-security screens the way a player would, against
 * the shared stub server. setUp starts the app with the game's login request pending. Each test
 * then creates and signs in an account, opens a screen through the SDK router, and fills and
 * clicks views on the topmost dialog. Between steps it waits for the next dialog or for a fresh
 * captcha on the server. newPassword finishes every password-setting flow and checks both the
 * callback result and the stored account.
 */
package com.q1.sdk.security;

import static com.q1.test.TestApp.click;
import static com.q1.test.TestApp.type;
import static com.q1.test.TestApp.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.DefaultCallback;
import com.q1.sdk.dialog.SecurityDialog;
import com.q1.sdk.dialog.security.BindPhoneDialog;
import com.q1.sdk.dialog.security.ChangeBindPhoneDialog;
import com.q1.sdk.dialog.security.ChangePwdDialog;
import com.q1.sdk.dialog.security.ChangePwdWithOldPwdDialog;
import com.q1.sdk.dialog.security.SetPasswordByPhoneDialog;
import com.q1.sdk.dialog.security.SetPasswordCodeDialog;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.LoginResult;
import com.q1.sdk.manager.SdkManager;
import com.q1.stub.StubServer;
import com.q1.test.TestApp;
import com.q1.test.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    /**
     * Filled only by the change-password callback that newPassword installs. JUnit builds a new
     * test instance per test, so the list starts empty each time. Because newPassword expects
     * exactly "[0]", it can run at most once per test.
     */
    private final List<Integer> passwordLogins = new ArrayList<>();
    /**
     * TestServer starts a single server for the whole run, so accounts persist across tests; that
     * is why every test uses its own names and phone numbers.
     */
    private StubServer server;
    private TestApp app;

    @Before
    public void setUp() {
        server = TestServer.get();
        // Leaves the account login screen requested, so the first signIn of a test can log in
        // without reopening it.
        app = new TestApp().startAndAskLogin();
    }

    /**
     * A null mobile creates an account with no bound phone. When the recommender still holds user
     * info from an earlier sign-in, it logs out and reopens the login screen, because app.login
     * waits for AccountLoginDialog.
     */
    private void signIn(String name, String password, String mobile) {
        server.createAccount(name, password, mobile);
        if (SdkManager.getAccountRecommender().getUserInfo() != null) {
            SdkManager.getLoginManager().logout();
            SdkManager.getRouter().showAccountLoginDialog();
        }
        app.login(name, password);
    }

    /**
     * Compares against the code held before the click, so a second request to the same phone waits
     * for the new code instead of returning the old one. The second request for 13900009005 in the
     * phone-change test depends on this. If no new code arrives, TestServer.await fails after 10
     * seconds.
     */
    private void captcha(int button, String mobile) {
        String before = server.lastCaptcha(mobile);
        click(button);
        TestServer.await(() -> server.lastCaptcha(mobile) != null && !server.lastCaptcha(mobile).equals(before));
    }

    private void newPassword(String password) {
        // Installed before the dialog is submitted so the callback's result is not missed.
        CallbackManager.getInstance().setCallback(new DefaultCallback() {
            @Override
            public void onChangePasswordCallback(LoginResult result) {
                passwordLogins.add(result.getResult());
            }
        });
        waitForDialog(ChangePwdDialog.class);
        type(R.id.edit_pass, password);
        click(R.id.btn_commit);
        TestServer.await(() -> !passwordLogins.isEmpty());
        // One callback with result 0, and the saved last account now holds the plain new password.
        assertEquals("[0]", passwordLogins.toString());
        assertEquals(password, SdkManager.getAccountStore().getLastAccount().getPassword());
    }

    @Test
    public void theRouterChoosesTheScreenByTheAccountsPasswordAndPhone() {
        JumpBuilder jump = new JumpBuilder().jumpType(1);
        SdkManager.getRouter().routeByUserState(jump);
        // With nobody signed in, routing only shows a toast and opens no screen.
        assertEquals("请先登录", TestApp.toast());
        signIn("route01", "pass1234", null);
        SdkManager.getRouter().routeByUserState(jump);
        waitForDialog(ChangePwdWithOldPwdDialog.class);
        // An account with a bound phone is routed to the phone-change screen instead of the
        // old-password one.
        signIn("route02", "pass1234", "13900009001");
        SdkManager.getRouter().routeByUserState(jump);
        waitForDialog(ChangeBindPhoneDialog.class);
    }

    @Test
    public void bindingAPhoneLeadsToANewPasswordAndALoginWithIt() {
        signIn("bind01", "pass1234", null);
        SdkManager.getRouter().showSecurityDialog();
        waitForDialog(SecurityDialog.class);
        click(R.id.rl_bind_phone);
        waitForDialog(BindPhoneDialog.class);
        type(R.id.edit_phone, "13900009002");
        captcha(R.id.btn_request_code, "13900009002");
        type(R.id.edit_code, server.lastCaptcha("13900009002"));
        click(R.id.btn_bind);
        newPassword("bindpw22");
    }

    @Test
    public void theOldPasswordIsCheckedBeforeItIsChanged() {
        signIn("oldpw01", "pass1234", null);
        SdkManager.getRouter().routeByUserState(new JumpBuilder().jumpType(1));
        ChangePwdWithOldPwdDialog old = waitForDialog(ChangePwdWithOldPwdDialog.class);
        type(R.id.edit_pass, "wrong777");
        click(R.id.btn_confirm);
        // A wrong old password keeps the same dialog open and only sets the tip text, after a
        // server round trip.
        TestServer.await(() -> "原密码错误".equals(((TextView) old.findViewById(R.id.tv_tip)).getText().toString()));
        type(R.id.edit_pass, "pass1234");
        click(R.id.btn_confirm);
        newPassword("oldpw33");
    }

    @Test
    public void aCaptchaToTheBoundPhoneSetsThePasswordAndAUsedOneAsksAgain() {
        signIn("13900009003", "pass1234", "13900009003");
        SdkManager.getRouter().showSetPasswordCodeDialog(new JumpBuilder().jumpType(1));
        waitForDialog(SetPasswordCodeDialog.class);
        captcha(R.id.btn_get_code, "13900009003");
        String code = server.lastCaptcha("13900009003");
        type(R.id.edit_code, code);
        click(R.id.btn_confirm);
        newPassword("phonepw44");

        // The code was already spent by the reset above, so submitting it again ends back at
        // SetPasswordCodeDialog instead of changing the password.
        SdkManager.getRouter().showSetPwdDialog(new JumpBuilder().jumpType(3).account("13900009003").captcha(code));
        waitForDialog(ChangePwdDialog.class);
        type(R.id.edit_pass, "phonepw55");
        click(R.id.btn_commit);
        waitForDialog(SetPasswordCodeDialog.class);
    }

    @Test
    public void theBoundPhoneIsChangedAfterTheOldOneIsVerified() {
        signIn("chphone01", "pass1234", "13900009004");
        SdkManager.getRouter().showSecurityDialog();
        waitForDialog(SecurityDialog.class);
        click(R.id.rl_change_bind_phone);
        waitForDialog(ChangeBindPhoneDialog.class);
        captcha(R.id.btn_old_code, "13900009004");
        type(R.id.edit_old_code, server.lastCaptcha("13900009004"));
        click(R.id.btn_next);
        // After the old phone is verified, the same dialog reveals the new-phone section rather
        // than opening a new dialog.
        TestServer.await(() -> TestApp.topDialog().findViewById(R.id.ll_new_phone).isShown());
        type(R.id.edit_new_phone, "13900009005");
        captcha(R.id.btn_new_code, "13900009005");
        type(R.id.edit_new_code, server.lastCaptcha("13900009005"));
        click(R.id.btn_confirm);
        // The dialog closes only once the new phone is bound.
        TestServer.await(() -> !(TestApp.topDialog() instanceof ChangeBindPhoneDialog));

        // the account's captchas now go to the new phone
        SdkManager.getRouter().showSetPasswordByPhoneDialog(new JumpBuilder().jumpType(2));
        waitForDialog(SetPasswordByPhoneDialog.class);
        // This times out unless a new code reaches 13900009005, so it already proves the new
        // binding before the assertion.
        captcha(R.id.btn_get_code, "13900009005");
        assertTrue(server.lastCaptcha("13900009005") != null);
    }
}
