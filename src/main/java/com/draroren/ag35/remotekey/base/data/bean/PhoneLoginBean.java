/*
 * Answer of a phone or token login. It returns the user's identity and profile together with three
 * tokens: the app token and a service token with its refresh token.
 */
package com.draroren.ag35.remotekey.base.data.bean;

/**
 * Answer of a phone or token login.
 */
public class PhoneLoginBean extends CommonBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    /**
     * The logged-in user and its tokens.
     */
    public static class DatasBean {
        private String token;
        /**
         * serviceToken and serviceRefreshToken are the pair that RefreshTokenBean renews. There
         * the refresh token's field is named refreshServiceToken, so the two names differ between
         * the answers.
         */
        private String serviceToken;
        private String serviceRefreshToken;
        private String phone;
        private String userId;
        private String nickName;
        private String headImageUrl;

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
    }
}
