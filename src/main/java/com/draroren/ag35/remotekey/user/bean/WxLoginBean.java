/*
 * Holds a backend answer, filled by field name: code and msg at the top, and under datas the login
 * token, the service token and its refresh token, plus the user's phone, id, nickname, avatar
 * address and job number. It has getters only, so every value comes from whatever fills the
 * private fields when the answer is parsed. The fields of datas match the values
 * MultimediaReleaseFragment passes to saveLoginInfo from a phone login.
 */
package com.draroren.ag35.remotekey.user.bean;

/**
 * Answer of a WeChat login or phone binding: the logged-in user and its tokens.
 */
public class WxLoginBean {
    private String code;
    private String msg;
    private DatasBean datas;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String token;
        private String serviceToken;
        private String serviceRefreshToken;
        private String phone;
        private String userId;
        private String nickName;
        private String headImageUrl;
        private String jobNum;

        public String getToken() {
            return token;
        }

        public String getServiceToken() {
            return serviceToken;
        }

        public String getServiceRefreshToken() {
            return serviceRefreshToken;
        }

        public String getPhone() {
            return phone;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImageUrl() {
            return headImageUrl;
        }

        public String getJobNum() {
            return jobNum;
        }
    }
}
