// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.track.Track,
// one sound (声音) of an album; also what XmPlayerManager.playList plays. Duration is in seconds.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

public class Track extends PlayableModel {
    private String trackTitle;
    private String trackTags;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private Announcer announcer;
    private SubordinatedAlbum album;
    private int duration;
    private long playCount;
    private int orderNum;
    private int categoryId;
    private boolean canDownload;
    private String playUrl32;
    private String downloadUrl;
    private long createdAt;

    public Track() { setKind(KIND_TRACK); }

    public String getTrackTitle() { return trackTitle; }
    public void setTrackTitle(String trackTitle) { this.trackTitle = trackTitle; }
    public String getTrackTags() { return trackTags; }
    public void setTrackTags(String trackTags) { this.trackTags = trackTags; }
    public String getCoverUrlSmall() { return coverUrlSmall; }
    public void setCoverUrlSmall(String coverUrlSmall) { this.coverUrlSmall = coverUrlSmall; }
    public String getCoverUrlMiddle() { return coverUrlMiddle; }
    public void setCoverUrlMiddle(String coverUrlMiddle) { this.coverUrlMiddle = coverUrlMiddle; }
    public String getCoverUrlLarge() { return coverUrlLarge; }
    public void setCoverUrlLarge(String coverUrlLarge) { this.coverUrlLarge = coverUrlLarge; }
    public Announcer getAnnouncer() { return announcer; }
    public void setAnnouncer(Announcer announcer) { this.announcer = announcer; }
    public SubordinatedAlbum getAlbum() { return album; }
    public void setAlbum(SubordinatedAlbum album) { this.album = album; }
    /** Seconds; 0 or less means a live stream without an end. */
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public long getPlayCount() { return playCount; }
    public void setPlayCount(long playCount) { this.playCount = playCount; }
    public int getOrderNum() { return orderNum; }
    public void setOrderNum(int orderNum) { this.orderNum = orderNum; }
    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public boolean isCanDownload() { return canDownload; }
    public void setCanDownload(boolean canDownload) { this.canDownload = canDownload; }
    public String getPlayUrl32() { return playUrl32; }
    public void setPlayUrl32(String playUrl32) { this.playUrl32 = playUrl32; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public long getCreatedAt() { return createdAt; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
}
