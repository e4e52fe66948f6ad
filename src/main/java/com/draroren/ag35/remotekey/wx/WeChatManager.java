package com.draroren.ag35.remotekey.wx;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.draroren.ag35.remotekey.router.Router;
import com.draroren.ag35.remotekey.router.interfaces.RouterWeChat;
import com.draroren.ag35.remotekey.router.listener.WeChatListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's bridge to WeChat (RouterWeChat). The app asks it to send a text or the location, to
 * call, for the location a friend sent or for WeChat's contacts; WeChatNewService has WeChat
 * worked through the accessibility service, whose results come back here to the listeners.
 */
public class WeChatManager implements RouterWeChat {

    public interface ChooseListener {
        void onChooseCancel();

        void onContactsChosen(List<String> list);
    }

    public interface SendResultListener {
        void onSendResult(int type, String name, String content, boolean success);
    }

    public interface ContactsListener {
        void onContactsUploaded(List<String> contacts);
    }

    public interface LocationListener {
        void onLocation(String title, String address);
    }

    private static WeChatManager instance;
    private Context context;
    private WeChatListener weChatListener;
    private ChooseListener chooseListener;
    private SendResultListener sendResultListener;
    private ContactsListener contactsListener;
    private LocationListener locationListener;
    /** Tap actions of WeChat's notifications by sender: each opens the chat with the sender. */
    private final Map<String, PendingIntent> pendingIntents = new HashMap<>();

    public static synchronized WeChatManager getInstance() {
        if (instance == null) {
            instance = new WeChatManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register() {
        Router.register(this);
    }

    public boolean isAccessibilitySettingsOn() {
        return WeChatVersionHelper.isAccessibilityServiceEnabled(context);
    }

    /** The user picked the n-th (from 1) of the contacts offered. */
    public void setControlMode(int mode) {
        WeChatAccessibilityHelper.choose(mode);
    }

    /** Starts a voice call with the friend. */
    public void postNotification(String name) {
        if (weChatListener != null) {
            weChatListener.onError(name);
        }
    }

    /** Sends the friend my location. */
    public void notifyChatEvent(String name) {
        if (weChatListener != null) {
            weChatListener.onRecordingStart(name);
        }
    }

    public void forwardMessage(String name, String text, String id) {
        if (weChatListener != null) {
            weChatListener.onLocationReceived(name, text, id);
        }
    }

    /** Reads WeChat's contacts again. */
    public void refreshWeChatState() {
        if (weChatListener != null) {
            weChatListener.onCancel();
        }
    }

    /** Asks for the location the friend sent last. */
    public void requestLocation(String name) {
        if (weChatListener != null) {
            weChatListener.onLoginStatus(name);
        }
    }

    public void registerPendingIntent(String name, PendingIntent intent) {
        pendingIntents.put(name, intent);
    }

    public void setChooseListener(ChooseListener listener) {
        chooseListener = listener;
    }

    public void setSendResultListener(SendResultListener listener) {
        sendResultListener = listener;
    }

    public void setContactsListener(ContactsListener listener) {
        contactsListener = listener;
    }

    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
    }

    /** A message card for the car's screen; no screen of the phone app shows it. */
    @Override
    public void sendMsg(JSONObject jsonObject) {
    }

    @Override
    public void setWeChatListener(WeChatListener listener) {
        weChatListener = listener;
    }

    /** WeChat's login state; nothing in the app waits for it. */
    @Override
    public void notifyLoginStatusChanged(boolean logined) {
    }

    @Override
    public void notifyChooseCancel() {
        if (chooseListener != null) {
            chooseListener.onChooseCancel();
        }
    }

    @Override
    public void notifyLocationInfo(String title, String address) {
        if (locationListener != null) {
            locationListener.onLocation(title, address);
        }
    }

    @Override
    public boolean canOpenChatDirectly(String userName) {
        return pendingIntents.containsKey(userName);
    }

    @Override
    public void openChatDirectly(String userName) {
        try {
            pendingIntents.get(userName).send();
        } catch (PendingIntent.CanceledException e) {
            pendingIntents.remove(userName);
            WeChatAccessibilityHelper.fail();
        }
    }

    @Override
    public void notifyChooseContactsList(List<String> list) {
        if (chooseListener != null) {
            chooseListener.onContactsChosen(list);
        }
    }

    @Override
    public void uploadWeChatContacts(List<String> list) {
        if (contactsListener != null) {
            contactsListener.onContactsUploaded(list);
        }
    }

    @Override
    public void notifySendMsgResult(int type, String name, String content, boolean success) {
        if (sendResultListener != null) {
            sendResultListener.onSendResult(type, name, content, success);
        }
    }

    @Override
    public void notifyWeChatUninstalled(Context context) {
        WeChatAccessibilityHelper.fail();
    }

    @Override
    public void openWeChatSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
