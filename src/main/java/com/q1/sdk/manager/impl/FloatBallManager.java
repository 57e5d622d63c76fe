/*
 * Keeps the float icon's resource id in memory, starting at the bundled icon until setIcon
 * replaces it.
 */
package com.q1.sdk.manager.impl;

import com.q1.sdk.R;

/**
 * The user center's float icon.
 */
public class FloatBallManager {
    private int icon = R.mipmap.q1_float_icon;

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
