package com.q1.sdk.entity;

/**
 * The account and random password the server recommends for a new registration.
 */
public class RegAccountsEntity {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
