/*
 * Drives the navigation tab of the launched app under Robolectric, with a faked backend,
 * navigation engine and phone host from three rules run in a fixed order. Each test sets a
 * position with nav.at and opens the tab through navTab. It then reads the tab's views or clicks
 * them and checks the Intent the tab started, fetched with nav.started. The first test follows a
 * tap on the map into the POI popup card, through its favourite toggles and on to route choice;
 * the second checks the search intent a category shortcut starts.
 */
package com.draroren.carassist.bt.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.draroren.carassist.bt.nav.map.PoiAddress;
import com.draroren.carassist.bt.nav.map.PoiAddressParcelable;
import com.draroren.testing.BackendRule;
import com.draroren.testing.NavRule;
import com.draroren.testing.PhoneHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavMainFragmentTest {
    public BackendRule backend = new BackendRule();
    public NavRule nav = new NavRule();
    public PhoneHost phone = new PhoneHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(backend).around(nav).around(phone);

    /** The nav tab as the user opens it in the started app. */
    private View navTab() {
        // The app has to be launched before its tab can be looked up; the 200 ms idle lets the
        // tab's location and drive-time lookups post their results before any view is read.
        phone.launch();
        View tab = phone.<NavMainFragment>tab(R.id.navigation_nav, "NavMainFragment").requireView();
        nav.idle(200);
        return tab;
    }

    @Test
    public void theNavTabLocatesShowsDriveTimesAndATappedPoiCanBeKeptAndNavigatedTo() {
        // A saved company address is what gives tvCompanyTip a travel time, while the home row,
        // with nothing saved in this test, shows its prompt text instead.
        NavAddressManager.getInstance(nav.app).saveAddress(NavAddressManager.COMPANY,
                NavRule.poi("扬州经济技术开发区管委会", "B0FFYZ0010", 32.3596, 119.4168));
        nav.at(32.3990, 119.4445); // at 个园
        View tab = navTab();

        assertEquals("我的位置", ((TextView) tab.findViewById(R.id.etSrcAddress)).getText().toString());
        assertEquals("去设置", ((TextView) tab.findViewById(R.id.tvHomeTip)).getText().toString());
        assertEquals("大约5分钟", ((TextView) tab.findViewById(R.id.tvCompanyTip)).getText().toString());

        TextureMapView map = tab.findViewById(R.id.map);
        // A down event at the map centre and an up event 50 ms later at the same spot make a tap,
        // and the card it opens is then fetched as the latest PopupWindow once the looper has
        // idled.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        nav.idle(100);
        PopupWindow popup = shadowOf(nav.app).getLatestPopupWindow();
        View card = popup.getContentView();
        assertEquals("个园", ((TextView) card.findViewById(R.id.tvPOITitle)).getText().toString());
        assertEquals("扬州市-广陵区-盐阜东路10号", ((TextView) card.findViewById(R.id.tvPOIDesc)).getText().toString());

        // tvFavorite stores the tapped POI under its id and ivFavorite removes it again, so the
        // same id reads back first present, then null.
        card.findViewById(R.id.tvFavorite).performClick();
        assertNotNull(NavAddressManager.getInstance(nav.app).getAddress("B0FFYZ0002"));
        card.findViewById(R.id.ivFavorite).performClick();
        assertNull(NavAddressManager.getInstance(nav.app).getAddress("B0FFYZ0002"));

        card.findViewById(R.id.tvNavgation).performClick();
        Intent route = nav.started();
        assertEquals(RouteChooseActivity.class.getName(), route.getComponent().getClassName());
        // The route starts from the current position, which carries poi id -1 rather than the id
        // of a real POI.
        assertEquals("-1", ((PoiAddressParcelable) route.getParcelableExtra("fromPOIInfo")).getPoiAddress().poiId);
        assertEquals("个园", ((PoiAddressParcelable) route.getParcelableExtra("toPOIInfo")).getPoiAddress().title);
    }

    @Test
    public void aCategoryOpensANearbySearchFromHere() {
        nav.at(32.3990, 119.4445);
        View tab = navTab();

        tab.findViewById(R.id.tvBank).performClick();
        Intent search = nav.started();
        assertEquals(101, search.getIntExtra("REQUEST_CODE", 0));
        PoiAddress query = ((PoiAddressParcelable) search.getParcelableExtra("POI_INFO")).getPoiAddress();
        assertEquals("银行", query.title);
        assertEquals("nearby", query.poiTypeDesc);
        assertTrue(search.hasExtra("CURRENT_POI_INFO"));
    }
}
