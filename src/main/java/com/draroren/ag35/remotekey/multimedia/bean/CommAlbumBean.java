/*
 * Carries one album's display data as sixteen String fields and moves it between screens through
 * Android's Parcelable mechanism. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the rebuilt object
 * matches the sender field for field. Counts and scores stay text, so any caller that needs
 * arithmetic must parse them.
 */
package com.draroren.ag35.remotekey.multimedia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album of any source (Ximalaya album, QQ folder or rank list, collection) as the lists show it
 * and hand it on in the "item" extra. All values are text.
 */
public class CommAlbumBean implements Parcelable {

    private String type;
    private String albumTitle;
    private String albumInfo;
    private String coverUrlSmall;
    /**
     * includeTrackCount, ifFinished, canDownload, speakerIntro, albumScore and userAndAlbumId have
     * setters but no getters here; their values leave the object only through writeToParcel.
     */
    private String includeTrackCount;
    private String ifFinished;
    private String canDownload;
    private String isPaid;
    private String speakerIntro;
    private String albumScore;
    private String playCount;
    private String id;
    private String userId;
    private String source;
    private String userAndAlbumId;
    private String tapname;

    /**
     * Leaves every field null until the setters run; a null field still parcels, because
     * writeString and readString carry null through.
     */
    public CommAlbumBean() {
    }

    /**
     * Reads in exactly writeToParcel's order. Adding, removing or reordering a field in one method
     * without the other shifts every later value into the wrong field.
     */
    protected CommAlbumBean(Parcel in) {
        type = in.readString();
        albumTitle = in.readString();
        albumInfo = in.readString();
        coverUrlSmall = in.readString();
        includeTrackCount = in.readString();
        ifFinished = in.readString();
        canDownload = in.readString();
        isPaid = in.readString();
        speakerIntro = in.readString();
        albumScore = in.readString();
        playCount = in.readString();
        id = in.readString();
        userId = in.readString();
        source = in.readString();
        userAndAlbumId = in.readString();
        tapname = in.readString();
    }

    /**
     * Parcelable requires this public static field named CREATOR. The framework calls
     * createFromParcel when it unpacks an extra and newArray when it needs a typed array.
     */
    public static final Creator<CommAlbumBean> CREATOR = new Creator<CommAlbumBean>() {
        @Override
        public CommAlbumBean createFromParcel(Parcel in) {
            return new CommAlbumBean(in);
        }

        @Override
        public CommAlbumBean[] newArray(int size) {
            return new CommAlbumBean[size];
        }
    };

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(albumTitle);
        dest.writeString(albumInfo);
        dest.writeString(coverUrlSmall);
        dest.writeString(includeTrackCount);
        dest.writeString(ifFinished);
        dest.writeString(canDownload);
        dest.writeString(isPaid);
        dest.writeString(speakerIntro);
        dest.writeString(albumScore);
        dest.writeString(playCount);
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(source);
        dest.writeString(userAndAlbumId);
        dest.writeString(tapname);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns albumTitle, the value given to setAlbumTitle.
     */
    public String getAlbuTmitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(String albumInfo) {
        this.albumInfo = albumInfo;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public void setIncludeTrackCount(String includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }

    public void setIfFinished(String ifFinished) {
        this.ifFinished = ifFinished;
    }

    public void setCanDownload(String canDownload) {
        this.canDownload = canDownload;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public void setSpeakerIntro(String speakerIntro) {
        this.speakerIntro = speakerIntro;
    }

    public void setAlbumScore(String albumScore) {
        this.albumScore = albumScore;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUserAndAlbumId(String userAndAlbumId) {
        this.userAndAlbumId = userAndAlbumId;
    }

    public String getTapname() {
        return tapname;
    }

    public void setTapname(String tapname) {
        this.tapname = tapname;
    }
}
