/*
 * Tests voice control of the media player. A spoken 暂停 passes through the voice stack that VoiceUp
 * starts. Semanteme objects sent directly on the MULTIMEDIA broadcast then resume, skip, set
 * single loop and collect. VoiceManager's singleton is destroyed after each test, so its state
 * does not reach the next test.
 */
package com.draroren.ag35.remotekey.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.carassist.bt.voice.Semanteme;
import com.draroren.carassist.bt.voice.VoiceManager;
import com.draroren.testing.BackendRule;
import com.draroren.testing.MediaHost;
import com.draroren.testing.VoiceUp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.voice.Utterances;

@RunWith(RobolectricTestRunner.class)
public class VoiceMediaControlTest {
    public BackendRule backend = new BackendRule();
    public MediaHost phone = new MediaHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(backend).around(phone);

    /**
     * Runs even when the test fails, so a voice manager left running is always torn down.
     */
    @After
    public void stopVoice() {
        VoiceManager.INSTANCE.destroy();
    }

    /**
     * Builds a Semanteme with 7 as its first argument and the given intent code, sent only to this
     * app's package. In this test, 13 resumes, 11 skips to the next song, 20180003 sets single
     * loop and 20180002 collects.
     */
    private void command(int intent) {
        phone.app.sendBroadcast(new Intent("com.draroren.carassist.bt.voice.MULTIMEDIA.action")
                .setPackage(phone.app.getPackageName()).putExtra("semanteme.result", new Semanteme(7, intent, 0, (byte) 0, new HashMap<>())));
    }

    @Test
    public void spokenPauseAndMultimediaCommandsControlThePlayer() {
        backend.signUp("13800000002", "secret123");
        List<CommTrackBean> album = phone.albumTracks(1004);
        phone.play(album);
        // The voice stack starts only after the album is playing, so the spoken pause has
        // something to act on.
        VoiceUp.start(phone);

        // "暂停" goes through understanding, the multimedia parser and the MULTIMEDIA broadcast.
        Utterances.say(VoiceUp.WAKE_WORD);
        Utterances.say("暂停");
        // The wait is 20 s because the spoken command passes through understanding and parsing
        // before its broadcast.
        phone.waitFor(() -> phone.player().getPlayingStatus() == 0, 20000);

        command(13);
        phone.waitFor(() -> phone.player().getPlayingStatus() == 1, 10000);
        command(11);
        phone.waitFor(() -> album.get(1).getId().equals(MusicPlayManager.currentTrack.getId()), 10000);
        command(20180003);
        // The spoken confirmation 单曲循环模式 is awaited before the loop mode is read.
        phone.waitFor(() -> VoiceUp.spoke("单曲循环模式"), 10000);
        assertEquals(2003, MusicPlayManager.loopMode);

        // "收藏": the song is kept on the server (as the radio collection, the type test being
        // blanked) and the manager reports it collected.
        command(20180002);
        // The last-play info ends in "|1" once the song is collected, and it holds the track id
        // between bars.
        phone.waitFor(() -> MusicPlayManager.getLastPlayInfo().endsWith("|1"), 10000);
        assertTrue(MusicPlayManager.getLastPlayInfo().contains("|" + album.get(1).getId() + "|"));
        Map<String, String> query = new HashMap<>();
        query.put("radioId", album.get(1).getId());
        // A sendCommand lookup by radioId must answer code "1" for the collected track's id.
        assertEquals("1", DataManager.getInstance(null).sendCommand(query).blockingFirst().getCode());
    }
}
