/*
 * Keeps one process-wide client for the music player binder service. It starts and binds
 * ExoplalyerService, registers a listener once connected, and turns simple commands into playAt
 * codes (260 stop, 270 seek, 259 pause, 280 play) or insertTrack calls. Events from the service
 * arrive through the MusicPlayerListener stub and are passed to StatusMessageHandler. On that
 * handler's thread they update MusicPlayManager's static fields and event subject. Commands issued
 * before onServiceConnected sets service are dropped. destroy ends an instance, and the next
 * getInstance builds a new one.
 */
package com.draroren.ag35.remotekey.multimedia.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.draroren.ag35.remotekey.multimedia.MusicPlayer;
import com.draroren.ag35.remotekey.multimedia.MusicPlayerListener;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;

public class MusicServiceBridge {

    /**
     * Static so the static StatusMessageHandler can reach it. It is set by whichever context
     * creates an instance.
     */
    private static Context appContext;
    private static MusicServiceBridge instance;

    /**
     * Stays null until onServiceConnected, which is why every command returns early on null.
     */
    public MusicPlayer service;
    MusicPlayerListener callback;
    ServiceConnection connection;

    // 消息处理
    StatusMessageHandler handler;


    private MusicServiceBridge(Context context) {
        appContext = context;
        init();
    }

    /**
     * Once an instance exists, later calls return it and ignore their context argument.
     */
    public static MusicServiceBridge getInstance(Context context) {
        if (null == instance) {
            instance = new MusicServiceBridge(context);
        }
        return instance;
    }

    /**
     * Called once from the constructor. It builds the handler, listener stub and connection before
     * binding, because onServiceConnected uses the callback and incoming events need the handler.
     * new Handler() binds to the calling thread's looper, so events are applied on that thread; a
     * thread without a looper makes it throw.
     */
    public void init() {
        //推送播放信息
        handler = new StatusMessageHandler();

        //播放器回调
        callback = new MusicPlayerListener.MusicPlayerListenerStub() {
            @Override
            public void onPlayerEvent(int flag, Message msg) throws RemoteException {
                // The field is copied first because destroy can set handler to null from another
                // thread. An event arriving after destroy is dropped.
                StatusMessageHandler h = handler;
                if (h != null) {
                    h.sendMessage(msg);
                }
            }
        };

        // 服务连接代理
        connection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {

                Logger2.debug("Dev", "断开啦");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder w) {

                // asInterface returns a proxy for a binder in another process, or the local object
                // when the service runs in this one.
                service = MusicPlayer.MusicPlayerStub.asInterface(w);

                // 注册服务端回调
                try {
                    // The listener is registered on each connection, so events flow only after
                    // binding completes.
                    service.registerListener(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        // startService before bindService keeps the service running after unbindService, until
        // stopService in destroy.
        Intent intent = new Intent(appContext, ExoplalyerService.class);
        appContext.startService(intent);
        appContext.bindService(intent, connection, appContext.BIND_AUTO_CREATE);
    }


    public void destroy() {
        Log.d("DevSiBi", "destroy");
        // callback is cleared only after a successful unregister. With no connection, or when
        // unregister throws, it stays set.
        if (service != null) {
            try {
                service.unregisterListener(callback);
                callback = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Pending events are discarded, and nulling handler makes the stub's local check drop late
        // arrivals.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        appContext.unbindService(connection);
        Intent intent = new Intent(appContext, ExoplalyerService.class);
        appContext.stopService(intent);
        // Clearing instance makes the next getInstance build and bind a fresh bridge.
        instance = null;
    }

    public void stop() {
        // All four commands follow this shape: they do nothing until bound, and a RemoteException
        // becomes event 276 with its message in MusicPlayManager.errorMessage, the same route as
        // player errors reported by the service.
        if (service == null) {
            return;
        }
        try {
            service.playAt(260, "");
        } catch (RemoteException e) {
            MusicPlayManager.errorMessage = e.getMessage();
            MusicPlayManager.getEventSubject().onNext(276);
        }
    }

    public void seekTo(String progress) {
        if (service == null) {
            return;
        }
        try {
            service.playAt(270, progress);
        } catch (RemoteException e) {
            MusicPlayManager.errorMessage = e.getMessage();
            MusicPlayManager.getEventSubject().onNext(276);
        }
    }

    public void pause() {
        if (service == null) {
            return;
        }
        try {
            service.playAt(259, "");
        } catch (RemoteException e) {
            MusicPlayManager.errorMessage = e.getMessage();
            MusicPlayManager.getEventSubject().onNext(276);
        }
    }

    public void play() {
        if (service == null) {
            return;
        }
        try {
            service.playAt(280, "");
        } catch (RemoteException e) {
            MusicPlayManager.errorMessage = e.getMessage();
            MusicPlayManager.getEventSubject().onNext(276);
        }
    }

    // 播放指定曲目
    public void loadTrack(CommTrackBean commTrackBean) {
        Logger2.debug("Dev>>", commTrackBean.getSource() + "||拉拉");
        if (service == null) {
            return;
        }
        try {
            // The track's type is passed as the lastTrackId argument and its source as the type
            // argument.
            service.insertTrack(commTrackBean, commTrackBean.getType(), commTrackBean.getSource());
        } catch (RemoteException e) {
            MusicPlayManager.errorMessage = e.getMessage();
            MusicPlayManager.getEventSubject().onNext(276);
        }
    }

    /**
     * Static, so it holds no reference to the bridge. It runs on the looper of the thread that
     * created it in init.
     */
    public static class StatusMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /** 播放器状态改变， 暂停，播放等*/
                case 280:
                    CommTrackBean commTrackBeanSTATUS_PLAY_START = msg.getData().getParcelable("currentCommTrackBean");
                    // Only the start event replaces MusicPlayManager.currentTrack; stop and pause
                    // just emit their codes.
                    MusicPlayManager.currentTrack = commTrackBeanSTATUS_PLAY_START;
                    MusicPlayManager.getEventSubject().onNext(280);
                    break;
                case 260:
                    CommTrackBean commTrackBeanSTATUS_PLAY_STOP = msg.getData().getParcelable("currentCommTrackBean");
                    MusicPlayManager.getEventSubject().onNext(260);
                    break;
                case 259:
                    CommTrackBean commTrackBean = msg.getData().getParcelable("currentCommTrackBean");
                    MusicPlayManager.getEventSubject().onNext(259);
                    break;
                case 273:
                    MusicPlayManager.buffering = false;
                    break;
                case 274:
                    MusicPlayManager.buffering = true;
                    MusicPlayManager.getEventSubject().onNext(274);
                    break;

                case 271:
                    CommTrackBean commTrackBean1 = msg.getData().getParcelable("currentCommTrackBean");
                    Log.d("SIBI管理",commTrackBean1.getId()+"||");
                     // The finished track is passed to playAdjacent before 271 is emitted, so
                     // subscribers see the event after the adjacent track has been requested.
                     MusicPlayManager.getInstance(appContext).playAdjacent(commTrackBean1,1,false,"");
                    MusicPlayManager.getEventSubject().onNext(271);
                    break;
                case 276:
                    // errorCode falls back to "" when absent, so this path never stores a null
                    // errorMessage.
                    MusicPlayManager.errorMessage = msg.getData().getString("errorCode", "");
                    MusicPlayManager.getEventSubject().onNext(276);
                    break;
                case 270:
                    Bundle bundle = msg.getData();
                    MusicPlayManager.currentPlayTime = bundle.getString("CurrentPlayTime");
                    MusicPlayManager.restTime = bundle.getString("RestTime");
                    MusicPlayManager.progress = bundle.getInt("Progress");
                    MusicPlayManager.title = bundle.getString("title");
                    MusicPlayManager.trackId = bundle.getString("trackId");
                    MusicPlayManager.coverUrl = bundle.getString("coverUrl");
                    // duration falls back to -1 when the bundle lacks it, while a missing Progress
                    // reads as 0.
                    MusicPlayManager.duration = bundle.getInt("duration", -1);
                    // Duration and play state are applied only after a start event has set
                    // currentTrack; the other progress fields are stored regardless. isplaying
                    // true maps to setPlayState(9999), otherwise to 10000.
                    if (MusicPlayManager.currentTrack != null) {
                        MusicPlayManager.currentTrack.setDuration(MusicPlayManager.duration);
                        boolean isplaying = bundle.getBoolean("isplaying", false);
                        if (isplaying) {
                            MusicPlayManager.setPlayState(9999);
                        } else {
                            MusicPlayManager.setPlayState(10000);
                        }
                    }
                    MusicPlayManager.getEventSubject().onNext(270);
                    Log.d("SIBI管理", MusicPlayManager.progress+"");
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
