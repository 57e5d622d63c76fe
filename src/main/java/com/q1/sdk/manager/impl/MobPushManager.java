package com.q1.sdk.manager.impl;

import com.q1.common.util.SpUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1Utils;

/**
 * Push registration. The push service itself is not part of this build: registering keeps this
 * install's id as its push id, so reports can name it.
 */
public class MobPushManager {
    public void register() {
        SpUtils.putString("q1_push_id", Q1Utils.uuid());
        Q1LogUtils.d("push registered:" + getPushId());
    }

    public String getPushId() {
        return SpUtils.getString("q1_push_id");
    }
}
