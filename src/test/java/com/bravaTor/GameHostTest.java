/*
 * Robolectric tests of the game host's main screen; each starts the app through TestApp, and
 * tearDown resets its settings. They check three things. The engine gets the configured game URL
 * and a cycling loading text. A config reply that is not the expected JSON leaves the URL unset.
 * The game's clipboard, back-key, logout and login calls reach the clipboard, the game, the SDK's
 * session state and the login dialog.
 */
package com.bravaTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.dialog.AccountLoginDialog;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.test.TestApp;
import com.q1.test.TestServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameHostTest {
    /**
     * Resets settings so values changed by one test do not carry into the next.
     */
    @After
    public void tearDown() {
        TestApp.defaultSettings();
    }

    @Test
    public void agreeingToThePrivacyTermsStartsTheEngineOnTheConfigsGameUrl() {
        TestApp app = new TestApp().start();
        // By the time start returns, the launcher must be finishing and the engine's root view
        // must belong to the main activity.
        assertTrue(app.launcher.isFinishing());
        assertEquals("https://game.example/index.html", app.engine.getGameUrl());
        assertSame(app.main, app.engine.getRootFrameLayout().getContext());
        TextView loading = app.main.findViewById(R.id.textView3);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // the loading text gains a dot a second and wraps from three dots back to one
        StringBuilder dots = new StringBuilder();
        // Four one-second ticks record the dot count each time. The result must be four steps of
        // the 1, 2, 3 cycle from any starting point, such as 2312, which the search string
        // contains.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            String text = loading.getText().toString();
            dots.append(text.length() - text.replace(".", "").length());
        }
        assertTrue(dots.toString(), "1231 2312 3123".contains(dots));
    }

    @Test
    public void aConfigReplyThatIsNotTheExpectedJsonLeavesTheEngineWaiting() {
        // Points the config reply at a path that does not exist, so the reply is not the expected
        // JSON.
        System.setProperty("stub.appsetting", "/nonexistent/appsetting.json");
        TestServer.get();
        // Comparing with the earlier instance ensures the engine checked below is the one this
        // activity created, not one left from a previous test.
        EgretNativeAndroid previous = EgretNativeAndroid.getLastInstance();
        Robolectric.buildActivity(MainActivity.class).setup();
        EgretNativeAndroid engine = EgretNativeAndroid.getLastInstance();
        assertNotSame(previous, engine);
        // Waits three seconds of wall time, after which the game URL must still be null.
        long end = System.currentTimeMillis() + 3000;
        TestServer.await(() -> System.currentTimeMillis() > end);
        assertNull(engine.getGameUrl());
    }

    @Test
    public void theGamesClipboardBackKeyAndLogoutReachTheirTargets() {
        TestApp app = new TestApp().start();
        app.engine.callFromGame("__clipboard", "邀请码 Q1-778");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 Q1-778", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The back key must be consumed by onKeyDown and reach the game exactly once as
        // __onKeyback.
        assertTrue(app.main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, app.engine.sentTo("__onKeyback").size());

        TestServer.get().createAccount("host_logout", "pass1234", null);
        AccountApi.login("host_logout", CipherHelper.encrypt("pass1234"), new com.q1.sdk.callback.InnerCallback<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity result, String message) {
                SdkManager.getLoginManager().saveLoginEntity(result);
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
        // Login finishes asynchronously; the game's logout below only has something to clear once
        // user info is saved.
        TestServer.await(() -> SdkManager.getAccountRecommender().getUserInfo() != null);
        app.engine.callFromGame("__logout", "");
        // The game's logout must clear both the stored user info and the access token.
        assertNull(SdkManager.getAccountRecommender().getUserInfo());
        assertNull(AccountApi.getAccessToken());

        // Grants these two permissions before the game's login call, which must end with the
        // account login dialog on screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        app.engine.callFromGame("__login", "");
        TestApp.waitForDialog(AccountLoginDialog.class);
    }
}
