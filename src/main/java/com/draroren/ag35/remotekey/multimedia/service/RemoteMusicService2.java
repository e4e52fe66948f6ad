/*
 * Android service that answers music-list requests arriving through Router and keeps the peer
 * reached through RouterMusicControl in step with local playback. Request paths of the form
 * platform|kind|id are parsed, wrapped in a RecvQPlayMusicList envelope by buildMusicList, and
 * filled from CommonRequest, QqMusicController or the DataManager favourites endpoints.
 * attachTracks or attachAlbums then flatten the results, and the JSON goes back through the
 * JsonCallback. Every loader also stores its result in trackListCache or albumListCache under a
 * derived key, and loadSchedules later reads those entries to find station titles. Playback events
 * from MusicPlayManager's event subject, subscribed in onCreate, drive the play, pause, progress
 * and favourite-state messages, using the suppression flags and the last QQ song id kept as
 * fields.
 */
package com.draroren.ag35.remotekey.multimedia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import io.reactivex.Observer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.AllByRadioTypeBean;
import com.draroren.ag35.remotekey.base.data.bean.CommonBean;
import com.draroren.ag35.remotekey.base.data.bean.MusicFindBean;
import com.draroren.ag35.remotekey.multimedia.MusicSdkManager;
import com.draroren.ag35.remotekey.multimedia.bean.CommAlbumBean;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.CollectAndHistoryActivity;
import com.draroren.ag35.remotekey.multimedia.ui.myhistory.MyPlayHistory;
import com.draroren.ag35.remotekey.multimedia.bean.RecvQPlayMusicList;
import com.draroren.ag35.remotekey.multimedia.greendao.dao.CommTrackDao;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter;
import com.draroren.ag35.remotekey.mine.util.SpUtils;
import com.draroren.ag35.remotekey.multimedia.util.TimeUtils;
import com.draroren.ag35.remotekey.qq.QqMusicController;
import com.draroren.ag35.remotekey.router.Router;
import com.draroren.ag35.remotekey.router.callback.JsonCallback;
import com.draroren.ag35.remotekey.router.listener.MusicNotifyListener;
import com.draroren.ag35.remotekey.router.interfaces.RouterMusic;
import com.draroren.ag35.remotekey.router.interfaces.RouterMusicControl;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with Router in onCreate and unregistered in onDestroy, so the RouterMusic entry
 * points below are reachable only while the service is alive. Most of them answer asynchronously
 * through the JsonCallback rather than by return value.
 */
public class RemoteMusicService2 extends Service implements RouterMusic {

    MusicSdkManager musicManager;
    /**
     * Shared MusicPlayManager instance. Its getPlaylist and getPlayingStatus supply the current
     * queue for syncCurrentList, for the unknow QQ album case and for event 10003.
     */
    MusicPlayManager playerState;
    /**
     * Built once in onCreate by createStatusObserver and subscribed to MusicPlayManager's event
     * subject on the Android main thread.
     */
    Observer<Integer> statusObserver;
    /**
     * Captured in the observer's onSubscribe and disposed in onDestroy. It stays null if the
     * subscription never started, hence the null check there.
     */
    private io.reactivex.disposables.Disposable statusDisposable;
    /**
     * Listener handed to RouterMusicControl.setMusicNotifyListener in onCreate, but only when that
     * router entry already exists.
     */
    NotifyAdapter notifyAdapter;


    /**
     * Runs a search by joining query and position with one space and passing the category on to
     * searchAndReport. categories must not be null, because equals is called on it.
     */
    @Override
    public void searchMedia(String categories, String query, String position) {
        String mediaType = categories;

        // The 曲艺 category is folded into 广播 before searching, so both reach playByType with the
        // same broadcast type.
        if (mediaType.equals("曲艺")) {
            mediaType = "广播";
        }
        // The position is appended after a space even when it is empty, so query abc with an empty
        // position searches for the text "abc ".
        searchAndReport(query + " " + position, mediaType);

    }

    @Override
    public void searchQPlay(String query, JsonCallback callback) {
    }

    @Override
    public void openRecentlyPlayedItem() {
        Intent toPlayHistory = new Intent(RemoteMusicService2.this, MyPlayHistory.class);
        // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK; without it
        // the platform rejects the startActivity call.
        toPlayHistory.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(toPlayHistory);
    }

    @Override
    public void openMyCollection() {
        Intent toCollect = new Intent(RemoteMusicService2.this, CollectAndHistoryActivity.class);
        // Same new-task requirement as the history screen, since the caller is a Service rather
        // than an Activity.
        toCollect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(toCollect);
    }

    /**
     * Answers a radio list request. A root key such as 2 or XMLY_RADIO returns the preset menu
     * from getPresetList synchronously. Anything else must be a three-part platform|kind|id path;
     * its province code is converted, saved and forwarded to sendRadioList. Paths with any other
     * number of parts produce no callback at all.
     */
    @Override
    public void getItemsRadio(String provinceCode, String from, int pageIndex, int pageSize, JsonCallback callback) {
        // An empty string from getPresetList means the value is not a root menu key and must be
        // parsed as a path.
        String plist = getPresetList(from);
        if (plist.equals("")) {
            // split takes a regular expression, so the pipe is escaped. XMLY_RADIO|tap|1 yields
            // three parts.
            String[] froms = from.split("\\|");
            Logger2.debug("Lan", froms.length + "");
            if ((froms.length == 3)) {

                // The converted province is saved under provinceCodeValue in preferences before
                // the request is sent, so the stored value reflects the latest radio request even
                // if the network call later fails.
                String newCode = MediaConverter.provinceToCode(provinceCode);
                SpUtils.putValue(RemoteMusicService2.this, "provinceCodeValue", newCode);
                sendRadioList(newCode, froms, pageIndex, pageSize, callback);

            }
        } else {
            try {
                // Preset text is parsed into a JSONObject for the callback. A parse failure only
                // prints the stack trace, and the caller gets no result.
                JSONObject jsonObject = new JSONObject(plist);
                callback.onResult(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 获取音乐列表数据
     *
     * @param from
     * @param pageIndex
     * @param pageSize
     * @param callback
     */
    @Override
    public void getItemsMusic(String from, final int pageIndex, final int pageSize, JsonCallback callback) {
        // Same dispatch as getItemsRadio but without a province. Root keys 0, 1, 3 or their names
        // return presets, three-part paths go to sendMusicList, and other shapes are dropped
        // silently. For key 1, getPresetList may already have pushed an install or version error
        // to the peer; in that case it returns an empty QQ list here.
        String plist = getPresetList(from);
        if (plist.equals("")) {
            String[] froms = from.split("\\|");
            if (froms.length == 3) {
                sendMusicList(froms, pageIndex, pageSize, callback);
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(plist);
                callback.onResult(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取最近播放歌曲
     *
     * @return 最近播放的曲目标题
     */
    @Override
    public String getRecentlyPlayedItem() {
        String AlbumTitle = "";
        List<CommTrackBean> trackBeen = new ArrayList<>();
        // Reads the stored play history for the current user id and reports the title of its first
        // entry, falling back to 暂无记录 (no record) when the list is empty. Which entry comes first
        // depends on the order returned by CommTrackDao.queryAll.
        trackBeen = CommTrackDao.queryAll(RemoteMusicService2.this, DataManager.getInstance(RemoteMusicService2.this).getUserId());
        if (trackBeen.size() > 0) {
            AlbumTitle = trackBeen.get(0).getTrackTitle();
        } else {
            AlbumTitle = "暂无记录";

        }
        return AlbumTitle;

    }

    /**
     * Last track list per request key, written by every track loader and by syncCurrentList.
     * loadSchedules scans the station tab and favourite keys here to look up a station title. Keys
     * are request paths such as XMLY_RADIO|tap|1 or derived ones such as QQ_MUSIC|album|unknow,
     * and each put replaces the previous list.
     */
    HashMap<String, List<CommTrackBean>> trackListCache = new HashMap<>();
    /**
     * Album lists keyed the same way as trackListCache. They are filled by loadAlbumList,
     * loadQQAlbums and the album branches of loadCollections.
     */
    HashMap<String, List<CommAlbumBean>> albumListCache = new HashMap<>();


    /**
     * 对电台的请求处理
     *
     * @param provinceCode
     * @param froms
     * @param index
     * @param count
     * @param callback
     */
    public void sendRadioList(String provinceCode, String[] froms, int index, int count, JsonCallback callback) {
        Logger2.debug("Lan", froms[0]);
        // The envelope is built before dispatch with isType false, so the answer is marked as a
        // reply (type 0). It carries the path as strParentID, which every loader splits again.
        // Expects froms to have exactly three parts, as getItemsRadio checks.
        RecvQPlayMusicList radioList = buildMusicList(false, froms, index);

        if (froms[0].equals("XMLY_RADIO")) {//喜马拉雅电台
            // Sets the SDK's default page size to the requested count for the radio queries.
            // loadRadios itself always asks for page 1, so pageIndex does not page through
            // stations.
            CommonRequest.getInstanse().setDefaultPagesize(count);
            // Tabs 1, 2 and 3 are the three station tabs of the XMLY_RADIO preset menu, and each
            // is loaded by radio_type. Example: XMLY_RADIO|tap|2 calls loadRadios with radio type
            // 2.
            if (froms[2].equals("1") || froms[2].equals("2") || froms[2].equals("3")) {//电台的前三个TAB

                loadRadios(provinceCode, radioList, callback);

            } else {
                // The 收藏 (favourites) tab is checked before the kind. Any other third part with
                // kind radio is taken as a station id whose schedule is loaded; other kinds fall
                // through with no callback.
                if (froms[2].equals("收藏")) {
                    loadCollections(radioList, callback);
                } else if (froms[1].equals("radio")) {
                    loadSchedules(radioList, callback);
                }
            }

        } else if (froms[0].equals("XMLY_PROGRAM")) {//喜马拉雅广播
            // XMLY_PROGRAM paths can arrive here as well as through sendMusicList. Kind tap loads
            // the albums for a tag, and kind album loads the tracks of one album id.
            if (froms[2].equals("收藏")) {
                loadCollections(radioList, callback);

            } else {
                if (froms[1].equals("tap")) {
                    //专辑
                    loadAlbumList(radioList, index, count, callback);
                } else if (froms[1].equals("album")) {
                    //具体的音频
                    loadAlbumTracks(radioList, index, count, callback);
                }
            }

        }
    }


    /**
     * 对音乐的请求处理
     *
     * @param froms
     * @param index
     * @param count
     * @param callback
     */
    public void sendMusicList(String[] froms, int index, int count, JsonCallback callback) {
        // Routes a three-part music path first by platform, then by the favourites marker, then by
        // kind: tap lists albums or playlists, album lists tracks. Unknown platforms or kinds get
        // no reply. The QQ_MUSIC cases share this shape and are split off later, inside
        // loadAlbumList, loadAlbumTracks and loadCollections.
        RecvQPlayMusicList musicList = buildMusicList(false, froms, index);
        if (froms[0].equals("XMLY_MUSIC")) {//喜马拉雅音乐
            Logger2.debug("Lan1", froms[2]);
            // Checked before the kind. XMLY_MUSIC|album|收藏 therefore loads favourite songs, while
            // XMLY_MUSIC|tap|收藏 loads favourite playlists.
            if (froms[2].equals("收藏")) {
                loadCollections(musicList, callback);

            } else {
                if (froms[1].equals("tap")) {

                    loadAlbumList(musicList, index, count, callback);

                } else if (froms[1].equals("album")) {
                    //具体的歌曲
                    loadAlbumTracks(musicList, index, count, callback);


                }
            }
        } else if (froms[0].equals("XMLY_PROGRAM")) {//喜马广播专辑
            if (froms[2].equals("收藏")) {
                loadCollections(musicList, callback);
            } else {
                if (froms[1].equals("tap")) {
                    //专辑
                    loadAlbumList(musicList, index, count, callback);
                } else if (froms[1].equals("album")) {
                    //具体的音频
                    loadAlbumTracks(musicList, index, count, callback);

                }
            }
        } else if (froms[0].equals("QQ_MUSIC")) {//qq音乐
            // QQ favourites go through loadCollections, which hands them straight to
            // loadQQFavorites.
            if (froms[2].equals("收藏")) {
                loadCollections(musicList, callback);
            } else {
                if (froms[1].equals("tap")) {

                    loadAlbumList(musicList, index, count, callback);


                } else if (froms[1].equals("album")) {

                    //具体的歌曲
                    loadAlbumTracks(musicList, index, count, callback);
                }
            }
        }
    }


    /**
     * 构建指定内容的列表
     *
     * @param isType 是更新列表还是发送一个请求后返回列表数据
     * @param froms
     * @param index
     */
    public RecvQPlayMusicList buildMusicList(boolean isType,
                                             String[] froms, int index) {
        // Builds the reply envelope. For three-part paths, the platform picks modecode and source,
        // the kind picks nType, and strParentID is the path rejoined. For one-part paths, only the
        // keywords search, radioSearch, QQSearch and XiMaSearch are recognised; they use nType 5
        // with the keyword as parent id. Example: [XMLY_RADIO, tap, 1] gives modecode 2, source 2,
        // nType 3 and parent XMLY_RADIO|tap|1. isType true marks the list as a pushed update (type
        // 1).
        RecvQPlayMusicList list = new RecvQPlayMusicList();
        // A path with a length other than three and no recognised keyword gets an envelope with
        // nothing set, including no args. A three-part path with an unknown platform keeps the
        // default modecode and source but still gets args.
        if (froms.length == 3) {
            if (froms[0].equals("XMLY_RADIO")) {
                list.setModecode(2);
                list.setSource(2);
            } else if (froms[0].equals("XMLY_MUSIC")) {
                list.setModecode(1);
                list.setSource(0);
            } else if (froms[0].equals("XMLY_PROGRAM")) {
                list.setModecode(2);
                list.setSource(3);
            } else if (froms[0].equals("QQ_MUSIC")) {
                list.setModecode(7);
                list.setSource(1);
            }
            // Every recognised envelope carries SignalName recvMusicList, whether it is a reply or
            // an update.
            list.setSignalName("recvMusicList");
            list.setType(isType ? 1 : 0);

            RecvQPlayMusicList.ArgsBean argsBean = new RecvQPlayMusicList.ArgsBean();
            // nType tells attachTracks and attachAlbums how to form each item id: 3 for the
            // station tab list, 2 for album or playlist lists, 1 for the tracks of an album, 4 for
            // a station schedule and 5 for searches. An unknown kind leaves nType at the ArgsBean
            // default.
            switch (froms[1]) {
                case "tap":
                    if (froms[0].equals("XMLY_RADIO")) {
                        argsBean.setnType(3);
                    } else if (froms[0].equals("XMLY_MUSIC")) {
                        argsBean.setnType(2);
                    } else {
                        argsBean.setnType(2);
                    }

                    break;
                case "album":
                    argsBean.setnType(1);

                    break;
                case "radio":
                    argsBean.setnType(4);
                    break;
                case "search":
                    argsBean.setnType(5);
                    break;
                case "radioSearch":
                    argsBean.setnType(5);
                    break;
            }
            // The page index is stored unchanged. The parent id rebuilt from the parts is what
            // every loader splits to recover platform, kind and id.
            argsBean.setNPageIndex(index);
            argsBean.setStrParentID(froms[0] + "|" + froms[1] + "|" + froms[2]);

            list.setArgs(argsBean);

        } else {
            // One-part paths come from searches and from favourite reloads. radioSearch shares
            // source 4 with search but uses modecode 2, while XiMaSearch reuses the XMLY_PROGRAM
            // codes.
            if (froms[0].equals("search")) {
                list.setModecode(1);
                list.setSource(4);
                list.setSignalName("recvMusicList");
                list.setType(isType ? 1 : 0);

                RecvQPlayMusicList.ArgsBean argsBean = new RecvQPlayMusicList.ArgsBean();
                argsBean.setnType(5);
                argsBean.setNPageIndex(index);
                argsBean.setStrParentID(froms[0]);

                list.setArgs(argsBean);
            } else if (froms[0].equals("radioSearch")) {
                list.setModecode(2);
                list.setSource(4);
                list.setSignalName("recvMusicList");
                list.setType(isType ? 1 : 0);

                RecvQPlayMusicList.ArgsBean argsBean = new RecvQPlayMusicList.ArgsBean();
                argsBean.setnType(5);
                argsBean.setNPageIndex(index);
                argsBean.setStrParentID(froms[0]);

                list.setArgs(argsBean);
            } else if (froms[0].equals("QQSearch")) {
                list.setModecode(7);
                list.setSource(1);
                list.setSignalName("recvMusicList");
                list.setType(isType ? 1 : 0);

                RecvQPlayMusicList.ArgsBean argsBean = new RecvQPlayMusicList.ArgsBean();
                argsBean.setnType(5);
                argsBean.setNPageIndex(index);
                argsBean.setStrParentID(froms[0]);

                list.setArgs(argsBean);
            } else if (froms[0].equals("XiMaSearch")) {
                list.setModecode(2);
                list.setSource(3);
                list.setSignalName("recvMusicList");
                list.setType(isType ? 1 : 0);

                RecvQPlayMusicList.ArgsBean argsBean = new RecvQPlayMusicList.ArgsBean();
                argsBean.setnType(5);
                argsBean.setNPageIndex(index);
                argsBean.setStrParentID(froms[0]);

                list.setArgs(argsBean);
            }
        }
        return list;
    }


    /**
     * 加载音频列表
     *
     * @param musicList
     * @param trackBeen
     */
    public RecvQPlayMusicList attachTracks(RecvQPlayMusicList musicList, List<CommTrackBean> trackBeen) {
        // Converts tracks into list items and stores them with nCount equal to the item count,
        // replacing any vLists already present. The cover comes from the album image unless that
        // is null or empty, in which case the track image is used. The item id depends on nType:
        // station tabs produce platform|radio|trackId, album and search lists use the QQ id or the
        // stream URL, and schedules use the URL. For nType 2 or any other value, no id is set.
        List<RecvQPlayMusicList.ArgsBean.VListsBean> vLists = new ArrayList<>();
        for (int i = 0; i < trackBeen.size(); i++) {
            RecvQPlayMusicList.ArgsBean.VListsBean vListsBean = new RecvQPlayMusicList.ArgsBean.VListsBean();
            vListsBean.setStrAlbum(trackBeen.get(i).getAlbumTitle());
            if (trackBeen.get(i).getAlbumCoverUrlSmall() == null || trackBeen.get(i).getAlbumCoverUrlSmall().length() == 0) {
                vListsBean.setStrPicID(trackBeen.get(i).getTrackCoverUrlSmall());
            } else {
                vListsBean.setStrPicID(trackBeen.get(i).getAlbumCoverUrlSmall());
            }
            vListsBean.setStrName(trackBeen.get(i).getTrackTitle());
            vListsBean.setStrArtist(trackBeen.get(i).getAnnouncerName());
            vListsBean.setNDuration(trackBeen.get(i).getDuration());

            // The parent id is split again for every item, although only froms[0] is used, and
            // only in the station case.
            String[] froms = musicList.getArgs().getStrParentID().split("\\|");
            //针对不同的获取方式给予一个service中定义好的ID，点击列表时据此决定播放哪个
            if (musicList.getArgs().getnType() == 3) {//每个MusicList还有一个nType
                // Example: with parent XMLY_RADIO|tap|1 and station id 123, the item id becomes
                // XMLY_RADIO|radio|123, which sendRadioList later treats as a schedule request.
                // The stream URL is attached as well.
                vListsBean.setStrID(froms[0] + "|radio|" + trackBeen.get(i).getId());
                vListsBean.setCureetRadioPlayUrl(trackBeen.get(i).getTackWebUrl());
            } else if (musicList.getArgs().getnType() == 1) {

                // getSource must be non-null here. QQ tracks are identified by song id, and all
                // others by their stream URL.
                if (trackBeen.get(i).getSource().equals("QQ")) {
                    vListsBean.setStrID(trackBeen.get(i).getId());
                } else {
                    vListsBean.setStrID(trackBeen.get(i).getTackWebUrl());
                }

            } else if (musicList.getArgs().getnType() == 4) {//电台具体节目
                vListsBean.setStrID(trackBeen.get(i).getTackWebUrl());
                // For schedule items, the album field is replaced by the start and end times
                // joined with a hyphen.
                vListsBean.setStrAlbum(trackBeen.get(i).getStartTime() + "-" + trackBeen.get(i).getEndTime());
                vListsBean.setStrName(trackBeen.get(i).getTrackTitle());
            } else if (musicList.getArgs().getnType() == 5) {
                if (trackBeen.get(i).getSource().equals("QQ")) {
                    vListsBean.setStrID(trackBeen.get(i).getId());
                } else {
                    vListsBean.setStrID(trackBeen.get(i).getTackWebUrl());
                }
            }

            vLists.add(vListsBean);
        }
        // nCount always matches the list just built, so an empty input yields nCount 0 with an
        // empty vLists.
        musicList.getArgs().setVLists(vLists);
        musicList.getArgs().setNCount(vLists.size());
        return musicList;
    }

    /**
     * 加载专辑列表
     *
     * @param musicList
     * @param albumBeen
     */
    public RecvQPlayMusicList attachAlbums(RecvQPlayMusicList musicList, List<CommAlbumBean> albumBeen) {
        // Converts albums into list items with an empty artist and duration -1. Only lists with
        // nType 2 get an id, of the form platform|album|albumId, which sendMusicList or
        // sendRadioList later treat as a request for that album's tracks. Lists with other nTypes
        // produce items without ids.
        List<RecvQPlayMusicList.ArgsBean.VListsBean> vLists = new ArrayList<>();
        for (int i = 0; i < albumBeen.size(); i++) {
            RecvQPlayMusicList.ArgsBean.VListsBean vListsBean = new RecvQPlayMusicList.ArgsBean.VListsBean();
            vListsBean.setStrAlbum(albumBeen.get(i).getAlbuTmitle());
            vListsBean.setStrPicID(albumBeen.get(i).getCoverUrlSmall());
            vListsBean.setStrName(albumBeen.get(i).getAlbuTmitle());
            vListsBean.setStrArtist("");
            vListsBean.setNDuration(-1);

            String[] froms = musicList.getArgs().getStrParentID().split("\\|");
            //针对不同的获取方式给予一个service中定义好的ID，点击列表时据此决定播放哪个
            if (musicList.getArgs().getnType() == 2) {//每个MusicList还有一个nType
                // Example: parent XMLY_PROGRAM|tap|德云社 with album id 42 gives
                // XMLY_PROGRAM|album|42.
                vListsBean.setStrID(froms[0] + "|album|" + albumBeen.get(i).getId());
            }

            vLists.add(vListsBean);
        }
        musicList.getArgs().setVLists(vLists);
        musicList.getArgs().setNCount(vLists.size());
        return musicList;
    }

    /**
     * 加载电台列表
     *
     * @param provinceCode
     * @param radioList
     * @param callback
     */
    public void loadRadios(String provinceCode, final RecvQPlayMusicList radioList, final JsonCallback callback) {
        // Loads the stations for one station tab. The third part of the parent id is sent as
        // radio_type, the province code is sent only when non-empty, and the page is always 1.
        // Success and failure both answer the callback. On success, each Radio is converted with
        // the current user id and the list is cached under the parent id, where loadSchedules can
        // find it.
        String[] froms = radioList.getArgs().getStrParentID().split("\\|");
        String radioType = froms[2];
        Map<String, String> map = new HashMap<>();
        //根据省code请求电台
        map.put("radio_type", radioType);
        // A null or empty province omits province_code entirely rather than sending an empty
        // value.
        if (provinceCode != null && !provinceCode.equals("")) {
            map.put("province_code", provinceCode);
        }
        map.put("page", "1");

        CommonRequest.getRadios(map, new IDataCallBack<RadioList>() {
            @Override
            public void onSuccess(RadioList result) {
                handleRadios(result);
            }

            @Override
            public void onError(int code, String message) {
                Log.d("TaoRadio", "onError " + code + ", " + message);
                // Replying with an empty list on error means the requester still receives an
                // answer, with nCount 0.
                JSONObject jsonObject = MediaConverter.toJsonObject(attachTracks(radioList, new ArrayList<CommTrackBean>()));
                if (jsonObject != null) {
                    callback.onResult(jsonObject);
                }
            }

            private void handleRadios(RadioList result) {
                List<CommTrackBean> testList = new ArrayList<>();
                // A null result, a null station list or zero stations all produce the same empty
                // reply as an error.
                if (result != null && result.getRadios() != null && result.getRadios().size() != 0) {
                    for (Radio radio : result.getRadios()) {
                        testList.add(MediaConverter.fromRadio(radio, DataManager.getInstance(RemoteMusicService2.this).getUserId(), "喜马拉雅", radioType));
                    }
                }
                Logger2.debug("Lan", "testlist size:" + testList.size());
                JSONObject jsonObject = MediaConverter.toJsonObject(attachTracks(radioList, testList));
                if (jsonObject != null) {
                    callback.onResult(jsonObject);
                }
                // Stored after the reply, under the parent id such as XMLY_RADIO|tap|2, which is
                // one of the four keys loadSchedules searches.
                trackListCache.put(radioList.getArgs().getStrParentID(), testList);

            }
        });

    }

    public void loadSchedules(final RecvQPlayMusicList radioList, final JsonCallback callback) {
        // Loads the past programs of one station. The station id is the third part of the parent
        // id. Its title is looked up in the cached station tabs and station favourites, defaulting
        // to - when not found. Only the success path replies; an SDK error is logged and the
        // callback is never called.
        String[] froms = radioList.getArgs().getStrParentID().split("\\|");
        final String radioId = froms[2];
        //从电台列表和收藏的缓存中查询电台标题
        List<CommTrackBean> trackBeens = new ArrayList<>();
        String title = "";
        for (Map.Entry<String, List<CommTrackBean>> track : trackListCache.entrySet()) {
            // Keys are compared literally, so stations cached under any other key, such as a
            // search list, are not searched.
            if (track.getKey().equals("XMLY_RADIO|tap|1") || track.getKey().equals("XMLY_RADIO|tap|2") || track.getKey().equals("XMLY_RADIO|tap|3") || track.getKey().equals("XMLY_RADIO|tap|收藏")) {

                trackBeens.addAll(track.getValue());
            }
        }


        // If the same id appears under several keys, the last match in iteration order wins, and
        // HashMap iteration order is unspecified.
        for (int i = 0; i < trackBeens.size(); i++) {
            if (trackBeens.get(i).getId().equals(radioId)) {
                title = trackBeens.get(i).getTrackTitle();
            }
        }
        // title starts empty and getTrackTitle may return null, so both cases fall back to -.
        if (title == null || title.equals("")) {
            title = "-";
        }
        final String radioTitle = title;

        Map<String, String> map = new HashMap<String, String>();
        map.put("radio_id", radioId);

        CommonRequest.getSchedules(map, new IDataCallBack<ScheduleList>() {

            @Override
            public void onSuccess(ScheduleList scheduleList) {

                handleSchedules(scheduleList);
            }

            private void handleSchedules(ScheduleList scheduleList) {
                List<CommTrackBean> testList = new ArrayList<>();
                // A null schedule list skips the reply altogether, unlike loadRadios, which
                // replies with an empty list.
                if (scheduleList != null && scheduleList.getmScheduleList() != null) {
                    testList.clear();
                    String userID = DataManager.getInstance(RemoteMusicService2.this).getUserId();
                    //只获取过去的数据
                    Long thisTime = new Date().getTime();

                    for (int i = 0; i < scheduleList.getmScheduleList().size(); i++) {
                        Schedule schedule = scheduleList.getmScheduleList().get(i);
                        // The start time string is converted by TimeUtils.parseMillisOfDay, and
                        // the result is compared below with the current time in milliseconds taken
                        // from new Date().
                        Long time = TimeUtils.parseMillisOfDay(schedule.getStartTime());

                        // Each schedule is converted using the current time, its parsed start, the
                        // related program's background picture, the station title and the station
                        // id. getRelatedProgram must be non-null for every entry.
                        CommTrackBean trackBean = MediaConverter.fromSchedule(thisTime, time, userID, schedule, schedule.getRelatedProgram().getBackPicUrl(), radioTitle, radioId);

                        Logger2.debug("Tao", trackBean.getId() + "||" + trackBean.getAlbumId());

                        // An entry is kept only if its start time string is present, its duration
                        // is not -1 and its parsed start is below the current time.
                        if (trackBean.getStartTime() != null && !trackBean.getStartTime().equals("") && trackBean.getDuration() != -1 && time < thisTime) {//过滤当前播放的和没播放过的
                            testList.add(trackBean);

                        }
                    }

                    JSONObject jsonObject = MediaConverter.toJsonObject(attachTracks(radioList, testList));
                    if (jsonObject != null) {
                        callback.onResult(jsonObject);
                    }
                    // Cached under a fixed key, e.g. XMLY_RADIO|radio|schedule, whatever the
                    // station id. syncCurrentList writes the same key.
                    trackListCache.put(froms[0] + "|" + froms[1] + "|schedule", testList);

                }

            }

            @Override
            public void onError(int code, String message) {
                Log.d("TaoDiantaiHistory", "onError " + code + ", " + message);


            }
        });


    }


    /**
     * Last count passed to loadAlbumTracks or loadQQAlbumTracks. It is overwritten on each call
     * and shared across requests.
     */
    int pageSize;

    /**
     * Loads songs for a QQ path; non-QQ platforms are ignored. The id unknow means the current
     * playlist, which is returned only when MusicPlayManager's current source is QQ; otherwise no
     * reply is sent. Any other id is split by MediaConverter.splitIdAndType, the 1-based page is
     * converted to a 0-based index, and fetchSongList is called. Results are converted by
     * qqSongsToTracks and cached under QQ_MUSIC|album|unknow.
     */
    public void loadQQAlbumTracks(final RecvQPlayMusicList musicList, final int index, final int count, final JsonCallback callback) {
        this.pageSize = count;
        String[] froms = musicList.getArgs().getStrParentID().split("\\|");
        final String platform = froms[0];
        if (platform.equals("QQ_MUSIC")) {

            String albumId = froms[2];
            Logger2.debug("Taoalbum|", albumId);
            if (albumId.equals("unknow")) {
                if (MusicPlayManager.currentSource.equals("QQ")) {
                    List<CommTrackBean> trackBeen = new ArrayList<>();
                    // The playlist is copied into a new list, so later additions or removals in
                    // the player's list do not change what is attached and cached.
                    trackBeen.addAll(playerState.getPlaylist());
                    JSONObject jsonObject = MediaConverter.toJsonObject(attachTracks(musicList, trackBeen));
                    if (jsonObject != null) {
                        callback.onResult(jsonObject);
                    }
                    trackListCache.put(froms[0] + "|" + froms[1] + "|unknow", trackBeen);
                }

            } else {
                // A numeric type part is required. With only one part, type stays empty and
                // Integer.parseInt rejects it with NumberFormatException.
                String[] id_type = MediaConverter.splitIdAndType(musicList.getArgs().getStrParentID().split("\\|")[2]);
                String id = id_type[0];
                String type = "";
                if (id_type.length >= 2) {
                    type = id_type[1];
                }
                //页码从1开始，转换为从0开始的索引
                int actual_index = 0;
                // Example: page 1 gives index 0 and page 3 gives 2, while page 0 or any negative
                // page is clamped to 0.
                if (index <= 0) {
                    actual_index = 0;
                } else {
                    actual_index = index - 1;
                }
                MusicPlayManager.getInstance(this.getApplicationContext()).qqMusicManager.fetchSongList(id, Integer.parseInt(type), "QQ", actual_index, new QqMusicController.ResponseCallback() {
                    @Override
                    public void onResult(HashMap<String, Object> resultMap) {

                        // Only code 0 with a non-empty albumListString counts as success. Any
                        // other response sends no reply.
                        if (resultMap.get("code") != null && resultMap.get("code").toString().equals("0")) {
                            if (resultMap.get("albumListString") != null && resultMap.get("albumListString").toString().length() >= 1) {
                                String albumListString = resultMap.get("albumListString").toString();
                                Log.d("Tao", "返回值：" + albumListString);
                                // A result equal to QqMusicController.boundPackageName is skipped
                                // as well, and no reply is sent.
                                if (!QqMusicController.boundPackageName.equals(albumListString)) {

                                    //具体的某个专辑列表中,加载所有的歌曲列表
                                    JsonParser parser = new JsonParser();
                                    JsonArray jarray = parser.parse(albumListString).getAsJsonArray();
                                    List<CommTrackBean> commTrackBeanList = new ArrayList<>();

                                    // The string must parse to a JSON array. JsonParser throws for
                                    // malformed text, and getAsJsonArray throws for a non-array.
                                    List<CommTrackBean> testList = MediaConverter.qqSongsToTracks(jarray);

                                    JSONObject jsonObject = MediaConverter.toJsonObject(attachTracks(musicList, testList));
                                    if (jsonObject != null) {
                                        callback.onResult(jsonObject);
                                    }
                                    // Every QQ album page shares this one cache key, so each fetch
                                    // replaces the previous list.
                                    trackListCache.put(froms[0] + "|" + froms[1] + "|unknow", testList);

                                }
                            }
                        }
                    }
                });
            }

        }

    }


    /**
     * 加载专辑中的音频列表，QQ音乐交给 loadQQAlbumTracks 处理
     *
     * @param musicList
     * @param index
     * @param count
     * @param callback
     */

    public void loadAlbumTracks(final RecvQPlayMusicList musicList, final int index, int count, final JsonCallback callback) {
        // Loads one album's tracks, delegating QQ paths. Other platforms call
        // CommonRequest.getTracks with album_id, page and count, keep only tracks that have a
        // download URL, and tag them 音乐 or 广播 by platform. The list is then replied and cached
        // under platform|album|song. A null or empty result, or an SDK error, sends no reply.
        this.pageSize = count;
        String[] froms = musicList.getArgs().getStrParentID().split("\\|");
        String platform = froms[0];
        if (platform.equals("QQ_MUSIC")) {
            loadQQAlbumTracks(musicList, index, count, callback);
        } else {
            String albumId = froms[2];
            Logger2.debug("Taoalbum|", albumId);


            //加载出来的专辑列表再次对进行当前专辑的歌曲的加载
            Map<String, String> map = new HashMap<String, String>();
            map.put("album_id", albumId);
            // The page index is passed as received, unlike the QQ path, which converts it to a
            // 0-based index.
            map.put("page", index + "");
            map.put("count", count + "");

            CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
                @Override
                public void onSuccess(TrackList trackList) {
                    handleTracks(trackList);
                }

                private void handleTracks(TrackList trackList) {
                    List<CommTrackBean> testList = new ArrayList<CommTrackBean>();
                    // An empty track list produces neither a reply nor a cache update.
                    if (trackList != null && trackList.getTracks() != null && trackList.getTracks().size() != 0) {
                        String userId = DataManager.getInstance(RemoteMusicService2.this).getUserId();

                        for (Track track : trackList.getTracks()) {

                            CommTrackBean trackBean = new CommTrackBean();
                            trackBean.setUserId(userId);
                            // The track id is the data id as text. userandTrackId joins the user
                            // id and track id with a pipe, e.g. u1|987.
                            trackBean.setId(track.getDataId() + "");
                            trackBean.setSource("喜马拉雅");
                            trackBean.setUserandTrackId(trackBean.getUserId() + "|" + trackBean.getId());
                            // Middle-size images are stored in the small-cover fields. getAlbum
                            // and getAnnouncer must be non-null for every track.
                            trackBean.setAlbumCoverUrlSmall(track.getAlbum().getCoverUrlMiddle());
                            trackBean.setAlbumId(track.getAlbum().getAlbumId() + "");
                            trackBean.setAlbumTitle(track.getAlbum().getAlbumTitle());
                            trackBean.setAnnouncerName(track.getAnnouncer().getNickname());
                            trackBean.setAvatarUrl(track.getAnnouncer().getAvatarUrl());
                            trackBean.setTrackTitle(track.getTrackTitle());
                            trackBean.setTrackCoverUrlSmall(track.getCoverUrlMiddle());
                            trackBean.setCanDownload(track.isCanDownload() ? "1" : "0");
                            // A platform other than these two leaves type and tap name unset.
                            if (platform.equals("XMLY_MUSIC")) {//喜马拉雅音乐
                                trackBean.setType("音乐");
                                trackBean.setTapname("音乐");
                            } else if (platform.equals("XMLY_PROGRAM")) {//喜马广播专辑
                                trackBean.setType("广播");
                                trackBean.setTapname("广播");
                            }
                            trackBean.setTackWebUrl(track.getDownloadUrl());
                            trackBean.setDuration(track.getDuration());
                            trackBean.setIsPlay(0);
                            trackBean.setAnnouncerID(track.getAnnouncer().getAnnouncerId() + "");

                            // Tracks without a download URL are dropped, so nCount can be smaller
                            // than the number of tracks the SDK returned.
                            if (trackBean.getTackWebUrl() != null && trackBean.getTackWebUrl().length() > 0) {//过滤没有数据源的数据
                                testList.add(trackBean);
                            }

                        }

                        JSONObject jsonObject = MediaConverter.toJsonObject(attachTracks(musicList, testList));
                        if (jsonObject != null) {
                            callback.onResult(jsonObject);
                        }

                        // Example: XMLY_MUSIC|album|55 is cached as XMLY_MUSIC|album|song, the
                        // same key syncCurrentList uses for that platform.
                        trackListCache.put(froms[0] + "|" + froms[1] + "|song", testList);

                    }
                }

                @Override
                public void onError(int code, String message) {
                    Log.d("TaoXimaTrack", "onError " + code + ", " + message);
                }
            });
        }

    }

    /**
     * 加载QQ音乐的歌单/榜单列表
     *
     * @param musicList
     * @param index
     * @param count
     * @param callback
     */
    public void loadQQAlbums(final RecvQPlayMusicList musicList, int index, int count, final JsonCallback callback) {
        // Loads QQ playlists or charts for a tab path. The third part must split into at least an
        // id and a numeric type, because id_type[1] and Integer.parseInt are both applied. The
        // page becomes a 0-based index as in loadQQAlbumTracks, and fetchFolderList is called. The
        // returned array is converted with rankJsonToAlbums, replied and cached under the parent
        // id.
        String[] froms = musicList.getArgs().getStrParentID().split("\\|");
        String platform = froms[0];
        String[] id_type = MediaConverter.splitIdAndType(musicList.getArgs().getStrParentID().split("\\|")[2]);
        String id = id_type[0];
        String type = id_type[1];
        Log.d("Tao", "type:" + type);

        int actual_index = 0;
        if (index <= 0) {
            actual_index = 0;
        } else {
            actual_index = index - 1;
        }

        MusicPlayManager.getInstance(this.getApplicationContext()).qqMusicManager.fetchFolderList(id, Integer.parseInt(type), "QQ", actual_index,
                new QqMusicController.ResponseCallback() {
                    @Override
                    public void onResult(HashMap<String, Object> resultMap) {
                        if (resultMap.get("code") != null && resultMap.get("code").toString().equals("0")) {

                            // The albumList value must be a Gson JsonArray for the cast to
                            // succeed. The test for at least 3 characters rejects an empty array,
                            // whose text [] has length 2.
                            if (resultMap.get("albumList") != null && resultMap.get("albumList").toString().length() >= 3) {
                                JsonArray testlist2 = (JsonArray) resultMap.get("albumList");
                                Log.d("Tao", "testlist:" + testlist2.size());
                                List<CommAlbumBean> testList = new ArrayList<CommAlbumBean>();

                                String usedID = DataManager.getInstance(RemoteMusicService2.this.getApplicationContext()).getUserId();

                                testList = MediaConverter.rankJsonToAlbums(usedID, testlist2);
                                JSONObject jsonObject = MediaConverter.toJsonObject(attachAlbums(musicList, testList));
                                if (jsonObject != null) {
                                    callback.onResult(jsonObject);
                                }
                                // Cached under the full parent id, e.g. QQ_MUSIC|tap|,2 for the
                                // chart tab of the preset menu.
                                albumListCache.put(musicList.getArgs().getStrParentID(), testList);
                            }
                        }


                    }


                });
    }


    /**
     * Loads the albums for a tag. XMLY_MUSIC and XMLY_PROGRAM each map to a fixed category id and
     * query CommonRequest.getAlbumList with the third path part as tag name, plus page and count.
     * QQ_MUSIC returns early through loadQQAlbums. Each album is converted with the user id and
     * source, replied via attachAlbums and cached under the parent id. Empty results and SDK
     * errors send no reply.
     */
    public void loadAlbumList(final RecvQPlayMusicList musicList, int index, int count, final JsonCallback callback) {
        String[] froms = musicList.getArgs().getStrParentID().split("\\|");
        String platform = froms[0];
        String tapName = musicList.getArgs().getStrParentID().split("\\|")[2];
        Map<String, String> map = new HashMap<String, String>();

        if (platform.equals("XMLY_MUSIC")) {//喜马拉雅音乐
            map.put("category_id", "2");
        } else if (platform.equals("XMLY_PROGRAM")) {//喜马广播专辑
            map.put("category_id", "12");
        } else if (platform.equals("QQ_MUSIC")) {//QQ音乐
            // The return keeps a QQ path from also running the tag query below without a category
            // id.
            loadQQAlbums(musicList, index, count, callback);
            return;
        }

        // Example: XMLY_PROGRAM|tap|评书大全 sends tag_name 评书大全 with the program category id.
        // calc_dimension is always 1.
        map.put("tag_name", tapName);//标签名称
        map.put("calc_dimension", "1");
        map.put("page", index + "");
        map.put("count", count + "");
        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList albumList) {
                handleAlbums(albumList);
            }

            private void handleAlbums(AlbumList albumList) {
                List<CommAlbumBean> testList = new ArrayList<CommAlbumBean>();
                if (albumList != null && albumList.getAlbums() != null && albumList.getAlbums().size() != 0) {

                    String uesrId = DataManager.getInstance(RemoteMusicService2.this).getUserId();

                    for (Album album : albumList.getAlbums()) {
                        CommAlbumBean albumBean = new CommAlbumBean();
                        if (platform.equals("XMLY_MUSIC")) {//喜马拉雅音乐
                            albumBean.setType("音乐");
                            albumBean.setTapname("音乐");
                        } else if (platform.equals("XMLY_PROGRAM")) {//喜马广播专辑
                            albumBean.setType("广播");
                            albumBean.setTapname("广播");
                        }

                        albumBean.setAlbumTitle(album.getAlbumTitle());
                        albumBean.setAlbumInfo(album.getAlbumIntro());
                        albumBean.setCoverUrlSmall(album.getCoverUrlMiddle());
                        albumBean.setIncludeTrackCount(album.getIncludeTrackCount() + "");
                        albumBean.setIfFinished(album.getIsFinished() + "");
                        albumBean.setCanDownload(album.isCanDownload() ? "1" : "0");
                        albumBean.setIsPaid(album.isPaid() ? "1" : "0");
                        albumBean.setSpeakerIntro(album.getSpeakerIntro());
                        albumBean.setAlbumScore(album.getAlbumScore());

                        //播放次数以万为单位，保留两位小数（截断）
                        double newPlayCount = album.getPlayCount() * 100 / 10000;
                        // Play count is shown in units of ten thousand with two decimals. With an
                        // integer count of 1234567, multiplying by 100 and dividing by 10000 gives
                        // 12345 under integer division; dividing that by 100 as a double gives the
                        // text 123.45.
                        albumBean.setPlayCount((newPlayCount / 100) + "");

                        // The album id becomes the second half of userAndAlbumId, which joins user
                        // id and album id with a pipe, e.g. u1|42.
                        albumBean.setId(album.getId() + "");

                        albumBean.setUserId(uesrId);
                        albumBean.setSource("喜马拉雅");

                        //这个合并组成唯一的一个name
                        albumBean.setUserAndAlbumId(albumBean.getUserId() + "|" + albumBean.getId());

                        testList.add(albumBean);
                    }
                    JSONObject jsonObject = MediaConverter.toJsonObject(attachAlbums(musicList, testList));
                    if (jsonObject != null) {
                        callback.onResult(jsonObject);
                    }
                    // Stored under the parent id, so different pages of the same tag overwrite
                    // each other.
                    albumListCache.put(musicList.getArgs().getStrParentID(), testList);
                }

            }

            @Override
            public void onError(int code, String message) {
                // Errors are only logged, so the caller receives no reply.
                Log.e("TaoXimaAlbum", "onError " + code + ", " + message);
            }
        });
    }

    /**
     * Loads the user's QQ favourite songs via fetchUserSongList, with a fixed list id and type and
     * always index 0. The callback may be null, as when applyCollectResultWithFlag reloads
     * favourites; the list is still converted and cached. A non-zero code, an empty string or the
     * boundPackageName value sends nothing.
     */
    public void loadQQFavorites(final RecvQPlayMusicList musicList, final JsonCallback callback) {

        //调用qq音乐喜欢列表
        String playListID = "201|1";
        MusicPlayManager.getInstance(this.getApplicationContext()).qqMusicManager.fetchUserSongList(playListID, 101, "QQ", 0, new QqMusicController.ResponseCallback() {
            @Override
            public void onResult(HashMap<String, Object> resultMap) {

                if (resultMap.get("code") != null && resultMap.get("code").toString().equals("0")) {
                    if (resultMap.get("albumListString") != null && resultMap.get("albumListString").toString().length() >= 1) {
                        String albumListString = resultMap.get("albumListString").toString();
                        if (!QqMusicController.boundPackageName.equals(albumListString)) {

                            //具体的某个专辑列表中,加载所有的歌曲列表
                            JsonParser parser = new JsonParser();
                            JsonArray jarray = parser.parse(albumListString).getAsJsonArray();
                            List<CommTrackBean> commTrackBeanList = new ArrayList<>();

                            List<CommTrackBean> testList = MediaConverter.qqSongsToTracks(jarray);

                            JSONObject jsonObject = MediaConverter.toJsonObject(attachTracks(musicList, testList));
                            // Null-checked because favourite reloads pass no callback and only
                            // refresh the cache.
                            if (jsonObject != null && callback != null) {
                                callback.onResult(jsonObject);
                            }

                            String[] froms = musicList.getArgs().getStrParentID().split("\\|");
                            // Cached under the three-part path, or under first part plus |收藏 for
                            // shorter parent ids.
                            if (froms.length == 3) {
                                trackListCache.put(froms[0] + "|" + froms[1] + "|" + froms[2], testList);
                            } else {
                                trackListCache.put(froms[0] + "|" + "收藏", testList);
                            }
                        }
                    }
                }

            }

        });

    }


    /**
     * 加载收藏列表
     *
     * @param musicList
     * @param callback  可为 null
     */
    public void loadCollections(final RecvQPlayMusicList musicList, final JsonCallback callback) {
        // Loads server-side favourites. Platform and kind choose a content type: 歌单 (playlist), 音乐
        // (music), 专辑 (album), 音频 (audio) or 电台 (station); QQ_MUSIC goes to loadQQFavorites
        // instead. Music and playlists query DataManager.findMusic, and the radio types query
        // findAllByRadioType. Each reply becomes tracks or albums, is sent to the optional
        // callback and is cached. Any other content sends nothing.
        String[] froms = musicList.getArgs().getStrParentID().split("\\|");
        Logger2.debug("Lan2", musicList.getArgs().getStrParentID());
        String tapType = "";
        // Example: XMLY_MUSIC|album|收藏 gives 音乐 and a SONG query, and XMLY_RADIO|tap|收藏 gives 电台
        // and a RADIO_ONLINE_BROADCAST query.
        if (froms[0].equals("XMLY_MUSIC")) {
            if (froms[1].equals("tap")) {
                tapType = "歌单";//收藏的歌单
            } else if (froms[1].equals("album")) {
                tapType = "音乐";//收藏的音乐
            }
        } else if (froms[0].equals("XMLY_PROGRAM")) {

            if (froms[1].equals("tap")) {
                tapType = "专辑";
            } else if (froms[1].equals("album")) {
                tapType = "音频";
            }
        } else if (froms[0].equals("XMLY_RADIO")) {
            if (froms[1].equals("tap")) {
                tapType = "电台";
            } else if (froms[1].equals("radio")) {
                tapType = "音频";
            }
        } else if (froms[0].equals("QQ_MUSIC")) {
            loadQQFavorites(musicList, callback);
            return;
        }

        String source = "";

        // contains is case sensitive. Only a path containing lowercase search matches the second
        // test, so radioSearch, with a capital S, reaches the third branch and gets 电台. QQSearch
        // and XiMaSearch match none of the tests and keep an empty source and content, so nothing
        // is loaded for them.
        if (froms[0].contains("XMLY")) {
            source = "ximalaya";
        } else if (froms[0].contains("search")) {
            source = "sibichi";
            tapType = "音乐";
        } else if (froms[0].contains("radioSearch")) {
            source = "sibichi";
            tapType = "电台";
        }
        // source2 is the source name mapped from the server source key. The handlers below compare
        // it with the source names in their conditions to decide between tracks and albums.
        String source2 = MediaConverter.fromTspSource(source);

        final String content = tapType;

        if (content.equals("音乐") || content.equals("歌单")) {

            Map<String, String> map = new HashMap<>();
            map.put("userId", DataManager.getInstance(null).getUserId());
            map.put("appId", DataManager.getInstance(null).getAppId());
            map.put("source", source);
            // QQ entries are excluded from this query, since QQ favourites are loaded through
            // loadQQFavorites.
            map.put("excludeSource", "QQ");
            if (content.equals("音乐")) {
                map.put("collectionType", "SONG");
            } else if (content.equals("歌单")) {
                map.put("collectionType", "PLAYLIST");
            }

            final String[] finalFroms = froms;
            // The request runs on the io scheduler and its result is delivered on the Android main
            // thread, so the handlers below run on the main thread.
            DataManager.getInstance(RemoteMusicService2.this)
                    .findMusic(map)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MusicFindBean>() {
                        @Override public void onComplete() {

                        }

                        @Override public void onNext(MusicFindBean findBean) {
                            handleMusicFind(findBean);
                        }

                        // Errors reply with an empty track list, even when playlists were
                        // requested, so a waiting requester still gets an answer.
                        @Override public void onError(Throwable e) {
                            Logger2.debug("Lan2", "findMusic onError " + e);
                            JSONObject jsonObject = MediaConverter.toJsonObject(attachTracks(musicList, new ArrayList<CommTrackBean>()));
                            if (jsonObject != null && callback != null) {
                                callback.onResult(jsonObject);
                            }
                        }

                        @Override public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        private void handleMusicFind(MusicFindBean findBean) {
                            List<CommTrackBean> testList = new ArrayList<CommTrackBean>();
                            List<CommAlbumBean> testList2 = new ArrayList<CommAlbumBean>();
                            Logger2.debug("Lan2", source2 + "||" + content);
                            Gson gson = new Gson();
                            // Only server code 1 is handled. Any other code sends no reply and
                            // leaves the caches unchanged.
                            if (findBean.getCode().equals("1")) {
                                String userId = DataManager.getInstance(RemoteMusicService2.this).getUserId();
                                //这里确定是音乐还是歌单
                                if (content.equals("音乐") || (source2.equals("喜马拉雅") && content.equals("电台")) || (source2.equals("喜马拉雅") && content.equals("音频")) || (source2.equals("思必驰") && content.equals("电台"))) {

                                    // This track branch covers music and the station or audio
                                    // cases, while playlists fall to the album branch below. Items
                                    // without a stream URL are dropped.
                                    Logger2.debug("Lan2", gson.toJson(findBean));

                                    for (int i = 0; i < findBean.getDatas().size(); i++) {
                                        MusicFindBean.DatasBean datasBean = findBean.getDatas().get(i);
                                        CommTrackBean collBean = MediaConverter.musicFindToTrack(userId, content, source2, datasBean);
                                        if (collBean.getTackWebUrl() != null && collBean.getTackWebUrl().length() > 0) {
                                            testList.add(collBean);
                                        }
                                    }

                                    JSONObject jsonObject = MediaConverter.toJsonObject(attachTracks(musicList, testList));
                                    if (jsonObject != null && callback != null) {
                                        callback.onResult(jsonObject);
                                    }

                                    // Paths without three parts, such as the search keyword, are
                                    // cached under the first part plus |收藏.
                                    if (finalFroms.length == 3) {
                                        trackListCache.put(finalFroms[0] + "|" + finalFroms[1] + "|" + finalFroms[2], testList);
                                    } else {
                                        trackListCache.put(finalFroms[0] + "|" + "收藏", testList);
                                    }

                                } else {

                                    Logger2.debug("Lan2", gson.toJson(findBean));
                                    for (int i = 0; i < findBean.getDatas().size(); i++) {
                                        MusicFindBean.DatasBean datasBean = findBean.getDatas().get(i);
                                        Logger2.debug("Lan2", gson.toJson(datasBean));
                                        // Album entries are kept without any URL filter.
                                        CommAlbumBean collBean = MediaConverter.musicFindToAlbum(userId, content, source2, datasBean);
                                        testList2.add(collBean);
                                    }


                                    JSONObject jsonObject = MediaConverter.toJsonObject(attachAlbums(musicList, testList2));
                                    if (jsonObject != null && callback != null) {
                                        callback.onResult(jsonObject);
                                    }


                                    if (finalFroms.length == 3) {
                                        albumListCache.put(finalFroms[0] + "|" + finalFroms[1] + "|" + finalFroms[2], testList2);
                                    } else {
                                        albumListCache.put(finalFroms[0] + "|" + "收藏", testList2);
                                    }

                                }
                            }
                        }

                    });

        } else if (content.equals("电台") || content.equals("专辑") || content.equals("音频")) {
            // Radio favourites are sent with an empty radioType and a collection type chosen from
            // content. 专辑 never satisfies the track condition below, so it always takes the album
            // branch.
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", DataManager.getInstance(null).getUserId());
            map.put("appId", DataManager.getInstance(null).getAppId());
            map.put("source", source);
            map.put("radioType", "");

            if (content.equals("电台")) {
                map.put("collectionType", "RADIO_ONLINE_BROADCAST");
            } else if (content.equals("专辑")) {
                map.put("collectionType", "RADIO_ALBUM");
            } else if (content.equals("音频")) {
                map.put("collectionType", "RADIO_PROGRAM");
            }

            Logger2.debug("Lan2", new Gson().toJson(map));

            final String[] finalSome = froms;
            // Same threading and error handling as the findMusic request: the io scheduler,
            // delivery on the main thread and an empty track list on error.
            DataManager.getInstance(RemoteMusicService2.this)
                    .findAllByRadioType(map)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AllByRadioTypeBean>() {
                        @Override public void onComplete() {

                        }

                        @Override public void onNext(AllByRadioTypeBean allResultBean) {
                            handleAllByRadioType(allResultBean);
                        }

                        @Override public void onError(Throwable e) {
                            Logger2.debug("Lan2", "findAllByRadioType onError " + e);
                            JSONObject jsonObject = MediaConverter.toJsonObject(attachTracks(musicList, new ArrayList<CommTrackBean>()));
                            if (jsonObject != null && callback != null) {
                                callback.onResult(jsonObject);
                            }
                        }

                        @Override public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        private void handleAllByRadioType(AllByRadioTypeBean allResultBean) {
                            // Code 1 is the only success. Other codes leave the callback uncalled.
                            if (allResultBean.getCode().equals("1")) {
                                List<CommTrackBean> testList = new ArrayList<CommTrackBean>();
                                List<CommAlbumBean> testList2 = new ArrayList<CommAlbumBean>();
                                String userId = DataManager.getInstance(RemoteMusicService2.this).getUserId();
                                //这里确定是音频还是专辑
                                if (content.equals("音乐") || (source2.equals("喜马拉雅") && content.equals("电台")) || (source2.equals("喜马拉雅") && content.equals("音频")) || (source2.equals("思必驰") && content.equals("电台"))) {

                                    for (int i = 0; i < allResultBean.getDatas().size(); i++) {
                                        AllByRadioTypeBean.DatasBean datasBean = allResultBean.getDatas().get(i);
                                        CommTrackBean collBean = MediaConverter.allByRadioTypeToTrack(userId, content, source2, datasBean);
                                        if (collBean.getTackWebUrl() != null && collBean.getTackWebUrl().length() > 0) {
                                            testList.add(collBean);
                                        }
                                    }

                                    JSONObject jsonObject = MediaConverter.toJsonObject(attachTracks(musicList, testList));
                                    if (jsonObject != null && callback != null) {
                                        callback.onResult(jsonObject);
                                    }

                                    // Cache keys follow the same rule as in the music branch: the
                                    // full three-part path, otherwise the first part plus |收藏.
                                    if (finalSome.length == 3) {
                                        trackListCache.put(finalSome[0] + "|" + finalSome[1] + "|" + finalSome[2], testList);
                                    } else {
                                        trackListCache.put(finalSome[0] + "|" + "收藏", testList);
                                    }
                                } else {
                                    for (int i = 0; i < allResultBean.getDatas().size(); i++) {
                                        AllByRadioTypeBean.DatasBean datasBean = allResultBean.getDatas().get(i);
                                        CommAlbumBean collBean = MediaConverter.allByRadioTypeToAlbum(userId, content, source2, datasBean);
                                        testList2.add(collBean);
                                    }
                                    JSONObject jsonObject = MediaConverter.toJsonObject(attachAlbums(musicList, testList2));
                                    if (jsonObject != null && callback != null) {
                                        callback.onResult(jsonObject);
                                    }

                                    if (finalSome.length == 3) {
                                        albumListCache.put(finalSome[0] + "|" + finalSome[1] + "|" + finalSome[2], testList2);
                                    } else {
                                        albumListCache.put(finalSome[0] + "|" + "收藏", testList2);
                                    }
                                }

                            }
                        }


                    });
        }


    }


    /**
     * Each bind returns a new LocalBinder, which declares no members. The RouterMusic methods are
     * reached through the Router registration made in onCreate.
     */
    @Override public IBinder onBind(Intent intent) {

        return new LocalBinder();
    }

    /**
     * The order matters. Router registration makes the service reachable, playerState must exist
     * before the observer's handlers read it, and the observer must be created before it is
     * subscribed. The subscription is observed on the main thread, and onSubscribe stores the
     * disposable that onDestroy releases.
     */
    @Override public void onCreate() {
        super.onCreate();
        Router.register(this);
        musicManager = MusicSdkManager.getInstance();
        notifyAdapter = new NotifyAdapter();
        playerState = MusicPlayManager.getInstance(getApplicationContext());
        statusObserver = createStatusObserver();
        //建立观察者
        MusicPlayManager.getEventSubject().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(statusObserver);
        // If RouterMusicControl is not yet registered, this class does not set the notify listener
        // later; only a debug line is logged.
        RouterMusicControl routerMusicControl = Router.get(RouterMusicControl.class);
        if (routerMusicControl != null) {
            routerMusicControl.setMusicNotifyListener(notifyAdapter);
        } else {
            Logger2.debug("Tao", "routerMusicControl is null=" + (routerMusicControl == null));
        }

    }

    /**
     * Unregisters from Router and disposes the playback event subscription.
     */
    @Override public void onDestroy() {

        super.onDestroy();
        Router.unregister(this);
        if (statusDisposable != null) {
            statusDisposable.dispose();
        }
    }


    /**
     * 搜索
     *
     * @param text
     * @param broadCategory
     */
    public void searchAndReport(String text, String broadCategory) {
        // Delegates the search to FavoriteService.playByType with the last flag false and ignores
        // the outcome, so search failures are not reported to the caller. A new FavoriteService is
        // built on the base context for each call.
        FavoriteService favoriteService = new FavoriteService(getBaseContext());
        favoriteService.playByType(text, broadCategory, new FavoriteService.ResultCallback() {
            @Override
            public void onResult(int state, String arg0) {
                //播放结果不做处理
            }
        }, false);

    }


    /**
     * Song id of the QQ track last seen playing while radio state was 1. Event 270 sets it, and
     * events 280 and 259 reuse it to report that song as paused. It starts empty, and event 259
     * skips its QQ pause message while it is empty.
     */
    String currentQQSongId = "";
    /**
     * When true, the next start-playing event (280) is consumed and the flag is reset.
     */
    boolean suppressSync = false;
    /**
     * When true, the next pause event (259) skips the pauseMusic call after its QQ pause sync, and
     * the flag is reset.
     */
    boolean suppressPause = false;
    /**
     * When true, the next 10003 event for a QQ track also replays that track on the peer. The flag
     * is cleared once it has been used.
     */
    boolean pendingCarSync = false;

    /**
     * Translates MusicPlayManager event codes into RouterMusicControl calls. Every Router lookup
     * is null-checked at call time, so messages are dropped silently while the control side is
     * unregistered. Radio state 1 gates most syncs. The mode passed to resume, pause and play is 7
     * for QQ music and 1 for other music, with a per-case default for everything else.
     */
    private Observer<Integer> createStatusObserver() {
        return new Observer<Integer>() {

            @Override public void onComplete() {

            }

            @Override public void onNext(Integer eventCode) {
                handleStatus(eventCode);
            }

            @Override public void onError(Throwable e) {

            }

            @Override public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // Kept so that onDestroy can dispose the subscription.
                statusDisposable = d;
            }

            private void handleStatus(Integer eventCode) {

                switch (eventCode) {
                    case 280: {//开始播放
                        // A suppressed start consumes the flag and skips both the QQ pause sync
                        // and the resume below.
                        if (suppressSync) {
                            suppressSync = false;
                            return;
                        }
                        // When a non-QQ track starts, the last QQ song id is reported with mode 7,
                        // state 3 and -1 for position and total. currentQQSongId may still be
                        // empty at this point.
                        if (MusicPlayManager.currentTrack != null && !MusicPlayManager.currentTrack.getSource().equals("QQ")) {

                            JSONObject pauseJson = MediaConverter.buildPlayStateJson(7, currentQQSongId, 3, -1, -1);
                            if (Router.get(RouterMusicControl.class) != null) {
                                Router.get(RouterMusicControl.class).syncData(pauseJson);
                            }
                        }
                        // Resume is forwarded when radio state is 1 or the track is from QQ.
                        // Example: a QQ track of type 音乐 resumes with type 7, another source's 音乐
                        // with 1, and a broadcast track with the default 2.
                        if (MusicPlayManager.currentTrack != null && ((MusicPlayManager.getRadioState() == 1) || MusicPlayManager.currentTrack.getSource().equals("QQ"))) {

                            int type = 2;
                            if (MusicPlayManager.currentTrack.getType().equals("音乐") && MusicPlayManager.currentTrack.getSource().equals("QQ")) {
                                type = 7;
                            } else if (MusicPlayManager.currentTrack.getType().equals("音乐") && !MusicPlayManager.currentTrack.getSource().equals("QQ")) {
                                type = 1;
                            }

                            if (Router.get(RouterMusicControl.class) != null) {
                                Router.get(RouterMusicControl.class).resumeMusic(type);

                            }

                        }

                        break;
                    }
                    case 259: {//暂停
                        // With no current track, the pause event is ignored entirely.
                        if (MusicPlayManager.currentTrack == null) {
                            return;
                        }
                        // This QQ pause sync runs before the suppressPause check, so it is sent
                        // even when the pauseMusic call is suppressed.
                        if (MusicPlayManager.currentTrack.getSource().equals("QQ") && !currentQQSongId.equals("")) {
                            if (MusicPlayManager.getRadioState() == 1) {
                                JSONObject pauseJson = MediaConverter.buildPlayStateJson(7, currentQQSongId, 3, -1, -1);
                                if (Router.get(RouterMusicControl.class) != null) {
                                    Router.get(RouterMusicControl.class).syncData(pauseJson);
                                }
                            }
                        }

                        //suppressPause 为 true 时跳过一次暂停同步
                        if (suppressPause) {
                            suppressPause = false;
                            return;
                        }

                        // Only radio state 1 forwards pauseMusic; any other state stops here.
                        if (MusicPlayManager.getRadioState() != 1) {
                            return;
                        }
                        Log.d("TaoMUSIC_ACTION_PAUSE", "MUSIC_ACTION_PAUSE");
                        int type = 2;
                        if (MusicPlayManager.currentTrack.getType().equals("音乐") && MusicPlayManager.currentTrack.getSource().equals("QQ")) {
                            type = 7;
                        } else if (MusicPlayManager.currentTrack.getType().equals("音乐") && !MusicPlayManager.currentTrack.getSource().equals("QQ")) {
                            type = 1;
                        }

                        if (Router.get(RouterMusicControl.class) != null) {
                            Router.get(RouterMusicControl.class).pauseMusic(type);
                        }
                        break;
                    }
                    case 270: {//正在播放
                        // Progress is synced only for QQ tracks in radio state 1. Each such event
                        // records the song id used by later pause syncs and sends state 2 with the
                        // current seconds and the MusicPlayManager duration.
                        if (MusicPlayManager.currentTrack != null && MusicPlayManager.getRadioState() == 1 && MusicPlayManager.currentTrack.getSource().equals("QQ")) {
                            currentQQSongId = MusicPlayManager.currentTrack.getId();
                            int state = 2;

                            // currentPlayTime is turned into text and parsed into seconds by
                            // TimeUtils.parseSeconds. duration is passed as stored.
                            int current = TimeUtils.parseSeconds(MusicPlayManager.currentPlayTime + "");
                            int total = MusicPlayManager.duration;

                            JSONObject playJson = MediaConverter.buildPlayStateJson(7, currentQQSongId, state, current, total);
                            if (Router.get(RouterMusicControl.class) != null) {
                                Router.get(RouterMusicControl.class).syncData(playJson);
                            }

                        }

                        break;
                    }
                    case 275: {//循环模式变化
                        Logger2.debug("Tao", MusicPlayManager.loopMode + "");
                        break;
                    }
                    case 10001: {//查询当前曲目的收藏状态
                        // Requires a current track, because toggleCollect reads its type and
                        // source straight away.
                        toggleCollect(MusicPlayManager.currentTrack);
                        break;
                    }
                    case 10002: {//收藏状态变化
                        String lastPlayInfo = MusicPlayManager.getLastPlayInfo();
                        Log.d("Tao", "收藏通知：" + lastPlayInfo);
                        // For QQ info strings at least five parts are read. Index 3 is compared
                        // with the current track id, and index 4 is the collected flag, 1 meaning
                        // collected. String.split drops trailing empty parts, so the flag must be
                        // non-empty.
                        String[] splits = lastPlayInfo.split("\\|");

                        if (splits[0].equals("QQ")) {
                            String id = splits[3];
                            if (MusicPlayManager.currentTrack != null && id.equals(MusicPlayManager.currentTrack.getId())) {
                                // Only the track that is currently playing is written to the
                                // server, using the collected flag from the info string.
                                collectTrack(MusicPlayManager.currentTrack, splits[4].equals("1"));
                            }
                        }
                        // applyCollectResult then sends the new state to the peer and reloads the
                        // matching favourites list.
                        applyCollectResult(MusicPlayManager.getLastPlayInfo());
                        break;
                    }
                    case 10003: {//向车机发送当前曲目
                        Log.d("TaoNoticeToSend", "NoticeToSendCurrentTracktoCar:" + pendingCarSync);

                        // Gated first by radio state 1 and a current track. The current playlist
                        // is then pushed by syncCurrentList before any replay.
                        if (MusicPlayManager.getRadioState() != 1) {
                            return;
                        }

                        if (MusicPlayManager.currentTrack == null) {
                            return;
                        }
                        syncCurrentList();

                        // The track itself is replayed only for QQ sources with pendingCarSync
                        // set. For QQ music, the URL argument becomes the song id.
                        if (MusicPlayManager.currentTrack != null && MusicPlayManager.currentTrack.getSource().equals("QQ") && pendingCarSync) {
                            pendingCarSync = false;
                            String playSource = MusicPlayManager.playSource;
                            String URL = MusicPlayManager.currentTrack.getTackWebUrl();
                            int type = 1;
                            if (MusicPlayManager.currentTrack.getType().equals("音乐") && MusicPlayManager.currentTrack.getSource().equals("QQ")) {
                                type = 7;
                                URL = MusicPlayManager.currentTrack.getId();
                            } else if (MusicPlayManager.currentTrack.getType().equals("音乐") && !MusicPlayManager.currentTrack.getSource().equals("QQ")) {
                                type = 1;
                            }
                            String pic = MusicPlayManager.currentTrack.getTrackCoverUrlSmall();


                            toggleCollect(MusicPlayManager.currentTrack);
                            // The local play status decides the follow-up after playMusic: 1
                            // resumes on the peer, and any other value pauses it.
                            int state = playerState.getPlayingStatus();
                            //调用播放的接口
                            if (Router.get(RouterMusicControl.class) != null) {
                                Router.get(RouterMusicControl.class).playMusic(URL, playSource, type, pic);
                                if (state == 1) {
                                    Router.get(RouterMusicControl.class).resumeMusic(type);
                                } else {
                                    Router.get(RouterMusicControl.class).pauseMusic(type);
                                }
                            }
                        }
                        break;
                    }
                    case 10004: {//通知车机更新歌曲
                        Log.d("TaoNoticeCarUpdateSong", "NoticeCarUpdateSong");
                        // Ignored when there is no current track, or when radio state is not 1 and
                        // the source is not QQ. QQ tracks are therefore sent regardless of radio
                        // state.
                        if (MusicPlayManager.currentTrack == null || ((MusicPlayManager.getRadioState() != 1) && !MusicPlayManager.currentTrack.getSource().equals("QQ"))) {
                            return;
                        }
                        String URL = MusicPlayManager.currentTrack.getTackWebUrl();
                        String playSource = MusicPlayManager.playSource;
                        // The default mode here is 2, so a broadcast track is sent as 2, whereas
                        // in the 10003 case the same track would default to 1.
                        int type = 2;
                        if (MusicPlayManager.currentTrack.getType().equals("音乐") && MusicPlayManager.currentTrack.getSource().equals("QQ")) {
                            type = 7;
                            URL = MusicPlayManager.currentTrack.getId();
                        } else if (MusicPlayManager.currentTrack.getType().equals("音乐") && !MusicPlayManager.currentTrack.getSource().equals("QQ")) {
                            type = 1;
                        }
                        String pic = MusicPlayManager.currentTrack.getTrackCoverUrlSmall();

                        if (Router.get(RouterMusicControl.class) != null) {
                            Router.get(RouterMusicControl.class).playMusic(URL, playSource, type, pic);

                        }

                        // After the track is sent, its favourite state is queried, so the peer
                        // also receives it through applyCollectResultWithFlag.
                        toggleCollect(MusicPlayManager.currentTrack);

                        break;
                    }


                }
            }
        };

    }


    /**
     * 向手机端发送当前播放列表
     */
    public void syncCurrentList() {


        // Pushes the current play queue to the peer as an update (type 1, page 1) built from
        // MusicPlayManager.playSource, and caches it. Three-part sources are handled only for
        // XMLY_RADIO with kind radio, and for kind album of XMLY_PROGRAM, XMLY_MUSIC and QQ_MUSIC;
        // other three-part sources are sent without vLists. One-part sources attach the whole
        // playlist and cache it under the source itself.
        boolean isQueryOrNot = true;
        String playSource = MusicPlayManager.playSource;
        String[] froms = playSource.split("\\|");
        RecvQPlayMusicList musicList = buildMusicList(isQueryOrNot, froms, 1);
        List<CommTrackBean> trackBeenList = new ArrayList<>();

        // The playlist is copied into a new list before filtering, attaching and caching.
        trackBeenList.addAll(playerState.getPlaylist());

        if (froms.length == 3) {
            // For a station schedule, the list is rebuilt with every track whose URL contains the
            // history path, in playlist order, followed by the first track whose URL contains the
            // live path. Tracks matching neither are left out. Example: [live A, history B,
            // history C] is sent as [B, C, A].
            if (froms[0].equals("XMLY_RADIO") && ((froms[1].equals("radio")))) {
                List<CommTrackBean> tmpList = new ArrayList<>();
                for (int i = 0; i < trackBeenList.size(); i++) {
                    // getTackWebUrl must be non-null for every queued track here.
                    if (trackBeenList.get(i).getTackWebUrl().contains("http://live.xmcdn.com/history")) {
                        tmpList.add(trackBeenList.get(i));
                    }
                }

                for (int j = 0; j < trackBeenList.size(); j++) {
                    if (trackBeenList.get(j).getTackWebUrl().contains("http://live.xmcdn.com/live")) {
                        tmpList.add(tmpList.size(), trackBeenList.get(j));
                        break;
                    }
                }
                musicList = attachTracks(musicList, tmpList);
                // The peer receives the reordered list, but the cache keeps the full playlist in
                // its original order under the schedule key.
                trackListCache.put("XMLY_RADIO|radio|schedule", trackBeenList);

            } else if (froms[0].equals("XMLY_PROGRAM") && ((froms[1].equals("album")))) {
                musicList = attachTracks(musicList, trackBeenList);
                trackListCache.put("XMLY_PROGRAM|album|song", trackBeenList);
            } else if (froms[0].equals("XMLY_MUSIC") && ((froms[1].equals("album")))) {
                musicList = attachTracks(musicList, trackBeenList);
                trackListCache.put("XMLY_MUSIC|album|song", trackBeenList);
            } else if (froms[0].equals("QQ_MUSIC") && ((froms[1].equals("album")))) {
                musicList = attachTracks(musicList, trackBeenList);
                trackListCache.put("QQ_MUSIC|album|unknow", trackBeenList);
            }
        } else {
            // Example: a playSource of search attaches the full queue and caches it under the key
            // search.
            musicList = attachTracks(musicList, trackBeenList);
            trackListCache.put(MusicPlayManager.playSource, trackBeenList);
        }


        JSONObject jsonObject = MediaConverter.toJsonObject(musicList);

        if (jsonObject != null) {
            if (Router.get(RouterMusicControl.class) != null) {
                Router.get(RouterMusicControl.class).syncData(jsonObject);

            }
        }
        Logger2.debug("Tao手机主动更新ntype", "type:" + musicList.getType() + "#nType" + musicList.getArgs().getnType() + "#当前列表为" + MusicPlayManager.playSource);


    }


    /**
     * 把收藏结果通知手机端，并重新加载对应的收藏列表
     *
     * @param strczUrl
     */
    public void applyCollectResult(String strczUrl) {
        // Passes notifyCar true, so in addition to informing the peer, it reloads the affected
        // favourites list into the cache.
        applyCollectResultWithFlag(strczUrl, true);
    }

    /**
     * 把收藏结果通知手机端
     *
     * @param strczUrl
     * @param notifyCar 为 true 时重新加载对应的收藏列表
     */
    public void applyCollectResultWithFlag(String strczUrl, boolean notifyCar) {
        // Maps a collect-state string of the form source|collectionType|id|url|flag to a
        // storeMusic or cancelStoreMusic message. Source and collection type choose the source
        // code, the vSongID, the favourites path to reload and the mode. Example:
        // 喜马拉雅|RADIO_ONLINE_BROADCAST|123|u|1 gives stype 2, vSongID XMLY_RADIO|radio|123, reload
        // path XMLY_RADIO|tap|收藏, modecode 2 and signal storeMusic.
        Logger2.debug("Tao收藏结果", strczUrl);
        // At least five parts are needed, because froms[4] is always read. split drops trailing
        // empty strings, so the flag must be non-empty, whereas empty middle parts such as a
        // missing URL are kept.
        String[] froms = strczUrl.split("\\|");
        String url = "";
        int type = 1;
        int stype = -1;


        // In every branch, an unmatched source clears the reload path, so no favourites reload
        // happens, and reports stype -1 with an empty id and mode 1.
        if (froms[1].equals("RADIO_ALBUM")) {//喜马拉雅广播专辑收藏

            if (froms[0].equals("喜马拉雅")) {
                stype = 3;
                url = "XMLY_PROGRAM|album|" + froms[2];
                strczUrl = "XMLY_PROGRAM|tap|收藏";
                type = 2;

            } else {
                stype = -1;
                url = "";
                strczUrl = "";
                type = 1;
            }
        } else if (froms[1].equals("RADIO_PROGRAM")) {//喜马广播专辑
            if (froms[0].equals("喜马拉雅")) {
                stype = 3;
                // Single programs are identified by their URL at index 3 rather than by id.
                url = froms[3];
                strczUrl = "XMLY_PROGRAM|album|收藏";
                type = 2;

            } else {
                stype = -1;
                url = "";
                strczUrl = "";
                type = 1;
            }
        } else if (froms[1].equals("RADIO_ONLINE_BROADCAST")) {//电台
            if (froms[0].equals("喜马拉雅")) {
                stype = 2;
                url = "XMLY_RADIO|radio|" + froms[2];
                strczUrl = "XMLY_RADIO|tap|收藏";
                type = 2;

            } else if (froms[0].equals("思必驰")) {
                // Search-sourced stations send their id and reload the radioSearch list, which
                // buildMusicList accepts as a one-part path.
                stype = -1;
                url = froms[2];
                strczUrl = "radioSearch";
                type = 2;

            } else {
                stype = -1;
                url = "";
                strczUrl = "";
                type = 1;
            }
        } else if (froms[1].equals("SONG")) {//单曲
            if (froms[0].equals("喜马拉雅")) {
                stype = 0;
                url = froms[3];
                strczUrl = "XMLY_MUSIC|album|收藏";
                type = 1;
            } else if (froms[0].equals("思必驰")) {
                stype = 4;
                url = froms[3];
                strczUrl = "search";
                type = 1;

            } else if (froms[0].equals("QQ")) {
                // QQ songs report their id from index 2, matching the string built in
                // checkQQFavorite. They reload QQ_MUSIC|album|收藏, which loadCollections hands to
                // loadQQFavorites.
                stype = 1;
                url = froms[2];
                strczUrl = "QQ_MUSIC|album|收藏";
                type = 7;
            } else {
                stype = -1;
                url = "";
                strczUrl = "";
                type = 1;
            }
        } else if (froms[1].equals("PLAYLIST") && froms[0].equals("喜马拉雅")) {//歌单
            // Playlists produce an id with kind radio, and only the 喜马拉雅 source reaches this
            // branch.
            stype = 0;
            url = "XMLY_MUSIC|radio|" + froms[2];
            strczUrl = "XMLY_MUSIC|tap|收藏";
            type = 1;

        } else {
            stype = -1;
            url = "";
            strczUrl = "";
            type = 1;
        }
        // The reload path is split back into parts, built like a request and loaded with no
        // callback, so only the caches change.
        if (notifyCar && !strczUrl.equals("")) {
            String[] tmpSongId = strczUrl.split("\\|");
            RecvQPlayMusicList musicList = buildMusicList(false, tmpSongId, 1);
            loadCollections(musicList, null);
        }


        int responseType = type;
        Map<String, Object> searchResult = new HashMap<>();
        // Flag 1 produces storeMusic. Anything else, including 0, produces cancelStoreMusic.
        String resultCode = froms[4].equals("1") ? "storeMusic" : "cancelStoreMusic";
        searchResult.put("SignalName", resultCode);
        // modecode is the mode chosen above, source carries stype, and vSongID carries the url
        // value.
        searchResult.put("modecode", responseType);//7QQ、1喜马拉雅音乐、2喜马拉雅电台
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("source", stype);
        args.put("vSongID", url);
        searchResult.put("args", args);

        Logger2.debug("Tao收藏结果", new Gson().toJson(searchResult).toString());
        JSONObject jsonObject = MediaConverter.toJsonObject(searchResult);

        if (jsonObject != null) {
            if (Router.get(RouterMusicControl.class) != null) {
                Router.get(RouterMusicControl.class).syncData(jsonObject);

            }
        }

    }


    /**
     * Asks QqMusicController whether a song is a favourite and forwards the answer to
     * applyCollectResultWithFlag as QQ|SONG|id||flag. The empty fourth part survives splitting
     * because the flag after it is never empty. A non-zero code shows a toast instead. resultMap
     * must contain code, and ifFav must be a Boolean for the cast.
     */
    public void checkQQFavorite(final String id, final boolean notifyCar) {
        MusicPlayManager.getInstance(this.getApplicationContext())
                .qqMusicManager.checkFavourite(id, new QqMusicController.ResponseCallback() {
            @Override
            public void onResult(HashMap<String, Object> resultMap) {
                String code = resultMap.get("code").toString();
                if (code.equals("0")) {
                    String ifCollected = ((boolean) resultMap.get("ifFav")) ? "1" : "0";
                    String content = "QQ" + "|" + "SONG" + "|" + id + "||" + ifCollected;
                    applyCollectResultWithFlag(content, notifyCar);
                } else {
                    Toast.makeText(getApplicationContext(), "车机获取QQ音乐收藏状态失败", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Writes a single-song favourite change for currentTrack to the server through
     * queryTaskStatus, with flag true to collect and false to remove. The cover prefers the album
     * image and falls back to the track image, as in attachTracks. The server reply is only
     * logged; the peer learns the new state from the applyCollectResult call in event 10002.
     */
    public void collectTrack(final CommTrackBean currentTrack, final boolean isItCollected) {
        Logger2.debug("Tao", "ivCollect");
        //针对单曲的收藏
        final Map<String, String> map = new HashMap<>();
        map.put("userId", DataManager.getInstance(null).getUserId());
        map.put("appId", DataManager.getInstance(null).getAppId());
        map.put("collectionType", "SONG");
        map.put("deviceId", DataManager.getInstance(null).getDeviceSn());
        // toTspSource converts the local source name into the server-side source key.
        map.put("source", MediaConverter.toTspSource(currentTrack.getSource()));
        map.put("musicId", currentTrack.getId());
        map.put("musicName", currentTrack.getTrackTitle());
        map.put("flag", isItCollected ? "true" : "false");
        if (currentTrack.getAlbumCoverUrlSmall() == null || currentTrack.getAlbumCoverUrlSmall().length() == 0) {
            map.put("cover", currentTrack.getTrackCoverUrlSmall());
        } else {
            map.put("cover", currentTrack.getAlbumCoverUrlSmall());
        }
        map.put("addr", currentTrack.getTackWebUrl());
        map.put("creator", currentTrack.getAnnouncerName());
        map.put("description", "");
        map.put("other", "");
        map.put("lyrics", "");
        map.put("duration", currentTrack.getDuration() + "");

        Logger2.debug("Taop", new Gson().toJson(map));

        final String[] finavorite = {
                MediaConverter.fromTspSource(map.get("source")),
                map.get("collectionType"),
                map.get("musicId"),
                map.get("addr"),
                isItCollected ? "1" : "0"
        };

        DataManager.getInstance(null).queryTaskStatus(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(CommonBean collBean) {
                        handleCollectResult(collBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.debug("Tao", e.getLocalizedMessage() + "||" + e.toString());
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    private void handleCollectResult(CommonBean collBean) {

                        Logger2.debug("Tao", collBean.msg + "|" + collBean.code);

                    }
                });
    }


    /**
     * 查询当前曲目的收藏状态并通知手机端
     *
     * @param currentTrack
     */
    public void toggleCollect(final CommTrackBean currentTrack) {
        // Queries the current favourite state of a track and reports it to the peer without
        // reloading any list. 音乐 tracks go to checkQQFavorite for QQ, otherwise to submitMusic. 广播
        // and 电台 tracks go to sendCommand with a radio id, and other types do nothing. Server code
        // 1 counts as collected and any other code as not; the result goes to
        // applyCollectResultWithFlag with notifyCar false.
        if (currentTrack.getType().equals("音乐")) {
            if (currentTrack.getSource().equals("QQ")) {
                checkQQFavorite(currentTrack.getId(), false);
                return;
            }
            final Map<String, String> map = new HashMap<>();
            map.put("userId", DataManager.getInstance(null).getUserId());
            map.put("musicId", currentTrack.getId());
            map.put("source", MediaConverter.toTspSource(currentTrack.getSource()));
            map.put("collectionType", "SONG");
            map.put("appId", DataManager.getInstance(null).getAppId());
            // The five parts follow the format applyCollectResultWithFlag parses. The flag slot is
            // filled in when the reply arrives.
            final String[] finalFroms = {
                    MediaConverter.fromTspSource(map.get("source")),
                    map.get("collectionType"),
                    map.get("musicId"),
                    currentTrack.getTackWebUrl(),
                    ""
            };

            DataManager.getInstance(null).submitMusic(map)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonBean>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(CommonBean commonBean) {
                            handleCollectStatus(commonBean);
                        }

                        // A failed status request sends nothing to the peer.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            Logger2.debug("Tao", "getcollectStatus2");
                        }

                        private void handleCollectStatus(CommonBean commonBean) {
                            Logger2.debug("Tao", "getcollectStatus" + commonBean.code);


                            if (commonBean.getCode().equals("1")) {
                                finalFroms[4] = "1";
                            } else {
                                finalFroms[4] = "0";
                            }

                            applyCollectResultWithFlag(finalFroms[0] + "|" + finalFroms[1] + "|" + finalFroms[2] + "|" + finalFroms[3] + "|" + finalFroms[4], false);

                        }
                    });


        } else if (currentTrack.getType().equals("广播") || currentTrack.getType().equals("电台")) {


            HashMap<String, String> map = new HashMap<>();
            map.put("userId", DataManager.getInstance(null)
                    .getUserId());
            map.put("radioType", "");
            // For 电台 tracks from 喜马拉雅, an album id of 1, 2, 3 or radioSearch sends the track id as
            // radioId; any other album id is sent itself. Example: album id 2 sends the track id,
            // while album id 123 sends 123.
            if ((currentTrack.getSource().equals("喜马拉雅")) && (currentTrack.getType().equals("电台"))) {
                if (currentTrack.getAlbumId().equals("1") || currentTrack.getAlbumId().equals("2") || currentTrack.getAlbumId().equals("3") || currentTrack.getAlbumId().equals("radioSearch") || currentTrack.getAlbumId().equals("1")) {
                    map.put("radioId", currentTrack.getId());
                } else {
                    map.put("radioId", currentTrack.getAlbumId());
                }

            } else {
                map.put("radioId", currentTrack.getId());
            }

            map.put("source", MediaConverter.toTspSource(currentTrack.getSource()));

            // 广播 maps to RADIO_PROGRAM and 电台 to RADIO_ONLINE_BROADCAST, the same collection types
            // applyCollectResultWithFlag branches on.
            if (currentTrack.getType().equals("广播")) {
                map.put("collectionType", "RADIO_PROGRAM");
            } else if (currentTrack.getType().equals("电台")) {
                map.put("collectionType", "RADIO_ONLINE_BROADCAST");
            }

            final String[] finalSome = {
                    MediaConverter.fromTspSource(map.get("source")),
                    map.get("collectionType"),
                    map.get("radioId"),
                    currentTrack.getTackWebUrl(),
                    ""
            };


            // appId is added after the state array is built. It goes to the server but is not part
            // of the string passed to applyCollectResultWithFlag.
            map.put("appId", DataManager.getInstance(null).getAppId());
            DataManager.getInstance(null)
                    .sendCommand(map)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonBean>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(CommonBean commonBean) {
                            handleRadioCollectStatus(commonBean);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }


                        private void handleRadioCollectStatus(CommonBean commonBean) {
                            Logger2.debug("Tao", "getcollectStatusRadio" + commonBean.code);
                            // Same rule as for songs: code 1 means collected, and anything else
                            // means not collected.
                            if (commonBean.getCode().equals("1")) {
                                finalSome[4] = "1";

                            } else {
                                finalSome[4] = "0";
                            }

                            applyCollectResultWithFlag(finalSome[0] + "|" + finalSome[1] + "|" + finalSome[2] + "|" + finalSome[3] + "|" + finalSome[4], false);
                        }


                    });
        }

    }


    /**
     * Returns the fixed root-menu JSON for a platform key, given either as its number or its name,
     * or an empty string for anything else so that callers treat the value as a path. Each menu
     * item's strID is a three-part path that later comes back as a list request. For QQ_MUSIC, app
     * presence and version are checked first. On failure, an error message goes to the peer and an
     * empty QQ list with nCount 0 replaces the menu.
     */
    public String getPresetList(String from) {
        String result = "";

        // A switch on a String needs a non-null argument; a null from value throws
        // NullPointerException.
        switch (from) {
            case "0":
            case "XMLY_MUSIC":
                result = "{\"modecode\":1,\"SignalName\":\"recvMusicList\",\"type\":0,\"source\":0,\"args\":{\"nCount\":4,\"nType\":2,\"nPageIndex\":1,\"strParentID\":\"XMLY_MUSIC\",\"vLists\":[{\"nDuration\":-1,\"strID\":\"XMLY_MUSIC|tap|精品\",\"strName\":\"精品推荐\",\"strArtist\":\"\",\"strAlbum\":\"\",\"strPicID\":\"\"},{\"nDuration\":-1,\"strID\":\"XMLY_MUSIC|tap|欧美\",\"strName\":\"榜单\",\"strArtist\":\"\",\"strAlbum\":\"\",\"strPicID\":\"\"},{\"nDuration\":-1,\"strID\":\"XMLY_MUSIC|tap|新歌\",\"strName\":\"热门推荐\",\"strArtist\":\"\",\"strAlbum\":\"\",\"strPicID\":\"\"},{\"nDuration\":-1,\"strID\":\"XMLY_MUSIC|album|收藏\",\"strName\":\"收藏\",\"strArtist\":\"\",\"strAlbum\":\"\",\"strPicID\":\"\"}]}}";
                break;
            case "1":
            case "QQ_MUSIC":
                result = "{\"modecode\": 7,\"SignalName\": \"recvMusicList\",\"type\": 0,\"source\": 1,\"args\": {\"nCount\": 3,\"nType\": 2,\"nPageIndex\": 1,\"strParentID\": \"QQ_MUSIC\",\"vLists\": [{\"nDuration\": -1,\"strID\": \"QQ_MUSIC|tap|,3\",\"strName\": \"推荐\",\"strArtist\": \"\",\"strAlbum\": \"\",\"strPicID\": \"\"}, {\"nDuration\": -1,\"strID\": \"QQ_MUSIC|tap|,2\",\"strName\": \"榜单\",\"strArtist\": \"\",\"strAlbum\": \"\",\"strPicID\": \"\"}, {\"nDuration\": -1,\"strID\": \"QQ_MUSIC|album|收藏\",\"strName\": \"我的收藏\",\"strArtist\": \"\",\"strAlbum\": \"\",\"strPicID\": \"\"}]}}";
                //QQ音乐未安装或版本过低时通知手机端并返回空列表
                if (!MusicPlayManager.getInstance(null).qqMusicManager.isAppInstalled(getBaseContext(), "com.tencent.qqmusic")) {
                    // The error is pushed to the peer before the empty list is returned, so the
                    // requester receives both.
                    JSONObject jsonObject = MediaConverter.buildPlayErrorJson("您还未安装QQ音乐");
                    if (Router.get(RouterMusicControl.class) != null) {
                        Router.get(RouterMusicControl.class).syncData(jsonObject);

                    }
                    return "{\"modecode\": 7,\"SignalName\": \"recvMusicList\",\"type\": 0,\"source\": 1,\"args\": {\"nCount\": 0,\"nType\": 2,\"nPageIndex\": 1,\"strParentID\": \"QQ_MUSIC\",\"vLists\": []}}";

                } else if (!MusicPlayManager.getInstance(null).qqMusicManager.isAppVersionOk(getBaseContext(), "com.tencent.qqmusic")) {
                    JSONObject jsonObject = MediaConverter.buildPlayErrorJson("您的QQ音乐版本过低，请升级");
                    if (Router.get(RouterMusicControl.class) != null) {
                        Router.get(RouterMusicControl.class).syncData(jsonObject);

                    }
                    return "{\"modecode\": 7,\"SignalName\": \"recvMusicList\",\"type\": 0,\"source\": 1,\"args\": {\"nCount\": 0,\"nType\": 2,\"nPageIndex\": 1,\"strParentID\": \"QQ_MUSIC\",\"vLists\": []}}";

                }
                break;
            case "2":
            case "XMLY_RADIO":
                result = "{\"modecode\":2,\"SignalName\":\"recvMusicList\",\"type\":0,\"source\":2,\"args\":{\"nCount\":4,\"nType\":3,\"nPageIndex\":1,\"strParentID\":\"XMLY_RADIO\",\"vLists\":[{\"nDuration\":-1,\"strID\":\"XMLY_RADIO|tap|1\",\"strName\":\"国家台\",\"strArtist\":\"\",\"strAlbum\":\"\",\"strPicID\":\"\"},{\"nDuration\":-1,\"strID\":\"XMLY_RADIO|tap|2\",\"strName\":\"地方台\",\"strArtist\":\"\",\"strAlbum\":\"\",\"strPicID\":\"\"},{\"nDuration\":-1,\"strID\":\"XMLY_RADIO|tap|3\",\"strName\":\"网络台\",\"strArtist\":\"\",\"strAlbum\":\"\",\"strPicID\":\"\"},{\"nDuration\":-1,\"strID\":\"XMLY_RADIO|tap|收藏\",\"strName\":\"收藏\",\"strArtist\":\"\",\"strAlbum\":\"\",\"strPicID\":\"\"}]}}";
                break;
            case "3":
            case "XMLY_PROGRAM":
                result = "{\"modecode\":2,\"SignalName\":\"recvMusicList\",\"type\":0,\"source\":3,\"args\":{\"nCount\":4,\"nType\":2,\"nPageIndex\":1,\"strParentID\":\"XMLY_PROGRAM\",\"vLists\":[{\"nDuration\":-1,\"strID\":\"XMLY_PROGRAM|tap|德云社\",\"strName\":\"德云社\",\"strArtist\":\"\",\"strAlbum\":\"\",\"strPicID\":\"\"},{\"nDuration\":-1,\"strID\":\"XMLY_PROGRAM|tap|评书大全\",\"strName\":\"评书大全\",\"strArtist\":\"\",\"strAlbum\":\"\",\"strPicID\":\"\"},{\"nDuration\":-1,\"strID\":\"XMLY_PROGRAM|tap|小品大全\",\"strName\":\"小品大全\",\"strArtist\":\"\",\"strAlbum\":\"\",\"strPicID\":\"\"},{\"nDuration\":-1,\"strID\":\"XMLY_PROGRAM|album|收藏\",\"strName\":\"收藏\",\"strArtist\":\"\",\"strAlbum\":\"\",\"strPicID\":\"\"}]}}";
                break;
        }


        return result;
    }


    /**
     * Binder returned by onBind. It declares no members.
     */
    public class LocalBinder extends Binder {

    }

    /**
     * Passed to RouterMusicControl in onCreate as the notification listener. It declares no
     * members of its own.
     */
    public class NotifyAdapter implements MusicNotifyListener {

    }

}
