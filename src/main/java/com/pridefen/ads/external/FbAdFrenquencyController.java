/*
 * Keeps a process-wide backoff for Facebook loads in static fields, with every method
 * synchronized. It records when a no-fill (1001) or load-too-frequently (1002) error last
 * happened, and shouldCallFB returns false for 40 minutes after it.
 */
package com.pridefen.ads.external;

public class FbAdFrenquencyController {

    public static final int NO_FILL_ERROR_CODE = 1001;
    public static final int LOAD_TOO_FREQUENTLY_ERROR_CODE = 1002;
    /**
     * 40 × 60 × 1000 = 2,400,000 ms.
     */
    public static final long MINUTES_40 = 40 * 60 * 1000;
    public static int lastErrorCode = 0;
    public static long lastErrorTime = 0;

    public static synchronized void setupLastError(int errorCode) {
        // Other codes are ignored, so an earlier 1001 or 1002 and its time stay in force.
        if (errorCode == NO_FILL_ERROR_CODE || errorCode == LOAD_TOO_FREQUENTLY_ERROR_CODE) {
            lastErrorCode = errorCode;
            lastErrorTime = System.currentTimeMillis();
        }
    }

    /**
     * 当LastError是 {@link #NO_FILL_ERROR_CODE} 或 {@link #LOAD_TOO_FREQUENTLY_ERROR_CODE},
     * 在40分钟内不访问server
     */
    public static synchronized boolean shouldCallFB() {
        // Example: a 1001 recorded 10 minutes ago gives 600,000 < 2,400,000, so false; at 40
        // minutes or later it gives true.
        if (lastErrorCode != NO_FILL_ERROR_CODE && lastErrorCode != LOAD_TOO_FREQUENTLY_ERROR_CODE)
            return true;
        long pastTime = System.currentTimeMillis() - lastErrorTime;
        if (pastTime >= MINUTES_40)
            return true;
        return false;
    }

    public static synchronized int getLastErrorCode() {
        return lastErrorCode;
    }
}
