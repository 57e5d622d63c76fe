package com.q1.sdk.constant;

/**
 * Names of the SDK's reported events (the report's "action") and the keys of their parameters.
 */
public class ReportConstants {
    /**
     * Path on the log host (LOG_START's) that events are posted to.
     */
    public static final String EVENT_LOG_PATH = "AppLog/AddAppEventLog";
    /**
     * Path on the log host that failed requests are posted to.
     */
    public static final String ERROR_LOG_PATH = "AppLog/AddAppErrorLog";

    // parameter keys
    public static final String ACCOUNT = "account";
    public static final String ACTION = "action";
    public static final String AMOUNT = "amount";
    public static final String APP_ID = "appId";
    public static final String CAPTCHA = "captcha";
    public static final String CAPTCHA_TYPE = "captchaType";
    public static final String CODE = "code";
    public static final String COUPON_ID = "couponId";
    public static final String DEDUCTION_AMOUNT = "deductionAmount";
    public static final String IS_SELECT = "isSelect";
    public static final String MOBILE = "mobile";
    public static final String MSG = "msg";
    public static final String PAGE = "page";
    public static final String TIME = "time";
    public static final String URL = "url";
    public static final String USERID = "userId";
    public static final String UUID = "uuid";
    public static final String WITHDRAWAL_TYPE = "withdrawalType";

    // game and login events
    public static final String ROLE_LOGIN = "role_login";
    public static final String ROLE_LEVEL_UP = "role_level_up";
    public static final String ROLE_CREATE = "role_create";
    public static final String SELECT_SERVER = "select_server";
    public static final String EXIT_GAME = "exit_game";
    public static final String USER_LOGIN = "user_login";
    public static final String USER_LOGIN_ERROR = "user_login_error";
    public static final String SDK_LOGIN = "sdk_login";
    public static final String SDK_LOGIN_ERROR = "sdk_login_error";

    // payment and request errors
    public static final String WEB_PAY_START = "web_pay_start";
    public static final String REQUEST_ERROR = "request_error";

    // screen events
    public static final String ACCOUNT_CLICK_BACK_ONEKEY = "account_click_back_onekey";
    public static final String ACCOUNT_CLICK_FORGER_PW = "account_click_forger_pw";
    public static final String ACCOUNT_CLICK_LOGIN = "account_click_login";
    public static final String ANTIFRAUD_CLICK_CLOSE_UI = "antifraud_click_close_ui";
    public static final String ANTIFRAUD_CLICK_WEEK_NO_SHOW = "antifraud_click_week_no_show";
    public static final String BIND_PHONE_CLICK_CONFIRM = "bind_phone_click_confirm";
    public static final String BIND_PHONE_CLICK_GET_CAPTCHA = "bind_phone_click_get_captcha";
    public static final String BIND_PHONE_CLICK_NEXT_TIME = "bind_phone_click_next_time";
    public static final String CHANGE_PWD_CLICK_CONFIRM = "change_pwd_click_confirm";
    public static final String CHANGE_PWD_WITH_OLD_PWD_CLICK_BIND_PHONE = "change_pwd_with_old_pwd_click_bind_phone";
    public static final String CHANGE_PWD_WITH_OLD_PWD_CLICK_CONFIRM = "change_pwd_with_old_pwd_click_confirm";
    public static final String CHECK_CAPTCHA_PWD_CLICK_SUBMIT = "check_captcha_pwd_click_submit";
    public static final String FINDPW_CLICK_CONFIRM = "findpw_click_confirm";
    public static final String FINDPW_CLICK_FOTGET_ACCOUNT = "findpw_click_fotget_account";
    public static final String FINDPW_CLICK_GETCAPTCHA = "findpw_click_getcaptcha";
    public static final String FINDPW_CLICK_NEED_HELP = "findpw_click_need_help";
    public static final String FIND_ACCOUNT_CLICK_WITH_PHONE = "find_account_click_with_phone";
    public static final String FIND_ACCOUNT_CLICK_WITH_SERVICE = "find_account_click_with_service";
    public static final String FIND_ACCOUNT_CLICK_WITH_lOCAL_LOGIN = "find_account_click_with_local_login";
    public static final String FIND_ACCOUNT_WITH_PHONE_CLICK_GET_CAPTCHA = "find_account_with_phone_click_get_captcha";
    public static final String FIND_ACCOUNT_WITH_PHONE_CLICK_NEED_HELP = "find_account_with_phone_click_need_help";
    public static final String FIND_ACCOUNT_WITH_PHONE_CLICK_SEARCH_ACCOUNT = "find_account_with_phone_click_search_account";
    public static final String PASTDUE_CAPTCHA_PWD_CLICK_CONFIRM = "pastdue_captcha_pwd_click_confirm";
    public static final String PASTDUE_CAPTCHA_PWD_CLICK_GET_CAPTCHA = "pastdue_captcha_pwd_click_get_captcha";
    public static final String PREVENT_ADDICTION_REQUEST = "prevent_addiction_request";
    public static final String PREVENT_ADDICTION_USER_LIMITED_FALSE = "prevent_addiction_user_limited_false";
    public static final String PREVENT_ADDICTION_USER_LIMITED_TRUE = "prevent_addiction_user_limited_true";
    public static final String PREVENT_USE_PAY_COUPONS_FAILED = "prevent_use_pay_coupons_failed";
    public static final String PREVENT_USE_PAY_COUPONS_SUC = "prevent_use_pay_coupons_suc";
    public static final String PUSH_REQUEST_AUTH = "push_request_auth";
    public static final String REGISTER_SUC_CLICK_LOGIN = "register_suc_click_login";
    public static final String REQUEST_BIND_SECURITY_PHONE_FAILED = "request_bind_security_phone_failed";
    public static final String REQUEST_BIND_SECURITY_PHONE_SUC = "request_bind_security_phone_suc";
    public static final String REQUEST_CAPTCHA_FAILED = "request_captcha_failed";
    public static final String REQUEST_CAPTCHA_SUC = "request_captcha_suc";
    public static final String REQUEST_CHANGE_PWD_WITH_OLD_PWD_FAILED = "request_change_pwd_with_old_pwd_failed";
    public static final String REQUEST_CHANGE_PWD_WITH_OLD_PWD_SUC = "request_change_pwd_with_old_pwd_suc";
    public static final String REQUEST_CHECK_ACCOUNT_EXIST_FAILED = "request_check_account_exist_failed";
    public static final String REQUEST_CHECK_ACCOUNT_EXIST_SUC = "request_check_account_exist_suc";
    public static final String REQUEST_CHECK_CAPTCHA_ACCOUNT_LIST_FAILED = "request_check_captcha_account_list_failed";
    public static final String REQUEST_CHECK_CAPTCHA_ACCOUNT_LIST_SUC = "request_check_captcha_account_list_suc";
    public static final String REQUEST_CHECK_CAPTCHA_LOGIN_FAILED = "request_check_captcha_login_failed";
    public static final String REQUEST_CHECK_CAPTCHA_LOGIN_SUC = "request_check_captcha_login_suc";
    public static final String REQUEST_CHECK_CAPTCHA_PWD_FAILED = "request_check_captcha_pwd_failed";
    public static final String REQUEST_CHECK_CAPTCHA_PWD_SUC = "request_check_captcha_pwd_suc";
    public static final String REQUEST_CLICK_ACCOUNT_EXIST = "request_click_account_exist";
    public static final String REQUEST_FINDPW_FAILED = "request_findpw_failed";
    public static final String REQUEST_FINDPW_SUC = "request_findpw_suc";
    public static final String REQUEST_FIND_ACCOUNT_WITH_PHONE_CLICK_GET_CAPTCHA_FAILED = "request_find_account_with_phone_click_get_captcha_failed";
    public static final String REQUEST_FIND_ACCOUNT_WITH_PHONE_CLICK_GET_CAPTCHA_SUC = "request_find_account_with_phone_click_get_captcha_suc";
    public static final String REQUEST_LOGIN_FAILED = "request_login_failed";
    public static final String REQUEST_LOGIN_SUC = "request_login_suc";
    public static final String REQUEST_PASTDUE_CAPTCHA_PWD_FAILED = "request_pastdue_captcha_pwd_failed";
    public static final String REQUEST_PASTDUE_CAPTCHA_PWD_SUC = "request_pastdue_captcha_pwd_suc";
    public static final String REQUEST_QUERY_COUPONS_FAILED = "request_query_coupons_failed";
    public static final String REQUEST_QUERY_COUPONS_SUC = "request_query_coupons_suc";
    public static final String REQUEST_RECOMMEND_ACCOUNT_FAILED = "request_recommend_account_failed";
    public static final String REQUEST_RECOMMEND_ACCOUNT_SUC = "request_recommend_account_suc";
    public static final String REQUEST_REDPACKET_DETAILS_FAILED = "request_redpacket_details_failed";
    public static final String REQUEST_REDPACKET_DETAILS_SUC = "request_redpacket_details_suc";
    public static final String REQUEST_REFRESH_SESSION_FAILED = "request_refresh_session_failed";
    public static final String REQUEST_REFRESH_SESSION_SUC = "request_refresh_session_suc";
    public static final String REQUEST_RESTPWD_CONFIRM_FAILED = "request_restpwd_confirm_failed";
    public static final String REQUEST_RESTPWD_CONFIRM_SUC = "request_restpwd_confirm_suc";
    public static final String REQUEST_SEARCH_LOCAL_LOGIN_WITH_IDCAD_FAILED = "request_search_local_login_with_idcad_failed";
    public static final String REQUEST_SEARCH_LOCAL_LOGIN_WITH_IDCAD_SUC = "request_search_local_login_with_idcad_suc";
    public static final String REQUEST_SETTING_PW_FAILED = "request_setting_pw_failed";
    public static final String REQUEST_SETTING_PW_SUC = "request_setting_pw_suc";
    public static final String REQUEST_SET_ACCOUNT_FAILED = "request_set_account_failed";
    public static final String REQUEST_SET_ACCOUNT_SUC = "request_set_account_suc";
    public static final String REQUEST_UPDATE_OLD_PWD_FAILED = "request_update_old_pwd_failed";
    public static final String REQUEST_UPDATE_OLD_PWD_SUC = "request_update_old_pwd_suc";
    public static final String REQUEST_WITHDRAWAL_ALIPAY_FAILED = "request_withdrawal_alipay_failed";
    public static final String REQUEST_WITHDRAWAL_ALIPAY_SUC = "request_withdrawal_alipay_suc";
    public static final String REQUEST_WITHDRAWAL_TEMPLATE_FAILED = "request_withdrawal_template_failed";
    public static final String REQUEST_WITHDRAWAL_TEMPLATE_SUC = "request_withdrawal_template_suc";
    public static final String RESTPWD_CLICK_CONFIRM = "restpwd_click_confirm";
    public static final String SEARCH_ACCOUNT_CLICK_LOGIN = "search_account_click_login";
    public static final String SEARCH_ACCOUNT_CLICK_RESET_PWD = "search_account_click_reset_pwd";
    public static final String SEARCH_LOCAL_LOGIN_WITH_IDCAD_CLICK_NEED_HELP = "search_local_login_with_idcad_click_need_help";
    public static final String SEARCH_LOCAL_LOGIN_WITH_IDCAD_CLICK_SEARCH = "search_local_login_with_idcad_click_search";
    public static final String SETTING_PW_CLICK_SUBMIT = "setting_pw_click_submit";
    public static final String SETTING_PW_NEXT_TIME = "setting_pw_next_time";
    public static final String SET_ACCOUNT_CLICK_CONFIRM = "set_account_click_confirm";
    public static final String SHOW_ANTI_FRAUD_UI = "show_anti_fraud_ui";
    public static final String SHOW_BIND_PHONE_UI = "show_bind_phone_ui";
    public static final String SHOW_CHANGE_PWD_UI = "show_change_pwd_ui";
    public static final String SHOW_CHANGE_PWD_WITH_OLD_PWD_UI = "show_change_pwd_with_old_pwd_ui";
    public static final String SHOW_CHECK_CAPTCHA_PWD_UI = "show_check_captcha_pwd_ui";
    public static final String SHOW_FIND_ACCOUNT_WITH_PHONE_UI = "show_find_account_with_phone_ui";
    public static final String SHOW_FORGOT_PASSWORD_UI = "show_forgot_password_ui";
    public static final String SHOW_PASTDUE_CAPTCHA_PWD_UI = "show_pastdue_captcha_pwd_ui";
    public static final String SHOW_QUICK_CLICK_CLOSE = "show_quick_click_close";
    public static final String SHOW_QUICK_LOGIN_UI = "show_quick_login_ui";
    public static final String SHOW_REDPACKET_DETAILS_UI = "show_redpacket_details_ui";
    public static final String SHOW_REGISTER_SUC_UI = "show_register_suc_ui";
    public static final String SHOW_RESTPWD_UI = "show_restpwd_ui";
    public static final String SHOW_SEARCH_ACCOUNT_UI = "show_search_account_ui";
    public static final String SHOW_SEARCH_LOCAL_LOGIN_WITH_IDCAD_UI = "show_search_local_login_with_idcad_ui";
    public static final String SHOW_SELECT_FIND_ACCOUNT_TYPE_UI = "show_select_find_account_type_ui";
    public static final String SHOW_SET_ACCOUNT_UI = "show_set_account_ui";
    public static final String SHOW_SET_PW_UI = "show_set_pw_ui";
    public static final String SHOW_WITHDRAWAL_UI = "show_withdrawal_ui";
    public static final String WITHDRAWAL_MAIN_CLICK_WITHDRAWAL = "withdrawal_main_click_withdrawal";
    public static final String WITHDRAWAL_MAIN_CLICK_WITHDRAWAL_AMOUNT = "withdrawal_main_click_withdrawal_amount";
    public static final String MOBILE_LOGIN_CLICK_LOGIN = "mobile_login_click_login";
    public static final String PRIVACY_POLICY_CLICK_AGREE = "privacy_policy_click_agree";
    public static final String PRIVACY_POLICY_CLICK_DISAGREE = "privacy_policy_click_disagree";
    public static final String REQUEST_REAL_NAME_FAILED = "request_real_name_failed";
    public static final String REQUEST_REAL_NAME_SUC = "request_real_name_suc";
    public static final String SHOW_MOBILE_LOGIN_UI = "show_mobile_login_ui";
    public static final String SHOW_PRIVACY_POLICY_UI = "show_privacy_policy_ui";
    public static final String SHOW_REAL_NAME_UI = "show_real_name_ui";
    public static final String REQUEST_REDPACKET_BIND_FAILED = "request_redpacket_bind_failed";
    public static final String REQUEST_REDPACKET_BIND_SUC = "request_redpacket_bind_suc";
    public static final String REQUEST_REDPACKET_MAIN_FAILED = "request_redpacket_main_failed";
    public static final String REQUEST_REDPACKET_MAIN_SUC = "request_redpacket_main_suc";
    public static final String REQUEST_REDPACKET_RECEIVE_FAILED = "request_redpacket_receive_failed";
    public static final String REQUEST_REDPACKET_RECEIVE_SUC = "request_redpacket_receive_suc";
    public static final String REQUEST_WITHDRAW_RECORD_FAILED = "request_withdraw_record_failed";
    public static final String REQUEST_WITHDRAW_RECORD_SUC = "request_withdraw_record_suc";
    public static final String SHOW_REDPACKET_MAIN_UI = "show_redpacket_main_ui";
}
