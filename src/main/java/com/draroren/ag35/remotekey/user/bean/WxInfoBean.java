package com.draroren.ag35.remotekey.user.bean;

/**
 * The WeChat account bound to the user: its tokens and, in content, a JSON object with openid,
 * wxNickname and wxHeadimgurl.
 */
public class WxInfoBean {
    private String code;
    private DatasBean datas;

    public String getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String accessToken;
        private String refreshToken;
        private String scope;
        private String content;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getScope() {
            return scope;
        }

        public String getContent() {
            return content;
        }
    }
}
