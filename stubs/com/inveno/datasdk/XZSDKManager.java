/*
 * Stand-in for the Inveno data SDK (not served): init makes a user id once, keeps it in the app's
 * preferences and hands it to every uid listener on the main thread.
 */
package com.inveno.datasdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.inveno.datasdk.callback.GetUidCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class XZSDKManager {
    static final String TAG = "XZSDK";
    private static final List<GetUidCallback> listeners = new ArrayList<>();
    private static String uid;

    public static synchronized void init(Context context, String productId, String promotion, String versionName, String language, String countryCode, String appKey, String appSecret) {
        Log.i(TAG, "init product=" + productId + " promotion=" + promotion + " version=" + versionName + " language=" + language + " country=" + countryCode + " appKey=" + appKey);
        if (uid != null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("xzsdk", Context.MODE_PRIVATE);
        uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        for (GetUidCallback listener : listeners) {
            handOver(listener);
        }
    }

    public static synchronized void addGetUidListener(GetUidCallback listener) {
        listeners.add(listener);
        if (uid != null) {
            handOver(listener);
        }
    }

    public static synchronized void removeGetUidListener(GetUidCallback listener) {
        listeners.remove(listener);
    }

    private static void handOver(final GetUidCallback listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReady(uid);
            }
        });
    }
}
