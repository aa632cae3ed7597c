/*
 * Drives MusicService, taken from a PlayerHost, through its play modes with a three- or two-song
 * list in the static Utils.mediaItems. Each test opens a song, moves with next or pre, and reads
 * the index from Constant.current_position. lastFlag reads the "flags" extra of the last
 * broadcast, which must be MUSIC_PLAY_CHANGE.
 */
package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sytenia.freecloudmusic.service.MusicService;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private final PlayerHost host = new PlayerHost();
    private final MusicService service = host.service;

    /**
     * Takes the most recent broadcast sent by the app and asserts its action before returning its
     * "flags" extra.
     */
    private String lastFlag() {
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(MusicService.MUSIC_PLAY_CHANGE, last.getAction());
        return last.getStringExtra("flags");
    }

    @Test
    public void inOrderWrapsAtTheListEnds() {
        Utils.mediaItems = Arrays.asList(PlayerHost.song(1, 60), PlayerHost.song(2, 60), PlayerHost.song(3, 60));
        // Default mode: from the last of three songs, next wraps to 0, and pre from 0 wraps back
        // to 2.
        service.openAudio(2);
        service.next();
        assertEquals(0, Constant.current_position);
        assertEquals("next", lastFlag());
        service.pre();
        assertEquals(2, Constant.current_position);
        assertEquals("pre", lastFlag());
        // Idling lets the reopened song start before its name and playing state are read.
        PlayerHost.idle();
        assertEquals("Song 3", service.getName());
        assertTrue(service.isPlaying());
    }

    @Test
    public void shuffleMovesToAnotherSong() {
        Utils.mediaItems = Arrays.asList(PlayerHost.song(1, 60), PlayerHost.song(2, 60), PlayerHost.song(3, 60));
        // Mode 1 shuffles: ten moves, alternating next and pre, must each land on an index other
        // than the current one.
        service.setPlayMode(1);
        service.openAudio(0);
        for (int i = 0; i < 10; i++) {
            int before = Constant.current_position;
            if (i % 2 == 0) service.next(); else service.pre();
            assertNotEquals(before, Constant.current_position);
        }
    }

    @Test
    public void repeatOneReplaysAFinishedSong() {
        Utils.mediaItems = Arrays.asList(PlayerHost.song(1, 60), PlayerHost.song(2, 60));
        // Mode 2 repeats one song: 62 s past the end of a 60 s song it is still song 1, playing,
        // and under 5 s in, so it restarted.
        service.setPlayMode(2);
        service.openAudio(1);
        PlayerHost.idleFor(62);
        assertEquals(1, Constant.current_position);
        assertTrue(service.isPlaying());
        assertTrue(service.getCurrentPosition() < 5000);
    }
}
