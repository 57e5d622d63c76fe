package com.q1.sdk.manager;

import com.q1.sdk.entity.LoginEntity;
import com.q1.sdk.entity.UserInfo;

/**
 * The signed-in session: the user and tokens of the last login, and the account the server
 * recommended for registration. UserManager is the implementation.
 */
public interface AccountRecommender {
    UserInfo getUserInfo();

    String getToken();

    String getRefreshToken();

    void updateLogin(LoginEntity loginEntity);

    void updateUser(UserInfo userInfo);

    void saveRecommendedAccount(String account, String password);

    void clear();
}
