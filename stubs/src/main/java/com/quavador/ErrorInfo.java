package com.quavador;

/**
 * The speech SDK's result of an engine: an id (0 for success), the data as JSON text and a tag.
 * Kept here beside the engine stand-ins of stubs/, which report it.
 */
public class ErrorInfo {
    private final int errorId;
    private final String tag;
    private final Object data;

    public ErrorInfo(int errorId, String tag, Object data) {
        this.errorId = errorId;
        this.tag = tag;
        this.data = data;
    }

    public int getErrorId() {
        return errorId;
    }

    public Object getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }
}
