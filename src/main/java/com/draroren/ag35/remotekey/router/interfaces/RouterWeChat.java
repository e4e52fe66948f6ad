/*
 * Router service contract that works in both directions. Callers push JSON messages, login,
 * location and contact notifications into the implementation. The implementation can report back
 * through the WeChatListener passed to setWeChatListener. canOpenChatDirectly answers a yes-or-no
 * query for a user name, separate from openChatDirectly.
 */
package com.draroren.ag35.remotekey.router.interfaces;

import android.content.Context;

import com.draroren.ag35.remotekey.router.listener.WeChatListener;

import java.util.List;

import org.json.JSONObject;

public interface RouterWeChat {

    void sendMsg(JSONObject jsonObject);

    void setWeChatListener(WeChatListener listener);

    void notifyLoginStatusChanged(boolean logined);

    void notifyChooseCancel();

    void notifyLocationInfo(String latitude, String longitude);

    boolean canOpenChatDirectly(String userName);

    void openChatDirectly(String userName);

    void notifyChooseContactsList(List<String> list);

    void uploadWeChatContacts(List<String> list);

    void notifySendMsgResult(int type, String msg, String errorId, boolean enable);

    void notifyWeChatUninstalled(Context context);

    void openWeChatSettings(Context context);
}
