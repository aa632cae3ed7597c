package com.sytenia.freecloudmusic.utils;

import android.content.Context;

/** App-wide switches. Smart lock (the lock screen) is on until the user turns it off. */
public class GlobleUtils {

    public static boolean isSmartLockEnable(Context context) {
        return !ConfigUtils.getBoolean(context, "smart_lock_off");
    }

    public static void setSmartLockEnable(Context context, boolean enable) {
        ConfigUtils.setBoolean(context, "smart_lock_off", !enable);
    }
}
