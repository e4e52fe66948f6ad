/*
 * Handles favorites and voice-style playback requests on the shared MusicPlayManager. It toggles
 * the favorite state of the playing item through a backend request, and also through the QQ
 * controller when the track's source is "QQ". It replays favorite or history lists and runs
 * searches by type whose results become the player's playlist. Outcomes go to ResultCallback as a
 * code and a message. Most methods read the static MusicPlayManager.currentTrack and playSource.
 * Replies arrive on RxJava io threads or SDK callback threads, and the callback runs on those
 * threads, not on the UI thread.
 */
package com.draroren.ag35.remotekey.multimedia.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import io.reactivex.Observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.CommonBean;
import com.draroren.ag35.remotekey.base.data.bean.MusicFindBean;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.greendao.dao.CommTrackDao;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter;
import com.draroren.ag35.remotekey.multimedia.util.TimeUtils;
import com.draroren.ag35.remotekey.qq.QqMusicController;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-request state beyond the context and player, so one instance can serve repeated
 * calls; every activity launch in it also depends on the static noAutoLaunch flag.
 */
public class FavoriteService {
    /**
     * Used for package lookups, database access through CommTrackDao, the main Looper and starting
     * MusicPlayerActivity3.
     */
    Context context;
    /**
     * Result codes passed to ResultCallback; some paths pass the literals -1 and 0, which equal
     * CODE_UNKNOWN and CODE_FAIL.
     */
    public final int CODE_UNKNOWN = -1;
    public final int CODE_FAIL = 0;
    public final int CODE_SUCCESS = 1;
    /**
     * Fetched once in the constructor, though several methods call MusicPlayManager.getInstance
     * again instead of using this field.
     */
    MusicPlayManager player;
    public FavoriteService(Context context){
        this.context = context;
        player = MusicPlayManager.getInstance(context);
    }

    /**
     * Checks run in a fixed order and each one can return early: no current track gives
     * CODE_UNKNOWN, and for QQ tracks three gates on the QQ controller give CODE_FAIL. Only after
     * these checks is the favorite written.
     */
    public  void collectCurrent(boolean isFav, ResultCallback params) {

        // Must come first, because every later step dereferences currentTrack.
        if (MusicPlayManager.currentTrack == null) {
            params.onResult(CODE_UNKNOWN,"当前无音乐在播放");
            return;
        }
        if(MusicPlayManager.currentTrack.getSource().equals("QQ")){
            if (!MusicPlayManager.getInstance(null).qqMusicManager.getServiceAvailable()) {
                params.onResult(CODE_FAIL,"您的手机不支持本应用访问QQ音乐");
                return;
            }
            if (!MusicPlayManager.getInstance(null).qqMusicManager.isAppVersionOk(context, "")) {
                params.onResult(CODE_FAIL,"您的QQ音乐版本过低，请升级");
                return;
            }
            // getUserCancelState is read twice, and either value -3 or -2 rejects the request.
            if (player.qqMusicManager.getUserCancelState() == -3 || player.qqMusicManager.getUserCancelState() == -2) {
                params.onResult(CODE_FAIL,"该功能需要完成QQ音乐登录");
                return;
            }

            // The QQ-side favorite is set before the backend request, and its outcome is not
            // checked, so the callback reflects only the backend reply.
            collectTrack(MusicPlayManager.currentTrack, isFav);
            collectSong(isFav, params);
        }else{
            if(MusicPlayManager.currentTrack.getType().equals("")){
                collectSong(isFav, params);
            }else{
                collectRadio(isFav,params);
            }
        }
    }

    /**
     * Forwards the id and flag to qqMusicManager.setFavourite with no result reporting; callers
     * that need a result must also call collectSong.
     */
    public void collectTrack(CommTrackBean item, boolean isFav) {
        player.qqMusicManager.setFavourite(item.getId(), isFav);
    }
    /**
     * Builds the request entirely from currentTrack, so it must be non-null when called
     * (collectCurrent ensures this). The flag travels as the text "true" or "false".
     */
    public  void collectSong(boolean isFav, final ResultCallback callback) {
        Map<String,String> params = new HashMap<>();
        params.put("userId", DataManager.getInstance(null).getUserId());
        params.put("appId", DataManager.getInstance(null).getAppId());
        params.put("collectionType", "SONG");
        params.put("deviceId", DataManager.getInstance(null).getDeviceSn());
        params.put("source", MediaConverter.toTspSource(MusicPlayManager.currentTrack.getSource()));
        params.put("musicId", MusicPlayManager.currentTrack.getId());
        params.put("musicName", MusicPlayManager.currentTrack.getTrackTitle());
        params.put("flag", isFav?"true":"false");
        params.put("cover", MusicPlayManager.currentTrack.getAlbumCoverUrlSmall());
        params.put("addr", MusicPlayManager.currentTrack.getTackWebUrl());
        params.put("creator", MusicPlayManager.currentTrack.getAnnouncerName());
        params.put("description", "");
        params.put("other",  "");
        params.put("lyrics", "");
        // String concatenation turns the numeric duration into text, e.g. 215 becomes "215".
        params.put("duration", MusicPlayManager.currentTrack.getDuration()+"");
        // Snapshot taken at request time, so the later save uses these values rather than whatever
        // currentTrack holds when the reply arrives. The order is source (mapped back with
        // fromTspSource), collection type, music id, address, then "1" or "0" for the flag.
        final String[] xx = {
                MediaConverter.fromTspSource(params.get("source")),
                params.get("collectionType"),
                params.get("musicId"),
                params.get("addr"),
                isFav?"1":"0"
        };

        // Both subscribeOn and observeOn use the io scheduler, so handleCommon and the callback
        // run on a background thread; callers that touch views must switch threads themselves.
        DataManager.getInstance(null).queryTaskStatus(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer() {

            // Code "1" counts as success. The last-play info is saved only when the mapped-back
            // source is not "QQ", and the server message is forwarded whether or not the request
            // succeeded.
            public void handleCommon(CommonBean bean){
                if(bean.getCode().equals("1")){
                    if(!xx[0].equals("QQ")){
                        MusicPlayManager.saveLastPlayInfo(xx[0],xx[1],xx[2],xx[3],xx[4]);
                    }
                    callback.onResult(CODE_SUCCESS,bean.getMsg());
                }else{
                    callback.onResult(CODE_FAIL,bean.getMsg());
                }
            }
            // The raw Observer forces a cast; any emitted item that is not a CommonBean throws
            // ClassCastException here.
            @Override
            public void onNext(Object _commonBean) {
                CommonBean bean = (CommonBean) _commonBean;
                handleCommon(bean);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Same shape as collectSong, but sends radio fields to requestMusicAction. Duration is fixed
     * at "-1", the cover falls back to the track cover, and the id and name come from either the
     * album or the track fields.
     */
    public  void collectRadio(final boolean isFav, final ResultCallback callback){
        HashMap<String,String> params = new HashMap<>();
        params.put("userId", DataManager.getInstance(null).getUserId());
        params.put("appId", DataManager.getInstance(null).getAppId());

        if(MusicPlayManager.currentTrack.getType().equals("")) {
            params.put("collectionType", "RADIO_ONLINE_BROADCAST");
        }
        else if(MusicPlayManager.currentTrack.getType().equals("")){
            params.put("collectionType", "RADIO_PROGRAM");
        }

        params.put("deviceId", DataManager.getInstance(null).getDeviceSn());

        params.put("source", MediaConverter.toTspSource(MusicPlayManager.currentTrack.getSource()));
        // A null or zero-length album cover uses the track's small cover instead, so the request
        // always takes one of the two cover URLs.
        if(MusicPlayManager.currentTrack.getAlbumCoverUrlSmall() == null || MusicPlayManager.currentTrack.getAlbumCoverUrlSmall().length() == 0){
            params.put("cover", MusicPlayManager.currentTrack.getTrackCoverUrlSmall());
        }else{
            params.put("cover", MusicPlayManager.currentTrack.getAlbumCoverUrlSmall());
        }

        params.put("addr", MusicPlayManager.currentTrack.getTackWebUrl());
        params.put("creator", "");
        params.put("description", "");
        params.put("lyrics", "");
        params.put("duration", "-1");
        // This choice decides whether the radio is identified by its album id and title or by its
        // own track id and title; the snapshot below reuses that radioId.
        if(MusicPlayManager.currentTrack.getSource().equals("")&&MusicPlayManager.currentTrack.getType().equals("")){
            params.put("radioId",MusicPlayManager.currentTrack.getAlbumId());
            params.put("radioName",MusicPlayManager.currentTrack.getAlbumTitle());
            params.put("other",  "");
        }else{
            params.put("radioId",MusicPlayManager.currentTrack.getId());
            params.put("radioName",MusicPlayManager.currentTrack.getTrackTitle());
            params.put("other",  "");
        }
        params.put("flag", isFav?"true":"false");

        // Unlike collectSong, the third element is radioId rather than musicId.
        final String[] xx = {
                MediaConverter.fromTspSource(params.get("source")),
                params.get("collectionType"),
                params.get("radioId"),
                params.get("addr"),
                isFav?"1":"0"
        };
        DataManager.getInstance(null).requestMusicAction(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer() {
            @Override
            public void onNext(Object _commonBean) {
                CommonBean bean = (CommonBean) _commonBean;
                handleCommon(bean);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            // On success this saves last-play info for every source; collectSong skips that step
            // for "QQ".
            public void handleCommon(CommonBean bean){
                if(bean.getCode().equals("1")){
                    MusicPlayManager.saveLastPlayInfo(xx[0],xx[1],xx[2],xx[3],xx[4]);

                    callback.onResult(CODE_SUCCESS,bean.getMsg());
                }else{
                    callback.onResult(CODE_FAIL,bean.getMsg());
                }
            }


            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Static, so it is shared by all instances; when true it suppresses every activity launch in
     * this class even if a caller passes autoLaunch true.
     */
    public static boolean noAutoLaunch = false;
    /**
     * Has two routes. The QQ route is taken when nothing is playing or the current source is "QQ",
     * and the QQ service and app checks pass. A cancel state of -3 or -2 only logs and then falls
     * through to the backend route, which lists SONG favorites excluding source "QQ".
     */
    public void playFavoriteList(final ResultCallback callback, final boolean autoLaunch) {
        if(MusicPlayManager.currentTrack == null  || MusicPlayManager.currentTrack.getSource().equals("QQ")){
            if (MusicPlayManager.getInstance(null).qqMusicManager.getServiceAvailable() && isAppInstalled(context, "")) {
                if (player.qqMusicManager.getUserCancelState() == -3 || player.qqMusicManager.getUserCancelState() == -2) {
                    Log.d("", "UserCancel:" + player.qqMusicManager.getUserCancelState());
                } else {
                    // The return just after this call means the backend route is skipped whenever
                    // the QQ request is issued; the outcome arrives later in onResult.
                    MusicPlayManager.getInstance(context).qqMusicManager.fetchUserSongList("201|1", 101, "QQ", 0, new QqMusicController.ResponseCallback() {
                        @Override
                        public void onResult(HashMap<String, Object> result) {
                            // Only code "0" is processed; any other code reports 0, which is
                            // CODE_FAIL, with an empty message.
                            if(result.get("code") != null && result.get("code").toString().equals("0")){
                                // A list string shorter than two characters skips parsing, and in
                                // that case the callback is not called at all.
                                if(result.get("albumListString") != null && result.get("albumListString").toString().length() >= 2){
                                    String albumListString = result.get("albumListString").toString();
                                    JsonArray list = new JsonParser().parse(albumListString).getAsJsonArray();
                                    List<CommTrackBean> tracksTmp = MediaConverter.qqSongsToTracks(list);
                                    // Concatenates the unescaped ids of all tracks, e.g. ids "a"
                                    // and "b" give "ab". The result is compared with the static
                                    // QqMusicController.boundPackageName to report CODE_FAIL
                                    // instead of restarting the same list.
                                    String tmp = "";
                                    for(int i=0;i<tracksTmp.size();i++){
                                        tmp += MediaConverter.unescapeIdSeparator(tracksTmp.get(i).getId());
                                    }
                                    if(QqMusicController.boundPackageName.equals(tmp) == true && QqMusicController.boundPackageName.length() >= 2){
                                        callback.onResult(CODE_FAIL, "当前已在播放收藏列表");
                                    }else{
                                        // Converts the same JSON a second time; an empty result
                                        // reports CODE_UNKNOWN.
                                        List<CommTrackBean> tracks = MediaConverter.qqSongsToTracks(list);
                                        if(tracks != null && tracks.size() > 0){
                                            // playAlbumTracks does not take the callback, so a
                                            // successful QQ start never reports CODE_SUCCESS.
                                            playAlbumTracks(tracks.get(0), tracks, "", autoLaunch);
                                        }else{
                                            callback.onResult(CODE_UNKNOWN, "用户没有收藏曲目");
                                        }
                                    }
                                }
                            }else{
                                callback.onResult(0, "");
                            }
                        }
                    });

                    return;
                }
            }
        }



        if(MusicPlayManager.playSource.equals("")){
            callback.onResult(CODE_FAIL,"当前已在播放收藏列表");
            return;
        }

        // Declared final because the observer below reads userId from it when converting each
        // result.
        final Map<String,String> map = new HashMap<>();
        map.put("userId", DataManager.getInstance(null).getUserId());
        map.put("appId",DataManager.getInstance(null).getAppId());
        map.put("source","");
        map.put("excludeSource","QQ");
        map.put("collectionType","SONG");

        DataManager.getInstance(null).findMusic(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    }

                    @Override
                    public void onNext(Object bean) {
                        handleMusicFind((MusicFindBean) bean);
                    }

                    // Only code "1" is handled, and other codes produce no callback. Each data
                    // entry is converted with its source mapped back through fromTspSource. An
                    // empty list reports -1. Otherwise playback starts at the first entry, using
                    // that entry's type and source.
                    public void handleMusicFind(MusicFindBean result) {
                        List<CommTrackBean> list = new ArrayList<>();
                        if (result.getCode().equals("1")) {
                            for (int i = 0; i < result.getDatas().size(); i++) {
                                list.add(MediaConverter.musicFindToTrack(map.get("userId"), "", MediaConverter.fromTspSource(result.getDatas().get(i).source), result.getDatas().get(i)));
                            }
                            if (list.size() == 0) {
                                callback.onResult(-1,"用户没有收藏曲目");
                            } else{
                                player.playListFrom(list, list.get(0), list.get(0).getType(), list.get(0).getSource(), "", "TOUCH_TYPE_VOICE");

                                if(autoLaunch && !noAutoLaunch){
                                    // FLAG_ACTIVITY_NEW_TASK is required because the context may
                                    // not be an Activity; Android rejects startActivity from a
                                    // non-Activity context without it.
                                    Intent intent = new Intent(context, MusicPlayerActivity3.class);
                                    intent.putExtra("item", list.get(0));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                                callback.onResult(CODE_SUCCESS, "success");
                            }
                        }

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    /**
     * Runs synchronously on the caller's thread, including the CommTrackDao query for the current
     * user's tracks. It uses the same play, launch and report steps as the favorite backend route.
     */
    public void playHistoryList(ResultCallback callback, boolean autoLaunch) {
        if(MusicPlayManager.playSource.equals("")){
            callback.onResult(CODE_FAIL,"当前已在播放历史列表");
            return;
        }
        List<CommTrackBean> list = new ArrayList<>();
        list.addAll(CommTrackDao.queryTracks(context, DataManager.getInstance(context).getUserId(), ""));
        if (list.size() == 0) {
            callback.onResult(CODE_UNKNOWN,"用户没有历史曲目");
        } else{
            player.playListFrom(list, list.get(0), list.get(0).getType(), list.get(0).getSource(), "", "TOUCH_TYPE_VOICE");
            if(autoLaunch && !noAutoLaunch){
                Intent intent = new Intent(context, MusicPlayerActivity3.class);
                intent.putExtra("item", list.get(0));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            callback.onResult(CODE_SUCCESS, "success");
        }
    }


    /**
     * Receives one of the result codes plus a user-facing message, which some paths leave empty.
     */
    public interface ResultCallback{
        public void onResult(int code,String msg);
    }


    /**
     * Hands the whole list to the player with source "QQ" and a play-source tag built from the
     * title, e.g. "unknow" gives "QQ_MUSIC|album|unknow". If currentTrack is still null
     * afterwards, it is set to firstTrack so the delayed launch has an item.
     */
    public void playAlbumTracks(CommTrackBean firstTrack,List<CommTrackBean> tracks, String albumTitle, boolean autoLaunch) {

        MusicPlayManager.getInstance(context).playListFrom(tracks, firstTrack, "", "QQ", "QQ_MUSIC|album|" + albumTitle, "TOUCH_TYPE_VOICE");
        if (MusicPlayManager.currentTrack == null) {
            MusicPlayManager.currentTrack = firstTrack;
        }

        // The Handler is bound to the main Looper, so this works when called from the QQ
        // controller's callback threads. The 500 ms delay means the activity receives whatever
        // currentTrack holds at run time, not necessarily firstTrack.
        if (autoLaunch && !noAutoLaunch) {
            (new Handler(context.getMainLooper())).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, MusicPlayerActivity3.class);
                    intent.putExtra("item", MusicPlayManager.currentTrack);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }, 500);
        }
    }

    /**
     * Maps musicType to one of three branches: index 0 runs a radio search, 1 a track search, and
     * 2 a QQ song search guarded by checks. A type that matches none leaves the index at -1, and
     * the switch then does nothing, so the callback is never called.
     */
    public void playByType(String shortQuery, String musicType, ResultCallback callback, boolean autoLaunch) {

        // map the music type name to a branch index
        int typeIndex = -1;
        // The hash code only pre-filters; equals still decides, because different strings can
        // share a hash.
        int typeHash = musicType.hashCode();
        if (typeHash == 951643 && musicType.equals("")) {
            typeIndex = 0;
        } else if (typeHash == 775694 && musicType.equals("")) {
            typeIndex = 1;
        } else if (typeHash == 1225917 && musicType.equals("")) {
            typeIndex = 2;
        }

        // Case 2 checks service availability, installation, version and cancel state in that
        // order, reporting CODE_FAIL with a distinct message at the first failure. A cancel state
        // of 1 fails here, while the other methods test -3 and -2.
        switch (typeIndex){
            case 0:
                playRadioSearch(shortQuery,callback,autoLaunch);
                break;
            case 2:
                if(!MusicPlayManager.getInstance(null).qqMusicManager.getServiceAvailable()){
                    callback.onResult(CODE_FAIL, "您的手机不支持本应用访问QQ音乐");
                }else if(!isAppInstalled(context,"")){
                    callback.onResult(CODE_FAIL, "您还未安装QQ音乐");
                }else if(!MusicPlayManager.getInstance(null).qqMusicManager.isAppVersionOk(context,"")){
                    callback.onResult(CODE_FAIL, "您的QQ音乐版本过低，请升级");
                }else if(MusicPlayManager.getInstance(null).qqMusicManager.getUserCancelState() == 1){
                    callback.onResult(CODE_FAIL, "");
                }else{
                    playQqAlbumList(shortQuery,callback,autoLaunch);
                }
                break;
            case 1:

                playTrackSearch(shortQuery,callback,autoLaunch);

                break;
        }
    }


    /**
     * Starts playback only when the code is "0", the list string has at least three characters,
     * and it differs from boundPackageName; the first parsed track starts playback. A non-"0" code
     * reports CODE_UNKNOWN, and the success path never calls the callback.
     */
    public void playQqAlbumList(String shortQuery, final ResultCallback callback, final boolean autoLaunch) {
        MusicPlayManager.getInstance(context).qqMusicManager.searchSongs(shortQuery, true, "QQ", new QqMusicController.ResponseCallback() {
            @Override
            public void onResult(HashMap<String, Object> result) {
                if(result.get("code") != null && result.get("code").toString().equals("0")){
                    if(result.get("albumListString") != null && result.get("albumListString").toString().length() >= 3){

                        String albumListString = result.get("albumListString").toString();
                        if(QqMusicController.boundPackageName.equals(albumListString) == false){
                            JsonArray list = new JsonParser().parse(albumListString).getAsJsonArray();
                            List<CommTrackBean> tracks = MediaConverter.qqSongsToTracks(list);
                            playAlbumTracks(tracks.get(0), tracks, "unknow", autoLaunch);
                        }

                    }
                }else{
                    callback.onResult(CODE_UNKNOWN,"");
                }

            }
        });
    }




    /**
     * Requests up to 100 results from page 1 of the CommonRequest track search and converts each
     * Track into a CommTrackBean owned by the current user. Only beans with a non-empty download
     * URL are kept, and the player starts at the first kept bean under the "XiMaSearch" tag.
     */
    public void playTrackSearch(String shortQuery, final ResultCallback callback, final boolean autoLaunch) {


        Map<String, String> searchMap = new HashMap<>();
        searchMap.put("", shortQuery);
        searchMap.put("category_id", "12");
        searchMap.put("page", "1");
        searchMap.put("count", "100");
        CommonRequest.getSearchedTracks(searchMap, new IDataCallBack<SearchTrackList>() {
            @Override
            public void onSuccess(SearchTrackList result) {
                handleTracks(result);
            }

            public void handleTracks(SearchTrackList result) {
                List<CommTrackBean> result2 = new ArrayList();
                if (result != null && result.getTracks() != null && result.getTracks().size() != 0) {
                    String userId = DataManager.getInstance(context).getUserId();
                    for (Track track : result.getTracks()) {

                        CommTrackBean bean = new CommTrackBean();
                        bean.setUserId(userId);
                        bean.setId(track.getDataId() + "");
                        bean.setSource("");
                        // Composite key of user and track id, e.g. user "u1" and track 123 give
                        // "u1|123".
                        bean.setUserandTrackId(bean.getUserId() + "|" + bean.getId());
                        bean.setAlbumCoverUrlSmall(track.getAlbum().getCoverUrlMiddle());
                        bean.setAlbumId(track.getAlbum().getAlbumId() + "");
                        bean.setAlbumTitle(track.getAlbum().getAlbumTitle());
                        bean.setAnnouncerName(track.getAnnouncer().getNickname());
                        bean.setAvatarUrl(track.getAnnouncer().getAvatarUrl());
                        bean.setTrackTitle(track.getTrackTitle());
                        bean.setTrackCoverUrlSmall(track.getCoverUrlMiddle());
                        bean.setCanDownload(track.isCanDownload() ? "1" : "0");
                        bean.setType("");
                        bean.setTapname("");
                        bean.setTackWebUrl(track.getDownloadUrl());
                        bean.setDuration(track.getDuration());
                        bean.setIsPlay(0);
                        bean.setAnnouncerID(track.getAnnouncer().getAnnouncerId()+"");
                        // Tracks without a download URL are dropped, so result2 may be empty even
                        // when the search returned tracks.
                        if (bean.getTackWebUrl() != null && bean.getTackWebUrl().length() > 0) {
                            result2.add(bean);
                        }
                    }

                    if(result2.size() > 0){
                        // Uses playList rather than playListFrom, passing the first kept bean's
                        // own type and source.
                        player.playList(result2, result2.get(0), result2.get(0).getType(), result2.get(0).getSource(), "XiMaSearch");
                        if(autoLaunch && !noAutoLaunch){
                            Intent intent = new Intent(context, MusicPlayerActivity3.class);
                            intent.putExtra("item", result2.get(0));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        callback.onResult(CODE_SUCCESS,"success");
                    }else{
                        // This message is reported only when tracks were returned but none had a
                        // URL. A null or empty search result skips this branch, and no callback is
                        // made.
                        callback.onResult(-1,"未找到该电台");
                    }
                }
            }

            // SDK failures report CODE_FAIL with an empty message; the SDK error code and text are
            // discarded.
            @Override
            public void onError(int i, String s) {
                callback.onResult(CODE_FAIL,"");
            }
        });

    }

    /**
     * Requests up to 30 radios and converts each one with MediaConverter.fromRadio under the
     * radioSearch tap tag. The list is stored on the player before either branch runs.
     */
    public void playRadioSearch(String shortQuery, final ResultCallback callback, final boolean autoLaunch) {

        Map<String, String> searchMap = new HashMap<>();
        searchMap.put("", shortQuery);
        searchMap.put("page", "1");
        searchMap.put("count", "30");
        CommonRequest.getSearchedRadios(searchMap, new IDataCallBack<RadioList>() {
            @Override
            public void onSuccess(RadioList result) {
                handleRadios(result);
            }


            public void handleRadios(RadioList result) {
                List<CommTrackBean> result2 = new ArrayList();
                if (result != null && result.getRadios() != null && result.getRadios().size() != 0) {
                    String userId = DataManager.getInstance(context).getUserId();
                    for (Radio bean : result.getRadios()) {
                        result2.add(MediaConverter.fromRadio(bean,userId,"", "XMLY_RADIO|tap|radioSearch"));
                    }

                    MusicPlayManager.getInstance(null).setRadioList(result2);
                    // When launching, this path reports success without fetching a schedule or
                    // starting playback. Without a launch, the first radio's schedule is played
                    // through playRadioSchedule, which reports the result itself.
                    if(autoLaunch && !noAutoLaunch){
                        Intent intent = new Intent(context, MusicPlayerActivity3.class);
                        intent.putExtra("item", result2.get(0));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        callback.onResult(CODE_SUCCESS,"success");
                    }else{
                        playRadioSchedule(result2.get(0),callback);
                    }
                }else{
                    callback.onResult(-1,"未找到该电台");
                }
            }

            @Override
            public void onError(int i, String s) {
                callback.onResult(CODE_FAIL,"");
            }
        });
    }


    /**
     * Clears MusicPlayManager.stopped before the request, so the later checks abort only if a stop
     * happens while the schedule is loading. The radio id is the item id without its "radio|"
     * prefix, e.g. "radio|123" becomes "123".
     */
    public void playRadioSchedule(final CommTrackBean item, final ResultCallback callback) {
        MusicPlayManager.stopped = false;

        // Lives outside the callback so the delayed Runnable can read it; it is cleared before
        // being refilled.
        final List<CommTrackBean> result2 = new ArrayList<>();
        Map<String, String> searchMap = new HashMap<>();
        searchMap.put("radio_id", item.getId().replace("radio|", ""));
        Log.d("", "" + item.getId().replace("radio|", ""));
        CommonRequest.getSchedules(searchMap, new IDataCallBack<ScheduleList>() {
            @Override
            public void onSuccess(ScheduleList result) {
                handleSchedules(result);
            }


            public void handleSchedules(ScheduleList result) {
                // playIndex marks the schedule entry matching what is currently playing, and
                // tmpIndex marks the entry on air now; both stay -1 when nothing matches.
                int playIndex = -1;
                int tmpIndex = -1;
                if (result != null && result.getmScheduleList() != null && result.getmScheduleList().size() != 0) {
                    new Thread(){
                        @Override
                        public void run() {
                        }
                    }.start();

                    result2.clear();
                    String userId = DataManager.getInstance(context).getUserId();
                    // Captured once, so every schedule entry is compared against the same instant.
                    Long now = new Date().getTime();
                    for (int i = 0; i < result.getmScheduleList().size(); i++) {
                        Schedule schedule = result.getmScheduleList().get(i);
                        Long timestamp = TimeUtils.parseMillisOfDay(schedule.getStartTime());

                        String aid,aname;
                        // For items whose albumId is "1", "2", "3" or "radioSearch", the item's
                        // own id stands in as album id; other items pass their album id to
                        // fromSchedule.
                        if((item.getAlbumId().equals("1") || item.getAlbumId().equals("2") || item.getAlbumId().equals("3")||item.getAlbumId().equals("radioSearch"))){
                            aid = item.getId();
                            aname = item.getTrackTitle();

                        }else{
                            aid = item.getAlbumId();
                            aname = item.getAlbumTitle();
                        }
                        CommTrackBean item2 = MediaConverter.fromSchedule(now, timestamp, userId, schedule, item.getTrackCoverUrlSmall(), item.getTrackTitle(),aid);

                        Logger2.debug("", item2.getId()+"||"+item2.getAlbumId()+"||"+item2.getDuration());
                        // Only while the player status is 1, an entry matching the current track
                        // on both id and URL becomes playIndex; if several entries match, the last
                        // one wins.
                        if (player.getPlayingStatus() == 1) {
                            if (MusicPlayManager.currentTrack != null) {
                                if (MusicPlayManager.currentTrack.getId().equals(item2.getId()) && MusicPlayManager.currentTrack.getTackWebUrl().equals(item2.getTackWebUrl())) {
                                    playIndex = i;
                                }
                            }
                        }
                        // An entry is on air when it started before now and its end (start plus
                        // duration seconds times 1000) is after now. For example, start 1,000,000
                        // and duration 1800 give an end of 2,800,000, so now = 2,000,000 matches.
                        if (now > timestamp && (timestamp + item2.getDuration()*1000) > now) {
                            tmpIndex = i;
                        }

                        result2.add(item2);
                    }
                    Logger2.debug("","else");
                    // With no entry matching the playing track, playback starts 400 ms later. new
                    // Handler() binds to the calling thread's Looper, so this callback must arrive
                    // on a thread that has one.
                    if (playIndex == -1) {

                        Handler handler = new Handler();
                        Logger2.debug("", "else if" + tmpIndex);
                        // With no programme on air the list plays from its first programme.
                        final int tindex = Math.max(tmpIndex, 0);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // stopped is checked again when the Runnable runs, so a stop
                                // within the 400 ms skips both playback and the callback.
                                if (!MusicPlayManager.stopped) {
                                    player.playListFrom(result2, result2.get(tindex), "", "", "XMLY_RADIO|radio|" + item.getId().replace("radio|", ""), "TOUCH_TYPE_VOICE");
                                    callback.onResult(CODE_SUCCESS,"success");
                                }
                            }
                        }, 400);
                    } else {

                        Logger2.debug("", "else else");
                        // The entry that matches the playing item is replayed at once, keeping the
                        // listener's position in the list.
                        if (!MusicPlayManager.stopped) {
                            player.playListFrom(result2, result2.get(playIndex), "", "", "XMLY_RADIO|radio|" + item.getId().replace("radio|", ""), "TOUCH_TYPE_VOICE");
                            callback.onResult(CODE_SUCCESS,"success");
                        }
                    }
                    // Runs whenever a schedule was received, even before the delayed playback runs
                    // or if a stop cancels it.
                    saveToHistory(item);
                } else {

                    callback.onResult(CODE_FAIL,"当前电台无法播放");
                }
            }

            @Override
            public void onError(int i, String s) {

                callback.onResult(CODE_FAIL,"当前电台无法播放");
            }
        });
    }


    /**
     * Only items that pass the albumId, type and source test are copied. The copy clears the
     * buffer address, sets isPlay to 0 and stamps lastPlayTime with now. After saving, the user's
     * tracks for that source are queried and passed to trimTracks.
     */
    public void saveToHistory(CommTrackBean item){
        Logger2.debug("",item.getAlbumId()+"||"+item.getType()+"||"+item.getSource());
        if (((item.getAlbumId().equals("1")||item.getAlbumId().equals("2")||item.getAlbumId().equals("3")||item.getAlbumId().equals("radioSearch"))&&item.getType().equals("")&&item.getSource().equals("")) || (item.getType().equals("")&&item.getSource().equals(""))) {
            CommTrackBean historyItem = new CommTrackBean();
            historyItem.setUserId(item.getUserId());
            historyItem.setId(item.getId());
            historyItem.setSource(item.getSource());
            historyItem.setUserandTrackId(item.getUserId() + "|" + item.getId());
            historyItem.setAlbumCoverUrlSmall(item.getAlbumCoverUrlSmall());
            historyItem.setAlbumId(item.getAlbumId());
            historyItem.setAlbumTitle(item.getAlbumTitle());
            historyItem.setAnnouncerName(item.getAnnouncerName());
            historyItem.setAvatarUrl(item.getAvatarUrl());
            historyItem.setTrackTitle(item.getTrackTitle());
            historyItem.setTrackCoverUrlSmall(item.getTrackCoverUrlSmall());
            historyItem.setTackBufferAddress("");
            historyItem.setCanDownload(item.getCanDownload());
            historyItem.setType(item.getType());
            historyItem.setTackWebUrl(item.getTackWebUrl());
            historyItem.setDuration(item.getDuration());
            historyItem.setIsPlay(0);
            historyItem.setTapname(item.getTapname());
            historyItem.setLastPlayTime((new Date()).getTime());
            CommTrackDao.saveTrack(context, historyItem);

            List<CommTrackBean> list = CommTrackDao.queryTracksBySource(context, DataManager.getInstance(context).getUserId(), "",historyItem.getSource());
            if (list != null && list.size() > 0) {
                CommTrackDao.trimTracks(context, list);
            }
        }
    }




    /**
     * Returns false at once for a null or empty name, without consulting PackageManager. Otherwise
     * NameNotFoundException means not installed. GET_UNINSTALLED_PACKAGES also matches apps
     * removed with their data kept.
     */
    public boolean isAppInstalled(Context context, String packagename) {

        if (packagename == null || "".equals(packagename)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The index must lie within the player's playlist, or get throws IndexOutOfBoundsException. A
     * QQ item restarts the whole list from that item under the current playSource; any other item
     * is played alone.
     */
    public void playItemAt(int index){
        CommTrackBean item = player.getPlaylist().get(index);

        if(item.getSource().equals("QQ")){
            player.playListFrom(player.getPlaylist(),item,"","QQ",MusicPlayManager.playSource,"TOUCH_TYPE_VOICE");
        }else{
            player.play(item,item.getType(),item.getSource());
        }
    }

    /**
     * Collections.shuffle reorders the converted list in place, so the first track played is
     * random. There is no callback, and failures or an unchanged list string simply do nothing.
     */
    public void playShuffledAlbum(final boolean autoLaunch) {
        player.qqMusicManager.fetchSongList("", 103, "QQ", 0, new QqMusicController.ResponseCallback() {
            @Override
            public void onResult(HashMap<String, Object> result) {
                if(result.get("code") != null && result.get("code").toString().equals("0")){
                    if(result.get("albumListString") != null && result.get("albumListString").toString().length() >= 3){
                        String albumListString = result.get("albumListString").toString();
                        if(QqMusicController.boundPackageName.equals(albumListString) == false){
                            JsonArray list = new JsonParser().parse(albumListString).getAsJsonArray();
                            List<CommTrackBean> tracks = MediaConverter.qqSongsToTracks(list);
                            Collections.shuffle(tracks);
                            playAlbumTracks(tracks.get(0), tracks, "unknow", autoLaunch);
                        }
                    }
                }
            }
        });
    }
}
