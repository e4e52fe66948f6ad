package stubs.wechat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the WeChat app as the app's accessibility service works it (WeChat is another
 * program): its contacts, its search, the chats where texts and the location are sent and voice
 * calls started, and the last location each friend sent. A test gives it the friends and their
 * locations and reads what was sent.
 */
public final class WeChat {
    private static final List<String> friends = new CopyOnWriteArrayList<>();
    private static final Map<String, String[]> locations = new ConcurrentHashMap<>();
    private static final List<String> sent = new CopyOnWriteArrayList<>();

    private WeChat() {
    }

    public static void addFriends(String... names) {
        for (String name : names) {
            friends.add(name);
        }
    }

    /** The friend sends a location message. */
    public static void putLocation(String friend, String title, String address) {
        locations.put(friend, new String[]{title, address});
    }

    /** What went out, in order, as "friend: text", with WeChat's "[位置]" and "[语音通话]" for the others. */
    public static List<String> sent() {
        return sent;
    }

    public static void clear() {
        friends.clear();
        locations.clear();
        sent.clear();
    }

    /** The contacts screen. */
    public static List<String> friends() {
        return new ArrayList<>(friends);
    }

    /** The friends whose name holds what was searched. */
    public static List<String> search(String name) {
        List<String> found = new ArrayList<>();
        for (String friend : friends) {
            if (name != null && friend.contains(name)) {
                found.add(friend);
            }
        }
        return found;
    }

    public static boolean send(String friend, String text) {
        return deliver(friend, text);
    }

    public static boolean sendLocation(String friend) {
        return deliver(friend, "[位置]");
    }

    public static boolean call(String friend) {
        return deliver(friend, "[语音通话]");
    }

    /** The title and address of the last location the friend sent, or null. */
    public static String[] location(String friend) {
        return locations.get(friend);
    }

    private static boolean deliver(String friend, String what) {
        if (!friends.contains(friend) || what == null) {
            return false;
        }
        sent.add(friend + ": " + what);
        return true;
    }
}
