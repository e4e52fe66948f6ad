package com.quavador.lite.engine;

import android.os.Handler;
import android.os.Looper;

import com.quavador.ErrorInfo;
import com.quavador.Result;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

import stubs.voice.Understanding;
import stubs.voice.Utterances;

/**
 * Stand-in for the speech SDK's cloud recognition and understanding service. Between start and
 * the end of an utterance it hears what was said ({@link Utterances}) in the audio it is fed and
 * answers as the service does: a partial text, the final text, then the understanding of it
 * ({@link Understanding}). Eight seconds of audio with nothing said end the session with error
 * 70904 (no speech). It reports on the main looper.
 */
public class SemanticProcessor {
    /** Frames of 10 ms that make eight seconds. */
    private static final int SILENCE_FRAMES = 800;

    /** What the service reports, in the order of a session. */
    public interface Listener {
        void onEvent(int event, Map extra);

        void onCancel();

        void onErrorCode(int status);

        void onError(Result error);

        void onResult(ErrorInfo result);

        void onEnd();

        void onAudioData(byte[] audio, int length);

        void onAudioFeedback(byte[] audio, int length);

        void onStop();

        void onReadyForSpeech();

        void onRmsChanged(float rms);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Listener listener;
    private volatile boolean listening;
    private int frames;

    public void init(Listener listener, Object asrConfig, Object vadConfig) {
        this.listener = listener;
        main.post(() -> listener.onErrorCode(0));
    }

    public void start(Object params, Object pauseRequest) {
        frames = 0;
        listening = true;
        main.post(listener::onReadyForSpeech);
    }

    public void feedData(byte[] data, int length) {
        if (!listening) {
            return;
        }
        frames++;
        String said = Utterances.poll();
        if (said != null) {
            listening = false;
            answer(said);
        } else if (frames >= SILENCE_FRAMES) {
            listening = false;
            main.post(() -> listener.onError(new Result(70904, "no speech")));
        }
    }

    private void answer(String said) {
        String sessionId = UUID.randomUUID().toString();
        String partial = recognition("var", said.substring(0, (said.length() + 1) / 2), 0, sessionId);
        String text = recognition("text", said, 1, sessionId);
        String understanding = Understanding.understand(said, sessionId).toString();
        main.post(() -> listener.onResult(new ErrorInfo(0, "asr", partial)));
        main.post(listener::onEnd);
        main.post(() -> listener.onResult(new ErrorInfo(0, "asr", text)));
        main.post(() -> listener.onResult(new ErrorInfo(0, "nlu", understanding)));
    }

    private static String recognition(String key, String text, int eof, String sessionId) {
        try {
            return new JSONObject().put(key, text).put("eof", eof).put("sessionId", sessionId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        listening = false;
        main.post(listener::onStop);
    }

    public void cancel() {
        listening = false;
        main.post(listener::onCancel);
    }

    public void setVadParams(String params) {
    }

    public void updateParams(String params) {
    }
}
