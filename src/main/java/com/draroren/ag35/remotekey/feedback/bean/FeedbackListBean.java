/*
 * Answer of the feedback list, a list of the user's feedback entries beside CommonBean's code and
 * msg. Each entry keeps its pictures as a list of one-field objects, and its voice as a URL and
 * type. It also holds a flag that is set on the screen, not by the answer.
 */
package com.draroren.ag35.remotekey.feedback.bean;

import com.draroren.ag35.remotekey.base.data.bean.CommonBean;

import java.util.List;

/**
 * Answer of the feedback list: the user's feedback, each with its pictures, voice and reply.
 */
public class FeedbackListBean extends CommonBean {
    /**
     * The feedback entries; the getter hands out this list itself.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String id;
        private String createTime;
        private String content;
        /**
         * A list of wrapper objects rather than plain strings, so each picture's address is read
         * through getImageUrl.
         */
        private List<ImageUrlsBean> imageUrls;
        private String videoUrl;
        private String videoType;
        private String feedbackType;
        private String responseContent;
        /** Whether its voice is playing now; kept on the screen only. */
        private transient boolean ifplaying;

        public String getId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }

        public List<ImageUrlsBean> getImageUrls() {
            return imageUrls;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getVideoType() {
            return videoType;
        }

        public String getFeedbackType() {
            return feedbackType;
        }

        public String getResponseContent() {
            return responseContent;
        }

        /**
         * The flag starts false on every new entry. It changes only through setIfplaying, the one
         * setter in the entry.
         */
        public boolean isIfplaying() {
            return ifplaying;
        }

        public void setIfplaying(boolean ifplaying) {
            this.ifplaying = ifplaying;
        }

        /**
         * Wraps the address of one picture of a feedback entry.
         */
        public static class ImageUrlsBean {
            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
