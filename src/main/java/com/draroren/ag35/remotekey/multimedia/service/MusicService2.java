/*
 * Runs a bound Android service that plays single tracks through the XmPlayerManager SDK player and
 * reports player state to remote listeners. Clients call the binder, mostly playAt with a numeric
 * command code or insertTrack with a track. insertTrack goes to playTrack, which either hands the
 * track to the player at once or sends it to a background HandlerThread; that thread resolves one
 * 301 redirect and then posts playback back to the main thread. Player and ad callbacks build
 * Messages tagged with numeric event codes and fan them out through broadcastMessage to every
 * registered MusicPlayerListener. currentTrack and previousTrack are shared by the binder, the
 * player callbacks and the redirect worker, and onCreate must have run initPlayer and built both
 * handlers before any of them is used.
 */
package com.draroren.ag35.remotekey.multimedia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.draroren.ag35.remotekey.multimedia.MusicPlayer;
import com.draroren.ag35.remotekey.multimedia.MusicPlayerListener;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter;
import com.draroren.ag35.remotekey.mine.util.SpUtils;
import com.draroren.ag35.remotekey.multimedia.util.TimeUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MusicService2 extends Service {

    /**
     * Listeners are keyed by their binder, and RemoteCallbackList drops an entry when its client
     * process dies, so broadcastMessage does not have to prune dead clients itself.
     */
    private RemoteCallbackList<MusicPlayerListener> callbacks = new RemoteCallbackList<>();
    /**
     * Set by initPlayer inside onCreate. Android runs onCreate before onBind, so the binder
     * methods and the SDK callbacks below always see it set and use it without a null check.
     */
    XmPlayerManager player;
    // 当前音频
    CommTrackBean currentTrack;

    //上一次播放的音频
    CommTrackBean previousTrack;

    //后台处理链接重定向的线程
    HandlerThread downloadThread;

    //主线程handler
    Handler mainHandler;
    /**
     * Runs on downloadThread's looper and dispatches to UrlRedirectHandler. playTrack sends it
     * message 0 with the track as obj.
     */
    Handler workerHandler;

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    /**
     * Binder returned by onBind. For calls from another process these methods run on a binder
     * thread, not the main thread, yet they drive the same XmPlayerManager instance.
     */
    Binder binder = new MusicPlayer.MusicPlayerStub() {

        @Override
        public void play(CommTrackBean track) throws RemoteException {

        }

        @Override
        public void registerListener(MusicPlayerListener listener) throws RemoteException {
            // A null listener is ignored. Because entries are keyed by the listener's binder,
            // registering the same listener twice still yields one copy of each event.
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
        public List<CommTrackBean> getTrackList() throws RemoteException {
            return null;
        }

        @Override
        public CommTrackBean getCurrentTrack() throws RemoteException {
            return null;
        }

        @Override
        public void loadTracks(List<CommTrackBean> list, String lastTrackId, String type) throws RemoteException {

        }

        @Override
        public void fillTrackList(List<CommTrackBean> list) throws RemoteException {

        }

        @Override
        public void insertTrack(CommTrackBean track, String lastTrackId, String type) throws RemoteException {
            // Only the track is used; lastTrackId and type are not passed on. playTrack may start
            // playback at once or defer it to the redirect worker.
            MusicService2.this.playTrack(track);
        }

        @Override
        public void playAt(int position, String playUrl) throws RemoteException {
            // Preference value read on every call, defaulting to "0" when the key has never been
            // stored.
            String val = SpUtils.getValue(MusicService2.this, "carPhoneConnected", "0").toString();
            // position is a command code, not a list index: 260 stops, 270 seeks, 259 pauses and
            // 280 plays, the same codes the bridge sends. Any other code makes no player call.
            switch (position) {
                case 260:
                    player.stop();
                    break;
                case 270:
                    // playUrl carries the seek value as text. For example, "50" becomes
                    // seekToByPercent(50.0f), while a string that is not a number makes
                    // Float.parseFloat throw NumberFormatException.
                    player.seekToByPercent(Float.parseFloat(playUrl));
                    break;
                case 259:
                    player.pause();
                    break;
                case 280:
                    player.play();
                    break;
                case 258:
                    if (val.equals("1")) {
                        break;
                    }
                case 255:

                default:
                    if (val.equals("1")) {
                        break;
                    }
            }
        }

        @Override
        public void stop() throws RemoteException {

        }
    };

    // 监听喜马拉雅广告回调
    private IXmAdsStatusListener adsListener = new IXmAdsStatusListener() {

        @Override
        public void onStartPlayAds(Advertis advertis, int position) {
            Log.d("Dev5", "XiMaPlayManager.ifStop:" + MusicPlayManager.stopped);
            // When MusicPlayManager records a stop, any ad that begins is stopped right away, so
            // an ad cannot bring back playback the user stopped.
            if (MusicPlayManager.stopped) {
                player.stop();
            }
        }

        @Override
        public void onStartGetAdsInfo() {

        }

        @Override
        public void onGetAdsInfo(AdvertisList advertisList) {

        }

        @Override
        public void onError(int i, int i1) {

        }

        @Override
        public void onAdsStartBuffering() {

        }

        @Override
        public void onAdsStopBuffering() {

        }

        @Override
        public void onCompletePlayAds() {

        }
    };

    //监听喜马拉雅播放回调
    private IXmPlayerStatusListener playerListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            // No start event goes out while there is no track or its id is "-1". The other status
            // callbacks below broadcast even in that state.
            if (currentTrack == null || currentTrack.getId().equals("-1")) {
            } else {
                Message msg = new Message();
                msg.what = 280;
                Bundle bundle = new Bundle();
                // "currentCommTrackBean" is the key that the bridge's StatusMessageHandler reads
                // back with getParcelable.
                bundle.putParcelable("currentCommTrackBean", currentTrack);

                msg.setData(bundle);
                broadcastMessage(280, msg);
            }
        }

        @Override
        public void onPlayPause() {
            Logger2.debug("Dev2", "onPlayPause");
            Message msg = new Message();
            msg.what = 259;
            Bundle bundle = new Bundle();
            bundle.putParcelable("currentCommTrackBean", currentTrack);
            msg.setData(bundle);
            broadcastMessage(259, msg);
        }

        @Override
        public void onPlayStop() {
            Logger2.debug("Dev2", "onPlayStop");
            Message msg = new Message();
            msg.what = 260;
            Bundle bundle = new Bundle();
            bundle.putParcelable("currentCommTrackBean", currentTrack);
            msg.setData(bundle);
            broadcastMessage(260, msg);
        }

        @Override
        public void onSoundPlayComplete() {
            Logger2.debug("Dev2", "onSoundPlayComplete");
            Message msg = new Message();
            msg.what = 271;
            Bundle bundle = new Bundle();
            bundle.putParcelable("currentCommTrackBean", currentTrack);
            Logger2.debug("Dev2", "onSoundPlayComplete" + currentTrack.getId());
            msg.setData(bundle);
            broadcastMessage(271, msg);
        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
            Logger2.debug("Dev2", "onSoundSwitch" + currentTrack.getId());
            if (currentTrack.getId().equals("-1")) {

            } else {
            }
        }

        @Override
        public void onBufferingStart() {
            // Buffering start (273) and stop (274) carry only their code, with no bundle.
            Message msg = new Message();
            msg.what = 273;
            broadcastMessage(273, msg);
        }

        @Override
        public void onBufferingStop() {
            Message msg = new Message();
            msg.what = 274;
            broadcastMessage(274, msg);
        }

        @Override
        public void onBufferProgress(int progress) {
            Message msg = new Message();
            msg.what = 272;
            Bundle bundle = new Bundle();
            bundle.putInt("BufferProgress", progress);
            msg.setData(bundle);
            broadcastMessage(272, msg);
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            Message msg = new Message();
            msg.what = 270;
            Bundle bundle = new Bundle();
            bundle.putString("CurrentPlayTime", TimeUtils.formatDuration(currPos));
            bundle.putString("RestTime", TimeUtils.formatDuration(duration - currPos));
            // The percentage is computed in float and truncated by the int cast. For example,
            // currPos 30000 of duration 120000 gives 3000000 / 120000 = 25. A zero duration
            // reports 0 rather than dividing by zero.
            if (duration != 0) {
                bundle.putInt("Progress", (int) ((float) (currPos * 100) / duration));
            } else {
                bundle.putInt("Progress", 0);
            }

            // Title, cover and id come from currentTrack rather than from the SDK, so each tick
            // reports whatever track the service last set.
            bundle.putString("title", currentTrack.getTrackTitle());
            bundle.putString("coverUrl", currentTrack.getTrackCoverUrlSmall());
            bundle.putString("trackId", currentTrack.getId());
            bundle.putInt("duration", duration);
            // isplaying reflects the player at the moment of this tick, so a receiver can update
            // its play state from every progress event.
            if (player.isPlaying()) {
                bundle.putBoolean("isplaying", true);
            } else {
                bundle.putBoolean("isplaying", false);
            }

            msg.setData(bundle);
            broadcastMessage(270, msg);
        }

        @Override
        public boolean onError(XmPlayerException e) {
            Logger2.debug("Dev2播放", e.getMessage());
            Message msg = new Message();
            msg.what = 276;
            Bundle bundle = new Bundle();
            // With a track known, errorCode is "message|id|title", which lets receivers tell which
            // track failed. Otherwise only the message is sent.
            if (currentTrack != null) {
                bundle.putString("errorCode", e.getMessage() + "|" + currentTrack.getId() + "|" + currentTrack.getTrackTitle());
            } else {
                bundle.putString("errorCode", e.getMessage());
            }
            msg.setData(bundle);
            broadcastMessage(276, msg);

            // Only on this exact error text does currentTrack roll back to previousTrack. Later
            // events then describe the earlier track, and the next playTrack call keeps it as
            // previousTrack. Any other error leaves currentTrack unchanged.
            if (e.getMessage().equals("Player Status Exception, what = 8, extra = -1004")) {
                currentTrack = previousTrack;
            }
            return false;
        }
    };

    //分发服务回调
    private void broadcastMessage(int flag, Message msg) {
        // beginBroadcast and finishBroadcast must be paired. The finally block ends the broadcast
        // even if a runtime exception escapes the loop.
        try {
            // 开始遍历
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; ++i) {
                MusicPlayerListener listener = callbacks.getBroadcastItem(i);
                if (listener != null) {
                    // Each listener gets its own pooled Message with the same what and data
                    // Bundle, instead of every listener sharing msg.
                    Message message = Message.obtain();
                    message.what = msg.what;
                    message.setData(msg.getData());
                    try {
                        // A RemoteException from one listener is logged and the loop goes on, so
                        // one failing client does not stop delivery to the rest.
                        listener.onPlayerEvent(flag, message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            // 结束遍历
            try {
                // finishBroadcast throws IllegalArgumentException when no broadcast is in
                // progress. Here it is logged rather than thrown to the player callback.
                callbacks.finishBroadcast();
            } catch (IllegalArgumentException e) {
                Logger2.debug("DevsendMessage error", e + "");
            }
        }
    }

    //播放音频
    public void playTrack(CommTrackBean track) {
        // previousTrack keeps the last non-null track; onError restores it for one specific player
        // error.
        if (currentTrack != null) {
            previousTrack = currentTrack;
        }
        currentTrack = track;
        // A direct URL is recognised by suffix alone, case-sensitively. One ending in "mp3", "m4a"
        // or "m3u8" plays at once. One ending in "MP3", or with a query string after the
        // extension, goes to the redirect worker. A null URL also takes the worker path.
        if (currentTrack.getTackWebUrl() != null && (currentTrack.getTackWebUrl().endsWith("m4a") || currentTrack.getTackWebUrl().endsWith("mp3") || currentTrack.getTackWebUrl().endsWith("m3u8"))) {
            List<Track> list = new ArrayList<>();
            list.add(MediaConverter.toTrack(currentTrack));
            // The player gets a one-element list and starts at index 0.
            player.playList(list, 0);
        } else {
            // The track travels with the message, so the worker resolves exactly the track of
            // this call.
            workerHandler.obtainMessage(0, currentTrack).sendToTarget();
        }
    }

    @Override
    public void onCreate() {
        // initPlayer runs first so player is set before any callback can fire. The handlers
        // follow; playTrack's worker path needs workerHandler to exist.
        initPlayer();

        downloadThread = new HandlerThread("downloadImage");
        downloadThread.start();
        // Created on the thread running onCreate, which for a Service is the main thread.
        // UrlRedirectHandler posts playback through it so the player is driven from that thread.
        mainHandler = new Handler();
        // Bound to downloadThread's looper, so redirect lookups run off the main thread, one at a
        // time in arrival order.
        workerHandler = new Handler(downloadThread.getLooper(), new UrlRedirectHandler());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != player) {
            // The status listener is removed before the SDK singletons are released, so its
            // callbacks stop reaching this service.
            player.removePlayerStatusListener(playerListener);
        }
        XmPlayerManager.release();
        CommonRequest.release();

        // quit discards any redirect requests still queued, so those tracks never start.
        downloadThread.quit();
    }

    public void initPlayer() {
        //获取喜马拉雅播放器实例
        player = XmPlayerManager.getInstance(this);
        // Obtains and initialises the SDK player singleton, then attaches the status and ad
        // listeners. Play mode and breakpoint resume are set only once the player reports it is
        // connected.
        player.init();
        //添加喜马拉雅播放器回调
        player.addPlayerStatusListener(playerListener);
        //添加广告回调监听
        player.addAdsStatusListener(adsListener);
        //监听播放器连接完成
        player.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {

            @Override
            public void onConnected() {
                // The connect listener removes itself first, so these settings are applied on the
                // first connection only.
                player.removeOnConnectedListerner(this);
                player.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);   //设置播放模式为列表播放
                player.setBreakpointResume(false);   //设置播放器断点不续播
                Logger.log("MusicPlayerActivity 初始化完成");
            }
        });

        //配置喜马拉雅业务处理
        XmPlayerManager.getInstance(this).setCommonBusinessHandle(com.ximalaya.ting.android.sdkdownloader.XmDownloadManager.getInstance());
    }

    /**
     * Resolves a single redirect for the track carried by the message, then always starts
     * playback on the main thread.
     */
    class UrlRedirectHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Each queued message carries its own track, so several pending requests cannot
            // overwrite one another's URL.
            final CommTrackBean track = (CommTrackBean) msg.obj;
            HttpURLConnection conn = null;
            try {

                URL oURL = new URL(track.getTackWebUrl());

                conn = (HttpURLConnection) oURL.openConnection();
                //手动处理重定向
                conn.setInstanceFollowRedirects(false);
                // getResponseCode sends the request. With redirects off, a redirecting server's
                // own status comes back here instead of the target's.
                int code = conn.getResponseCode();
                String url = track.getTackWebUrl();
                Log.d("Dev302", "code" + code);
                // Only 301 is followed. Its Location header replaces the track's URL in place, and
                // the Track built in the finally block picks that up. A 302, 307 or any other code
                // keeps the original URL.
                if ((301 == code)) {
                    //得到重定向后的真实路径
                    url = conn.getHeaderField("Location");
                    Log.d("Dev302", url);
                    track.setTackWebUrl(url);
                } else if ((200 == code)) {
                    Log.d("Dev200", url);
                }
                if (url != null) {
                    if (!url.equals("")) {
                    }
                }

            } catch (MalformedURLException e) {
                // Failures are only logged. The finally block still starts playback with whatever
                // URL the track holds by then.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection is released whatever the outcome, before playback is queued.
                if (conn != null) {
                    conn.disconnect();
                }
                // Posting from finally means every message leads to exactly one playback attempt
                // on the main thread, whether or not the request succeeded.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<Track> list = new ArrayList<>();
                        list.add(MediaConverter.toTrack(track));
                        player.playList(list, 0);
                    }
                });
            }
            // Returning false lets Handler's own handleMessage run as well, which for a plain
            // Handler does nothing.
            return false;
        }
    }
}
