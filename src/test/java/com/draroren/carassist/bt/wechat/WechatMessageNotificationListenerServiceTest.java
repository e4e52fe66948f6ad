package com.draroren.carassist.bt.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draroren.carassist.bt.R;
import com.draroren.carassist.bt.home.wechat.message.WechatMessageListActivity;
import com.draroren.testing.PhoneHost;
import com.draroren.testing.VoiceUp;
import com.draroren.testing.WeChatHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stubs.voice.Utterances;
import stubs.wechat.WeChat;

@RunWith(RobolectricTestRunner.class)
public class WechatMessageNotificationListenerServiceTest {
    @Rule
    public PhoneHost phone = new PhoneHost();
    private WeChatHost wechat;

    @Before
    public void setUp() {
        VoiceUp.start(phone);
        wechat = new WeChatHost(phone, true);
        WeChat.addFriends("张三");
    }

    @After
    public void tearDown() {
        wechat.close();
        VoiceUp.stop();
    }

    @Test
    public void aWechatMessageIsSpokenAndTheReplyConfirmedSentAndListed() {
        // The app is in front: a message that comes while it is in the background is ignored.
        Robolectric.buildActivity(WechatMessageListActivity.class).setup();
        WechatMessageNotificationListenerService listener =
                Robolectric.buildService(WechatMessageNotificationListenerService.class).create().get();
        // The listener is created and connected by the test, which then calls onNotificationPosted
        // itself instead of waiting for the system.
        listener.onListenerConnected();
        PendingIntent openChat = PendingIntent.getActivity(phone.app, 0,
                new Intent().setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(phone.app, "wechat")
                .setContentTitle("张三").setContentText("晚上一起吃饭吗").setContentIntent(openChat).build();
        // Package com.tencent.mm marks the notification as WeChat's. The announcement is the
        // title, then "发来一条消息，内容如下：", then the text.
        listener.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 0, 0,
                notification, android.os.Process.myUserHandle(), null, System.currentTimeMillis()));
        phone.waitFor(() -> VoiceUp.spoke("张三发来一条消息，内容如下：晚上一起吃饭吗"), 10000);

        Utterances.say("好的马上到");
        phone.waitFor(() -> VoiceUp.spoke("确认发送吗？"), 20000);
        Utterances.say("发送");
        wechat.waitForWeChat();
        phone.waitFor(() -> VoiceUp.spoke("发送成功"), 10000);
        assertEquals(Arrays.asList("张三: 好的马上到"), WeChat.sent());

        // Puts this service in enabled_notification_listeners, the secure setting Android reads
        // for enabled listeners, before the list screen opens.
        Settings.Secure.putString(phone.app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(phone.app, WechatMessageNotificationListenerService.class).flattenToString());
        ActivityController<WechatMessageListActivity> list = Robolectric.buildActivity(WechatMessageListActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.list);
        // Waits up to 2000 ms for the one conversation row with the last reply.
        phone.waitFor(() -> rows.getChildCount() == 1, 2000);
        assertEquals("张三", ((TextView) rows.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        assertEquals("好的马上到", ((TextView) rows.getChildAt(0).findViewById(R.id.content)).getText().toString());
        list.destroy();
    }

    @Test
    public void notificationTextsAreToldApart() {
        // A "[N条]" prefix marks a batch, and the sender before ": " is compared with the chat
        // title. "明早8:30出发" has no sender prefix, so it is not a single message. "[2条]李四: 在吗" is a
        // batch, so it is not single either.
        assertTrue(WechatMessageNotificationListenerService.Companion.isBatchMessageFrom("[3条]张三: 在吗", "张三"));
        assertTrue(WechatMessageNotificationListenerService.Companion.isBatchFromOthers("[3条]李四: 在吗", "张三"));
        assertTrue(WechatMessageNotificationListenerService.Companion.isSingleMessage("李四: 在吗", "群"));
        assertFalse(WechatMessageNotificationListenerService.Companion.isSingleMessage("明早8:30出发", "张三"));
        assertTrue(WechatMessageNotificationListenerService.Companion.isBatchVoiceFrom("[2条]张三: [语音]", "张三"));
        assertTrue(WechatMessageNotificationListenerService.Companion.isVoiceFromSingle("李四: [语音]", "群"));
        assertTrue(WechatMessageNotificationListenerService.Companion.isBatchLocation("[2条][位置]", "张三"));
        assertFalse(WechatMessageNotificationListenerService.Companion.isSingleMessage("[2条]李四: 在吗", "张三"));
    }
}
