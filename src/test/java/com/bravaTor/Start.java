package com.bravaTor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.q1.stub.StubServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the app as Android would, with Robolectric as its host and the stand-in server up:
 * LauncherActivity is launched and the main looper run; then it prints what the screen shows and
 * writes it to target/screen.png. -Dtaps='step;step;...' plays a user and the game, showing the
 * screen after each step: a view's id name taps it, id=text types into it, allow / deny answer the
 * system's permission prompt, game:NAME=MESSAGE is the game calling the app's interface NAME.
 * Not one of the tests: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private Activity current;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(443, System.getProperty("stub.keystore"));
        current = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        run();
        show();
        String taps = System.getProperty("taps", "");
        for (String step : taps.isEmpty() ? new String[0] : taps.split(";")) {
            System.out.println("== " + step);
            String[] parts = step.split("=", 2);
            if (step.startsWith("game:")) {
                parts = step.substring(5).split("=", 2);
                EgretNativeAndroid.getLastInstance().callFromGame(parts[0], parts.length > 1 ? parts[1] : "");
            } else if (step.equals("allow") || step.equals("deny")) {
                ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                if (step.equals("allow")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            } else {
                View view = screen().findViewById(current.getResources().getIdentifier(parts[0], "id",
                        current.getPackageName()));
                if (view == null) {
                    System.out.println("   not on screen");
                } else if (parts.length > 1) {
                    while (view instanceof ViewGroup && !(view instanceof EditText)) {
                        view = ((ViewGroup) view).getChildAt(0);
                    }
                    ((TextView) view).setText(parts[1]);
                } else {
                    view.performClick();
                }
            }
            run();
            show();
        }
        server.stop();
    }

    /**
     * Runs the main looper and its clock for a while, and starts the activities the app starts.
     */
    private void run() throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("== system screen: " + next.getAction());
            } else if (next != null) {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            Thread.sleep(30);
        }
    }

    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (dialog != null && dialog.isShowing() ? dialog.getWindow() : current.getWindow()).getDecorView();
    }

    private void show() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== activity: " + current.getClass().getSimpleName() + (dialog != null && dialog.isShowing()
                ? ", dialog on top: " + dialog.getClass().getSimpleName() : ""));
        View root = screen();
        print(root, "");
        EgretNativeAndroid engine = EgretNativeAndroid.getLastInstance();
        if (engine != null) {
            System.out.println("== the app sent the game: __login=" + engine.sentTo("__login") + " __pay="
                    + engine.sentTo("__pay"));
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF444444);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || text.length() > 3) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
