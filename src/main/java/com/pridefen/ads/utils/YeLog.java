/*
 * Writes debug and error lines to Logcat under the tag CTAds only while the debug flag is on,
 * which it is not by default.
 */
package com.pridefen.ads.utils;

import android.util.Log;

/**
 * The ad SDK's log; DebugSwitchReceiver turns its output on or off.
 */
public class YeLog {
    private static final String TAG = "CTAds";
    /**
     * volatile so a change made on one thread is seen by logging on others.
     */
    private static volatile boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (isDebug) Log.e(TAG, String.valueOf(msg));
    }
}
