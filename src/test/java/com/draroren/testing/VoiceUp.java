package com.draroren.testing;

import com.draroren.carassist.bt.voice.VoiceManager;
import com.draroren.carassist.settings.SettingsUtil;
import com.lordaza.voice.ActionDispatcher;
import com.lordaza.voice.RecordService;
import com.lordaza.voice.SemanticParserRegistry;
import com.quavador.tts.TtsEngine;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubs.voice.Utterances;

/**
 * Voice brought up as the app's start brings it up (greeting spoken, microphone on), and
 * down again.
 */
public final class VoiceUp {
    public static final String WAKE_WORD = "ni hao xiao hang";

    private VoiceUp() {
    }

    public static void start(PhoneHost phone) {
        SettingsUtil.INSTANCE.init(phone.app);
        Utterances.clear();
        TtsEngine.spoken().clear();
        RecordService microphone = phone.service(RecordService.class);
        VoiceManager.INSTANCE.setEnabled(true);
        VoiceManager.INSTANCE.init(phone.app, "你好");
        phone.waitFor(() -> spoke("你好") && microphone.isRecording(), 10000);
    }

    public static boolean spoke(String text) {
        return TtsEngine.spoken().contains(text);
    }

    public static void stop() {
        VoiceManager.INSTANCE.destroy();
    }

    /**
     * Empties the voice plug-in lists. They are process-wide: the modules earlier tests added would
     * answer with their own (old) context.
     */
    public static void clearPlugins() {
        ReflectionHelpers.<List<?>>getStaticField(ActionDispatcher.class, "actions").clear();
        ReflectionHelpers.<List<?>>getStaticField(SemanticParserRegistry.class, "parsers").clear();
    }
}
