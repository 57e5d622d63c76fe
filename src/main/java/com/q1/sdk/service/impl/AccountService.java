/*
 * Keeps the device's account list as one JSON value in preferences. Every read loads and parses it
 * afresh, and every change loads, edits and writes the whole list back. Saving moves an account to
 * the front, so the first entry is the latest saved and user names stay unique.
 */
package com.q1.sdk.service.impl;

import com.q1.common.util.GsonUtils;
import com.q1.common.util.SpUtils;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.service.AccountStore;
import com.q1.sdk.utils.Q1Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts that logged in on this device, newest first, kept in the SDK's preferences.
 */
public class AccountService implements AccountStore {
    private static final String KEY = "q1_account_info";

    /**
     * An empty stored value, or one that parses to null, gives an empty AccountInfo, so callers
     * never get null.
     */
    private AccountInfo load() {
        String json = SpUtils.getString(KEY);
        AccountInfo info = json.isEmpty() ? null : GsonUtils.toBean(json, AccountInfo.class);
        return info == null ? new AccountInfo() : info;
    }

    private void store(AccountInfo info) {
        SpUtils.putString(KEY, GsonUtils.toJson(info));
    }

    /**
     * Saving "a" over [b, a] gives [a, b]: the old entry for the name is dropped before the new
     * one goes first. A null userInfo stores an empty user id.
     */
    @Override
    public void saveAccount(String userName, String password, int loginType, UserInfo userInfo) {
        AccountInfo info = load();
        removeByName(info, userName);
        info.getAccounts().add(0, new AccountInfo.Account(userName, password, loginType,
                userInfo == null ? "" : userInfo.getUserId()));
        store(info);
    }

    /**
     * The list is read from preferences on each call, and changing it writes nothing back.
     */
    @Override
    public List<AccountInfo.Account> getAccounts() {
        return load().getAccounts();
    }

    /**
     * User ids that are not whole numbers become 0 through stringTransitionInt.
     */
    @Override
    public List<RetrieveAccountEntity> getAccountList() {
        List<RetrieveAccountEntity> list = new ArrayList<>();
        for (AccountInfo.Account account : getAccounts()) {
            list.add(new RetrieveAccountEntity(Q1Utils.stringTransitionInt(account.getUserId()), account.getUsername(),
                    account.getPassword(), account.getLoginType()));
        }
        return list;
    }

    @Override
    public AccountInfo.Account getLastAccount() {
        List<AccountInfo.Account> accounts = getAccounts();
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /**
     * Matches by user name only and is case-sensitive; every entry with that name is removed.
     */
    @Override
    public void removeAccount(AccountInfo.Account account) {
        AccountInfo info = load();
        removeByName(info, account.getUsername());
        store(info);
    }

    private void removeByName(AccountInfo info, String userName) {
        Iterator<AccountInfo.Account> iterator = info.getAccounts().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getUsername().equals(userName)) {
                iterator.remove();
            }
        }
    }
}
