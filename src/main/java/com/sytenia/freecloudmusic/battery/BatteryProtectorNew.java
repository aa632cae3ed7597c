/*
 * Puts a full-screen view over the lock screen whenever the screen turns off and smart lock is on.
 * The constructor builds and wires a ScreenNew1 and registers screenOffReceiver, which calls
 * showView. showView wraps the screen's view in a container, made only once, and adds it as a
 * window. hideView removes that window and tells the screen. The shown flag, shared by both, keeps
 * the window from being added twice or removed when it is not there.
 */
package com.sytenia.freecloudmusic.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sytenia.freecloudmusic.utils.DLog;
import com.sytenia.freecloudmusic.utils.GlobleUtils;

/**
 * Shows the lock screen: made once by the Application, it sets up a ScreenNew1 and, each time
 * the screen goes off while smart lock is on, puts its view over the lock screen. Back or a
 * sideways swipe takes it away.
 */
public class BatteryProtectorNew {

    private static final String TAG = "BatteryProtectorNew";
    private final Context mContext;
    private final ScreenNew1 screen;
    private final WindowManager windowManager;
    private FrameLayout container;
    private boolean shown;

    /**
     * Registered in code because the system delivers the screen-off broadcast only to receivers
     * registered at runtime. The setting is read at each screen-off, so switching smart lock takes
     * effect at the next one.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (GlobleUtils.isSmartLockEnable(context)) {
                showView();
            }
        }
    };

    public BatteryProtectorNew(Context context) {
        // The application context outlives any activity, which the receiver and the window need.
        mContext = context.getApplicationContext();
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        screen = new ScreenNew1(mContext);
        screen.setBatteryProtectorNew(this);
        screen.init();
        mContext.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    private void showView() {
        if (shown) {
            return;
        }
        if (container == null) {
            container = new FrameLayout(mContext) {
                private float downX;

                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    // Both the down and up of Back are consumed so neither reaches another
                    // handler, and only the up hides the view.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            hideView();
                        }
                        return true;
                    }
                    return super.dispatchKeyEvent(event);
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    // Returning true for every event keeps the container receiving the rest of a
                    // gesture after its down. A swipe counts when the finger lifts more than a
                    // third of the width from where it went down: on a 1080-pixel-wide screen,
                    // more than 360 pixels either way. Only touches the child view leaves
                    // unconsumed reach here.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getX();
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            && Math.abs(event.getX() - downX) > getWidth() / 3) {
                        hideView();
                    }
                    return true;
                }
            };
            container.addView(screen.createView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // hideView() stopped the clock of the view made once
            screen.startTimerUpdteTime();
        }
        // API 26 and up get the overlay window type and older versions the system error type.
        // FLAG_SHOW_WHEN_LOCKED lets the window appear above the keyguard.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        try {
            windowManager.addView(container, params);
            // shown is set only once the window is added, so a refused window leaves it false,
            // skips the screen's showView, and lets the next screen-off try again.
            shown = true;
        } catch (RuntimeException e) {
            // without the overlay permission the window is refused
            DLog.e(TAG, "cannot show the lock screen: " + e);
            return;
        }
        screen.showView();
    }

    public void hideView() {
        if (shown) {
            shown = false;
            windowManager.removeView(container);
        }
        screen.hideView();
    }
}
