/*
 * Runs WechatMessageListActivity with voice started through VoiceUp and a fake WeChat holding two
 * friends, one saved message from each. Stored messages flow from WechatDataManager into the list.
 * Speech flows from Utterances through voice into the WeChat state machine, and sends land in
 * WeChat.sent(). tearDown destroys the screen, forces the state machine to idle and stops voice,
 * so every test must assign screen before it ends.
 */
package com.draroren.carassist.bt.home.wechat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draroren.ag35.remotekey.wx.ControlService;
import com.draroren.carassist.bt.home.R;
import com.draroren.carassist.bt.home.wechat.WechatStateMachine;
import com.draroren.carassist.bt.home.wechat.database.WechatDataManager;
import com.draroren.carassist.bt.wechat.WechatMessageNotificationListenerService;
import com.draroren.testing.PhoneHost;
import com.draroren.testing.VoiceUp;
import com.draroren.testing.WeChatHost;
import com.quavador.tts.TtsEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import stubs.voice.Utterances;
import stubs.wechat.WeChat;

@RunWith(RobolectricTestRunner.class)
public class WechatMessageListActivityTest {
    @Rule
    public PhoneHost phone = new PhoneHost();
    private WeChatHost wechat;
    private ActivityController<WechatMessageListActivity> screen;

    @Before
    public void setUp() throws Exception {
        VoiceUp.start(phone);
        wechat = new WeChatHost(phone, true);
        WeChat.addFriends("张三", "李四");
        WechatDataManager.INSTANCE.saveMessage("在吗", "张三", true, null);
        // The pause gives the second message a later time, so 李四's message is the newest and takes
        // row 0.
        Thread.sleep(5);
        WechatDataManager.INSTANCE.saveMessage("明天开会", "李四", true, null);
        // Marks the notification listener service as enabled in secure settings.
        Settings.Secure.putString(phone.app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(phone.app, WechatMessageNotificationListenerService.class).flattenToString());
    }

    @After
    public void tearDown() {
        screen.destroy();
        WechatStateMachine.INSTANCE.changeState(WechatStateMachine.INSTANCE.getIdleState(), null);
        wechat.close();
        VoiceUp.stop();
    }

    private String row(RecyclerView rows, int index, int id) {
        return ((TextView) rows.getChildAt(index).findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsTheLatestMessagesAReplyBySpeechOrToATappedRowIsSentAndContactsSync() {
        screen = Robolectric.buildActivity(WechatMessageListActivity.class).setup();
        RecyclerView rows = screen.get().findViewById(R.id.list);
        // The list fills asynchronously; waiting for two rows means both saved messages have been
        // read.
        phone.waitFor(() -> rows.getChildCount() == 2, 2000);
        assertEquals("李四", row(rows, 0, R.id.item_name));
        assertEquals("明天开会", row(rows, 0, R.id.content));

        // The wake word comes first; "first" in the command then refers to row 0, 李四.
        Utterances.say(VoiceUp.WAKE_WORD);
        Utterances.say("回复第一个");
        // The long timeouts allow for speech synthesis and recognition running through the real
        // voice path.
        phone.waitFor(() -> VoiceUp.spoke("请说出要发给李四的内容"), 20000);
        Utterances.say("收到");
        phone.waitFor(() -> VoiceUp.spoke("确认发送吗？"), 20000);
        Utterances.say("发送");
        wechat.waitForWeChat();
        phone.waitFor(() -> VoiceUp.spoke("发送成功"), 10000);
        assertEquals(Arrays.asList("李四: 收到"), WeChat.sent());

        // Tapping a row starts the same reply flow for 张三 without a wake word.
        rows.getChildAt(1).performClick();
        phone.waitFor(() -> VoiceUp.spoke("请说出要发给张三的内容"), 20000);
        Utterances.say("晚点回你");
        Utterances.say("发送");
        wechat.waitForWeChat();
        phone.waitFor(() -> WeChat.sent().size() == 2, 10000);
        assertEquals("张三: 晚点回你", WeChat.sent().get(1));
        // The prompt for 张三 must be spoken exactly once for the single tap.
        assertEquals(1, Collections.frequency(TtsEngine.spoken(), "请说出要发给张三的内容"));

        shadowOf(screen.get()).clickMenuItem(R.id.action_sync_contacts);
        wechat.waitForWeChat();
        // The toast count of two matches the two friends added in setUp.
        phone.waitFor(() -> "开始同步2个联系人".equals(ShadowToast.getTextOfLatestToast()), 2000);
    }

    @Test
    public void withoutTheAccessibilityServiceTheListGuidesToItsSetting() {
        // An empty list of enabled accessibility services makes the screen show its setting guide
        // instead of the list.
        Settings.Secure.putString(phone.app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        screen = Robolectric.buildActivity(WechatMessageListActivity.class).setup();
        assertNotNull(screen.get().findViewById(R.id.tv_open_bt_setting));
        Settings.Secure.putString(phone.app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(phone.app, ControlService.class).flattenToString());
        // Pausing and resuming makes the screen recheck the setting, after which the list view
        // appears.
        screen.pause().resume();
        phone.waitFor(() -> screen.get().findViewById(R.id.list) != null, 2000);
    }
}
