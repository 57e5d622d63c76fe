package com.q1.sdk.service;

import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.entity.UserInfo;

import java.util.List;

/**
 * The accounts that logged in on this device. AccountService is the implementation.
 */
public interface AccountStore {
    void saveAccount(String userName, String password, int loginType, UserInfo userInfo);

    List<AccountInfo.Account> getAccounts();

    List<RetrieveAccountEntity> getAccountList();

    AccountInfo.Account getLastAccount();

    void removeAccount(AccountInfo.Account account);
}
