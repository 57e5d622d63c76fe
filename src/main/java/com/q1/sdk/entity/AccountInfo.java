/*
 * Holds the remembered logins as a list of Account records, each stamped with the time it was
 * created.
 */
package com.q1.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, newest first.
 */
public class AccountInfo {
    /**
     * getAccounts returns this list itself, not a copy, so callers add, remove and reorder entries
     * in place; the shown code never reassigns it, so it starts empty and never becomes null.
     */
    private List<Account> accounts = new ArrayList<>();

    public List<Account> getAccounts() {
        return accounts;
    }

    public static class Account {
        private String username;
        private String password;
        private int loginType;
        private String userId;
        private long time;

        public Account(String username, String password, int loginType, String userId) {
            this.username = username;
            this.password = password;
            this.loginType = loginType;
            this.userId = userId;
            // The time is the creation time in milliseconds; there is no setter, so it never
            // changes after creation.
            this.time = System.currentTimeMillis();
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public int getLoginType() {
            return loginType;
        }

        public String getUserId() {
            return userId;
        }

        public long getTime() {
            return time;
        }

        @Override
        public String toString() {
            // The password is left out, so logging an Account does not print it.
            return "Account{username=" + username + ", loginType=" + loginType + ", userId=" + userId + "}";
        }
    }
}
