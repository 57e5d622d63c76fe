/*
 * Drives RequestCallback's onSuccess and onFailure directly, without a network, and records what
 * reaches the InnerCallback as strings in answers. request() builds a callback for a chosen
 * ApiPath, because the endpoint decides how failures are reported. response() parses a JSON
 * envelope into Response. The tests cover the mapping of errorCode and data on success, HTTP
 * failures turned into the server's message or a local resource string, four endpoints whose
 * failures carry an empty message, and a 401 on the refresh path passed through unchanged.
 */
package com.q1.sdk.network;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.q1.common.util.GsonUtils;
import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.entity.RegAccountsEntity;
import com.q1.sdk.entity.Response;
import com.q1.sdk.network.ApiUrls.ApiPath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestCallbackTest {
    private final List<String> answers = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigStore.getInstance().init(activity);
    }

    private RequestCallback<RegAccountsEntity> request(ApiPath path) {
        // A query string is appended, and the endpoint must still be recognised. The
        // quiet-endpoint test depends on this.
        return new RequestCallback.RequestBuilder<RegAccountsEntity>().setUrl(ApiUrls.buildUrl(path) + "?a=1")
                .setMethod("post").setParams(new HashMap<>()).setCallback(new InnerCallback<RegAccountsEntity>() {
                    @Override
                    public void onSuccess(RegAccountsEntity result, String message) {
                        // The entity's account plus the message as delivered show whether result
                        // was converted and whether the message was marked.
                        answers.add("ok " + result.getAccount() + " " + message);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        answers.add("fail " + errorCode + " " + message);
                    }
                }).build();
    }

    private static Response<Object> response(String json) {
        // Raw Response class: converting result into RegAccountsEntity is left to RequestCallback.
        return GsonUtils.toBean(json, Response.class);
    }

    @Test
    public void successParsesTheResultAndMarksDataMinusOne() {
        RequestCallback<RegAccountsEntity> request = request(ApiPath.ACCOUNT_RECOMMEND);
        // Data "-1" adds @@@-1 to the message, while any other data or none leaves it unchanged. A
        // non-zero errorCode turns onSuccess into onFailure with the server's code and message.
        request.onSuccess(response("{\"errorCode\":0,\"message\":\"好\",\"result\":{\"account\":\"q1u1\"},\"data\":\"-1\"}"));
        request.onSuccess(response("{\"errorCode\":0,\"message\":\"好\",\"result\":{\"account\":\"q1u2\"},\"data\":\"x\"}"));
        request.onSuccess(response("{\"errorCode\":0,\"message\":\"好\",\"result\":{\"account\":\"q1u3\"}}"));
        request.onSuccess(response("{\"errorCode\":1002,\"message\":\"账号不存在\"}"));
        assertEquals("[ok q1u1 好@@@-1, ok q1u2 好, ok q1u3 好, fail 1002 账号不存在]", answers.toString());
    }

    @Test
    public void refusalsGiveTheServersMessageOrTheLocalText() {
        RequestCallback<RegAccountsEntity> request = request(ApiPath.ACCOUNT_LOGIN);
        // HTTP 500 keeps 500 as the code and uses the local service-error text, even though the
        // body is JSON.
        request.onFailure(500, new Exception("{\"errorCode\":9,\"message\":\"boom\"}"));
        // A 400 JSON body gives its own errorCode and message, and data -1 is marked with @@@-1 as
        // on success.
        request.onFailure(400, new Exception("{\"errorCode\":1001,\"message\":\"密码错误\",\"data\":\"-1\"}"));
        // Code -10 with an unknown host gives code -1 and the network hint.
        request.onFailure(-10, new Exception("java.net.UnknownHostException: sdkapi"));
        // A non-JSON body and an exception without a message both give code -1 and the generic
        // request-failure text.
        request.onFailure(502, new Exception("<html>bad gateway</html>"));
        request.onFailure(502, new Exception());
        String fail = ", fail -1 " + activity.getString(R.string.q1_request_fail);
        assertEquals("[fail 500 " + activity.getString(R.string.q1_service_err) + ", fail 1001 密码错误@@@-1, fail -1 "
                + activity.getString(R.string.q1_hint_network) + fail + fail + "]", answers.toString());
    }

    @Test
    public void theFourQuietEndpointsGetAnEmptyMessage() {
        // For these four paths a non-JSON failure reaches the callback with code -1 and an empty
        // message.
        for (ApiPath path : new ApiPath[]{ApiPath.GET_APPSETTING, ApiPath.ACCOUNT_EXIST, ApiPath.ADDICATION,
                ApiPath.REDPACKET_ISEXIST}) {
            request(path).onFailure(502, new Exception("not json"));
        }
        assertEquals("[fail -1 , fail -1 , fail -1 , fail -1 ]", answers.toString());
    }

    @Test
    public void unauthorizedOnTheRefreshCallGoesToTheCallback() {
        // A 401 on the refresh call goes straight to the callback with its code and raw message.
        // On other requests a 401 or 403 starts a refresh instead (see SessionRefreshTest).
        request(ApiPath.REFRESH_TAKENS).onFailure(401, new Exception("expired"));
        assertEquals("[fail 401 expired]", answers.toString());
    }
}
