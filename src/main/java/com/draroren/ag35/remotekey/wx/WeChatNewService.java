package com.draroren.ag35.remotekey.wx;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.draroren.ag35.remotekey.router.Router;
import com.draroren.ag35.remotekey.router.listener.WeChatListener;
import com.draroren.ag35.remotekey.router.interfaces.RouterWeChat;
import com.draroren.ag35.remotekey.wx.bean.WeChatMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatNewService extends Service {
    private SharedPreferences prefs;
    // 消息 0: 获取联系人列表, 1: 发送微信消息
    private Handler handler = new Handler(message -> {
        switch (message.what) {
            case 1:
                Log.d("WeChatNewService", "case SEND_WE_CHAT_MSG: ");
                WeChatMessage msg = ((WeChatMessage) message.obj);
                sendWeChatMsg(msg.getToUserName(), msg.getContent(), msg.getId());
                break;
            case 0:
                Log.d("WeChatNewService", "case GET_WE_CHAT_FRIEND_LIST: 前往微信获取联系人");
                requestFriendList();
                break;
        }
        return false;
    });
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("WeChatNewService", "onBind: ");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("WeChatNewService", "onCreate: ");
        // 获取SharedPreferences
        prefs = this.getApplicationContext().getSharedPreferences("WeChatService", MODE_PRIVATE);

        RouterWeChat weChat = Router.get(RouterWeChat.class);
        if (weChat != null) {
            weChat.setWeChatListener(new WeChatListener() {
                @Override
                public void onCancel() {
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onLocationReceived(String userName, String content, String id) {
                    Message msgObj = Message.obtain();
                    msgObj.what = 1;
                    msgObj.obj = new WeChatMessage(userName, content, id);
                    handler.sendMessage(msgObj);
                }

                @Override
                public void onShareCard(String userName, Bitmap bitmap, String content, int msgType) {
                    int modecode = 3;

                    String iconBase64 = "";
                    if (bitmap != null) {
                        iconBase64 = BitmapBase64Util.encodeToBase64(bitmap, 70);
                    }

                    JSONObject object = new JSONObject();

                    // 未读消息个数
                    int count = prefs.getInt(userName, 0) + 1;

                    try {
                        JSONObject args = new JSONObject();
                        JSONObject item = new JSONObject();
                        JSONArray msglist = new JSONArray();

                        object.put("modecode", modecode);
                        object.put("SignalName", "recvNewMsg");
                        args.put("img", iconBase64);

                        item.put("strUserName", "");
                        item.put("strNickName", userName);
                        item.put("strRemarkName", "");
                        item.put("lastMessage", content);
                        // 以秒为单位的时间戳
                        item.put("lastMessageTime", "" + (int) (System.currentTimeMillis() / 1000));
                        item.put("msgOrigin", 0);
                        item.put("msgType", msgType);
                        item.put("unreadMessageCount", count);

                        msglist.put(item);
                        args.put("msglist", msglist);
                        object.put("args", args);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // 更新未读消息个数
                    prefs.edit().putInt(userName, count).apply();

                    Log.d("WeChatNewService", "onNewMsg: object = " + object);
                    sendToRouter(object);
                }

                @Override
                public void onError(String name) {
                    doDialPhone(name);
                }

                @Override
                public void onRecordingStart(String name) {
                    sendAddress(name);
                }

                @Override
                public void onLoginStatus(String name) {
                    getAddress(name);
                }

                @Override
                public void onChatOpened(String name) {
                    broadcastVoice(name);
                }
            });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("WeChatNewService", "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }


    private void sendToRouter(JSONObject object) {
        RouterWeChat weChat = Router.get(RouterWeChat.class);
        if (weChat != null) {
            weChat.sendMsg(object);
        }
    }

    private void requestFriendList() {
        if (WeChatVersionHelper.isAccessibilityServiceEnabled(this)) {
            WeChatAccessibilityHelper.selectedIndex = 1;
            ControlService.stopContactSync = false;
            WeChatAccessibilityHelper.contactList = null;
            openWeChat();
        } else {
            Log.d("WeChatNewService", "getWeChatFriendList: 未开启无障碍服务");
        }
        // 获取联系人列表
        Log.d("WeChatNewService", "getWeChatFriendList: 获取联系人列表");
    }

    private void broadcastVoice(String targetName) {
        if (WeChatVersionHelper.isAccessibilityServiceEnabled(this)) {
            WeChatAccessibilityHelper.targetName = targetName;
            WeChatAccessibilityHelper.selectedIndex = 6;
            RouterWeChat weChat = Router.get(RouterWeChat.class);
            if (weChat != null) {
                if (weChat.canOpenChatDirectly(targetName)) {
                    ControlService.versionCheckPending=1;
                    weChat.openChatDirectly("" + targetName);
                } else {
                    openWeChat();
                }
            }
        } else {
            Log.d("WeChatNewService", "broadcastVoice: 未开启无障碍服务");
        }
        // 播报语音消息
        Log.d("WeChatNewService", "broadcastVoice: 播报语音消息");
    }

    private void doDialPhone(String targetName) {
        if (WeChatVersionHelper.isAccessibilityServiceEnabled(this)) {
            WeChatAccessibilityHelper.targetName = targetName;
            WeChatAccessibilityHelper.selectedIndex = 4;
            RouterWeChat weChat = Router.get(RouterWeChat.class);
            if (weChat != null) {
                if (weChat.canOpenChatDirectly(targetName)) {
                    ControlService.versionCheckPending=1;
                    weChat.openChatDirectly("" + targetName);
                } else {
                    openWeChat();
                }
            }
        } else {
            Log.d("WeChatNewService", "doDialPhone: 未开启无障碍服务");
        }
        // 拨打电话
        Log.d("WeChatNewService", "doDialPhone: 拨打电话");
    }

    private void getAddress(String targetName) {
        RouterWeChat weChat = Router.get(RouterWeChat.class);
        if (WeChatAccessibilityHelper.selectedIndex != -1) {
            if (weChat != null) {
                weChat.notifyLocationInfo(null,null);
            }
            return;
        }
        if (WeChatVersionHelper.isAccessibilityServiceEnabled(this)) {
            WeChatAccessibilityHelper.targetName = targetName;
            WeChatAccessibilityHelper.selectedIndex = 5;
            if (weChat != null) {
                if (weChat.canOpenChatDirectly(targetName)) {
                    ControlService.versionCheckPending=1;
                    weChat.openChatDirectly("" + targetName);
                } else {
                    openWeChat();
                }
            }
        } else {
            Log.d("WeChatNewService", "getAddress: 未开启无障碍服务");
        }
        // 获取定位地址
        Log.d("WeChatNewService", "getAddress: 获取定位地址");
    }

    private void sendAddress(String targetName) {
        if (WeChatVersionHelper.isAccessibilityServiceEnabled(this)) {
            WeChatAccessibilityHelper.targetName = targetName;
            WeChatAccessibilityHelper.selectedIndex = 3;
            RouterWeChat weChat = Router.get(RouterWeChat.class);
            if (weChat != null) {
                if (weChat.canOpenChatDirectly(targetName)) {
                    ControlService.versionCheckPending=1;
                    weChat.openChatDirectly("" + targetName);
                } else {
                    openWeChat();
                }
            }
        } else {
            Log.d("WeChatNewService", "sendAddress: 未开启无障碍服务");
        }
        // 发送定位地址
        Log.d("WeChatNewService", "sendAddress: 发送定位地址");
    }

    private void sendWeChatMsg(String targetName, String targetAlias, String targetRemark) {
        if (WeChatVersionHelper.isAccessibilityServiceEnabled(this)) {
            WeChatAccessibilityHelper.targetName = targetName;
            WeChatAccessibilityHelper.targetAlias = targetAlias;
            WeChatAccessibilityHelper.targetRemark = targetRemark;
            WeChatAccessibilityHelper.selectedIndex = 0;
            RouterWeChat weChat = Router.get(RouterWeChat.class);
            if (weChat != null) {
                if (weChat.canOpenChatDirectly(targetName)) {
                    ControlService.versionCheckPending=1;
                    weChat.openChatDirectly("" + targetName);
                } else {
                    openWeChat();
                }
            }
        } else {
            Log.d("WeChatNewService", "sendWeChatMsg: 未开启无障碍服务");
        }
        // 发送消息
        Log.d("WeChatNewService", "sendWeChatMsg: 发送消息");
    }

    @Override
    public void onDestroy() {
        Log.d("WeChatNewService", "onDestroy: ");
        super.onDestroy();
        RouterWeChat weChat = Router.get(RouterWeChat.class);
        if (weChat != null) {
            weChat.setWeChatListener(null);
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void openWeChat() {
        if (WeChatVersionHelper.isAppInstalled(this, "com.tencent.mm")) {
            ControlService.versionCheckPending = 0;
            ControlService.wechatActive = true;
            Intent intent;
            PackageManager packageManager = this.getPackageManager();
            intent = packageManager.getLaunchIntentForPackage(this.getPackageName());
            if (intent != null) {
                intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                this.startActivity(intent);
            }
        } else {
            Log.d("WeChatNewService", "openWChart: 未安装微信app");
            RouterWeChat weChat = Router.get(RouterWeChat.class);
            if (weChat != null) {
                weChat.notifyWeChatUninstalled(this);
            }
        }
    }
}
