/*
 * Checks through Robolectric activities that the settings screens save their state and that a
 * fresh instance reads it back. It also checks what CharsetDetector returns for sample strings.
 * SettingsUtil is initialised before each test so the activities and the assertions use the same
 * store.
 */
package com.draroren.carassist.bt.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.draroren.carassist.bt.R;
import com.draroren.carassist.bt.profile.settings.SettingsActivity;
import com.draroren.carassist.bt.profile.settings.WechatPreferences;
import com.draroren.carassist.bt.profile.settings.WechatSettingsActivity;
import com.draroren.carassist.bt.profile.util.CharsetDetector;
import com.draroren.carassist.bt.voice.common.WebviewActivity;
import com.draroren.carassist.settings.SettingsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** P5: the settings switches, the WeChat settings and About; and the nickname charset rule. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() {
        SettingsUtil.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void switchesPersistAcrossVisits() {
        ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
        Switch lock = first.get().findViewById(R.id.sw_Lock);
        Switch navigation = first.get().findViewById(R.id.swNavigationAutoMode);
        // The starting value is recorded rather than assumed, so the test holds whatever the
        // default is.
        boolean lockBefore = lock.isChecked();
        // The lock switch is toggled through a click and the navigation switch through setChecked,
        // which covers both ways a switch can change.
        lock.performClick();
        navigation.setChecked(!navigation.isChecked());
        boolean navigationNow = navigation.isChecked();
        // The first screen goes through pause, stop and destroy before the stored value is read,
        // so saving at any of those steps counts.
        first.pause().stop().destroy();

        assertEquals(!lockBefore, SettingsUtil.INSTANCE.getUseLock());
        // A new activity must read both values back.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(!lockBefore, ((Switch) again.findViewById(R.id.sw_Lock)).isChecked());
        assertEquals(navigationNow, ((Switch) again.findViewById(R.id.swNavigationAutoMode)).isChecked());
    }

    @Test
    public void weChatRowsPersistAndGroupFollowsWeChat() {
        WechatSettingsActivity activity = Robolectric.buildActivity(WechatSettingsActivity.class).setup().get();
        Switch group = activity.findViewById(R.id.sw_wechat_group_message_enable);
        // WeChat is expected to be on by default.
        assertTrue(((Switch) activity.findViewById(R.id.sw_wechat_enable)).isChecked());

        // Clicks go to the rows, not the switches; this row's click flips the group option.
        activity.findViewById(R.id.ll_wechat_group_message_enable).performClick();
        assertTrue(WechatPreferences.INSTANCE.getAlsoReceiveGroupMessage(activity));
        activity.findViewById(R.id.ll_wechat_enable).performClick();
        assertFalse(WechatPreferences.INSTANCE.get(activity));
        // Turning WeChat off disables the group switch.
        assertFalse(group.isEnabled());
        // With WeChat off the group row does nothing.
        activity.findViewById(R.id.ll_wechat_group_message_enable).performClick();
        // The group option stays checked from the earlier click.
        assertTrue(group.isChecked());

        WechatSettingsActivity again = Robolectric.buildActivity(WechatSettingsActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.sw_wechat_enable)).isChecked());
        // A new screen restores WeChat off and the group switch disabled.
        assertFalse(again.findViewById(R.id.sw_wechat_group_message_enable).isEnabled());
    }

    @Test
    public void aboutShowsVersionAndOpensAgreements() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Expects the label to show version 1.0.
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.versionTextView)).getText().toString());
        about.findViewById(R.id.privacyAgreementView).performClick();
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), opened.getComponent().getClassName());
        // toUri(0) includes the extras, so the word may appear in the url extra or anywhere else
        // in the intent.
        assertTrue(opened.toUri(0).contains("privacy"));
    }

    @Test
    public void charsetIsOneTheNicknameSurvives() {
        // Text with an emoji, which is a surrogate pair, is expected as UTF-8; a lone high
        // surrogate and null both give null.
        assertEquals("UTF-8", CharsetDetector.detectCharset("小航😀"));
        assertNull(CharsetDetector.detectCharset("\uD800"));
        assertNull(CharsetDetector.detectCharset(null));
    }
}
