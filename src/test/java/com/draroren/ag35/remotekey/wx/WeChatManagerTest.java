/*
 * Exercises WeChatManager, which the Router hands out for RouterWeChat, against the stubbed WeChat
 * app driven by WeChatHost. Setup seeds three friends and records every send result as "type name
 * content success" in one ordered list. Each call on the bridge is followed by waitForWeChat
 * before checking what was observed: contacts, the friends offered for a name, the messages
 * WeChat.sent() records, and location callbacks.
 */
package com.draroren.ag35.remotekey.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.draroren.ag35.remotekey.router.Router;
import com.draroren.ag35.remotekey.router.interfaces.RouterWeChat;
import com.draroren.testing.PhoneHost;
import com.draroren.testing.WeChatHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.wechat.WeChat;

@RunWith(RobolectricTestRunner.class)
public class WeChatManagerTest {
    @Rule
    public PhoneHost phone = new PhoneHost();
    private WeChatHost wechat;
    private final WeChatManager bridge = WeChatManager.getInstance();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        wechat = new WeChatHost(phone, true);
        WeChat.addFriends("张三", "李四", "李四儿");
        // Results pile up in call order across the whole test, so the tests compare the full list.
        // The assertions show type 0 for forwarded messages, and 3 and 4 for the chat-event and
        // notification calls.
        bridge.setSendResultListener((type, name, content, success) -> results.add(type + " " + name + " " + content + " " + success));
    }

    @After
    public void tearDown() {
        wechat.close();
    }

    @Test
    public void theBridgeReadsContactsSendsCallsAndFetchesLocations() {
        assertSame(bridge, Router.get(RouterWeChat.class));
        List<String> contacts = new ArrayList<>();
        bridge.setContactsListener(contacts::addAll);
        bridge.refreshWeChatState();
        wechat.waitForWeChat();
        assertEquals(Arrays.asList("张三", "李四", "李四儿"), contacts);

        List<List<String>> offered = new ArrayList<>();
        bridge.setChooseListener(new WeChatManager.ChooseListener() {
            @Override
            public void onChooseCancel() {
            }

            @Override
            public void onContactsChosen(List<String> list) {
                offered.add(list);
            }
        });
        // The requested name is contained in two friends' names, so the bridge first offers both
        // through onContactsChosen. The sent list below shows the message reached the longer name.
        bridge.forwardMessage("李四", "晚上见", "1");
        wechat.waitForWeChat();
        assertEquals(Arrays.asList(Arrays.asList("李四", "李四儿")), offered);
        // The control mode is set before the chat-event and notification calls. Those then send a
        // location entry and a voice-call entry to the friend, each reported as a success.
        bridge.setControlMode(2);

        bridge.notifyChatEvent("张三");
        wechat.waitForWeChat();
        bridge.postNotification("张三");
        wechat.waitForWeChat();
        assertEquals(Arrays.asList("李四儿: 晚上见", "张三: [位置]", "张三: [语音通话]"), WeChat.sent());
        assertEquals(Arrays.asList("0 李四儿 晚上见 true", "3 张三 null true", "4 张三 null true"), results);

        WeChat.putLocation("张三", "天安门(东门)", "北京市东城区");
        List<String> locations = new ArrayList<>();
        bridge.setLocationListener((title, address) -> locations.add(title + " " + address));
        // The answer arrives through the listener as the title and address stored by putLocation.
        bridge.requestLocation("张三");
        wechat.waitForWeChat();
        assertEquals(Arrays.asList("天安门(东门) 北京市东城区"), locations);
    }

    @Test
    public void withoutWeChatOrWithAnUnknownNameTheSendFails() {
        // An unknown name fails without sending. Waiting here keeps its failure first in the
        // results.
        bridge.forwardMessage("王五", "你好", "1");
        wechat.waitForWeChat();
        // With the WeChat package removed, the next send fails even for a known friend.
        shadowOf(phone.app.getPackageManager()).removePackage("com.tencent.mm");
        bridge.forwardMessage("张三", "你好", "2");
        // Polls the result list directly for up to 2000 ms until both failures are in.
        phone.waitFor(() -> results.size() == 2, 2000);
        assertEquals(Arrays.asList("0 王五 你好 false", "0 张三 你好 false"), results);
        assertEquals(0, WeChat.sent().size());
    }
}
