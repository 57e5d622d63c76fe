/*
 * Sends every SDK server request. Each public method builds a parameter map through params, which
 * always adds the device id, and passes it to send. send builds a RequestCallback, runs the HTTP
 * call on a shared thread pool, and hands the parsed Response back on the main thread in the order
 * onStart, then onSuccess or onFailure, then onFinish. The bearer token stored through
 * setAccessToken goes on every request sent after it is set.
 */
package com.q1.sdk.helper;

import android.os.Handler;
import android.os.Looper;

import com.q1.common.http.entity.HttpResponse;
import com.q1.common.http.helper.HttpHelper;
import com.q1.common.util.GsonUtils;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.DefaultPaymentCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.CouponListEntity;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.RegAccountsEntity;
import com.q1.sdk.entity.Response;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.entity.redpacket.RedPacketExistEntity;
import com.q1.sdk.entity.redpacket.RedPacketMainEntity;
import com.q1.sdk.entity.redpacket.WalletRecordEntity;
import com.q1.sdk.entity.redpacket.WalletWayEntity;
import com.q1.sdk.entity.redpacket.WithdrawTemplateEntity;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.network.ApiUrls;
import com.q1.sdk.network.RequestCallback;
import com.q1.sdk.utils.Q1Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK server's calls. Each one sends its parameters to its ApiUrls path off the main thread
 * and answers its callback on the main thread through RequestCallback, which parses the result
 * into the callback's type.
 */
public class AccountApi {
    /**
     * A cached pool: each request gets an idle thread or a new one, so slow calls do not queue
     * behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback step runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a token set on one thread is seen by the next send on any other.
     */
    private static volatile String accessToken;

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    /**
     * Public entry taking a full URL and a showLoading choice; get and patch differ only in the
     * method string.
     */
    public static <T> void post(String url, boolean showLoading, Map<String, Object> params, InnerCallback<T> callback) {
        send("post", url, showLoading, params, callback);
    }

    public static <T> void get(String url, boolean showLoading, Map<String, Object> params, InnerCallback<T> callback) {
        send("get", url, showLoading, params, callback);
    }

    public static <T> void patch(String url, boolean showLoading, Map<String, Object> params, InnerCallback<T> callback) {
        send("patch", url, showLoading, params, callback);
    }

    /**
     * The request's lifecycle is split across two threads. onStart is posted to the main thread,
     * the HTTP call runs on the pool, and the outcome plus onFinish are posted back to the main
     * thread.
     */
    private static <T> void send(String method, String url, boolean showLoading, Map<String, Object> params,
                                 InnerCallback<T> callback) {
        // The RequestCallback wraps the caller's callback and is the only object the result goes
        // through.
        final RequestCallback<T> request = new RequestCallback.RequestBuilder<T>().setUrl(url).setMethod(method)
                .setParams(params).setShowLoading(showLoading).setCallback(callback).build();
        // Posted rather than called, so onStart runs on the main thread even when send is called
        // from another.
        mainHandler.post(request::onStart);
        final Map<String, String> headers = new HashMap<>();
        // The token is read once, when the request is built, so a later change does not affect a
        // request already in flight.
        if (accessToken != null) {
            headers.put("Authorization", "Bearer " + accessToken);
        }
        executor.execute(() -> {
            // Blocking call, which is why it runs on the pool and not on the main thread.
            HttpResponse response = HttpHelper.getInstance().request(url, params, method, headers);
            mainHandler.post(() -> {
                Response<Object> body = null;
                // Only a 200 body is parsed; any other status goes straight to onFailure.
                if (response.getCode() == 200) {
                    try {
                        // Parsed as a raw Response here; turning result into the callback's own
                        // type is left to RequestCallback.
                        body = GsonUtils.toBean(response.getBody(), Response.class);
                    } catch (RuntimeException e) {
                        body = null;
                    }
                }
                if (body != null) {
                    request.onSuccess(body);
                } else {
                    // The HTTP status and the raw body text are passed on, for example 500 with
                    // the server's error page.
                    request.onFailure(response.getCode(), new Exception(response.getBody()));
                }
                // Runs after both success and failure, so anything shown by onStart can always be
                // closed here.
                request.onFinish();
            });
        });
    }

    /**
     * Shorthand for calls with no loading indicator, which need only an ApiPath.
     */
    private static <T> void post(ApiUrls.ApiPath path, Map<String, Object> params, InnerCallback<T> callback) {
        post(ApiUrls.buildUrl(path), false, params, callback);
    }

    /**
     * Reads its arguments as key, value pairs. With an odd count the last key is dropped:
     * params("a", 1, "b") gives {a=1}, plus the device id. A repeated key keeps its later value,
     * and a key that is not a String throws ClassCastException.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Put last, so it replaces any deviceId passed in the pairs.
        params.put("deviceId", Q1Utils.uuid());
        return params;
    }

    /**
     * Registers a name the server does not know, and logs in either way.
     */
    public static void login(String userName, String encryptedPassword, InnerCallback<LoginEntity> callback) {
        post(ApiUrls.ApiPath.REG_LOGIN, params("userName", userName, "password", encryptedPassword), callback);
    }

    /**
     * Logs in again: with the callback's account and password when it has them, else by the
     * session's refresh token (after the account changed on the server).
     */
    public static void login(DefaultLoginCallback callback, boolean showLoading) {
        // Either field missing sends the refresh-token request instead, with the same callback.
        if (callback.getUserName() == null || callback.getPassWord() == null) {
            refreshToken(callback, showLoading);
            return;
        }
        // Unlike the other calls, this one takes the plain password from the callback and encrypts
        // it here.
        post(ApiUrls.buildUrl(ApiUrls.ApiPath.ACCOUNT_LOGIN), showLoading, params("userName", callback.getUserName(),
                "password", CipherHelper.encrypt(callback.getPassWord())), callback);
    }

    public static void loginVisitor(InnerCallback<LoginEntity> callback) {
        // The only parameter sent is the device id.
        post(ApiUrls.ApiPath.GUEST_LOGIN, params(), callback);
    }

    public static void loginByMobile(String encryptedMobile, String captcha, InnerCallback<LoginEntity> callback) {
        post(ApiUrls.ApiPath.PHONE_LOGIN, params("mobile", encryptedMobile, "captcha", captcha), callback);
    }

    public static void loginByCaptcha(int userId, String userName, String encryptedMobile, String captcha, int type,
                                      InnerCallback<LoginEntity> callback) {
        post(ApiUrls.ApiPath.RETRIEVE_ACCOUNT_CHECK_CAPTCHA_LOGIN, params("userId", userId, "userName", userName,
                "mobile", encryptedMobile, "captcha", captcha, "type", type), callback);
    }

    public static void refreshToken(InnerCallback<LoginEntity> callback, boolean showLoading) {
        // The refresh token comes from the account recommender's stored session.
        post(ApiUrls.buildUrl(ApiUrls.ApiPath.REFRESH_TAKENS), showLoading,
                params("refreshToken", SdkManager.getAccountRecommender().getRefreshToken()), callback);
    }

    public static void checkAccountExists(String userName, InnerCallback callback) {
        // The empty braces make an anonymous subclass whose generic superclass, Typed<Boolean>,
        // keeps Boolean readable at run time.
        post(ApiUrls.ApiPath.ACCOUNT_EXIST, params("userName", userName), new Typed<Boolean>(callback) {
        });
    }

    public static void getRecommendAccount(InnerCallback<RegAccountsEntity> callback) {
        post(ApiUrls.ApiPath.ACCOUNT_RECOMMEND, params(), callback);
    }

    /**
     * Type 4 sends the captcha to the phone bound to the account given; every other type sends it
     * to the (encrypted) mobile given.
     */
    public static <T> void sendCode(String target, int type, InnerCallback<T> callback) {
        // For type 4 the target is taken as a user name and sent to SEND_CAPTCHA; any other type
        // treats it as a mobile and uses REQUEST_CAPTCHA.
        if (type == 4) {
            post(ApiUrls.ApiPath.SEND_CAPTCHA, params("userName", target, "type", type), callback);
        } else {
            post(ApiUrls.ApiPath.REQUEST_CAPTCHA, params("mobile", target, "type", type), callback);
        }
    }

    public static void checkCode(String userName, String captcha, int type, InnerCallback<String> callback) {
        post(ApiUrls.ApiPath.CHECK_CAPTCHAS, params("userName", userName, "captcha", captcha, "type", type), callback);
    }

    /**
     * A forgotten password: the account's new password, proved by the captcha sent to its phone.
     */
    public static void resetPassword(String userName, String encryptedPassword, String captcha,
                                     InnerCallback<String> callback) {
        post(ApiUrls.ApiPath.FIND_PWD, params("userName", userName, "password", encryptedPassword,
                "captcha", captcha), callback);
    }

    /**
     * A password reset for an account found by phone, proved by the lookup's captcha.
     */
    public static void resetPassword(int userId, String userName, String encryptedMobile, String captcha, int type,
                                     String encryptedPassword, InnerCallback<String> callback) {
        post(ApiUrls.ApiPath.RETRIEVE_ACCOUNT_PWD, params("userId", userId, "userName", userName,
                "mobile", encryptedMobile, "captcha", captcha, "type", type, "password", encryptedPassword), callback);
    }

    /**
     * Sets the signed-in user's password.
     */
    public static void changePassword(String encryptedPassword, InnerCallback callback) {
        // Typed<String> gives the raw callback a String result type; changePassword, bindPhone and
        // setAccount all follow the same pattern.
        post(ApiUrls.ApiPath.BIND_PWD, params("password", encryptedPassword), new Typed<String>(callback) {
        });
    }

    public static void checkOldPassword(String encryptedPassword, InnerCallback<String> callback) {
        post(ApiUrls.ApiPath.CHECK_OLD_PWD, params("password", encryptedPassword), callback);
    }

    public static void updatePasswordWithOld(String encryptedOld, String encryptedNew, InnerCallback<String> callback) {
        post(ApiUrls.ApiPath.UPDATE_OLD_PWD, params("oldPassword", encryptedOld, "password", encryptedNew), callback);
    }

    public static void bindPhone(String encryptedMobile, String captcha, boolean showLoading, InnerCallback callback) {
        // The only wrapped call that exposes showLoading, so it goes through the URL overload.
        post(ApiUrls.buildUrl(ApiUrls.ApiPath.BIND_MOBILE), showLoading, params("mobile", encryptedMobile,
                "captcha", captcha), new Typed<String>(callback) {
        });
    }

    public static void setAccount(String userName, String encryptedPassword, String mobile, InnerCallback callback) {
        post(ApiUrls.ApiPath.SET_ACCOUNT, params("userName", userName, "password", encryptedPassword,
                "mobile", mobile), new Typed<String>(callback) {
        });
    }

    public static void queryAccountsByPhone(String encryptedMobile, String captcha, int type,
                                            InnerCallback<List<RetrieveAccountEntity>> callback) {
        post(ApiUrls.ApiPath.RETRIEVE_ACCOUNT_FOR_CAPTCHA_LIST, params("mobile", encryptedMobile,
                "captcha", captcha, "type", type), callback);
    }

    public static void queryAccountsByIdCard(String encryptedIdCard, InnerCallback<List<RetrieveAccountEntity>> callback) {
        post(ApiUrls.ApiPath.RETRIEVE_ACCOUNT_ID_CARD_ACCOUNTLIST, params("idCard", encryptedIdCard), callback);
    }

    public static void getWithdrawTemplates(int redpacketId, InnerCallback<List<WithdrawTemplateEntity>> callback) {
        post(ApiUrls.ApiPath.REDPACKET_WITHDRAW_TEMPLATE, params("redpacketId", redpacketId), callback);
    }

    public static void withdraw(int userId, int serverId, int redpacketId, double amount, int type,
                                InnerCallback<Integer> callback) {
        // amount is sent as a double, for example 0.3, unlike queryCoupons, which takes whole
        // hundredths.
        post(ApiUrls.ApiPath.REDPACKET_WITHDRAW, params("userId", userId, "serverId", serverId,
                "redpacketId", redpacketId, "amount", amount, "type", type), callback);
    }

    public static void getWalletRecords(int userId, int redpacketId, InnerCallback<List<WalletRecordEntity>> callback) {
        post(ApiUrls.ApiPath.REDPACKET_WALLET_RECORD, params("userId", userId, "redpacketId", redpacketId), callback);
    }

    /**
     * type 1 is WeChat, 2 Alipay. The reply carries the payment app's link.
     */
    public static void createOrder(int type, int serverId, String roleId, String userId, String money, String orderItem,
                                   String orderNo, String orderSign, String developerPayload,
                                   DefaultPaymentCallback callback) {
        // Both order calls share one parameter set, and only the coupon variant adds more to it.
        post(ApiUrls.ApiPath.ORDER, orderParams(type, serverId, roleId, userId, money, orderItem, orderNo, orderSign,
                developerPayload), callback);
    }

    public static void createOrderWithCoupon(int type, int serverId, String roleId, String userId, String money,
                                             String orderItem, String orderNo, String orderSign,
                                             String developerPayload, String couponId, int deductionAmount,
                                             DefaultPaymentCallback callback) {
        // params returns a fresh map, so adding the coupon keys here changes only this request.
        Map<String, Object> params = orderParams(type, serverId, roleId, userId, money, orderItem, orderNo, orderSign,
                developerPayload);
        // Both coupon fields are added even when couponId is null.
        params.put("couponId", couponId);
        params.put("deductionAmount", deductionAmount);
        post(ApiUrls.ApiPath.ORDER, params, callback);
    }

    private static Map<String, Object> orderParams(int type, int serverId, String roleId, String userId, String money,
                                                   String orderItem, String orderNo, String orderSign,
                                                   String developerPayload) {
        // The type argument goes out under the key payType.
        return params("payType", type, "serverId", serverId, "roleId", roleId, "userId", userId, "money", money,
                "orderItem", orderItem, "orderNo", orderNo, "orderSign", orderSign,
                "developerPayload", developerPayload);
    }

    /**
     * amount is in hundredths of the currency unit.
     */
    public static void queryCoupons(int userId, int roleId, int amount, InnerCallback callback) {
        // Coupons are parsed as a list, through the same anonymous-subclass typing used by
        // checkAccountExists.
        post(ApiUrls.ApiPath.COUPONLIST, params("userId", userId, "roleId", roleId, "amount", amount),
                new Typed<List<CouponListEntity>>(callback) {
                });
    }

    /**
     * Real-name verification of the signed-in user with the encrypted ID number. The reply is the
     * user with the new real-name state.
     */
    public static void realNameAuth(String realName, String encryptedIdCard, InnerCallback<UserInfo> callback) {
        post(ApiUrls.ApiPath.REAL_NAME, params("realName", realName, "idCard", encryptedIdCard), callback);
    }

    /**
     * Moves the signed-in account to a new mobile: the captcha the old bound phone got (type 4,
     * already checked), the new encrypted mobile and the captcha it got (type 5).
     */
    public static void changeBindPhone(String oldCaptcha, String encryptedMobile, String captcha,
                                       InnerCallback<String> callback) {
        post(ApiUrls.ApiPath.BIND_CAPTCHA, params("oldCaptcha", oldCaptcha, "mobile", encryptedMobile,
                "captcha", captcha), callback);
    }

    /**
     * Whether a red packet activity is on for the signed-in user, with its id and wallet amount.
     */
    public static void checkRedPacketExist(InnerCallback<RedPacketExistEntity> callback) {
        post(ApiUrls.ApiPath.REDPACKET_ISEXIST, params(), callback);
    }

    public static void getRedPacketMain(int redpacketId, InnerCallback<RedPacketMainEntity> callback) {
        post(ApiUrls.ApiPath.REDPACKET_MAIN, params("redpacketId", redpacketId), callback);
    }

    /**
     * Receives the waiting red packet into the wallet.
     */
    public static void receiveRedPacket(int redpacketId, InnerCallback<String> callback) {
        post(ApiUrls.ApiPath.REDPACKET_WALLET_RECEIVE, params("redpacketId", redpacketId), callback);
    }

    /**
     * The WeChat and Alipay accounts bound for withdrawal.
     */
    public static void getWithdrawWays(int redpacketId, InnerCallback<WalletWayEntity> callback) {
        post(ApiUrls.ApiPath.REDPACKET_WITHDRAW_MAIN, params("redpacketId", redpacketId), callback);
    }

    public static void bindWeChat(int redpacketId, String account, InnerCallback<String> callback) {
        post(ApiUrls.ApiPath.REDPACKET_BIND_WXCHAT, params("redpacketId", redpacketId, "account", account), callback);
    }

    public static void bindAlipay(int redpacketId, String account, InnerCallback<String> callback) {
        post(ApiUrls.ApiPath.REDPACKET_BIND_ALIPAY, params("redpacketId", redpacketId, "account", account), callback);
    }

    public static void getWithdrawRecords(int redpacketId, InnerCallback<List<WalletRecordEntity>> callback) {
        post(ApiUrls.ApiPath.REDPACKET_WITHDRAW_RECORD, params("redpacketId", redpacketId), callback);
    }

    /**
     * Gives a raw callback the result type its call produces (see ResponseParser).
     */
    private abstract static class Typed<T> implements InnerCallback<T> {
        /**
         * Raw, so it can take a callback of any declared type; the result object is passed through
         * as it is.
         */
        private final InnerCallback target;

        Typed(InnerCallback target) {
            this.target = target;
        }

        @Override
        public void onSuccess(T result, String message) {
            // Both outcomes are forwarded unchanged; Typed only carries the type argument.
            target.onSuccess(result, message);
        }

        @Override
        public void onFailure(int errorCode, String message) {
            target.onFailure(errorCode, message);
        }
    }
}
