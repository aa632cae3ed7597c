/*
 * Sends an impression log to a configured url. It adds the advertising id, the Android id and the
 * slot id to the caller's map, builds the query string and fires an asynchronous HTTP request
 * whose result is only logged.
 */
package com.pridefen.ads.external;

import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.HttpRequester;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.utils.gp.GpsHelper;

import java.util.Map;

public class ExternalLoggerHelper {

    public static void sendExternalImpLog(final String baseUrl, Map<String, String> paramMap, final RequestHolder holder) {
        // These puts change the map the caller passed in.
        paramMap.put("gaid", GpsHelper.getAdvertisingId(ContextHolder.getContext()));
        paramMap.put("android_id", Utils.getAndroidId(ContextHolder.getContext()));
        paramMap.put("slot_id", holder.getSlotId());
        StringBuilder sb = new StringBuilder(baseUrl);
        Utils.appendUrlParameter(sb, paramMap, baseUrl.indexOf("?") > 0 ? false : true);
        String url = sb.toString();
        YeLog.d("ExternalLoggerHelper::" + url);
        HttpRequester.executeAsync(url, new HttpRequester.Listener() {
            @Override
            public void onGetDataSucceed(byte[] data) {
                YeLog.d("ExternalLoggerHelper::SendOK");
            }

            @Override
            public void onGetDataFailed(String errMsg) {
                // An error message of "204" is logged as a successful send; every other failure is
                // logged as failed.
                if ("204".equals(errMsg))
                    YeLog.d("ExternalLoggerHelper::SendOK");
                else
                    YeLog.d("ExternalLoggerHelper::sendFailed");
            }
        });


    }
}
