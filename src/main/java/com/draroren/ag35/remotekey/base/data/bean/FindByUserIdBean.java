/*
 * Answer of a user lookup or update: one user, not a list, with head picture, nick name, user
 * name, phone and job number as strings.
 */
package com.draroren.ag35.remotekey.base.data.bean;

/**
 * Answer of a user lookup or update.
 */
public class FindByUserIdBean extends CommonBean {
    /**
     * A single user object rather than a list; it is null when the answer carries no user.
     */
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    /**
     * The user.
     */
    public static class DatasBean {
        private String headImageUrl;
        private String nickName;
        private String userName;
        private String phone;
        private String jobNum;

        public String getHeadImageUrl() {
            return headImageUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhone() {
            return phone;
        }

        public String getJobNum() {
            return jobNum;
        }
    }
}
