/*
 * Answer of a registration, giving back the new user's phone and userId.
 */
package com.draroren.ag35.remotekey.base.data.bean;

/**
 * Answer of a registration.
 */
public class RegisterBean extends CommonBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    /**
     * The registered user.
     */
    public static class DatasBean {
        /**
         * The same two fields FindAllUsersBean and FindMainUserBean give for each of their users.
         */
        private String phone;
        private String userId;

        public String getPhone() {
            return phone;
        }

        public String getUserId() {
            return userId;
        }
    }
}
