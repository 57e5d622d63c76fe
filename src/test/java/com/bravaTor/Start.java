package com.bravaTor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.q1.stub.StubServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would, with Robolectric as its host and the stand-in server up:
 * LauncherActivity is launched and the main looper run; then it prints what the screen shows and
 * writes it to target/screen.png. -Dtaps=id,id=text,... taps those views (by id name), or types into
 * them, in turn, showing
 * the screen after each; game:NAME=MESSAGE plays the game calling the app's interface NAME;
 * allow / deny answer the last system permission prompt. Not one of the tests: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private Activity current;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(443, System.getProperty("stub.keystore"));
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                current = activity;
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        Robolectric.buildActivity(LauncherActivity.class).setup();
        run();
        show();
        String taps = System.getProperty("taps", "");
        for (String id : taps.isEmpty() ? new String[0] : taps.split(",")) {
            if (id.startsWith("game:")) {
                // game:NAME or game:NAME=MESSAGE plays the game calling the app's interface NAME
                String[] call = id.substring(5).split("=", 2);
                EgretNativeAndroid.getLastInstance().callFromGame(call[0], call.length > 1 ? call[1] : "");
                run();
                System.out.println("== game " + call[0]);
                show();
                continue;
            }
            if (id.equals("allow") || id.equals("deny")) {
                // answers the last system permission prompt, as the user would
                org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                        shadowOf(current).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                if (id.equals("allow")) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                } else {
                    java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
                }
                System.out.println("== " + id + " " + java.util.Arrays.toString(request.requestedPermissions));
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                run();
                show();
                continue;
            }
            String[] typed = id.split("=", 2);
            View root = screen();
            View view = root.findViewById(root.getResources().getIdentifier(typed[0].trim(), "id", app.getPackageName()));
            System.out.println("== " + (typed.length > 1 ? "type " : "tap ") + id + (view == null ? ": not on screen" : ""));
            if (view != null && typed.length > 1) {
                editText(view).setText(typed[1]);
            } else if (view != null) {
                view.performClick();
            }
            run();
            show();
        }
        server.stop();
    }

    /**
     * Runs the main looper, and any activity the app started, for a while, as the device would.
     */
    private void run() throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (current != null) {
                android.content.Intent next = shadowOf(current).getNextStartedActivity();
                if (next != null && next.getComponent() == null) {
                    System.out.println("== system screen: " + next.getAction());
                } else if (next != null) {
                    Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup();
                }
            }
            Thread.sleep(30);
        }
    }

    private static TextView editText(View view) {
        if (view instanceof android.widget.EditText || !(view instanceof ViewGroup)) {
            return (TextView) view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof android.widget.EditText || child instanceof ViewGroup) {
                return editText(child);
            }
        }
        return (TextView) view;
    }

    private static String sent() {
        EgretNativeAndroid engine = EgretNativeAndroid.getLastInstance();
        return "__login=" + engine.sentTo("__login") + " __pay=" + engine.sentTo("__pay");
    }

    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return current.getWindow().getDecorView();
    }

    private void show() throws Exception {
        View root = screen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== activity: " + current.getClass().getSimpleName() + (dialog != null && dialog.isShowing()
                ? ", dialog on top: " + dialog.getClass().getSimpleName() : ""));
        print(root, "");
        if (EgretNativeAndroid.getLastInstance() != null) {
            System.out.println("== the app sent the game: " + sent());
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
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
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 || !id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
