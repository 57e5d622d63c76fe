/*
 * Checks that game calls and SDK actions produce reports at the log host and events at the
 * advertiser. The report helper first waits until a report with the given action and key value
 * exists, then returns the last such report, so a repeated action yields the newest one. The
 * single test walks through a wrong-password login, a correct login, each role call from the game,
 * and finally the exit report.
 */
package com.q1.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.q1.sdk.Advertiser;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.manager.SdkManager;
import com.q1.test.TestApp;
import com.q1.test.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {
    /**
     * Matching uses String.valueOf on the field, so a number or a missing key is compared as text.
     * A missing key matches only "null". reduce((a, b) -> b) keeps the last match.
     */
    private static Map<String, Object> report(String action, String key, String value) {
        TestServer.await(() -> TestServer.get().reports().stream()
                .anyMatch(r -> action.equals(r.get("action")) && value.equals(String.valueOf(r.get(key)))));
        return TestServer.get().reports().stream()
                .filter(r -> action.equals(r.get("action")) && value.equals(String.valueOf(r.get(key))))
                .reduce((a, b) -> b).get();
    }

    @Test
    public void theGamesEventsAndTheSdksOwnReachTheLogHost() {
        TestApp app = new TestApp().startAndAskLogin();
        String name = "events" + System.nanoTime() % 1000000;
        TestServer.get().createAccount(name, "pass1234", null);
        com.q1.test.TestApp.waitForDialog(com.q1.sdk.dialog.AccountLoginDialog.class);
        TestApp.type(com.q1.sdk.R.id.edit_username, name);
        TestApp.type(com.q1.sdk.R.id.edit_password, "wrongpw9");
        TestApp.click(com.q1.sdk.R.id.btn_login);
        // The wrong password yields a request_error report whose msg is the server's error text.
        report("request_error", "msg", "密码错误");
        report("show_quick_login_ui", "action", "show_quick_login_ui");
        app.login(name, "pass1234");
        String userId = SdkManager.getAccountRecommender().getUserInfo().getUserId();
        report("sdk_login", "userId", userId);
        Advertiser.getInstance().clearEvents();

        String role = "{\"serverId\":3,\"userId\":\"role-" + userId + "\",\"name\":\"勇士\",\"level\":5}";
        app.engine.callFromGame("__onLogin", role);
        Map<String, Object> login = report("role_login", "roleId", "role-" + userId);
        assertEquals(userId, login.get("userId"));
        // The number comes back as a Double, so server 3 is compared as 3.0.
        assertEquals(3.0, login.get("serverId"));
        assertEquals("勇士", login.get("roleName"));
        app.engine.callFromGame("__onUpdate", role);
        report("role_level_up", "roleId", "role-" + userId);
        app.engine.callFromGame("__onRegister", role);
        report("role_create", "roleId", "role-" + userId);
        app.engine.callFromGame("__onServerSelect", "{\"serverId\":7}");
        report("select_server", "userId", userId);
        app.engine.callFromGame("__gameBackLogin", "0");
        report("user_login", "userId", userId);
        app.engine.callFromGame("__gameBackLogin", "1");
        report("user_login_error", "userId", userId);
        // A role without userId and a body that is not JSON give false events. Of these calls,
        // only login and register reach the advertiser, giving the four events in order.
        app.engine.callFromGame("__onLogin", "{\"serverId\":3}");
        app.engine.callFromGame("__onRegister", "not json");
        assertEquals("[login:true, register:true, login:false, register:false]",
                Advertiser.getInstance().getEvents().toString());
        // the process ends right after the exit call: its report is already at the log host
        Q1PlatformSDK.trackExitGame(new EventParams.Builder().userId(userId).roleId("r").build());
        // There is no await: the assertion runs as soon as the call returns.
        assertTrue(TestServer.get().reports().stream().anyMatch(r -> "exit_game".equals(r.get("action"))));
    }
}
