/*
 * Holds the signed-in user's id, name, session, bound mobile and a set of state flags. It declares
 * no setters and no constructor, so from outside its fields can only be filled by reflection, as a
 * JSON parser does.
 */
package com.q1.sdk.entity;

/**
 * The signed-in user, as the server's login reply describes it.
 */
public class UserInfo {
    private String userId;
    private String userName;
    private String session;
    private boolean bindMobile;
    private String mobile;
    /**
     * A flag, not the password itself; isPassWord reports it.
     */
    private boolean passWord;
    private boolean visitor;
    private int noneKid;
    private int readNameStatus;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSession() {
        return session;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isPassWord() {
        return passWord;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public int getNoneKid() {
        return noneKid;
    }

    public int getReadNameStatus() {
        return readNameStatus;
    }

    @Override
    public String toString() {
        // The text leaves out session and mobile, along with noneKid and readNameStatus.
        return "UserInfo{userId=" + userId + ", userName=" + userName + ", bindMobile=" + bindMobile
                + ", passWord=" + passWord + ", visitor=" + visitor + "}";
    }
}
