/*
 * Lists the accounts found by a lookup and handles each row's login and reset-password taps. The
 * JumpBuilder passed to the constructor drives everything. Its jump type picks the header text, is
 * handed to AccountListAdapter2 and selects the login path in handleAccountLogin. Its mobile and
 * captcha are reused for captcha login and carried into the reset-password dialog. initView sets
 * loginConfig, which the type 2 branch reads, so rows act only after initView has run.
 */
package com.q1.sdk.dialog.account;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.adapter.AccountListAdapter2;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.dialog.BaseDialog;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

/**
 * 找回账号结果弹框
 */
public class QueryAccountResultDialog extends BaseDialog {

    private TextView nameView;
    private ListView listView;
    private AccountListAdapter2 accountAdapter;
    private LoginConfig loginConfig;
    /**
     * Set once in the constructor and never replaced, so every row shares its mobile, captcha and
     * jump type.
     */
    private JumpBuilder jumpBuilder;

    public QueryAccountResultDialog(JumpBuilder builder) {
        jumpBuilder = builder;
    }

    /**
     * 处理账号登录
     */
    private void handleAccountLogin(final RetrieveAccountEntity accountEntity) {
        Q1LogUtils.d("accountEntity:" + accountEntity.toString());
        // Type 1 (phone lookup) logs into the chosen account with the encrypted mobile and the
        // code already entered during the lookup, so no new code is requested.
        if (jumpBuilder.getJumpType() == 1) {
            AccountApi.loginByCaptcha(accountEntity.getUserID(), accountEntity.getUserName(),
                    CipherHelper.encrypt(jumpBuilder.getMobile()), jumpBuilder.getCaptcha(), 7,
                    new InnerCallback<LoginEntity>() {
                        @Override
                        public void onSuccess(LoginEntity data, String tip) {
                            //登录成功
                            ReportHelper.reportEvent(ReportConstants.REQUEST_CHECK_CAPTCHA_LOGIN_SUC,
                                    ReportHelper.resultParams(tip, 0));
                            // The login entity is saved first so getUserInfo returns this user.
                            // That user is then stored with an empty password and type 2 before
                            // checkUserInfo continues the flow.
                            SdkManager.getLoginManager().saveLoginEntity(data);
                            UserInfo userInfo = SdkManager.getLoginManager().getUserInfo();
                            SdkManager.getAccountStore().saveAccount(userInfo.getUserName(), "",
                                    2, userInfo);
                            SdkManager.getRouter().checkUserInfo();
                        }

                        @Override
                        public void onFailure(int errcode, String errmsg) {
                            ReportHelper.reportEvent(ReportConstants.REQUEST_CHECK_CAPTCHA_LOGIN_FAILED,
                                    ReportHelper.resultParams(errmsg, errcode));
                            // Error code 1004 opens the login dialog prefilled with this account
                            // name; any other error is shown as a tip.
                            if (errcode == 1004) {
                                JumpBuilder jumpBuilder = new JumpBuilder().build();
                                jumpBuilder.account(accountEntity.getUserName());
                                SdkManager.getRouter().showLoginDialog(jumpBuilder);
                            } else {
                                showTip(errmsg);
                            }
                        }
                    });
        } else if (jumpBuilder.getJumpType() == 2) {
            // This local jumpBuilder hides the field inside this branch. The checks run in order
            // and the first match opens a dialog. Example: loginType 1, an 11-digit name and
            // mobile login enabled open the number dialog. The same name with loginType 2 and
            // account login enabled opens password login with the stored pwd instead.
            JumpBuilder jumpBuilder = new JumpBuilder().build();
            if (accountEntity.getLoginType() == 2 && loginConfig.isNeedAccountLogin()) {
                jumpBuilder.account(accountEntity.getUserName());
                jumpBuilder.oldPass(accountEntity.getPwd());
                SdkManager.getRouter().showLoginDialog(jumpBuilder);
                return;
            }
            if (accountEntity.getLoginType() == 1
                    && MatcherUtils.isNumber11(accountEntity.getUserName())
                    && loginConfig.isNeedMobileLogin()) {
                jumpBuilder.account(accountEntity.getUserName());
                SdkManager.getRouter().showNumberDialog(jumpBuilder.getAccount(), 1);
                return;
            }
            // One-key login also needs DeviceManager to report a device account, on top of the
            // type, name and config checks.
            if (accountEntity.getLoginType() == 3
                    && MatcherUtils.isNumber11(accountEntity.getUserName())
                    && SdkManager.getDeviceManager().hasDeviceAccount()
                    && loginConfig.isNeedOneKeyLogin()) {
                SdkManager.getRouter().showOneKeyLogin();
                return;
            }
            //身份证找回账号
        } else if (jumpBuilder.getJumpType() == 3) {
            // Type 3 ignores the login config switches and the login type: an 11-digit name goes
            // to the number dialog, any other name to password login with the stored pwd.
            JumpBuilder jumpBuilder = new JumpBuilder().build();
            if (MatcherUtils.isNumber11(accountEntity.getUserName())) { //手机号跳转验证码登录
                jumpBuilder.account(accountEntity.getUserName());
                SdkManager.getRouter().showNumberDialog(jumpBuilder.getAccount(), 1);
            } else {
                jumpBuilder.account(accountEntity.getUserName());
                jumpBuilder.oldPass(accountEntity.getPwd());
                SdkManager.getRouter().showLoginDialog(jumpBuilder);
            }
        }
    }

    /**
     * Builds a new builder from the lookup's captcha, mobile and jump type plus this row's name
     * and user id; ResetPasswordDialog sends these with its reset request.
     */
    private void jumpToResetPassword(final RetrieveAccountEntity entity) {
        JumpBuilder jumpBuilder = new JumpBuilder().build();
        jumpBuilder.captcha(this.jumpBuilder.getCaptcha());
        jumpBuilder.account(entity.getUserName());
        jumpBuilder.mobile(this.jumpBuilder.getMobile());
        jumpBuilder.userId(entity.getUserID());
        jumpBuilder.jumpType(this.jumpBuilder.getJumpType());
        SdkManager.getRouter().showResetPasswordDialog(jumpBuilder);
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_query_account_result);
        setBackVisible(true);
        ReportHelper.reportEvent(ReportConstants.SHOW_SEARCH_ACCOUNT_UI);
        nameView = findViewById(R.id.tv_name);
        listView = findViewById(R.id.listview);
        // Must be set here, before any row tap, because the type 2 branch of handleAccountLogin
        // reads it.
        loginConfig = SdkManager.getLoginConfig();
        accountAdapter = new AccountListAdapter2(getContext());
        listView.setAdapter(accountAdapter);
        Q1LogUtils.d("jump:" + jumpBuilder.getJumpType() + ",");
        if (jumpBuilder.getJumpType() == 1) {
            // For type 1 the header fills the format string with the masked mobile; other types
            // get the generic text.
            nameView.setText(String.format(ResUtils.getString(R.string.q1_all_account_phone),
                    StringUtil.getStarMobile(jumpBuilder.getMobile())));
        } else {
            nameView.setText(ResUtils.getString(R.string.q1_all_account_other));
        }
        // The adapter receives the jump type along with the list.
        accountAdapter.setData(jumpBuilder.getAccountList(), jumpBuilder.getJumpType());
        accountAdapter.setListener(new AccountListAdapter2.AccountClickListener() {
            @Override
            public void onLoginClick(View view, RetrieveAccountEntity data) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                // The report carries the account name and user id of the tapped row.
                ReportHelper.reportEvent(ReportConstants.SEARCH_ACCOUNT_CLICK_LOGIN,
                        ReportParamsBuilder.create().put(ReportConstants.ACCOUNT, data.getUserName()).
                                put(ReportConstants.USERID, data.getUserID()).build());
                handleAccountLogin(data);
            }

            @Override
            public void onResetPasswordClick(View view, RetrieveAccountEntity data) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                ReportHelper.reportEvent(ReportConstants.SEARCH_ACCOUNT_CLICK_RESET_PWD);
                jumpToResetPassword(data); //修改密码
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_query_account_result;
    }
}
