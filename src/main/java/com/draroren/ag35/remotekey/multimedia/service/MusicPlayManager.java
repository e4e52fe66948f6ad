/*
 * Coordinates remote playback for one process by keeping the current track, the playlists,
 * progress text and the play state in static fields, and by broadcasting integer event codes
 * through a single RxJava PublishSubject. Commands such as play, skip, pause, resume, seek and
 * loop mode are routed by the track's source and type to one of three backends: the bound
 * MusicPlayer service, the MusicServiceBridge radio manager, or the QqMusicController. Feedback
 * comes back on two paths. MusicPlayer callbacks arrive as Messages on PlayerHandler, and
 * qqMusicManager reports through its PlaybackCallback; both update the statics and emit events. A
 * side-effect chain subscribed in initEventSubject adjusts playState and counts progress ticks
 * toward fetchScore. getInstance must run before any static getter is used, and release() saves
 * the daily tick count and resets the shared state.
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
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.CommonBean;
import com.draroren.ag35.remotekey.multimedia.MusicPlayer;
import com.draroren.ag35.remotekey.multimedia.MusicPlayerListener;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.greendao.dao.CommTrackDao;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter;
import com.draroren.ag35.remotekey.mine.util.SpUtils;
import com.draroren.ag35.remotekey.multimedia.util.TimeUtils;
import com.draroren.ag35.remotekey.qq.QqMusicController;
import com.draroren.carassist.bt.analytics.upload.UploadManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 远程音乐播放模块
 */
public class MusicPlayManager {

    /**
     * Stored by the constructor so that static helpers such as reportEvent, and PlayerHandler's
     * getInstance calls, can reach a Context without one being passed in.
     */
    private static Context context;
    public static String currentSource = "";
    public static String currentPlayTime;
    public static String restTime;
    /**
     * Percentage from 0 to 100, computed as elapsed*100/duration by the qqMusicManager callbacks
     * and copied from the message bundle by PlayerHandler; for example, 45 of 180 seconds gives
     * 25.
     */
    public static int progress;
    public static int duration;
    public static String errorMessage = "";
    public static String currentType;
    public static CommTrackBean currentTrack;
    /**
     * The same tracks as playlist, held in shuffled order and read when loopMode is 2001.
     * playTrack inserts new tracks at a random position, so the two lists keep equal sizes but
     * different orders.
     */
    static List<CommTrackBean> playlist = new ArrayList<>();
    static List<CommTrackBean> shuffledPlaylist = new ArrayList<>();
    /**
     * Read only through getRadioState. When it is 1, commands for tracks outside qqMusicManager
     * only update state and emit events, and nothing is sent to the backends.
     */
    private static int radioState = 0;
    /**
     * Follows the comments in switchLoopMode: 2001 is shuffle, 2002 is list loop (the default,
     * restored by release) and 2003 is single-track loop.
     */
    public static int loopMode = 2002;
    /**
     * hasPrevious and hasNext are recomputed by startPlayback and checked only by skipTrackFrom
     * for one kind of radio track; every other path resets both to true.
     */
    public static boolean hasPrevious = true;
    public static boolean hasNext = true;
    /**
     * getPlayingStatus counts 9999 and 10001 as playing, and 10000 as not playing. 10001 is set
     * only while getRadioState() is 1.
     */
    private static int playState = 10000;
    public static boolean buffering;
    public static int bufferProgress;
    public static String playSource = "";
    public static String title;
    public static String trackId;
    public static String coverUrl;
    /**
     * Holds the five pipe-separated fields written by saveLastPlayInfo.
     */
    private static String lastPlayInfo = "";
    private static MusicPlayManager instance;
    /**
     * Created by initEventSubject in the constructor, so getEventSubject returns null until
     * getInstance has run once.
     */
    private static io.reactivex.subjects.PublishSubject<Integer> eventSubject;
    public MusicPlayer remoteService;
    ServiceConnection serviceConnection;
    MusicPlayerListener remoteCallback;
    public static boolean stopped = false;
    /**
     * Receives the Messages forwarded by remoteCallback. release() sets it to null, and the
     * callback checks for that.
     */
    PlayerHandler playerHandler;
    private Handler uiHandler;
    MusicServiceBridge radioManager;
    public QqMusicController qqMusicManager;
    /**
     * Number of progress events (270) counted for the current user on the current day. It is
     * restored by loadDailyCount, saved by release, and triggers fetchScore once it reaches 600.
     */
    public static int retryCount = 0;
    public String dailyPlayInfo = "";
    public List<CommTrackBean> savedRadioList = new ArrayList<>();
    /**
     * Stays true while a fetchScore request is in flight, so the repeated progress ticks at or
     * above 600 do not start parallel requests.
     */
    boolean scoreRequesting = false;

    /**
     * The order of steps matters here. The context is stored first because bindMusicService and
     * MusicServiceBridge use it. The subject is created before the service binding and the qq
     * callback are set up, because both paths emit events on it.
     */
    private MusicPlayManager(Context context) {
        MusicPlayManager.context = context;
        if (uiHandler == null)
            uiHandler = new Handler();
        initEventSubject();
        bindMusicService();
        radioManager = MusicServiceBridge.getInstance(context);
        // The stored value has the form userId|date|count. It is split on the pipe character,
        // escaped because String.split takes a regular expression.
        dailyPlayInfo += (String) SpUtils.getValue(context, "userDailyPaly", "");
        Log.d("KaiLu", "" + dailyPlayInfo);
        loadDailyCount(dailyPlayInfo.split("\\|"));
        qqMusicManager = new QqMusicController(MusicPlayManager.context);
        qqMusicManager.setPlaybackCallback(new QqMusicController.PlaybackCallback() {
            @Override
            public void onPlaybackInfo(HashMap<String, Object> playInfo) {
                // Code "0" together with a currentTrack is the only case that refreshes the
                // current track and the progress fields from the callback.
                if (playInfo.get("code") != null && playInfo.get("code").toString().equals("0") && playInfo.get("currentTrack") != null) {
                    Log.d("QQ回调", playInfo.get("curPlayState").toString());
                    // A paused report ("0") is ignored while the current source is something else,
                    // so a paused player in the background does not replace a track playing from
                    // another backend.
                    if (playInfo.get("curPlayState").toString().equals("0")&&!currentSource.equals("QQ")) {
                       return;
                    }
                    JsonObject track = (JsonObject) playInfo.get("currentTrack");
                    // Times here are in seconds and are multiplied by 1000 for formatDuration. For
                    // example, duration 200 and elapsed 50 give a played time of 50000 ms, a
                    // remaining time of 150000 ms and progress 25. With duration 0 the float
                    // division yields infinity or NaN, which the int cast turns into
                    // Integer.MAX_VALUE or 0.
                    duration = Integer.parseInt(playInfo.get("duration").toString());
                    currentTrack = MediaConverter.qqSongToTrack(track, duration);
                    currentPlayTime = playInfo.get("CurrentPlayTime").toString();
                    int temp = Integer.parseInt(currentPlayTime);
                    currentPlayTime = TimeUtils.formatDuration(temp * 1000L);
                    restTime = TimeUtils.formatDuration((duration - temp) * 1000L);
                    progress = (int) ((float) (temp * 100) / duration);
                    // Emptying the stored list fingerprint when switching over to this backend
                    // makes the empty-check below request the qq playlist again.
                    if (!currentSource.equals("QQ")) {
                        QqMusicController.boundPackageName="";
                    }
                    currentType = currentTrack.getType();
                    currentSource = currentTrack.getSource();
                    errorMessage = "";
                    // Play state "1" marks the track as playing and emits 280. The subject's 280
                    // handler then sets playState and calls recordPlayHistory, which skips qq
                    // tracks.
                    if (playInfo.get("curPlayState").toString().equals("1")) {
                        currentTrack.setIsPlay(1);
                        playState = 9999;
                        eventSubject.onNext(280);
                        eventSubject.onNext(10004);
                        if (QqMusicController.boundPackageName.equals(""))
                            qqMusicManager.getPlayList("TOUCH_TYPE_TOUCH_SCREEN");
                    } else {
                        currentTrack.setIsPlay(0);
                        playState = 10000;
                        eventSubject.onNext(259);
                    }
                    // needCheckListChange "2" always refreshes the playlist while playing. "0"
                    // refreshes it only when no fingerprint of at least two characters is stored
                    // yet.
                    if (playInfo.get("needCheckListChange").toString().equals("2") && playState == 9999) {
                        qqMusicManager.getPlayList("TOUCH_TYPE_TOUCH_SCREEN");
                    } else if (playInfo.get("needCheckListChange").toString().equals("0") && playState == 9999 && QqMusicController.boundPackageName.length() < 2) {
                        qqMusicManager.getPlayList("TOUCH_TYPE_TOUCH_SCREEN");
                    }

                } else if (playInfo.get("code") != null && playInfo.get("code").toString().equals("-100")) {
                    eventSubject.onNext(259);
                    Toast.makeText(MusicPlayManager.context, "QQ音乐服务关闭，失去连接", Toast.LENGTH_SHORT).show();

                } else if (playInfo.get("code") != null && playInfo.get("code").toString().equals("100")) {
                    Log.d("Kai", "100错误");
                    if (currentTrack == null || !currentSource.equals("QQ") || getPlaylist().size() <= 0)
                        return;
                    Log.d("Kai", "100错误处理1");
                    playListFrom(getPlaylist(), currentTrack, "音乐", "QQ", playSource, "TOUCH_TYPE_TOUCH_SCREEN");
                } else {
                    Toast.makeText(MusicPlayManager.context, "QQ音乐连接错误", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onProgressUpdate(int curProgress, int duration) {
                if (currentTrack == null)
                    return;
                if (currentTrack.getSource().equals("QQ")) {

                    currentPlayTime = TimeUtils.formatDuration(curProgress * 1000L);
                    restTime = TimeUtils.formatDuration((duration - curProgress) * 1000L);
                    progress = (int) ((float) (curProgress * 100) / duration);
                    errorMessage = "";
                    eventSubject.onNext(270);
                }
            }

            @Override
            public void onStopped(HashMap<String, Object> result) {
                if (!result.get("code").toString().equals("0")) {
                    Log.d("Kai", "QQ音乐关闭失败");
                }

            }

            @Override
            public void onPlayListResult(HashMap<String, Object> result) {
                String code = result.get("code").toString();
                Log.d("Kai", "callGetCorrentList 触发" + code);
                if (result.get("code") != null && result.get("code").toString().equals("0")) {
                    // A length above 2 treats an empty JSON array such as "[]" as having no list,
                    // which leads to the branch that may open the player screen instead.
                    if (result.get("albumListString") != null && result.get("albumListString").toString().length() > 2) {
                        Log.d("Kai", "callGetCorrentList 触发对比");
                        String json = result.get("albumListString").toString();
                        JsonElement jsonElement = new JsonParser().parse(json);
                        JsonArray array = jsonElement.getAsJsonArray();
                        List<CommTrackBean> temp = MediaConverter.qqSongsToTracks(array);
                        String ncurrentSource = "";
                        // The fingerprint is the concatenation of every unescaped id, so ids "a"
                        // and "b" give "ab". It is compared with boundPackageName to tell whether
                        // the qq list has changed.
                        for (int i = 0; i < temp.size(); i++) {
                            ncurrentSource += MediaConverter.unescapeIdSeparator(temp.get(i).getId());
                        }
                        // Both lists are replaced only when the fingerprint differs or none is
                        // stored. Storing the fingerprint afterwards stops repeated reports of the
                        // same list from reshuffling it or emitting 10003 again.
                        if (!QqMusicController.boundPackageName.equals(ncurrentSource) || QqMusicController.boundPackageName.length() < 2) {
                            if (!currentTrack.getType().equals(currentType) || !currentTrack.getSource().equals(currentSource)) {
                                currentType = currentTrack.getType();
                                currentSource = currentTrack.getSource();
                            }
                            playSource = "QQ_MUSIC|album|unknow";
                            playlist.clear();
                            shuffledPlaylist.clear();
                            playlist.addAll(temp);
                            shuffledPlaylist.addAll(temp);
                            Collections.shuffle(shuffledPlaylist);
                            eventSubject.onNext(10003);
                            QqMusicController.boundPackageName = ncurrentSource;
                        }


                    } else {
                        // With no list in the result, the openActiivty flag decides whether
                        // MusicPlayerActivity3 is opened for currentTrack after 500 ms.
                        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                        // non-activity Context.
                        Log.d("Kai", "播放器跳转" + ((Boolean) result.get("openActiivty")).booleanValue());
                        if (((Boolean) result.get("openActiivty")).booleanValue()) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(MusicPlayManager.context, MusicPlayerActivity3.class);
                                    intent.putExtra("item", currentTrack);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MusicPlayManager.context.startActivity(intent);
                                }
                            }, 500L);
                        }
                    }

                } else if (result.get("code") != null && !result.get("code").toString().equals("0") && !result.get("code").toString().equals("109")) {
                    String temp = "当前网络不畅，或session过期，错误码：";
                    if (result.get("code").toString().equals("1030")) {
                        //调起
                        temp = "该歌曲为VIP曲目只能试听片段:";
                        if (((Boolean) result.get("openActiivty")).booleanValue()) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(MusicPlayManager.context, MusicPlayerActivity3.class);
                                    intent.putExtra("item", currentTrack);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MusicPlayManager.context.startActivity(intent);
                                }
                            }, 500L);
                        }
                    }
                    // A final copy is needed so that the anonymous Runnable can capture the chosen
                    // message.
                    final String message = temp;
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MusicPlayManager.context, message + result.get("code").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, 20L);

                }
            }

            @Override
            public void onPlayModeChanged(int playModeChange) {
                switch (playModeChange) {
                    case 0:
                        loopMode = 2002;
                        break;
                    case 1:
                        loopMode = 2003;
                        break;
                    case 2:
                        loopMode = 2001;
                        break;
                }
                eventSubject.onNext(275);
            }

            @Override
            public void onCollectionChanged(HashMap<String, Object> result) {
                if (((Boolean) result.get("isSuccess")).booleanValue()) {
                    Log.d("Kai", "回调了");
                    saveLastPlayInfo(result.get("source").toString(),
                            result.get("collectionType").toString(),
                            result.get("musicId").toString(),
                            result.get("addr").toString(),
                            ((Boolean) result.get("ifFav")).booleanValue() ? "1" : "0");
                }
            }
        });
    }

    /**
     * Lazy singleton: only the Context from the first call is kept, and later arguments are
     * ignored until release() clears instance.
     */
    public static MusicPlayManager getInstance(Context context) {
        if (instance == null)
            instance = new MusicPlayManager(context);
        return instance;
    }

    /**
     * 加载日次数（用户id|日期|次数）
     */
    public void loadDailyCount(String[] data) {
        if (data.length < 3) {
            retryCount = 0;
        } else {
            if (data[0].equals(DataManager.getInstance(context).getUserId())) {
                Calendar date = Calendar.getInstance();
                String dateStr = date.get(Calendar.YEAR) + "-" + (date.get(Calendar.MONTH) + 1) + "-"
                        + date.get(Calendar.DAY_OF_MONTH);
                if (dateStr.equals(data[1])) {
                    try {
                        retryCount = Integer.parseInt(data[2]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        retryCount = 0;
                    }
                } else {
                    retryCount = 0;
                }
            } else {
                retryCount = 0;
            }


        }

    }


    /**
     * 初始化事件广播
     */
    public void initEventSubject() {
        eventSubject = io.reactivex.subjects.PublishSubject.create();
        eventSubject.doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer event) throws Exception {
                if (event == 272) {
                    Log.d("Kai2", event + "缓冲中ON_BUFFER_PROGRESS");
                }
                switch (event) {
                    case 259: //暂停
                        playState = 10000;
                        errorMessage = "";
                        break;
                    case 260: //停止
                        playState = 10000;
                        stopped = true;
                        playSource = "";
                        break;
                    // Each progress event adds one tick. From 600 on, every tick calls fetchScore,
                    // which returns early while a request is pending and resets the count to 0
                    // when the request succeeds.
                    case 270: //播放进度
                        if (retryCount >= 600) {
                            fetchScore();
                        } else {
                            retryCount++;
                        }
                        break;
                    case 271: //播放完毕
                        playState = 10000;
                        errorMessage = "";
                        stopped = false;
                        break;
                    // When the error text contains the player-status marker and the track is not a
                    // 电台 track, the part after the first pipe is taken as the failed track id. For
                    // example, "...-1004|123" calls playNeighbour("123").
                    case 276: //播放出错
                        Log.d("Kai2accE", errorMessage);
                        playState = 10000;
                        if (errorMessage.contains("Player Status Exception, what = 8, extra = -1004")
                                && currentTrack != null && !currentTrack.getType().equals("电台")) {
                            String[] temp = errorMessage.split("\\|");
                            if (temp.length >= 2) {
                                String trackId = temp[1];
                                playNeighbour(trackId);
                            }
                        } else if (errorMessage.contains("停止失败")) {
                            //stop异常
                            Log.d("Kai2accE", errorMessage);
                        }
                        break;
                    // Mirrors PlayerHandler's 280 case. While getRadioState() is 1 and the source
                    // is not qq, the state is 10001; otherwise it is 9999. The track is then
                    // written to history through the singleton.
                    case 280: //开始播放
                        if (getRadioState() == 1 && !currentSource.equals("QQ"))
                            playState = 10001;
                        else
                            playState = 9999;
                        getInstance(context).recordPlayHistory(currentTrack);
                        errorMessage = "";
                        progress = 0;
                        stopped = false;
                        break;
                }
            }
        }).subscribe();

    }

    protected static void setPlayState(int playState) {
        MusicPlayManager.playState = playState;
    }

    public static int getPlayState() {
        return playState;
    }

    public static String getLastPlayInfo() {
        return lastPlayInfo;
    }


    /**
     * Copies the elements, so later changes to the caller's list do not affect savedRadioList.
     */
    public void setRadioList(List<CommTrackBean> list) {
        savedRadioList.clear();
        savedRadioList.addAll(list);
        Log.d("Kai", "当前保存电台数" + savedRadioList.size());
    }

    public void play(CommTrackBean track, String commTrackType, String source) {
        playTrack(track, commTrackType, source, "");
    }

    /**
     * A change of type resets both lists to just this track. The loop then finds the index of
     * currentTrack and whether the track is already listed. A listed track that is current and
     * playing is resumed instead of restarted. An unlisted track is inserted right after the
     * current one in playlist: with [A,B,C] and current B, adding D gives [A,B,D,C].
     */
    public void playTrack(CommTrackBean track, String commTrackType, String source, String playListSource) {
        if (currentTrack != null && track.getId().equals(currentTrack.getId())) {
            resume();
        }
        Log.d("Kai", "currentType" + currentType + "type" + commTrackType);
        if (!commTrackType.equals(currentType)) {
            currentType = commTrackType;
            currentSource = source;
            shuffledPlaylist.clear();
            playlist.clear();
            shuffledPlaylist.add(track);
            playlist.add(track);
        }
        // This local shadows the static field and holds the current id or null. It serves only as
        // the null guard that makes currentTrack.getId() in the loop safe.
        String currentSource = getCurrentId();
        int index = 0;
        boolean ifPlay = true;
        boolean ifAdd = true;
        for (int i = 0; i < playlist.size(); i++) {
            if (currentSource != null && playlist.get(i).getId().equals(currentTrack.getId())) {
                index = i;

            }
            if (track.getId().equals(playlist.get(i).getId())) {
                //本次传入听歌列表中已包含对应歌曲
                if (currentSource != null
                        && getPlayingStatus() == 1 && track.getId().equals(currentTrack.getId())
                        ) {
                    Log.d("Kai2019", "继续播放");
                    instance.resume();
                    if (getRadioState() == 1) {
                        eventSubject.onNext(10004);
                        eventSubject.onNext(280);
                    }
                    ifPlay = false;
                }
                ifAdd = false;
            }
        }
        Logger2.debug("KaiF", currentSource + "||当前播放（未更新前）" + index
                + "||需要播放本传入的曲目" + ifPlay
                + "||该曲目需要加入到列表中吗？" + ifAdd
        );
        if (ifAdd) {
            int pos = playlist.size() == 0 ? 0 : index + 1;
            playlist.add(pos, track);
            Random random = new Random();
            // nextInt(size) returns 0 to size-1 and add(i, ...) inserts before element i, so a new
            // track never lands at the very end of a non-empty shuffled list.
            int i = shuffledPlaylist.size() == 0 ? 0 : random.nextInt(shuffledPlaylist.size());
            shuffledPlaylist.add(i, track);
        }
        // A listed track that is already the current, playing one was resumed above and is not
        // passed to startPlayback.
        if (ifPlay) {
            Logger2.debug("KaiF", currentSource + "||车机连接转台" + (getRadioState() == 1));
            startPlayback(track);
        }

    }

    /**
     * 播放上（下）一首，isNext 为 -1 时播放上一首
     */
    public void skipTrack(int isNext) {
        skipTrackFrom(isNext, "TOUCH_TYPE_TOUCH_SCREEN");
    }

    /**
     * For 电台 tracks from the source that startPlayback checks for boundaries, with album ids other
     * than 1, 2, 3 and radioSearch, the hasPrevious and hasNext flags block stepping past the
     * earliest or the latest programme.
     */
    public void skipTrackFrom(int isNext, String touchType) {
        if (currentTrack == null || playlist == null || playlist.size() == 0) {
            Toast.makeText(context, "当前无播放列表，请先选择播放列表", Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentTrack.getType().equals("电台") && currentTrack.getSource().equals("喜马拉雅")
                && !currentTrack.getAlbumId().equals("1") && !currentTrack.getAlbumId().equals("2")
                && !currentTrack.getAlbumId().equals("3") && !currentTrack.getAlbumId().equals("radioSearch")
                ) {
            if (!hasPrevious && isNext == -1) {
                Toast.makeText(context, "当前已是最早节目", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!hasNext && isNext == 1) {
                Toast.makeText(context, "当前已是最新节目", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        playAdjacent(currentTrack, isNext, true, touchType);
    }

    /**
     * 按循环模式播放 curTrackBean 的上（下）一首
     */
    public void playAdjacent(CommTrackBean curTrackBean, int isNext, boolean userInitial, String touchType) {
        if (currentTrack == null || playlist == null || playlist.size() == 0) {
            Toast.makeText(context, "当前无播放列表，请先选择播放列表", Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentTrack.getSource().equals("QQ")) {
            if (isNext == -1) {
                qqMusicManager.skipToPrevious();
            } else {
                qqMusicManager.skipToNext();
            }
            reportPlayEvent(isNext == -1 ? "上一曲" : "下一曲", touchType, currentTrack);
            return;
        }
        CommTrackBean resultTrack = null;
        if (curTrackBean == null) {
            // With no reference track, the first track of the active list is played. If either
            // list is empty, null is passed and startPlayback emits the error event.
            startPlayback(shuffledPlaylist.size() > 0 && playlist.size() > 0
                    ? (loopMode == 2001 ? shuffledPlaylist : playlist).get(0) : resultTrack);
            return;
        }
        if (curTrackBean.getType().equals("电台")) {
            for (int i = 0; i < playlist.size(); i++) {
                if (curTrackBean != null && curTrackBean.getId().equals(playlist.get(i).getId())) {
                    if (playlist.size() == 1) {
                        resultTrack = playlist.get(0);
                    } else if (i == playlist.size() - 1) {
                        resultTrack = playlist.get(isNext == 1 ? 0 : i + isNext);
                    } else if (i == 0) {
                        resultTrack = playlist.get(isNext == 1 ? i + isNext : playlist.size() - 1);
                    } else {
                        resultTrack = playlist.get(i + isNext);
                    }
                }
            }
        } else {
            if (loopMode == 2001 && shuffledPlaylist != null) {
                for (int i = 0; i < shuffledPlaylist.size(); i++) {
                    if (curTrackBean != null && curTrackBean.getId().equals(shuffledPlaylist.get(i).getId())) {
                        if (shuffledPlaylist.size() == 1) {
                            resultTrack = shuffledPlaylist.get(0);
                        } else if (i == shuffledPlaylist.size() - 1) {
                            resultTrack = shuffledPlaylist.get(isNext == 1 ? 0 : i + isNext);
                        } else if (i == 0) {
                            resultTrack = shuffledPlaylist.get(isNext == 1 ? i + isNext : shuffledPlaylist.size() - 1);
                        } else {
                            resultTrack = shuffledPlaylist.get(i + isNext);
                        }
                    }
                }
            } else {
                if (playlist != null) {
                    // An automatic advance (userInitial false) in mode 2003 replays curTrackBean.
                    // A user-initiated skip walks the list even in single-loop mode.
                    if (!userInitial && loopMode != 2002) {
                        //自动切歌且为单曲循环时重播当前曲目
                        if (loopMode == 2003) {
                            resultTrack = curTrackBean;
                        }
                    } else {
                        for (int i = 0; i < playlist.size(); i++) {
                            if (curTrackBean != null && curTrackBean.getId().equals(playlist.get(i).getId())) {
                                if (playlist.size() == 1) {
                                    resultTrack = playlist.get(0);
                                } else if (i == playlist.size() - 1) {
                                    resultTrack = playlist.get(isNext == 1 ? 0 : i + isNext);
                                } else if (i == 0) {
                                    resultTrack = playlist.get(isNext == 1 ? i + isNext : playlist.size() - 1);
                                } else {
                                    resultTrack = playlist.get(i + isNext);
                                }
                                Logger2.debug("Kai列表", curTrackBean.getId() + "||" + playlist.get(i).getId() + "||" + playlist.size() + "||" + resultTrack.getId());
                            }
                        }
                    }
                }
            }
        }
        // If the reference track was not found in the list, playback falls back to the first item
        // of the active list.
        if (resultTrack == null && shuffledPlaylist.size() > 0 && playlist.size() > 0) {
            resultTrack = (loopMode == 2001 ? shuffledPlaylist : playlist).get(0);
        }
        // PlayerHandler's automatic advance passes an empty touch type, so only user-driven skips
        // are reported.
        if (!touchType.equals(""))
            reportPlayEvent(isNext == -1 ? "上一曲" : "下一曲", touchType, resultTrack);
        startPlayback(resultTrack);
    }

    /**
     * 播放出错时，跳到出错曲目的相邻曲目
     */
    public void playNeighbour(String track) {
        if (playlist == null || playlist.size() < 3)
            return;
        int current = 0;
        int resultIndex = 0;
        if (loopMode == 2001) {
            for (int i = 0; i < shuffledPlaylist.size(); i++) {
                if (currentTrack != null) {
                    if (currentTrack.getId().equals(shuffledPlaylist.get(i).getId())) {
                        current = i;
                    }
                    if (track.equals(shuffledPlaylist.get(i).getId())) {
                        resultIndex = i;
                    }
                }

            }
        } else {
            for (int i = 0; i < playlist.size(); i++) {
                if (currentTrack != null) {
                    if (currentTrack.getId().equals(playlist.get(i).getId())) {
                        current = i;
                    }
                    if (track.equals(playlist.get(i).getId())) {
                        resultIndex = i;
                    }
                }
            }
        }
        if (current < resultIndex) {
            resultIndex++;
            if (resultIndex >= playlist.size()) {
                if (current == 0)
                    resultIndex = 1;
                else resultIndex = 0;
            }
        } else {
            resultIndex--;
            if (resultIndex < 0) {
                if (current == playlist.size() - 1)
                    resultIndex = playlist.size() - 2;
                else
                    resultIndex = playlist.size() - 1;
            }
        }
        if (loopMode == 2001)
            startPlayback(shuffledPlaylist.get(resultIndex));
        else
            startPlayback(playlist.get(resultIndex));
    }

    public static int getRadioState() {
        return radioState;
    }


    private String getCurrentId() {
        String currentId = null;
        if (currentTrack != null && currentTrack.getId() != null)
            currentId = currentTrack.getId();
        return currentId;
    }

    /**
     * Returns 1 only for a current track with a non-null id while playState is 9999 or 10001;
     * every other case returns 0.
     */
    public int getPlayingStatus() {
        if (currentTrack == null || currentTrack.getId() == null)
            return 0;
        if (playState == 9999
                || playState == 10001)
            return 1;
        return 0;
    }

    public List<CommTrackBean> getPlaylist() {
        return playlist;
    }

    public void playList(List<CommTrackBean> list, CommTrackBean track, String type, String source, String playSource) {
        playListFrom(list, track, type, source, playSource, "TOUCH_TYPE_TOUCH_SCREEN");
    }

    /**
     * The qq branch hands the whole list to qqMusicManager. Every other source rebuilds both local
     * lists and goes through playTrack. Setting playState to 10000 when the track differs makes
     * getPlayingStatus report 0 inside playTrack, so the new track is started rather than treated
     * as already playing.
     */
    public void playListFrom(List<CommTrackBean> list, CommTrackBean track, String type, String source, String playSource, String touchType) {
        if (!type.equals(currentType) || !source.equals(currentSource)) {
            currentType = type;
            currentSource = source;
        }
        MusicPlayManager.playSource = playSource;
        if (currentTrack == null || !currentTrack.getId().equals(track.getId()))
            playState = 10000;
        if (!track.getSource().equals("QQ")) {
            // The list is copied before playlist is cleared, so a caller passing getPlaylist()
            // itself does not lose the contents before addAll runs.
            List<CommTrackBean> nList = new ArrayList<>();
            nList.addAll(list);
            playlist.clear();
            shuffledPlaylist.clear();
            playlist.addAll(nList);
            shuffledPlaylist.addAll(nList);
            Collections.shuffle(shuffledPlaylist);
            if (qqMusicManager != null)
                qqMusicManager.pauseMusic();
            currentTrack = track;
            if (getRadioState() == 1 && !playSource.equals("")
                    && !playSource.equals("历史")
                    && !playSource.equals("album|本地")) {
                MusicPlayManager.playSource = playSource;
                currentTrack = track;
                Logger2.debug("KaiF", playlist.size() + "||" + shuffledPlaylist.size());
                eventSubject.onNext(10003);
            }
            reportPlayEvent("点播", touchType, track);
            playTrack(track, type, source, playSource);
        } else {
            int index = 0;
            String result = "";
            int current = 0;
            boolean find = false;
            boolean ifFond = false;
            List<String> pl = new ArrayList<>();
            // index ends up as the track's position counting only entries with a non-empty id
            // before it; pl, however, keeps "" for entries without one. For [x, "", y, target],
            // index 3 becomes 2. When the target itself has an empty id it was counted too, so
            // that one count is removed: for [x, "", target("")], index becomes 1.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == null || list.get(i).getId().equals("")) {
                    if (!ifFond)
                        current++;
                }
                if (list.get(i).getId() == null ? track.getId() == null : list.get(i).getId().equals(track.getId())) {
                    if (list.get(i).getId() == null || list.get(i).getId().equals("")) {
                        index = i;
                        find = true;
                    } else {
                        index = i;
                    }
                    ifFond = true;
                }
                Log.d("列表", i + "|" + list.get(i).getId() + "|" + list.get(i).getTrackTitle());
                String rawId = list.get(i).getId();
                String id = rawId == null ? "" : MediaConverter.unescapeIdSeparator(rawId);
                result += id;
                pl.add(id);
            }
            if (find) {
                if (current >= 1) {
                    current--;
                    index -= current;
                }
            } else
                index -= current;
            // The final argument is true only for touch-screen requests.
            if (touchType.equals("TOUCH_TYPE_TOUCH_SCREEN"))
                getInstance(context).qqMusicManager.playSongAtIndex(index, pl, touchType, true);
            else
                getInstance(context).qqMusicManager.playSongAtIndex(index, pl, touchType, false);
        }
    }

    /**
     * 从列表中的第一首开始播放
     */
    public void playListAt(List<CommTrackBean> list, String type, String source, String playSource, String touchType) {
        playListFrom(list, list.get(0), type, source, playSource, touchType);
    }

    /**
     * A null track emits the error event 276 and returns. Otherwise it sets the skip boundaries,
     * then either records the track locally (when getRadioState() is 1) or sends it to the backend
     * that matches its source and type, and finally arms a delayed error check.
     */
    private void startPlayback(final CommTrackBean track) {
        if (track == null) {
            errorMessage = "该曲目无法播放";
            eventSubject.onNext(276);
            return;
        }
        // The boundary flags are computed only when the current type is 电台 for this source.
        // hasPrevious is false on the first item of the active list in modes 2001 and 2002; in
        // mode 2003 it keeps its earlier value.
        if (currentType.equals("电台") && currentSource.equals("喜马拉雅")) {

            if (playlist.size() == 1) {
                hasNext = false;
                hasPrevious = false;
            }
            if (loopMode == 2001 && shuffledPlaylist != null) {
                if (track.getId().equals(shuffledPlaylist.get(0).getId()))
                    hasPrevious = false;
                else hasPrevious = true;
            } else if (loopMode == 2002 && playlist != null) {
                if (track.getId().equals(playlist.get(0).getId()))
                    hasPrevious = false;
                else hasPrevious = true;

            }
            // hasNext stays true when the start time is missing or the duration is -1. Otherwise
            // it is false while TimeUtils.parseMillisOfDay(startTime) plus duration*1000 is still
            // greater than the current epoch milliseconds.
            Long currentTime = new Date().getTime();
            if (track.getStartTime() == null || track.getStartTime().equals("") || track.getDuration() == -1)
                hasNext = true;
            else if (Long.valueOf(TimeUtils.parseMillisOfDay(track.getStartTime())) + track.getDuration() * 1000 > currentTime)
                hasNext = false;
            else
                hasNext = true;
        } else {
            hasNext = true;
            hasPrevious = true;
        }
        // In this state nothing is sent to a backend. The track is only marked current, and the
        // events 10004 and 280 drive the rest.
        if (getRadioState() == 1) {
            if (!track.getSource().equals("QQ")) {
                if (qqMusicManager != null)
                    qqMusicManager.pauseMusic();

            }
            currentTrack = track;
            playState = 10001;
            Log.d("Kai", "已经考虑互联");
            eventSubject.onNext(10004);
            eventSubject.onNext(280);
            return;
        }
        String trackSource = track.getSource();
        String trackCategory = track.getType();
        // Each source/type pair chooses a backend. The three 喜马拉雅 types (音乐, 广播 and 电台) are all
        // inserted into remoteService as 音乐. 本地 and 思必驰 音乐 tracks also go to remoteService, 思必驰 电台
        // tracks go to radioManager, and qq tracks are not started here. A RemoteException is
        // turned into the error event 276.
        if (trackSource.equals("喜马拉雅") && trackCategory.equals("音乐")) {
            try {
                remoteService.insertTrack(track, "音乐", "喜马拉雅");
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("喜马拉雅") && trackCategory.equals("广播")) {
            try {
                remoteService.insertTrack(track, "音乐", "喜马拉雅");
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("喜马拉雅") && trackCategory.equals("电台")) {
            try {
                remoteService.insertTrack(track, "音乐", "喜马拉雅");
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("本地") && trackCategory.equals("音乐")) {
            try {
                remoteService.insertTrack(track, "音乐", "本地");
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("思必驰") && trackCategory.equals("音乐")) {
            try {
                remoteService.insertTrack(track, "音乐", "思必驰");
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("思必驰") && trackCategory.equals("电台")) {

            radioManager.loadTrack(track);

        } else if (trackSource.equals("QQ") && trackCategory.equals("音乐")) {
            if (currentTrack != null && currentTrack.getSource().equals("QQ")) {
            }
        }
        // After 6030 ms, if playState is still 10000 and errorMessage contains "Exception", the
        // error event is emitted again. This gives the subject's 276 handler another chance to
        // skip to a neighbouring track.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("Kaierror", "error:" + errorMessage);
                if (getPlayState() == 10000 && errorMessage.contains("Exception")) {
                    playState = 10000;
                    errorMessage.replace(track.getId(), "");
                    eventSubject.onNext(276);
                }

            }
        }, 6030L);
    }

    public void resume() {
        resumeWithSource("TOUCH_TYPE_TOUCH_SCREEN");
    }

    /**
     * Resumes through the backend that matches the source and type. remoteService.playAt is given
     * 280, the same code as the start event. The stopped flag, which is set by stop and cleared by
     * the 271 and 280 events, blocks the resume, but only after the getRadioState() short-circuit
     * has had its turn.
     */
    public void resumeWithSource(String touchSource) {
        if (currentTrack == null) {
            errorMessage = "该曲目无法播放";
            eventSubject.onNext(276);
            return;
        }
        if (getRadioState() == 1 && !currentTrack.getSource().equals("QQ")) {
            playState = 10001;
            eventSubject.onNext(280);
            return;
        }
        if (stopped)
            return;
        String trackSource = currentTrack.getSource();
        String trackCategory = currentTrack.getType();
        if (trackSource.equals("喜马拉雅") && trackCategory.equals("音乐")) {
            try {
                remoteService.playAt(280, "");
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("喜马拉雅") && trackCategory.equals("广播")) {
            try {
                remoteService.playAt(280, "");
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("喜马拉雅") && trackCategory.equals("电台")) {
            try {
                remoteService.playAt(280, "");
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("本地") && trackCategory.equals("音乐")) {
            try {
                remoteService.playAt(280, "");
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("思必驰") && trackCategory.equals("音乐")) {
            if (currentTrack != null && currentTrack.getSource().equals("思必驰")) {

                try {
                    remoteService.playAt(280, "");
                } catch (RemoteException e) {
                    errorMessage = e.getMessage();
                    eventSubject.onNext(276);
                }

            }

        } else if (trackSource.equals("思必驰") && trackCategory.equals("电台")) {
            if (currentTrack != null && currentTrack.getSource().equals("思必驰")) {

                radioManager.play();

            }

        } else if (trackSource.equals("QQ") && trackCategory.equals("音乐")) {
            if (currentTrack != null && currentTrack.getSource().equals("QQ")) {
                qqMusicManager.resumeMusic();
            }
        }

        if (currentTrack != null)
            reportPlayEvent("继续播放", touchSource, currentTrack);
    }

    public void pause() {
        pauseWithSource("TOUCH_TYPE_TOUCH_SCREEN");
    }

    /**
     * Works like resumeWithSource but sends 259 to remoteService and calls pause on the other
     * backends. There is no stopped check, so pausing still reaches the backend after a stop.
     */
    public void pauseWithSource(String touchSource) {
        if (currentTrack == null) {
            errorMessage = "该曲目无法播放";
            eventSubject.onNext(276);
            return;
        }
        if (getRadioState() == 1 && !currentTrack.getSource().equals("QQ")) {
            playState = 10000;
            eventSubject.onNext(259);
            return;
        }
        String trackSource = currentTrack.getSource();
        String trackCategory = currentTrack.getType();
        if (trackSource.equals("喜马拉雅") && trackCategory.equals("音乐")) {
            try {
                remoteService.playAt(259, "");
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("喜马拉雅") && trackCategory.equals("广播")) {
            try {
                remoteService.playAt(259, "");
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("喜马拉雅") && trackCategory.equals("电台")) {
            try {
                remoteService.playAt(259, "");
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("本地") && trackCategory.equals("音乐")) {
            try {
                remoteService.playAt(259, "");
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("思必驰") && trackCategory.equals("音乐")) {
            if (currentTrack != null && currentTrack.getSource().equals("思必驰")) {
                try {
                    remoteService.playAt(259, "");
                } catch (RemoteException e) {
                    errorMessage = e.getMessage();
                    eventSubject.onNext(276);
                }
            }
        } else if (trackSource.equals("思必驰") && trackCategory.equals("电台")) {
            if (currentTrack != null && currentTrack.getSource().equals("思必驰")) {

                radioManager.pause();

            }
        } else if (trackSource.equals("QQ") && trackCategory.equals("音乐")) {
            if (currentTrack != null && currentTrack.getSource().equals("QQ")) {
                qqMusicManager.pauseMusic();
            }
        }
        if (currentTrack != null)
            reportPlayEvent("暂停", touchSource, currentTrack);
    }

    public void seek(String progress) {
        seekTo(progress, "TOUCH_TYPE_TOUCH_SCREEN");
    }

    /**
     * The progress string is passed through unchanged to whichever backend handles the track. The
     * seek is reported even when no source/type branch matched.
     */
    public void seekTo(String progress, String touchType) {
        if (currentTrack == null) {
            errorMessage = "该曲目无法播放";
            eventSubject.onNext(276);
            return;
        }
        if (getRadioState() == 1) {
            errorMessage = "d当前为车机播放，进度条暂时无法使用";
            eventSubject.onNext(276);
            return;
        }
        String trackSource = currentTrack.getSource();
        String trackCategory = currentTrack.getType();
        if (trackSource.equals("喜马拉雅") && trackCategory.equals("音乐")) {
            try {
                remoteService.playAt(270, progress);
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("喜马拉雅") && trackCategory.equals("广播")) {
            try {
                remoteService.playAt(270, progress);
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("喜马拉雅") && trackCategory.equals("电台")) {
            try {
                remoteService.playAt(270, progress);
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("本地") && trackCategory.equals("音乐")) {
            try {
                remoteService.playAt(270, progress);
            } catch (RemoteException e) {
                errorMessage = e.getMessage();
                eventSubject.onNext(276);
            }
        } else if (trackSource.equals("思必驰") && trackCategory.equals("音乐")) {
            if (currentTrack != null && currentTrack.getSource().equals("思必驰")) {
                try {
                    remoteService.playAt(270, progress);
                } catch (RemoteException e) {
                    errorMessage = e.getMessage();
                    eventSubject.onNext(276);
                }
            }
        } else if (trackSource.equals("思必驰") && trackCategory.equals("电台")) {
            if (currentTrack != null && currentTrack.getSource().equals("思必驰")) {

                radioManager.seekTo(progress);

            }
        } else if (trackSource.equals("QQ") && trackCategory.equals("音乐")) {
            if (currentTrack != null && currentTrack.getSource().equals("QQ")) {
                qqMusicManager.seekTo(progress);
            }
        }

        reportEvent("快进快退", touchType, "快进快退", progress);
    }

    public void stop() {
        stopDelayed(500);
    }

    /**
     * Runs on uiHandler after the delay. pause() comes first, so the backend and the report see a
     * pause before the 260 stop event. The catch covers only the remote call, so radioManager and
     * qqMusicManager are still stopped when remoteService throws.
     */
    public void stopDelayed(int delayedMillis) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pause();
                try {
                    stopped = true;
                    errorMessage = "";
                    Log.d("Kai4", "XiMaPlayManager.ifStop:" + stopped);
                    eventSubject.onNext(260);
                    remoteService.playAt(260, "");
                } catch (RemoteException e) {
                    errorMessage = e.getMessage();
                    eventSubject.onNext(276);
                }
                radioManager.stop();

                qqMusicManager.stopMusic();

            }
        }, delayedMillis);

    }

    public void toggleLoopMode() {
        switchLoopMode("TOUCH_TYPE_TOUCH_SCREEN");
    }

    /**
     * 循环模式切换
     */
    public void switchLoopMode(String touchType) {
        String text;
        if (currentTrack == null || currentTrack.getSource().equals("QQ")) {
            if (currentTrack != null && currentTrack.getSource().equals("QQ")) {
                int mode = 0;
                switch (loopMode) {
                    case 2002:
                        mode = 1;
                        text = "单曲循环";
                        break;
                    case 2003:
                        mode = 2;
                        text = "随机循环";
                        break;
                    default:
                        text = "列表循环";
                        break;
                }

                qqMusicManager.setPlayMode(mode);
                reportEvent("循环模式", touchType, "循环模式", text);
            }
            return;
        }
        // The local cycle is 2001 to 2002 to 2003 and back to 2001. An unknown value stays as it
        // is, but is reported as 列表循环.
        switch (loopMode) {
            case 2001:
                //随机播放——>列表循环
                loopMode = 2002;
                text = "列表循环";
                break;
            case 2002:
                //列表循环——>单曲循环
                loopMode = 2003;
                text = "单曲循环";
                break;
            case 2003:
                //单曲循环——>随机播放
                loopMode = 2001;
                text = "随机播放";
                break;
            default:
                text = "列表循环";
                break;
        }
        eventSubject.onNext(275);

        reportEvent("循环模式", touchType, "循环模式", text);
    }

    /**
     * 设置模式
     */
    public void setLoopMode(int mode) {
        applyLoopMode(mode, "TOUCH_TYPE_TOUCH_SCREEN");
    }

    /**
     * For qq tracks the mode is translated to 2 for 2001, 1 for 2003 and 0 otherwise, and sent to
     * qqMusicManager. Locally, an unknown mode leaves loopMode unchanged but still emits 275 and
     * reports an empty text.
     */
    public void applyLoopMode(int mode, String touchType) {
        String text;
        if (currentTrack == null || currentTrack.getSource().equals("QQ")) {
            if (currentTrack != null && currentTrack.getSource().equals("QQ")) {
                int qqmode = 0;
                switch (mode) {
                    case 2001:
                        text = "随机播放";
                        qqmode = 2;
                        break;
                    case 2002:
                        text = "列表循环";
                        break;
                    case 2003:
                        text = "单曲循环";
                        qqmode = 1;
                        break;
                    default:
                        text = "";
                        break;
                }

                qqMusicManager.setPlayMode(qqmode);
                reportEvent("循环模式", touchType, "循环模式", text);
            }
            return;
        }
        switch (mode) {
            case 2002:
                //列表循环
                loopMode = 2002;
                text = "列表循环";
                break;
            case 2001:
                //随机播放
                loopMode = 2001;
                text = "随机播放";
                break;
            case 2003:
                //单曲循环
                loopMode = 2003;
                text = "单曲循环";
                break;
            default:
                text = "";
        }
        eventSubject.onNext(275);
        reportEvent("循环模式", touchType, "循环模式", text);
    }

    public static io.reactivex.subjects.PublishSubject<Integer> getEventSubject() {
        return eventSubject;
    }

    /**
     * 绑定远程服务
     */
    public void bindMusicService() {
        playerHandler = new PlayerHandler();
        remoteCallback = new MusicPlayerListener.MusicPlayerListenerStub() {
            @Override
            public void onPlayerEvent(int eventCode, Message msg) throws RemoteException {
                PlayerHandler h = playerHandler;
                if (h != null) {
                    h.sendMessage(msg);
                }

            }
        };
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger2.debug("Kai", "xima 连接了");
                remoteService = MusicPlayer.MusicPlayerStub.asInterface(service);
                try {
                    remoteService.registerListener(remoteCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger2.debug("Kai", "断开啦");
            }
        };
        Intent intent = new Intent(context, MusicService2.class);
        context.startService(intent);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * 以“|”拼接并保存信息，随后发出通知
     */
    public static void saveLastPlayInfo(String curPlayTime, String restPlayTime, String title, String trackId, String coverUrl) {
        lastPlayInfo = curPlayTime + "|" + restPlayTime + "|" + title + "|" + trackId + "|" + coverUrl;
        eventSubject.onNext(10002);

    }


    /**
     * 保存播放记录至本地数据库
     */

    public void recordPlayHistory(CommTrackBean c) {
        c.setLastPlayTime(new Date().getTime());
        if (c.getId().equals("-1") || c.getUserandTrackId().equals("-1") || !c.getType().equals("音乐") || c.getSource().length() == 0 || c.getLastPlayTime() == 0 || c.getSource().equals("QQ")) {
            return;

        }
        CommTrackBean commTrackBean = new CommTrackBean();
        commTrackBean.setUserId(c.getUserId());
        commTrackBean.setId(c.getId());
        commTrackBean.setSource(c.getSource());
        commTrackBean.setUserandTrackId(c.getUserId() + "|" + c.getId());
        commTrackBean.setAlbumCoverUrlSmall(c.getAlbumCoverUrlSmall());
        commTrackBean.setAlbumId(c.getAlbumId());
        commTrackBean.setAlbumTitle(c.getAlbumTitle());
        commTrackBean.setAnnouncerName(c.getAnnouncerName());
        commTrackBean.setAvatarUrl(c.getAvatarUrl());
        commTrackBean.setTrackTitle(c.getTrackTitle());
        commTrackBean.setTrackCoverUrlSmall(c.getTrackCoverUrlSmall());
        commTrackBean.setTackBufferAddress(c.getTackBufferAddress());
        commTrackBean.setCanDownload(c.getCanDownload());
        commTrackBean.setType(c.getType());
        commTrackBean.setTackWebUrl(c.getTackWebUrl());
        commTrackBean.setDuration(c.getDuration());
        commTrackBean.setIsPlay(0);
        commTrackBean.setTapname(c.getTapname());
        commTrackBean.setLastPlayTime(new Date().getTime());
        CommTrackDao.insert(context, commTrackBean);
        List<CommTrackBean> list = CommTrackDao.query(context, DataManager.getInstance(context).getUserId(), currentType, currentSource);
        if (list != null && list.size() > 0) {
            CommTrackDao.insertAll(context, list);
        }
    }

    /**
     * 结束服务
     */
    public void release() {
        Calendar date = Calendar.getInstance();
        String dateStr = date.get(Calendar.YEAR) + "-" + (date.get(Calendar.MONTH) + 1) + "-"
                + date.get(Calendar.DAY_OF_MONTH);
        String userId = DataManager.getInstance(null).getUserId();
        SpUtils.putValue(MusicPlayManager.context, "userDailyPaly", userId + "|" + dateStr + "|" + retryCount);
        savedRadioList.clear();
        try {
            if (remoteService != null) {
                remoteService.unregisterListener(remoteCallback);
                remoteCallback = null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        playerHandler.removeCallbacksAndMessages(null);
        playerHandler = null;

        context.unbindService(serviceConnection);
        uiHandler = null;

        radioManager.destroy();
        qqMusicManager.setSkipDisconnectNotify(true);
        qqMusicManager.release();
        qqMusicManager = null;
        currentTrack = null;
        shuffledPlaylist.clear();
        playlist.clear();

        playState = 10000;
        playSource = "";
        errorMessage = "";
        loopMode = 2002;
        radioState = 0;
        instance = null;

    }

    /**
     * 音乐 tracks are logged under M0001 with their song details, and everything else under M0002.
     * For 电台 tracks of that source, album ids 1, 2, 3 and radioSearch report the track id and
     * title; any other album reports the album id and album title.
     */
    private void reportPlayEvent(String behavior, String realTouchType, CommTrackBean track) {
        UploadManager uploadDM = new UploadManager(context);
        UploadManager.UserEvent userEvent = new UploadManager.UserEvent();
        userEvent.setEventId("E0001");
        userEvent.setTouchType(realTouchType);
        if (track.getType().equals("音乐")) {
            userEvent.setModuleId("M0001");
            userEvent.addDetail("行为", behavior);
            userEvent.addDetail("id", track.getId());
            userEvent.addDetail("歌曲", track.getTrackTitle());
            userEvent.addDetail("音源", track.getSource());
            userEvent.addDetail("歌手", track.getAnnouncerName());
            userEvent.addDetail("时长", "" + track.getDuration());
        } else {
            userEvent.setModuleId("M0002");
            userEvent.addDetail("行为", behavior);
            if (track.getSource().equals("喜马拉雅") && track.getType().equals("电台")) {
                if (track.getAlbumId().equals("1") || track.getAlbumId().equals("2") || track.getAlbumId().equals("3") || track.getAlbumId().equals("radioSearch")) {
                    userEvent.addDetail("id", track.getId());
                    userEvent.addDetail("电台", track.getTrackTitle());
                } else {
                    userEvent.addDetail("id", track.getAlbumId());
                    userEvent.addDetail("电台", track.getAlbumTitle());
                }

            }

            userEvent.addDetail("音源", track.getSource());
            userEvent.addDetail("歌手", "");
            userEvent.addDetail("时长", "-1");
        }
        uploadDM.addUserEvent(userEvent);

    }

    /**
     * Always logs under M0001 with one behaviour detail plus one caller-chosen key/value pair.
     */
    static void reportEvent(String behavior, String realTouchType, String behaviorKey, String behaviorValue) {
        UploadManager uploadDM = new UploadManager(context);
        UploadManager.UserEvent userEvent = new UploadManager.UserEvent();
        userEvent.setEventId("E0001");
        userEvent.setTouchType(realTouchType);
        userEvent.setModuleId("M0001");
        userEvent.addDetail("行为", behavior);
        userEvent.addDetail(behaviorKey, behaviorValue);
        uploadDM.addUserEvent(userEvent);

    }

    /**
     * Handles Messages from the bound service on the looper of the thread that created it in
     * bindMusicService, and writes straight into the outer class's statics and subject.
     */
    public static class PlayerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 259: //暂停
                    msg.getData().getParcelable("currentCommTrackBean");
                    eventSubject.onNext(259);
                    errorMessage = "";
                    break;
                case 260: //停止
                    msg.getData().getParcelable("currentCommTrackBean");
                    eventSubject.onNext(260);
                    break;
                // The progress fields are copied from the bundle. For 思必驰 音乐 tracks the duration
                // also comes from it, with -1 when absent. The event is emitted only while the
                // current track has a source.
                case 270: //播放进度
                    Bundle bundle = msg.getData();
                    currentPlayTime = bundle.getString("CurrentPlayTime");
                    restTime = bundle.getString("RestTime");
                    progress = bundle.getInt("Progress");
                    title = bundle.getString("title");
                    trackId = bundle.getString("trackId");
                    coverUrl = bundle.getString("coverUrl");
                    if (currentTrack != null && currentTrack.getSource() != null) {
                        if (currentTrack.getSource().equals("思必驰") && currentTrack.getType().equals("音乐")) {
                            duration = bundle.getInt("duration", -1);
                            currentTrack.setDuration(duration);
                        }
                        eventSubject.onNext(270);
                        Log.d("KaiPLAY_PROGRESS", "" + progress);
                    }
                    break;
                // An automatic advance: userInitial is false and the touch type is empty, so
                // single-loop mode replays the track and no skip is reported. Then 271 resets the
                // state and clears stopped.
                case 271: //播放完毕，自动播放下一首
                    final CommTrackBean temp1 = msg.getData().getParcelable("currentCommTrackBean");
                    Log.d("KaiPLAY_FINISH", temp1.getId() + "||");
                    playState = 10000;
                    getInstance(context).playAdjacent(temp1, 1, false, "");
                    eventSubject.onNext(271);
                    errorMessage = "";
                    break;
                case 272: //缓冲进度
                    Bundle bundl = msg.getData();
                    bufferProgress = bundl.getInt("BufferProgress", 0);
                    eventSubject.onNext(272);
                    break;
                case 273: //缓冲结束
                    buffering = false;
                    break;
                case 274: //开始缓冲
                    buffering = true;
                    eventSubject.onNext(274);
                    break;
                case 276: //播放出错
                    Bundle bundleError = msg.getData();
                    playState = 10000;
                    errorMessage = bundleError.getString("errorCode", "");
                    eventSubject.onNext(276);
                    break;
                // The track from the bundle replaces currentTrack before 280 is emitted, so the
                // subject's 280 handler and recordPlayHistory both see the new track.
                case 280: //开始播放
                    currentTrack = msg.getData().getParcelable("currentCommTrackBean");
                    if (getRadioState() == 1 && !currentSource.equals("QQ"))
                        playState = 10001;
                    else
                        playState = 9999;
                    eventSubject.onNext(280);
                    getInstance(context).recordPlayHistory(currentTrack);
                    errorMessage = "";
                    progress = 0;
                    break;
                default:
                    super.handleMessage(msg);
                    break;


            }
        }

    }

    /**
     * Posts appId, userId and type MUSICAPP, with the network work on a new thread and the result
     * delivered on the main thread. Code "1" resets the tick count to 0 and emits 277. Any other
     * code resets the count only if it has reached 600. onNext, onError and onComplete each clear
     * scoreRequesting.
     */
    public void fetchScore() {
        if (scoreRequesting) {
            return;
        }
        scoreRequesting = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", DataManager.getInstance(null).getAppId());
        map.put("userId", DataManager.getInstance(null).getUserId());
        map.put("type", "MUSICAPP");

        DataManager.getInstance(null).postFeedback(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<CommonBean>() {
                    @Override
                    public void onNext(CommonBean commonBean) {
                        Log.d("Kai", "" + new Gson().toJson(commonBean));
                        if (commonBean.getCode().equals("1")) {
                            Log.d("KaiLu", "获取音乐积分成功");
                            retryCount = 0;
                            eventSubject.onNext(277);
                        } else {
                            Log.d("KaiLu", "获取音乐积分失败");
                            if (retryCount >= 600)
                                retryCount = 0;
                        }
                        scoreRequesting = false;
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        scoreRequesting = false;
                    }

                    @Override
                    public void onComplete() {
                        scoreRequesting = false;
                    }
                });
    }

    /**
     * Forwards the auth callback only while qqMusicManager exists; after release() it is dropped
     * silently.
     */
    public void setQqCallback(QqMusicController.AuthCallback callback) {
        Log.d("Kai", "qqMusicManager is null:" + (qqMusicManager == null));
        if (qqMusicManager != null)
            qqMusicManager.setAuthCallback(callback);
    }

}
