package com.quavador.tts;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.quavador.Result;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the speech SDK's native offline TTS engine. It synthesizes to a file: a WAV of
 * 16 kHz mono PCM, 150 ms of a soft tone a character, written on its own thread, and reports the
 * start and the finish of each synthesis on the main looper.
 */
public class TtsEngine {
    private static final int SAMPLE_RATE = 16000;
    /** Every text synthesized, oldest first: what the car speaker said. */
    private static final List<String> spoken = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private HandlerThread thread;
    private Handler worker;
    private TtsListener listener;
    private float speed = 1f;
    private int volume = 100;

    public static List<String> spoken() {
        return spoken;
    }

    public static TtsEngine create() {
        return new TtsEngine();
    }

    public void setFrontResource(String name) {
    }

    public void setDictResource(String name) {
    }

    public void setBackResources(String[] names) {
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStreamType(int streamType) {
    }

    public void setUseCache(boolean useCache) {
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void init(TtsListener listener) {
        this.listener = listener;
        thread = new HandlerThread("tts");
        thread.start();
        worker = new Handler(thread.getLooper());
        main.post(() -> listener.onInit(0));
    }

    public void synthesizeToFile(String text, String path, String utteranceId) {
        spoken.add(text);
        main.post(() -> listener.onSynthesizeStart(utteranceId));
        worker.post(() -> {
            try {
                write(text, path);
                main.post(() -> listener.onSynthesizeFinish(utteranceId));
            } catch (IOException e) {
                main.post(() -> listener.onError(utteranceId, new Result(-1, e.toString())));
            }
        });
    }

    private void write(String text, String path) throws IOException {
        int samples = (int) (SAMPLE_RATE * 0.15f / speed) * text.length();
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE) * 3000 * volume / 100));
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(wav.array());
        }
    }

    public void stop() {
        worker.removeCallbacksAndMessages(null);
    }

    public void release() {
        if (thread != null) {
            thread.quitSafely();
        }
    }
}
