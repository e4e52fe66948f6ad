/*
 * Message holding an integer code and an optional payload object, queued by MessageQueue2.
 */
package com.quavador.lite.message;

public final class Message2 {

    public int what;

    public Object obj;

    public Message2(int what) {
        this.what = what;
    }

    public Message2(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
