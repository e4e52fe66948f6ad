/*
 * Runs VoiceManager with the record service, scripted utterances and a recording TTS engine, and
 * checks how a wake word and a spoken command reach listeners, the action dispatcher, scenes and
 * speech. Every test starts after setup has initialised voice and the greeting has been spoken.
 * One listener and one dispatcher action record results without taking them. Teardown destroys the
 * singleton so the next test initialises it again.
 */
package com.draroren.carassist.bt.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.draroren.carassist.bt.voice.scene.Scene;
import com.draroren.carassist.bt.voice.scene.SceneManager;
import com.draroren.carassist.settings.SettingsUtil;
import com.draroren.testing.PhoneHost;
import com.draroren.testing.VoiceUp;
import com.lordaza.voice.ActionDispatcher;
import com.lordaza.voice.RecordService;
import com.quavador.tts.TtsEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.voice.Utterances;

@RunWith(RobolectricTestRunner.class)
public class VoiceManagerTest {
    private static final String GREETING = "你好，我是小航";
    @Rule
    public PhoneHost phone = new PhoneHost();
    private final List<Semanteme> heard = new ArrayList<>();
    private final List<Semanteme> dispatched = new ArrayList<>();
    /**
     * Returns false so the result goes on to the dispatcher after being recorded.
     */
    private final VoiceManager.OnNlpResultListener listener = new VoiceManager.OnNlpResultListener() {
        @Override
        public boolean onNlpResult(Semanteme semanteme) {
            heard.add(semanteme);
            return false;
        }
    };

    @Before
    public void startVoice() {
        SettingsUtil.INSTANCE.init(phone.app);
        Utterances.clear();
        TtsEngine.spoken().clear();
        // add returns true, so the && false makes the action record the result yet report it as
        // not handled.
        ActionDispatcher.INSTANCE.addAction(semanteme -> dispatched.add(semanteme) && false);
        phone.service(RecordService.class);
        VoiceManager.INSTANCE.setEnabled(true);
        VoiceManager.INSTANCE.init(phone.app, GREETING);
        VoiceManager.INSTANCE.addNlpResultListener(listener);
        // Each test begins only after the greeting has been spoken, within 10 s.
        phone.waitFor(() -> VoiceUp.spoke(GREETING), 10000);
    }

    @After
    public void stopVoice() {
        VoiceManager.INSTANCE.destroy();
    }

    @Test
    public void startSignsInBroadcastsInitAndSpeaksTheGreeting() {
        boolean init = false;
        for (Intent intent : shadowOf(phone.app).getBroadcastIntents()) {
            // Any broadcast in the history with the INIT action counts; its position does not
            // matter.
            init |= "com.draroren.module.INIT".equals(intent.getAction());
        }
        assertTrue(init);
        // The spoken list was cleared in setup, so the greeting must be the first thing spoken.
        assertEquals(GREETING, TtsEngine.spoken().get(0));
    }

    @Test
    public void wakeWordThenVolumeUpGoesToListenersPluginsAndTheVolumeBuiltIn() {
        AudioManager audio = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume starts at 5, so one step up gives 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Utterances.say(VoiceUp.WAKE_WORD);
        Utterances.say("把音量调大");

        phone.waitFor(() -> VoiceUp.spoke("好的，音量已调整到6"), 20000);
        assertTrue(VoiceUp.spoke("我在呢"));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The recognised command carries action 14, intent 36 and the spoken text under key_text.
        assertEquals(14, heard.get(0).getAction());
        assertEquals(36, heard.get(0).getIntent());
        assertEquals("把音量调大", heard.get(0).getParameters().get("key_text"));
        // The same results, in the same order, reached both the listener and the dispatcher.
        assertEquals(heard, dispatched);
    }

    @Test
    public void aListenerThatTakesTheResultStopsDispatch() {
        // This listener claims every result by returning true.
        VoiceManager.INSTANCE.addNlpResultListener(new VoiceManager.OnNlpResultListener() {
            @Override
            public boolean onNlpResult(Semanteme semanteme) {
                return true;
            }
        });
        Utterances.say(VoiceUp.WAKE_WORD);
        Utterances.say("把声音调小");
        // Waits for the wake reply and for the scripted input to be used up, then lets 2 s pass so
        // a late dispatch would still show.
        phone.waitFor(() -> VoiceUp.spoke("我在呢") && Utterances.peek() == null, 20000);
        phone.passTime(2000);

        // Neither the recording listener nor the dispatcher may see the claimed result.
        assertTrue(heard.isEmpty());
        assertTrue(dispatched.isEmpty());
    }

    @Test
    public void aChatAnswerIsSpokenAndTheTopSceneGetsWhatNoOneElseTook() {
        List<Object> things = new ArrayList<>();
        // The scene's callback stores the key_text parameter it is given.
        Scene scene = new Scene("TEST", false, false, false, params -> things.add(params.get("key_text")));
        SceneManager.INSTANCE.enter(scene);
        try {
            Utterances.say(VoiceUp.WAKE_WORD);
            Utterances.say("今天天气怎么样");
            phone.waitFor(() -> !things.isEmpty(), 20000);
            assertEquals("今天天气怎么样", things.get(0));
            // The chat answer is also expected to be spoken.
            phone.waitFor(() -> VoiceUp.spoke("你说的是今天天气怎么样"), 5000);
        } finally {
            // The scene is exited even on failure so the shared SceneManager does not carry it
            // into other tests.
            SceneManager.INSTANCE.exit(scene);
        }
    }

    @Test
    public void speechReportsItsEndToTheListenerUnlessCancelled() {
        List<String> ended = new ArrayList<>();
        VoiceManager.INSTANCE.playTts("前方路口左转", new VoiceManager.OnTtsResultListener() {
            @Override
            public void onTtsEnd() {
                ended.add("left");
            }
        });
        // A speech that is not cancelled reports its end.
        phone.waitFor(() -> !ended.isEmpty(), 5000);

        VoiceManager.INSTANCE.playTts("前方路口右转", new VoiceManager.OnTtsResultListener() {
            @Override
            public void onTtsEnd() {
                ended.add("right");
            }
        });
        // Cancelled right after it starts: 1500 ms later only the first end is recorded, though
        // the text was still handed to the engine.
        VoiceManager.INSTANCE.cancelTts();
        phone.passTime(1500);
        assertEquals(1, ended.size());
        assertTrue(VoiceUp.spoke("前方路口右转"));
    }

    @Test
    public void recognitionWorksAgainAfterSleepingWhileListening() {
        Utterances.say(VoiceUp.WAKE_WORD);
        phone.waitFor(() -> VoiceUp.spoke("我在呢"), 20000);
        // One more step before sleep, so sleep is entered while the manager is still listening.
        phone.step();
        VoiceManager.INSTANCE.enterSleep();

        // Cleared so that only speech after sleep is recorded.
        TtsEngine.spoken().clear();
        Utterances.say(VoiceUp.WAKE_WORD);
        Utterances.say("把音量调大");
        // Any recognised result after sleep shows that recognition works again.
        phone.waitFor(() -> !heard.isEmpty(), 20000);
        assertFalse(heard.isEmpty());
    }
}
