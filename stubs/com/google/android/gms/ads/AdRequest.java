/*
 * Stand-in for Google Mobile Ads: a request answers no fill unless a test or a try queued one for
 * the unit id with queueFill. Answers come later on the main looper.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private static final Map<String, Integer> FILLS = new HashMap<String, Integer>();

    /** Made only by tests and tries: the next load of this unit id is filled. */
    public static synchronized void queueFill(String unitId) {
        Integer count = FILLS.get(unitId);
        FILLS.put(unitId, count == null ? 1 : count + 1);
    }

    private static synchronized boolean takeFill(String unitId) {
        Integer count = FILLS.get(unitId);
        if (count == null) return false;
        if (count == 1) FILLS.remove(unitId); else FILLS.put(unitId, count - 1);
        return true;
    }

    /** Answers the listener on the main looper: loaded when a fill was queued, else no fill. */
    static void answer(final String unitId, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (takeFill(unitId)) listener.onAdLoaded(); else listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
