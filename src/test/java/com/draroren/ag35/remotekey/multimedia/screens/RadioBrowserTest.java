/*
 * Tests the radio list screen, whose provincial tab follows the device location. A mock AMap
 * location is installed before the activity is built, and the provincial tab's rows or category
 * argument follow from it. The first test plays a provincial radio through the player activity and
 * then searches radios. The second pauses before the location result is handled and shows that the
 * tabs are held back until resume. MediaHost is the only rule, and the mock location is cleared
 * after each test.
 */
package com.draroren.ag35.remotekey.multimedia.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3;
import com.draroren.ag35.remotekey.multimedia.ui.radiolist.RadioListActivity;
import com.draroren.testing.MediaHost;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioBrowserTest {
    @Rule
    public MediaHost phone = new MediaHost();

    @After
    public void noFix() {
        // The mock is set through a static method of AMapLocationClient, so it is cleared after
        // every test to keep it out of the next one.
        AMapLocationClient.setMockLocation(null);
    }

    private static String radios(View root) {
        List<String> names = new ArrayList<>();
        // Any row that is not a CommTrackBean prints as "tip", so a placeholder cannot match the
        // expected names.
        for (Object row : MediaHost.rows(root)) names.add(row instanceof CommTrackBean ? ((CommTrackBean) row).getTrackTitle() : "tip");
        return names.toString();
    }

    @Test
    public void locatedProvinceGivesTheProvincialTabAPickPlaysItsScheduleAndSearchFindsRadios() {
        // Only coordinates are set here; unlike the second test, no province name is given.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(32.3597);
        fix.setLongitude(119.4169);
        AMapLocationClient.setMockLocation(fix);
        RadioListActivity screen = Robolectric.buildActivity(RadioListActivity.class, new Intent()).setup().get();
        SlidingTabLayout tabs = screen.findViewById(R.id.tl);
        // Three tabs, checked by title next.
        phone.waitFor(() -> tabs.getTabCount() == 3, 5000);
        assertEquals("国家台 省市台 网络台", tabs.getTitleView(0).getText() + " " + tabs.getTitleView(1).getText() + " " + tabs.getTitleView(2).getText());
        ViewPager pager = screen.findViewById(R.id.vp);
        phone.waitFor(() -> radios(MediaHost.page(pager, 0)).equals("[中国之声, 音乐之声, 中国交通广播, 经济之声]"), 5000);
        // The fix is in Jiangsu (江苏省), so the provincial tab lists Jiangsu's radios.
        tabs.setCurrentTab(1);
        // The provincial page is taken after switching tabs, so it has been created and is
        // loading.
        View province = MediaHost.page(pager, 1);
        phone.waitFor(() -> radios(province).equals("[江苏新闻广播, 江苏音乐广播]"), 5000);

        // A pick opens the player, which plays the radio's schedule from what is on air now.
        ((RecyclerView) province.findViewById(R.id.recyclerMusic)).getChildAt(1).findViewById(R.id.itemMainlay).performClick();
        // The click only records an intent. The player is then built from that intent so that
        // playback really starts.
        Intent open = phone.started(MusicPlayerActivity3.class);
        assertEquals("江苏音乐广播", ((CommTrackBean) open.getParcelableExtra("item")).getTrackTitle());
        Robolectric.buildActivity(MusicPlayerActivity3.class, open).setup();
        // Playback is recognised by album id 1302, the picked radio, because the current track
        // comes from the radio's schedule.
        phone.waitFor(() -> MusicPlayManager.currentTrack != null && "1302".equals(MusicPlayManager.currentTrack.getAlbumId())
                && phone.player().getPlayingStatus() == 1, 10000);
        // The current item is typed 电台.
        assertEquals("电台", MusicPlayManager.currentTrack.getType());

        EditText input = screen.findViewById(R.id.etSearchInput);
        input.setText("交通");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        View search = screen.getSupportFragmentManager().findFragmentByTag("RadioSearchListFragment").getView();
        // Three radios with 交通 in their names are expected, in this order.
        phone.waitFor(() -> radios(search).equals("[中国交通广播, 北京交通广播, 上海交通广播]"), 5000);
    }

    @Test
    public void aPauseBeforeTheFixLocatesAgainOnResumeAndARegionsSuffixIsCut() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(40.8424);
        fix.setLongitude(111.7490);
        // The province name is given with its full region suffix.
        fix.setProvince("内蒙古自治区");
        AMapLocationClient.setMockLocation(fix);
        // Built step by step rather than with setup, so the pause can come before the location
        // result is handled.
        ActivityController<RadioListActivity> screen = Robolectric.buildActivity(RadioListActivity.class, new Intent()).create().start().resume();
        screen.pause();
        // Idling while paused lets the location result arrive; no tabs may be built from it.
        shadowOf(Looper.getMainLooper()).idle();
        SlidingTabLayout tabs = screen.get().findViewById(R.id.tl);
        assertEquals(0, tabs.getTabCount());
        // Resuming locates again, and the three tabs then appear.
        screen.resume();
        phone.waitFor(() -> tabs.getTabCount() == 3, 5000);
        // getItem(1) is the provincial fragment; its categoryId argument holds the code the screen
        // derived from the province.
        Fragment province = ((FragmentPagerAdapter) ((ViewPager) screen.get().findViewById(R.id.vp)).getAdapter()).getItem(1);
        assertEquals("150000", province.requireArguments().getString("categoryId"));
    }
}
