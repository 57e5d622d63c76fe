/*
 * Holds one account's id, name, password and login type, read back through getters only. The
 * no-argument constructor leaves every field at its default (0 or null), while the four-argument
 * one fills all of them.
 */
package com.q1.sdk.entity;

/**
 * One account found by a retrieval query (phone, ID card) or taken from this device's store.
 */
public class RetrieveAccountEntity {
    private int UserID;
    private String UserName;
    private String Pwd;
    private int LoginType;

    public RetrieveAccountEntity() {
    }

    public RetrieveAccountEntity(int userId, String userName, String pwd, int loginType) {
        this.UserID = userId;
        this.UserName = userName;
        this.Pwd = pwd;
        this.LoginType = loginType;
    }

    public int getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getPwd() {
        return Pwd;
    }

    public int getLoginType() {
        return LoginType;
    }

    @Override
    public String toString() {
        // The text gives the id, name and login type but not Pwd, so logging an entity does not
        // print its password.
        return "RetrieveAccountEntity{UserID=" + UserID + ", UserName=" + UserName + ", LoginType=" + LoginType + "}";
    }
}
