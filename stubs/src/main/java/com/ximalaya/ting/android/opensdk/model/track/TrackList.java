// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.track.TrackList,
// one page of the tracks of an album (CommonRequest.getTracks).
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackList {
    private long albumId;
    private String albumTitle;
    private String albumIntro;
    private String coverUrlMiddle;
    private int totalPage;
    private int totalCount;
    private int currentPage;
    private List<Track> tracks;

    public long getAlbumId() { return albumId; }
    public void setAlbumId(long albumId) { this.albumId = albumId; }
    public String getAlbumTitle() { return albumTitle; }
    public void setAlbumTitle(String albumTitle) { this.albumTitle = albumTitle; }
    public String getAlbumIntro() { return albumIntro; }
    public void setAlbumIntro(String albumIntro) { this.albumIntro = albumIntro; }
    public String getCoverUrlMiddle() { return coverUrlMiddle; }
    public void setCoverUrlMiddle(String coverUrlMiddle) { this.coverUrlMiddle = coverUrlMiddle; }
    public int getTotalPage() { return totalPage; }
    public void setTotalPage(int totalPage) { this.totalPage = totalPage; }
    public int getTotalCount() { return totalCount; }
    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
    public int getCurrentPage() { return currentPage; }
    public void setCurrentPage(int currentPage) { this.currentPage = currentPage; }
    public List<Track> getTracks() { return tracks; }
    public void setTracks(List<Track> tracks) { this.tracks = tracks; }
}
