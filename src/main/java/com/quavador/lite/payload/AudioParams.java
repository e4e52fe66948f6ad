package com.quavador.lite.payload;

import com.quavador.auth.AuthRequestBuilder;
import com.quavador.lite.SampleRate;

import org.json.JSONObject;

/**
 * Audio parameter configuration class for the recorder device
 * 
 */
public final class AudioParams {
    /**
     * Recorder settings as JSON: mono, 2 bytes per sample, ogg, default rate.
     */
    private JSONObject json = null;
    private SampleRate sampleRate;
    /**
     * Fixed at 100; not written into the JSON.
     */
    private int bufferSize = 100;

    public AudioParams() {
        super();
        json = new JSONObject();
        AuthRequestBuilder.put(json, "channel", 1);
        // recorder "ogg"
        setAudioType("ogg");
        AuthRequestBuilder.put(json, "sampleBytes", 2);
        // Kept in a field as well as in the JSON; nothing here changes either afterwards, so they
        // stay equal.
        sampleRate = SampleRate.DEFAULT;
        AuthRequestBuilder.put(json, "sampleRate", sampleRate.getValue());
    }

    /**
     * Set the recorder "audioType" parameter.
     *
     * @param audioType audio type, for example ogg
     */
    public final void setAudioType(String audioType) {
        AuthRequestBuilder.put(json, "audioType", audioType);
    }

    /**
     * Get the sample rate of the recorder device.
     *
     * @return SampleRate
     * @see com.quavador.lite.SampleRate
     */
    public final SampleRate getSampleRate() {
        return sampleRate;
    }

    /**
     * Get the BufferSize.
     *
     * @return bufferSize
     */
    public final int getBufferSize() {
        return bufferSize;
    }

    /**
     * Returns the live object, so edits made through it show up in toString.
     */
    public final JSONObject getJson() {
        return json;
    }

    @Override
    public final String toString() {
        return json.toString();
    }

}
