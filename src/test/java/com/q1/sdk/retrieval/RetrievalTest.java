/*
 * Covers password reset and account retrieval: a reset by captcha, lookup by phone, by ID card or
 * by accounts saved on the device, and the help screen. setUp grants login permissions and starts
 * the app without asking for login, so each test opens its first dialog through the router. Tests
 * type into and click the dialog on top and read captchas the server recorded for a mobile.
 * Results are checked through the game's "__login" messages and the last saved account. tearDown
 * restores the default settings that the help test changes.
 */
package com.q1.sdk.retrieval;

import static com.q1.test.TestApp.click;
import static com.q1.test.TestApp.type;
import static com.q1.test.TestApp.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.dialog.LoginDialog;
import com.q1.sdk.dialog.NumberDialog;
import com.q1.sdk.dialog.ResetPwdDialog;
import com.q1.sdk.dialog.RetrievePwdDialog;
import com.q1.sdk.dialog.ServiceDialog;
import com.q1.sdk.dialog.account.EncounterProblemDialog;
import com.q1.sdk.dialog.account.FindAccountByPhoneDialog;
import com.q1.sdk.dialog.account.IdCardQueryDialog;
import com.q1.sdk.dialog.account.QueryAccountResultDialog;
import com.q1.sdk.dialog.account.ResetPasswordDialog;
import com.q1.sdk.dialog.account.ResetPwdCaptchaDialog;
import com.q1.sdk.dialog.account.RetrieveAccountWayDialog;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.manager.SdkManager;
import com.q1.stub.StubServer;
import com.q1.test.TestApp;
import com.q1.test.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrievalTest {
    private StubServer server;
    private TestApp app;

    @Before
    public void setUp() {
        server = TestServer.get();
        TestApp.grantLoginPermissions();
        app = new TestApp().start();
    }

    @After
    public void tearDown() {
        TestApp.defaultSettings();
    }

    private String tip() {
        return ((TextView) TestApp.topDialog().findViewById(R.id.tv_tip)).getText().toString();
    }

    /**
     * Remembers the previous captcha for the mobile, so the wait ends only when a different one
     * has been issued. The new value is then typed into the code field.
     */
    private void captcha(int button, String mobile) {
        String before = server.lastCaptcha(mobile);
        click(button);
        TestServer.await(() -> server.lastCaptcha(mobile) != null && !server.lastCaptcha(mobile).equals(before));
        type(R.id.edit_code, server.lastCaptcha(mobile));
    }

    /**
     * Builds the row's view straight from the adapter rather than from laid-out children, so no
     * layout pass is needed before clicking.
     */
    private void clickRow(int row, int button) {
        ListView list = TestApp.topDialog().findViewById(R.id.listview);
        list.getAdapter().getView(row, null, list).findViewById(button).performClick();
    }

    @Test
    public void aForgottenPasswordIsResetByCaptchaAndLogsIn() {
        server.createAccount("forgot01", "pass1234", "13900006666");
        SdkManager.getRouter().showPhoneDialog("forgot01");
        waitForDialog(RetrievePwdDialog.class);
        // An empty code and a two-digit code are refused with local tips. "0000" has the right
        // form, so it reaches the server and shows the server's error text.
        click(R.id.btn_phone_login);
        assertEquals(app.main.getString(R.string.q1_enter_verification_code), tip());
        type(R.id.edit_code, "12");
        click(R.id.btn_phone_login);
        assertEquals(app.main.getString(R.string.q1_enter_correct_verification_code), tip());
        type(R.id.edit_code, "0000");
        click(R.id.btn_phone_login);
        TestServer.await(() -> tip().equals("验证码错误"));

        captcha(R.id.btn_find_get_code, "13900006666");
        click(R.id.btn_phone_login);
        waitForDialog(ResetPwdDialog.class);
        type(R.id.edit_pass, "newpass99");
        click(R.id.btn_commit);
        TestServer.await(() -> !app.engine.sentTo("__login").isEmpty());
        assertTrue(app.engine.sentTo("__login").get(0).contains("\"code\":0"));
        // The reset logs in and sends code 0 to the game, and the saved account now holds the new
        // password.
        assertEquals("newpass99", SdkManager.getAccountStore().getLastAccount().getPassword());
    }

    @Test
    public void byPhoneTheFoundAccountLogsInByCaptchaOrResetsItsPasswordWithTheir1004Fallbacks() {
        int userId = server.createAccount("byphone01", "pass1234", "13900007777");
        SdkManager.getRouter().showRetrieveAccountWayDialog();
        waitForDialog(RetrieveAccountWayDialog.class);
        click(R.id.btn_retrieve_account_phone);
        waitForDialog(FindAccountByPhoneDialog.class);
        type(R.id.edit_phone, "13900007777");
        captcha(R.id.btn_find_get_code, "13900007777");
        click(R.id.btn_query_account);
        QueryAccountResultDialog result = waitForDialog(QueryAccountResultDialog.class);
        // The result shows the phone masked, keeping its first three and last four digits.
        assertTrue(((TextView) result.findViewById(R.id.tv_name)).getText().toString().contains("139****7777"));
        clickRow(0, R.id.btn_item_login);
        TestServer.await(() -> app.engine.sentTo("__login").size() == 1);
        // A captcha login saves the account with an empty password.
        assertEquals("", SdkManager.getAccountStore().getLastAccount().getPassword());

        // the captcha is used now: a reset with it asks for a new one first
        JumpBuilder used = new JumpBuilder().jumpType(1).mobile("13900007777")
                .captcha(server.lastCaptcha("13900007777"))
                .accountList(Collections.singletonList(new RetrieveAccountEntity(userId, "byphone01", "", 2)));
        SdkManager.getRouter().showQueryAccountResult(used);
        // Waits for a new result dialog, distinct from the first one.
        TestServer.await(() -> TestApp.topDialog() != result && TestApp.topDialog() instanceof QueryAccountResultDialog);
        clickRow(0, R.id.btn_item_reset);
        waitForDialog(ResetPasswordDialog.class);
        type(R.id.edit_pass, "phonepw88");
        click(R.id.btn_commit);
        waitForDialog(ResetPwdCaptchaDialog.class);
        captcha(R.id.btn_get_code, "13900007777");
        click(R.id.btn_confirm);
        waitForDialog(ResetPasswordDialog.class);
        type(R.id.edit_pass, "phonepw88");
        click(R.id.btn_commit);
        TestServer.await(() -> app.engine.sentTo("__login").size() == 2);
        assertEquals("phonepw88", SdkManager.getAccountStore().getLastAccount().getPassword());

        // and a captcha login with a used captcha opens account login for that name
        SdkManager.getRouter().showQueryAccountResult(used.captcha(server.lastCaptcha("13900007777")));
        TestServer.await(() -> TestApp.topDialog() instanceof QueryAccountResultDialog);
        clickRow(0, R.id.btn_item_login);
        waitForDialog(LoginDialog.class);
    }

    @Test
    public void byDeviceOrIdCardTheAccountsFoundOpenTheirLoginScreen() {
        server.createAccount("idcard01", "pass1234", null);
        server.setUserIdCard("idcard01", "11010519491231002X");
        SdkManager.getRouter().showRetrieveAccountWayDialog();
        waitForDialog(RetrieveAccountWayDialog.class);
        click(R.id.btn_retrieve_account_local_login);
        waitForDialog(IdCardQueryDialog.class);
        // The first number is refused by the local format check. The second passes that check but
        // has no account. The third matches the card set on idcard01.
        type(R.id.et_id_card, "110105194912310021");
        click(R.id.tv_query_account);
        assertEquals(app.main.getString(R.string.q1_query_id_number), tip());
        type(R.id.et_id_card, "110105198001010016");
        click(R.id.tv_query_account);
        TestServer.await(() -> app.main.getString(R.string.q1_query_not_account).equals(tip()));
        type(R.id.et_id_card, "11010519491231002X");
        click(R.id.tv_query_account);
        waitForDialog(QueryAccountResultDialog.class);
        clickRow(0, R.id.btn_item_login);
        LoginDialog login = waitForDialog(LoginDialog.class);

        // Before any account was saved, this way led to the ID card query. With a saved account,
        // it lists the saved accounts instead, and their login row opens NumberDialog, a new
        // dialog distinct from the earlier login.
        SdkManager.getAccountStore().saveAccount("13900008888", "", 1, null);
        SdkManager.getRouter().showRetrieveAccountWayDialog();
        waitForDialog(RetrieveAccountWayDialog.class);
        click(R.id.btn_retrieve_account_local_login);
        waitForDialog(QueryAccountResultDialog.class);
        clickRow(0, R.id.btn_item_login);
        waitForDialog(NumberDialog.class);
        assertTrue(login != TestApp.topDialog());
    }

    @Test
    public void needHelpShowsTheSettingsTextOrOpensCustomerService() throws Exception {
        SdkManager.getRouter().showEncounterProblemDialog();
        EncounterProblemDialog help = waitForDialog(EncounterProblemDialog.class);
        assertEquals("遇到问题请联系客服。", ((TextView) help.findViewById(R.id.tv_desc)).getText().toString());

        // Reloading the config with an empty helpDesc makes the help dialog offer its go button.
        // The empty callback is used because the await polls for the new value instead.
        TestApp.settings("\"helpDesc\": \"\"");
        ((com.q1.sdk.manager.impl.ConfigService) SdkManager.getLoginConfig()).load(() -> { });
        TestServer.await(() -> SdkManager.getLoginConfig().getHelpDesc().isEmpty());
        SdkManager.getRouter().showEncounterProblemDialog();
        TestServer.await(() -> TestApp.topDialog() != help);
        click(R.id.btn_go);
        waitForDialog(ServiceDialog.class);
    }
}
