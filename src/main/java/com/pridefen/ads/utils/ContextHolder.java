package com.pridefen.ads.utils;

import android.content.Context;

/**
 * Keeps the application context for the ad SDK and the libraries built on it.
 */
public class ContextHolder {
    private static Context context;

    public static void init(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
