package com.quavador.lite.listener;

import com.quavador.Result;

/**
 * Data listener for audio and results delivered by the cloud.
 *
 */
public interface DataListener {

    /**
     * Provide the audio data obtained from the cloud.
     *
     * @param data  byte array data.
     * @param size  The real length of the byte array.
     */
     void onAudio(byte[] data,int size);

    /**
     * Provides result data from the cloud.
     *
     * @param result Cloud result
     */
     void onResult(Result result);
}
