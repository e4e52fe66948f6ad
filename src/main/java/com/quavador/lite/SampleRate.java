package com.quavador.lite;

/**
 * The audio sample rates the speech SDK's engines take.
 */
public enum SampleRate {
    RATE_8K(8000),
    DEFAULT(16000);

    private final int value;

    SampleRate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown rates fall back to DEFAULT. fromValue(8000) gives RATE_8K, and fromValue(44100)
     * gives DEFAULT, which is 16000.
     */
    public static SampleRate fromValue(int value) {
        for (SampleRate rate : values()) {
            if (rate.value == value) {
                return rate;
            }
        }
        return DEFAULT;
    }
}
