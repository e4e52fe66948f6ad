/*
 * Answer of a user update, giving back the head picture address and the nickname as stored.
 */
package com.draroren.ag35.remotekey.base.data.bean;

/**
 * Answer of a user update.
 */
public class UpdateBean extends CommonBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    /**
     * The user as updated.
     */
    public static class DatasBean {
        private String headImageUrl;
        /**
         * Spelled nickname with a lowercase n, unlike the nickName field of the other user
         * answers.
         */
        private String nickname;

        public String getHeadImageUrl() {
            return headImageUrl;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
