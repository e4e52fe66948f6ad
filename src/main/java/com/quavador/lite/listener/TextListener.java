package com.quavador.lite.listener;

/**
 * Text result listener.
 *
 */
public interface TextListener {

    /**
     * Partial result of voice recognition.
     *
     * @param partial  Partial recognition result.
     */
     void onPartial(String partial);

    /**
     * The result of speech recognition.
     *
     * @param result  Speech recognition results.
     */
     void onFinal(String result);

}
