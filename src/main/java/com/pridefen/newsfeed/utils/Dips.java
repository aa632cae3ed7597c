/*
 * Converts between density-independent pixels and screen pixels using the system display metrics,
 * with rounding variants for integer results and screen-size helpers in dips.
 */
package com.pridefen.newsfeed.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public class Dips {

    /**
     * Resources.getSystem reports the default display's metrics without needing a Context.
     */
    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * From API 17 the real metrics include areas such as the system bars, and older versions fall
     * back to getDisplayMetrics.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
            return metrics;
        } else {
            return getDisplayMetrics();
        }
    }

    public static float pixelsToFloatDips(final float pixels) {
        final float density = getDensity();
        return pixels / density;
    }

    public static int pixelsToIntDips(final float pixels) {
        // Adding 0.5 before the cast rounds to the nearest int: 301 px at density 2.0 gives 150.5,
        // plus 0.5 is 151.
        return (int) (pixelsToFloatDips(pixels) + 0.5f);
    }

    public static float dipsToFloatPixels(final float dips) {
        final float density = getDensity();
        return dips * density;
    }

    public static int dipsToIntPixels(final float dips) {
        return (int) (dipsToFloatPixels(dips) + 0.5f);
    }

    private static float getDensity() {
        final DisplayMetrics displayMetrics = getDisplayMetrics();
        return displayMetrics.density;
    }

    /**
     * Gives the same value as dipsToFloatPixels, computed through TypedValue.applyDimension.
     */
    public static float asFloatPixels(final float dips) {
        final DisplayMetrics displayMetrics = getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, displayMetrics);
    }

    public static int asIntPixels(final float dips) {
        return (int) (asFloatPixels(dips) + 0.5f);
    }

    public static int screenWidthAsIntDips() {
        final DisplayMetrics displayMetrics = getDisplayMetrics();
        // For a 1080 px wide screen at density 3.0 this returns 360.
        return pixelsToIntDips(displayMetrics.widthPixels);
    }

    public static int screenHeightAsIntDips() {
        final DisplayMetrics displayMetrics = getDisplayMetrics();
        return pixelsToIntDips(displayMetrics.heightPixels);
    }

}
