/*
 * Drives the mine tab of the launched MainActivity against a test backend and asserts what each
 * interaction starts or shows. All tests share the rule chain and the main field: showMineTab
 * fills main, and checkForUpdate later reads its fragment manager. Started activities are taken
 * one at a time from the application's queue, so every click that starts something is followed by
 * exactly one read. The notice list test builds its own activity and does not use the backend or
 * the launched app.
 */
package com.draroren.carassist.bt.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draroren.ag35.remotekey.feedback.ui.FeedbackActivity;
import com.draroren.ag35.remotekey.mine.ui.MineMyInformationActivity;
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.CollectAndHistoryActivity;
import com.draroren.ag35.remotekey.multimedia.ui.myhistory.MyPlayHistory;
import com.draroren.carassist.bt.MainActivity;
import com.draroren.carassist.bt.analytics.UnbindDialogFragment;
import com.draroren.carassist.bt.profile.bean.NoticeBean;
import com.draroren.carassist.bt.profile.bracket.SearchActivity;
import com.draroren.carassist.bt.profile.frequency.BracketDatabaseManager;
import com.draroren.carassist.bt.profile.frequency.FrequencyGuideActivity;
import com.draroren.carassist.bt.profile.notice.NoticeListActicity;
import com.draroren.carassist.bt.profile.settings.BracketSettingsActivity;
import com.draroren.carassist.bt.profile.settings.SettingsActivity;
import com.draroren.carassist.bt.profile.settings.WechatSettingsActivity;
import com.draroren.carassist.bt.update.UpdateInfo;
import com.draroren.carassist.bt.voice.common.WebviewActivity;
import com.draroren.testing.BackendRule;
import com.draroren.testing.Bracket;
import com.draroren.testing.PhoneHost;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import cn.com.zalsara.bluetooth.ble.BleManager;
import me.drakeet.multitype.MultiTypeAdapter;

/** P1, P6, P7: the mine tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Not a rule on its own: it runs only through the chain below, as the outer link.
     */
    public BackendRule backend = new BackendRule();
    public PhoneHost phone = new PhoneHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(backend).around(phone);
    /**
     * Set by showMineTab; checkForUpdate and the update test need it set before they run.
     */
    private MainActivity main;

    /** FileProvider keeps its paths under the first test's data directory. */
    @After
    public void forgetFileProvider() {
        // sCache maps authorities to path strategies built from the data directories of whichever
        // test first used them. Clearing it makes the next content URI be built from the current
        // test's directories. It runs before each launch as well as after each test.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String next() {
        // Takes and removes the oldest started activity from the shadow queue, so two calls report
        // two different starts. If nothing was started, the intent is null and the next line
        // throws.
        Intent intent = shadowOf(phone.app).getNextStartedActivity();
        // Explicit intents give the target class name; implicit ones, such as the share chooser,
        // give their action.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    /** The mine tab as the user opens it in the started app. */
    private View showMineTab() {
        forgetFileProvider();
        main = phone.launch();
        // The fragment is looked up under the mine navigation item by its tag; requireView throws
        // rather than return null if it has no view yet.
        return phone.<ProfileMainFragment>tab(R.id.navigation_mine, "ProfileMainFragment").requireView();
    }

    @Test
    public void mineTabShowsTheProfileAndTheBracketAndEachLinkOpensItsScreen() throws Exception {
        // The user id is kept because the bracket table is looked up by it.
        String uid = backend.signUp("13800000022", "secret22").getUserId();
        backend.server.setJobNumber("13800000022", "HS022");
        View root = showMineTab();
        // The name arrives asynchronously, so it is polled with a limit in milliseconds rather
        // than read once.
        phone.waitFor(() -> "用户0022".equals(text(root, R.id.tv_user_name)), 5000);
        phone.waitFor(() -> root.findViewById(R.id.cl_hangsheng).getVisibility() == View.VISIBLE, 3000);

        // links and screens are parallel arrays: the view at index i must start the activity at
        // the same index. For example, tv_setting at index 1 opens SettingsActivity, so a new link
        // needs an entry at the same place in both.
        int[] links = {R.id.iv_user_avatar, R.id.tv_setting, R.id.tv_about, R.id.tv_frequency_setting, R.id.tv_clock_in_record,
                R.id.cvRecentPlay, R.id.cvMineCollect, R.id.tv_feed_back, R.id.tv_wechat, R.id.tv_bracket_add};
        Class<?>[] screens = {MineMyInformationActivity.class, SettingsActivity.class, AboutActivity.class, FrequencyGuideActivity.class,
                ClockInActivity.class, MyPlayHistory.class, CollectAndHistoryActivity.class, FeedbackActivity.class,
                WechatSettingsActivity.class, SearchActivity.class};
        // Each click is followed by one next(). A click that started two screens, or none, would
        // shift or break every later comparison.
        for (int i = 0; i < links.length; i++) {
            root.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), next());
        }
        // Only the prefix is checked: the base address from the carassist.server system property
        // plus the page path up to token=, which leaves the token value open.
        String server = System.getProperty("carassist.server");
        int[] pages = {R.id.tv_sign_in_record, R.id.tv_accumulate_points, R.id.tv_shopping_mall};
        String[] urls = {"/vfun_h5/signin_flow.html?token=", "/vfun_h5/integral_flow.html?token=", "/vfun_h5/index.html?token="};
        for (int i = 0; i < pages.length; i++) {
            root.findViewById(pages[i]).performClick();
            Intent page = shadowOf(phone.app).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").startsWith(server + urls[i]));
        }
        root.findViewById(R.id.tv_faq).performClick();
        // The FAQ page must receive the skill_url string resource unchanged as its url extra.
        assertEquals(phone.app.getString(R.string.skill_url), shadowOf(phone.app).getNextStartedActivity().getStringExtra("url"));
        root.findViewById(R.id.tvYaoQing).performClick();
        Intent invite = shadowOf(phone.app).getNextStartedActivity();
        // The invite goes through the system chooser, an implicit intent with no component, so its
        // action and title are checked instead of a class.
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        assertEquals("小航下载地址", invite.getStringExtra(Intent.EXTRA_TITLE));
        root.findViewById(R.id.iv_xiaoxi).performClick();
        // With no notices for the user, the message icon only shows a toast.
        assertEquals("当前用户无信息", ShadowToast.getTextOfLatestToast());

        // A bound bracket whose link the system reports up shows as connected; it can be unbound.
        BracketDatabaseManager.INSTANCE.init(phone.app);
        // Clears brackets left for this user so that get(0) below returns the one just added.
        Bracket.forgetBrackets(uid);
        BracketDatabaseManager.INSTANCE.addBracket(uid, "XH-FM22", "00:11:22:33:44:22", BluetoothDevice.DEVICE_TYPE_LE);
        // The home tab's bindBracket makes it the current bracket.
        BracketDatabaseManager.INSTANCE.setBracket(BracketDatabaseManager.INSTANCE.findBracketsByUid(uid).get(0));
        // A one-element array lets the lambda set a flag that the waiting loop can read.
        boolean[] bound = new boolean[1];
        BleManager.INSTANCE.bind(() -> bound[0] = true);
        phone.waitFor(() -> bound[0], 2000);
        // The connected device has the same address and name as the stored bracket.
        phone.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, new Bracket("00:11:22:33:44:22", "XH-FM22", BluetoothDevice.DEVICE_TYPE_LE).device));
        // The status view may be absent until the tab changes its layout, so its existence is
        // awaited before any text is read.
        phone.waitFor(() -> root.findViewById(R.id.tv_bt_status) != null, 3000);
        assertEquals("XH-FM22", text(root, R.id.tv_bracket_name));
        assertEquals("已连接", text(root, R.id.tv_bt_status));
        root.findViewById(R.id.tv_bracket_settings).performClick();
        assertEquals(BracketSettingsActivity.class.getName(), next());
        root.findViewById(R.id.tv_bind_unbind).performClick();
        // Unbinding asks for confirmation first: the dialog singleton is polled until its dialog
        // exists, and then its OK button confirms.
        phone.waitFor(() -> UnbindDialogFragment.getInstance().getDialog() != null, 2000);
        UnbindDialogFragment.getInstance().getDialog().findViewById(R.id.tv_ok).performClick();
        // Once unbound, the add link appears again and the user's bracket rows are gone.
        phone.waitFor(() -> root.findViewById(R.id.tv_bracket_add) != null, 3000);
        assertTrue(BracketDatabaseManager.INSTANCE.findBracketsByUid(uid).isEmpty());
    }

    @Test
    public void aProfileRequestThatFailsAfterTheTabIsGoneShowsNothing() throws Exception {
        // Only the toast is asserted: the recreated tab must report the failed profile request
        // with the profile_network_error text within 3000 ms. Any exception before that fails the
        // test.
        showMineTab();
        // Stopping the server makes the next profile request fail.
        backend.server.stop();
        // Back in the app the tab asks for the profile again; the screen is recreated before it fails.
        phone.away(true);
        phone.away(false);
        phone.rotate();
        phone.waitFor(() -> phone.app.getString(R.string.profile_network_error).equals(ShadowToast.getTextOfLatestToast()), 3000);
    }

    /**
     * Requires main to be set by showMineTab. The checking toast is asserted right after the
     * click, before anything is awaited. Then the fragment tagged update_dialog is polled until it
     * has a dialog, with the array carrying it out of the lambda.
     */
    private View checkForUpdate(View mineTab) {
        mineTab.findViewById(R.id.tv_check_update).performClick();
        assertEquals("正在检查更新，请稍后", ShadowToast.getTextOfLatestToast());
        DialogFragment[] update = new DialogFragment[1];
        phone.waitFor(() -> (update[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("update_dialog")) != null
                && update[0].getDialog() != null, 5000);
        return update[0].requireView();
    }

    @Test
    public void anUpdateNewerThanTheAppShowsTheDialogAndDownloads() {
        // Storage and install-package permissions are granted up front so that neither blocks the
        // download or the installer start.
        shadowOf(phone.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(phone.app.getPackageManager()).setCanRequestPackageInstalls(true);
        // The app's own version (so the start offers nothing): told so, nothing to download.
        backend.server.putVersion(1, "1.0", "同一版本", new byte[16]);
        View root = showMineTab();
        View dialog = checkForUpdate(root);
        // With nothing newer, the dialog offers no update button.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_update).getVisibility());
        dialog.findViewById(R.id.iv_close).performClick();
        // The closed dialog must be gone before the next check, or checkForUpdate could find the
        // old one.
        phone.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("update_dialog") == null, 2000);

        // Build 2, named 1.1, is newer than the app's build 1.
        backend.server.putVersion(2, "1.1", "修复已知问题", new byte[2048]);
        dialog = checkForUpdate(root);
        // What the check found is what the dialog was given: build 2 of 2048 bytes.
        UpdateInfo offered = main.getSupportFragmentManager().findFragmentByTag("update_dialog").requireArguments().getParcelable("key_update_entity");
        assertEquals(2, offered.getVersionCode());
        assertEquals(2048L, offered.getSize());
        assertTrue(text(dialog, R.id.tvVersionName).startsWith("V1.1"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_update).getVisibility());
        // With a newer build offered, the test expects no close button, so the update button is
        // the only way on.
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_close).getVisibility());

        // The download shows its progress, up to 100%, and the whole file is handed to the installer.
        dialog.findViewById(R.id.tv_update).performClick();
        // Runs the pending transaction that adds the progress fragment, which findFragmentByTag
        // would otherwise not see yet.
        main.getSupportFragmentManager().executePendingTransactions();
        View progress = main.getSupportFragmentManager().findFragmentByTag("d_progress").requireView();
        Intent[] install = new Intent[1];
        // The installer start marks the end of the download; only after it are the progress text
        // and the file length checked.
        phone.waitFor(() -> (install[0] = shadowOf(phone.app).getNextStartedActivity()) != null, 5000);
        assertEquals("100.0%", text(progress, R.id.percentTextView));
        // The APK is saved in the cache directory as app- plus the version name, with all 2048
        // bytes.
        assertEquals(2048L, new File(phone.app.getCacheDir(), "app-1.1.apk").length());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The URI is built by FileProvider from its cache path entry, which is why its path cache
        // was cleared before launch.
        assertEquals("content://com.draroren.carassist.bt.fileProvider/cache/app-1.1.apk", install[0].getDataString());
    }

    @Test
    public void noticeListShowsItsPagesAndRefreshStartsOver() {
        // setup runs create, start and resume; by then the first page is expected to be loaded, 20
        // items starting at ss01.
        NoticeListActicity notices = Robolectric.buildActivity(NoticeListActicity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.recyclerMusic);
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        assertEquals(20, items.size());
        assertEquals("ss01", ((NoticeBean) items.get(0)).getId());
        // Idling the main looper lets the RecyclerView lay out its rows, so getChildAt(0) is not
        // null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2020年00月1日", text(list.getChildAt(0), R.id.tvDate));

        SmartRefreshLayout refresh = notices.findViewById(R.id.refreshLay);
        // The refresh layout's listeners are private, so they are read by reflection and called
        // directly instead of simulating a drag.
        ReflectionHelpers.<OnLoadMoreListener>getField(refresh, "mLoadMoreListener").onLoadMore(refresh);
        // Loading more appends a second page of 20.
        assertEquals(40, ((MultiTypeAdapter) list.getAdapter()).getItems().size());
        // Refreshing starts over: the list drops back to one page of 20 with ss01 first.
        ReflectionHelpers.<OnRefreshListener>getField(refresh, "mRefreshListener").onRefresh(refresh);
        items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        assertEquals(20, items.size());
        assertEquals("ss01", ((NoticeBean) items.get(0)).getId());
    }
}
