/*
 * Drives the home tab end to end under Robolectric. A backend account with a job number and one
 * stored LE bracket, which a simulated device advertises, are set up first, and then the app is
 * launched through the media host. The single test walks the tab from top to bottom: bracket
 * panel, media and map fragments, banners, staff buttons, camera-gated scan and unbinding. Each
 * step relies on the state the step before left. The rule chain starts backend outermost, nav
 * inside it and the host innermost, and tearDown clears the bracket name and address that the
 * BracketBluetoothUtils singleton keeps between tests.
 */
package com.draroren.carassist.bt.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.draroren.ag35.remotekey.checkin.ui.ClockInDialog;
import com.draroren.ag35.remotekey.checkin.ui.SigninDialog;
import com.draroren.ag35.remotekey.multimedia.ui.mediahome.MediaHomeFragment3;
import com.draroren.ag35.remotekey.router.Router;
import com.draroren.ag35.remotekey.router.interfaces.RouterCheckin;
import com.draroren.carassist.bt.MainActivity;
import com.draroren.carassist.bt.analytics.UnbindDialogFragment;
import com.draroren.carassist.bt.home.scan.BarCodeScanActivity;
import com.draroren.carassist.bt.nav.map.MyMapFragment;
import com.draroren.carassist.bt.profile.bracket.SearchActivity;
import com.draroren.carassist.bt.profile.frequency.BracketBluetoothUtils;
import com.draroren.carassist.bt.profile.frequency.BracketDatabaseManager;
import com.draroren.carassist.bt.profile.settings.BracketSettingsActivity;
import com.draroren.carassist.bt.voice.common.WebviewActivity;
import com.draroren.testing.BackendRule;
import com.draroren.testing.Bracket;
import com.draroren.testing.MediaHost;
import com.draroren.testing.NavRule;
import com.draroren.testing.PhoneHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import cn.com.zalsara.bluetooth.ble.BleManager;

/** H1: the home tab MainActivity shows at the start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Used both as the sign-up account and as the key for the job number on the fake server.
     */
    private static final String PHONE = "13800000021";
    private static final String NAME = "XH-FM21";
    public BackendRule backend = new BackendRule();
    public NavRule nav = new NavRule();
    public MediaHost phone = new MediaHost(false);
    @Rule
    public RuleChain rules = RuleChain.outerRule(backend).around(nav).around(phone);

    @After
    public void tearDown() {
        // The singleton outlives the test, so a bound address left here would make the next test
        // start as if a bracket were already connected.
        BracketBluetoothUtils.INSTANCE.setDeviceName(null);
        BracketBluetoothUtils.INSTANCE.setDeviceAddress(null);
    }

    /**
     * Throws if the id is missing or is not a TextView, which fails the test at the lookup rather
     * than at the assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheBracketBannersMediaCardAndMapAndItsButtonsOpenTheirScreens() throws Exception {
        // The job number is set for the same phone so that the staff row checked further down
        // becomes visible.
        String uid = backend.signUp(PHONE, "secret21").getUserId();
        backend.server.setJobNumber(PHONE, "HS021");
        BracketDatabaseManager.INSTANCE.init(phone.app);
        // Clears any brackets a prior test stored for this uid, so the panel below shows exactly
        // the one added next.
        Bracket.forgetBrackets(uid);
        BracketDatabaseManager.INSTANCE.addBracket(uid, NAME, "00:11:22:33:44:21", BluetoothDevice.DEVICE_TYPE_LE);
        // The advertisement uses the same address as the database row, which is how the launched
        // app finds, connects and authorizes it.
        new Bracket("00:11:22:33:44:21", NAME, BluetoothDevice.DEVICE_TYPE_LE).advertise();

        MainActivity activity = phone.launch(PhoneHost.START);
        HomeFragment home = phone.tab(R.id.navigation_home, "HomeFragment");
        View root = home.requireView();

        // The bound bracket is found, connected, authorized and listened to.
        phone.waitFor(() -> BracketBluetoothUtils.INSTANCE.getDeviceAddress() != null && BleManager.INSTANCE.getConnectionState() == 200, 5000);
        assertEquals("车载支架", text(root, R.id.tv_bracket_title));
        assertEquals("连接成功", text(root, R.id.tv_bracket_connect_status));
        root.findViewById(R.id.tv_bracket_title).performClick();
        // The title click opens a popup window, and Robolectric keeps the most recent one on the
        // application shadow.
        View panel = shadowOf(phone.app).getLatestPopupWindow().getContentView();
        assertEquals(NAME, text(panel, R.id.tv_bracket_name));
        assertEquals("已连接", text(panel, R.id.tv_bt_status));
        assertEquals("删除设备", text(panel, R.id.tv_bind_unbind));
        panel.findViewById(R.id.ll_bracket_settings).performClick();
        assertNotNull(phone.started(BracketSettingsActivity.class));

        // The media card, the small map (location granted) and the banners of the backend.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_mm) instanceof MediaHomeFragment3);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_map) instanceof MyMapFragment);
        // Covers arrive from the backend asynchronously, so the test polls until both are present
        // before comparing.
        phone.waitFor(() -> home.getCoverUrls().size() == 2, 5000);
        String server = System.getProperty("carassist.server");
        // Both URLs are built on the server base taken from the system property, so they match
        // whatever host the backend rule started.
        assertEquals(Arrays.asList(server + "/files/banner2.png", server + "/files/banner1.png"), home.getCoverUrls());
        // The banner shows the newest first; a tap opens its page.
        ConvenientBanner<?> banner = root.findViewById(R.id.convenientBanner);
        ((RecyclerView) banner.getChildAt(0)).getChildAt(0).performClick();
        Intent page = phone.started(NativeHtmlActivity.class);
        assertEquals("积分商城", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("value").startsWith("<p>签到得积分</p>"));

        // The staff row shows for a job number; the buttons open their dialogs and pages.
        phone.waitFor(() -> root.findViewById(R.id.cl_hangsheng).getVisibility() == View.VISIBLE, 3000);
        // The check-in buttons are clicked only after a RouterCheckin is registered with Router,
        // because both dialogs are expected to appear as a result.
        phone.waitFor(() -> Router.get(RouterCheckin.class) != null, 3000);
        root.findViewById(R.id.btn_sign_in).performClick();
        root.findViewById(R.id.btn_punch_clock).performClick();
        phone.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("NewCheckinSigninFragment") instanceof SigninDialog
                && activity.getSupportFragmentManager().findFragmentByTag("CheckinClockFragment") instanceof ClockInDialog, 3000);
        root.findViewById(R.id.btn_point_mall).performClick();
        assertEquals("积分商城", phone.started(WebviewActivity.class).getStringExtra("title"));
        root.findViewById(R.id.btn_health).performClick();
        assertEquals("健康信息", phone.started(HomeWebActivity.class).getStringExtra("title"));

        // Scan: the camera is asked for, and once granted the scan starts; its code opens the page.
        root.findViewById(R.id.btn_scan).performClick();
        // Robolectric records the permission request but never answers it, so the test grants the
        // permission and calls onRequestPermissionsResult itself.
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        shadowOf(phone.app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A one-element array is used because the lambda can capture only effectively final
        // locals; the wait condition stores the started intent in it.
        Intent[] scan = new Intent[1];
        phone.waitFor(() -> (scan[0] = phone.started(BarCodeScanActivity.class)) != null, 3000);
        // Feeds the scan result back to MainActivity as though BarCodeScanActivity had returned.
        // The userId=1042 in the code must then appear in the opened page's url between
        // ampersands.
        shadowOf(activity).receiveResult(scan[0], Activity.RESULT_OK, new Intent().putExtra("result", "https://h5.example/add?userId=1042"));
        page = phone.started(HomeWebActivity.class);
        assertEquals("体温测量", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").contains("&userId=1042&"));

        // Unbinding from the panel forgets the bracket; the title then offers to add one.
        root.findViewById(R.id.tv_bracket_title).performClick();
        shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_bind_unbind).performClick();
        // UnbindDialogFragment is reached through its static instance, and its dialog exists only
        // once shown, so the test waits for it.
        phone.waitFor(() -> UnbindDialogFragment.getInstance().getDialog() != null, 2000);
        assertEquals("解除绑定", text(UnbindDialogFragment.getInstance().getDialog().getWindow().getDecorView(), R.id.tv_title));
        UnbindDialogFragment.getInstance().getDialog().findViewById(R.id.tv_ok).performClick();
        phone.waitFor(() -> "添加设备".equals(text(root, R.id.tv_bracket_title)), 3000);
        // Unbinding must also delete the database row, not just change the title.
        assertTrue(BracketDatabaseManager.INSTANCE.findBracketsByUid(uid).isEmpty());
        root.findViewById(R.id.tv_bracket_title).performClick();
        // With no bracket left, the same title click starts SearchActivity instead of opening the
        // panel.
        assertNotNull(phone.started(SearchActivity.class));
    }
}
