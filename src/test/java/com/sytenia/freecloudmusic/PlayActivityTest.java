/*
 * Launches PlayActivity through PlayerHost with an intent holding a list of songs and a start
 * position, then drives its controls and checks the shown text, icons and the service state. Songs
 * from PlayerHost.song(n, seconds) show as "Song n" by "Artist n" and last the given seconds.
 * Other tests start the player from device songs, from a notification and on a song already
 * playing. They also cover favourites, playlists and sharing, as well as an ad card that swaps
 * with another view every 30 s. Ad campaigns are queued into MvNativeHandler before launch.
 */
package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;
import com.sytenia.freecloudmusic.activity.AddToPlaylists;
import com.sytenia.freecloudmusic.activity.PlayActivity;
import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.example.PlayerRun;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private final PlayerHost host = new PlayerHost();

    /**
     * Puts the songs into the "mediaItems" extra as an ArrayList and the start index into
     * "position".
     */
    private PlayActivity play(int position, NetAudioBean... songs) {
        Intent intent = new Intent(host.app, PlayActivity.class);
        intent.putExtra("mediaItems", new ArrayList<NetAudioBean>(Arrays.asList(songs)));
        intent.putExtra("position", position);
        return host.launch(PlayActivity.class, intent);
    }

    /**
     * Songs of 100, 185 and 60 s starting at the first; the 100 s length is what lets a finished
     * song be checked after 101 s.
     */
    private PlayActivity playThree() {
        return play(0, PlayerHost.song(1, 100), PlayerHost.song(2, 185), PlayerHost.song(3, 60));
    }

    private static String text(PlayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The drawable resource id the image view was created from, as recorded by Robolectric, so
     * icons compare as R.drawable ids.
     */
    private static int icon(PlayActivity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Idles after the click so work the click posts to the main looper has run before the test
     * checks anything.
     */
    private static void click(PlayActivity a, int id) {
        a.findViewById(id).performClick();
        PlayerHost.idle();
    }

    @Test
    public void playsTheListAndTheTimeAdvancesAndDraggingSeeks() {
        PlayActivity a = play(1, PlayerHost.song(1, 100), PlayerHost.song(2, 185), PlayerHost.song(3, 60));
        assertEquals("Song 2", text(a, R.id.playing_name));
        assertEquals("Artist 2", text(a, R.id.playing_artist));
        // Position 1 is the second song, and the counter is 1-based: "2/3".
        assertEquals("2/3", text(a, R.id.play_num));
        // 185 s shows as "03:05", and the seek bar's max is the same length in milliseconds,
        // 185000.
        assertEquals("03:05", text(a, R.id.tv_allTime));
        SeekBar bar = a.findViewById(R.id.seekbar_audio);
        assertEquals(185000, bar.getMax());
        PlayerHost.idleFor(3);
        // After 3 s of idling, progress is at least 2000 ms, leaving slack for the update
        // interval; the elapsed-time label is that progress formatted by Utils.stringForTime.
        assertTrue(bar.getProgress() >= 2000);
        assertEquals(Utils.stringForTime(bar.getProgress()), text(a, R.id.tv_onTime));
        // Calling the listener with fromUser true acts as a user drag, so the service seeks to
        // 60000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        PlayerHost.idle();
        assertEquals(60000, host.service.getCurrentPosition());
    }

    @Test
    public void controlsAndAFinishedSongMovesOn() {
        PlayActivity a = playThree();
        assertEquals(R.drawable.player_button_pause, icon(a, R.id.rb_pause));
        click(a, R.id.rb_pause);
        assertFalse(host.service.isPlaying());
        assertEquals(R.drawable.player_button_play, icon(a, R.id.rb_pause));
        click(a, R.id.rb_pause);
        assertTrue(host.service.isPlaying());
        assertEquals(R.drawable.player_button_pause, icon(a, R.id.rb_pause));
        click(a, R.id.rb_next);
        assertEquals("Song 2", text(a, R.id.playing_name));
        assertEquals("2/3", text(a, R.id.play_num));
        click(a, R.id.rb_pre);
        assertEquals("Song 1", text(a, R.id.playing_name));
        // 101 s passes the 100 s first song, so playback moves on to the second by itself.
        PlayerHost.idleFor(101);
        assertEquals("Song 2", text(a, R.id.playing_name));
        assertTrue(host.service.isPlaying());
    }

    @Test
    public void playModeCyclesWithToastAndIcon() {
        PlayActivity a = playThree();
        assertEquals(R.drawable.player_cycle_normal, icon(a, R.id.rb_playMode));
        int[] icons = {R.drawable.player_cycle_shuffle, R.drawable.player_cycle_repeat, R.drawable.player_cycle_normal};
        String[] toasts = {"Shuffle", "Repeat one", "In order"};
        for (int i = 0; i < 3; i++) {
            click(a, R.id.rb_playMode);
            // Each click raises the mode by one: 1 shuffle, 2 repeat one, 3 in order with the
            // normal icon again.
            assertEquals(i + 1, host.service.getPlayMode());
            assertEquals(icons[i], icon(a, R.id.rb_playMode));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void otherStarts() {
        // no list: the device's songs
        PlayerRun.SONGS.add(new String[]{"Local One", "Me", "/sdcard/Music/one.mp3"});
        Robolectric.setupContentProvider(PlayerRun.DeviceSongs.class, "media");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/one.mp3"), new ShadowMediaPlayer.MediaInfo(50000, 0));
        // No extras at all, so the player falls back to the device's songs.
        PlayActivity a = host.launch(PlayActivity.class, new Intent(host.app, PlayActivity.class));
        assertEquals("Local One", text(a, R.id.playing_name));
        assertEquals("Me", text(a, R.id.playing_artist));

        // from the notification: that one song, and the notification goes
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted first so the test can check that a start with from_notify cancels notification
        // 1016.
        nm.notify(1016, new Notification.Builder(host.app, "play").setSmallIcon(R.drawable.music_icon).build());
        Intent intent = new Intent(host.app, PlayActivity.class).putExtra("from_notify", true)
                .putExtra("mediaItem", PlayerHost.song(9, 90));
        ActivityController<PlayActivity> fromNotify = host.start(PlayActivity.class, intent);
        assertEquals("Song 9", text(fromNotify.get(), R.id.playing_name));
        assertNull(shadowOf(nm).getNotification(1016));

        // notification=true: what plays is shown, not reopened (nor by a resume of the one above)
        PlayerHost.idleFor(10);
        fromNotify.pause().resume();
        a = host.launch(PlayActivity.class, new Intent(host.app, PlayActivity.class).putExtra("notification", true));
        assertEquals("Song 9", text(a, R.id.playing_name));
        assertTrue(host.service.getCurrentPosition() >= 9000);
    }

    @Test
    public void favouritesToggle() {
        PlayActivity a = playThree();
        click(a, R.id.iv_add_to_favorites);
        assertEquals(R.drawable.ic_star, icon(a, R.id.iv_add_to_favorites));
        // Favourites are stored as a play list under "music_favorites_data"; the second click
        // empties it and restores the add icon.
        ArrayList<NetAudioBean> favourites = ConfigUtils.getPlayList(a, "music_favorites_data");
        assertEquals(1, favourites.size());
        assertEquals("Song 1", favourites.get(0).getTitle());
        click(a, R.id.iv_add_to_favorites);
        assertEquals(R.drawable.player_add_to_favorites, icon(a, R.id.iv_add_to_favorites));
        assertTrue(ConfigUtils.getPlayList(a, "music_favorites_data").isEmpty());
    }

    @Test
    public void addToPlaylist() {
        PlayActivity a = playThree();
        click(a, R.id.iv_add_to_playList);
        // Opens AddToPlaylists from the intent the player started; naming a new list "Road"
        // creates it with the current song and finishes the screen.
        AddToPlaylists add = host.launch(AddToPlaylists.class, shadowOf(a).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.et_playlist_name)).setText("Road");
        add.findViewById(R.id.btn_new_playlist).performClick();
        assertTrue(add.isFinishing());

        click(a, R.id.rb_next);
        click(a, R.id.iv_add_to_playList);
        add = host.launch(AddToPlaylists.class, shadowOf(a).getNextStartedActivity());
        // After next, the screen lists the one playlist; tapping it appends Song 2 to
        // "playlist_Road" after Song 1.
        ListView lists = add.findViewById(R.id.lv_playlists);
        assertEquals(1, lists.getCount());
        shadowOf(lists).performItemClick(0);
        ArrayList<NetAudioBean> road = ConfigUtils.getPlayList(a, "playlist_Road");
        assertEquals("Song 1", road.get(0).getTitle());
        assertEquals("Song 2", road.get(1).getTitle());
    }

    @Test
    public void sharesTheSongLinkWithTheClientId() {
        shadowOf(host.app).grantPermissions(Manifest.permission.INTERNET);
        // A song whose stream url the player opens with a client_id query; the media info is
        // registered under that full url so playback can prepare.
        NetAudioBean song = new NetAudioBean("Cloud", "Sky", "http://localhost:1/a.png", "https://api.soundcloud.com/tracks/7/stream");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getStream_url() + "?client_id=YOUR_SOUNDCLOUD_CLIENT_ID"),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        PlayActivity a = play(0, song);
        click(a, R.id.rb_share);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        // Sharing starts FacebookActivity, and its extras must carry the stream url with the
        // client_id query.
        assertTrue(started.getExtras().toString().contains("https://api.soundcloud.com/tracks/7/stream?client_id=YOUR_SOUNDCLOUD_CLIENT_ID"));
    }

    @Test
    public void shareWithoutArtworkToastsOnly() {
        shadowOf(host.app).grantPermissions(Manifest.permission.INTERNET);
        // Empty artwork url: sharing only toasts and starts no activity.
        NetAudioBean song = new NetAudioBean("Bare", "Sky", "", PlayerHost.song(1, 60).getStream_url());
        PlayActivity a = play(0, song);
        click(a, R.id.rb_share);
        assertEquals("This song has no artwork to share", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** The player with the campaign in its card (about one time in five AdMob takes the card: again). */
    private PlayActivity withAd(Campaign campaign) {
        PlayActivity a;
        // The campaign is queued again before each launch, and the loop stops only once the card
        // holds the ad's button view.
        do {
            MvNativeHandler.queueCampaign("4053", campaign);
            a = playThree();
        } while (a.findViewById(R.id.tv_click) == null);
        return a;
    }

    @Test
    public void adCardSwapsAndItsClickClosesThePlayer() {
        // The ad card shows first; after 31 s the other view takes its place, and 30 s later the
        // ad is back.
        PlayActivity a = withAd(new Campaign(1, "Game", "Fun", "", null, null));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_rela).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.test_2).getVisibility());
        assertEquals("Game", text(a, R.id.tv_title));
        assertEquals("Install now", text(a, R.id.tv_click));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_icon).getVisibility());
        PlayerHost.idleFor(31);
        assertEquals(View.VISIBLE, a.findViewById(R.id.test_2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ad_rela).getVisibility());
        PlayerHost.idleFor(30);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_rela).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.test_2).getVisibility());
        // After 65 more seconds the other view is still shown, and tapping the ad layout finishes
        // the player.
        click(a, R.id.rb_next); // next stops the swapping
        PlayerHost.idleFor(65);
        assertEquals(View.VISIBLE, a.findViewById(R.id.test_2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ad_rela).getVisibility());
        click(a, R.id.ad_rela);
        assertTrue(a.isFinishing());
    }

    @Test
    public void type3CampaignShowsItsOwnButtonTextAndNoIcon() {
        // A type 3 campaign shows its own button text and no icon; with empty button text it shows
        // "Learn more".
        PlayActivity a = withAd(new Campaign(3, "Site", "Read", "Open", null, null));
        assertEquals("Open", text(a, R.id.tv_click));
        assertEquals(View.GONE, a.findViewById(R.id.iv_icon).getVisibility());
        a = withAd(new Campaign(3, "Site", "Read", "", null, null));
        assertEquals("Learn more", text(a, R.id.tv_click));
    }

    @Test
    public void listToggleAndBack() {
        PlayActivity a = playThree();
        // The list toggle shows the playing list in place of the time row; each row shows a song's
        // title and artist in the two standard text views.
        click(a, R.id.playing_show_list);
        ListView list = a.findViewById(R.id.listView_playing);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_play_time).getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("Song " + (i + 1), ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
            assertEquals("Artist " + (i + 1), ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        }
        // Tapping row 2 plays the third song: "3/3" and its 60 s length as "01:00".
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        PlayerHost.idle();
        assertEquals("Song 3", text(a, R.id.playing_name));
        assertEquals("3/3", text(a, R.id.play_num));
        assertEquals("01:00", text(a, R.id.tv_allTime));
        assertTrue(host.service.isPlaying());
        // A second toggle brings the time row back, and the back button finishes the activity.
        click(a, R.id.playing_show_list);
        assertEquals(View.GONE, a.findViewById(R.id.listView_playing).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_play_time).getVisibility());
        click(a, R.id.btn_back);
        assertTrue(a.isFinishing());
    }
}
