// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.player.XmPlayerManager,
// the SDK's player. It keeps the play list, the index and the play mode, and plays the sound it
// is given on a clock instead of an audio decoder: a sound runs for Track.getDuration() seconds
// of SystemClock.uptimeMillis() (so Robolectric's ShadowLooper.idleFor moves it on), reports
// onPlayProgress about once a second, then onSoundPlayComplete and goes on as the play mode says.
// A sound of duration 0 or less is a live stream: it plays until paused or stopped. A sound
// without an http(s)/file/content URL or an absolute path (playUrl32, else downloadUrl) fails
// with XmPlayerException what = 8, extra = -1004. Every callback is posted to the main looper,
// in order.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmCommonBusinessHandle;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmPlayerManager {

    public interface IConnectListener {
        void onConnected();
    }

    private static final int IDLE = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3, STOPPED = 4, COMPLETED = 5, ERROR = 6;
    private static final int PROGRESS_INTERVAL_MS = 1000;

    private static XmPlayerManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final List<IXmPlayerStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<IXmAdsStatusListener> adsListeners = new CopyOnWriteArrayList<>();
    private final List<IConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private final List<Track> playList = new ArrayList<>();
    private final Map<Long, Integer> breakpoints = new HashMap<>();

    private boolean initStarted;
    private boolean connected;
    private boolean released;
    private XmPlayListControl.PlayMode playMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;
    private boolean breakpointResume = true;

    private int index = -1;
    private int state = IDLE;
    private boolean prepared;
    /** Position when the state last changed; while PLAYING the clock adds to it. */
    private int positionMs;
    private long playingSince;
    /** Bumped whenever the sound changes or stops, so a pending prepare of an older sound is dropped. */
    private int generation;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (state != PLAYING) return;
            int position = currentPosition();
            int duration = durationMs();
            if (duration > 0 && position >= duration) {
                complete();
                return;
            }
            emitProgress(position, duration);
            main.postDelayed(this, duration > 0 ? Math.max(1, Math.min(PROGRESS_INTERVAL_MS, duration - position)) : PROGRESS_INTERVAL_MS);
        }
    };

    private XmPlayerManager() {
    }

    /**
     * The context is ignored in this stub, unlike the SDK, whose manager keeps the application
     * context so that init can bind its player service.
     */
    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) instance = new XmPlayerManager();
        return instance;
    }

    /** Stops playback, drops every listener and the instance; getInstance then makes a new player. */
    public static void release() {
        final XmPlayerManager old;
        synchronized (XmPlayerManager.class) {
            old = instance;
            instance = null;
        }
        if (old != null) old.onMain(new Runnable() {
            @Override
            public void run() { old.shutdown(); }
        });
    }

    // ------------------------------------------------------------------ connection

    /** Connects to the (stand-in) player service; IConnectListener.onConnected follows on the main looper. */
    public void init() {
        if (initStarted || released) return;
        initStarted = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (released) return;
                connected = true;
                for (IConnectListener l : connectListeners) l.onConnected();
            }
        });
    }

    public void addOnConnectedListerner(final IConnectListener listener) {
        if (listener == null || connectListeners.contains(listener)) return;
        connectListeners.add(listener);
        if (connected) main.post(new Runnable() {
            @Override
            public void run() {
                if (connectListeners.contains(listener)) listener.onConnected();
            }
        });
    }

    public void removeOnConnectedListerner(IConnectListener listener) { connectListeners.remove(listener); }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) statusListeners.add(listener);
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) { statusListeners.remove(listener); }

    public void addAdsStatusListener(IXmAdsStatusListener listener) {
        if (listener != null && !adsListeners.contains(listener)) adsListeners.add(listener);
    }

    public void setCommonBusinessHandle(IXmCommonBusinessHandle handle) { }

    // ------------------------------------------------------------------ settings

    public void setPlayMode(XmPlayListControl.PlayMode mode) { if (mode != null) playMode = mode; }

    /** With breakpoint resume on (the default) a sound played again starts where it was left. */
    public void setBreakpointResume(boolean resume) {
        breakpointResume = resume;
        if (!resume) breakpoints.clear();
    }

    // ------------------------------------------------------------------ playing

    /** Replaces the play list and plays the sound at startIndex. */
    public void playList(final List<Track> list, final int startIndex) {
        final List<Track> copy = list == null ? new ArrayList<Track>() : new ArrayList<>(list);
        onMain(new Runnable() {
            @Override
            public void run() {
                if (copy.isEmpty() || startIndex < 0 || startIndex >= copy.size()) return;
                playList.clear();
                playList.addAll(copy);
                startSound(startIndex);
            }
        });
    }

    /** Resumes a paused sound; starts the current sound again after stop, completion or error. */
    public void play() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (index < 0) return;
                if (state == PAUSED) {
                    if (!prepared) {
                        state = PREPARING;
                        return;
                    }
                    state = PLAYING;
                    playingSince = SystemClock.uptimeMillis();
                    emit(Event.START);
                    main.removeCallbacks(ticker);
                    main.post(ticker);
                } else if (state == STOPPED || state == COMPLETED || state == ERROR || state == IDLE) {
                    startSound(index);
                }
            }
        });
    }

    public void pause() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (state == PLAYING) {
                    positionMs = currentPosition();
                    main.removeCallbacks(ticker);
                    state = PAUSED;
                    emit(Event.PAUSE);
                } else if (state == PREPARING) {
                    state = PAUSED;
                    emit(Event.PAUSE);
                }
            }
        });
    }

    public void stop() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (state == IDLE || state == STOPPED) return;
                rememberBreakpoint();
                generation++;
                main.removeCallbacks(ticker);
                state = STOPPED;
                prepared = false;
                positionMs = 0;
                emit(Event.STOP);
            }
        });
    }

    /** percent is a fraction of the sound, 0 to 1. Live streams cannot seek. */
    public void seekToByPercent(final float percent) {
        onMain(new Runnable() {
            @Override
            public void run() {
                int duration = durationMs();
                if (duration > 0) seekInternal((int) (Math.max(0f, Math.min(1f, percent)) * duration));
            }
        });
    }

    // ------------------------------------------------------------------ state

    public boolean isPlaying() { return state == PLAYING; }

    public PlayableModel getCurrSound() { return index >= 0 && index < playList.size() ? playList.get(index) : null; }

    // ------------------------------------------------------------------ internals

    private enum Event { START, PAUSE, STOP, COMPLETE, PREPARED, BUFFERING_START, BUFFERING_STOP }

    private void startSound(int newIndex) {
        final Track previous = (Track) getCurrSound();
        if (state == PLAYING || state == PAUSED) rememberBreakpoint();
        main.removeCallbacks(ticker);
        final int gen = ++generation;
        index = newIndex;
        final Track current = playList.get(index);
        state = PREPARING;
        prepared = false;
        positionMs = 0;
        post(new Runnable() {
            @Override
            public void run() {
                for (IXmPlayerStatusListener l : statusListeners) l.onSoundSwitch(previous, current);
                for (IXmAdsStatusListener l : adsListeners) l.onStartGetAdsInfo();
                // The advert lookup ends at once with an empty list in this stub, unlike the SDK,
                // which asks its server for adverts before the sound starts.
                AdvertisList none = new AdvertisList();
                for (IXmAdsStatusListener l : adsListeners) l.onGetAdsInfo(none);
            }
        });
        emit(Event.BUFFERING_START);
        // Preparing happens after the callers' current message, as with a real data source.
        main.post(new Runnable() {
            @Override
            public void run() { prepare(gen, current); }
        });
    }

    private void prepare(int gen, Track track) {
        if (gen != generation || released) return;
        if (!playable(urlOf(track))) {
            state = ERROR;
            prepared = false;
            emit(Event.BUFFERING_STOP);
            final XmPlayerException error = new XmPlayerException(8, -1004);
            post(new Runnable() {
                @Override
                public void run() {
                    for (IXmPlayerStatusListener l : statusListeners) l.onError(error);
                }
            });
            return;
        }
        prepared = true;
        Integer breakpoint = breakpointResume ? breakpoints.remove(track.getDataId()) : null;
        positionMs = breakpoint == null ? 0 : breakpoint;
        post(new Runnable() {
            @Override
            public void run() {
                for (IXmPlayerStatusListener l : statusListeners) l.onBufferProgress(100);
            }
        });
        emit(Event.PREPARED);
        emit(Event.BUFFERING_STOP);
        if (state == PREPARING) {
            state = PLAYING;
            playingSince = SystemClock.uptimeMillis();
            emit(Event.START);
            main.post(ticker);
        }
    }

    private void complete() {
        int duration = durationMs();
        Track finished = (Track) getCurrSound();
        if (finished != null) breakpoints.remove(finished.getDataId());
        state = COMPLETED;
        positionMs = duration;
        emitProgress(duration, duration);
        emit(Event.COMPLETE);
        int next;
        switch (playMode) {
            case PLAY_MODEL_SINGLE:
                next = -1;
                break;
            case PLAY_MODEL_SINGLE_LOOP:
                next = index;
                break;
            default:
                next = neighbour();
        }
        if (next >= 0) startSound(next);
    }

    /** The index after the current one under the play mode, or -1 at the end. */
    private int neighbour() {
        int size = playList.size();
        if (size == 0) return -1;
        if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM) {
            if (size == 1) return 0;
            int pick = random.nextInt(size - 1);
            return pick >= index ? pick + 1 : pick;
        }
        int target = index + 1;
        if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP) return (target % size + size) % size;
        return target >= 0 && target < size ? target : -1;
    }

    private void seekInternal(int target) {
        if (state != PLAYING && state != PAUSED) return;
        int duration = durationMs();
        if (duration <= 0) return;
        positionMs = Math.max(0, Math.min(duration, target));
        if (state == PLAYING) {
            playingSince = SystemClock.uptimeMillis();
            main.removeCallbacks(ticker);
            main.post(ticker);
        } else {
            emitProgress(positionMs, duration);
        }
    }

    private void rememberBreakpoint() {
        Track current = (Track) getCurrSound();
        if (!breakpointResume || current == null || durationMs() <= 0) return;
        int position = currentPosition();
        if (position > 0 && position < durationMs()) breakpoints.put(current.getDataId(), position);
    }

    private int currentPosition() {
        if (state != PLAYING) return positionMs;
        long position = positionMs + (SystemClock.uptimeMillis() - playingSince);
        int duration = durationMs();
        return (int) (duration > 0 ? Math.min(position, duration) : position);
    }

    private int durationMs() {
        Track current = (Track) getCurrSound();
        return current == null || current.getDuration() <= 0 ? 0 : current.getDuration() * 1000;
    }

    private static String urlOf(Track track) {
        if (track.getPlayUrl32() != null && !track.getPlayUrl32().isEmpty()) return track.getPlayUrl32();
        return track.getDownloadUrl();
    }

    private static boolean playable(String url) {
        if (url == null) return false;
        String u = url.trim().toLowerCase(Locale.ROOT);
        return (u.startsWith("http://") || u.startsWith("https://")) && u.length() > 8
                || u.startsWith("file:/") || u.startsWith("/") || u.startsWith("content://");
    }

    private void emitProgress(final int position, final int duration) {
        post(new Runnable() {
            @Override
            public void run() {
                for (IXmPlayerStatusListener l : statusListeners) l.onPlayProgress(position, duration);
            }
        });
    }

    private void emit(final Event event) {
        post(new Runnable() {
            @Override
            public void run() {
                for (IXmPlayerStatusListener l : statusListeners) {
                    switch (event) {
                        case START: l.onPlayStart(); break;
                        case PAUSE: l.onPlayPause(); break;
                        case STOP: l.onPlayStop(); break;
                        case COMPLETE: l.onSoundPlayComplete(); break;
                        case PREPARED: l.onSoundPrepared(); break;
                        case BUFFERING_START: l.onBufferingStart(); break;
                        case BUFFERING_STOP: l.onBufferingStop(); break;
                    }
                }
            }
        });
    }

    private void post(Runnable r) {
        if (!released) main.post(r);
    }

    /** Runs now on the main thread, or posts there from another thread. */
    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }

    private void shutdown() {
        if (state == PLAYING || state == PAUSED || state == PREPARING) {
            state = STOPPED;
            for (IXmPlayerStatusListener l : statusListeners) l.onPlayStop();
        }
        released = true;
        generation++;
        main.removeCallbacks(ticker);
        statusListeners.clear();
        adsListeners.clear();
        connectListeners.clear();
        playList.clear();
        index = -1;
    }
}
