// Stand-in for com.a.a (an obfuscated copy of xUtils 2.x, HttpUtils): HTTP over HttpURLConnection.
package com.a.a;

import android.os.Handler;
import android.os.Looper;

import com.a.a.c.b;
import com.a.a.d.b.d;
import com.a.a.d.f;
import com.a.a.d.h;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a shared cached thread pool and posts the outcome to the main thread;
 * unlike xUtils, it uses HttpURLConnection, returns no handler to cancel with, and never calls
 * onStart or onLoading.
 */
public class c_2 {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public c_2() {
    }

    /**
     * Sends the request on a background thread, the params as a form body, and hands the body
     * text of a 2xx answer to onSuccess, or any other outcome to onFailure, on the main thread.
     */
    public <T> void a(final d method, final String url, final f params, final com.a.a.d.a.d<T> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both timeouts are fixed at 15 seconds here, while the library lets them be
                    // set through its config methods.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    byte[] body = (params == null ? "" : params.formBody()).getBytes("UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                    final int status = conn.getResponseCode();
                    if (status >= 200 && status < 300) {
                        final String text = readAll(conn.getInputStream());
                        deliver(new Runnable() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public void run() {
                                callBack.onSuccess(new h<T>((T) text));
                            }
                        });
                    } else {
                        InputStream err = conn.getErrorStream();
                        final String text = err == null ? conn.getResponseMessage() : readAll(err);
                        deliver(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(new b("HTTP " + status, null), text);
                            }
                        });
                    }
                } catch (final IOException e) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new b(e.getMessage(), e), e.getMessage());
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private void deliver(Runnable task) {
        mainHandler.post(task);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        try {
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        return buffer.toString("UTF-8");
    }
}
