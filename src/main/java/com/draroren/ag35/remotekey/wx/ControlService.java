package com.draroren.ag35.remotekey.wx;

import android.accessibilityservice.AccessibilityService;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service that works WeChat for the app: when a WeChat window comes up that the
 * app brought up, the pending job is done there (WeChatAccessibilityHelper).
 */
public class ControlService extends AccessibilityService {
    /** 1 when WeChat was opened on the target's chat itself, 0 when on its main screen. */
    public static int versionCheckPending;
    /** WeChat was brought up by the app to be worked. */
    public static boolean wechatActive;
    /** Set to leave WeChat's contacts unread. */
    public static boolean stopContactSync;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && TextUtils.equals("com.tencent.mm", event.getPackageName())
                && (wechatActive || versionCheckPending == 1)) {
            WeChatAccessibilityHelper.onWindowShown();
        }
    }

    @Override
    public void onInterrupt() {
    }
}
