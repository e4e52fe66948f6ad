/*
 * A plain mutable holder for one collected song or radio: ten fields, each with a getter and a
 * setter, and no other logic. Unlike CommAlbumBean, it implements neither Parcelable nor
 * Serializable, so it cannot be put into an Intent extra as it stands.
 */
package com.draroren.ag35.remotekey.multimedia.ui.collect.main.collectBean;

/**
 * A collected song or radio as the collection lists hold it: play address, cover, title, type, id,
 * source, author, the "start|end" other field, lyrics and its length in seconds (during).
 */
public class CollectItemBean {
    private String tackWebUrl;
    private String picUrl;
    private String title;
    private String type;
    private String id;
    private String source;
    private String author;
    /**
     * Stored as one string; this class does no splitting, so that is left to whoever reads other.
     */
    private String other;
    private String lyrics;
    /**
     * An int, so an unset length reads as 0, while the unset String fields read as null.
     */
    private int during;

    public String getTackWebUrl() {
        return tackWebUrl;
    }

    public void setTackWebUrl(String tackWebUrl) {
        this.tackWebUrl = tackWebUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public int getDuring() {
        return during;
    }

    public void setDuring(int during) {
        this.during = during;
    }
}
