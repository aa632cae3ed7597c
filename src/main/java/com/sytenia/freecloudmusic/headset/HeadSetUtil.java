/*
 * Turns headset button presses into single, double and triple clicks. MediaButtonReceiver gets
 * each press from the system and calls press() on the shared instance, which counts it. fire, run
 * on the main thread, reads and clears the count and tells the listener. open() must be called for
 * presses to arrive; close() stops them and drops any pending count.
 */
package com.sytenia.freecloudmusic.headset;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * Counts headset button presses: presses within CLICK_WINDOW of the first become one click, a
 * double click or a triple click for the listener. open() routes the media button to
 * MediaButtonReceiver, close() gives it back.
 */
public class HeadSetUtil {

    /**
     * Milliseconds from the first press within which later presses join the same click.
     */
    private static final long CLICK_WINDOW = 800;
    private static HeadSetUtil instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnHeadSetListener headSetListener;
    private int clicks;

    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            int n = clicks;
            clicks = 0;
            if (headSetListener == null) {
                return;
            }
            if (n == 1) {
                headSetListener.onClick();
            } else if (n == 2) {
                headSetListener.onDoubleClick();
            } else if (n >= 3) {
                headSetListener.onThreeClick();
            }
        }
    };

    public static synchronized HeadSetUtil getInstance() {
        if (instance == null) {
            instance = new HeadSetUtil();
        }
        return instance;
    }

    public void setOnHeadSetListener(OnHeadSetListener headSetListener) {
        this.headSetListener = headSetListener;
    }

    public void open(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.registerMediaButtonEventReceiver(
                new ComponentName(context, MediaButtonReceiver.class));
    }

    public void close(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.unregisterMediaButtonEventReceiver(
                new ComponentName(context, MediaButtonReceiver.class));
        // Removing the pending fire and clearing the count stop a click begun before close() from
        // reaching the listener later.
        handler.removeCallbacks(fire);
        clicks = 0;
    }

    /**
     * Presses at 0 and 300 ms make fire run at 800 ms with two, a double click. Presses at 0, 200
     * and 400 ms fire at 400 ms as a triple click without waiting. A second press is only counted.
     */
    private void press() {
        clicks++;
        if (clicks == 1) {
            handler.postDelayed(fire, CLICK_WINDOW);
        } else if (clicks == 3) {
            handler.removeCallbacks(fire);
            fire.run();
        }
    }

    public interface OnHeadSetListener {
        void onClick();

        void onDoubleClick();

        void onThreeClick();
    }

    /** Receives the headset button (declared in the manifest) and counts each press. */
    public static class MediaButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only the first down of a press counts, so the repeated downs from holding the button
            // and the matching up add nothing.
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0
                    && (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
                    || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
                getInstance().press();
            }
        }
    }
}
