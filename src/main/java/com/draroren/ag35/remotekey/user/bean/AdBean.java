package com.draroren.ag35.remotekey.user.bean;

/**
 * The splash ad: its picture, how many seconds it shows, where a tap leads and its title.
 */
public class AdBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String cover;
        private int seconds;
        private String linkUrl;
        private String title;

        public String getCover() {
            return cover;
        }

        public int getSeconds() {
            return seconds;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getTitle() {
            return title;
        }
    }
}
