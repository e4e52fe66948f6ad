// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.album.Announcer,
// the host (主播) of an album or track.
package com.ximalaya.ting.android.opensdk.model.album;

public class Announcer {
    private long announcerId;
    private String nickname;
    private String avatarUrl;

    public long getAnnouncerId() { return announcerId; }
    public void setAnnouncerId(long announcerId) { this.announcerId = announcerId; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
}
