/*
 * Holds a token string together with the timestamp given at construction; neither value can be
 * changed afterwards.
 */
package com.quavador.lite.token;

public final class TimedToken {
    private String token;
    private long timestamp;

    public TimedToken(String token, long timestamp) {
        this.token = token;
        this.timestamp = timestamp;
    }

    public final String getToken() {
        return token;
    }


    public final long getTimestamp() {
        return timestamp;
    }
}
