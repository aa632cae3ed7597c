/*
 * Finds the ad server's address and loads the close button image. getServerUrl uses the system
 * property first, then the app's manifest meta-data under the same key, then the local default,
 * and joins the path with a single slash. closeButtonBitmap is decoded from assets when the class
 * is first loaded, so ContextHolder must already hold a context at that point.
 */
package com.pridefen.ads.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.YeLog;

import java.io.InputStream;

public class Const {
    /** The ad server's base address: this system property, else this manifest meta-data. */
    public static final String SERVER_KEY = "com.pridefen.ads.SERVER";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    /**
     * Null when the asset is missing or cannot be decoded; loadAsset logs the problem instead of
     * throwing.
     */
    public static Bitmap closeButtonBitmap = loadAsset("ads_close.png");

    private static Bitmap loadAsset(String name) {
        try {
            InputStream in = ContextHolder.getContext().getAssets().open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            YeLog.e("Const::no asset " + name);
            return null;
        }
    }

    /** The address of path on the ad server. */
    public static String getServerUrl(Context context, String path) {
        String base = System.getProperty(SERVER_KEY);
        if (base == null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                // A failed manifest lookup is only logged, and the address then falls through to
                // the default.
                if (info.metaData != null) base = info.metaData.getString(SERVER_KEY);
            } catch (Exception e) {
                YeLog.e("Const::" + e);
            }
        }
        if (base == null) base = DEFAULT_SERVER;
        return base.endsWith("/") ? base + path : base + "/" + path;
    }
}
