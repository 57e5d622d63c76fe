/*
 * Holds a finished registration for RegisterSuccessDialog, and nothing in it can change after
 * creation. It keeps the account and password to show, and the login reply to sign in with. It
 * also keeps two flags set by the caller: one for a generated account and one for storage
 * permission.
 */
package com.q1.sdk.entity;

/**
 * What RegisterSuccessDialog shows and then logs in with after a random-account registration.
 */
public class RandomRegisterEntity {
    private String account;
    private String pass;
    private LoginEntity loginEntity;
    private boolean randomAccount;
    /**
     * Every field is set only in the constructor, and the class has no setters.
     */
    private boolean storagePermission;

    public RandomRegisterEntity(String account, String pass, LoginEntity loginEntity,
                                boolean randomAccount, boolean storagePermission) {
        this.account = account;
        this.pass = pass;
        this.loginEntity = loginEntity;
        this.randomAccount = randomAccount;
        this.storagePermission = storagePermission;
    }

    public String getAccount() {
        return account;
    }

    public String getPass() {
        return pass;
    }

    public LoginEntity getLoginEntity() {
        return loginEntity;
    }

    public boolean isRandomAccount() {
        return randomAccount;
    }

    public boolean isStoragePermission() {
        return storagePermission;
    }
}
