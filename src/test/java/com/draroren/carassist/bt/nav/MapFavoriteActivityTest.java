/*
 * Checks the MapFavoriteActivity list, built from addresses saved in NavAddressManager and routes
 * saved in NavRouteStore. The test saves a home, one favourite place and one route. It
 * long-presses rows to open a popup menu, deletes the place and starts modifying home, and finally
 * taps the route row to start navigation and close the list.
 */
package com.draroren.carassist.bt.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.carassist.bt.nav.favorite.MapFavoriteActivity;
import com.draroren.carassist.bt.nav.map.PoiAddress;
import com.draroren.carassist.bt.nav.route.NavRouteParcel;
import com.draroren.carassist.bt.nav.route.NavRouteRecord;
import com.draroren.carassist.bt.nav.route.NavRouteStore;
import com.draroren.carassist.bt.nav.route.NavStrategy;
import com.draroren.testing.NavRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapFavoriteActivityTest {
    @Rule
    public NavRule nav = new NavRule();

    /**
     * Adds a snippet and an empty photoUrl to NavRule's POI, since list rows read those fields.
     */
    private static PoiAddress poi(String title, String id, double lat, double lng) {
        PoiAddress poi = NavRule.poi(title, id, lat, lng);
        poi.snippet = title + "路1号";
        poi.photoUrl = "";
        return poi;
    }

    /**
     * Passing a null convertView makes the adapter build a fresh row for the position.
     */
    private static String title(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesAreListedHomeFirstAndCanBeDeletedOrDriven() throws Exception {
        NavAddressManager places = NavAddressManager.getInstance(nav.app);
        places.saveAddress(NavAddressManager.HOME, poi("个园", "B0FFYZ0002", 32.3990, 119.4445));
        PoiAddress lake = poi("瘦西湖风景区", "B0FFYZ0001", 32.4072, 119.4217);
        places.saveAddress(lake.poiId, lake);
        // The pause gives the route a later save time than the place; the list shows the route
        // above it.
        Thread.sleep(5);
        NavRouteStore.getInstance(nav.app).save(new NavRouteRecord(poi("扬州站", "B0FFYZ0009", 32.3916, 119.3682), lake, new NavStrategy(), 0));
        MapFavoriteActivity favorites = nav.open(MapFavoriteActivity.class, new Intent(nav.app, MapFavoriteActivity.class));
        ListView list = favorites.findViewById(R.id.lvMapFavorite);

        // Three rows: home, the route and the place.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("家", title(list, 0, R.id.tvTitle));
        assertEquals("自驾：扬州站-瘦西湖风景区", title(list, 1, R.id.tvPathName));
        assertEquals("瘦西湖风景区", title(list, 2, R.id.tvTitle));

        // Row 2 is the plain favourite, whose menu hides modify and keeps delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        View menu = shadowOf(nav.app).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.tvModify).getVisibility());
        menu.findViewById(R.id.tvDelete).performClick();
        assertEquals(2, list.getAdapter().getCount());
        // Deleting from the menu removes the address from the manager as well as from the list.
        assertNull(places.getAddress(lake.poiId));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(nav.app).getLatestPopupWindow().getContentView().findViewById(R.id.tvModify).performClick();
        // Modifying home starts a search with request code 102, the same code used for setting
        // home.
        assertEquals(102, nav.started().getIntExtra("REQUEST_CODE", 0));

        // Row 1 is the route; tapping it starts navigation with the record and closes the list.
        shadowOf(list).performItemClick(1);
        NavRouteParcel route = nav.started().getParcelableExtra("NAV_PATH_ITEM");
        assertEquals("扬州站", route.getRecord().startPoint.title);
        assertTrue(favorites.isFinishing());
    }
}
