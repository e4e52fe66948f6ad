/*
 * Tests the media home card fragment inside the launched activity. It covers the XMLY album page,
 * the QQ page once swiped to, the recent-radio grid, the start of the car list bridge, and the
 * card's links and QQ tab. BackendRule is the outer rule and MediaHost(false) runs inside it, so
 * the backend is up before the host sets up and is torn down after it. connectQq(null) is called
 * before any grid is awaited.
 */
package com.draroren.ag35.remotekey.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.draroren.ag35.remotekey.multimedia.bean.CommAlbumBean;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.service.RemoteMusicService2;
import com.draroren.ag35.remotekey.router.Router;
import com.draroren.ag35.remotekey.router.interfaces.RouterMusic;
import com.draroren.testing.BackendRule;
import com.draroren.testing.MediaHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaHomeCardTest {
    public BackendRule backend = new BackendRule();
    public MediaHost phone = new MediaHost(false);
    @Rule
    public RuleChain rules = RuleChain.outerRule(backend).around(phone);

    @Test
    public void cardShowsTheXimalayaAndQqPagesStartsTheCarBridgeAndLinksOn() throws Exception {
        // The card is the fragment held in R.id.fl_mm of the launched activity. requireView throws
        // if that fragment has no view yet.
        View root = phone.launch().getSupportFragmentManager().findFragmentById(R.id.fl_mm).requireView();
        phone.connectQq(null);
        // The grid fills asynchronously, so the test waits until all six albums are there before
        // reading their titles.
        phone.waitFor(() -> MediaHost.items(root, R.id.recyclerHome).size() == 6, 10000);

        // Ximalaya page: the free albums (at most 3) of 精品, 欧美, 新歌, most played first.
        List<String> albums = new ArrayList<>();
        for (Object album : MediaHost.items(root, R.id.recyclerHome)) albums.add(((CommAlbumBean) album).getAlbuTmitle());
        // Duplicates are kept, so the same album title can appear under more than one category.
        assertEquals("[华语经典金曲, 夜听钢琴曲, 欧美流行热单, 欧美经典摇滚, 欧美流行热单, 本周新歌速递]", albums.toString());
        // QQ page (swiped to; it loads when shown): nobody logged in, so the hot chart takes the
        // favourites' place.
        ((ViewPager) root.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Both the recommend grid and the hot grid must reach 3 entries before visibilities are
        // checked.
        phone.waitFor(() -> MediaHost.items(root, R.id.recyclerRecommend).size() == 3 && MediaHost.items(root, R.id.recyclerLege).size() == 3, 10000);
        assertEquals(View.GONE, root.findViewById(R.id.llmyfavorite).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.llmyLege).getVisibility());
        for (int grid : new int[]{R.id.recyclerLege, R.id.recyclerPopular, R.id.recyclerNewSongs}) {
            assertEquals(3, MediaHost.items(root, grid).size());
            // The first track of each of the three grids must report source QQ.
            assertEquals("QQ", ((CommTrackBean) MediaHost.items(root, grid).get(0)).getSource());
        }
        // Recent radios: the history is filtered by a source the first commit leaves blank.
        assertTrue(MediaHost.items(root, R.id.recyclerRadio).isEmpty());

        // The car list bridge is started and answers as RouterMusic.
        phone.runStartedServices();
        // Once its service runs, the bridge is what the Router returns for RouterMusic.
        assertTrue(Router.get(RouterMusic.class) instanceof RemoteMusicService2);

        root.findViewById(R.id.tvMore).performClick();
        // The start is read from the application's shadow, not from an activity's.
        Intent more = shadowOf(phone.app).getNextStartedActivity();
        assertEquals("com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist.QQMusicListActivity", more.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.tvRadioMore).performClick();
        assertEquals("com.draroren.ag35.remotekey.multimedia.ui.radiolist.RadioListActivity",
                shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
        // The QQ tab checks for the app under a blanked package name.
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.tvQQChoose).performClick();
        // With no QQ app found, the QQ tab opens a dialog; its message view is read from the
        // latest dialog shown.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg);
        assertEquals("您还没有安装QQ音乐", message.getText().toString());
    }
}
