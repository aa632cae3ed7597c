/*
 * Reports the app's package name, version and Android id to the ad server at most once per 24
 * hours; the last send time, kept through PreferenceTools, is the only state carried between
 * calls.
 */
package com.pridefen.ads.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.pridefen.ads.config.Const;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the app's package and version to the ad server at most once a day.
 */
public class PostAppInfo {
    /**
     * 86,400,000 ms.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    private final Context context;

    private PostAppInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PostAppInfo getInstance(Context context) {
        // Each call builds a fresh object; instances share nothing except the stored time.
        return new PostAppInfo(context);
    }

    /**
     * Sends when a day or more has passed since the last send; a failed send is tried again on
     * the next call.
     */
    public void compareTime() {
        // With no stored time the default 0 makes the difference the whole clock value, so the
        // first call on a device always sends.
        if (System.currentTimeMillis() - PreferenceTools.getAppInfoTime(context) < ONE_DAY) {
            return;
        }
        // Stamping before the request, not on success, stops a second call from sending while the
        // first is still in flight.
        PreferenceTools.putAppInfoTime(context, System.currentTimeMillis());
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("pkg", context.getPackageName());
        params.put("ver", getVersion());
        params.put("android_id", Utils.getAndroidId(context));
        StringBuilder sb = new StringBuilder(Const.getServerUrl(context, "app_info.json"));
        Utils.appendUrlParameter(sb, params, true);
        HttpRequester.executeAsync(sb.toString(), new HttpRequester.Listener() {
            @Override
            public void onGetDataSucceed(byte[] data) {
                YeLog.d("PostAppInfo::sent");
            }

            @Override
            public void onGetDataFailed(String errMsg) {
                PreferenceTools.putAppInfoTime(context, 0);
                YeLog.d("PostAppInfo::failed::" + errMsg);
            }
        });
    }

    private String getVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Falls back to versionCode as text when versionName is unset, and to an empty string
            // if the package lookup throws.
            return info.versionName == null ? String.valueOf(info.versionCode) : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
