package com.q1.sdk.callback;

import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.RandomRegisterEntity;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1SpUtils;

/**
 * The answer to a login request made by a login screen: the account is stored with its login
 * type (1 mobile, 2 or 5 account, 4 visitor, 6 a recommended random account used unchanged) and
 * the login goes on through LoginManager; a random account first shows RegisterSuccessDialog. A
 * refusal shows the server's message on the login screen and sends nothing to the game.
 */
public class DefaultLoginCallback implements InnerCallback<LoginEntity> {
    private String userName;
    private String passWord;
    private int loginType;
    private int reportType;
    private boolean storage;

    public DefaultLoginCallback() {
    }

    private DefaultLoginCallback(Builder builder) {
        userName = builder.userName;
        passWord = builder.passWord;
        loginType = builder.loginType;
        reportType = builder.reportType;
        storage = builder.storage;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassWord() {
        return passWord;
    }

    @Override
    public void onSuccess(LoginEntity result, String message) {
        ReportHelper.reportEvent(ReportConstants.REQUEST_LOGIN_SUC, ReportHelper.resultParams(message, reportType));
        if (result.getUser() != null && loginType != 0) {
            // 5 and 6 are both logins on the account screen, stored as account logins (2)
            int way = loginType == 5 || loginType == 6 ? 2 : loginType;
            String name = userName == null ? result.getUser().getUserName() : userName;
            SdkManager.getAccountStore().saveAccount(name, passWord == null ? "" : passWord, way, result.getUser());
            Q1SpUtils.saveLoginType(way);
        }
        if (loginType == 6) {
            SdkManager.getRouter().showRegisterSuccess(new RandomRegisterEntity(userName, passWord, result,
                    true, storage));
            return;
        }
        SdkManager.getLoginManager().login(result, false);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        ReportHelper.reportEvent(ReportConstants.REQUEST_LOGIN_FAILED, ReportHelper.resultParams(message, errorCode));
        SdkManager.getRouter().showTip(message);
    }

    public static class Builder {
        private String userName;
        private String passWord;
        private int loginType;
        private int reportType;
        private boolean storage;

        public Builder userName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder passWord(String passWord) {
            this.passWord = passWord;
            return this;
        }

        public Builder loginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder reportType(int reportType) {
            this.reportType = reportType;
            return this;
        }

        public Builder isStorage(boolean storage) {
            this.storage = storage;
            return this;
        }

        public DefaultLoginCallback build() {
            return new DefaultLoginCallback(this);
        }
    }
}
