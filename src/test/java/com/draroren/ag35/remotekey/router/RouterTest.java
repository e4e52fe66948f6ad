/*
 * Checks the Router registry under Robolectric. One test starts InitProvider as a content provider
 * and polls until a RouterCheckin implementation shows up. The other registers the test's own
 * implementation directly. Both clear the RouterCheckin slot by unregistering a fresh
 * MetaDataCheckin, and the second test asserts that this removes the instance registered before
 * it.
 */
package com.draroren.ag35.remotekey.router;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.draroren.ag35.remotekey.checkin.router.RouterCheckinImpl;
import com.draroren.ag35.remotekey.router.init.InitProvider;
import com.draroren.ag35.remotekey.router.interfaces.RouterCheckin;
import com.draroren.ag35.remotekey.router.interfaces.RouterMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /** A router implementation of the test's own. */
    public static class MetaDataCheckin implements RouterCheckin {
        @Override
        public void checkIn(FragmentActivity callback) {
        }

        @Override
        public void punchIn(FragmentActivity callback) {
        }
    }

    @Test
    public void initProviderRegistersTheClassesTheManifestNamesRouter() throws Exception {
        // Clears any RouterCheckin registered earlier, so the poll below can only end once the
        // provider has registered one.
        Router.unregister(new MetaDataCheckin());
        Robolectric.setupContentProvider(InitProvider.class);

        // Polls every 10 ms for up to 5000 ms rather than asserting right after setup. If the
        // deadline passes with nothing registered, the instanceof assertion below fails.
        long deadline = System.currentTimeMillis() + 5000;
        while (Router.get(RouterCheckin.class) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(Router.get(RouterCheckin.class) instanceof RouterCheckinImpl);
        // Only the interfaces the provider registers resolve, so RouterMusic stays unbound.
        assertNull(Router.get(RouterMusic.class));
    }

    @Test
    public void registerKeysByRouterInterfaceAndUnregisterDropsIt() {
        MetaDataCheckin checkin = new MetaDataCheckin();
        Router.register(checkin);
        assertSame(checkin, Router.get(RouterCheckin.class));

        // A different instance removes the registered one, so unregistering goes by the
        // RouterCheckin interface, not by object identity.
        Router.unregister(new MetaDataCheckin());
        assertNull(Router.get(RouterCheckin.class));
    }
}
