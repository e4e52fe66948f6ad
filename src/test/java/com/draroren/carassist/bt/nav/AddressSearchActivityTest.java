/*
 * Tests AddressSearchActivity against a backend rule and NavRule, which supply location and POI
 * search. Each screen is opened with a REQUEST_CODE extra. Typing a keyword into etNavAddress and
 * idling lets the search fill lvAddress, and picking a row finishes the screen with that request
 * code as its result code. The second test covers the nested case: the home tip starts another
 * search with 102, whose result is handed back to the first screen.
 */
package com.draroren.carassist.bt.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.carassist.bt.nav.addresssearch.AddressQueryHistory;
import com.draroren.carassist.bt.nav.map.PoiAddressParcelable;
import com.draroren.testing.BackendRule;
import com.draroren.testing.NavRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressSearchActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public NavRule nav = new NavRule();

    private AddressSearchActivity open(int requestCode) {
        return nav.open(AddressSearchActivity.class,
                new Intent(nav.app, AddressSearchActivity.class).putExtra("REQUEST_CODE", requestCode));
    }

    /**
     * Setting the text starts the search, and idling 100 lets it complete before the list is read.
     */
    private ListView search(AddressSearchActivity activity, String keyword) {
        ((TextView) activity.findViewById(R.id.etNavAddress)).setText(keyword);
        nav.idle(100);
        return activity.findViewById(R.id.lvAddress);
    }

    @Test
    public void aKeywordListsTheMatchingPoisAndPickingOneReturnsItAndKeepsItInHistory() {
        // The position set here is the one the search and drive times start from.
        nav.at(32.3990, 119.4445);
        AddressSearchActivity activity = open(101);

        ListView results = search(activity, "茶社");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(2, results.getAdapter().getCount());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("富春茶社(得胜桥店)", ((TextView) row.findViewById(R.id.tvAddressTitle)).getText().toString());
        assertEquals("扬州市-广陵区-得胜桥35号", ((TextView) row.findViewById(R.id.tvPOIAddressDesc)).getText().toString());
        // A keyword that finds nothing leaves no results of the one before.
        assertEquals(0, search(activity, "无此地点").getAdapter().getCount());
        // Searching again refills the list, which the miss just before left empty, so that row 0
        // can be clicked.
        results = search(activity, "茶社");

        shadowOf(results).performItemClick(0);
        assertTrue(activity.isFinishing());
        // The result code echoes the REQUEST_CODE extra: 101 in, 101 out.
        assertEquals(101, shadowOf(activity).getResultCode());
        // The result carries the POI under the key the search screen uses.
        PoiAddressParcelable picked = shadowOf(activity).getResultIntent().getParcelableExtra("");
        assertEquals("富春茶社(得胜桥店)", picked.getPoiAddress().title);
        // The picked POI becomes the head of the search history.
        assertEquals("富春茶社(得胜桥店)", AddressQueryHistory.getInstance(nav.app).getHistory().get(0).title);
    }

    @Test
    public void homeSetFromTheSearchPageIsSavedAndShownWithItsDriveTime() {
        nav.at(32.3916, 119.3682);
        AddressSearchActivity activity = open(101);
        TextView homeTip = activity.findViewById(R.id.tvHomeTip);
        // With no home saved, the tip shows the prompt to set one.
        assertEquals("去设置", homeTip.getText().toString());

        homeTip.performClick();
        Intent setHome = nav.started();
        assertEquals(102, setHome.getIntExtra("REQUEST_CODE", 0));
        AddressSearchActivity homeSearch = nav.open(AddressSearchActivity.class, setHome);
        shadowOf(search(homeSearch, "个园")).performItemClick(0);
        // Hands the inner screen's result to the outer one, as a launch for result would.
        shadowOf(activity).receiveResult(setHome, shadowOf(homeSearch).getResultCode(), shadowOf(homeSearch).getResultIntent());
        nav.idle(100);

        assertEquals("个园", NavAddressManager.getInstance(nav.app).getHome().title);
        // Once home is saved, the tip replaces the set prompt with a drive time from the position
        // set above.
        assertEquals("大约8分钟", homeTip.getText().toString());
    }
}
