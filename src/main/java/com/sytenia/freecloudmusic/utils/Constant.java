package com.sytenia.freecloudmusic.utils;

import com.sytenia.freecloudmusic.domain.NetAudioBean;

public class Constant {
    /** Passed to MusicService.openAudio for PLAYING_ITEM alone; also a PLAYING_MODE value. */
    public static final int PLAY_SINGLE = -100;
    /** PLAYING_MODE while a list position is playing. */
    public static final int PLAY_PLAYLIST = -200;

    public static int PLAYING_MODE = PLAY_PLAYLIST;
    public static int current_position = 0;
    public static NetAudioBean PLAYING_ITEM;

    // Placeholder SoundCloud client id; a real one comes from SoundCloud's developer site.
    private static final String CLIENT_ID = "YOUR_SOUNDCLOUD_CLIENT_ID";

    public static String getClientId() {
        return CLIENT_ID;
    }
}
