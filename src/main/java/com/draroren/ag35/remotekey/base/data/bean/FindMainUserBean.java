package com.draroren.ag35.remotekey.base.data.bean;

import java.util.List;

/**
 * Answer of the main-user query of a vehicle.
 */
public class FindMainUserBean extends CommonBean {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * A main user.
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
