/*
 * Gives the screen width in pixels from the context's display metrics.
 */
package com.sytenia.freecloudmusic.utils;

import android.content.Context;

public class DeviceUtils {
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
