package com.bravaTor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.q1.sdk.manager.SdkManager;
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
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app as Android would, with Robolectric as its host and the stand-in server up:
 * LauncherActivity is launched and the main looper run; then it prints what the screen shows and
 * writes it to target/screen.png. -Dtaps='step;step;...' plays a user and the game, showing the
 * screen after each step: a view's id name taps it, id=text types into it (id=captcha:MOBILE the
 * captcha the stand-in last sent to MOBILE), allow / deny answer the system's permission prompt,
 * back is the back key, game:NAME=MESSAGE is the game calling the app's interface NAME, and
 * sdk:METHOD=a,b calls the SDK router's public METHOD with int, boolean or String arguments.
 * Not one of the tests: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private Activity current;
    private final Deque<Activity> below = new ArrayDeque<>();
    private Intent prompt;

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
            } else if (step.startsWith("sdk:")) {
                parts = step.substring(4).split("=", 2);
                callRouter(parts[0], parts.length > 1 ? parts[1].split(",") : new String[0]);
            } else if (step.equals("back")) {
                back();
            } else if (step.equals("allow") || step.equals("deny")) {
                String[] asked = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                int[] results = new int[asked.length];
                if (step.equals("allow")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                shadowOf(current).receiveResult(prompt, Activity.RESULT_OK, new Intent().putExtra(
                        PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            } else {
                View view = screen().findViewById(current.getResources().getIdentifier(parts[0], "id",
                        current.getPackageName()));
                if (view == null) {
                    System.out.println("   not on screen");
                } else if (parts.length > 1) {
                    while (view instanceof ViewGroup && !(view instanceof EditText)) {
                        view = ((ViewGroup) view).getChildAt(0);
                    }
                    ((TextView) view).setText(parts[1].startsWith("captcha:")
                            ? server.lastCaptcha(parts[1].substring(8)) : parts[1]);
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
     * Runs the main looper and its clock for a while, starts the activities the app starts and
     * goes back to the one below when one finishes.
     */
    private void run() throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("== system screen: " + next.getAction());
                prompt = next;
            } else if (next != null) {
                below.push(current);
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            while (current.isFinishing() && !below.isEmpty()) {
                current = below.pop();
            }
            Thread.sleep(30);
        }
    }

    /**
     * The back key as Android delivers it: to the top showing dialog, else to the activity's own
     * key handling; an activity that leaves it to the framework gets onBackPressed, whose framework
     * default is finish() (Robolectric's shadow of it would skip an overridden finish).
     */
    private void back() throws Exception {
        Dialog dialog = top();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (current.onKeyDown(KeyEvent.KEYCODE_BACK, down)
                && (down.getFlags() & KeyEvent.FLAG_START_TRACKING) == 0) {
            return;
        } else if (current.getClass().getMethod("onBackPressed").getDeclaringClass() == Activity.class) {
            current.finish();
        } else {
            current.onBackPressed();
        }
    }

    private void callRouter(String name, String[] args) throws Exception {
        Object router = SdkManager.getRouter();
        for (Method method : router.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = types[i] == int.class ? Integer.valueOf(args[i])
                        : types[i] == boolean.class ? Boolean.valueOf(args[i]) : args[i];
            }
            method.invoke(router, values);
            return;
        }
        System.out.println("   no such router call");
    }

    private Dialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View screen() {
        Dialog dialog = top();
        return (dialog != null ? dialog.getWindow() : current.getWindow()).getDecorView();
    }

    private void show() throws Exception {
        Dialog dialog = top();
        System.out.println("== activity: " + current.getClass().getSimpleName() + (dialog != null
                ? ", dialog on top: " + dialog.getClass().getSimpleName() : ""));
        View root = screen();
        print(root, "");
        EgretNativeAndroid engine = EgretNativeAndroid.getLastInstance();
        if (engine != null) {
            System.out.println("== the app sent the game: __login=" + engine.sentTo("__login") + " __pay="
                    + engine.sentTo("__pay") + " __onKeyback x" + engine.sentTo("__onKeyback").size());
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
