/*
 * Holds the settings one uploader instance reads: protocol and app versions, storage path, record
 * limit, upload switches, endpoint and identity fields. UploadConfigBuilder creates and fills one
 * instance. UploadProxy reads it while saving, trimming, dispatching and serializing records.
 */
package com.quavador.upload;

class UploadConfig {
    /**
     * 日志上传版本号
     */
    private String protocolVersion = "1.2";
    /**
     * app版本号
     */
    private String appVersion = "1.0";
    /**
     * 上传数据文件保存路径
     */
    private String logPath;
    /**
     * 配置标签
     */
    private String tag;
    /**
     * 最大保留记录数，默认全量保留
     */
    private int maxRecords = Integer.MAX_VALUE;
    /**
     * 自动上传
     */
    private boolean autoUpload = false;
    /**
     * 是否加密
     */
    private boolean encryptEnabled = true;
    /**
     * 平台
     */
    private String platform = "android";
    /**
     * upload服务host
     */
    private String host;
    /**
     * upload接口
     */
    private String uploadUrl;
    /**
     * 批处理大小
     */
    private int batchSize;
    /**
     * 用户身份标识
     */
    private String userId;
    /**
     * 产品id
     */
    private String productId;
    /**
     * 会话id
     */
    private String sessionId;
    /**
     * 设备id
     */
    private String deviceId;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 设备secret
     */
    private String secret;

    /**
     * Read once, when UploadProxy is constructed, and passed to the dispatcher's setProductId.
     */
    public String getProductId() {
        return productId;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * UploadProxy uses this twice: as the second UploadStore constructor argument, converted to a
     * string (20 becomes "20"), and as the batch size given to JsonBuilder.build.
     */
    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }


    public String getSecret() {
        return secret;
    }


    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getHost() {
        return host;
    }


    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }


    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPlatform() {
        return platform;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }


    /**
     * Read by UploadProxy.trimStore after every added JSON record and after every newly added file
     * path, then passed to the store's trim.
     */
    public int getMaxRecords() {
        return maxRecords;
    }

    public void setMaxRecords(int maxRecords) {
        this.maxRecords = maxRecords;
    }

    /**
     * When true, UploadProxy schedules an upload after every saveRecord call with non-empty JSON.
     * It also does so after every saveFileIfAbsent call with a non-empty path, even when that path
     * was already stored.
     */
    public boolean isAutoUpload() {
        return autoUpload;
    }

    public void setAutoUpload(boolean autoUpload) {
        this.autoUpload = autoUpload;
    }

    /**
     * Copied onto each file record just before it is dispatched; records of type "json" are
     * dispatched without this flag being set on them.
     */
    public boolean isEncryptEnabled() {
        return encryptEnabled;
    }
}
