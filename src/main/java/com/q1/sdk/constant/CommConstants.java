package com.q1.sdk.constant;

import android.Manifest;

/**
 * Shared constants, and the jump state of a login that the game started for a visitor's binding
 * or a real-name check (such a login refreshes the game's token instead of reporting a new login).
 */
public class CommConstants {
    public static final String[] PERMISSIONS_ARR_SDCARD = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSIONS_ARR_READ_PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] PERMISSIONS_ARR_RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};
    public static final String[] PERMISSIONS_ARR_CAMERA = {Manifest.permission.CAMERA};
    public static final String[] PERMISSIONS_ARR_NOTIFICATION = {Manifest.permission.POST_NOTIFICATIONS};

    public static final int UPDATE_PASS_FORM_SDK = 1;

    private static boolean gameJumpVisitorState;
    private static boolean jumpAuthState;

    public static boolean getGameJumpVisitorState() {
        return gameJumpVisitorState;
    }

    public static void setGameJumpVisitorState(boolean state) {
        gameJumpVisitorState = state;
    }

    public static boolean getJumpAuthState() {
        return jumpAuthState;
    }

    public static void setJumpAuthState(boolean state) {
        jumpAuthState = state;
    }

    public static void clearJumpState() {
        gameJumpVisitorState = false;
        jumpAuthState = false;
    }
}
