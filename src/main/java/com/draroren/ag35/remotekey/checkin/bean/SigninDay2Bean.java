package com.draroren.ag35.remotekey.checkin.bean;

import com.draroren.ag35.remotekey.base.data.bean.CommonBean;

/**
 * The answer to a sign-in: the points it earned and the picture to show behind them.
 */
public class SigninDay2Bean extends CommonBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private int integral;
        private String backdrop;

        public int getIntegral() {
            return integral;
        }

        public String getBackdrop() {
            return backdrop;
        }
    }
}
