/*
 * Keeps a single MediaPlayer for the app behind a singleton. play() replaces the player and
 * prepares the new one in the background. prepared is set only by its prepared callback and guards
 * every other call. Until preparation, or after a failed load, the controls do nothing and the
 * readers return 0 or false.
 */
package com.sytenia.freecloudmusic.mediaplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.sytenia.freecloudmusic.utils.DLog;

/** The app's one media player: each song gets a fresh MediaPlayer, prepared asynchronously. */
public class LMediaPlayerManger {
    private static final String TAG = "LMediaPlayerManger";
    private static LMediaPlayerManger instance;

    private MediaPlayer player;
    private boolean prepared;

    public static synchronized LMediaPlayerManger getInstance() {
        if (instance == null) instance = new LMediaPlayerManger();
        return instance;
    }

    /** Stops what plays and prepares url; prepared and completion go to the listeners. */
    public void play(String url, final MediaPlayer.OnPreparedListener onPrepared,
                     MediaPlayer.OnCompletionListener onCompletion) {
        // Releasing the old player first stops its sound and frees it before its replacement is
        // made.
        if (player != null) player.release();
        prepared = false;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                onPrepared.onPrepared(mp);
            }
        });
        player.setOnCompletionListener(onCompletion);
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                DLog.e(TAG, "error " + what + "/" + extra);
                // Returning true marks the error handled, so MediaPlayer does not call the
                // completion listener for it and playback does not move on.
                return true;
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            DLog.e(TAG, "cannot play " + url + ": " + e);
        }
    }

    public boolean isPlaying() {
        // prepared is checked first, so before any play() the player, still null, is not read.
        return prepared && player.isPlaying();
    }

    public void start() {
        if (prepared) player.start();
    }

    public void pause() {
        if (prepared) player.pause();
    }

    public void seekTo(int msec) {
        if (prepared) player.seekTo(msec);
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }
}
