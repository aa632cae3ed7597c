/*
 * Stand-in for the Inveno data SDK (not served): pages of news for a list. Each request fetches the
 * news list at the news address (system property "inveno.news.url", default
 * http://localhost:8090/news.json) on a background thread: {"news": [{"content_id", "title",
 * "cpack", "share_url", "images": [{"url"}]}]}, where relative URLs are taken from the news
 * address. listRefresh answers the first page of the asked size, each listLoadMore the next one
 * (empty at the end); answers come on the main thread.
 */
package com.inveno.datasdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.inveno.datasdk.callback.GetNewsListCallback;
import com.inveno.datasdk.model.Image;
import com.inveno.datasdk.model.News;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class XZDataAgent {
    public static final String NEWS_URL_PROPERTY = "inveno.news.url";
    private static final String DEFAULT_NEWS_URL = "http://localhost:8090/news.json";
    /** Where the next page starts. */
    private static int nextStart;

    public static void listRefresh(Context context, String scenario, int count, GetNewsListCallback callback) {
        request(scenario, true, count, callback);
    }

    public static void listLoadMore(Context context, String scenario, int count, GetNewsListCallback callback) {
        request(scenario, false, count, callback);
    }

    private static void request(final String scenario, final boolean refresh, final int count, final GetNewsListCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<News> page = null;
                String error = null;
                try {
                    page = page(fetch(scenario), refresh, count);
                } catch (Exception e) {
                    error = String.valueOf(e);
                    Log.w(XZSDKManager.TAG, "news request failed: " + error);
                }
                final List<News> result = page;
                final String message = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(message);
                        }
                    }
                });
            }
        }, "XZDataAgent").start();
    }

    private static synchronized List<News> page(List<News> all, boolean refresh, int count) {
        int start = refresh ? 0 : Math.min(nextStart, all.size());
        int end = Math.min(start + count, all.size());
        nextStart = end;
        return new ArrayList<>(all.subList(start, end));
    }

    private static List<News> fetch(String scenario) throws Exception {
        URL base = new URL(System.getProperty(NEWS_URL_PROPERTY, DEFAULT_NEWS_URL));
        HttpURLConnection conn = (HttpURLConnection) base.openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            long serverTime = conn.getDate();
            JSONArray items = new JSONObject(out.toString("UTF-8")).getJSONArray("news");
            List<News> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                List<Image> images = new ArrayList<>();
                JSONArray imgs = item.optJSONArray("images");
                for (int j = 0; imgs != null && j < imgs.length(); j++) {
                    images.add(new Image(new URL(base, imgs.getJSONObject(j).getString("url")).toString()));
                }
                String shareUrl = new URL(base, item.getString("share_url")).toString();
                list.add(new News(item.getString("content_id"), item.getString("title"), images, scenario, item.optString("cpack"), shareUrl, serverTime));
            }
            return list;
        } finally {
            conn.disconnect();
        }
    }
}
