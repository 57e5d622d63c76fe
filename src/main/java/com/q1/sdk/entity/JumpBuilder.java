/*
 * Holds route data passed between account screens, filled by chained setters. build returns the
 * same instance rather than a copy. Any screen holding a JumpBuilder therefore sees changes made
 * to it afterwards.
 */
package com.q1.sdk.entity;

import java.util.List;

/**
 * Carries what one screen hands to the next: the route (jump type), the account, the mobile and
 * captcha already checked, the old password and the accounts found.
 */
public class JumpBuilder {
    /**
     * Defaults to 0 when unset; the dialogs compare it with UPDATE_PASS_FORM_SDK and set 3 when
     * routing to the set-password screen.
     */
    private int jumpType;
    private String account;
    private String mobile;
    private String captcha;
    private String oldPass;
    private int userId;
    private List<RetrieveAccountEntity> accountList;

    /**
     * Returns this, so new JumpBuilder().build() is only an empty instance ready for the chained
     * setters.
     */
    public JumpBuilder build() {
        return this;
    }

    public JumpBuilder jumpType(int jumpType) {
        this.jumpType = jumpType;
        return this;
    }

    public JumpBuilder account(String account) {
        this.account = account;
        return this;
    }

    public JumpBuilder mobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public JumpBuilder captcha(String captcha) {
        this.captcha = captcha;
        return this;
    }

    public JumpBuilder oldPass(String oldPass) {
        this.oldPass = oldPass;
        return this;
    }

    public JumpBuilder userId(int userId) {
        this.userId = userId;
        return this;
    }

    /**
     * The list is stored by reference; changes made to it by the caller show through
     * getAccountList.
     */
    public JumpBuilder accountList(List<RetrieveAccountEntity> accountList) {
        this.accountList = accountList;
        return this;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getAccount() {
        return account;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getOldPass() {
        return oldPass;
    }

    public int getUserId() {
        return userId;
    }

    public List<RetrieveAccountEntity> getAccountList() {
        return accountList;
    }

    @Override
    public String toString() {
        // The mobile, captcha, old password and account list are left out, so logging the builder,
        // as ChangeBindPhoneDialog does, keeps them out of the log.
        return "JumpBuilder{jumpType=" + jumpType + ", account=" + account + ", userId=" + userId + "}";
    }
}
