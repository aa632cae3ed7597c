/*
 * Plays songs through LMediaPlayerManger and broadcasts what changes. openAudio takes a song from
 * items() or Constant.PLAYING_ITEM, records the song and its position in Constant's static fields,
 * and starts an asynchronous load. Once prepared it plays and broadcasts OPENAUDIO. On completion
 * the song either replays or next() runs; next() and pre() choose a position through move() and
 * broadcast MUSIC_PLAY_CHANGE. Bound clients reach the service through LocalBinder, and the play
 * mode is kept in ConfigUtils preferences.
 */
package com.sytenia.freecloudmusic.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.sytenia.freecloudmusic.domain.NetAudioBean;
import com.sytenia.freecloudmusic.mediaplayer.LMediaPlayerManger;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.utils.DLog;
import com.sytenia.freecloudmusic.utils.Utils;

import java.util.List;
import java.util.Random;

/**
 * Plays the list from its start intent ("mediaItems"), or Utils.mediaItems, through
 * LMediaPlayerManger. Play modes: 1 shuffle, 2 repeat one, 3 in order (the list wraps).
 */
public class MusicService extends Service {
    private static final String TAG = "MusicService";
    public static final String OPENAUDIO = "com.sytenia.freecloudmusic_OPENAUDIO";
    public static final String MUSIC_PLAY_CHANGE = "com.sytenia.freecloudmusic.MUSIC_PLAY_CHANGE";

    private final IBinder binder = new LocalBinder();
    private final Random random = new Random();
    private List<NetAudioBean> mediaItems;

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, or one without the extra leaves the list as it
        // was.
        if (intent != null && intent.hasExtra("mediaItems")) {
            mediaItems = (List<NetAudioBean>) intent.getSerializableExtra("mediaItems");
        }
        return START_STICKY;
    }

    /** The list being played: this service's own, else Utils.mediaItems. */
    public List<NetAudioBean> items() {
        return Utils.isNull(mediaItems) ? Utils.mediaItems : mediaItems;
    }

    /** Plays the list's position, or Constant.PLAYING_ITEM alone for Constant.PLAY_SINGLE. */
    public void openAudio(int position) {
        NetAudioBean item;
        // PLAY_SINGLE is checked before the range check, which would otherwise reject it as a
        // negative position.
        if (position == Constant.PLAY_SINGLE) {
            item = Constant.PLAYING_ITEM;
            Constant.PLAYING_MODE = Constant.PLAY_SINGLE;
        } else {
            List<NetAudioBean> items = items();
            if (Utils.isNull(items) || position < 0 || position >= items.size()) return;
            item = items.get(position);
            Constant.current_position = position;
            Constant.PLAYING_MODE = Constant.PLAY_PLAYLIST;
        }
        if (item == null) return;
        Constant.PLAYING_ITEM = item;
        String url = item.getStream_url();
        // Only SoundCloud addresses get the client id; local file paths are used as they are.
        if (url != null && url.contains("soundcloud")) {
            url = url + "?client_id=" + Constant.getClientId();
        }
        DLog.d(TAG, "openAudio " + position + " " + url);
        // OPENAUDIO goes out once preparation finishes, not when openAudio returns.
        LMediaPlayerManger.getInstance().play(url, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                start();
                notifyChange(OPENAUDIO, "open");
            }
        }, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Repeat one replays the same song, either the single item or the current list
                // position. Shuffle and in-order both go through next().
                if (getPlayMode() == 2) {
                    openAudio(Constant.PLAYING_MODE == Constant.PLAY_SINGLE ? Constant.PLAY_SINGLE : Constant.current_position);
                } else {
                    next();
                }
            }
        });
    }

    public void next() {
        move(1, "next");
    }

    public void pre() {
        move(-1, "pre");
    }

    /** Shuffle picks another song at random; the other modes step through the list, wrapping. */
    private void move(int step, String flag) {
        List<NetAudioBean> items = items();
        if (Utils.isNull(items)) return;
        int size = items.size();
        int position;
        // Shuffle draws from size-1 slots and moves those at or past the current position up by
        // one. With current_position inside the list, the playing song is never picked: size 5 and
        // position 2 draw 0 to 3, which map to 0, 1, 3 or 4. A one-song list takes the stepping
        // branch and replays its song.
        if (getPlayMode() == 1 && size > 1) {
            position = random.nextInt(size - 1);
            if (position >= Constant.current_position) position++;
        } else {
            // Adding size before the second modulo keeps a backward step in range. Position 0
            // stepping back in a list of 5 gives (-1 % 5 + 5) % 5 = 4, and position 4 stepping on
            // gives 0.
            position = ((Constant.current_position + step) % size + size) % size;
        }
        openAudio(position);
        // This broadcast goes out right away, before the new song is prepared.
        notifyChange(MUSIC_PLAY_CHANGE, flag);
    }

    public void start() {
        LMediaPlayerManger.getInstance().start();
    }

    public void pause() {
        LMediaPlayerManger.getInstance().pause();
    }

    public boolean isPlaying() {
        return LMediaPlayerManger.getInstance().isPlaying();
    }

    public void seekTo(int position) {
        LMediaPlayerManger.getInstance().seekTo(position);
    }

    public int getCurrentPosition() {
        return LMediaPlayerManger.getInstance().getCurrentPosition();
    }

    public int getDuration() {
        return LMediaPlayerManger.getInstance().getDuration();
    }

    public String getName() {
        return Constant.PLAYING_ITEM == null ? "" : Constant.PLAYING_ITEM.getTitle();
    }

    public String getArtist() {
        NetAudioBean item = Constant.PLAYING_ITEM;
        return item == null || item.getUser() == null ? "" : item.getUser().getUsername();
    }

    public String getImageUrl() {
        return Constant.PLAYING_ITEM == null ? null : Constant.PLAYING_ITEM.getArtwork_url();
    }

    public int getPlayMode() {
        // With no stored mode, 3 (in order) applies.
        return ConfigUtils.prefs(this).getInt("play_mode", 3);
    }

    public void setPlayMode(int mode) {
        ConfigUtils.prefs(this).edit().putInt("play_mode", mode).apply();
    }

    /** Broadcasts action with the extra "flags". */
    public void notifyChange(String action, String flag) {
        Intent intent = new Intent(action);
        intent.putExtra("flags", flag);
        sendBroadcast(intent);
    }
}
