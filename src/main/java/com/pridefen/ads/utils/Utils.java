/*
 * Small helpers for views, screen units, strings, the Android id and URL query strings.
 */
package com.pridefen.ads.utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class Utils {
    public static void removeFromParent(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static int dp2px(int dp) {
        // Uses the system display density, e.g. 32 dp at density 2.0 gives 64 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isNotEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing id becomes an empty string, so callers can put it in URLs without a null
        // check.
        return id == null ? "" : id;
    }

    /**
     * Appends the encoded parameters, starting with '?' when isFirst, else with '&'.
     */
    public static void appendUrlParameter(StringBuilder sb, Map<String, String> params, boolean isFirst) {
        // Parameters come out in the map's iteration order; only the first can get '?', e.g. {a=1,
        // b=x y} with isFirst gives "?a=1&b=x+y".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(isFirst ? '?' : '&');
            isFirst = false;
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
    }

    private static String encode(String value) {
        try {
            // A null value is sent empty ("k="); UTF-8 is always supported, so the catch branch is
            // not reached.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
