// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum,
// the short album record a Track carries (Track.getAlbum()).
package com.ximalaya.ting.android.opensdk.model.album;

public class SubordinatedAlbum {
    private long albumId;
    private String albumTitle;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;

    public long getAlbumId() { return albumId; }
    public void setAlbumId(long albumId) { this.albumId = albumId; }
    public String getAlbumTitle() { return albumTitle; }
    public void setAlbumTitle(String albumTitle) { this.albumTitle = albumTitle; }
    public String getCoverUrlSmall() { return coverUrlSmall; }
    public void setCoverUrlSmall(String coverUrlSmall) { this.coverUrlSmall = coverUrlSmall; }
    public String getCoverUrlMiddle() { return coverUrlMiddle; }
    public void setCoverUrlMiddle(String coverUrlMiddle) { this.coverUrlMiddle = coverUrlMiddle; }
    public String getCoverUrlLarge() { return coverUrlLarge; }
    public void setCoverUrlLarge(String coverUrlLarge) { this.coverUrlLarge = coverUrlLarge; }
}
