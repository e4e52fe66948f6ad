/*
 * Holds the cloud speech-recognition connection settings: fixed service endpoints, protocol and
 * alias, plus product credentials read from Auth. Getters expose only part of the fields, and
 * toString gives a log-friendly summary.
 */
package com.quavador.lite.cloud;

import com.quavador.auth.Auth;
import com.quavador.lite.BaseConfig;

public final class DDSCloudAsrConfig extends BaseConfig {

    private String ddsUrl = "wss://dds.dui.ai/dds/v2/";

    private String cinfoUrl = "http://dds.dui.ai/cinfo/v1";

    private String protocol = "websocket";

    private String aliasKey = "prod";

    private String userId = "dui-lite";

    /**
     * These credential fields call Auth once, when the instance is constructed, and keep the
     * strings they got then.
     */
    private String productId = Auth.getProductId();

    private String apiKey = Auth.getApiKey();

    private String secret = Auth.getProductSecret();

    private String productKey = Auth.getProductKey();

    /**
     * getToken returns this value, which comes from Auth.getDeviceName at construction.
     */
    private String token = Auth.getDeviceName();

    public String getToken() {
        return token;
    }

    public String getDdsUrl() {
        return ddsUrl;
    }

    public String getCinfoUrl() {
        return cinfoUrl;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getAliasKey() {
        return aliasKey;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        // apiKey and secret are printed as a fixed *** so their values never appear in this text;
        // the URLs, protocol and token are left out.
        return "DDSCloudAsrConfig{" +
                "aliasKey='" + aliasKey + '\'' +
                ", userId='" + userId + '\'' +
                ", productId='" + productId + '\'' +
                ", apiKey='***'" +
                ", secret='***'" +
                ", productKey='" + productKey + '\'' +
                '}';
    }
}
