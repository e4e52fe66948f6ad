// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.player.service.IXmCommonBusinessHandle,
// what XmPlayerManager.setCommonBusinessHandle takes (the SDK's downloader implements it so the
// player can prefer a downloaded copy). The stand-in player keeps the handle but downloads nothing.
package com.ximalaya.ting.android.opensdk.player.service;

public interface IXmCommonBusinessHandle {
}
