package com.draroren.ag35.remotekey.base.data.bean;

import java.util.List;

/**
 * Answer of the users query of a vehicle.
 */
public class FindAllUsersBean extends CommonBean {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * A user of the vehicle.
     */
    public static class DatasBean {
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
