// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.album.Album,
// one album (专辑) as CommonRequest.getAlbumList returns it.
package com.ximalaya.ting.android.opensdk.model.album;

public class Album {
    private long id;
    private String kind = "album";
    private String albumTitle;
    private String albumTags;
    private String albumIntro;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private Announcer announcer;
    private long playCount;
    private long subscribeCount;
    private long includeTrackCount;
    private int isFinished;
    private boolean canDownload;
    private boolean isPaid;
    private String speakerIntro;
    private String albumScore;
    private long createdAt;
    private long updatedAt;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getKind() { return kind; }
    public String getAlbumTitle() { return albumTitle; }
    public void setAlbumTitle(String albumTitle) { this.albumTitle = albumTitle; }
    public String getAlbumTags() { return albumTags; }
    public void setAlbumTags(String albumTags) { this.albumTags = albumTags; }
    public String getAlbumIntro() { return albumIntro; }
    public void setAlbumIntro(String albumIntro) { this.albumIntro = albumIntro; }
    public String getCoverUrlSmall() { return coverUrlSmall; }
    public void setCoverUrlSmall(String coverUrlSmall) { this.coverUrlSmall = coverUrlSmall; }
    public String getCoverUrlMiddle() { return coverUrlMiddle; }
    public void setCoverUrlMiddle(String coverUrlMiddle) { this.coverUrlMiddle = coverUrlMiddle; }
    public String getCoverUrlLarge() { return coverUrlLarge; }
    public void setCoverUrlLarge(String coverUrlLarge) { this.coverUrlLarge = coverUrlLarge; }
    public Announcer getAnnouncer() { return announcer; }
    public void setAnnouncer(Announcer announcer) { this.announcer = announcer; }
    public long getPlayCount() { return playCount; }
    public void setPlayCount(long playCount) { this.playCount = playCount; }
    public long getSubscribeCount() { return subscribeCount; }
    public void setSubscribeCount(long subscribeCount) { this.subscribeCount = subscribeCount; }
    public long getIncludeTrackCount() { return includeTrackCount; }
    public void setIncludeTrackCount(long includeTrackCount) { this.includeTrackCount = includeTrackCount; }
    /** 0 unknown, 1 still being released, 2 finished. */
    public int getIsFinished() { return isFinished; }
    public void setIsFinished(int isFinished) { this.isFinished = isFinished; }
    public boolean isCanDownload() { return canDownload; }
    public void setCanDownload(boolean canDownload) { this.canDownload = canDownload; }
    public boolean isPaid() { return isPaid; }
    public void setIsPaid(boolean isPaid) { this.isPaid = isPaid; }
    public String getSpeakerIntro() { return speakerIntro; }
    public void setSpeakerIntro(String speakerIntro) { this.speakerIntro = speakerIntro; }
    public String getAlbumScore() { return albumScore; }
    public void setAlbumScore(String albumScore) { this.albumScore = albumScore; }
    public long getCreatedAt() { return createdAt; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
    public long getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(long updatedAt) { this.updatedAt = updatedAt; }
}
