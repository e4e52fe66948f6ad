// Stand-in for the Baidu auto-update SDK's com.baidu.autoupdatesdk.AppUpdateInfoForInstall: a newer
// version of the app that was already downloaded and waits to be installed. Only the getters the
// app reads.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
    private final String installPath;
    private final String appVersionName;
    private final String appChangeLog;

    AppUpdateInfoForInstall(String installPath, String appVersionName, String appChangeLog) {
        this.installPath = installPath;
        this.appVersionName = appVersionName;
        this.appChangeLog = appChangeLog;
    }

    public String getInstallPath() {
        return installPath;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }
}
