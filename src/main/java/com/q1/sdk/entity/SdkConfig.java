package com.q1.sdk.entity;

/**
 * Settings the game hands to Q1PlatformSDK.init; the environment chooses the server hosts.
 */
public class SdkConfig {
    private int environment;

    public SdkConfig(int environment) {
        this.environment = environment;
    }

    public int getEnvironment() {
        return environment;
    }
}
