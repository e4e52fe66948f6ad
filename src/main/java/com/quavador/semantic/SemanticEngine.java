/*
 * Wraps a semantic processor for an Android SDK. The setters fill the option, parameter and
 * resource objects built in the constructor. initialize resolves the resource path and hands these
 * objects, with a forwarding listener, to the processor. start, feedData, stop and cancel then
 * drive a session. Processor callbacks pass through ForwardingListener to the WakeupListener given
 * to initialize.
 */
package com.quavador.semantic;

import android.content.Context;
import android.text.TextUtils;

import com.quavador.ErrorInfo;
import com.quavador.Result;
import com.quavador.common.FileUtil;
import com.quavador.common.SdkLogger;
import com.quavador.lite.LiteContext;
import com.quavador.lite.cloud.DDSCloudAsrConfig;
import com.quavador.lite.cloud.PauseTimeConfig;
import com.quavador.lite.engine.SemanticProcessor;
import com.quavador.lite.payload.CloudAsrParams;
import com.quavador.lite.payload.PauseRequest;
import com.quavador.lite.payload.PayloadBuilder;
import com.quavador.wakeup.callback.WakeupListener;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SemanticEngine {

    private SemanticProcessor engine;
    private DDSCloudAsrConfig options;
    private String modelPath;
    /**
     * Defaults to empty, which makes initialize use the model path instead of resolving a resource
     * name.
     */
    private String resourceName = "";
    /**
     * Holds the resource path, asset names, save flag and pause time, and is passed to the
     * processor at init.
     */
    private PauseTimeConfig resources;
    /**
     * Per-session parameters that each start passes to the processor.
     */
    private CloudAsrParams params;
    /**
     * Shares its pause time with resources through setPriority and is passed to the processor on
     * each start.
     */
    private PauseRequest tracker;
    private ForwardingListener listener;


    private SemanticEngine() {
        this.engine = new SemanticProcessor();
        this.options = new DDSCloudAsrConfig();
        this.params = new CloudAsrParams();
        this.resources = new PauseTimeConfig();
        this.tracker = new PauseRequest();
        this.listener = new ForwardingListener();
        new PayloadBuilder();
    }

    public static SemanticEngine create() {
        return new SemanticEngine();
    }

    /**
     * Must be called after setResourceName, because the name is resolved only here. The listener
     * target is set before the processor is initialized.
     */
    public void initialize(WakeupListener wakeupListener) {
        listener.target = wakeupListener;
        // A resource name is resolved only when no model path is set; otherwise the model path is
        // used as it stands.
        if (TextUtils.isEmpty(modelPath) && !TextUtils.isEmpty(resourceName)) {
            // 未设置模型路径时，根据资源名解析资源路径
            Context context = LiteContext.getContext();
            String resourcePath = null;
            if (TextUtils.isEmpty(resourceName)) {
                SdkLogger.d("AICloudSemanticEngine", "res file not found !!");
            } else if (new File(resourceName).getParent() != null) {
                if (new File(resourceName).exists()) {
                    resourcePath = resourceName;
                } else {
                    SdkLogger.d("AICloudSemanticEngine", "Model file :" + resourceName + " not found !!");
                }
            } else {
                if (TextUtils.isEmpty(resourceName)) {
                    SdkLogger.d("QuavaDor Error", "res file name not set!");
                }
                // A bare name, such as a.bin, is registered as an asset name and resolved to a.bin
                // under the SDK resource directory.
                resources.setAssetNames(new String[]{resourceName});
                resourcePath = FileUtil.getResourceDir(context) + File.separator + resourceName;
            }
            resources.setResourcePath(resourcePath);
        } else {
            resources.setResourcePath(modelPath);
        }
        // Hands the forwarding listener, the options and the resolved resources to the processor.
        engine.init(listener, options, resources);
    }

    public void start() {
        if (engine != null) {
            // Each session uses the current params and pause tracker, so setters called before
            // start apply to that session.
            engine.start(params, tracker);
        }
    }

    public void cancel() {
        if (engine != null) {
            engine.cancel();
        }
    }

    public void setEnable(boolean isEnable) {
        options.setEnable(isEnable);
    }

    public void setUploadOpt(boolean isUploadOpt) {
        params.setUploadOpt(isUploadOpt);
    }

    public void setIgnoreCheck(boolean isIgnoreCheck) {
        // Only false changes anything: it clears the check tag, while true leaves the tag as it
        // is.
        if (!isIgnoreCheck) {
            params.setCheckTag("");
        }
    }

    public void setUserId(String uId) {
        params.setUserId(uId);
    }

    /**
     * 写入音频
     *
     * @param pcms
     */
    public void feedData(byte[] pcms) {
        // The whole array is fed with its full length, so pcms must not be null.
        if (engine != null) {
            engine.feedData(pcms, pcms.length);
        }
    }

    public void stop() {
        if (engine != null) {
            engine.stop();
        }
    }

    public void setSaveResources(boolean isSaveResources) {
        resources.setSaveResources(isSaveResources);
    }

    public void setPriority(int priority) {
        // The same value becomes the pause time of both the resource config and the tracker, which
        // keeps the two in step.
        resources.setPauseTime(priority);
        tracker.setPauseTime(priority);
    }

    public void setVadTimeouts(boolean isOn, JSONArray vadTimeouts) {
        if (engine != null) {
            // Wraps the on flag and timeout list into a JSON payload and passes it to the
            // processor as text.
            String vadParams = PayloadBuilder.build(isOn, vadTimeouts).toString();
            engine.setVadParams(vadParams);
        }
    }

    public void updateParams(JSONObject jsonObject) {
        if (engine != null) {
            // Converts the given JSON through PayloadBuilder and passes the result to the
            // processor as a string.
            String vadParams = PayloadBuilder.build(jsonObject).toString();
            engine.updateParams(vadParams);
        }
    }

    public void setResourceName(String resName) {
        this.resourceName = resName;
    }

    public void setParamsEnable(boolean isEnable) {
        params.setEnable(isEnable);
    }

    /**
     * Relays processor callbacks to the wakeup listener set in initialize, and drops each callback
     * while no target is set.
     */
    final class ForwardingListener implements SemanticProcessor.Listener {
        WakeupListener target = null;

        /**
         * Events and cancel notifications end here and never reach the target.
         */
        @Override
        public final void onEvent(int errorNo, Map extmsg) {
        }

        @Override
        public final void onCancel() {
        }

        @Override
        public final void onErrorCode(int stat) {
            if (target != null) {
                target.onErrorCode(stat);
            }
        }

        @Override
        public final void onError(Result msg) {
            if (target != null) {
                target.onError(msg);
            }
        }

        @Override
        public final void onResult(ErrorInfo info) {
            if (target != null) {
                target.onResult(info);
            }
        }

        @Override
        public final void onEnd() {
            if (target != null) {
                target.onEnd();
            }
        }

        @Override
        public final void onAudioData(byte[] audio, int length) {
            if (target != null) {
                target.onAudioData(audio, length);
            }
        }

        @Override
        public final void onAudioFeedback(byte[] audio, int length) {
            if (target != null) {
                target.onAudioFeedback(audio, length);
            }
        }

        @Override
        public final void onStop() {
            if (target != null) {
                target.onStop();
            }
        }

        @Override
        public final void onReadyForSpeech() {
            if (target != null) {
                target.onReadyForSpeech();
            }
        }

        @Override
        public final void onRmsChanged(float raw) {
            if (target != null) {
                target.onRmsChanged(raw);
            }
        }

    }
}
