/*
 * Converts media records from several inputs into the app's CommTrackBean and CommAlbumBean
 * models, and converts CommTrackBean into a Ximalaya SDK Track for playback. The inputs are
 * Ximalaya schedules and radios, collect items, music-find and radio-type search results, and QQ
 * song JSON. Most converters fill every field with fixed defaults and build the composite key as
 * userId + "|" + id. Duration is -1 when no usable length is known. Other helpers map source
 * labels to and from TSP codes, look up province codes, swap the "|" separator in ids for "/" and
 * back, and build the play-state and play-error JSON messages. The class holds no state apart from
 * the public static rankListJson string.
 */
package com.draroren.ag35.remotekey.multimedia.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.AllByRadioTypeBean;
import com.draroren.ag35.remotekey.base.data.bean.MusicFindBean;
import com.draroren.ag35.remotekey.multimedia.bean.CommAlbumBean;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.DrawableResources;
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.collectBean.CollectItemBean;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体数据格式转换工具类
 */
@SuppressWarnings("all")
public class MediaConverter {

    /**
     * Builds a radio programme track from one schedule slot. The title comes from the related
     * programme, and both cover fields use the album cover passed in. Duration runs from
     * programScheuleCreateTime to the slot's end time. nowTime, programScheuleCreateTime and the
     * values from TimeUtils.parseMillisOfDay must all be on the same millisecond scale, or the
     * duration and the live check below give meaningless results.
     */
    public static CommTrackBean fromSchedule(Long nowTime, Long programScheuleCreateTime, String userId, Schedule schedule, String albumCoverUrlSmall, String albumTitle,
                                             String albumId) {
        CommTrackBean track = new CommTrackBean();
        track.setUserId(userId);
        track.setId(schedule.getDataId() + "");
        track.setSource("喜马拉雅");
        // The composite key joins user id and track id with "|", the same convention the album
        // converters use for userAndAlbumId.
        track.setUserandTrackId(track.getUserId() + "|" + track.getId());
        track.setAlbumCoverUrlSmall(albumCoverUrlSmall);
        track.setAlbumId(albumId);
        track.setAlbumTitle(albumTitle);
        track.setAnnouncerName("");
        track.setAvatarUrl("");
        track.setTrackTitle(schedule.getRelatedProgram().getProgramName());
        track.setTrackCoverUrlSmall(albumCoverUrlSmall);
        track.setCanDownload("0");
        track.setType("电台");
        track.setStartTime(schedule.getStartTime());
        long endTime;
        // An end of "00:00" means the slot runs to midnight. Parsing it directly would give an end
        // before the start, so the display end becomes "23:59", and the numeric end is the parsed
        // "23:59:59" plus 1000 ms, one second later. This also writes "23:59" back into the
        // caller's Schedule object. A null end time throws here.
        if (schedule.getEndTime().equals("00:00")) {
            schedule.setEndTime("23:59");
            track.setEndTime(schedule.getEndTime());
            endTime = TimeUtils.parseMillisOfDay("23:59:59") + 1000;
        } else {
            track.setEndTime(schedule.getEndTime());
            endTime = TimeUtils.parseMillisOfDay(schedule.getEndTime());
        }
        long starttime = programScheuleCreateTime;
        // The cast applies to the millisecond difference before the division, so the result is
        // whole seconds. Example: an end of 36,000,000 and a start of 32,400,000 give 3,600,000 /
        // 1000 = 3600.
        int duration = (int) (endTime - starttime) / 1000;
        track.setDuration(duration);
        // A non-empty listen-back URL means the slot can be replayed, so it becomes the track URL.
        // Otherwise the programme's 64k AAC stream is used instead.
        if (schedule.getListenBackUrl() != null && !schedule.getListenBackUrl().equals("")) {
            track.setTackWebUrl(schedule.getListenBackUrl());
        } else {
            track.setTackWebUrl(schedule.getRelatedProgram().getRate64AacUrl());
            // The title is replaced only on the stream branch, and only when nowTime falls
            // strictly between the start and the end. A slot that has finished or not yet begun
            // keeps its programme name.
            if (endTime > nowTime && nowTime > starttime) {
                track.setTrackTitle("实时广播节目");
            }
        }
        track.setTapname("");
        return track;
    }

    /**
     * 是否只是数字
     */
    public static boolean isNumeric(String num) {
        // BigDecimal accepts signs, decimals and exponents such as "-3", "1.5" and "1e5", so all
        // of these return true. Null throws a NullPointerException and "" throws a
        // NumberFormatException. Both are caught and return false.
        try {
            String bigStr = new BigDecimal(num).toString();
            return true;   //是数字
        } catch (Exception e) {
            return false;  //不是数字
        }
    }

    /**
     * Turns a CommTrackBean into an SDK Track for the player. A non-empty buffer address wins over
     * the web URL for both the play and download URLs. For example, a buffer address of "" falls
     * back to getTackWebUrl(), and null does the same. The category is fixed at 2, and the album
     * carries the id -1.
     */
    public static com.ximalaya.ting.android.opensdk.model.track.Track toTrack(CommTrackBean info) {

        com.ximalaya.ting.android.opensdk.model.track.Track track = new com.ximalaya.ting.android.opensdk.model.track.Track();
        track.setKind("track");
        track.setTrackTitle(info.getTrackTitle());

        // track 播放地址
        track.setPlayUrl32(info.getTackBufferAddress() != null && info.getTackBufferAddress().length() >= 1 ?
                "" + info.getTackBufferAddress() :
                info.getTackWebUrl());

        // track 下载播放地址
        track.setDownloadUrl(info.getTackBufferAddress() != null && info.getTackBufferAddress().length() >= 1 ?
                "" + info.getTackBufferAddress() :
                info.getTackWebUrl());

        // track 唯一id，非数字时取哈希值的负数
        long scheDataId = Long.parseLong(isNumeric(info.getId()) ? info.getId() : (Math.abs(info.getId().hashCode()) * (-1)) + "");
        // A numeric id is parsed as a long. Any other id is replaced by the negative of its hash,
        // so it still yields a long. Example: "abc".hashCode() is 96354, so the data id becomes
        // -96354.
        track.setDataId(scheDataId);

        // track 总时长
        track.setDuration(info.getDuration());

        // track 封面
        track.setCoverUrlLarge(info.getTrackCoverUrlSmall());
        // The bean holds only a small cover, so the same URL fills the large, middle and small
        // slots.
        track.setCoverUrlMiddle(info.getTrackCoverUrlSmall());
        track.setCoverUrlSmall(info.getTrackCoverUrlSmall());

        // 歌曲分类
        track.setCategoryId(2);

        // 发音人
        Announcer announcer = new Announcer();
        // The avatar is prefixed with "" so that a null avatar becomes the text "null" rather than
        // staying null. The album cover below works the same way.
        announcer.setNickname(info.getAnnouncerName());
        announcer.setAvatarUrl("" + info.getAvatarUrl());
        track.setAnnouncer(announcer);

        Log.d("Zhao", track.getDataId() + "?????" + track.getPlayUrl32());

        // The album id is fixed at -1 and only the middle cover is set. No real album identity
        // carries over from the bean.
        SubordinatedAlbum album = new SubordinatedAlbum();
        album.setCoverUrlMiddle("" + info.getAlbumCoverUrlSmall());
        album.setAlbumId(-1);
        track.setAlbum(album);

        return track;
    }

    /**
     * Builds a live-radio track. Duration -1 and isPlay 0 mark it as a stream with no fixed length
     * that is not currently playing. The large radio cover fills both the album and the track
     * cover.
     */
    public static CommTrackBean fromRadio(Radio radio, String userId, String source, String albumId) {
        CommTrackBean track = new CommTrackBean();
        track.setUserId(userId);
        track.setId(radio.getDataId() + "");
        track.setSource(source);
        track.setUserandTrackId(track.getUserId() + "|" + track.getId());
        track.setAlbumCoverUrlSmall(radio.getCoverUrlLarge());
        track.setAlbumId(albumId);
        // Only "1", "2" and "3" keep the caller's albumId and get a fixed category title. Any
        // other value, for example "7", rewrites albumId to "radioSearch". A null albumId throws a
        // NullPointerException in the switch.
        switch (albumId) {
            case "1":
                track.setAlbumTitle("国家台");
                break;
            case "2":
                track.setAlbumTitle("地方台");
                break;
            case "3":
                track.setAlbumTitle("网络台");
                break;
            default:
                track.setAlbumId("radioSearch");
                track.setAlbumTitle("电台搜索");
                break;
        }
        track.setAnnouncerName("");
        track.setAvatarUrl("");
        track.setTrackTitle(radio.getRadioName());
        track.setTrackCoverUrlSmall(radio.getCoverUrlLarge());
        track.setCanDownload("0");
        track.setType("电台");
        track.setTackWebUrl(radio.getRate64AacUrl());
        track.setDuration(-1);
        track.setIsPlay(0);
        track.setTapname("");
        return track;
    }

    /**
     * 收藏转换（专辑）
     */
    public static CommAlbumBean collectToPlaylistAlbum(String userid, CollectItemBean collectItemBean) {
        // Wraps a collected item as a music playlist album. Type is always "音乐" and ifFinished is
        // always "1", whatever the item's own type. The count, score and play count are left
        // empty.
        CommAlbumBean up = new CommAlbumBean();
        up.setType("音乐");
        up.setAlbumTitle(collectItemBean.getTitle());
        up.setAlbumInfo("");
        up.setCoverUrlSmall(collectItemBean.getPicUrl());
        up.setIncludeTrackCount("");
        up.setIfFinished("1");
        up.setCanDownload("0");
        up.setIsPaid("0");
        up.setSpeakerIntro("");
        up.setAlbumScore("");
        up.setPlayCount("");
        up.setId(collectItemBean.getId());
        up.setUserId(userid);
        up.setSource(collectItemBean.getSource());
        // Builds the key only after the id and user id are set, because it reads both back through
        // the getters.
        up.setUserAndAlbumId(up.getUserId() + "|" + up.getId());
        return up;
    }

    /**
     * Maps an in-app source label to its TSP code. An unknown label gives "", and a null label
     * throws in the switch. The round trip through fromTspSource is not always the identity: "专辑"
     * goes to "PLAYLIST", which comes back as "歌单".
     */
    public static String toTspSource(String source) {
        Log.d("Zhao", "getTSPString:" + source);
        // The starting value "QQ" never reaches the return, because every path through the switch,
        // including the default, assigns ds.
        String ds = "QQ";
        switch (source) {
            case "喜马拉雅":
                ds = "ximalaya";
                break;
            case "思必驰":
                ds = "sibichi";
                break;
            case "本地":
                ds = "local";
                break;
            case "历史":
                ds = "history";
                break;
            case "音乐":
                ds = "SONG";
                break;
            case "QQ":
                ds = "QQ";
                break;
            case "收藏":
                ds = "collect";
                break;
            case "专辑":
                ds = "PLAYLIST";
                break;
            case "电台":
                ds = "RADIO_ALBUM";
                break;
            default:
                ds = "";
                break;
        }
        return ds;
    }

    /**
     * The reverse mapping. It also accepts "RADIO_PROGRAM" and "RADIO_ONLINE_BROADCAST", which
     * toTspSource never produces, and "RADIO_ALBUM" comes back as "专辑" rather than "电台". Unknown
     * codes give "".
     */
    public static String fromTspSource(String source) {
        String ds = "QQ";
        switch (source) {
            case "ximalaya":
                ds = "喜马拉雅";
                break;
            case "sibichi":
                ds = "思必驰";
                break;
            case "local":
                ds = "本地";
                break;
            case "history":
                ds = "历史";
                break;
            case "SONG":
                ds = "音乐";
                break;
            case "QQ":
                ds = "QQ";
                break;
            case "collect":
                ds = "收藏";
                break;
            case "PLAYLIST":
                ds = "歌单";
                break;
            case "RADIO_ALBUM":
                ds = "专辑";
                break;
            case "RADIO_PROGRAM":
                ds = "音频";
                break;
            case "RADIO_ONLINE_BROADCAST":
                ds = "电台";
                break;
            default:
                ds = "";
                break;
        }
        return ds;
    }

    /**
     * Serializes the object with Gson and reparses the text as an org.json JSONObject. Gson leaves
     * out null fields by default, so they are absent from the result. Returns null if the reparse
     * fails, so callers must check for null.
     */
    public static JSONObject toJsonObject(Object object) {
        Gson gson = new Gson();
        String json = gson.toJson(object);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Looks up a six-digit code by exact province name. Only the short names listed here match. A
     * name with any suffix or any other spelling gets "". A null name throws in the switch.
     */
    public static String provinceToCode(String province) {
        String code = "";
        switch (province) {
            case "北京":
                code = "110000";
                break;
            case "天津":
                code = "120000";
                break;
            case "河北":
                code = "130000";
                break;
            case "山西":
                code = "140000";
                break;
            case "内蒙古":
                code = "150000";
                break;
            case "辽宁":
                code = "210000";
                break;
            case "吉林":
                code = "220000";
                break;
            case "黑龙江":
                code = "230000";
                break;
            case "上海":
                code = "310000";
                break;
            case "江苏":
                code = "320000";
                break;
            case "浙江":
                code = "330000";
                break;
            case "安徽":
                code = "340000";
                break;
            case "福建":
                code = "350000";
                break;
            case "江西":
                code = "360000";
                break;
            case "山东":
                code = "370000";
                break;
            case "河南":
                code = "410000";
                break;
            case "湖北":
                code = "420000";
                break;
            case "湖南":
                code = "430000";
                break;
            case "广东":
                code = "440000";
                break;
            case "广西":
                code = "450000";
                break;
            case "海南":
                code = "460000";
                break;
            case "重庆":
                code = "500000";
                break;
            case "四川":
                code = "510000";
                break;
            case "贵州":
                code = "520000";
                break;
            case "云南":
                code = "530000";
                break;
            case "西藏":
                code = "540000";
                break;
            case "陕西":
                code = "610000";
                break;
            case "甘肃":
                code = "620000";
                break;
            case "青海":
                code = "630000";
                break;
            case "宁夏":
                code = "640000";
                break;
            case "新疆":
                code = "650000";
                break;
        }
        return code;
    }

    /**
     * Converts one collected item into a track tagged "收藏" with collected "1". The album fields
     * are blanked, and the source and web URL are copied straight from the item. The item's type
     * and source must be non-null, because both are compared with equals at the end.
     */
    public static CommTrackBean collectToTrack(String userId, CollectItemBean collectItemBean) {
        CommTrackBean track = new CommTrackBean();
        // A stored length below 1, such as 0 or a negative value, is treated as unknown and stored
        // as -1.
        if (collectItemBean.getDuring() < 1) {
            track.setDuration(-1);
        } else {
            track.setDuration(collectItemBean.getDuring());
        }
        track.setIsPlay(0);
        track.setType(collectItemBean.getType());
        track.setId(collectItemBean.getId());
        track.setAlbumCoverUrlSmall("");
        track.setAvatarUrl("");

        // A missing or empty author is shown as "未知艺术家".
        track.setAnnouncerName(collectItemBean.getAuthor() == null || collectItemBean.getAuthor().equals("") ? "未知艺术家" : collectItemBean.getAuthor());
        track.setTrackCoverUrlSmall(collectItemBean.getPicUrl());

        track.setTrackTitle(collectItemBean.getTitle());
        track.setCanDownload("0");
        track.setAlbumTitle("");
        track.setAlbumId("");
        track.setUserId(userId);

        //设置时间
        String start_end_time = collectItemBean.getOther();

        String trackWebUrl = collectItemBean.getTackWebUrl();
        // 截取开始时间
        if (start_end_time != null && start_end_time.length() > 0 && start_end_time.split("\\|").length == 2) {
            // The "other" field holds "start|end". For "08:00|09:00" the start is "08:00" and the
            // end is "09:00". Input with a missing or extra part is ignored, such as "08:00" or
            // "a|b|c". So is "08:00|", because split drops the trailing empty string and leaves
            // one part.
            track.setStartTime(start_end_time.split("\\|")[0]);
            // 截取结束时间
            track.setEndTime(start_end_time.split("\\|")[1]);
        }
        track.setTapname("收藏");
        // Built after setUserId and setId, because it reads both back.
        track.setUserandTrackId(track.getUserId() + "|" + track.getId());
        track.setCollected("1");

        //设置歌词
        track.setLyricUrl(collectItemBean.getLyrics());

        //设置音乐来源
        track.setSource(collectItemBean.getSource());

        track.setTackWebUrl(trackWebUrl);

        // For the "喜马拉雅" source, type "音频" is relabelled "广播". Type "电台" instead gets the same
        // "radioSearch" album as fromRadio's default case. Other sources keep their type
        // unchanged.
        if (track.getSource().equals("喜马拉雅") && track.getType().equals("音频")) {
            track.setType("广播");
        } else if (track.getSource().equals("喜马拉雅") && track.getType().equals("电台")) {
            track.setAlbumId("radioSearch");
            track.setAlbumTitle("电台搜索");
        }
        return track;
    }


    /**
     * 收藏转换(集合 ）
     */
    public static List<CommTrackBean> collectListToTracks(String userId, List<CollectItemBean> collectItemBeanList) {
        List<CommTrackBean> commTrackBeans = new ArrayList<>();
        // Each item goes through the same field mapping as collectToTrack, written out inline for
        // every element.
        for (int i = 0; i < collectItemBeanList.size(); i++) {
            CollectItemBean collectItemBean = collectItemBeanList.get(i);
            CommTrackBean track = new CommTrackBean();
            if (collectItemBean.getDuring() < 1) {
                track.setDuration(-1);
            } else {
                track.setDuration(collectItemBean.getDuring());
            }
            track.setIsPlay(0);
            track.setType(collectItemBean.getType());
            track.setId(collectItemBean.getId());
            track.setAlbumCoverUrlSmall("");
            track.setAvatarUrl("");

            track.setAnnouncerName(collectItemBean.getAuthor() == null || collectItemBean.getAuthor().equals("") ? "未知艺术家" : collectItemBean.getAuthor());
            track.setTrackCoverUrlSmall(collectItemBean.getPicUrl());

            track.setTrackTitle(collectItemBean.getTitle());
            track.setCanDownload("0");
            track.setAlbumTitle("");
            track.setAlbumId("");
            track.setUserId(userId);

            //设置时间
            String start_end_time = collectItemBean.getOther();

            String trackWebUrl = collectItemBean.getTackWebUrl();
            // 截取开始时间
            if (start_end_time != null && start_end_time.length() > 0 && start_end_time.split("\\|").length == 2) {
                track.setStartTime(start_end_time.split("\\|")[0]);
                // 截取结束时间
                track.setEndTime(start_end_time.split("\\|")[1]);
            }
            track.setTapname("收藏");
            track.setUserandTrackId(track.getUserId() + "|" + track.getId());
            track.setCollected("1");

            //设置歌词
            track.setLyricUrl(collectItemBean.getLyrics());

            //设置音乐来源
            track.setSource(collectItemBean.getSource());

            track.setTackWebUrl(trackWebUrl);

            if (track.getSource().equals("喜马拉雅") && track.getType().equals("音频")) {
                track.setType("广播");

            } else if (track.getSource().equals("喜马拉雅") && track.getType().equals("电台")) {
                track.setAlbumId("radioSearch");
                track.setAlbumTitle("电台搜索");
                commTrackBeans.add(track);
            }
        }
        return commTrackBeans;
    }


    /**
     * Converts a collected album. "歌单" becomes type "音乐" and "专辑" becomes type "广播", and both get
     * tapname "收藏". Any other type leaves both type and tapname unset. The title fills both
     * albumTitle and albumInfo.
     */
    public static CommAlbumBean collectToAlbumByType(String userId, CollectItemBean collectItemBean) {

        CommAlbumBean up = new CommAlbumBean();
        if (collectItemBean.getType().equals("歌单")) {
            up.setType("音乐");
            up.setTapname("收藏");
        } else if (collectItemBean.getType().equals("专辑")) {
            up.setType("广播");
            up.setTapname("收藏");
        }
        up.setAlbumTitle(collectItemBean.getTitle());
        up.setAlbumInfo(collectItemBean.getTitle());
        up.setCoverUrlSmall(collectItemBean.getPicUrl());
        up.setIncludeTrackCount("");
        up.setIfFinished("");
        up.setCanDownload("0");
        up.setIsPaid("0");
        up.setSpeakerIntro("");
        up.setAlbumScore("0");
        up.setPlayCount("0.0012");
        up.setId(collectItemBean.getId());
        up.setUserId(userId);
        up.setSource(collectItemBean.getSource());
        up.setUserAndAlbumId(up.getUserId() + "|" + up.getId());
        return up;

    }

    //乐库转换
    public static CommTrackBean musicFindToTrack(String userId, String type, String keyword, MusicFindBean.DatasBean collectItemBean) {
        // Unlike collectToTrack, the type and the source come from the caller's type and keyword
        // parameters rather than from the bean.
        CommTrackBean track = new CommTrackBean();
        // The duration arrives as text. Null, or text that Integer.parseInt rejects such as
        // "12.5", gives -1. The failure is printed with the music id and name.
        if (collectItemBean.getDuration() == null) {
            track.setDuration(-1);
        } else {
            try {
                track.setDuration(Integer.parseInt(collectItemBean.getDuration()));
            } catch (Exception e) {
                System.out.println("播放时长转换失败" + collectItemBean.getMusicId() + "---" + collectItemBean.getMusicName());
                track.setDuration(-1);
            }
        }
        track.setIsPlay(0);
        track.setType(type);
        track.setId(collectItemBean.getMusicId());
        track.setAlbumCoverUrlSmall("");
        track.setAvatarUrl("");
        track.setAnnouncerName(collectItemBean.getCreator() == null || collectItemBean.getCreator().equals("") ? "未知艺术家" : collectItemBean.getCreator());
        track.setTrackCoverUrlSmall(collectItemBean.getCover());
        track.setTrackTitle(collectItemBean.getMusicName());
        track.setCanDownload("0");
        track.setAlbumTitle("");
        track.setAlbumId("");
        track.setUserId(userId);
        //设置时间
        String start_end_time = collectItemBean.getOther();
        String trackWebUrl = collectItemBean.getAddr();
        // 截取开始时间和结束时间
        if (start_end_time != null && start_end_time.length() > 0 && start_end_time.split("\\|").length == 2) {
            track.setStartTime(start_end_time.split("\\|")[0]);
            track.setEndTime(start_end_time.split("\\|")[1]);
        }
        track.setTapname("收藏");
        track.setUserandTrackId(track.getUserId() + "|" + track.getId());
        track.setCollected("1");

        //设置歌词
        track.setLyricUrl(collectItemBean.getLyrics());

        //设置音乐来源
        track.setSource(keyword);
        // With a valid "start|end" range and an .m3u8 address, the URL is rewritten to request
        // only that time window. The address must be non-null whenever the range is valid, because
        // contains is called on it.
        if (start_end_time != null && start_end_time.length() > 0 && start_end_time.split("\\|").length == 2 && trackWebUrl.contains(".m3u8")) {   //转成本地回放
            // The window is appended as a query. For "08:00|09:00" it is "?start=" +
            // parseMillisOfDay("08:00") + "&end=" + parseMillisOfDay("09:00").
            String current_time = "?start=" + TimeUtils.parseMillisOfDay(start_end_time.split("\\|")[0]) + "&end=" + TimeUtils.parseMillisOfDay(start_end_time.split("\\|")[1]);
            if (trackWebUrl.contains("http://live.xmcdn.com/live")) {   //直播链接
                trackWebUrl = trackWebUrl.replace("http://live.xmcdn.com/live", "http://live.xmcdn.com/history") + current_time;
            } else {   //点播链接重新拼接
                // Any existing query is cut off before the window is appended. For example,
                // "a.m3u8?token=1" becomes "a.m3u8" plus the new query.
                int queryIndex = trackWebUrl.indexOf("?");
                trackWebUrl = (queryIndex >= 0 ? trackWebUrl.substring(0, queryIndex) : trackWebUrl) + current_time;
            }
        }
        track.setTackWebUrl(trackWebUrl);

        // The same relabelling as collectToTrack, here tested against the keyword source.
        if (track.getSource().equals("喜马拉雅") && track.getType().equals("音频")) {    //音频
            track.setType("广播");
        } else if (track.getSource().equals("喜马拉雅") && track.getType().equals("电台")) {   //电台
            track.setAlbumId("radioSearch");
            track.setAlbumTitle("电台搜索");
        }
        return track;
    }

    //      电台转换
    public static CommTrackBean allByRadioTypeToTrack(String userId, String type, String keyword, AllByRadioTypeBean.DatasBean collectItemBean) {
        // Follows musicFindToTrack step by step, but reads the radio id and radio name instead of
        // the music id and name. It applies the same duration fallback, time-window rewrite and
        // relabelling.
        CommTrackBean track = new CommTrackBean();
        if (collectItemBean.getDuration() == null) {
            track.setDuration(-1);
        } else {
            try {
                track.setDuration(Integer.parseInt(collectItemBean.getDuration()));
            } catch (Exception e) {
                System.out.println("播放时长转换失败" + collectItemBean.getRadioId() + "---" + collectItemBean.getRadioName());
                track.setDuration(-1);
            }
        }
        track.setIsPlay(0);
        track.setType(type);
        track.setId(collectItemBean.getRadioId());
        track.setAlbumCoverUrlSmall("");
        track.setAvatarUrl("");
        track.setAnnouncerName(collectItemBean.getCreator() == null || collectItemBean.getCreator().equals("") ? "未知艺术家" : collectItemBean.getCreator());
        track.setTrackCoverUrlSmall(collectItemBean.getCover());
        track.setTrackTitle(collectItemBean.getRadioName());
        track.setCanDownload("0");
        track.setAlbumTitle("");
        track.setAlbumId("");
        track.setUserId(userId);
        //设置时间
        String start_end_time = collectItemBean.getOther();
        String trackWebUrl = collectItemBean.getAddr();
        // 截取开始时间和结束时间
        if (start_end_time != null && start_end_time.length() > 0 && start_end_time.split("\\|").length == 2) {
            track.setStartTime(start_end_time.split("\\|")[0]);
            track.setEndTime(start_end_time.split("\\|")[1]);
        }
        track.setTapname("收藏");
        track.setUserandTrackId(track.getUserId() + "|" + track.getId());
        track.setCollected("1");

        //设置歌词
        track.setLyricUrl(collectItemBean.getLyrics());

        //设置音乐来源
        track.setSource(keyword);
        // Applies the same windowed-replay rewrite as musicFindToTrack. It needs a valid two-part
        // range, and the address must contain ".m3u8".
        if (start_end_time != null && start_end_time.length() > 0 && start_end_time.split("\\|").length == 2 && trackWebUrl.contains(".m3u8")) {   //转成本地回放
            String current_time = "?start=" + TimeUtils.parseMillisOfDay(start_end_time.split("\\|")[0]) + "&end=" + TimeUtils.parseMillisOfDay(start_end_time.split("\\|")[1]);
            if (trackWebUrl.contains("http://live.xmcdn.com/live")) {   //直播链接
                trackWebUrl = trackWebUrl.replace("http://live.xmcdn.com/live", "http://live.xmcdn.com/history") + current_time;
            } else {   //点播链接重新拼接
                int queryIndex = trackWebUrl.indexOf("?");
                trackWebUrl = (queryIndex >= 0 ? trackWebUrl.substring(0, queryIndex) : trackWebUrl) + current_time;
            }
        }
        track.setTackWebUrl(trackWebUrl);

        if (track.getSource().equals("喜马拉雅") && track.getType().equals("音频")) {    //音频
            track.setType("广播");
        } else if (track.getSource().equals("喜马拉雅") && track.getType().equals("电台")) {   //电台
            track.setAlbumId("radioSearch");
            track.setAlbumTitle("电台搜索");
        }
        return track;
    }

    /**
     * Builds an album from a music-find result. The caller's type picks the album type ("歌单" gives
     * "音乐", "专辑" gives "广播", anything else leaves it unset). The source is the keyword. The id and
     * title come from the music fields.
     */
    public static CommAlbumBean musicFindToAlbum(String userId, String type, String keyword, MusicFindBean.DatasBean collectItemBean) {
        CommAlbumBean up = new CommAlbumBean();
        if (type.equals("歌单")) {
            up.setType("音乐");
            up.setTapname("收藏");
        } else if (type.equals("专辑")) {
            up.setType("广播");
            up.setTapname("收藏");
        }
        up.setAlbumTitle(collectItemBean.getMusicName());
        up.setAlbumInfo("");
        up.setCoverUrlSmall(collectItemBean.getCover());
        up.setIncludeTrackCount("");
        up.setIfFinished("");
        up.setCanDownload("0");
        up.setIsPaid("0");
        up.setSpeakerIntro("");
        up.setAlbumScore("0");
        up.setPlayCount("0.0012");
        up.setId(collectItemBean.getMusicId());
        up.setUserId(userId);
        up.setSource(keyword);
        up.setUserAndAlbumId(up.getUserId() + "|" + up.getId());
        return up;
    }

    /**
     * The radio-search counterpart of musicFindToAlbum. It applies the same type rule, and takes
     * the id, title and cover from the radio fields.
     */
    public static CommAlbumBean allByRadioTypeToAlbum(String userId, String type, String keyword, AllByRadioTypeBean.DatasBean collectItemBean) {

        CommAlbumBean up = new CommAlbumBean();
        if (type.equals("歌单")) {
            up.setType("音乐");
            up.setTapname("收藏");
        } else if (type.equals("专辑")) {
            up.setType("广播");
            up.setTapname("收藏");
        }
        up.setAlbumTitle(collectItemBean.getRadioName());
        up.setAlbumInfo("");
        up.setCoverUrlSmall(collectItemBean.getCover());
        up.setIncludeTrackCount("");
        up.setIfFinished("");
        up.setCanDownload("0");
        up.setIsPaid("0");
        up.setSpeakerIntro("");
        up.setAlbumScore("0");
        up.setPlayCount("0.0012");
        up.setId(collectItemBean.getRadioId());
        up.setUserId(userId);
        up.setSource(keyword);
        up.setUserAndAlbumId(up.getUserId() + "|" + up.getId());
        return up;
    }

    /**
     * A fixed list of six rank entries, each with an id of the form "n|10005", a cover from
     * DrawableResources and type 102. Its fields match the mainTitle, picUrl, id and type keys
     * that rankJsonToAlbums reads.
     */
    public static String rankListJson =
            "[{"
                    + "\"id\": \"4|10005\","
                    + "\"isSongFolder\": true,"
                    + "\"mainTitle\": \"流行指数榜\","
                    + "\"picUrl\": \""
                    + DrawableResources.multimedia_rank1
                    + "\",\"type\": 102"
                    + "}, {"
                    + "\"id\": \"26|10005\","
                    + "\"isSongFolder\": true,"
                    + "\"mainTitle\": \"热歌榜\","
                    + "\"picUrl\": \""
                    + DrawableResources.multimedia_rank2
                    + "\",\"type\": 102"
                    + "}, {"
                    + "\"id\": \"427|10005\","
                    + "\"isSongFolder\": true,"
                    + "\"mainTitle\": \"新歌榜\","
                    + "\"picUrl\": \""
                    + DrawableResources.multimedia_rank3
                    + "\",\"type\": 102"
                    + "},"
                    + "{"
                    + "\"id\": \"3|10005\","
                    + "\"isSongFolder\": true,"
                    + "\"mainTitle\": \"欧美榜\","
                    + "\"picUrl\": \""
                    + DrawableResources.multimedia_rank4
                    + "\",\"type\": 102"
                    + "}, {"
                    + "\"id\": \"16|10005\","
                    + "\"isSongFolder\": true,"
                    + "\"mainTitle\": \"韩国榜\","
                    + "\"picUrl\": \""
                    + DrawableResources.multimedia_rank5
                    + "\",\"type\": 102"
                    + "}, {"
                    + "\"id\": \"17|10005\","
                    + "\"isSongFolder\": true,"
                    + "\"mainTitle\": \"日本榜\","
                    + "\"picUrl\": \""
                    + DrawableResources.multimedia_rank6
                    + "\",\"type\": 102"
                    + "}]";

    /**
     * 将歌单id歌单名后缀的|转成/
     */
    public static String escapeIdSeparator(String id) {
        // Both arguments are regular expressions. "\\|" matches a literal bar, and "\\/" in the
        // replacement produces a plain "/". Example: "4|10005" becomes "4/10005". A null id
        // throws.
        return id.replaceAll("\\|", "\\/");
    }

    /**
     * 将歌单id歌单名后缀的/转成|
     */
    public static String unescapeIdSeparator(String id) {
        // The reverse of escapeIdSeparator. It turns every "/" back into "|", so an id that
        // already contained "/" before escaping does not come back as it was.
        return id.replaceAll("\\/", "\\|");
    }

    /**
     * Turns rank JSON entries into QQ music albums. mainTitle, id and type are required, and a
     * missing one makes get return null and the chained call throw. picUrl is optional and
     * defaults to "".
     */
    public static List<CommAlbumBean> rankJsonToAlbums(String userId, JsonArray jsonArray) {
        List<CommAlbumBean> ret = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
            CommAlbumBean up = new CommAlbumBean();
            up.setType("音乐");
            up.setTapname("音乐");
            up.setAlbumTitle(jsonObject.get("mainTitle").getAsString());
            up.setAlbumInfo("");
            up.setCoverUrlSmall(jsonObject.get("picUrl") == null ? "" : jsonObject.get("picUrl").getAsString());
            up.setIncludeTrackCount("");
            up.setIfFinished("");
            up.setCanDownload("0");
            up.setIsPaid("0");
            up.setSpeakerIntro("");
            up.setAlbumScore("0");
            up.setPlayCount("");
            // The escaped id and the type are joined with a comma. The entry "4|10005" with type
            // 102 becomes "4/10005,102". With "|" removed from the id, the only "|" in
            // userAndAlbumId is the one between the user and the id.
            up.setId(escapeIdSeparator(jsonObject.get("id").getAsString()) + "," + jsonObject.get("type").getAsString());
            up.setUserId(userId);
            up.setSource("QQ");
            up.setUserAndAlbumId(up.getUserId() + "|" + up.getId());
            ret.add(up);
        }
        return ret;
    }

    /**
     * @return {id, type}
     */
    public static String[] splitIdAndType(String id) {
        // Undoes rankJsonToAlbums' id format. "4/10005,102" gives {"4|10005", "102"}. An id
        // without a comma gives a one-element array, so callers must check the length before
        // reading the type.
        String[] parts = id.split(",");
        if (parts[0] == null) parts[0] = "";
        parts[0] = unescapeIdSeparator(parts[0]);
        return parts;
    }

    /**
     * Maps one QQ song object to a music track. mid, title, album.coverUri, album.id, album.title
     * and singer.title are all required. The web URL is left empty and the duration comes from the
     * caller.
     */
    public static CommTrackBean qqSongToTrack(JsonObject jo, int duration) {
        CommTrackBean bean = new CommTrackBean();
        // The user id is read from the DataManager instance obtained with a null context, rather
        // than being passed in.
        bean.setUserId(DataManager.getInstance((Context) null).getUserId());

        bean.setId(escapeIdSeparator(jo.get("mid").getAsString()));

        bean.setSource("QQ");
        bean.setUserandTrackId(bean.getUserId() + "|" + bean.getId());
        bean.setAlbumCoverUrlSmall(jo.getAsJsonObject("album").get("coverUri").getAsString());
        bean.setAlbumId(jo.getAsJsonObject("album").get("id").getAsString());
        bean.setAlbumTitle(jo.getAsJsonObject("album").get("title").getAsString());
        bean.setAnnouncerName(jo.getAsJsonObject("singer").get("title").getAsString());
        bean.setAvatarUrl("");
        bean.setTrackTitle(jo.get("title").getAsString());
        bean.setTrackCoverUrlSmall(jo.getAsJsonObject("album").get("coverUri").getAsString());
        bean.setCanDownload("0");
        bean.setType("音乐");
        bean.setTackWebUrl("");
        bean.setDuration(duration);
        bean.setIsPlay(0);
        bean.setTapname("");
        return bean;
    }

    /**
     * The list form of qqSongToTrack. Every track it keeps has duration -1 instead of a
     * caller-supplied length.
     */
    public static List<CommTrackBean> qqSongsToTracks(JsonArray jsonArray) {
        List<CommTrackBean> ret = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject jo = jsonArray.get(i).getAsJsonObject();
            CommTrackBean bean = new CommTrackBean();
            bean.setUserId(DataManager.getInstance((Context) null).getUserId());
            String mid = jo.get("mid").getAsString();
            // Entries whose mid has fewer than two characters are skipped, so the result can be
            // shorter than the input array.
            if (mid.length() > 1) {
                bean.setId(escapeIdSeparator(mid));

                bean.setSource("QQ");
                bean.setUserandTrackId(bean.getUserId() + "|" + bean.getId());
                bean.setAlbumCoverUrlSmall(jo.getAsJsonObject("album").get("coverUri").getAsString());
                bean.setAlbumId(jo.getAsJsonObject("album").get("id").getAsString());
                bean.setAlbumTitle(jo.getAsJsonObject("album").get("title").getAsString());
                bean.setAnnouncerName(jo.getAsJsonObject("singer").get("title").getAsString());
                bean.setAvatarUrl("");
                bean.setTrackTitle(jo.get("title").getAsString());
                bean.setTrackCoverUrlSmall(jo.getAsJsonObject("album").get("coverUri").getAsString());
                bean.setCanDownload("0");
                bean.setType("音乐");
                bean.setTackWebUrl("");
                bean.setDuration(-1);
                bean.setIsPlay(0);
                bean.setTapname("");
                ret.add(bean);
            }
        }
        return ret;
    }

    /**
     * json例子：{"modecode":2,"SignalName":"recvPlayState","args":{"strSongTag":"QQ/539937125","enStatus":0,"dCurrentTime":166.107101,"dTotalTime":278.871033}}
     */
    public static JSONObject buildPlayStateJson(int modeCode, String id, int state, int currentTime, int totalTime) {
        // The JSON is assembled as text. The id goes in between quotes without escaping, so an id
        // containing a quote breaks the parse and the method returns null. Because both times are
        // ints, dCurrentTime and dTotalTime are written as whole numbers.
        String standardStr = "{\"modecode\":" + modeCode + ",\"SignalName\":\"recvPlayState\",\"args\":{\"strSongTag\":\"" + id + "\",\"enStatus\":" + state + ",\"dCurrentTime\":" + currentTime + ",\"dTotalTime\":" + totalTime + "}}";
        Log.d("Zhao QQ", standardStr);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(standardStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject buildPlayErrorJson(String message) {
        // Builds a QQ play-error message with modecode 7 and the message as strType. nErrorID
        // defaults to -1. A null message throws at the equals checks.
        Map<String, Object> fatherMap = new HashMap();
        fatherMap.put("modecode", 7);
        fatherMap.put("SignalName", "recvQPlayErrorData");
        Map<String, Object> argMap = new HashMap();
        argMap.put("strType", message);
        argMap.put("nErrorID", -1);
        fatherMap.put("args", argMap);
        // argMap is already stored in fatherMap, but the override still shows because the
        // JSONObject is built from the same map object only afterwards. Only these two exact
        // messages change the id, to -1000 and -1001.
        if (message.equals("您还未安装QQ音乐")) { //未安装 -1000
            argMap.put("nErrorID", -1000);
        } else if (message.equals("您的QQ音乐版本过低，请升级")) { //版本过低 -1001
            argMap.put("nErrorID", -1001);
        }
        return new JSONObject(fatherMap);
    }
}
