/*
 * Reads and writes the app's settings in the private "config" preferences, where playlists are
 * also kept as strings. setPlayList turns a list into Java-serialized, Base64 text and getPlayList
 * reverses it. The add and delete helpers read a list, change it and write it back, matching songs
 * by stream address through indexOf. Writes use apply(), which updates the in-memory values at
 * once and saves to disk in the background.
 */
package com.sytenia.freecloudmusic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.sytenia.freecloudmusic.domain.NetAudioBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The app's settings and song lists, kept in one SharedPreferences file. */
public class ConfigUtils {
    private static final String TAG = "ConfigUtils";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Missing keys read as the empty string, which getPlayList takes as no list.
        return prefs(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** Keeps the list (serialized) under key; a null list removes it. */
    public static void setPlayList(Context context, String key, List<NetAudioBean> list) {
        if (list == null) {
            prefs(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Copying into an ArrayList means the stored object is always the type getPlayList
            // casts to.
            out.writeObject(new ArrayList<NetAudioBean>(list));
            out.close();
            // NO_WRAP keeps the text on one line; getPlayList decodes with the same flag.
            setString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            DLog.e(TAG, "setPlayList " + e);
        }
    }

    /** The list kept under key, empty when there is none. */
    @SuppressWarnings("unchecked")
    public static ArrayList<NetAudioBean> getPlayList(Context context, String key) {
        String value = getString(context, key);
        if (value.length() > 0) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
                return (ArrayList<NetAudioBean>) in.readObject();
            } catch (Exception e) {
                DLog.e(TAG, "getPlayList " + e);
            }
        }
        // Each call returns a new list, so callers may change it.
        return new ArrayList<NetAudioBean>();
    }

    /** Adds the song to the list under key unless a song with its stream address is there. */
    public static void addPlayListOne(Context context, String key, NetAudioBean item) {
        ArrayList<NetAudioBean> list = getPlayList(context, key);
        if (indexOf(list, item) < 0) {
            list.add(item);
            setPlayList(context, key, list);
        }
    }

    public static void deletePlayList(Context context, String key, NetAudioBean item) {
        ArrayList<NetAudioBean> list = getPlayList(context, key);
        int index = indexOf(list, item);
        if (index >= 0) {
            // Only the first match is removed; lists built through addPlayListOne hold each
            // address once.
            list.remove(index);
            setPlayList(context, key, list);
        }
    }

    private static int indexOf(List<NetAudioBean> list, NetAudioBean item) {
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i).getStream_url();
            // A song with no stream address never matches, so addPlayListOne always adds it and
            // deletePlayList never finds it.
            if (url != null && url.equals(item.getStream_url())) return i;
        }
        return -1;
    }
}
