/*
 * Carries one audio track's details and moves them across Android components as a Parcel: titles,
 * cover and avatar URLs, announcer, album, buffered and web addresses, radio start and end
 * strings, and per-user play state. An instance is filled in one of three ways: through setters,
 * through the all-argument constructor, or by CREATOR, which makes an empty instance and lets
 * readFromParcel fill it. writeToParcel and readFromParcel share one wire format of three ints,
 * one long, then twenty-two strings, and the two sides must always change together. The fields are
 * package-private, so other classes in this package can read or set them without the accessors.
 */
package com.draroren.ag35.remotekey.multimedia.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommTrackBean implements Parcelable {
    /**
     * Parcelable requires this public static CREATOR. It goes through the no-arg constructor, so
     * defaults such as collected "0" are set first and are then replaced by whatever the parcel
     * holds, null included.
     */
    public static final Creator<CommTrackBean> CREATOR = new Creator<CommTrackBean>() {
        @Override
        public CommTrackBean createFromParcel(Parcel in) {
            CommTrackBean commonTrackInfo = new CommTrackBean();
            commonTrackInfo.readFromParcel(in);
            return commonTrackInfo;
        }

        @Override
        public CommTrackBean[] newArray(int size) {
            // Only allocates the array; every slot starts null.
            return new CommTrackBean[size];
        }
    };

    String type;
    String id;
    String albumCoverUrlSmall;
    String avatarUrl;
    String announcerName;
    String announcerID;
    String trackCoverUrlSmall;
    String trackTitle;
    int duration;// 歌曲时长
    String canDownload;
    String startTime;
    String endTime;
    String albumTitle;//收藏列表专用 其他地方为null
    String albumId;//收藏列表专用 其他地方为null
    int isPlay=0;//是否播放完毕 0 未开始播放 1开始 2 是播放完毕  收藏的 没玩也是2
    int currentPlayingTime=0;//diange历史
    String tackBufferAddress;//缓存地址 收藏的 只有两个地方 1影响收藏是否置顶 2影响按键点播
    String caverBufferAddress;//缓存地址 收藏的没缓存也为“”
    String userId;//获取当前用户名 游客A游客B 收藏的专用
    /**
     * Written with writeLong; it is the only 64-bit value in the parcel layout.
     */
    long lastPlayTime;
    String tackWebUrl;//无缓存网络地址
    String source;
    String userandTrackId;
    /**
     * Starts as "0" only for instances from the no-arg constructor. The full constructor and
     * readFromParcel both overwrite it, so it can end up null.
     */
    String collected = "0";
    String tapname ;
    String lyricUrl;
    public String getLyricUrl() {
        return lyricUrl;
    }
    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }
    public String getAnnouncerID() {
        return announcerID;
    }

    public void setAnnouncerID(String announcerID) {
        this.announcerID = announcerID;
    }

    public String getCollected() {
        return collected;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }

    public String getTapname() {
        return tapname;
    }

    public void setTapname(String tapname) {
        this.tapname = tapname;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTackWebUrl() {
        return tackWebUrl;
    }

    public void setTackWebUrl(String tackWebUrl) {
        this.tackWebUrl = tackWebUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserandTrackId() {
        return userandTrackId;
    }

    public void setUserandTrackId(String userandTrackId) {
        this.userandTrackId = userandTrackId;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public int getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public int getCurrentPlayingTime() {
        return currentPlayingTime;
    }

    public void setCurrentPlayingTime(int currentPlayingTime) {
        this.currentPlayingTime = currentPlayingTime;
    }

    public String getTackBufferAddress() {
        return tackBufferAddress;
    }

    public void setTackBufferAddress(String tackBufferAddress) {
        this.tackBufferAddress = tackBufferAddress;
    }

    public String getCaverBufferAddress() {
        return caverBufferAddress;
    }

    public void setCaverBufferAddress(String caverBufferAddress) {
        this.caverBufferAddress = caverBufferAddress;
    }

    /**
     * Returns the same static CREATOR instance on every call; no new creator is made.
     */
    public static Creator<CommTrackBean> getCREATOR() {
        return CREATOR;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbumCoverUrlSmall() {
        return albumCoverUrlSmall;
    }

    public void setAlbumCoverUrlSmall(String albumCoverUrlSmall) {
        this.albumCoverUrlSmall = albumCoverUrlSmall;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAnnouncerName() {
        return announcerName;
    }

    public void setAnnouncerName(String announcerName) {
        this.announcerName = announcerName;
    }

    public String getTrackCoverUrlSmall() {
        return trackCoverUrlSmall;
    }

    public void setTrackCoverUrlSmall(String trackCoverUrlSmall) {
        this.trackCoverUrlSmall = trackCoverUrlSmall;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCanDownload() {
        return canDownload;
    }

    public void setCanDownload(String canDownload) {
        this.canDownload = canDownload;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Leaves every String null, duration and lastPlayTime 0, isPlay and currentPlayingTime 0, and
     * collected "0". CREATOR relies on this constructor before it calls readFromParcel.
     */
    public CommTrackBean() {
    }

    /**
     * Sets all twenty-six fields. The parameter order is not the parcel order: here startTime and
     * endTime follow source, and userandTrackId follows tapname. writeToParcel puts userandTrackId
     * before startTime, so a positional call must follow this parameter list, not the parcel
     * layout.
     */
    public CommTrackBean(int duration, int isPlay, int currentPlayingTime, long lastPlayTime, String type, String id, String albumCoverUrlSmall, String avatarUrl, String announcerName,String announcerID,String trackCoverUrlSmall, String trackTitle, String canDownload, String albumTitle, String albumId, String tackBufferAddress, String caverBufferAddress, String userId, String tackWebUrl, String source, String startTime, String endTime, String tapname, String userandTrackId, String collected, String lyricUrl) {
        this.duration = duration;
        this.isPlay = isPlay;
        this.currentPlayingTime = currentPlayingTime;
        this.lastPlayTime = lastPlayTime;
        this.type = type;
        this.id = id;
        this.albumCoverUrlSmall = albumCoverUrlSmall;
        this.avatarUrl = avatarUrl;
        this.announcerName = announcerName;
        this.announcerID = announcerID;
        this.trackCoverUrlSmall = trackCoverUrlSmall;
        this.trackTitle = trackTitle;
        this.canDownload = canDownload;
        this.albumTitle = albumTitle;
        this.albumId = albumId;
        this.tackBufferAddress = tackBufferAddress;
        this.caverBufferAddress = caverBufferAddress;
        this.userId = userId;
        this.tackWebUrl = tackWebUrl;
        this.source = source;

        this.startTime = startTime;//for radio
        this.endTime = endTime;//for radio

        this.tapname=tapname;//唯一标识 下载
        this.userandTrackId=userandTrackId;//唯一标识 收藏
        // Passing null here discards the "0" default that the field initializer gives.
        this.collected=collected;
        this.lyricUrl=lyricUrl;
    }

    /**
     * Returns 0 because the content is only primitives and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Layout: int duration, int isPlay, int currentPlayingTime, long lastPlayTime, then the 22
     * strings in the order below. flags is unused because nothing nested is Parcelable. A new
     * field must go at the same position here and in readFromParcel; otherwise every later value
     * is read one slot off, for example trackTitle landing in canDownload.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(duration);
        dest.writeInt(isPlay);
        dest.writeInt(currentPlayingTime);
        dest.writeLong(lastPlayTime);
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(albumCoverUrlSmall);
        dest.writeString(avatarUrl);
        dest.writeString(announcerName);
        dest.writeString(announcerID);
        dest.writeString(trackCoverUrlSmall);
        dest.writeString(trackTitle);
        dest.writeString(canDownload);
        dest.writeString(albumTitle);
        dest.writeString(albumId);
        dest.writeString(tackBufferAddress);
        dest.writeString(caverBufferAddress);
        dest.writeString(userId);
        dest.writeString(tackWebUrl);
        dest.writeString(source);
        dest.writeString(userandTrackId);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(tapname);
        dest.writeString(collected);
        dest.writeString(lyricUrl);
    }
    /**
     * Public, unlike the readers in the other beans here, so it can also refill an existing
     * instance. Every one of the 26 fields is overwritten, and nothing from the earlier state
     * survives.
     */
    public void readFromParcel(Parcel in) {//注意读取的时候顺序要和存入的时候一样
        duration = in.readInt();
        isPlay = in.readInt();
        currentPlayingTime = in.readInt();
        lastPlayTime = in.readLong();
        type = in.readString();
        id = in.readString();
        albumCoverUrlSmall = in.readString();
        avatarUrl = in.readString();
        announcerName = in.readString();
        announcerID = in.readString();
        trackCoverUrlSmall = in.readString();
        trackTitle = in.readString();
        canDownload = in.readString();
        albumTitle = in.readString();
        albumId = in.readString();
        tackBufferAddress = in.readString();
        caverBufferAddress = in.readString();
        userId = in.readString();
        tackWebUrl = in.readString();
        source = in.readString();
        // userandTrackId sits between source and startTime here, matching the write side rather
        // than the constructor's parameter order.
        userandTrackId = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        tapname = in.readString();
        collected = in.readString();
        lyricUrl= in.readString();
    }

}
