package com.pridefen.ads.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.pridefen.ads.utils.YeLog;

/**
 * Turns YeLog's output on or off: {@code adb shell am broadcast -a com.pridefen.ads.DEBUG_SWITCH
 * --ez debug true}.
 */
public class DebugSwitchReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.pridefen.ads.DEBUG_SWITCH";
    public static final String EXTRA_DEBUG = "debug";
    private static Context registeredContext;

    /** Registers once for the application context; later calls do nothing. */
    public static synchronized void registerReceiver(Context context) {
        if (context == registeredContext) return;
        registeredContext = context;
        DebugSwitchReceiver receiver = new DebugSwitchReceiver();
        IntentFilter filter = new IntentFilter(ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        YeLog.setDebug(intent.getBooleanExtra(EXTRA_DEBUG, false));
    }
}
