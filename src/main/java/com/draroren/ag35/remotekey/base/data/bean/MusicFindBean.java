/*
 * Answer of the music collection query, a list of tracks beside CommonBean's code and msg. Each
 * track carries the same set of string fields as a collected radio, keyed by musicId and musicName
 * instead.
 */
package com.draroren.ag35.remotekey.base.data.bean;

import java.util.List;

/**
 * Answer of the music collection query.
 */
public class MusicFindBean extends CommonBean {
    /**
     * The tracks; the getter returns this list itself.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * A collected track.
     */
    public static class DatasBean {
        private String musicId;
        private String musicName;
        private String creator;
        private String cover;
        private String duration;
        private String other;
        private String addr;
        private String lyrics;
        /**
         * Unlike the other track fields, source is public, so code can read or set it directly as
         * well as through getSource.
         */
        public String source;

        public String getMusicId() {
            return musicId;
        }

        public String getMusicName() {
            return musicName;
        }

        public String getCreator() {
            return creator;
        }

        public String getCover() {
            return cover;
        }

        public String getDuration() {
            return duration;
        }

        public String getOther() {
            return other;
        }

        public String getAddr() {
            return addr;
        }

        public String getLyrics() {
            return lyrics;
        }

        public String getSource() {
            return source;
        }
    }
}
