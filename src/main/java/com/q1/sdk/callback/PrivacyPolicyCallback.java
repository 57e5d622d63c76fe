package com.q1.sdk.callback;

/**
 * The user's choice on a privacy-agreement screen.
 */
public interface PrivacyPolicyCallback {
    void onAgree();

    void onDisagree();
}
