/*
 * Stand-in for the Inveno data SDK (not served): the list and item reports are written to the log.
 */
package com.inveno.datasdk;

import android.content.Context;
import android.util.Log;

public class XZReportAgent {
    private static final String TAG = "XZReport";

    public static void onListEnter(Context context, String scenario) {
        Log.i(TAG, "list enter " + scenario);
    }

    public static void onListExit(Context context, String scenario) {
        Log.i(TAG, "list exit " + scenario);
    }

    public static void onItemShow(Context context, String scenario, String contentId, String cpack, long serverTime, String referrer, String extra) {
        Log.i(TAG, "item show " + scenario + " " + contentId + " cpack=" + cpack + " time=" + serverTime);
    }

    public static void onItemClick(Context context, String scenario, String contentId, String cpack, String clickType, String referrer, String extra) {
        Log.i(TAG, "item click " + scenario + " " + contentId + " cpack=" + cpack + " type=" + clickType);
    }
}
