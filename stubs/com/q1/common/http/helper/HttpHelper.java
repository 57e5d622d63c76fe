// Stand-in for the vendor SDK's blocking HTTP helper (com.q1.common.http.helper.HttpHelper),
// built on HttpURLConnection. Synchronous: call it off the main thread.
package com.q1.common.http.helper;

import com.q1.common.http.entity.HttpResponse;
import com.q1.common.util.GsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HttpHelper {

    private static final int TIMEOUT_MS = 15000;
    private static final HttpHelper INSTANCE = new HttpHelper();

    private HttpHelper() {
    }

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    public HttpResponse request(String url, Map<String, Object> params, String method) {
        return request(url, params, method, null);
    }

    public HttpResponse request(String url, Map<String, Object> params, String method,
                                Map<String, String> headers) {
        String m = method == null ? "get" : method;
        HttpURLConnection conn = null;
        try {
            boolean isGet = "get".equalsIgnoreCase(m);
            String target = url;
            if (isGet && params != null && !params.isEmpty()) {
                target = url + (url.contains("?") ? "&" : "?") + buildQuery(params);
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (isGet) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
                if ("patch".equalsIgnoreCase(m)) {
                    conn.setRequestProperty("X-HTTP-Method-Override", "PATCH");
                }
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setDoOutput(true);
                Map<String, Object> body = params != null ? params : new HashMap<String, Object>();
                byte[] data = GsonUtils.toJson(body).getBytes(StandardCharsets.UTF_8);
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse(code, readAll(in));
        } catch (IOException e) {
            return new HttpResponse(-10, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String buildQuery(Map<String, Object> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object v = e.getValue();
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
            sb.append('=');
            sb.append(URLEncoder.encode(v == null ? "" : String.valueOf(v), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
