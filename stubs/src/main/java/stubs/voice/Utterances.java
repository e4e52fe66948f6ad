package stubs.voice;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the person in the car: what is said here is heard by the wake-up and recognition
 * stand-ins in the next audio they are fed, in the order it was said.
 */
public final class Utterances {
    private static final ConcurrentLinkedQueue<String> said = new ConcurrentLinkedQueue<>();

    private Utterances() {
    }

    public static void say(String text) {
        said.add(text);
    }

    public static String peek() {
        return said.peek();
    }

    public static String poll() {
        return said.poll();
    }

    public static void clear() {
        said.clear();
    }
}
