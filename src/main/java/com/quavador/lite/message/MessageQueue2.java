/*
 * Unbounded FIFO queue of Message2 objects, where an interrupted put or take prints its stack
 * trace instead of throwing.
 */
package com.quavador.lite.message;

import java.util.concurrent.LinkedBlockingQueue;

public final class MessageQueue2 {

    private LinkedBlockingQueue<Message2> queue = new LinkedBlockingQueue<Message2>();

    /**
     * If the put is interrupted, the message is dropped.
     */
    public final void enqueue(Message2 m) {
        try {
            queue.put(m);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until a message is available; returns null if interrupted.
     */
    public final Message2 dequeue() {
        Message2 message = null;
        try {
            // Callers must handle the null this leaves behind when the wait is interrupted.
            message = queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return message;
    }

    public final void clear() {
        queue.clear();
    }

}
