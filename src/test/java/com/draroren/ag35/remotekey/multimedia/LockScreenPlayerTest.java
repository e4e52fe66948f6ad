/*
 * Tests the lock-screen player. It opens before any track exists and shows a track that starts
 * later, and its clock changes on a time-tick broadcast. LockerService opens it on screen-on when
 * the useLock setting is on and music is playing. MediaHost provides the app, the player and the
 * album data. The main looper is idled after clicks and broadcasts, so posted UI work runs before
 * each check.
 */
package com.draroren.ag35.remotekey.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.service.LockerService;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicLockActivity;
import com.draroren.testing.MediaHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LockScreenPlayerTest {
    @Rule
    public MediaHost phone = new MediaHost();

    @Test
    public void theLockScreenOpensBeforeAnyTrackIsPlayed() {
        // With no track yet, the title is empty and the next button is still enabled.
        MusicLockActivity screen = Robolectric.buildActivity(MusicLockActivity.class).setup().get();
        assertEquals("", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(screen.findViewById(R.id.ivNext).isEnabled());
        // Collect (after its half-second wait) and loop mode do nothing; a track that starts then is shown.
        screen.findViewById(R.id.ivCollect).performClick();
        // Advances the looper clock half a second, so the collect click's delayed work runs before
        // the loop-mode click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.findViewById(R.id.ivCirculWay).performClick();
        List<CommTrackBean> album = phone.albumTracks(1001);
        phone.play(album);
        // This passes only once the open screen reacts to playback that began after it was built.
        phone.waitFor(() -> album.get(0).getTrackTitle().equals(((TextView) screen.findViewById(R.id.tvTitle)).getText().toString()), 10000);
    }

    @Test
    public void theClockMovesOnWhileTheLockScreenShows() {
        MusicLockActivity screen = Robolectric.buildActivity(MusicLockActivity.class).setup().get();
        TextView time = screen.findViewById(R.id.txtv_LockTime);
        String shownTime = time.getText().toString();
        // The wall clock can't be moved here: the phone's time zone moves 90 minutes on instead.
        TimeZone zone = TimeZone.getDefault();
        // SimpleTimeZone takes its offset in milliseconds: 90 * 60000 = 5,400,000 ms is added to
        // the current offset. A shown 10:15 should therefore format as 11:45 without any real time
        // passing.
        TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 90 * 60000, "later"));
        try {
            // The time-tick broadcast is sent by hand here so the screen reformats its clock under
            // the shifted zone.
            phone.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            shadowOf(Looper.getMainLooper()).idle();
            assertNotEquals(shownTime, time.getText().toString());
        } finally {
            // The default zone is restored in finally, so a failed assertion does not leave later
            // tests in the shifted zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void screenOnWithMusicPlayingOpensTheLockScreenPlayer() {
        // The useLock flag lives in the <package>.Settings preferences. apply() updates the
        // in-memory copy at once, so the flag is visible when LockerService starts just below.
        phone.app.getSharedPreferences(phone.app.getPackageName() + ".Settings", Context.MODE_PRIVATE)
                .edit().putBoolean("useLock", true).apply();
        // The screen-on path is exercised with the keyguard reported as secure.
        shadowOf((KeyguardManager) phone.app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        LockerService.startService(phone.app);
        // Runs the services started so far, so LockerService is live before music plays and the
        // screen turns on.
        phone.runStartedServices();
        List<CommTrackBean> album = phone.albumTracks(1001);
        phone.play(album);

        phone.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // The intent the service started is reused to build the screen, so the screen gets the
        // same extras.
        Intent lock = phone.started(MusicLockActivity.class);
        assertNotNull(lock);
        MusicLockActivity screen = Robolectric.buildActivity(MusicLockActivity.class, lock).setup().get();
        assertEquals(album.get(0).getTrackTitle(), ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());

        screen.findViewById(R.id.ivStartOrStop).performClick();
        // 0 is the status the player reports once paused; the same control resumes with status 1
        // elsewhere.
        phone.waitFor(() -> phone.player().getPlayingStatus() == 0, 10000);
        screen.findViewById(R.id.ivNext).performClick();
        // Next moves to album index 1. The title is waited for separately, after the manager's
        // current track has changed.
        phone.waitFor(() -> album.get(1).getId().equals(MusicPlayManager.currentTrack.getId()), 10000);
        phone.waitFor(() -> album.get(1).getTrackTitle().equals(((TextView) screen.findViewById(R.id.tvTitle)).getText().toString()), 10000);
    }
}
