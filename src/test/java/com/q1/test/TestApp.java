package com.q1.test;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravaTor.LauncherActivity;
import com.bravaTor.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Drives the program as a user and the game would: starts it from LauncherActivity, agrees to the
 * privacy terms, and plays the game's calls; also the stand-in's settings file for one test.
 */
public class TestApp {
    public LauncherActivity launcher;
    public MainActivity main;
    public EgretNativeAndroid engine;

    /**
     * The stand-in server's settings for this test: its shipped file with the given JSON members
     * replaced, e.g. settings("\"realNameAuth\": true").
     */
    public static void settings(String members) throws Exception {
        String base = new String(Files.readAllBytes(Paths.get("stubs/server/appsetting.json")), StandardCharsets.UTF_8);
        com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(base).getAsJsonObject();
        com.google.gson.JsonObject changes = com.google.gson.JsonParser.parseString("{" + members + "}").getAsJsonObject();
        changes.entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
        File file = File.createTempFile("appsetting", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.appsetting", file.getPath());
    }

    public static void defaultSettings() {
        System.clearProperty("stub.appsetting");
    }

    /**
     * Launches the app, agrees to the privacy terms and waits for the game engine to start.
     */
    public TestApp start() {
        TestServer.get();
        com.q1.sdk.manager.SdkManager.getLoginManager().logout();
        final EgretNativeAndroid previous = EgretNativeAndroid.getLastInstance();
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestServer.await(() -> topDialog() != null);
        click(com.q1.sdk.R.id.btn_agree);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestServer.await(() -> EgretNativeAndroid.getLastInstance() != previous
                && EgretNativeAndroid.getLastInstance().getGameUrl() != null);
        engine = EgretNativeAndroid.getLastInstance();
        return this;
    }

    /**
     * start(), then the game asks for login with the permissions login asks for already granted.
     */
    public TestApp startAndAskLogin() {
        grantLoginPermissions();
        start();
        engine.callFromGame("__login", "");
        return this;
    }

    public static void grantLoginPermissions() {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Logs in through the account login screen and waits for the game's "__login" reply.
     */
    public String login(String name, String password) {
        waitForDialog(com.q1.sdk.dialog.AccountLoginDialog.class);
        type(com.q1.sdk.R.id.edit_username, name);
        type(com.q1.sdk.R.id.edit_password, password);
        int before = engine.sentTo("__login").size();
        click(com.q1.sdk.R.id.btn_login);
        TestServer.await(() -> engine.sentTo("__login").size() > before);
        return engine.sentTo("__login").get(before);
    }

    public static Dialog topDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static <T extends Dialog> T waitForDialog(Class<T> type) {
        TestServer.await(() -> type.isInstance(topDialog()));
        return type.cast(topDialog());
    }

    public static void click(int id) {
        View view = topDialog().findViewById(id);
        assertNotNull(view);
        view.performClick();
        // a person's next tap comes later than the screens' double-tap guard
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    /**
     * Types into a text field, or into the first one inside a widget.
     */
    public static void type(int id, String text) {
        View view = topDialog().findViewById(id);
        while (view instanceof android.view.ViewGroup) {
            view = ((android.view.ViewGroup) view).getChildAt(0);
        }
        ((TextView) view).setText(text);
    }

    public static String toast() {
        TestServer.idle();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
