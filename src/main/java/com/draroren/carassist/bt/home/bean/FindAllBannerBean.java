package com.draroren.carassist.bt.home.bean;

import java.util.List;

/**
 * The home banner list as the backend's advertise/findAll answers it: code "1" with one entry per
 * banner (cover image, link or HTML instruction, title).
 */
public class FindAllBannerBean {
    private String code;
    private List<DatasBean> datas;

    public String getCode() {
        return code;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String linkUrl;
        private String instruction;
        private String title;
        private String cover;

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getInstruction() {
            return instruction;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }
    }
}
