package com.draroren.ag35.remotekey.wx;

import com.draroren.ag35.remotekey.router.Router;
import com.draroren.ag35.remotekey.router.interfaces.RouterWeChat;

import java.util.ArrayList;
import java.util.List;

import stubs.wechat.WeChat;

/**
 * The job the accessibility service is to do in WeChat, set by WeChatNewService before it brings
 * WeChat up, and the doing of it in WeChat's screens. Results go back through RouterWeChat.
 */
public class WeChatAccessibilityHelper {
    /** -1 none; 0 send targetAlias to targetName; 1 read the contacts; 3 send my location; 4 voice call; 5 read the location targetName sent. */
    public static int selectedIndex = -1;
    public static String targetName;
    /** The text to send. */
    public static String targetAlias;
    /** The id of the send. */
    public static String targetRemark;
    /** The contacts read from WeChat. */
    public static List<String> contactList;
    /** The contacts found for targetName while the user picks one. */
    private static List<String> candidates;

    /** WeChat shows a window: the pending job is done there. */
    static void onWindowShown() {
        RouterWeChat weChat = Router.get(RouterWeChat.class);
        if (selectedIndex == -1 || candidates != null || weChat == null) {
            return;
        }
        if (selectedIndex == 1) {
            if (!ControlService.stopContactSync) {
                contactList = WeChat.friends();
            }
            done();
            weChat.uploadWeChatContacts(contactList != null ? contactList : new ArrayList<String>());
        } else if (selectedIndex == 5) {
            String[] location = WeChat.location(targetName);
            done();
            weChat.notifyLocationInfo(location != null ? location[0] : null, location != null ? location[1] : null);
        } else if (ControlService.versionCheckPending == 1) {
            // The chat with the target is open already.
            act(targetName);
        } else {
            List<String> found = WeChat.search(targetName);
            if (found.size() > 1) {
                candidates = found;
                weChat.notifyChooseContactsList(found);
            } else {
                act(found.isEmpty() ? null : found.get(0));
            }
        }
    }

    /** The user picked the n-th (from 1) of the contacts found. */
    static void choose(int n) {
        List<String> found = candidates;
        if (found != null && n >= 1 && n <= found.size()) {
            candidates = null;
            act(found.get(n - 1));
        }
    }

    /** The pending job cannot be done (WeChat is not there). */
    static void fail() {
        RouterWeChat weChat = Router.get(RouterWeChat.class);
        int job = selectedIndex;
        done();
        if (weChat == null || job == -1) {
            return;
        }
        if (job == 1) {
            weChat.uploadWeChatContacts(new ArrayList<String>());
        } else if (job == 5) {
            weChat.notifyLocationInfo(null, null);
        } else {
            weChat.notifySendMsgResult(job, targetName, job == 0 ? targetAlias : null, false);
        }
    }

    private static void act(String contact) {
        int job = selectedIndex;
        boolean success = contact != null && (job == 0 ? WeChat.send(contact, targetAlias)
                : job == 3 ? WeChat.sendLocation(contact) : job == 4 && WeChat.call(contact));
        done();
        RouterWeChat weChat = Router.get(RouterWeChat.class);
        if (weChat != null) {
            weChat.notifySendMsgResult(job, contact != null ? contact : targetName, job == 0 ? targetAlias : null, success);
        }
    }

    private static void done() {
        selectedIndex = -1;
        candidates = null;
        ControlService.wechatActive = false;
        ControlService.versionCheckPending = 0;
    }
}
