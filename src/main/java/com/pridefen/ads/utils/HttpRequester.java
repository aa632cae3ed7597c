/*
 * Runs GET requests on a shared thread pool and hands each result back on the main looper, so
 * listeners may touch views without locking. Each request ends in exactly one callback: the body
 * on a 2xx answer other than 204, or a failure text otherwise.
 */
package com.pridefen.ads.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET requests on a background thread; the listener hears the answer on the main looper.
 */
public class HttpRequester {
    public interface Listener {
        void onGetDataSucceed(byte[] data);

        /** errMsg is the status number for a non-2xx or a 204 (empty) answer, else the failure's text. */
        void onGetDataFailed(String errMsg);
    }

    /**
     * A cached pool starts a new thread when none is idle and reuses idle ones, so concurrent
     * requests do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void executeAsync(final String url, final Listener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                String err;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading may each take up to 15 seconds; a timeout throws and
                    // ends in onGetDataFailed with the exception's text.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    int code = conn.getResponseCode();
                    // Leaving out 204 means a success always carries a body; ExternalLoggerHelper
                    // treats the resulting "204" failure as sent.
                    if (code >= 200 && code < 300 && code != HttpURLConnection.HTTP_NO_CONTENT) {
                        data = read(conn.getInputStream());
                        err = null;
                    } else {
                        err = String.valueOf(code);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    err = e.toString();
                }
                final byte[] result = data;
                final String errMsg = err;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (errMsg == null) listener.onGetDataSucceed(result);
                        else listener.onGetDataFailed(errMsg);
                    }
                });
            }
        });
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
