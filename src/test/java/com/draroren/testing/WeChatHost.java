package com.draroren.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.draroren.ag35.remotekey.router.Router;
import com.draroren.ag35.remotekey.wx.ControlService;
import com.draroren.ag35.remotekey.wx.WeChatAccessibilityHelper;
import com.draroren.ag35.remotekey.wx.WeChatManager;
import com.draroren.ag35.remotekey.wx.WeChatNewService;
import com.draroren.carassist.bt.home.wechat.database.WechatDataManager;

import org.robolectric.Robolectric;

import stubs.wechat.WeChat;

/**
 * The phone's part for WeChat: WeChat installed, the app's accessibility service switched on and
 * told when WeChat comes to the front; the message store and the bridge up as the app's start
 * brings them up.
 */
public class WeChatHost {
    private final PhoneHost phone;
    private final ControlService accessibility;

    public WeChatHost(PhoneHost phone, boolean accessibilityOn) {
        this.phone = phone;
        WeChat.clear();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(phone.app.getPackageManager()).installPackage(wechat);
        Settings.Secure.putString(phone.app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                accessibilityOn ? new ComponentName(phone.app, ControlService.class).flattenToString() : "");
        WechatDataManager.INSTANCE.init(phone.app);
        WeChatManager.getInstance().init(phone.app);
        WeChatManager.getInstance().register();
        phone.service(WeChatNewService.class);
        accessibility = Robolectric.setupService(ControlService.class);
    }

    /** Runs the app until it brings WeChat up, then tells the accessibility service of WeChat's window. */
    public void waitForWeChat() {
        phone.waitFor(() -> {
            Intent started = shadowOf(phone.app).getNextStartedActivity();
            if (started == null || started.getComponent() == null
                    || !"com.tencent.mm".equals(started.getComponent().getPackageName())) {
                return false;
            }
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            event.setPackageName("com.tencent.mm");
            accessibility.onAccessibilityEvent(event);
            return true;
        }, 10000);
    }

    public void close() {
        WeChat.clear();
        WeChatAccessibilityHelper.selectedIndex = -1;
        Router.unregister(WeChatManager.getInstance());
    }
}
