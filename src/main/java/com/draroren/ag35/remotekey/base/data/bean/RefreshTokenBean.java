/*
 * Answer of a service token refresh, giving the new service token and its refresh token.
 */
package com.draroren.ag35.remotekey.base.data.bean;

/**
 * Answer of a service token refresh.
 */
public class RefreshTokenBean extends CommonBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    /**
     * The new token pair.
     */
    public static class DatasBean {
        private String serviceToken;
        /**
         * Named refreshServiceToken here, while PhoneLoginBean names the same kind of token
         * serviceRefreshToken.
         */
        private String refreshServiceToken;

        public String getServiceToken() {
            return serviceToken;
        }

        public String getRefreshServiceToken() {
            return refreshServiceToken;
        }
    }
}
