package com.pridefen.ads.utils.gp;

import android.content.Context;

/**
 * Google Play services' advertising id, found by reflection where the device has them.
 */
public class GpsHelper {
    /**
     * Returns an empty string where Google Play services are missing or refuse to answer (for
     * example on the main thread).
     */
    public static String getAdvertisingId(Context context) {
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
