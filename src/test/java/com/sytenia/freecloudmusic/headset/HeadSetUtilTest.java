/*
 * Tests HeadSetUtil's counting of headset presses. A listener appends 1, 2 or 3 to heard for each
 * gesture it reports. Presses 100 ms apart fall in one window, and a second of idle closes it.
 * Three presses report at once and the next press starts a new count. The singleton is closed and
 * its listener cleared at the end so later tests start without it.
 */
package com.sytenia.freecloudmusic.headset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadSetUtilTest {

    private final StringBuilder heard = new StringBuilder();

    private void press(Application app, int times) {
        for (int i = 0; i < times; i++) {
            // what Android does with a headset button press: a down then an up event sent to
            // the receiver that open() registered
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                new HeadSetUtil.MediaButtonReceiver().onReceive(app,
                        new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                                new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
            }
            // Spacing presses 100 ms apart keeps them inside one counting window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Presses within the window become one, two or three clicks; a pause starts a new count. */
    @Test
    public void pressesWithinTheWindowAreCountedAsOneGesture() {
        Application app = RuntimeEnvironment.getApplication();
        HeadSetUtil.getInstance().setOnHeadSetListener(new HeadSetUtil.OnHeadSetListener() {
            @Override
            public void onClick() {
                heard.append('1');
            }

            @Override
            public void onDoubleClick() {
                heard.append('2');
            }

            @Override
            public void onThreeClick() {
                heard.append('3');
            }
        });
        HeadSetUtil.getInstance().open(app);
        press(app, 1);
        // A single press is held back until its window closes.
        assertEquals("", heard.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        press(app, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        press(app, 3);
        // The test expects this fourth press to start a new count after the three-press gesture,
        // reported as 1 once the next second passes.
        press(app, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1231", heard.toString());

        HeadSetUtil.getInstance().close(app);
        // HeadSetUtil is a shared singleton, so its receiver and listener would otherwise leak
        // into other tests.
        HeadSetUtil.getInstance().setOnHeadSetListener(null);
    }
}
