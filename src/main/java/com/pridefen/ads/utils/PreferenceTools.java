/*
 * Reads and writes the SDK's values in one private shared-preferences file, opened through the
 * application context on every call.
 */
package com.pridefen.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad SDK's stored values.
 */
public class PreferenceTools {
    private static final String NAME = "ct_ads_sdk";
    private static final String KEY_SLOT_ID = "slot_id";
    private static final String KEY_APP_INFO_TIME = "app_info_time";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The last slot asked for. */
    public static void putSlotId(Context context, String slotId) {
        // apply() updates the in-memory values at once and writes to disk in the background, so an
        // immediate read sees the new value.
        prefs(context).edit().putString(KEY_SLOT_ID, slotId).apply();
    }

    public static void putAppInfoTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_APP_INFO_TIME, time).apply();
    }

    public static long getAppInfoTime(Context context) {
        // Returns 0 when nothing has been stored.
        return prefs(context).getLong(KEY_APP_INFO_TIME, 0);
    }
}
