/*
 * Test helper that runs the app's screens under Robolectric. Its constructor clears the static
 * playback state left by earlier tests. song registers a track with the shadow media player and
 * returns its bean. start takes an activity through its whole lifecycle, passes any service start
 * it asked for to the one shared MusicService, then drains the main looper. Tests create a host,
 * add songs, launch activities, then step time with idle and idleFor.
 */
package com.sytenia.freecloudmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.service.MusicService;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Does Android's part for the tests: hands the app's start command to its MusicService. */
class PlayerHost {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Works only when Robolectric runs TestMusicApplication, which owns this one service instance.
     */
    final MusicService service = ((TestMusicApplication) app).service;

    PlayerHost() {
        // Statics outlive a test in the same JVM, so each host begins with no list, no playing
        // item and position 0.
        Constant.current_position = 0;
        Constant.PLAYING_ITEM = null;
        Utils.mediaItems = null;
    }

    /** A song the media player knows, lasting seconds. */
    static NetAudioBean song(int n, int seconds) {
        String url = "http://localhost:1/song" + n + ".mp3";
        // The duration is in milliseconds with no preparation delay, so song(2, 30) prepares at
        // once as a 30000 ms track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return new NetAudioBean("Song " + n, "Artist " + n, "http://localhost:1/art" + n + ".png", url);
    }

    /** Starts the activity as Android would, then the service's start command, and idles. */
    <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        Intent started = shadowOf(app).getNextStartedService();
        // Uses flags 0 and start id 1; when the activity started no service, nothing is passed on.
        if (started != null) service.onStartCommand(started, 0, 1);
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }
}
