/*
 * Exercises the WeChat voice flow that WechatVoiceInitReceiver prepares when it is given the
 * module init intent. A fake WeChat host with friends stands in for the app. Commands are turned
 * into Semanteme objects by SemanticParserRegistry from the stub understanding and dispatched
 * through ActionDispatcher, which moves the WechatStateMachine singleton from idle to waiting for
 * input and then for confirmation. Replies inside the flow are built directly as Semanteme
 * carrying only key_text. Because the machine, the scene manager and the fake WeChat are shared
 * statics, tearDown forces the machine back to idle and closes the host.
 */
package com.draroren.carassist.bt.home.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.draroren.carassist.bt.voice.Semanteme;
import com.draroren.carassist.bt.voice.VoiceManager;
import com.draroren.carassist.bt.voice.scene.SceneManager;
import com.draroren.testing.PhoneHost;
import com.draroren.testing.WeChatHost;
import com.lordaza.voice.ActionDispatcher;
import com.lordaza.voice.SemanticParserRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;

import stubs.voice.Understanding;
import stubs.wechat.WeChat;

@RunWith(RobolectricTestRunner.class)
public class WechatVoiceInitReceiverTest {
    @Rule
    public PhoneHost phone = new PhoneHost();
    private WeChatHost wechat;
    private final WechatStateMachine machine = WechatStateMachine.INSTANCE;

    @Before
    public void setUp() {
        // Voice is not started here, as in a fresh process: no speech engine. One that an earlier
        // test released would end each utterance at once, and voice would go to sleep.
        ReflectionHelpers.setStaticField(VoiceManager.class, "ttsEngine", null);
        wechat = new WeChatHost(phone, true);
        WeChat.addFriends("张三");
        // The receiver's onReceive is called directly with the init action instead of going
        // through a broadcast.
        new WechatVoiceInitReceiver().onReceive(phone.app, new Intent("com.draroren.module.INIT"));
    }

    @After
    public void tearDown() {
        // Without this reset a test that stopped mid-flow would leave the next one in a waiting
        // state.
        machine.changeState(machine.getIdleState(), null);
        wechat.close();
    }

    private Semanteme understood(String said) {
        return SemanticParserRegistry.INSTANCE.parse(Understanding.understand(said, "session"));
    }

    /** A reply inside the send flow, as recognition gives it. */
    private Semanteme said(String text) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("key_text", text);
        // Only the key_text parameter is set; the other constructor arguments stay fixed for every
        // reply.
        return new Semanteme(-1, -1, 0, (byte) 0, parameters);
    }

    @Test
    public void aSendGoesFromNameToTextToConfirmToTheFriendPickedToSent() {
        WeChat.addFriends("张三丰");
        Semanteme name = understood("发微信给张三");
        // dispatch returns true when the command is taken, and the spoken prompt is written back
        // into key_chat of the same Semanteme.
        assertTrue(ActionDispatcher.INSTANCE.dispatch(name));
        assertSame(machine.getWaitForInputState(), machine.getCurrentState());
        assertEquals("请说出要发给张三的内容", name.getParameters().get("key_chat"));
        assertSame(SceneManager.INSTANCE.getWechatMessageSendScene(), SceneManager.INSTANCE.getTopScene());

        ActionDispatcher.INSTANCE.dispatch(said("今晚加班"));
        assertSame(machine.getWaitForConfirmState(), machine.getCurrentState());
        // A second reply while waiting for confirmation keeps the state and replaces the text; the
        // sent message below carries this text, not the first.
        ActionDispatcher.INSTANCE.dispatch(said("改成明天再说吧"));
        assertSame(machine.getWaitForConfirmState(), machine.getCurrentState());
        ActionDispatcher.INSTANCE.dispatch(said("确认"));
        wechat.waitForWeChat();
        // With both 张三 and 张三丰 as friends the name is ambiguous, so a pick is needed. It goes
        // through VoiceManager.onCommand, and the result shows that the second candidate is 张三丰.
        VoiceManager.INSTANCE.onCommand(said("第二个"));
        phone.waitFor(() -> machine.getCurrentState() == machine.getIdleState(), 2000);
        assertEquals(Arrays.asList("张三丰: 改成明天再说吧"), WeChat.sent());
    }

    @Test
    public void myLocationAndAVoiceCallGoToTheFriendNamed() {
        // Each command is confirmed and the loop waits for idle before the next, so the second
        // flow starts fresh.
        for (String command : new String[]{"发位置给张三", "打微信电话给张三"}) {
            ActionDispatcher.INSTANCE.dispatch(understood(command));
            ActionDispatcher.INSTANCE.dispatch(said("确认"));
            wechat.waitForWeChat();
            phone.waitFor(() -> machine.getCurrentState() == machine.getIdleState(), 2000);
        }
        // The fake WeChat logs each send as name and content, with location and voice call shown
        // as bracketed markers.
        assertEquals(Arrays.asList("张三: [位置]", "张三: [语音通话]"), WeChat.sent());
    }

    @Test
    public void cancelEndsTheFlowAndWithoutAccessibilityOnlyAPromptIsGiven() {
        ActionDispatcher.INSTANCE.dispatch(understood("发微信给张三"));
        ActionDispatcher.INSTANCE.dispatch(said("你好"));
        ActionDispatcher.INSTANCE.dispatch(said("取消"));
        assertSame(machine.getIdleState(), machine.getCurrentState());
        assertFalse(SceneManager.INSTANCE.containsScene(SceneManager.INSTANCE.getWechatMessageSendScene()));

        // An empty list of enabled accessibility services makes the next dispatch fail: it returns
        // false, leaves only the prompt in key_chat and keeps the machine idle.
        Settings.Secure.putString(phone.app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        Semanteme name = understood("发微信给张三");
        assertFalse(ActionDispatcher.INSTANCE.dispatch(name));
        assertEquals("请先开启车载助手的无障碍服务", name.getParameters().get("key_chat"));
        assertSame(machine.getIdleState(), machine.getCurrentState());

        // The group-message toggles set their reply during parsing, without being dispatched.
        assertEquals("群消息已打开", understood("打开群消息").getParameters().get("key_chat"));
        assertEquals("群消息已关闭", understood("关闭群消息").getParameters().get("key_chat"));
    }
}
