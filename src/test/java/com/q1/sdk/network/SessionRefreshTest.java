/*
 * Tests token refresh around RequestCallback. setUp registers an account on the stub server under
 * a per-run name, logs in through AccountApi and saves the LoginEntity so later requests carry its
 * tokens. recorder writes each outcome into answers. A request refused because the access token
 * expired, or given a 403, is refreshed once and sent again, which reaches onSuccess. A refresh
 * that fails clears the user, shows the expiry toast and reopens account login without calling the
 * request's callback.
 */
package com.q1.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.q1.common.util.GsonUtils;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.dialog.AccountLoginDialog;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.stub.StubServer;
import com.q1.test.TestApp;
import com.q1.test.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SessionRefreshTest {
    private final List<String> answers = new ArrayList<>();
    private StubServer server;

    private InnerCallback<String> recorder() {
        return new InnerCallback<String>() {
            @Override
            public void onSuccess(String result, String message) {
                answers.add("ok");
            }

            @Override
            public void onFailure(int errorCode, String message) {
                answers.add("fail " + errorCode);
            }
        };
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigStore.getInstance().init(activity);
        server = TestServer.get();
        // nanoTime modulo 100000 gives a short name that varies between setups, so createAccount
        // is not handed the same name each time.
        String name = "refresh" + System.nanoTime() % 100000;
        server.createAccount(name, "pass1234", null);
        AccountApi.login(name, CipherHelper.encrypt("pass1234"), new InnerCallback<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity result, String message) {
                SdkManager.getLoginManager().saveLoginEntity(result);
                answers.add("login");
            }

            @Override
            public void onFailure(int errorCode, String message) {
                answers.add("login failed " + message);
            }
        });
        // Login answers asynchronously. Waiting here makes sure the tokens are saved before the
        // test body runs, and removing the entry leaves answers empty for the test's own checks.
        TestServer.await(() -> !answers.isEmpty());
        assertEquals("login", answers.remove(0));
    }

    @Test
    public void anExpiredTokenIsRefreshedOnceAndTheRequestSentAgain() {
        String oldToken = AccountApi.getAccessToken();
        // The server now rejects the current access token, so checkOldPassword fails first and has
        // to refresh.
        server.expireAccessTokens();
        AccountApi.checkOldPassword(CipherHelper.encrypt("pass1234"), recorder());
        TestServer.await(() -> !answers.isEmpty());
        assertEquals("[ok]", answers.toString());
        // The replayed request succeeded with the new token the refresh saved.
        assertNotEquals(oldToken, AccountApi.getAccessToken());
    }

    @Test
    public void forbiddenAlsoRefreshesAndReplays() {
        Map<String, Object> params = new HashMap<>();
        params.put("password", CipherHelper.encrypt("pass1234"));
        new RequestCallback.RequestBuilder<String>().setUrl(ApiUrls.buildUrl(ApiUrls.ApiPath.CHECK_OLD_PWD))
                .setMethod("post").setParams(params).setCallback(recorder()).build()
                .onFailure(403, new Exception("forbidden"));
        TestServer.await(() -> !answers.isEmpty());
        assertEquals("[ok]", answers.toString());
    }

    @Test
    public void aFailedRefreshEndsTheSessionAndAsksForLoginAgain() {
        TestApp.grantLoginPermissions();
        // Stale tokens make both the request and the refresh fail, which ends the session.
        SdkManager.getLoginManager().saveLoginEntity(GsonUtils.toBean(
                "{\"accessToken\":\"stale\",\"refreshToken\":\"stale\"}", LoginEntity.class));
        AccountApi.checkOldPassword(CipherHelper.encrypt("pass1234"), recorder());
        TestApp.waitForDialog(AccountLoginDialog.class);
        assertEquals("登录已过期，请重新登录", TestApp.toast());
        // The request's callback is never called when the session ends.
        assertEquals("[]", answers.toString());
        assertNull(SdkManager.getAccountRecommender().getUserInfo());
    }
}
