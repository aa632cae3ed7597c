/*
 * Stand-in for the Mobvista SDK (not served): preload answers its listener later on the main
 * looper, succeeded when a campaign is queued for the unit id (MvNativeHandler.queueCampaign).
 */
package com.mobvista.msdk;

import android.os.Handler;
import android.os.Looper;

import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.PreloadListener;

import java.util.Map;

public class MobVistaSDK {

    public void preload(Map<String, Object> map) {
        final String unitId = String.valueOf(map.get("unit_id"));
        final PreloadListener listener = (PreloadListener) map.get("preload_result_listener");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (MvNativeHandler.hasCampaign(unitId)) listener.onPreloadSucceed();
                else listener.onPreloadFaild("no fill");
            }
        });
    }
}
