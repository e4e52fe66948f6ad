package com.draroren.carassist.bt.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.model.LatLng;
import com.draroren.carassist.bt.nav.map.MyMapFragment;
import com.draroren.carassist.bt.nav.map.PoiAddress;
import com.draroren.carassist.bt.nav.map.PoiAddressParcelable;
import com.draroren.testing.BackendRule;
import com.draroren.testing.NavRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMapFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public NavRule nav = new NavRule();

    private static PoiAddress poi(String title, double lat, double lng) {
        PoiAddress poi = new PoiAddress();
        poi.title = title;
        poi.location = new LatLng(lat, lng);
        poi.poiId = title;
        return poi;
    }

    @Test
    public void theSmallMapSearchesFromHereGoesHomeAndShowsTheCompanyDriveTime() {
        NavAddressManager.getInstance(nav.app).saveAddress(NavAddressManager.HOME, poi("个园", 32.3990, 119.4445));
        NavAddressManager.getInstance(nav.app).saveAddress(NavAddressManager.COMPANY, poi("管委会", 32.3596, 119.4168));
        nav.at(32.3916, 119.3682);
        FragmentActivity host = nav.host(MyMapFragment.newInstance(true), null);

        host.findViewById(R.id.etNavAddress).performClick();
        Intent search = nav.started();
        assertEquals(101, search.getIntExtra("REQUEST_CODE", 0));
        // From a search that knows where the car is, a picked place goes straight to route choice.
        AddressSearchActivity searchPage = nav.open(AddressSearchActivity.class, search);
        ((TextView) searchPage.findViewById(R.id.etNavAddress)).setText("瘦西湖");
        nav.idle(100);
        shadowOf((android.widget.ListView) searchPage.findViewById(R.id.lvAddress)).performItemClick(0);
        Intent toLake = nav.started();
        assertEquals(RouteChooseActivity.class.getName(), toLake.getComponent().getClassName());
        assertEquals("瘦西湖风景区", ((PoiAddressParcelable) toLake.getParcelableExtra("toPOIInfo")).getPoiAddress().title);

        host.findViewById(R.id.tvHomeTip).performClick();
        assertEquals("个园", ((PoiAddressParcelable) nav.started().getParcelableExtra("toPOIInfo")).getPoiAddress().title);

        nav.app.sendBroadcast(new Intent("com.draroren.carassist.bt.updateUsualAddress")
                .putExtra("latitude", 32.3916).putExtra("longitude", 119.3682).putExtra("updateType", "company"));
        nav.idle(100);
        assertEquals("大约6分钟", ((TextView) host.findViewById(R.id.tvCompanyTip)).getText().toString());
    }

    @Test
    public void withoutPermissionAShadowLeadsToTheAppSettings() {
        shadowOf(nav.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentActivity host = nav.host(MyMapFragment.newInstance(false), null);
        assertEquals(View.VISIBLE, host.findViewById(R.id.llNoPermissionShadow).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.navAddressContainer).getVisibility());

        host.findViewById(R.id.tvOpenPermission).performClick();
        Intent settings = nav.started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(settings.getData().toString().endsWith(nav.app.getPackageName()));
    }
}
