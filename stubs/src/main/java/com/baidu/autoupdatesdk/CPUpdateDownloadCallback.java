// Stand-in for the Baidu auto-update SDK's com.baidu.autoupdatesdk.CPUpdateDownloadCallback: the
// course of a download, on the main thread: onStart, onPercent as bytes arrive, then
// onDownloadComplete or onFail, then onStop.
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {
    void onStart();

    void onPercent(int percent, long rcvLen, long fileSize);

    void onDownloadComplete(String apkPath);

    void onFail(Throwable error, String content);

    void onStop();
}
