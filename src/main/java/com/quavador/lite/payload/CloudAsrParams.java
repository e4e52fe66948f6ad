/*
 * Holds the settings for a streaming cloud speech recognition request and turns them into the
 * request's JSON body when asked. Setters only change fields, and getJson builds a new JSONObject
 * from the current field values on every call, so a change made after one call shows up in the
 * next. The body has a topic, some optional identifier strings, and four nested objects for audio
 * format, recognition options, understanding options and context. toString gives a readable dump
 * of the same settings, including the fixed values that getJson writes.
 */
package com.quavador.lite.payload;

import android.text.TextUtils;

import com.quavador.auth.AuthRequestBuilder;
import com.quavador.lite.SampleRate;

import org.json.JSONObject;

/**
 * Cloud asr request configuration.
 *
 */
public final class CloudAsrParams extends ServiceRequest {
    /**
     * Written as the request's topic, and no setter here changes it.
     */
    private String topic = "recorder.stream.start";
    private SampleRate sampleRateConfig = SampleRate.fromValue(SampleRate.DEFAULT.getValue());
    private String audioType = "ogg";

    private int channel = 1;
    private int sampleBytes = 2;

    private boolean realBack = true;
    private boolean enablePunctuation = true;
    private boolean enableTone = true;
    private boolean enableConfidence = true;

    /**
     * Off by default, so nluParams goes out as an empty object unless this is true, and no setter
     * in this class changes it.
     */
    private boolean enableNBest = false;
    private String aiType;

    private String recordId2;

    private String sessionId2;

    private String wakeupWord;

    private boolean uploadOpt;

    private String checkTag;

    private String userId;

    private boolean enable = true;

    /**
     * With the defaults this gives audioType ogg, one channel, two bytes per sample and the
     * default sample rate.
     */
    private JSONObject buildAudioJson() {
        JSONObject audio = new JSONObject();
        AuthRequestBuilder.put(audio, "audioType", audioType);
        AuthRequestBuilder.put(audio, "sampleRate", sampleRateConfig.getValue());
        AuthRequestBuilder.put(audio, "channel", channel);
        AuthRequestBuilder.put(audio, "sampleBytes", sampleBytes);
        return audio;
    }

    /**
     * enableVAD, customWakeupScore and enableNumberConvert are fixed at false, 0 and false, while
     * the other four flags follow their fields, which are all true by default.
     */
    private JSONObject buildAsrParamsJson() {
        JSONObject asrParams = new JSONObject();

        AuthRequestBuilder.put(asrParams, "enableVAD", false);
        AuthRequestBuilder.put(asrParams, "realBack", realBack);
        AuthRequestBuilder.put(asrParams, "enablePunctuation", enablePunctuation);
        AuthRequestBuilder.put(asrParams, "enableTone", enableTone);
        AuthRequestBuilder.put(asrParams, "customWakeupScore", 0);
        AuthRequestBuilder.put(asrParams, "enableConfidence", enableConfidence);
        AuthRequestBuilder.put(asrParams, "enableNumberConvert", false);

        return asrParams;
    }

    private JSONObject buildNluParamsJson() {
        JSONObject nluParams = new JSONObject();
        
        if (enableNBest) 
            AuthRequestBuilder.put(nluParams, "enableNBest", enableNBest);

        return nluParams;
    }

    /**
     * Reads no fields, so every request gets the same context object, which holds a skill object.
     */
    private static JSONObject buildContextJson() {
        JSONObject context = new JSONObject();
        JSONObject skillJson = new JSONObject();
        String task = null;
        if (!TextUtils.isEmpty(task)) {
            AuthRequestBuilder.put(skillJson, "task", task);
        }
        AuthRequestBuilder.put(context, "skill", skillJson);

        return context;
    }

    @Override
    public final JSONObject getJson() {
        JSONObject content = new JSONObject();
        AuthRequestBuilder.put(content, "topic", topic);
        // TextUtils.isEmpty is true for null or empty strings, so these four keys are left out
        // until they hold a non-empty value. For example, before setRecordId is called the body
        // has no recordId key at all.
        if (!TextUtils.isEmpty(aiType))
            AuthRequestBuilder.put(content, "aiType", aiType);
        if (!TextUtils.isEmpty(recordId2))
            AuthRequestBuilder.put(content, "recordId", recordId2);
        if (!TextUtils.isEmpty(sessionId2))
            AuthRequestBuilder.put(content, "sessionId", sessionId2);
        if (!TextUtils.isEmpty(wakeupWord))
            AuthRequestBuilder.put(content, "wakeupWord", wakeupWord);

        // The nested blocks are rebuilt on every call, so they always match the current fields.
        AuthRequestBuilder.put(content, "audio", buildAudioJson());
        AuthRequestBuilder.put(content, "asrParams", buildAsrParamsJson());
        AuthRequestBuilder.put(content, "nluParams", buildNluParamsJson());
        AuthRequestBuilder.put(content, "context", buildContextJson());
        return content;
    }

    /**
     * Prints the fixed values that getJson writes as literals, and shows unset strings as null.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        String task = null;
        sb.append("DDSCloudAsrParams{");
        sb.append("topic='").append(topic).append('\'');
        sb.append(", recordId='").append(recordId2).append('\'');
        sb.append(", sessionId='").append(sessionId2).append('\'');
        sb.append(", wakeupWord='").append(wakeupWord).append('\'');
        sb.append(", audioType='").append(audioType).append('\'');
        sb.append(", sampleRate=").append(sampleRateConfig);
        sb.append(", channel=").append(channel);
        sb.append(", sampleBytes=").append(sampleBytes);
        sb.append(", enableVAD=").append(false);
        sb.append(", realBack=").append(realBack);
        sb.append(", enablePunctuation=").append(enablePunctuation);
        sb.append(", enableTone=").append(enableTone);
        sb.append(", customWakeupScore=").append(0);
        sb.append(", enableConfidence=").append(enableConfidence);
        sb.append(", enableNumberConvert=").append(false);
        sb.append(", phraseHints='").append((String) null).append('\'');
        sb.append(", enableNluCensor=").append(false);
        sb.append(", enableNluNbese=").append(enableNBest);
        sb.append(", skillId=").append(0);
        sb.append(", task='").append(task).append('\'');
        sb.append(", aiType='").append(aiType).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * This is the same sample rate that buildAudioJson writes into the audio block.
     */
    @Override
    public final SampleRate getEngineConfig() {
        return sampleRateConfig;
    }

    /**
     * Stored here and sent as the recordId key.
     */
    @Override
    public final void setRecordId(String recordId) {
        this.recordId2 = recordId;
    }

    /**
     * The session token is sent as the sessionId key of the request body.
     */
    @Override
    public final void setSessionToken(String sessionToken) {
        this.sessionId2 = sessionToken;
    }

    public final void setUploadOpt(boolean uploadOpt) {
        this.uploadOpt = uploadOpt;
    }

    public final void setCheckTag(String checkTag) {
        this.checkTag = checkTag;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setEnable(boolean enable) {
        this.enable = enable;
    }

    public final void setWakeupWord(String wakeupWord) {
        this.wakeupWord = wakeupWord;
    }

    public final void setRealBack(boolean realBack) {
        this.realBack = realBack;
    }

    public final void setEnablePunctuation(boolean enablePunctuation) {
        this.enablePunctuation = enablePunctuation;
    }
}
