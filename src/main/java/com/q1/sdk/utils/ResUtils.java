/*
 * Resolves resources, strings and the package name through ConfigStore's context. The context is
 * read again on each call, so these follow whatever context is held at that moment.
 */
package com.q1.sdk.utils;

import android.content.res.Resources;

import com.q1.sdk.config.ConfigStore;

/**
 * The SDK's resources, through the app context ConfigStore keeps.
 */
public class ResUtils {
    public static Resources getResources() {
        return ConfigStore.getInstance().getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getPackageName() {
        return ConfigStore.getInstance().getContext().getPackageName();
    }
}
