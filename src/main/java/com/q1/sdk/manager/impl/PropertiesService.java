package com.q1.sdk.manager.impl;

import com.q1.sdk.utils.Q1MetaUtils;

/**
 * Properties the app is built with: the server domain (meta-data Q1_DOMAIN) that production
 * hosts are formed from; "" keeps the default hosts.
 */
public class PropertiesService {
    public String getDomain() {
        return Q1MetaUtils.getString("Q1_DOMAIN");
    }
}
