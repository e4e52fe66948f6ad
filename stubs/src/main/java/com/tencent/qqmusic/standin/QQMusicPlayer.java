// Part of the QQ Music stand-in (not an SDK class): the QQ Music app's player. It keeps the play
// queue (song mids), the index, the play mode (0 list loop, 1 single loop, 2 shuffle) and the
// play state (0 nothing loaded, 4 playing, 5 paused, 6 stopped), and plays on a clock: a song runs
// for its length in SystemClock.uptimeMillis() (Robolectric's ShadowLooper.idleFor moves it on),
// then the next one under the play mode starts. Changes are announced to the registered
// IQQMusicApiEventListener objects on the main looper.
package com.tencent.qqmusic.standin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Commands and the clock-driven completion share one lock and one set of state. While playing, the
 * position is positionMs plus the uptime elapsed since playingSince, so start, resume and seekBy
 * set playingSince to now with positionMs as the base, and pause freezes the position into
 * positionMs. A single completion runnable stays posted for the time left. If it fires early it
 * reposts itself; otherwise it restarts the same index in single loop or moves to a neighbour,
 * which in shuffle is a random index other than the current one. Listeners are kept per event name
 * and matched by binder, and each announcement posts a snapshot of them.
 */
public final class QQMusicPlayer {
    public static final String EVENT_SONG_CHANGED = "API_EVENT_PLAY_SONG_CHANGED";
    public static final String EVENT_LIST_CHANGED = "API_EVENT_PLAY_LIST_CHANGED";
    public static final String EVENT_STATE_CHANGED = "API_EVENT_PLAY_STATE_CHANGED";

    public static final int STATE_NONE = 0;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;

    public static final int MODE_LIST_LOOP = 0;
    public static final int MODE_SINGLE_LOOP = 1;
    public static final int MODE_SHUFFLE = 2;

    private final QQMusicLibrary library;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final Map<String, List<IQQMusicApiEventListener>> listeners = new HashMap<>();

    private final List<String> queue = new ArrayList<>();
    private int index = -1;
    private int state = STATE_NONE;
    private int mode = MODE_LIST_LOOP;
    private long positionMs;
    private long playingSince;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            synchronized (QQMusicPlayer.this) {
                if (state != STATE_PLAYING || index < 0) return;
                if (position() < durationMs()) {
                    schedule();
                    return;
                }
                int next = mode == MODE_SINGLE_LOOP ? index : neighbour(1);
                start(next);
            }
        }
    };

    QQMusicPlayer(QQMusicLibrary library) {
        this.library = library;
    }

    // ------------------------------------------------------------------ events

    synchronized void register(List<String> events, IQQMusicApiEventListener listener) {
        if (events == null || listener == null) return;
        for (String event : events) {
            List<IQQMusicApiEventListener> list = listeners.get(event);
            if (list == null) listeners.put(event, list = new CopyOnWriteArrayList<>());
            if (!contains(list, listener)) list.add(listener);
        }
    }

    synchronized void unregister(List<String> events, IQQMusicApiEventListener listener) {
        if (events == null || listener == null) return;
        for (String event : events) {
            List<IQQMusicApiEventListener> list = listeners.get(event);
            if (list == null) continue;
            for (IQQMusicApiEventListener l : list) if (l.asBinder() == listener.asBinder()) list.remove(l);
        }
    }

    private static boolean contains(List<IQQMusicApiEventListener> list, IQQMusicApiEventListener listener) {
        for (IQQMusicApiEventListener l : list) if (l.asBinder() == listener.asBinder()) return true;
        return false;
    }

    private void announce(final String event, final Bundle extra) {
        final List<IQQMusicApiEventListener> list = listeners.get(event);
        if (list == null || list.isEmpty()) return;
        final List<IQQMusicApiEventListener> targets = new ArrayList<>(list);
        main.post(new Runnable() {
            @Override
            public void run() {
                for (IQQMusicApiEventListener l : targets) {
                    try {
                        l.onEvent(event, extra);
                    } catch (RemoteException ignored) {
                        // A listener whose process is gone is simply skipped.
                    }
                }
            }
        });
    }

    private void announceState() {
        Bundle extra = new Bundle();
        extra.putInt("playState", state);
        announce(EVENT_STATE_CHANGED, extra);
    }

    // ------------------------------------------------------------------ commands (return an API code)

    /** Replaces the queue with mids (every one must be known) and plays mids[index]. */
    synchronized int playMids(List<String> mids, int startIndex) {
        if (mids == null || mids.isEmpty() || startIndex < 0 || startIndex >= mids.size()) return QQMusicApp.ERROR_BAD_PARAMETER;
        for (String mid : mids) if (library.song(mid) == null) return QQMusicApp.ERROR_BAD_PARAMETER;
        queue.clear();
        queue.addAll(mids);
        Bundle extra = new Bundle();
        extra.putInt("size", queue.size());
        announce(EVENT_LIST_CHANGED, extra);
        start(startIndex);
        return QQMusicApp.OK;
    }

    synchronized int pause() {
        if (index < 0) return QQMusicApp.ERROR_NOTHING_TO_PLAY;
        if (state == STATE_PLAYING) {
            positionMs = position();
            main.removeCallbacks(completion);
            state = STATE_PAUSED;
            announceState();
        }
        return QQMusicApp.OK;
    }

    /** Continues a paused song; anything else has nothing to resume (ERROR_NOTHING_TO_PLAY). */
    synchronized int resume() {
        if (state == STATE_PLAYING) return QQMusicApp.OK;
        if (index < 0 || state != STATE_PAUSED) return QQMusicApp.ERROR_NOTHING_TO_PLAY;
        state = STATE_PLAYING;
        playingSince = SystemClock.uptimeMillis();
        schedule();
        announceState();
        return QQMusicApp.OK;
    }

    /** Plays the current song: continues it when paused, starts it over when stopped. */
    synchronized int play() {
        if (index < 0) return QQMusicApp.ERROR_NOTHING_TO_PLAY;
        if (state == STATE_PAUSED) return resume();
        if (state != STATE_PLAYING) start(index);
        return QQMusicApp.OK;
    }

    synchronized int stop() {
        if (index >= 0 && state != STATE_STOPPED) {
            main.removeCallbacks(completion);
            state = STATE_STOPPED;
            positionMs = 0;
            announceState();
        }
        return QQMusicApp.OK;
    }

    synchronized int skip(int step) {
        if (queue.isEmpty()) return QQMusicApp.ERROR_NOTHING_TO_PLAY;
        start(neighbour(step));
        return QQMusicApp.OK;
    }

    /** Moves the position by deltaMs (negative goes back), kept inside the song. */
    synchronized int seekBy(long deltaMs) {
        if (index < 0 || state == STATE_STOPPED) return QQMusicApp.ERROR_NOTHING_TO_PLAY;
        positionMs = Math.max(0, Math.min(durationMs(), position() + deltaMs));
        if (state == STATE_PLAYING) {
            playingSince = SystemClock.uptimeMillis();
            schedule();
        }
        return QQMusicApp.OK;
    }

    synchronized int setMode(int newMode) {
        if (newMode != MODE_LIST_LOOP && newMode != MODE_SINGLE_LOOP && newMode != MODE_SHUFFLE) return QQMusicApp.ERROR_BAD_PARAMETER;
        mode = newMode;
        return QQMusicApp.OK;
    }

    // ------------------------------------------------------------------ state

    public synchronized int getMode() { return mode; }

    public synchronized int getState() { return state; }

    /** The current song's mid, or null. */
    public synchronized String getCurrentMid() { return index >= 0 ? queue.get(index) : null; }

    public synchronized List<String> getQueue() { return new ArrayList<>(queue); }

    public synchronized long getPositionMs() { return index < 0 ? 0 : position(); }

    public synchronized long getDurationMs() { return index < 0 ? 0 : durationMs(); }

    // ------------------------------------------------------------------ internals

    private void start(int newIndex) {
        main.removeCallbacks(completion);
        index = newIndex;
        positionMs = 0;
        state = STATE_PLAYING;
        playingSince = SystemClock.uptimeMillis();
        schedule();
        Bundle extra = new Bundle();
        extra.putString("data", new Gson().toJson(library.toSong(library.song(queue.get(index)))));
        announce(EVENT_SONG_CHANGED, extra);
        announceState();
    }

    private void schedule() {
        main.removeCallbacks(completion);
        main.postDelayed(completion, Math.max(1, durationMs() - position()));
    }

    private int neighbour(int step) {
        int size = queue.size();
        if (mode == MODE_SHUFFLE && size > 1) {
            int pick = random.nextInt(size - 1);
            return pick >= index ? pick + 1 : pick;
        }
        return ((index + step) % size + size) % size;
    }

    private long position() {
        if (state != STATE_PLAYING) return positionMs;
        return Math.min(durationMs(), positionMs + SystemClock.uptimeMillis() - playingSince);
    }

    private long durationMs() {
        return library.song(queue.get(index)).seconds * 1000L;
    }
}
