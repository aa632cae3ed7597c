/*
 * Shared helpers: mediaItems is the app-wide list MusicService falls back to, and the methods
 * format times and dates and read the device's songs.
 */
package com.sytenia.freecloudmusic.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.sytenia.freecloudmusic.domain.NetAudioBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
    /** The list being played. */
    public static List<NetAudioBean> mediaItems;

    public static boolean isNull(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** Milliseconds as mm:ss, or h:mm:ss from one hour on. */
    public static String stringForTime(int timeMs) {
        // Integer division drops leftover milliseconds. 65000 gives "01:05"; 3725000 gives 3725
        // seconds, so hours 1, minutes 2 and seconds 5, or "1:02:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** The device's songs, from MediaStore: title, artist and file path. */
    public static ArrayList<NetAudioBean> getLoaclData(Context context) {
        ArrayList<NetAudioBean> list = new ArrayList<NetAudioBean>();
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};
        Cursor cursor = null;
        try {
            // Only rows the media store marks as music are kept, sorted by title. getString(0),
            // (1) and (2) follow the column order above.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
            while (cursor != null && cursor.moveToNext()) {
                list.add(new NetAudioBean(cursor.getString(0), cursor.getString(1), null, cursor.getString(2)));
            }
        } catch (Exception e) {
            DLog.e("Utils", "getLoaclData " + e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /** The lock screen's date line, e.g. "Wed, 12/16". */
    public static String getData() {
        // Locale.US keeps English day names whatever the device language.
        return new SimpleDateFormat("E, MM/dd", Locale.US).format(new Date());
    }
}
