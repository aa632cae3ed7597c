/*
 * Boots a music player app under Robolectric the way a launcher would, then captures what its
 * screen shows. First, SONGS is filled from -Dsongs or two defaults, and each song's duration is
 * registered with ShadowMediaPlayer. DeviceSongs is registered under the "media" authority to
 * serve those songs as a cursor, and one campaign and one AdMob fill are queued. Next the
 * package's launch activity starts, any service start is handed to the application's MusicService,
 * and five seconds of looper time run before the decor view is printed and rendered. With
 * -Dscreen=off, screen-off is broadcast and the newest window is treated the same way.
 */
package com.sytenia.freecloudmusic.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;
import com.sytenia.freecloudmusic.TestMusicApplication;
import com.sytenia.freecloudmusic.service.MusicService;
import com.sytenia.freecloudmusic.utils.AdmobUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the player app as Android would, with Robolectric as the device: the device's songs
 * (MediaStore) come from -Dsongs=FILE (lines "title|artist|path|seconds") or two built-in ones,
 * the media player knows them, and the ad stand-ins have one ad each for the player's card.
 * Prints the screen's texts and writes it to target/PlayerRun.png (-Dscreen=off: then the lock
 * screen's, to target/PlayerRun-off.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerRun {
    /**
     * Each entry is one input line split on "|" into title, artist, path and seconds. It is static
     * so that DeviceSongs, which Robolectric creates separately, can read it.
     */
    public static final List<String[]> SONGS = new ArrayList<String[]>();

    /** The device's MediaStore, holding the songs (PlayActivityTest uses it too). */
    public static class DeviceSongs extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow needs exactly as many values as the projection has columns. Every row
            // supplies title, artist and path in that order, so callers are expected to ask for
            // those three columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] song : SONGS) cursor.addRow(new Object[]{song[0], song[1], song[2]});
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void run() throws Exception {
        String file = System.getProperty("songs");
        List<String> lines = file == null
                ? Arrays.asList("Morning Walk|Lina Park|/sdcard/Music/morning_walk.mp3|214", "Night Drive|The Kites|/sdcard/Music/night_drive.mp3|187")
                : Files.readAllLines(Paths.get(file));
        for (String line : lines) {
            String[] song = line.split("\\|");
            // Lines with fewer than four fields, such as blank lines, are skipped. Extra fields
            // are kept but never read.
            if (song.length < 4) continue;
            SONGS.add(song);
            // Seconds become milliseconds: "214" gives a 214000 ms duration. The second MediaInfo
            // argument is a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[2]),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(song[3].trim()) * 1000, 0));
        }
        Application app = RuntimeEnvironment.getApplication();
        // "media" is MediaStore's authority, so the app's MediaStore queries are answered by
        // DeviceSongs.query.
        Robolectric.setupContentProvider(DeviceSongs.class, "media");
        // Both ads are queued before any activity starts, so the player's first ad requests find
        // them.
        MvNativeHandler.queueCampaign("4053", new Campaign(1, "Sky Puzzle", "A calm puzzle game", "", null, null));
        AdRequest.queueFill(AdmobUtils.DETAIL_AD);
        // Android's part: TestMusicApplication's MusicService answers the app's binds; it gets the
        // start command here.
        MusicService service = ((TestMusicApplication) app).service;

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity is resolved from the manifest's launch intent rather than named
        // here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric records started services without running them, so the start command is
        // delivered by hand, with flags 0 and start id 1.
        if (started != null) service.onStartCommand(started, 0, 1);
        // idleFor moves the main looper's clock forward five seconds and runs every delayed task
        // that falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getSimpleName() + " after 5 s (playing: " + service.isPlaying() + ")");
        printTexts(root);
        write(root, "target/PlayerRun.png");

        if ("off".equals(System.getProperty("screen"))) {
            // -Dscreen=off: the screen goes off and the lock screen (BatteryProtectorNew) shows
            MvNativeHandler.queueCampaign("YOUR_NATIVE_UNIT_ID", new Campaign(1, "Sky Puzzle", "A calm puzzle game", "", null, null));
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            Thread.sleep(200); // the lock screen's clock is set from its timer thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The lock screen is found among the views added through the window manager rather
            // than as an activity. The most recently added view is taken as the lock screen.
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
            System.out.println("== lock screen after the screen went off");
            printTexts(windows.get(windows.size() - 1));
            write(windows.get(windows.size() - 1), "target/PlayerRun-off.png");
        }
    }

    private static void write(View root, String file) throws Exception {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out at exactly the screen size gives the tree a size even without a
        // real window. draw then paints it onto a bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + file);
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof AdView) System.out.println("AdMob ad: " + ((AdView) view).getAdUnitId());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A text view without an id prints as ": text"; one with an id prints its resource
            // entry name first, as in "title: text".
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
