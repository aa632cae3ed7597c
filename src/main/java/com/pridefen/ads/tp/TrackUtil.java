package com.pridefen.ads.tp;

import android.content.Context;

import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;

/**
 * Start of the tracking: logs the device the tracking URLs are sent from, once.
 */
public class TrackUtil {
    private static boolean isInited = false;

    public static synchronized void init(Context context) {
        if (isInited) return;
        isInited = true;
        YeLog.d("TrackUtil::init::android_id=" + Utils.getAndroidId(context));
    }
}
