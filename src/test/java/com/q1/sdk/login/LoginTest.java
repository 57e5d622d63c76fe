/*
 * Robolectric tests of the login screens, driven by typing into and clicking views of the top
 * dialog while a stub server answers. They check that the game receives `__login` only after a
 * login succeeds, and that local tips come before any request. They also cover account-exists
 * checks on focus loss, random account registration, mobile captcha login, visitor login with and
 * without forced binding, switching and deleting stored accounts, and the bind-phone and
 * set-password steps after login. Settings are written per test through TestApp.settings and reset
 * in tearDown.
 */
package com.q1.sdk.login;

import static com.q1.test.TestApp.click;
import static com.q1.test.TestApp.toast;
import static com.q1.test.TestApp.type;
import static com.q1.test.TestApp.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.dialog.AccountLoginDialog;
import com.q1.sdk.dialog.CodeDialog;
import com.q1.sdk.dialog.ConfirmDeleteDialog;
import com.q1.sdk.dialog.NumberDialog;
import com.q1.sdk.dialog.RegisterSuccessDialog;
import com.q1.sdk.dialog.SecurityUpgradeDialog;
import com.q1.sdk.dialog.SelectAccountDialog;
import com.q1.sdk.dialog.SetAccountDialog;
import com.q1.sdk.dialog.SetPasswordDialog;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.manager.SdkManager;
import com.q1.test.TestApp;
import com.q1.test.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @After
    public void tearDown() {
        TestApp.defaultSettings();
    }

    /**
     * Reads the tip line of whichever dialog is on top. The tests poll this until the server's
     * answer has been shown.
     */
    private static String tip() {
        return ((TextView) TestApp.topDialog().findViewById(R.id.tv_tip)).getText().toString();
    }

    @Test
    public void accountLoginGivesTheGameItsTokenAndAWrongPasswordTheServersMessage() {
        TestServer.get().createAccount("login_ok", "pass1234", null);
        TestApp app = new TestApp().startAndAskLogin();
        waitForDialog(AccountLoginDialog.class);
        type(R.id.edit_username, "login_ok");
        type(R.id.edit_password, "wrong999");
        click(R.id.btn_login);
        // The wrong password shows the server's message in the tip, and nothing is sent to the
        // game.
        TestServer.await(() -> "密码错误".equals(tip()));
        assertTrue(app.engine.sentTo("__login").isEmpty());

        String reply = app.login("login_ok", "pass1234");
        assertTrue(reply, reply.startsWith("{\"code\":0,\"token\":\""));
        assertTrue(!app.main.findViewById(com.bravaTor.R.id.textView3).isShown());
        assertEquals("login_ok", SdkManager.getAccountStore().getLastAccount().getUsername());
    }

    @Test
    public void theLoginScreensOwnTipsAndCloseShowLoginAgain() {
        TestApp app = new TestApp().startAndAskLogin();
        AccountLoginDialog first = waitForDialog(AccountLoginDialog.class);
        click(R.id.btn_login);
        // These checks run in order: an empty username fails first, then a name that is too short,
        // then the unticked agreement. Each check answers locally with its own resource string.
        assertEquals(app.main.getString(R.string.q1_enter_account), tip());
        type(R.id.edit_username, "ab");
        type(R.id.edit_password, "pass1234");
        click(R.id.btn_login);
        assertEquals(app.main.getString(R.string.q1_account_format_err), tip());
        type(R.id.edit_username, "tipuser1");
        ((TextView) TestApp.topDialog().findViewById(R.id.checkbox_agree)).performClick();
        click(R.id.btn_login);
        assertEquals(app.main.getString(R.string.q1_user_agreement), tip());

        click(R.id.iv_login_close);
        // Closing the screen must not leave the game without a login screen. A new
        // AccountLoginDialog instance replaces the first one, and no login reaches the game.
        TestServer.await(() -> TestApp.topDialog() instanceof AccountLoginDialog && TestApp.topDialog() != first);
        assertTrue(app.engine.sentTo("__login").isEmpty());
    }

    @Test
    public void aNewNameRegistersAndAKnownOneShowsTheAccountExistsTip() {
        TestServer.get().createAccount("taken01", "pass1234", null);
        TestApp app = new TestApp().startAndAskLogin();
        waitForDialog(AccountLoginDialog.class);
        type(R.id.edit_username, "taken01");
        View name = TestApp.topDialog().findViewById(R.id.edit_username);
        ((android.view.ViewGroup) name).getChildAt(0).getOnFocusChangeListener().onFocusChange(name, false);
        TestServer.await(() -> app.main.getString(R.string.q1_login_account_tip).equals(tip()));

        // A successful login is needed first, because the set-account screen checks names as a
        // logged-in user and reports a taken name by toast instead of by tip.
        assertTrue(app.login("newbie01", "pass1234").contains("\"code\":0"));
        SdkManager.getRouter().showSetAccountDialog("");
        waitForDialog(SetAccountDialog.class);
        type(R.id.edit_username, "taken01");
        name = TestApp.topDialog().findViewById(R.id.edit_username);
        ((android.view.ViewGroup) name).getChildAt(0).getOnFocusChangeListener().onFocusChange(name, false);
        TestServer.await(() -> app.main.getString(R.string.q1_account_exists).equals(toast()));
    }

    @Test
    public void anUnchangedRandomAccountShowsRegisterSuccessBeforeTheLoginCompletes() throws Exception {
        // With randomPassword the login screen is prefilled with a generated account, so the test
        // waits until the username field has text before clicking.
        TestApp.settings("\"randomPassword\": true");
        TestApp app = new TestApp().startAndAskLogin();
        waitForDialog(AccountLoginDialog.class);
        TestServer.await(() -> ((TextView) ((android.view.ViewGroup) TestApp.topDialog()
                .findViewById(R.id.edit_username)).getChildAt(0)).length() > 0);
        click(R.id.btn_login);
        // An unchanged random account is registered on login, and the success screen comes before
        // the game gets `__login`.
        RegisterSuccessDialog success = waitForDialog(RegisterSuccessDialog.class);
        assertTrue(((TextView) success.findViewById(R.id.tv_account)).getText().toString().contains("q1u"));
        // no gallery to save the image to under this host: the user logs in with the button
        assertEquals(app.main.getString(R.string.q1_not_storage),
                ((TextView) success.findViewById(R.id.tv_save_tip)).getText().toString());
        // The login button on the success screen is what completes the login.
        click(R.id.btn_login);
        TestServer.await(() -> !app.engine.sentTo("__login").isEmpty());
    }

    @Test
    public void mobileLoginByCaptchaAndTheOneKeyFallback() throws Exception {
        // defaultLoginType 3 opens the mobile screen first, and the one-key and fallback flags are
        // set with it.
        TestApp.settings("\"defaultLoginType\": 3, \"oneKeyLogin\": true, \"fallbackMobileLogin\": true");
        TestApp app = new TestApp().startAndAskLogin();
        waitForDialog(NumberDialog.class);
        type(R.id.edit_phone, "13900001111");
        click(R.id.btn_get_code);
        TestServer.await(() -> TestServer.get().lastCaptcha("13900001111") != null);
        type(R.id.edit_code, TestServer.get().lastCaptcha("13900001111"));
        click(R.id.btn_login);
        TestServer.await(() -> !app.engine.sentTo("__login").isEmpty());
        assertTrue(app.engine.sentTo("__login").get(0).contains("\"code\":0"));
        // A captcha login is stored with login type 1, the type the first LoginRulesTest test
        // reads to open the mobile screen.
        assertEquals(1, SdkManager.getAccountStore().getLastAccount().getLoginType());
    }

    @Test
    public void aVisitorIsLetInOrMadeToBindByTheSetting() throws Exception {
        TestApp app = new TestApp().start();
        // The visitor login is called directly through AccountApi with login type 4 and no screen.
        // With the default settings the visitor is let straight in.
        AccountApi.loginVisitor(new DefaultLoginCallback.Builder().loginType(4).build());
        TestServer.await(() -> !app.engine.sentTo("__login").isEmpty());
        assertTrue(SdkManager.getAccountRecommender().getUserInfo().isVisitor());

        TestApp.settings("\"forceVisitorBindPhone\": true");
        ((com.q1.sdk.manager.impl.ConfigService) SdkManager.getLoginConfig()).load(() -> { });
        TestServer.await(() -> SdkManager.getLoginConfig().isForceVisitorBindPhone());
        AccountApi.loginVisitor(new DefaultLoginCallback.Builder().loginType(4).build());
        waitForDialog(CodeDialog.class);
        // The count stays at one because the forced bind shows the code dialog instead of
        // finishing this second visitor login.
        assertEquals(1, app.engine.sentTo("__login").size());
    }

    @Test
    public void storedAccountsAreListedSwitchedAndDeleted() {
        TestServer.get().createAccount("store01", "pass1234", null);
        TestServer.get().createAccount("store02", "pass1234", null);
        TestApp app = new TestApp().startAndAskLogin();
        app.login("store01", "pass1234");
        SdkManager.getRouter().showSelectAccountDialog();
        waitForDialog(SelectAccountDialog.class);
        // Choosing a new-account login from the list leads to the login that adds a second stored
        // account.
        click(R.id.tv_new_account_login);
        app.login("store02", "pass1234");
        assertEquals(2, SdkManager.getAccountStore().getAccounts().size());

        // switching: the tapped account logs in again with its stored password
        SdkManager.getRouter().showSelectAccountDialog();
        android.widget.ListView list = waitForDialog(SelectAccountDialog.class).findViewById(R.id.listview_account);
        // Row 1 is expected to be store01, the earlier login, because the assertion below needs
        // it.
        list.getAdapter().getView(1, null, list).performClick();
        // There are three `__login` messages: the two logins above plus this switch, which used
        // the stored password.
        TestServer.await(() -> app.engine.sentTo("__login").size() == 3);
        assertEquals("store01", SdkManager.getAccountRecommender().getUserInfo().getUserName());

        // deleting asks first
        SdkManager.getRouter().showSelectAccountDialog();
        SelectAccountDialog select = waitForDialog(SelectAccountDialog.class);
        list = select.findViewById(R.id.listview_account);
        // Tapping the delete icon on row 0 removes nothing yet. The store shrinks only after the
        // confirm button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_item_delete).performClick();
        waitForDialog(ConfirmDeleteDialog.class);
        click(R.id.btn_confirm);
        assertEquals(1, SdkManager.getAccountStore().getAccounts().size());
    }

    @Test
    public void afterLoginTheBindPhoneAndSetPasswordChecksRun() throws Exception {
        // bindPhoneLoginCount 1 brings the security upgrade prompt on the first login.
        // setPasswordType 0 makes a password-less phone login set a password.
        TestApp.settings("\"needBindPhone\": true, \"bindPhoneLoginCount\": 1, \"setPasswordType\": 0");
        TestServer.get().createAccount("chain01", "pass1234", null);
        TestApp app = new TestApp().startAndAskLogin();
        waitForDialog(AccountLoginDialog.class);
        type(R.id.edit_username, "chain01");
        type(R.id.edit_password, "pass1234");
        click(R.id.btn_login);
        waitForDialog(SecurityUpgradeDialog.class);
        // Choosing "next time" skips binding, and the login then reaches the game.
        click(R.id.tv_next_time);
        TestServer.await(() -> app.engine.sentTo("__login").size() == 1);

        // a phone account without a password is asked to set one, then logs in again with it
        SdkManager.getRouter().showNumberDialog("13900002222", 0);
        waitForDialog(NumberDialog.class);
        click(R.id.btn_get_code);
        TestServer.await(() -> TestServer.get().lastCaptcha("13900002222") != null);
        type(R.id.edit_code, TestServer.get().lastCaptcha("13900002222"));
        click(R.id.btn_login);
        // The captcha login of a phone account without a password stops at the set-password screen
        // before the game hears of it.
        waitForDialog(SetPasswordDialog.class);
        type(R.id.edit_pass, "newpass12");
        click(R.id.btn_commit);
        TestServer.await(() -> app.engine.sentTo("__login").size() == 2);
        assertTrue(SdkManager.getAccountRecommender().getUserInfo().isPassWord());
        // The welcome toast shows the phone number with its middle four digits masked.
        assertEquals("欢迎回来，139****2222", toast());
    }
}
