package com.bravaTor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the game host.
 */
public class Util {
    public interface CallBack {
        void funciton(String str);
    }

    public static void httpGet(final String url, final CallBack callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = "";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                            : connection.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    body = out.toString("UTF-8");
                } catch (Exception e) {
                    Log.e("Util", "httpGet failed: " + url, e);
                }
                final String result = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.funciton(result);
                    }
                });
            }
        }).start();
    }
}
