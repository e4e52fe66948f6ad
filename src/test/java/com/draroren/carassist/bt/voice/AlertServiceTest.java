/*
 * Tests the overlay windows AlertService shows for voice tips, WeChat messages and contact choice,
 * by reading the views held by Robolectric's window manager shadow. Each check first runs the
 * services the calls started and then counts or inspects the added views. Overlay permission is
 * set per test through ShadowSettings.
 */
package com.draroren.carassist.bt.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.draroren.testing.PhoneHost;
import com.lordaza.voice.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertServiceTest {
    @Rule
    public PhoneHost phone = new PhoneHost();
    private ShadowWindowManagerImpl windows;

    @Before
    public void setUp() {
        // The window manager shadow records added and removed views, and those are what the tests
        // count.
        windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) phone.app.getSystemService(Context.WINDOW_SERVICE));
    }

    private List<View> overlays() {
        // Started services are run first so the show and hide calls have taken effect before the
        // views are read.
        phone.runStartedServices();
        return windows.getViews();
    }

    @Test
    public void voiceTipsShowUpdateAndHide() {
        ShadowSettings.setCanDrawOverlays(true);
        AlertService.showVoiceTips(phone.app, "导航去公司", "你可以说");
        View tips = overlays().get(0);
        assertEquals("导航去公司", ((TextView) tips.findViewById(R.id.tv_content)).getText().toString());
        // The two-argument call also shows the tip line.
        assertEquals(View.VISIBLE, tips.findViewById(R.id.tv_content_tip).getVisibility());

        AlertService.showVoiceTips(phone.app, "打电话给张三");
        // A second show reuses the overlay: there is still one view, the earlier reference now
        // holds the new text, and the tip line is hidden.
        assertEquals(1, overlays().size());
        assertEquals("打电话给张三", ((TextView) tips.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, tips.findViewById(R.id.tv_content_tip).getVisibility());

        AlertService.hideVoiceTips(phone.app);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void weChatCardReplacesTheTipsAndContactsArePicked() {
        ShadowSettings.setCanDrawOverlays(true);
        // An empty voice tip is shown first so the WeChat card has something to replace.
        AlertService.showVoiceTips(phone.app, "");
        AlertService.showWechatMessageTips(phone.app, "张三说", "晚上吃什么", null);
        List<View> views = overlays();
        assertEquals(1, views.size());
        assertEquals("晚上吃什么", ((TextView) views.get(0).findViewById(R.id.tv_outgo_message)).getText().toString());

        AlertService.showWechatContacts(phone.app, new ArrayList<>(Arrays.asList("张三", "李四")));
        // Contacts open a second overlay beside the card, with one row per name.
        ViewGroup list = overlays().get(1).findViewById(R.id.ll_contacts_content);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        // The second row's click sends a broadcast; get(0) expects it to be the first broadcast of
        // the test.
        Intent chosen = shadowOf(phone.app).getBroadcastIntents().get(0);
        assertEquals(AlertService.ACTION_WECHAT_SEND_CONTACTS, chosen.getAction());

        AlertService.hideWechatContacts(phone.app);
        AlertService.hideWechatips(phone.app);
        // Hiding both leaves no overlay.
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void withoutOverlayPermissionTheTipsAreAToast() {
        ShadowSettings.setCanDrawOverlays(false);
        AlertService.showVoiceTips(phone.app, "你好");
        assertTrue(overlays().isEmpty());
        // Without the permission, the text comes as a toast with a suffix appended.
        assertEquals("你好（没有悬浮窗权限）", ShadowToast.getTextOfLatestToast());
    }
}
