/*
 * Plays one track at a time with ExoPlayer inside a bound service and reports what happens to
 * remote listeners. Clients call insertTrack or playAt on the binder, and those requests are
 * posted to the main thread. There, loadTrack builds a media source from an http URL or a local
 * file path, and play requests audio focus before starting. Player state callbacks and audio-focus
 * changes become numeric events in Message bundles sent to the registered listeners, and a
 * self-reposting runnable adds a progress event every second while playing. playState records
 * playing, manual pause, focus pause or idle, and several callbacks branch on it.
 */
package com.draroren.ag35.remotekey.multimedia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.draroren.ag35.remotekey.multimedia.MusicPlayer;
import com.draroren.ag35.remotekey.multimedia.MusicPlayerListener;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.util.TimeUtils;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;

import java.io.File;
import java.util.List;

public class ExoplalyerService extends Service implements AudioManager.OnAudioFocusChangeListener, Player.Listener {

    /**
     * Listeners whose process dies are dropped by RemoteCallbackList, and every walk over it must
     * sit between beginBroadcast and finishBroadcast, as in broadcastMessage.
     */
    private RemoteCallbackList<MusicPlayerListener> callbacks = new RemoteCallbackList<>();
    /**
     * Carries binder requests and the delayed focus resumes onto the main looper, the thread the
     * service built the player on in onCreate.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    AudioManager audioManager;
    SimpleExoPlayer player;
    DataSource.Factory dataSourceFactory;
    /**
     * Set by insertTrack; play reloads it when the player is idle, and most broadcasts put it in
     * their bundle.
     */
    CommTrackBean currentTrack;
    /**
     * Track length in milliseconds, read once a progressive track is ready. It is -1 for non-progressive sources, and
     * playAt only seeks when this is above 1000.
     */
    Long duration = -1L;
    /**
     * Created on first use in startProgressUpdates and reused by every later progress loop.
     */
    private Handler progressHandler;
    /**
     * Kept so onPlayerStateChanged can tell a progressive source (type other) from DASH,
     * SmoothStreaming or HLS.
     */
    Uri currentUri;
    /**
     * playState is only ever assigned from these four fields, so the == comparisons in
     * onPlayerStateChanged match the same instances.
     */
    final String actionInit = "PLAY_CONTROL_ACTION_INIT";
    final String actionPauseManual = "PLAY_CONTROL_ACTION_PAUSE_MANUAL";
    final String actionPauseFocus = "PLAY_CONTROL_ACTION_PAUSE_FOCUS";
    final String actionPlay = "PLAY_CONTROL_ACTION_PLAY";
    /**
     * loadTrack and stop reset it to actionInit, play sets actionPlay, pause sets
     * actionPauseManual, and a transient focus loss sets actionPauseFocus unless the user already
     * paused.
     */
    String playState = actionInit;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        player = new SimpleExoPlayer.Builder(this).build();
        // The service is its own player listener, so onPlayerError and onPlayerStateChanged get
        // the player's events.
        player.addListener(this);

        Context context = this;
        String userAgent = Util.getUserAgent(context, context.getPackageName());
        // Every source built in createMediaSource2 reads through this factory and its
        // package-based user agent.
        dataSourceFactory = new DefaultDataSourceFactory(context, userAgent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Gives up audio focus and clears the media before release frees the player.
        stop();
        player.release();
    }

    /**
     * insertTrack and playAt hand their work to runOnMain, so the player is only touched on the
     * main thread even when binder calls arrive on other threads.
     */
    Binder binder = new MusicPlayer.MusicPlayerStub() {

        @Override
        public void play(CommTrackBean track) throws RemoteException {

        }

        @Override
        public void fillTrackList(List<CommTrackBean> tracks) throws RemoteException {

        }

        @Override
        public void loadTracks(List<CommTrackBean> tracks, String pkgName, String slotId) throws RemoteException {

        }

        @Override
        public CommTrackBean getCurrentTrack() throws RemoteException {
            return null;
        }

        @Override
        public void stop() throws RemoteException {
        }

        @Override
        public void insertTrack(CommTrackBean track, String pkgName, String slotId) throws RemoteException {
            // The track becomes currentTrack before loading so a later play() on an idle player
            // can reload it; an unsupported path makes loadTrack throw, and runOnMain logs it.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    currentTrack = track;
                    loadTrack(track, true);
                }
            });
        }

        @Override
        public List<CommTrackBean> getTrackList() throws RemoteException {
            return null;
        }

        @Override
        public void registerListener(MusicPlayerListener listener) throws RemoteException {
            // Null listeners are skipped so the list never holds them.
            if (listener != null) {
                callbacks.register(listener);
            }
        }

        @Override
        public void unregisterListener(MusicPlayerListener listener) throws RemoteException {
            if (listener != null) {
                callbacks.unregister(listener);
            }
        }

        @Override
        public void playAt(int flag, String extf) throws RemoteException {
            runOnMain(new Runnable() {
                @Override
                public void run() {
            // 255 does nothing, 259 pauses, 260 stops and clears, 270 seeks to a fraction of the
            // track and 280 resumes the current track.
            switch (flag) {
                case 255:
                    break;
                case 259:
                    pause();
                    break;
                case 260:
                    ExoplalyerService.this.stop();
                    break;

                case 270:
                    // Needs a known length above one second, so streamed sources (duration -1)
                    // can't seek. extf is a fraction: with duration 200000 and extf "0.25" the
                    // target is 50000 ms; a non-numeric extf throws NumberFormatException, which
                    // runOnMain logs.
                    if (duration>1000) {
                        Long gotoPosition = (long) (duration * Float.parseFloat(extf));
                        seekTo(gotoPosition);
                    }
                    break;

                case 280:
                    // With no track, play() on an idle player would have nothing to reload.
                    if (currentTrack != null) {
                        ExoplalyerService.this.play();
                    }
                    break;
            }
                }
            });
        }
    };

    /**
     * Posts the task to the main looper and logs any RuntimeException from it, so a bad request
     * ends there instead of crashing the process.
     */
    private void runOnMain(final Runnable task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.e("EXO播放器", "request failed", e);
                }
            }
        });
    }


    /**
     * Each listener gets a fresh Message copying message.what and its data Bundle, while the event
     * code is passed on separately as what.
     */
    private void broadcastMessage(int what, Message message) {
        try {
            int N = callbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                MusicPlayerListener broadcastItem = callbacks.getBroadcastItem(i);
                if (broadcastItem != null) {
                    Message msg = Message.obtain();
                    msg.what = message.what;
                    msg.setData(message.getData());
                    try {
                        // A RemoteException from one listener is printed and the loop goes on to
                        // the rest.
                        broadcastItem.onPlayerEvent(what, msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            try {
                // Runs even when a listener call throws, so the list is unlocked for the next
                // beginBroadcast; an IllegalArgumentException here is only logged.
                callbacks.finishBroadcast();
            } catch (IllegalArgumentException e) {
                Logger2.debug("赵sendMessage error", e + "");
            }
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // A BehindLiveWindowException means a live stream fell behind its window; the error leaves
        // the player idle, so play() prepares the track again. Any other error goes out as event
        // 276 with the message under errorCode.
        if (error instanceof ExoPlaybackException
                && ((ExoPlaybackException) error).getCause() instanceof BehindLiveWindowException) {
            play();
        } else {
            Logger2.debug("EXO播放器", "思必驰" + error.getMessage());
            Message msg = new Message();
            msg.what = 276;
            Bundle bundle = new Bundle();
            bundle.putString("errorCode", error.getMessage());
            msg.setData(bundle);
            broadcastMessage(276, msg);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // A progressive track's length is read once it is ready and stored on the track in whole
        // seconds, e.g. 215340 ms becomes 215.
        if (playbackState == Player.STATE_READY && Util.inferContentType(currentUri) == C.TYPE_OTHER) {
            duration = player.getDuration();
            currentTrack.setDuration((int) (duration / 1000));
        }
        // With playWhenReady false, a manual pause and the idle state each broadcast the current
        // track; a focus pause adds nothing here because onAudioFocusChange already sent 259.
        if (!playWhenReady) {
            Log.d("赵", playWhenReady + "::" + playbackState + "-----" + playState);
            if (playState == actionPauseManual) {
                Logger2.debug("赵2", "onPlayPause");
                Message msg = new Message();
                msg.what = 259;
                Bundle bundle = new Bundle();
                bundle.putParcelable("currentCommTrackBean", currentTrack);
                msg.setData(bundle);
                broadcastMessage(259, msg);
                return;
            } else if (playState == actionInit) {
                Logger2.debug("赵2", "onPlayStop");
                Message msg = new Message();
                msg.what = 260;
                Bundle bundle = new Bundle();
                bundle.putParcelable("currentCommTrackBean", currentTrack);
                msg.setData(bundle);
                broadcastMessage(259, msg);
                return;
            }
        } else {
            Log.d("赵", playWhenReady + "::" + playbackState + "-----" + playState);
            // playWhenReady can turn true while a manual pause holds, for example through a focus
            // gain, so playback is paused again and nothing is reported.
            if (playState == actionPauseManual) {
                pause();
                return;
            }
            Message msg;
            Bundle bundle;
            msg = new Message();
            bundle = new Bundle();
            switch (playbackState) {
                // One Message carries both events: 274 is sent first, then what and the bundle
                // change for 280, which is safe because broadcastMessage copies it.
                case Player.STATE_READY:
                    msg.what = 274;
                    broadcastMessage(274, msg);
                    msg.what = 280;
                    bundle.putParcelable("currentCommTrackBean", currentTrack);
                    msg.setData(bundle);
                    broadcastMessage(280, msg);

                    break;
                case Player.STATE_BUFFERING:
                    msg.what = 273;
                    broadcastMessage(273, msg);
                    break;
                case Player.STATE_ENDED:
                    // Track end sends 271 with the finished track.
                    msg.what = 271;
                    bundle.putParcelable("currentCommTrackBean", currentTrack);
                    Logger2.debug("赵2", "onSoundPlayComplete" + currentTrack.getId());
                    msg.setData(bundle);
                    broadcastMessage(271, msg);
                    break;
            }

            // The progress loop runs only while playWhenReady stays true, so it ends by itself
            // after a pause, a stop or the end of the track.
            if (playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED) {
                startProgressUpdates();
            }
        }
    }

    /**
     * Picks the source factory from the URI's inferred content type, e.g. a path ending in .m3u8
     * gives HLS and an mp3 file gives progressive; loadTrack passes a null extension, so only the
     * URI decides, and any other type throws.
     */
    private MediaSource createMediaSource2(Uri uri, String extension) {
        @C.ContentType int type = Util.inferContentType(uri, extension);
        switch (type) {
            case C.TYPE_DASH:
                DashMediaSource.Factory fdash =
                        new DashMediaSource.Factory(dataSourceFactory);
                return fdash.createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_SS:
                SsMediaSource.Factory fss =
                        new SsMediaSource.Factory(dataSourceFactory);
                return fss.createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_HLS:
                HlsMediaSource.Factory fhls = new HlsMediaSource.Factory(dataSourceFactory);
                return fhls.createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                ProgressiveMediaSource.Factory fother =
                        new ProgressiveMediaSource.Factory(dataSourceFactory);
                return fother.createMediaSource(MediaItem.fromUri(uri));


            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * An idle player holds no media (first use, after stop, after an error), so the current track
     * is prepared again. loadTrack calls back into play() only after prepare has moved the player
     * out of idle, so the two don't loop.
     */
    public void play() {
        requestAudioFocus();
        playState = actionPlay;
        player.setVolume(1f);
        int osCode = player.getPlaybackState();
        if (osCode == Player.STATE_IDLE) {
            loadTrack(currentTrack, true);
        } else {
            player.setPlayWhenReady(true);
        }

    }

    /**
     * actionPauseManual makes onPlayerStateChanged report the pause and pause again if a focus
     * gain turns playback on.
     */
    private void pause() {
        abandonAudioFocus();
        playState = actionPauseManual;
        player.setPlayWhenReady(false);
        Log.d("赵暂停", player.getPlayWhenReady() + "----" + playState);
    }

    /**
     * stop() and clearMediaItems() drop the media source, so the next play() sees STATE_IDLE and reloads
     * currentTrack.
     */
    private void stop() {
        abandonAudioFocus();
        playState = actionInit;
        player.stop();
        player.clearMediaItems();
        player.setPlayWhenReady(false);

    }

    /**
     * While paused the progress loop is not running, so one event with isplaying false is sent at
     * once; while playing, the loop reports the new position on its next tick.
     */
    private void seekTo(long time) {
        player.seekTo(time);
        if (!player.getPlayWhenReady()) {
            Message msg = new Message();
            msg.what = 270;
            Bundle bundle = new Bundle();
            long dur = player.getDuration();
            long cur = player.getCurrentPosition();

            // Lengths of one second or less, including an unknown length, get an unknown rest time
            // and progress 0. Otherwise progress uses float division: 30000 ms of 120000 ms gives
            // 25.
            if (player.getDuration() > 1000) {
                bundle.putString("CurrentPlayTime", TimeUtils.formatDuration(cur));
                bundle.putString("RestTime", TimeUtils.formatDuration(dur - cur));
                bundle.putInt("Progress", (int) ((float) (cur * 100) / dur));
            } else {
                bundle.putString("CurrentPlayTime", TimeUtils.formatDuration(cur));
                bundle.putString("RestTime", "未知");
                bundle.putInt("Progress", 0);
            }
            bundle.putString("title", currentTrack.getTrackTitle());
            bundle.putString("coverUrl", currentTrack.getTrackCoverUrlSmall());
            bundle.putString("trackId", currentTrack.getId());
            bundle.putInt("duration", (int) dur / 1000);
            bundle.putBoolean("isplaying", false);
            msg.setData(bundle);
            broadcastMessage(270, msg);

        }
    }


    /**
     * Only URLs starting with http and absolute paths to existing files are accepted; anything
     * else throws IllegalArgumentException, and a null URL throws NullPointerException.
     */
    public void loadTrack(CommTrackBean track, Boolean withPlay) {
        String url = track.getTackWebUrl();
        Uri uri = null;
        if (url.startsWith("http")) {
            uri = Uri.parse(url);
        } else if (url.startsWith("/")) {
            File file = new File(url);
            if (file.isFile() && file.exists()) {
                uri = Uri.fromFile(file);
            }
        }

        if (uri == null) {
            throw new IllegalArgumentException("not support");
        }

        player.setVolume(1f);
        currentUri = uri;
        MediaSource mediaSource = createMediaSource2(uri, null);
        player.prepare(mediaSource);


        // Progressive tracks take their length here and again at STATE_READY; other types get -1,
        // which turns off seeking in playAt.
        if (Util.inferContentType(currentUri) == C.TYPE_OTHER) {
            duration = player.getDuration();
            track.setDuration((int) (duration / 1000));
        } else {
            duration = -1L;
            track.setDuration(-1);
        }

        // With withPlay false the state stays actionInit, so a false playWhenReady is reported as
        // the idle case rather than a manual pause.
        playState = actionInit;
        if (withPlay) {
            play();
        } else {
            player.setPlayWhenReady(false);
        }

    }


    private void startProgressUpdates() {
        // Handler() binds to the calling thread's looper, the main thread here. Pending ticks are
        // removed first, so READY then ENDED, or READY twice, never runs two loops.
        if (progressHandler == null) {
            progressHandler = new Handler();
        }
        progressHandler.removeCallbacksAndMessages(null);
        progressHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posts itself again every 1000 ms only while playWhenReady is true and the track
                // has not ended.
                if (player != null && player.getPlayWhenReady()) {
                    Message msg = new Message();
                    msg.what = 270;
                    Bundle bundle = new Bundle();
                    long dur = player.getDuration();
                    long cur = player.getCurrentPosition();
                    if (player.getDuration() > 1000) {
                        bundle.putString("CurrentPlayTime", TimeUtils.formatDuration(cur));
                        bundle.putString("RestTime", TimeUtils.formatDuration(dur - cur));
                        bundle.putInt("Progress", (int) ((float) (cur * 100) / dur));
                    } else {
                        bundle.putString("CurrentPlayTime", TimeUtils.formatDuration(cur));
                        bundle.putString("RestTime", "未知la");
                        bundle.putInt("Progress", 0);
                    }
                    bundle.putString("title", currentTrack.getTrackTitle());
                    bundle.putString("coverUrl", currentTrack.getTrackCoverUrlSmall());
                    bundle.putString("trackId", currentTrack.getId());
                    bundle.putInt("duration", (int) dur / 1000);
                    bundle.putBoolean("isplaying", true);
                    msg.setData(bundle);
                    broadcastMessage(270, msg);
                    // After the track ends one last event is still sent but not rescheduled.
                    if (player.getPlaybackState() != Player.STATE_ENDED) {
                        progressHandler.postDelayed(this, 1000);
                    }
                }
            }
        });
    }

    private void requestAudioFocus() {

        // The result is only logged; play() goes on whether or not focus was granted.
        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        Log.d("EXO播放器", "requestAudioFocus->" + result);
    }

    private void abandonAudioFocus() {
        // After abandoning, no focus callbacks arrive, so a later gain can't resume a paused or
        // stopped player.
        int result = audioManager.abandonAudioFocus(this);
        Log.d("EXO播放器", "abandonAudioFocusRequest->" + result);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Permanent loss stops and clears the player; transient loss pauses and sends 259, keeping
        // actionPauseManual if the user had paused; ducking lowers the volume to 0.3.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.d("赵", "AUDIOFOCUS_LOSS----" + playState);
                stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Message msg = new Message();
                msg.what = 259;
                Bundle bundle = new Bundle();
                bundle.putParcelable("currentCommTrackBean", currentTrack);
                msg.setData(bundle);
                broadcastMessage(259, msg);
                if (!playState.equals(actionPauseManual)) {
                    playState = actionPauseFocus;
                }
                player.setPlayWhenReady(false);
                Log.d("赵", "AUDIOFOCUS_LOSS_TRANSIENT----" + playState);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                player.setVolume(0.3f);
                Log.d("赵", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK----" + playState);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.d("赵", "AUDIOFOCUS_GAIN");
                player.setVolume(1f);
                Log.d("赵", "AUDIOFOCUS_GAIN----" + playState);

                // Resume after a focus pause waits 500 ms and only happens if playState is still
                // actionPlay then, so a pause or stop in that time wins.
                if (playState.equals(actionPauseFocus)) {
                    playState = actionPlay;
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (playState.equals(actionPlay)) {
                                player.setPlayWhenReady(true);
                            }
                        }
                    }, 500);
                } else {
                    // In any other state playback is turned on directly; after a manual pause,
                    // onPlayerStateChanged pauses it again.
                    player.setPlayWhenReady(true);
                }
                Log.d("赵", "AUDIOFOCUS_GAIN----" + playState);
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                player.setVolume(0.3f);
                Log.d("赵", "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK----" + playState);
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                Log.d("赵", "AUDIOFOCUS_GAIN_TRANSIENT----" + playState);
                player.setVolume(1f);

                // Same delayed resume as for a full gain.
                if (playState.equals(actionPauseFocus)) {
                    playState = actionPlay;
                    Log.d("赵", "AUDIOFOCUS_GAIN_TRANSIENT----" + playState);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (playState.equals(actionPlay)) {
                                playState = actionPlay;
                                player.setPlayWhenReady(true);
                            }
                        }
                    }, 500);
                } else {
                    player.setPlayWhenReady(true);
                    Log.d("赵", "AUDIOFOCUS_GAIN_TRANSIENT----" + playState);
                }

                break;
        }
    }
}
