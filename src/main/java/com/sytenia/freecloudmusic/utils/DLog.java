/*
 * Logging helpers over android.util.Log; String.valueOf lets any object, null included, serve as
 * the message.
 */
package com.sytenia.freecloudmusic.utils;

import android.util.Log;

public class DLog {
    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
