// Stand-in for the Ximalaya SDK downloader: com.ximalaya.ting.android.sdkdownloader.XmDownloadManager,
// here only as the IXmCommonBusinessHandle the app gives the player. It holds no downloads.
package com.ximalaya.ting.android.sdkdownloader;

import com.ximalaya.ting.android.opensdk.player.service.IXmCommonBusinessHandle;

public final class XmDownloadManager implements IXmCommonBusinessHandle {
    private static XmDownloadManager instance;

    private XmDownloadManager() {
    }

    public static synchronized XmDownloadManager getInstance() {
        if (instance == null) instance = new XmDownloadManager();
        return instance;
    }
}
