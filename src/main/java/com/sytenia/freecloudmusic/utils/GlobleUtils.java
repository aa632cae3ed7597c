package com.sytenia.freecloudmusic.utils;

import android.content.Context;

/**
 * App-wide switches kept in shared preferences. Smart lock (the lock screen) is on until the
 * user turns it off.
 */
public class GlobleUtils {

    private static final String PREFS = "globle_config";
    private static final String KEY_SMART_LOCK = "smart_lock_enable";

    public static boolean isSmartLockEnable(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_SMART_LOCK, true);
    }

    public static void setSmartLockEnable(Context context, boolean enable) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SMART_LOCK, enable).apply();
    }
}
