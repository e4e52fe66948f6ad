/*
 * Checks SettingsUtil's defaults, that its setters persist to shared preferences and survive a
 * fresh init, and that of the three setters used only the screen and voice-wakeup ones post
 * events. The test registers itself on the default EventBus in setUp and collects the two event
 * types in arrival order. Unregistering in tearDown keeps the bus from holding this test instance.
 */
package com.draroren.carassist.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsUtilTest {
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onScreen(SettingsUtil.ScreenStatusMessageEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onWake(SettingsUtil.EnableWakeMessageEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Init comes before registering, so any event posted while loading is not collected.
        SettingsUtil.INSTANCE.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void defaultsAreOnButBackgroundWakeupAndLock() {
        assertTrue(SettingsUtil.INSTANCE.getScreenAlwaysOn());
        assertTrue(SettingsUtil.INSTANCE.getAutoNavigationMode());
        assertFalse(SettingsUtil.INSTANCE.getEnableWakeupBackground());
        assertFalse(SettingsUtil.INSTANCE.getUseLock());
    }

    @Test
    public void settingsPersistAndTheTwoWatchedOnesPostEvents() {
        SettingsUtil.INSTANCE.setScreenAlwaysOn(false);
        SettingsUtil.INSTANCE.setVoiceWakeup(false);
        SettingsUtil.INSTANCE.setUseLock(true);

        Context context = RuntimeEnvironment.getApplication();
        // Initialising again reloads the values from storage, so the asserts below prove the
        // setters wrote them rather than only caching them.
        SettingsUtil.INSTANCE.init(context);
        assertFalse(SettingsUtil.INSTANCE.getScreenAlwaysOn());
        assertFalse(SettingsUtil.INSTANCE.getVoiceWakeup());
        assertTrue(SettingsUtil.INSTANCE.getUseLock());
        // The file is the package name plus ".Settings". Reading with a default of true means
        // false can only come from a stored value.
        assertFalse(context.getSharedPreferences(context.getPackageName() + ".Settings", Context.MODE_PRIVATE)
                .getBoolean("voice_wakeup", true));

        // setUseLock posted neither watched type, and the two events arrive in the order their
        // setters ran.
        assertEquals(2, events.size());
        assertEquals(new SettingsUtil.ScreenStatusMessageEvent(false), events.get(0));
        assertEquals(new SettingsUtil.EnableWakeMessageEvent(false), events.get(1));
    }
}
