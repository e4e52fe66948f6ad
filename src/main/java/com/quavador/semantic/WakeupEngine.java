/*
 * Wraps a WakeupPipeline for keyword wakeup. start resolves the resource file into the
 * WakeupConfig and initializes the pipeline with a proxy that turns pipeline callbacks into
 * WakeupResultListener calls. startEngine then begins detection with the keywords and thresholds
 * set earlier, feedAudio pushes audio in, and stopEngine releases the pipeline. Keywords must be
 * set before startEngine, since keywordParams as it stands is passed at that point.
 */
package com.quavador.semantic;

import android.text.TextUtils;

import com.quavador.ErrorInfo;
import com.quavador.Result;
import com.quavador.common.FileUtil;
import com.quavador.common.SdkLogger;
import com.quavador.lite.LiteContext;
import com.quavador.lite.cloud.WakeupConfig;
import com.quavador.lite.wakeup.WakeupPipeline;
import com.quavador.lite.payload.KeywordParams;
import com.quavador.wakeup.callback.WakeupResultListener;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒模块封装了唤醒词检测的相关功能。
 */
public class WakeupEngine {
    private String resPath = "";//资源文件路径
    private String resFileName;//资源文件名
    private WakeupConfig config = new WakeupConfig();
    private KeywordParams keywordParams = new KeywordParams();
    /**
     * Static, so every engine reports the same value; nothing in this class changes it.
     */
    private static int timeoutMs = 1200;
    private WakeupPipeline engine;

    private WakeupEngine() {
        engine = new WakeupPipeline();
    }

    public static WakeupEngine create() {
        return new WakeupEngine();
    }

    /**
     * Resource order: a set resFileName is looked up in the resource directory, else a non-empty
     * resPath is used as is, else the name defaults to wakeup.bin in the resource directory.
     */
    public void start(WakeupResultListener listener) {
        if (!TextUtils.isEmpty(resFileName)) {
            config.setResFiles(getResFiles());
            config.setResPath(FileUtil.getResourceDir(LiteContext.getContext()) + File.separator + resFileName);
        } else if (!TextUtils.isEmpty(resPath)) {
            config.setResPath(resPath);
        } else {
            resFileName = "wakeup.bin";
            config.setResFiles(getResFiles());
            config.setResPath(FileUtil.getResourceDir(LiteContext.getContext()) + File.separator + resFileName);
        }

        // Wraps the listener in a proxy, so pipeline events reach the caller through the mappings
        // below.
        engine.init(new WakeupListenerProxy(listener), config);
    }

    public static int getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * @param keywords   设置唤醒词
     * @param thresholds 设置单唤醒词阈值
     */
    public void setKeywords(String[] keywords, String[] thresholds) {
        keywordParams.setKeywords(keywords);
        keywordParams.setThresholds(thresholds);
    }

    /**
     * 设置调试模式。
     *
     * @param debug true/false
     */
    public void setDebug(boolean debug) {
        config.setDebug(debug);
    }

    /**
     * 送入音频数据
     *
     * @param audioData 音频数据
     */
    @Deprecated
    public void feedAudio(byte[] audioData) {
        if (engine != null) {
            // The whole array is passed as the length, so callers must size the array to exactly
            // the valid audio.
            engine.feedAudio(audioData, audioData.length);
        }
    }

    /**
     * 开始唤醒检测
     */
    public void startEngine() {
        if (engine != null) {
            // Passes keywordParams as configured so far, so setKeywords must be called before this
            // to take effect.
            engine.start(keywordParams);
        }
    }


    /**
     * 结束唤醒引擎
     */
    public void stopEngine() {
        if (engine != null) {
            // Releases rather than stops the pipeline, and keeps the reference, so later calls
            // still go to the released pipeline.
            engine.release();
        }
    }

    private String[] getResFiles() {
        if (TextUtils.isEmpty(resFileName)) {
            // Only logs an empty name; the array is still returned with that name in it.
            SdkLogger.error("QuavaDor Error", "res file name not set!");
        }
        return new String[]{resFileName};
    }


    /**
     * 设置唤醒引擎资源名
     *
     * @param resFileName 唤醒资源文件名
     */
    public void setResFileName(String resFileName) {
        this.resFileName = resFileName;
    }


    final class WakeupListenerProxy implements WakeupPipeline.Listener {
        private WakeupResultListener listener;

        public WakeupListenerProxy(WakeupResultListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onEngineError(Result error) {
            if (listener != null)
                listener.onEngineError(error);
        }

        @Override
        public void start() {

        }

        @Override
        public void stop() {

        }

        @Override
        public void cancel() {

        }

        @Override
        public final void release() {
            // Pipeline release is reported to the caller as onStart.
            SdkLogger.info("AIWakeupEngine", "onReadyForSpeech");
            if (listener != null)
                listener.onStart();
        }

        @Override
        public void setPriority(int i) {
            // The pipeline's priority value is forwarded as an error id through onError.
            if (listener != null)
                listener.onError(i);
        }

        @Override
        public void setVolume(float v) {

        }

        @Override
        public final void onWakeup(ErrorInfo result) {

            // Only a zero error id is handled. For data like
            // {"confidence":0.82,"wakeupWord":"hi"}, onWakeup gets the tag, 0.82 and hi; if either
            // key is missing or null, nothing is reported.
            if (result.getErrorId() == 0) {
                try {
                    JSONObject json = new JSONObject(result.getData().toString());
                    String tag = result.getTag();
                    if (!json.isNull("confidence") && !json.isNull("wakeupWord")) {
                        double score = json.getDouble("confidence");
                        String word = json.getString("wakeupWord");
                        if (listener != null) {
                            listener.onWakeup(tag, score, word);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed data is only printed, and the listener hears nothing.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void startWithParams(int startMode, Map map) {

        }

        @Override
        public final void feedAudio(byte[] adbuf, int len) {
            if (listener != null)
                listener.onAudioData(adbuf, len);
        }

        @Override
        public void feedAudioFinal(byte[] audioData, int size) {
            if (listener != null) {
                listener.onAudioFeedback(audioData, size);
            }
        }
    }
}
