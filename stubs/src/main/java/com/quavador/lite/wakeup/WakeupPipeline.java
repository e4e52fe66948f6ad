package com.quavador.lite.wakeup;

import android.os.Handler;
import android.os.Looper;

import com.quavador.ErrorInfo;
import com.quavador.Result;
import com.quavador.lite.cloud.WakeupConfig;
import com.quavador.lite.payload.KeywordParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

import stubs.voice.Utterances;

/**
 * Stand-in for the speech SDK's native wake-up kernel. Once started with its keywords, it hears
 * what was said ({@link Utterances}) in the audio it is fed and reports a wake word when what was
 * said is one of its keywords. It reports on the main looper, as the kernel's callback thread.
 */
public class WakeupPipeline {
    /** What the kernel reports: its state (ready, init status), wake-ups and the audio it passes on. */
    public interface Listener {
        void onEngineError(Result error);

        void start();

        void stop();

        void cancel();

        void release();

        void setPriority(int status);

        void setVolume(float volume);

        void onWakeup(ErrorInfo result);

        void startWithParams(int startMode, Map map);

        void feedAudio(byte[] data, int size);

        void feedAudioFinal(byte[] data, int size);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Listener listener;
    private volatile KeywordParams keywords;

    public void init(Listener listener, WakeupConfig config) {
        this.listener = listener;
        main.post(() -> listener.setPriority(0));
    }

    public void start(KeywordParams params) {
        keywords = params;
        main.post(listener::release);
    }

    public void feedAudio(byte[] data, int size) {
        KeywordParams params = keywords;
        String said = Utterances.peek();
        if (params == null || said == null) {
            return;
        }
        String heard = said.trim().toLowerCase(Locale.ROOT);
        String[] words = params.getKeywords();
        for (int i = 0; i < words.length; i++) {
            if (words[i].equals(heard) && Utterances.poll() != null) {
                JSONObject json = new JSONObject();
                try {
                    double threshold = i < params.getThresholds().length ? Double.parseDouble(params.getThresholds()[i]) : 0;
                    json.put("wakeupWord", words[i]);
                    json.put("confidence", Math.min(1.0, threshold + 0.5));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                ErrorInfo result = new ErrorInfo(0, "wakeup", json.toString());
                main.post(() -> listener.onWakeup(result));
                return;
            }
        }
    }

    public void release() {
        keywords = null;
    }
}
