/*
 * Answer of the radio collection query, holding the collected radios as a list beside the code and
 * msg from CommonBean. Each radio's fields are strings, including duration, so no number is parsed
 * here.
 */
package com.draroren.ag35.remotekey.base.data.bean;

import java.util.List;

/**
 * Answer of the radio collection query.
 */
public class AllByRadioTypeBean extends CommonBean {
    /**
     * The collected radios; getDatas returns this list itself, so a caller changing the list
     * changes this answer.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * A collected radio.
     */
    public static class DatasBean {
        private String radioId;
        private String radioName;
        private String creator;
        private String cover;
        private String duration;
        private String other;
        private String addr;
        private String lyrics;
        private String source;

        public String getRadioId() {
            return radioId;
        }

        public String getRadioName() {
            return radioName;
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

        /**
         * The only setter in the answer, so callers can replace a radio's address after the answer
         * has arrived.
         */
        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getLyrics() {
            return lyrics;
        }

        public String getSource() {
            return source;
        }
    }
}
