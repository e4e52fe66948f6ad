/*
 * Callbacks for the listener given to RouterWeChat.setWeChatListener. Most carry String values,
 * onShareCard also delivers a Bitmap and an int, and onCancel has no arguments.
 */
package com.draroren.ag35.remotekey.router.listener;

import android.graphics.Bitmap;

public interface WeChatListener {

    void onError(String message);

    void onLoginStatus(String status); //登录状态

    void onRecordingStart(String status); //录音

    void onLocationReceived(String latitude, String longitude, String address); //地址

    void onShareCard(String contactsId, Bitmap bitmap, String nickName, int type); //分享名片

    void onChatOpened(String status); //打开聊天窗口

    void onCancel(); // 取消
}
