// Stand-in for the Egret game engine (org.egret.egretnativeandroid.EgretNativeAndroid).
// It does not run the game; it shows a placeholder view, records what the app sends to
// the game, and lets a run or test call the app's registered interfaces as the game would.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    private static final String TAG = "EgretNativeStub";
    private static EgretNativeAndroid lastInstance;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    public Config config = new Config();

    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final Map<String, List<String>> sent = new HashMap<>();
    private String gameUrl;
    private FrameLayout rootLayout;
    private boolean exited;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        synchronized (EgretNativeAndroid.class) {
            lastInstance = this;
        }
    }

    public static synchronized EgretNativeAndroid getLastInstance() {
        return lastInstance;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String gameUrl) {
        this.gameUrl = gameUrl;
        rootLayout = new FrameLayout(context);
        TextView label = new TextView(context);
        label.setText("Egret engine stand-in running " + gameUrl);
        label.setGravity(Gravity.CENTER);
        rootLayout.addView(label, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Log.i(TAG, "initialize " + gameUrl);
        return true;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public synchronized void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        synchronized (this) {
            List<String> list = sent.get(name);
            if (list == null) {
                list = new ArrayList<>();
                sent.put(name, list);
            }
            list.add(message);
        }
        Log.i(TAG, "app -> game " + name + ": " + message);
    }

    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface callback;
        synchronized (this) {
            callback = interfaces.get(name);
        }
        if (callback == null) {
            throw new IllegalStateException("no external interface registered: " + name);
        }
        Log.i(TAG, "game -> app " + name + ": " + message);
        callback.callback(message);
    }

    public synchronized List<String> sentTo(String name) {
        List<String> list = sent.get(name);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public boolean isExited() {
        return exited;
    }

    public void exitGame() {
        exited = true;
        Log.i(TAG, "exitGame");
    }
}
