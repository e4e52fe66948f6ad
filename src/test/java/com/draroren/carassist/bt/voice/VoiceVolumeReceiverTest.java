/*
 * Drives the voice volume receiver with broadcasts and checks the music-stream volume and the
 * spoken reply. setUp fixes music at 7 and clears the spoken log, so each test starts from a known
 * level. send broadcasts one command to this package, steps the phone so the receiver runs, and
 * then reads the volume back.
 */
package com.draroren.carassist.bt.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.draroren.testing.PhoneHost;
import com.draroren.testing.VoiceUp;
import com.quavador.tts.TtsEngine;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.voice.Utterances;

@RunWith(RobolectricTestRunner.class)
public class VoiceVolumeReceiverTest {
    @Rule
    public PhoneHost phone = new PhoneHost();
    private AudioManager audio;

    @Before
    public void setUp() {
        audio = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 7 makes the expected levels plain: up gives 8, down gives 7 again.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        VoiceUp.start(phone);
        // Cleared after VoiceUp.start, so contains checks see only replies to this test's
        // commands.
        TtsEngine.spoken().clear();
    }

    @org.junit.After
    public void tearDown() {
        VoiceManager.INSTANCE.destroy();
    }

    private int send(String action, int number) {
        Intent intent = new Intent(action).setPackage(phone.app.getPackageName()).putExtra("VALUE_VOICE_VOLUME_NUMBER", number);
        phone.app.sendBroadcast(intent);
        // The volume is read only after the step, once the receiver has handled the broadcast.
        phone.step();
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void volumeCommandsChangeMusicVolumeAndSpeakTheLevel() {
        assertEquals(8, send("com.voice.VOLUME_UP.ACTION", 0));
        assertEquals(7, send("com.voice.VOLUME_DOWN.ACTION", 0));
        assertEquals(3, send("com.voice.VOLUME_NUMBER.ACTION", 3));
        // Out-of-range numbers are clamped: -2 gives 0, and 99 later gives the stream maximum with
        // the 最大 wording.
        assertEquals(0, send("com.voice.VOLUME_NUMBER.ACTION", -2));
        assertTrue(TtsEngine.spoken().contains("好的，音量已调整到8"));
        assertTrue(TtsEngine.spoken().contains("好的，音量已调整到0"));

        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max, send("com.voice.VOLUME_NUMBER.ACTION", 99));
        assertTrue(TtsEngine.spoken().contains("音量已调整到最大" + max));
        // One step up at the maximum leaves the level unchanged and speaks the already-at-maximum
        // reply.
        send("com.voice.VOLUME_UP.ACTION", 0);
        assertTrue(TtsEngine.spoken().contains("当前已是最大音量"));
    }

    @Test
    public void muteAndUnmuteByVoice() {
        send("com.voice.VOLUME_MUTE.ACTION", 0);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // Unmuting goes through speech: the wake word first, then the phrase, with waitFor polling
        // for up to 20000 ms.
        Utterances.say(VoiceUp.WAKE_WORD);
        Utterances.say("取消静音");
        phone.waitFor(() -> !audio.isStreamMute(AudioManager.STREAM_MUSIC), 20000);
    }
}
