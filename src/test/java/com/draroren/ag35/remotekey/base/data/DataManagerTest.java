/*
 * Checks what DataManager's saveLoginInfo keeps, how a second call merges into stored values, and
 * what logout leaves behind. setUp nulls the static instance before each test, so every test gets
 * a fresh singleton bound to the current Robolectric application. Each test saves a full login
 * first and then reads it back through the getters.
 */
package com.draroren.ag35.remotekey.base.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private DataManager dataManager;

    @Before
    public void setUp() throws Exception {
        // The singleton outlives Robolectric's per-test application.
        ReflectionHelpers.setStaticField(DataManager.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        dataManager = DataManager.getInstance(context);
    }

    @Test
    public void keepsTheLoginInfoItIsGiven() {
        dataManager.saveLoginInfo("global", "token1", "refresh1", "13800000000", "42", "Ann", "http://p/1.png");

        assertEquals("global", dataManager.getGlobalToken());
        assertEquals(new Pair<>("token1", "refresh1"), dataManager.getTokenPair());
        assertEquals("13800000000", dataManager.getPhone());
        assertEquals("42", dataManager.getUserId());
        assertEquals(new Pair<>("Ann", "http://p/1.png"), dataManager.getUserProfile());
        // The app id is asserted as a fixed value even though it is not one of the arguments
        // passed to saveLoginInfo.
        assertEquals("carassist", dataManager.getAppId());

        // Empty values leave what is stored; a new token replaces the old one.
        dataManager.saveLoginInfo(null, "token2", "", null, "", null, null);
        // Traced: token2 replaces token1, but the empty refresh token and the null or empty user
        // fields are skipped, so refresh1 and user id 42 survive.
        assertEquals(new Pair<>("token2", "refresh1"), dataManager.getTokenPair());
        assertEquals("42", dataManager.getUserId());
    }

    @Test
    public void logoutKeepsOnlyThePhone() {
        dataManager.saveLoginInfo("global", "token1", "refresh1", "13800000000", "42", "Ann", "http://p/1.png");

        dataManager.logout();

        assertEquals("13800000000", dataManager.getPhone());
        // After logout the access token reads back as null, while the refresh token, user id,
        // global token and profile read back as empty strings.
        assertNull(dataManager.getTokenPair().first);
        assertEquals("", dataManager.getTokenPair().second);
        assertEquals("", dataManager.getUserId());
        assertEquals("", dataManager.getGlobalToken());
        assertEquals(new Pair<>("", ""), dataManager.getUserProfile());
    }
}
