package com.pridefen.ads.utils.gp;

import android.content.Context;

/**
 * Google Play services' advertising id, found by reflection where the device has them.
 */
public class GpsHelper {
    private static volatile String advertisingId;
    private static boolean isFetching = false;

    /**
     * Google Play services refuse to answer on the main thread, where the SDK asks, so the id is
     * fetched once in the background and an empty string is returned until it has arrived.
     * Without Google Play services the id is an empty string.
     */
    public static String getAdvertisingId(final Context context) {
        if (advertisingId != null) {
            return advertisingId;
        }
        synchronized (GpsHelper.class) {
            if (isFetching) return "";
            isFetching = true;
        }
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                advertisingId = fetch(appContext);
            }
        }).start();
        return "";
    }

    private static String fetch(Context context) {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Object id = info.getClass().getMethod("getId").invoke(info);
            return id == null ? "" : id.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
