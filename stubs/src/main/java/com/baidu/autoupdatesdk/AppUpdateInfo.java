// Stand-in for the Baidu auto-update SDK's com.baidu.autoupdatesdk.AppUpdateInfo: a newer version
// of the app that can be downloaded. Only the getters the app reads.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
    private final String appUrl;
    private final int appVersionCode;
    private final String appVersionName;
    private final String appChangeLog;
    private final long appSize;
    private final int forceUpdate;

    AppUpdateInfo(String appUrl, int appVersionCode, String appVersionName, String appChangeLog, long appSize, int forceUpdate) {
        this.appUrl = appUrl;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
        this.appChangeLog = appChangeLog;
        this.appSize = appSize;
        this.forceUpdate = forceUpdate;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }

    public long getAppSize() {
        return appSize;
    }

    /** 1 when the update must be installed, else 0. */
    public int getForceUpdate() {
        return forceUpdate;
    }
}
