package com.q1.sdk.manager.impl;

import com.q1.sdk.utils.Q1MetaUtils;

/**
 * The channel the app was built for (meta-data Q1_CHANNEL_NAME; "" for the default channel).
 */
public class ChannelService {
    public String getChannelName() {
        return Q1MetaUtils.getString("Q1_CHANNEL_NAME");
    }
}
