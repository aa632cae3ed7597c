/*
 * Tests the lock screen that the screen-off broadcast brings up. They check the clock, date, song
 * and ad card, and that its buttons drive playback, open the app wall and help, and turn smart
 * lock off. They also check 12/24-hour clock output, the ad store button's task flag, that
 * onDestroy unbinds, and that the wall button stops wobbling. Playback state lives in shared
 * statics, so a test sets them before turning the screen off.
 */
package com.sytenia.freecloudmusic.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;
import com.pridefen.appwall.AppwallActivity;
import com.sytenia.freecloudmusic.R;
import com.sytenia.freecloudmusic.activity.HelpActivity;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.headset.HeadSetUtil;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.utils.GlobleUtils;
import com.sytenia.freecloudmusic.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        // The clock test moves the default zone; restoring it keeps other tests in this JVM on the
        // real one.
        TimeZone.setDefault(zone);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the screen off and returns the lock screen on top, null when none shows. */
    private View screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The lock screen is taken to be the most recently added window view.
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    private String text(View lock, int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    /** The clock is set by ScreenNew1's timer thread: waits until it shows something new. */
    private String clockAfter(View lock, String old) throws InterruptedException {
        // Polls at most 100 times at 20 ms, about two seconds, draining the main looper so the
        // timer thread's posted updates land. When nothing changes it returns the old text and
        // lets the caller's assertion fail.
        for (int i = 0; i < 100 && text(lock, R.id.tv_time).equals(old); i++) {
            Thread.sleep(20);
            idle();
        }
        return text(lock, R.id.tv_time);
    }

    private void headsetPress() {
        // Sends only a key-down, as one press counted by the headset receiver's gesture window.
        new HeadSetUtil.MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
    }

    /** Screen off shows clock, song and ad; controls drive MusicService; wall, About, Close. */
    @Test
    public void screenOffShowsTheLockScreenThatDrivesThePlayer() throws Exception {
        List<NetAudioBean> songs = new ArrayList<NetAudioBean>();
        for (String name : new String[] {"One", "Two", "Three"}) {
            String url = "http://localhost/" + name + ".mp3";
            // Lets the shadow player prepare each URL as a 60000 ms track with no delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
            songs.add(new NetAudioBean(name, name + " Band", null, url));
        }
        // The lock screen reads the playlist, position and playing item from these statics, so
        // they are set before the screen turns off.
        Utils.mediaItems = songs;
        Constant.current_position = 0;
        Constant.PLAYING_ITEM = songs.get(0);
        // Queues one campaign under the unit id the lock screen loads, so the ad card gets a title
        // to show.
        MvNativeHandler.queueCampaign("YOUR_NATIVE_UNIT_ID", new Campaign(1, "Ad App", "An ad", null, null, null));

        View lock = screenOff();
        // Waits for the first tick from an empty clock, then expects two-digit hours and minutes.
        assertTrue(clockAfter(lock, "").matches("\\d\\d:\\d\\d"));
        // Compared with the same helper, so this checks the wiring, not the date format.
        assertEquals(Utils.getData(), text(lock, R.id.tv_date));
        assertEquals("One", text(lock, R.id.title_music));
        assertEquals("One Band", text(lock, R.id.playing_artist));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.ll_ad).getVisibility());
        assertEquals("Ad App", text(lock, R.id.tv_title));

        // next plays "Two" (MUSIC_PLAY_CHANGE brings its title), play/pause pauses it
        lock.findViewById(R.id.lock_next).performClick();
        idle();
        // Next moves the shared position from 0 to 1.
        assertEquals(1, Constant.current_position);
        assertEquals("Two", text(lock, R.id.title_music));
        ImageView playPause = (ImageView) lock.findViewById(R.id.lock_startAndPause);
        playPause.performClick();
        // Once paused, the button shows the play icon; the check reads the icon's resource id.
        assertEquals(R.drawable.player_button_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        lock.findViewById(R.id.lock_pre).performClick();
        idle();
        assertEquals("One", text(lock, R.id.title_music));
        headsetPress();
        headsetPress();
        // Two presses within the gesture window count as one double press. The one-second idle
        // closes the window, and the test expects the title to move from One to Two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Two", text(lock, R.id.title_music));

        lock.findViewById(R.id.adBtn).performClick();
        assertEquals(AppwallActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // settings: Close asks, its left button turns smart lock off; About opens the help
        lock.findViewById(R.id.banner_left).performClick();
        // The settings popup lists About at child 0 and Close at child 1.
        ViewGroup items = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        items.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exit_left).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(GlobleUtils.isSmartLockEnable(app));
        items.getChildAt(0).performClick();
        assertEquals(HelpActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With smart lock off, screen off adds no new window view, so the helper returns null.
        assertNull(screenOff());
    }

    /** "24" shows HH:mm without AM/PM; anything else hh:mm with AM/PM (here at 15 h local). */
    @Test
    public void clockFollowsThe12Or24HourSetting() throws Exception {
        // The UTC hour is currentTimeMillis / 3600000 % 24, and the offset is the number of hours
        // to add to reach 15. At 02 UTC the offset is 13, which becomes GMT-11, and 2 − 11 gives
        // 15 on the day before.
        int offset = (int) ((15 - System.currentTimeMillis() / 3600000 % 24 + 24) % 24);
        // Offsets above 12 are written as a negative zone, so every zone stays within GMT-11 to
        // GMT+12.
        TimeZone.setDefault(TimeZone.getTimeZone(offset > 12 ? "GMT-" + (24 - offset) : "GMT+" + offset));
        View lock = screenOff();
        String time = clockAfter(lock, "");
        // 15 h in 12-hour form reads 03.
        assertTrue(time, time.startsWith("03:"));
        assertEquals("PM", text(lock, R.id.tv_time_ampm));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.tv_time_ampm).getVisibility());

        // Back leaves the lock screen; the next screen off shows it again, clock restarted
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ConfigUtils.setString(app, "time_ampm", "24");
        // The same view object is shown again, not a new one.
        assertTrue(screenOff() == lock);
        // Waits until the clock text differs from the 12-hour reading, which proves the restarted
        // timer uses the new setting.
        assertTrue(clockAfter(lock, time).startsWith("15:"));
        // INVISIBLE, not GONE, keeps the space the AM/PM label takes.
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.tv_time_ampm).getVisibility());
    }

    /** The ad card's own store button (about one time in five) starts from the app's context. */
    @Test
    public void adCardStoreButtonOpensANewTask() {
        View lock;
        do {
            MvNativeHandler.queueCampaign("YOUR_NATIVE_UNIT_ID", new Campaign(1, "Ad App", "An ad", null, null, null));
            lock = new ScreenNew1(app).createView();
            idle();
        } while (lock.findViewById(R.id.ll_ad).getVisibility() != View.VISIBLE || lock.findViewById(R.id.ll_ad).hasOnClickListeners());
        lock.findViewById(R.id.tv_click).performClick();
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity starts from an application context
        // rather than an activity.
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** onDestroy undoes init: the receiver and the service binding. */
    @Test
    public void destroyUnbindsTheService() {
        ScreenNew1 screen = new ScreenNew1(app);
        screen.init();
        idle();
        screen.onDestroy();
        // Exactly one connection, the one init bound, must be released.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    /** The app-wall button wobbles until it is tapped; then it stays still, in new views too. */
    @Test
    public void wallButtonStaysStillAfterAClick() {
        View wall = new ScreenNew1(app).createView().findViewById(R.id.adBtn);
        assertNotNull(wall.getAnimation());
        wall.performClick();
        assertNull(wall.getAnimation());
        // Five seconds of looper time lets any delayed restart of the wobble run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(wall.getAnimation());
        // The still state outlives the view, so a new lock screen starts without the animation.
        assertNull(new ScreenNew1(app).createView().findViewById(R.id.adBtn).getAnimation());
    }
}
