/*
 * Follows a drive from route choice through guidance to arrival, using the navigation engine
 * singleton and the current position that NavRule provides. The first test opens
 * RouteChooseActivity with start and end POIs, changes the strategy in its popup, picks the second
 * route and saves it. It then starts RouteNaviActivity, pauses and resumes guidance by voice and
 * ends it by moving the position onto the destination. The second test starts guidance straight
 * from a calculated route and leaves it with the home button. Guidance state is read from static
 * flags on RouteNaviActivity2.
 */
package com.draroren.carassist.bt.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.draroren.carassist.bt.nav.map.PoiAddressParcelable;
import com.draroren.carassist.bt.nav.route.NavRouteStore;
import com.draroren.carassist.bt.nav.route.NavStrategyItemView;
import com.draroren.carassist.bt.nav.route.NavStrategyStore;
import com.draroren.carassist.bt.nav.route.RouteNaviActivity;
import com.draroren.carassist.bt.nav.route.RouteNaviActivity2;
import com.draroren.carassist.bt.voice.Semanteme;
import com.draroren.carassist.bt.voice.VoiceManager;
import com.draroren.testing.BackendRule;
import com.draroren.testing.NavRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteChooseActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public NavRule nav = new NavRule();

    /**
     * Wraps the rule's POI in its parcelable form, which is what the fromPOIInfo and toPOIInfo
     * extras carry.
     */
    private static PoiAddressParcelable poi(String title, String id, double lat, double lng) {
        return new PoiAddressParcelable(NavRule.poi(title, id, lat, lng));
    }

    @Test
    public void routesForTwoPointsAreShownAndTheChosenOneIsGuidedToArrival() {
        nav.at(32.3916, 119.3682);
        Intent intent = new Intent(nav.app, RouteChooseActivity.class)
                .putExtra("fromPOIInfo", poi("我的位置", "-1", 32.3916, 119.3682))
                .putExtra("toPOIInfo", poi("个园", "B0FFYZ0002", 32.3990, 119.4445));
        RouteChooseActivity choose = nav.open(RouteChooseActivity.class, intent);
        assertEquals("我的位置", ((TextView) choose.findViewById(R.id.etSrcAddress)).getText().toString());
        // Routes are planned as soon as the screen opens; three paths are expected, and the second
        // strategy item is shown.
        assertEquals(3, AMapNavi.getInstance(nav.app).getNaviPaths().size());
        NavStrategyItemView second = choose.findViewById(R.id.nsivStrategy2);
        assertEquals(View.VISIBLE, second.getVisibility());

        // Strategy popup: keep the choice, then leave out highways; the routes are planned again.
        choose.findViewById(R.id.btnNavStrategy).performClick();
        View popup = shadowOf(nav.app).getLatestPopupWindow().getContentView();
        ((CheckBox) popup.findViewById(R.id.chkSaveStrategySwitch)).setChecked(true);
        ((CheckBox) popup.findViewById(R.id.chkNoHightspeed)).setChecked(true);
        // After idling, the store shows no_highspeed set by the checked box, and avoid_congestion
        // also reads true although its box was not touched.
        nav.idle(100);
        assertTrue(NavStrategyStore.getInstance(nav.app).getFlag("no_highspeed"));
        assertTrue(NavStrategyStore.getInstance(nav.app).getFlag("avoid_congestion"));

        // Clicking the second item makes its path the engine's current one, so the path label
        // starts with the item's label; the full label is kept to compare once guidance is
        // running.
        second.performClick();
        String chosen = AMapNavi.getInstance(nav.app).getNaviPath().getLabels();
        assertTrue(chosen.startsWith(second.getLabel()));
        // Favourite stores the chosen route, which loadAll then returns with 个园 as its end point.
        choose.findViewById(R.id.btnFavorite).performClick();
        assertEquals("个园", NavRouteStore.getInstance(nav.app).loadAll().get(0).endPoint.title);

        // Starting guidance finishes this screen and passes the no-highspeed choice and the gps
        // flag as extras.
        choose.findViewById(R.id.btnNavgation).performClick();
        assertTrue(choose.isFinishing());
        Intent start = nav.started();
        assertEquals(RouteNaviActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("noHightspeed", false));
        assertTrue(start.getBooleanExtra("gps", false));

        RouteNaviActivity guide = nav.open(RouteNaviActivity.class, start);
        // After 1.5 s of idle time guidance is running on the same path that was chosen, and
        // RouteNaviActivity2.isNavigating is set.
        nav.idle(1500);
        assertEquals(chosen, AMapNavi.getInstance(nav.app).getNaviPath().getLabels());
        assertTrue(RouteNaviActivity2.isNavigating);
        TextView desc = guide.findViewById(R.id.tvNavDesc);
        assertTrue(desc.getText().toString().startsWith("剩余"));
        // Action 8 with intent 72 turns the text to 继续导航, and intent 78 brings the
        // remaining-distance text back.
        VoiceManager.INSTANCE.onCommand(new Semanteme(8, 72, 0, (byte) 0, new HashMap<>()));
        nav.idle(100);
        assertEquals("继续导航", desc.getText().toString());
        VoiceManager.INSTANCE.onCommand(new Semanteme(8, 78, 0, (byte) 0, new HashMap<>()));
        nav.idle(100);
        assertTrue(desc.getText().toString().startsWith("剩余"));

        // Moving the position onto the destination and idling ends guidance: the activity finishes
        // and isNavigating is cleared.
        nav.at(32.3990, 119.4445);
        nav.idle(1500);
        assertTrue(guide.isFinishing());
        assertFalse(RouteNaviActivity2.isNavigating);
    }

    @Test
    public void theHomeButtonLeavesGuidanceRunningBehindTheHomePage() {
        nav.at(32.3916, 119.3682);
        List<NaviLatLng> to = Collections.singletonList(new NaviLatLng(32.3990, 119.4445));
        // One destination, no waypoints and 10 as the strategy argument; the route is calculated
        // before the guidance screen opens on it.
        AMapNavi.getInstance(nav.app).calculateDriveRoute(to, null, 10);
        nav.idle(100);
        RouteNaviActivity guide = nav.open(RouteNaviActivity.class, new Intent(nav.app, RouteNaviActivity.class).putExtra("gps", true));
        nav.idle(1500);

        // The home button broadcasts page=home and finishes the screen, while guidance goes on
        // with both isBackgroundMode and isNavigating set.
        guide.findViewById(R.id.ivHome).performClick();
        List<Intent> sent = shadowOf(nav.app).getBroadcastIntents();
        assertEquals("home", sent.get(sent.size() - 1).getStringExtra("page"));
        assertTrue(guide.isFinishing());
        assertTrue(RouteNaviActivity2.isBackgroundMode);
        assertTrue(RouteNaviActivity2.isNavigating);
    }
}
