package com.q1.sdk.manager.impl;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.AddictionEntity;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.network.ApiUrls;
import com.q1.sdk.utils.Q1LogUtils;

import java.util.HashMap;

/**
 * A minor's anti-addiction state (ADDICATION). Right after a login, a limited minor gets the
 * notice screen (its OK completes the login) and any other the notice text as a tip with the login
 * completing; on the later checks SwitchHelper schedules, the notice text is shown again.
 */
public class OnlineTimeManager {
    public void requestAddiction() {
        AccountApi.post(ApiUrls.buildUrl(ApiUrls.ApiPath.ADDICATION), false, new HashMap<>(),
                new InnerCallback<AddictionEntity>() {
                    @Override
                    public void onSuccess(AddictionEntity result, String message) {
                        AccountRetrieveRouter router = SdkManager.getRouter();
                        if (SdkManager.getLoginManager().isLoginComplete()) {
                            router.showAddictionWelcome(result.getContent());
                        } else if (result.isLimit()) {
                            router.showAddictionDialog(result);
                        } else {
                            router.showAddictionWelcome(result.getContent());
                            router.showWelcomeAndCallback(SdkManager.getAccountRecommender().getUserInfo());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        Q1LogUtils.e("addiction request failed:" + message);
                        if (!SdkManager.getLoginManager().isLoginComplete()) {
                            SdkManager.getRouter().showWelcomeAndCallback(SdkManager.getAccountRecommender().getUserInfo());
                        }
                    }
                });
    }
}
