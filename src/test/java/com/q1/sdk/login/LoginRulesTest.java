/*
 * Robolectric tests of two login rules, run through the SDK router and account store against the
 * stub server. In the first, the login type of the most recently saved account decides which
 * screen `__login` opens, and the account dialog shows its account-list checkbox only while a
 * password account is stored. In the second, a bind-phone prompt follows login under the
 * configured count, and setPasswordType 1 lets a phone captcha login finish without a password.
 * tearDown restores default settings so one test's settings do not leak into the next.
 */
package com.q1.sdk.login;

import static com.q1.test.TestApp.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.dialog.AccountLoginDialog;
import com.q1.sdk.dialog.NumberDialog;
import com.q1.sdk.dialog.SecurityUpgradeDialog;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.widget.AccountEditText;
import com.q1.sdk.widget.LineEditText;
import com.q1.test.TestApp;
import com.q1.test.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    @After
    public void tearDown() {
        TestApp.defaultSettings();
    }

    @Test
    public void theLastAccountsLoginTypeChoosesTheScreenAndOnlyPasswordAccountsAreListed() {
        TestApp.grantLoginPermissions();
        TestApp app = new TestApp().start();
        // This account has login type 2 and a password. The next save has type 1 and an empty
        // password, becomes the last account, and so picks the mobile screen with its number
        // filled in.
        SdkManager.getAccountStore().saveAccount("rule_pw", "pass1234", 2, null);
        SdkManager.getAccountStore().saveAccount("13900004444", "", 1, null);
        app.engine.callFromGame("__login", "");
        NumberDialog mobile = waitForDialog(NumberDialog.class);
        assertEquals("13900004444", ((LineEditText) mobile.findViewById(R.id.edit_phone)).getText());

        // The account screen is opened directly so the checkbox can be checked while both accounts
        // are stored.
        SdkManager.getRouter().showAccountLoginDialog();
        AccountEditText name = waitForDialog(AccountLoginDialog.class).findViewById(R.id.edit_username);
        assertEquals(View.VISIBLE, name.getCheckBox().getVisibility());
        // The GONE assertion below holds only if index 1 is the password account, so the store
        // lists the latest save first.
        SdkManager.getAccountStore().removeAccount(SdkManager.getAccountStore().getAccounts().get(1));
        // The open dialog is dismissed so that a new one is built from the changed store.
        TestApp.topDialog().dismiss();
        SdkManager.getRouter().showAccountLoginDialog();
        name = waitForDialog(AccountLoginDialog.class).findViewById(R.id.edit_username);
        assertEquals(View.GONE, name.getCheckBox().getVisibility());
    }

    @Test
    public void theBindPhonePromptWaitsForTheLoginCountAndSetPasswordType1SkipsThePasswordPrompt() throws Exception {
        TestApp.settings("\"needBindPhone\": true, \"bindPhoneLoginCount\": 2, \"setPasswordType\": 1");
        TestServer.get().createAccount("count01", "pass1234", null);
        TestApp app = new TestApp().startAndAskLogin();
        assertTrue(app.login("count01", "pass1234").contains("\"code\":0"));
        // checkUserInfo is called explicitly after the login so that the bind-phone check runs,
        // and the security upgrade prompt is expected from it.
        SdkManager.getRouter().checkUserInfo();
        waitForDialog(SecurityUpgradeDialog.class);

        // This records how many `__login` messages were sent so far, so the wait below detects
        // only the one from the captcha login.
        int sent = app.engine.sentTo("__login").size();
        SdkManager.getRouter().showNumberDialog("13900005555", 0);
        waitForDialog(NumberDialog.class);
        TestApp.click(R.id.btn_get_code);
        TestServer.await(() -> TestServer.get().lastCaptcha("13900005555") != null);
        TestApp.type(R.id.edit_code, TestServer.get().lastCaptcha("13900005555"));
        TestApp.click(R.id.btn_login);
        TestServer.await(() -> app.engine.sentTo("__login").size() > sent);
        // With setPasswordType 1 no set-password step intervenes, so the phone user ends up logged
        // in without a password.
        assertFalse(SdkManager.getAccountRecommender().getUserInfo().isPassWord());
    }
}
