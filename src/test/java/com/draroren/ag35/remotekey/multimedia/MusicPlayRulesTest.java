/*
 * Tests MusicPlayManager's loop modes and event codes. The test subscribes to the manager's event
 * subject, plays MediaHost album tracks, and advances the main looper's clock so songs play to
 * their end. Loop mode, progress, error message and current track are static on MusicPlayManager.
 * Events go into a plain list that is cleared before each stage, so contains() sees only that
 * stage's codes.
 */
package com.draroren.ag35.remotekey.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.testing.MediaHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayRulesTest {
    @Rule
    public MediaHost phone = new MediaHost();

    /**
     * Returns the id of the manager's static current track; this throws NullPointerException if no
     * track is set.
     */
    private String current() {
        return MusicPlayManager.currentTrack.getId();
    }

    /** Lets the current song play to its end. */
    private void playOut() {
        // Durations are in seconds. The two extra seconds carry the clock past the end: a 240 s
        // track idles 242 s. A plain idle then runs what the completion posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(MusicPlayManager.currentTrack.getDuration() + 2));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loopModesCycleAndDecideWhatFollowsAFinishedSong() {
        List<Integer> events = new ArrayList<>();
        MusicPlayManager.getEventSubject().subscribe(events::add);
        List<CommTrackBean> album = phone.albumTracks(1002);
        phone.play(album);
        MusicPlayManager player = phone.player();

        // List loop (the default) → single loop → random → list loop, each change reported as 275.
        assertEquals(2002, MusicPlayManager.loopMode);
        player.toggleLoopMode();
        assertEquals(2003, MusicPlayManager.loopMode);
        player.toggleLoopMode();
        assertEquals(2001, MusicPlayManager.loopMode);
        player.toggleLoopMode();
        assertEquals(2002, MusicPlayManager.loopMode);
        // Three toggles produce three 275 events. The setLoopMode call below comes before the
        // clear, so any event it reports is discarded.
        assertEquals(3, events.stream().filter(e -> e == 275).count());

        // Single loop plays the finished song again.
        player.setLoopMode(2003);
        events.clear();
        playOut();
        // 280 marks a song starting, as after play(); 271 must also have been reported while the
        // finished song looped.
        phone.waitFor(() -> events.contains(280), 10000);
        assertTrue(events.contains(271));
        assertEquals(album.get(0).getId(), current());

        // List loop goes on after the last song with the first.
        player.setLoopMode(2002);
        // skipTrack(-1) from the first track wraps to the last one, index 3 of this four-track
        // album.
        player.skipTrack(-1);
        phone.waitFor(() -> album.get(3).getId().equals(current()), 10000);
        events.clear();
        playOut();
        phone.waitFor(() -> events.contains(280), 10000);
        assertEquals(album.get(0).getId(), current());

        // Random follows the shuffled order, which holds the same songs.
        player.setLoopMode(2001);
        events.clear();
        playOut();
        phone.waitFor(() -> events.contains(280), 10000);
        // Shuffled order cannot be predicted, so only membership in the album is checked.
        assertTrue(album.stream().anyMatch(t -> t.getId().equals(current())));
    }

    @Test
    public void eventCodesReportStartProgressPauseAndAnUnplayableSongIsPassedOver() {
        List<Integer> events = new ArrayList<>();
        MusicPlayManager.getEventSubject().subscribe(events::add);
        List<CommTrackBean> album = phone.albumTracks(1001);
        // An empty web URL leaves the second track with no address to play.
        album.get(1).setTackWebUrl("");
        phone.play(album);
        assertTrue(events.contains(280));

        // Idling half the duration in seconds should put progress, a percentage, at about 50; ±1
        // allows for rounding.
        int half = album.get(0).getDuration() / 2;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(half));
        assertTrue(events.contains(270));
        assertTrue(Math.abs(MusicPlayManager.progress - 50) <= 1);

        phone.player().pause();
        // A pause is confirmed by event 259 together with playing status 0.
        phone.waitFor(() -> events.contains(259) && phone.player().getPlayingStatus() == 0, 10000);

        // The second song has no address: the player reports 276 and the manager plays the one
        // after it.
        phone.player().skipTrack(1);
        phone.waitFor(() -> events.contains(276) && album.get(2).getId().equals(current()), 10000);
        // Passing over the unplayable song leaves errorMessage empty.
        assertTrue(MusicPlayManager.errorMessage.isEmpty());
    }
}
