/*
 * Answer of a user info query: head picture, name, phone and whether finger use is enabled.
 */
package com.draroren.ag35.remotekey.base.data.bean;

/**
 * Answer of a user info query.
 */
public class QueryUserInfoBean extends CommonBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    /**
     * The user.
     */
    public static class DatasBean {
        private String headImageUrl;
        /**
         * This answer calls the user's name "name", where other user answers use nickName or
         * userName.
         */
        private String name;
        private String phone;
        /**
         * A primitive, so it is never null and reads false unless the answer sets it.
         */
        private boolean fingerEnable;

        public String getHeadImageUrl() {
            return headImageUrl;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public boolean isFingerEnable() {
            return fingerEnable;
        }
    }
}
