/*
 * Maps each ApiPath to a base URL and joins it with the path's relative segment to form a full
 * request address. resolveBaseUrl first settles an integer environment code, then picks a host
 * family by path: app log endpoints, FREE, order and coupon endpoints, image upload, and every
 * remaining path. The environment comes from the SdkConfig held by ConfigStore when one exists,
 * and otherwise from the manifest value read through Q1MetaUtils. Both values and the settings
 * domain are read again on each call, so the same ApiPath can resolve to a different host after
 * the config or domain changes.
 */
package com.q1.sdk.network;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.ResUtils;

/**
 * 接口地址.
 */

public class ApiUrls {

    /**
     * Host constants grouped by service. ApiPath segments carry no leading slash, so the trailing
     * slash on most base URLs supplies the separator that buildUrl does not add.
     */
    private static final String SDK_API_PARTNER_TWO = "https://sdkapi.partner-two.example/api/sdk/v2/";

    private static final String BULLETIN_API_TEST = "http://bulletin-api.test.vendor-office.example/api/";

    //客服中心 图片上传地址
    private static final String OPS_API = "https://ops-api.sdk-vendor.example/api/";


    //数据日志接口地址
    private static final String APPDATA_4G = "http://appdata.4g.sdk-vendor.example:800/api/";
    private static final String APPDATA = "https://appdata.sdk-vendor.example/api/";
    private static final String APPDATA_REVIEW = "https://appdata-review.sdk-vendor.example/api/";
    private static final String APPDATA_PARTNER_THREE = "https://appdata.partner-three.example/api/";
    private static final String APPDATA_PARTNER_TWO = "https://appdata.partner-two.example/api/";
    private static final String APPDATA_SA = "https://appdata-sa.sdk-vendor.example/api/";
    private static final String APPDATA_EA = "https://appdata-ea.sdk-vendor.example/api/";

    /**
     * Built once when the class is initialised, so the q1_domain resource is read on the first use
     * of ApiUrls and later changes to it are not seen. MPAY_DOMAIN, PAYMENT_DOMAIN and
     * SDK_API_DOMAIN work the same way.
     */
    private static final String APPDATA_DOMAIN = "https://appdata." + ResUtils.getString(R.string.q1_domain) + "/api/";

    //MPAY API
    private static final String PAY_4G = "http://m.pay.4g.sdk-vendor.example:800";
    private static final String MPAY = "https://mpay.sdk-vendor.example";
    private static final String MPAY_REVIEW = "https://mpay-review.sdk-vendor.example";
    private static final String MPAY_PARTNER_THREE = "https://mpay.partner-three.example";
    private static final String MPAY_PARTNER_ONE = "https://mpay.partner-one.example";
    private static final String MPAY_PARTNER_TWO = "https://mpay.partner-two.example";

    private static final String MPAY_DOMAIN = "https://mpay." + ResUtils.getString(R.string.q1_domain);

    //支付请求地址
    private static final String PAYMENT_4G = "http://p-m.4g.sdk-vendor.example:800/payment/";
    private static final String PAYMENT_PARTNER_THREE = "https://p-m.partner-three.example/payment/";
    private static final String PAYMENT = "https://p-m.sdk-vendor.example/payment/";
    private static final String PAYMENT_REVIEW = "https://p-m-review.sdk-vendor.example/payment/";

    private static final String PAYMENT_PARTNER_ONE = "https://p-m.partner-one.example/payment/";
    private static final String PAYMENT_PARTNER_TWO = "https://p-m.partner-two.example/payment/";
    private static final String PAYMENT_DOMAIN = "https://p-m." + ResUtils.getString(R.string.q1_domain) + "/payment/";
    //SDK 接口地址
    private static final String SDK_API_4G = "http://sdkapi.4g.sdk-vendor.example:800/api/sdk/v2/";
    private static final String SDK_API = "https://sdkapi.sdk-vendor.example/api/sdk/v2/";
    private static final String SDK_API_REVIEW = "https://sdkapi-review.sdk-vendor.example/api/sdk/v2/";
    private static final String SDK_API_PARTNER_THREE = "https://sdkapi.partner-three.example/api/sdk/v2/";
    private static final String SDK_API_PARTNER_ONE = "https://sdkapi.partner-one.example/api/sdk/v2/";
    private static final String SDK_API_DOMAIN = "https://sdkapi." + ResUtils.getString(R.string.q1_domain) + "/api/sdk/v2/";

    /**
     * 根据请求地址路径 返回对应的主机的地址
     *
     * @param path ApiPath enum
     * @return 主机地址
     */
    public static String resolveBaseUrl(ApiPath path) {
        // May be null before a config has been stored; the null check below then leaves the
        // manifest environment in effect, with a manifest value of -1 read as 0.
        SdkConfig sdkConfig = ConfigStore.getInstance().getSdkConfig();
        //channel environment ， priority is lower than config
        int env = Q1MetaUtils.getEnvironment() == -1 ? 0 : Q1MetaUtils.getEnvironment();
        //sdk config priority is highest
        if (sdkConfig != null) {
            // A stored config overrides the manifest completely, even with a code outside 0 to 4,
            // which then takes the fallback of each path. Example: manifest -1 becomes 0, then a
            // config environment of 3 wins, so LOG_LOGIN resolves to APPDATA_REVIEW.
            env = sdkConfig.getEnvironment();
        }
        Q1LogUtils.d("environment：" + env);
        String baseUrl = "";
        // Only consulted when env is 0. There a non-empty value selects the matching *_DOMAIN
        // pattern, which is passed through String.format with this domain; an empty one keeps the
        // production host.
        String domain = SdkManager.getSettingsManager().getDomain();
        // Each case starts from, or falls back to, a production host and overrides it only for the
        // codes it names. A null path makes this switch throw NullPointerException.
        switch (path) {
            case LOG_START:
            case LOG_LOGIN:
                // The log endpoints alone have per-region hosts. Codes 2 and 1 try a host from the
                // manifest metadata first and fall back to the built-in SA or EA constant when it
                // is empty; a code not listed here, such as 5, gets APPDATA.
                if (env == 4) {
                    baseUrl = APPDATA_4G;
                } else if (env == 3) {
                    baseUrl = APPDATA_REVIEW;
                } else if (env == 2) {
                    baseUrl = Q1MetaUtils.hostAppDataSA();
                    Q1LogUtils.d("hostAppDataSA:" + baseUrl);
                    if(TextUtils.isEmpty(baseUrl)) {
                        baseUrl = APPDATA_SA;
                    }
                } else if (env == 1) {
                    baseUrl = Q1MetaUtils.hostAppDataEA();
                    Q1LogUtils.d("hostAppDataEA:" + baseUrl);
                    if(TextUtils.isEmpty(baseUrl)) {
                        baseUrl = APPDATA_EA;
                    }
                } else if (env == 0) {
                    if(!TextUtils.isEmpty(domain)) {
                        baseUrl = String.format(APPDATA_DOMAIN, domain);
                    } else {
                        baseUrl = APPDATA;
                    }
                } else {
                    baseUrl = APPDATA;
                }

                break;
            case FREE:
                // FREE, order/coupon and the default branch change only for code 4, code 3, or
                // code 0 with a domain, so codes 1 and 2 get production hosts for these paths.
                baseUrl = MPAY;
                if (env == 4) {
                    baseUrl = PAY_4G;
                } else if (env == 3) {
                    baseUrl = MPAY_REVIEW;
                } else if (env == 0) {
                    if(!TextUtils.isEmpty(domain)) {
                        baseUrl = String.format(MPAY_DOMAIN, domain);
                    }
                }
                break;
            case COUPONLIST:
            case ORDER:
                baseUrl = PAYMENT;
                if (env == 4) {
                    baseUrl = PAYMENT_4G;
                } else if (env == 3) {
                    baseUrl = PAYMENT_REVIEW;
                } else if (env == 0) {
                    if(!TextUtils.isEmpty(domain)) {
                        baseUrl = String.format(PAYMENT_DOMAIN, domain);
                    } else {
                        baseUrl = PAYMENT;
                    }
                }
                break;
            case UPLOAD_IMAGE:
                // Image upload ignores both the domain and the review environment; only code 4
                // switches to the bulletin test host.
                baseUrl = OPS_API;
                if (env == 4) {
                    baseUrl = BULLETIN_API_TEST;
                }
                break;
            default:
                // Reached by every ApiPath not named above, which covers the account, profile,
                // captcha, token, time and red packet endpoints.
                baseUrl = SDK_API;
                if (env == 4) {
                    baseUrl = SDK_API_4G;
                } else if (env == 3) {
                    baseUrl = SDK_API_REVIEW;
                } else if (env == 0) {
                    if(!TextUtils.isEmpty(domain)) {
                        baseUrl = String.format(SDK_API_DOMAIN, domain);
                    }
                }
                break;
        }
        return baseUrl;
    }

    public static String buildUrl(ApiPath path) {
        return resolveBaseUrl(path) + path.getPath();
    }

    /**
     * Relative endpoint segments. The constant, not its segment, decides the host in
     * resolveBaseUrl, so a constant with no case there goes to the SDK API host. FREE has an empty
     * segment.
     */
    public enum ApiPath {
        GET_APPSETTING("appsetting"),         //配置信息接口
        GUEST_LOGIN("accounts/action/login/visitor"),              //访客登录接口
        ACCOUNT_LOGIN("accounts/action/login/account"),            //账号登录接口
        PHONE_LOGIN("accounts/action/login/mobile"),               //手机登录接口
        ACCOUNT_REGISTER("accounts/action/register/account"),      //注册账号接口
        REQUEST_CAPTCHA("captchas/action/send"),                   //获取验证码接口
        BINDING_CHECK("profile/bind/check"),                       //检查手机是否绑定接口
        PHONE_QUICKLY_LOGIN("accounts/action/login/quickly"),      //快速登录接口
        REAL_NAME("profile/bind/realname"),                        //实名验证接口
        FIND_PWD("profile/find/pwd"),                        //找回密码接口
        CHANGE_PWD("profile/change/pwd"),                        //修改密码接口
        BIND_MOBILE("profile/bind/mobile"),                    //绑定手机
        LOG_START("AppLog/AddAppStartLog"),                      //开始日志
        LOG_LOGIN("AppLog/AddAppLoginLog"),                      //登录日志

        BIND_PWD("profile/bind/pwd"),                      //绑定密码

        BIND_CAPTCHA("profile/bind/captcha"),                      //通过验证码绑定手机

        CHECK_CAPTCHAS("captchas/action/check"),                      //验证验证码接口

        SEND_CAPTCHA("captchas/action/send/account"),                      //通过手机号获取验证码

        CHECK_MOBILE("accounts/action/mobile/validate"),                      //验证手机号

        REFRESH_TAKENS("tokens/action/refresh"),                      //刷新token接口

        ACCOUNT_EXIST("accounts/action/exist"),                      //检查帐号是否存在

        FREE(""),

        ORDER("MOrderAdd"), //订单

        USERINFO("profile/detail"),

        SET_ACCOUNT("profile/bind/mobile/account/set"),

        REDPACKET_ISEXIST("redpacket/verify/isexist"), //验证是否需要展示红包活动

        REDPACKET_MAIN("redpacket/main"), //红包主页UI

        REDPACKET_WITHDRAW_RECORD("redpacket/withdraw/record"), //提现记录接口

        REDPACKET_WALLET_RECORD("redpacket/wallet/record"), //我的钱包流水接口

        REDPACKET_WITHDRAW_MAIN("redpacket/withdraw/main"), //提现UI

        REDPACKET_WITHDRAW("redpacket/withdraw"), //提现接口

        REDPACKET_WALLET_RECEIVE("redpacket/wallet/receive"), //领取红包接口

        REDPACKET_BIND_ALIPAY("redpacket/bind/alipay"), //添加支付宝账号绑定接口

        REDPACKET_BIND_WXCHAT("redpacket/bind/wechat"), //绑定微信

        REDPACKET_WITHDRAW_TEMPLATE("redpacket/withdraw/template"), //提现模板

        ACCOUNT_RECOMMEND("accounts/recommend"), //获取账号列表，包括推荐账号

        REG_LOGIN("accounts/action/registerlogin/account"),      //注册登录接口

        ADDICATION("profile/prevent/addiction"),      //防沉迷接口

        COUPONLIST("GetMCouponList"), //代金券列表

        UPLOAD_IMAGE("bulletin/photo/upload"), //客服中心上传图片

        GET_TIME("accounts/date"), //获取当前时间戳

        CHECK_OLD_PWD("profile/action/check/oldpwd"),//登录状态下验证旧密码

        UPDATE_OLD_PWD("profile/action/update/oldpwd"),//登录状态下修改新密码

        //找回游戏账号
        RETRIEVE_ACCOUNT_FOR_CAPTCHA("accounts/action/accountlist"),                    //游戏下输入手机号
        RETRIEVE_ACCOUNT_FOR_CAPTCHA_LIST("accounts/action/check/captchas/accountlist"),// 多账号情况下根据验证码查询账号接口
        RETRIEVE_ACCOUNT_CHECK_CAPTCHA_LOGIN("accounts/action/check/captchas/login"),   //单账号验证码登陆接口
        RETRIEVE_ACCOUNT_PWD("accounts/action/check/captchas/pwd"),                     //游戏下根据用户输入验证码查询密码

        RETRIEVE_ACCOUNT_ID_CARD_ACCOUNTLIST("accounts/action/idcard/accountlist");     //游戏下根据用户输入身份证查询账号
        private String path;

        ApiPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

}
