/*
 * Checks the navigation module's stores and formatters on their own under Robolectric, with
 * NavRule supplying the application context. Each store comes from its getInstance singleton on
 * nav.app. The tests cover strategy flags, saved routes looked up by their two ends, distance,
 * duration and cost text, turn guide text, and the order of the query history.
 */
package com.draroren.carassist.bt.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amap.api.navi.model.NaviInfo;
import com.draroren.carassist.bt.nav.addresssearch.AddressQueryHistory;
import com.draroren.carassist.bt.nav.map.DistanceHelper;
import com.draroren.carassist.bt.nav.map.PoiAddress;
import com.draroren.carassist.bt.nav.route.NavRouteRecord;
import com.draroren.carassist.bt.nav.route.NavRouteStore;
import com.draroren.carassist.bt.nav.route.NavStrategy;
import com.draroren.carassist.bt.nav.route.NavStrategyStore;
import com.draroren.carassist.bt.nav.route.NaviGuideText;
import com.draroren.carassist.bt.nav.route.RouteSummary;
import com.draroren.carassist.bt.nav.utils.DistanceFormatter;
import com.draroren.testing.NavRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavRulesTest {
    @Rule
    public NavRule nav = new NavRule();

    /**
     * Builds a POI whose id is the title prefixed with id and whose coordinates are fixed, so two
     * calls with one title give the same title and id, which the route lookup and the history rely
     * on.
     */
    private static PoiAddress poi(String title) {
        return NavRule.poi(title, "id" + title, 32.39, 119.44);
    }

    @Test
    public void theStrategyStoreKeepsFlagsAndResetsThemWhenSavingIsTurnedOff() {
        NavStrategyStore store = NavStrategyStore.getInstance(nav.app);
        // On a fresh store avoid_congestion reads false, yet after saving is turned off it reads
        // true while no_cost drops back to false; turning saving off resets the flags instead of
        // simply clearing them.
        assertFalse(store.getFlag("avoid_congestion"));
        store.setSaveStrategyFlag(true);
        // The second argument of create is the one that shows up as no_cost once the strategy is
        // saved.
        store.saveStrategy(NavStrategy.create(false, true, false, false));
        assertTrue(store.isSaveStrategyFlag());
        assertTrue(store.getFlag("no_cost"));

        store.setSaveStrategyFlag(false);
        assertFalse(store.isSaveStrategyFlag());
        assertFalse(store.getFlag("no_cost"));
        assertTrue(store.getFlag("avoid_congestion"));
    }

    @Test
    public void theRouteStoreFindsARouteByItsEndsAndForgetsItOnDelete() {
        NavRouteStore store = NavRouteStore.getInstance(nav.app);
        NavStrategy strategy = NavStrategy.create(true, false, true, false);
        assertTrue(store.save(new NavRouteRecord(poi("扬州站"), poi("个园"), strategy, 1)));

        NavRouteRecord found = store.findRoute(poi("扬州站"), poi("个园"));
        assertEquals(1, found.strategyType);
        assertTrue(found.strategy.noHighspeed);
        assertFalse(found.strategy.noCost);
        // Lookup is directional: the same two ends in swapped order find no route.
        assertNull(store.findRoute(poi("个园"), poi("扬州站")));

        assertTrue(store.delete(found));
        assertTrue(store.loadAll().isEmpty());
        // A record with id 0 that was never saved is not in the store, so delete reports false.
        NavRouteRecord unsaved = new NavRouteRecord();
        unsaved.setId(0);
        assertFalse(store.delete(unsaved));
    }

    @Test
    public void distancesAndTimesAreWrittenByTheirSize() {
        // DistanceFormatter keeps three significant digits from 1000 m up and truncates rather
        // than rounds: 1239 m gives 1.23 km, not 1.24, 12345 gives 12.3 and 123456 gives 123.
        assertEquals("0米", DistanceFormatter.formatDistance(0));
        assertEquals("999米", DistanceFormatter.formatDistance(999));
        assertEquals("1.23公里", DistanceFormatter.formatDistance(1239));
        assertEquals("12.3公里", DistanceFormatter.formatDistance(12345));
        assertEquals("123公里", DistanceFormatter.formatDistance(123456));
        // DistanceHelper still writes 1000 in metres and drops the fraction once it switches to
        // kilometres, so 1999 becomes 1 km; a negative distance gives an empty string. Durations
        // truncate the same way: 37 s stays in seconds, 1500 s is 25 minutes and 7199 s is 1 hour.
        assertEquals("1000米", DistanceHelper.formatDistance(1000));
        assertEquals("1公里", DistanceHelper.formatDistance(1999));
        assertEquals("", DistanceHelper.formatDistance(-1));
        assertEquals("37秒", DistanceHelper.formatDuration(37));
        assertEquals("25分钟", DistanceHelper.formatDuration(1500));
        assertEquals("1小时", DistanceHelper.formatDuration(7199));

        // The name is cut at the comma, 3660 s gives 1 hour 1 minute, 9500 m gives 9 km with the
        // fraction dropped, and the last argument, 5, becomes the cost text.
        RouteSummary summary = new RouteSummary("时间最短,高速较多", 3660, 9500, 3, 5);
        assertEquals("时间最短", summary.name);
        assertEquals("1小时1分钟", summary.durationText);
        assertEquals("9公里", summary.distanceText);
        assertEquals("5元", summary.costText);

        NaviInfo info = new NaviInfo();
        info.setIconType(2);
        info.setCurStepRetainDistance(1999);
        // Icon type 2 gives a left-turn sentence, with the 1999 m left on the step truncated to
        // 1.9 km.
        assertEquals("前方1.9公里左转", NaviGuideText.getGuideText(info));
        info.setIconType(1);
        assertEquals("我也不知道", NaviGuideText.getGuideText(info));
    }

    @Test
    public void theAddressHistoryListsNewestFirstAndKeepsOneEntryATitle() throws Exception {
        AddressQueryHistory history = AddressQueryHistory.getInstance(nav.app);
        history.addAddress(poi("个园"));
        // The short sleeps give the three adds distinct times, which the newest-first order
        // depends on.
        Thread.sleep(5);
        history.addAddress(poi("东关街"));
        Thread.sleep(5);
        history.addAddress(poi("个园"));
        // An empty title is refused. Re-adding 个园 moves it to the front instead of adding a second
        // entry, so two entries remain.
        assertFalse(history.addAddress(poi("")));

        List<PoiAddress> list = history.getHistory();
        assertEquals(2, list.size());
        assertEquals("个园", list.get(0).title);
        assertEquals("东关街", list.get(1).title);
        history.clear();
        assertTrue(history.getHistory().isEmpty());
    }
}
