/*
 * Shows SDK messages as toasts through ToastUtils; the welcome message is built from a string
 * resource.
 */
package com.q1.sdk.utils;

import com.q1.common.util.ToastUtils;
import com.q1.sdk.R;

/**
 * The SDK's toasts.
 */
public class Q1ToastUtils {
    public static void showTips(String text) {
        ToastUtils.makeText(text);
    }

    /**
     * The user name fills the format placeholder in the resource string.
     */
    public static void showWelcomeTip(String userName) {
        ToastUtils.makeText(String.format(ResUtils.getString(R.string.q1_welcome_tip), userName));
    }

    public static void showSaveImageTip(String text) {
        ToastUtils.makeText(text);
    }

    public static void showAddictionWelcomeTip(String content) {
        ToastUtils.makeText(content);
    }
}
