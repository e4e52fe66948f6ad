/*
 * Tests the small map fragment that MainActivity's home tab hosts in fl_map, with backend, nav and
 * phone host chained in that order. The first test saves home and company places, puts the car at
 * a fixed point and follows the map's search box, its home tip and the company-update broadcast.
 * The second test denies location and checks that the fragment shows its no-permission view with a
 * link to the app's settings page.
 */
package com.draroren.carassist.bt.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.draroren.carassist.bt.MainActivity;
import com.draroren.carassist.bt.nav.map.PoiAddressParcelable;
import com.draroren.testing.BackendRule;
import com.draroren.testing.NavRule;
import com.draroren.testing.PhoneHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MyMapFragmentTest {
    /**
     * These fields take effect only through the chain below, which starts them outermost first.
     */
    public BackendRule backend = new BackendRule();
    public NavRule nav = new NavRule();
    public PhoneHost phone = new PhoneHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(backend).around(nav).around(phone);

    /** The small map the home tab of the started app shows. */
    private View map(MainActivity main) {
        // Idles the nav rule before the lookup; requireView throws if the fragment has no view
        // yet.
        nav.idle(200);
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_map).requireView();
    }

    @Test
    public void theSmallMapSearchesFromHereGoesHomeAndShowsTheCompanyDriveTime() {
        // The poiId is the title itself here.
        NavAddressManager.getInstance(nav.app).saveAddress(NavAddressManager.HOME, NavRule.poi("个园", "个园", 32.3990, 119.4445));
        NavAddressManager.getInstance(nav.app).saveAddress(NavAddressManager.COMPANY, NavRule.poi("管委会", "管委会", 32.3596, 119.4168));
        nav.at(32.3916, 119.3682);
        View map = map(phone.launch());

        map.findViewById(R.id.etNavAddress).performClick();
        Intent search = nav.started();
        assertEquals(101, search.getIntExtra("REQUEST_CODE", 0));
        // From a search that knows where the car is, a picked place goes straight to route choice.
        AddressSearchActivity searchPage = nav.open(AddressSearchActivity.class, search);
        ((TextView) searchPage.findViewById(R.id.etNavAddress)).setText("瘦西湖");
        nav.idle(100);
        // The pick starts RouteChooseActivity rather than returning a result to the map.
        shadowOf((android.widget.ListView) searchPage.findViewById(R.id.lvAddress)).performItemClick(0);
        Intent toLake = nav.started();
        assertEquals(RouteChooseActivity.class.getName(), toLake.getComponent().getClassName());
        assertEquals("瘦西湖风景区", ((PoiAddressParcelable) toLake.getParcelableExtra("toPOIInfo")).getPoiAddress().title);

        // The home tip starts route choice straight to the saved home.
        map.findViewById(R.id.tvHomeTip).performClick();
        assertEquals("个园", ((PoiAddressParcelable) nav.started().getParcelableExtra("toPOIInfo")).getPoiAddress().title);

        // The broadcast carries the company position, which equals the car position set above, and
        // the tip then shows a drive time for it.
        nav.app.sendBroadcast(new Intent("com.draroren.carassist.bt.updateUsualAddress")
                .putExtra("latitude", 32.3916).putExtra("longitude", 119.3682).putExtra("updateType", "company"));
        nav.idle(100);
        assertEquals("大约6分钟", ((TextView) map.findViewById(R.id.tvCompanyTip)).getText().toString());
    }

    @Test
    public void withoutPermissionAShadowLeadsToTheAppSettings() {
        // Location is denied before launch, so the home tab has to ask for it.
        shadowOf(nav.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The app is launched with only the two storage permissions listed.
        MainActivity main = phone.launch(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The home tab asks for location; the user declines.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // The answer has two entries, both denied.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        View map = map(main);
        assertEquals(View.VISIBLE, map.findViewById(R.id.llNoPermissionShadow).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.navAddressContainer).getVisibility());

        map.findViewById(R.id.tvOpenPermission).performClick();
        Intent settings = nav.started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent's data ends with this app's package name.
        assertTrue(settings.getData().toString().endsWith(nav.app.getPackageName()));
    }
}
