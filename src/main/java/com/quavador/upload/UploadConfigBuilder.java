/*
 * Fluent builder that creates one UploadConfig in its constructor and lets callers fill it through
 * chained methods, each of which writes straight into that same instance and returns the builder.
 */
package com.quavador.upload;

import com.quavador.upload.util.Logger2;

public class UploadConfigBuilder {
    private UploadConfig config;


    /**
     * Batch size is the only value required up front; every other field keeps its default until a
     * chained method sets it.
     */
    public UploadConfigBuilder(int batchSize) {
        config = new UploadConfig();
        config.setBatchSize(batchSize);
    }


    /**
     * Returns the held instance itself, so chained calls made after UploadProxy has read it still
     * change the config the proxy uses.
     */
    public UploadConfig getConfig() {
        return config;
    }

    public UploadConfigBuilder withUploadUrl(String uploadUrl) {
        config.setUploadUrl(uploadUrl);
        return this;
    }

    public UploadConfigBuilder withUserId(String userId) {
        config.setUserId(userId);
        return this;
    }

    public UploadConfigBuilder withDeviceId(String deviceId) {
        config.setDeviceId(deviceId);
        return this;
    }

    public UploadConfigBuilder withSessionId(String session) {
        config.setSessionId(session);
        return this;
    }

    public UploadConfigBuilder withLogPath(String logPath) {
        config.setLogPath(logPath);
        return this;
    }

    public UploadConfigBuilder withTag(String tag) {
        config.setTag(tag);
        return this;
    }

    public UploadConfigBuilder withMaxRecords(int maxRecords) {
        config.setMaxRecords(maxRecords);
        return this;
    }

    public UploadConfigBuilder enableAutoUpload() {
        config.setAutoUpload(true);
        return this;
    }

    /**
     * Changes the static Logger2 tag, not the config's tag field that withTag sets.
     */
    public UploadConfigBuilder setLogTag(String tag) {
        Logger2.setTag(tag);
        return this;
    }




}
