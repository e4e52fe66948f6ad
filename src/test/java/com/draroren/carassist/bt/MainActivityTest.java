/*
 * Covers MainActivity's bottom-tab navigation, page opening driven by voice, the permission flow,
 * rotation, and the draggable wake button. The helpers launch with a given set of pre-granted
 * permissions, switch tabs and check the current fragment via FragmentHolder.INSTANCE, answer the
 * last permission request, and dispatch raw touch events. Most actions are followed by
 * phone.step() or waitFor, so posted work runs before assertions read state.
 */
package com.draroren.carassist.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.draroren.carassist.bt.analytics.FragmentHolder;
import com.draroren.carassist.bt.analytics.UnbindDialogFragment;
import com.draroren.carassist.bt.contacts.ContactsMainFragment;
import com.draroren.carassist.bt.home.HomeFragment;
import com.draroren.carassist.bt.nav.NavMainFragment;
import com.draroren.carassist.bt.nav.route.RouteNaviActivity;
import com.draroren.carassist.bt.profile.ProfileMainFragment;
import com.draroren.testing.BackendRule;
import com.draroren.testing.PhoneHost;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavador.tts.TtsEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public PhoneHost phone = new PhoneHost();

    /**
     * The named permissions count as granted at launch. step() then lets startup work settle.
     */
    private MainActivity launch(String... granted) {
        MainActivity main = phone.launch(granted);
        phone.step();
        return main;
    }

    /**
     * Selecting a menu item swaps the screen. FragmentHolder reports the current fragment, which
     * must be visible after the step.
     */
    private Fragment tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(item);
        phone.step();
        Fragment shown = FragmentHolder.INSTANCE.getFragmentManager();
        assertTrue(shown.isVisible());
        return shown;
    }

    /** The system's permission dialog, answered by the user for the last request. */
    private void answer(MainActivity main, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // When allowing, the permissions are granted in the app and the array keeps its zeros,
        // which equal PERMISSION_GRANTED. When denying, every slot becomes PERMISSION_DENIED. The
        // activity's callback is then invoked directly with the request's own code.
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(phone.app).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        phone.step();
    }

    @Test
    public void startShowsTheHomeTabAndEachTabItsScreen() {
        MainActivity main = launch();
        Fragment home = FragmentHolder.INSTANCE.getFragmentManager();
        // Startup shows HomeFragment as the current, visible screen.
        assertTrue(home instanceof HomeFragment && home.isVisible());

        assertTrue(tab(main, R.id.navigation_nav) instanceof NavMainFragment);
        // Switching tabs hides the previous fragment.
        assertFalse(home.isVisible());
        assertTrue(tab(main, R.id.navigation_tel) instanceof ContactsMainFragment);
        assertTrue(tab(main, R.id.navigation_mine) instanceof ProfileMainFragment);
        // Going back to home returns the very same HomeFragment instance, not a new one.
        assertSame(home, tab(main, R.id.navigation_home));
    }

    @Test
    public void whileNavigatingTheNavTabOpensGuidanceAndItsEndReturnsHome() {
        MainActivity main = launch();
        Fragment home = FragmentHolder.INSTANCE.getFragmentManager();
        // The static flag is set only around this one selection. finally resets it even if the
        // selection throws, so the other tests see it false.
        RouteNaviActivity.isNavigating = true;
        try {
            ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_nav);
        } finally {
            RouteNaviActivity.isNavigating = false;
        }
        // While navigating, the nav tab starts RouteNaviActivity with gps=true instead of swapping
        // fragments, and home stays current.
        Intent guidance = shadowOf(main).getNextStartedActivity();
        assertEquals(RouteNaviActivity.class.getName(), guidance.getComponent().getClassName());
        assertTrue(guidance.getBooleanExtra("gps", false));
        assertSame(home, FragmentHolder.INSTANCE.getFragmentManager());

        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_mine);
        // The guidance result selects the home tab again, overriding the mine selection made just
        // before.
        shadowOf(main).receiveResult(guidance, android.app.Activity.RESULT_OK, null);
        assertEquals(R.id.navigation_home, ((BottomNavigationView) main.findViewById(R.id.nav_view)).getSelectedItemId());
        assertSame(home, FragmentHolder.INSTANCE.getFragmentManager());
    }

    @Test
    public void voiceOpensAPageOfMainActivityAndTheCloseBroadcastFinishesIt() {
        MainActivity main = launch();
        // The user has left the app and come back twice: the page still opens once.
        for (int i = 0; i < 2; i++) {
            phone.away(true);
            phone.away(false);
        }
        // The broadcast names the page in its extra. The activity answers by starting MainActivity
        // with an intent that carries it.
        phone.app.sendBroadcast(new Intent("com.voice.openpage").putExtra("page", "callhistory"));
        phone.step();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        // Drains the remaining started intents. None may target the same component as the page
        // intent.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(page.getComponent(), next.getComponent());
        }
        // Fed back as a new intent, the callhistory page shows ContactsMainFragment.
        main.onNewIntent(page);
        phone.step();
        assertTrue(FragmentHolder.INSTANCE.getFragmentManager() instanceof ContactsMainFragment);

        phone.app.sendBroadcast(new Intent("com.draroren.carassist.closeMainActiivty"));
        phone.step();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPhonebookPageOpensTheContactList() {
        MainActivity main = launch(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        // The phonebook page opens the contacts tab on pager index 1.
        main.onNewIntent(new Intent(phone.app, MainActivity.class).putExtra("page", "phonebook"));
        phone.waitFor(() -> FragmentHolder.INSTANCE.getFragmentManager() instanceof ContactsMainFragment, 2000);
        ViewPager pages = FragmentHolder.INSTANCE.getFragmentManager().requireView().findViewById(
                com.draroren.carassist.bt.contacts.ContactsResources.Ids.mViewPager);
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void grantingThePermissionsBringsVoiceUpAndTheWakeButtonWakesIt() {
        // Bluetooth is on and storage was allowed before; the system shows one permission dialog at a time.
        MainActivity main = launch(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Recording permission is not granted yet, so a tap on the wake button fails and shows the
        // UnbindDialogFragment singleton with its permission tip.
        View wake = main.findViewById(R.id.iv_wakeup);
        touch(wake, MotionEvent.ACTION_DOWN, 0, 0);
        touch(wake, MotionEvent.ACTION_UP, 0, 0);
        phone.waitFor(() -> main.getSupportFragmentManager().getFragments().contains(UnbindDialogFragment.getInstance()), 2000);
        assertEquals("唤醒失败，可能您没有赋予我们录音相关权限", ((TextView) UnbindDialogFragment.getInstance()
                .getDialog().findViewById(R.id.tv_tips)).getText().toString());
        UnbindDialogFragment.getInstance().dismiss();

        // Requests come one at a time: location first, then audio recording once location is
        // allowed.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        answer(main, true);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Spoken text is cleared before audio is granted, so the final check sees only speech that
        // follows.
        TtsEngine.spoken().clear();
        answer(main, true);
        com.lordaza.voice.RecordService microphone = phone.service(com.lordaza.voice.RecordService.class);
        // Granting audio brings up RecordService recording. Up to 10 s is allowed.
        phone.waitFor(microphone::isRecording, 10000);

        touch(wake, MotionEvent.ACTION_DOWN, 0, 0);
        touch(wake, MotionEvent.ACTION_UP, 0, 0);
        // With voice up, the same tap now yields a spoken greeting instead of the dialog.
        phone.waitFor(() -> TtsEngine.spoken().contains("你好啊"), 5000);
    }

    @Test
    public void aRotationKeepsOneHomeTabAndTheOpenDialog() {
        MainActivity main = launch(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View wake = main.findViewById(R.id.iv_wakeup);
        touch(wake, MotionEvent.ACTION_DOWN, 0, 0);
        touch(wake, MotionEvent.ACTION_UP, 0, 0);
        // The failure dialog is added under the tag common_dialog, which is how the rotation check
        // finds it.
        phone.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("common_dialog") != null, 2000);

        // The recreated activity must restore the dialog and hold exactly one HomeFragment, so the
        // restore does not add a second home screen.
        MainActivity rotated = phone.rotate();
        assertTrue(rotated.getSupportFragmentManager().findFragmentByTag("common_dialog") instanceof UnbindDialogFragment);
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());
        assertTrue(tab(rotated, R.id.navigation_nav) instanceof NavMainFragment);
    }

    @Test
    public void theWakeButtonIsDraggedAndSnapsToTheNearerEdge() {
        // Everything the start asks for was granted before, so no dialog comes up.
        MainActivity main = launch(PhoneHost.START);
        View wake = main.findViewById(R.id.iv_wakeup);
        View frame = main.findViewById(R.id.fl_wakeup);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) wake.getLayoutParams();
        // The button is placed by its right margin inside the frame. far, the frame width minus
        // the button width, is the largest margin that keeps it inside.
        int right = params.rightMargin;
        int far = frame.getWidth() - wake.getWidth();

        touch(wake, MotionEvent.ACTION_DOWN, 500, 500);
        // Moving left by far/3 raises the right margin by the same amount. For example, with far
        // 300, a move from x 500 to 400 gives right + 100.
        touch(wake, MotionEvent.ACTION_MOVE, 500 - far / 3, 400);
        assertEquals(right + far / 3, params.rightMargin);
        touch(wake, MotionEvent.ACTION_UP, 500 - far / 3, 400);
        // Released within the right half of the travel, the button snaps to margin 0, the right
        // edge.
        assertEquals(0, params.rightMargin);

        touch(wake, MotionEvent.ACTION_DOWN, 500, 500);
        touch(wake, MotionEvent.ACTION_MOVE, 500 - far * 2 / 3, 500);
        // Released at two thirds, past the midpoint, it snaps to margin far, the left edge.
        touch(wake, MotionEvent.ACTION_UP, 500 - far * 2 / 3, 500);
        assertEquals(far, params.rightMargin);
        assertFalse(main.getSupportFragmentManager().getFragments().contains(UnbindDialogFragment.getInstance()));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and the final 0 is the meta state. The event is
        // recycled after dispatch because obtain takes it from a pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
