package com.q1.sdk.manager.impl;

import com.q1.common.util.SpUtils;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.redpacket.RedPacketExistEntity;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.utils.Q1LogUtils;

/**
 * The red packet activity's state after a login (REDPACKET_ISEXIST): whether it is on, its id and
 * the wallet amount, kept where the user center and the red packet screens read them.
 */
public class RedPacketManager {
    public void checkRedPacket() {
        AccountApi.checkRedPacketExist(new InnerCallback<RedPacketExistEntity>() {
            @Override
            public void onSuccess(RedPacketExistEntity result, String message) {
                Q1LogUtils.d("redpacket isexist:" + result);
                if (result == null) {
                    SpUtils.putBoolean("q1_redpacket_isexist", false);
                    return;
                }
                SpUtils.putBoolean("q1_redpacket_isexist", result.isExist());
                SpUtils.putInt("q1_redpacket_id", result.getRedpacketId());
                SpUtils.putString("q1_wallet_amount", result.getWalletAmount());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Q1LogUtils.e("redpacket isexist failed:" + errorCode + "," + message);
                SpUtils.putBoolean("q1_redpacket_isexist", false);
            }
        });
    }
}
