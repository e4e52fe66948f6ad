package com.quavador;

/**
 * The speech SDK's error: a code and its message. Kept here beside the engine stand-ins of stubs/,
 * which report it.
 */
public class Result {
    private int code;
    private String message;

    public Result() {
    }

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", message='" + message + "'}";
    }
}
