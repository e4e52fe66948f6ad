/*
 * Walks the QQ Music list screen. An empty hint yields no tabs, while the 音乐 hint yields five tabs
 * whose pages load asynchronously. A picked song is handed to the QQ Music player, and the search
 * box adds a result fragment. Each step waits on tab counts or adapter rows. Playback is confirmed
 * both by the QQ Music player's current mid and by MusicPlayManager.currentTrack.
 */
package com.draroren.ag35.remotekey.multimedia.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist.QQMusicListActivity;
import com.draroren.testing.BackendRule;
import com.draroren.testing.MediaHost;
import com.flyco.tablayout.SlidingTabLayout;
import com.tencent.qqmusic.standin.QQMusicApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQMusicBrowserTest {
    public BackendRule backend = new BackendRule();
    public MediaHost phone = new MediaHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(backend).around(phone);

    /**
     * Casts row i to CommTrackBean; called only on rows already checked to be tracks.
     */
    private static String title(List<?> rows, int i) {
        return ((CommTrackBean) rows.get(i)).getTrackTitle();
    }

    @Test
    public void folderTabsListTheirSongsAPickPlaysInQqMusicAndSearchFindsSongs() throws Exception {
        // The QQ Music connection is made once, before either screen is built, and serves both.
        phone.connectQq(null);
        // The card's "more" link hands over a blanked hint, for which no folders are asked for.
        SlidingTabLayout none = Robolectric.buildActivity(QQMusicListActivity.class, new Intent().putExtra("hint", "")).setup().get().findViewById(R.id.tl);
        // Idling the main looper lets queued work run, so a tab count of 0 means nothing was
        // loaded, not that it has yet to arrive.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, none.getTabCount());

        ActivityController<QQMusicListActivity> open = Robolectric.buildActivity(QQMusicListActivity.class, new Intent().putExtra("hint", "音乐")).setup();
        QQMusicListActivity screen = open.get();
        SlidingTabLayout tabs = screen.findViewById(R.id.tl);
        // Five tabs are expected: 收藏 followed by four lists, in the order asserted next.
        phone.waitFor(() -> tabs.getTabCount() == 5, 5000);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < 5; i++) titles.append(tabs.getTitleView(i).getText()).append(' ');
        assertEquals("收藏 今日私享 流行指数榜 热歌榜 新歌榜 ", titles.toString());
        ViewPager pager = screen.findViewById(R.id.vp);
        // Nobody is logged in to QQ Music, so the favourites tab shows the failure tip.
        phone.waitFor(() -> MediaHost.rows(MediaHost.page(pager, 0)).get(0) instanceof ListTipBean
                && ((ListTipBean) MediaHost.rows(MediaHost.page(pager, 0)).get(0)).getStatus() == 4, 5000);
        // Selects 热歌榜, whose page is then polled until its ten songs arrive.
        tabs.setCurrentTab(3);
        View hot = MediaHost.page(pager, 3);
        phone.waitFor(() -> MediaHost.rows(hot).size() == 10 && MediaHost.rows(hot).get(0) instanceof CommTrackBean, 5000);
        assertEquals("纸飞机", title(MediaHost.rows(hot), 0));

        ((RecyclerView) hot.findViewById(R.id.recyclerMusic)).getChildAt(1).findViewById(R.id.itemMainlay).performClick();
        // The id is read from adapter row 1, the same row whose child was clicked, and is expected
        // as the QQ player's current mid.
        String picked = ((CommTrackBean) MediaHost.rows(hot).get(1)).getId();
        phone.waitFor(() -> picked.equals(QQMusicApp.get().player().getCurrentMid()) && phone.player().getPlayingStatus() == 1, 10000);
        // MusicPlayManager mirrors the song now playing in QQ Music.
        assertEquals(picked, MusicPlayManager.currentTrack.getId());

        EditText input = screen.findViewById(R.id.etSearchInput);
        input.setText("Stella");
        // Acts as the keyboard's search key would; idling then runs the transaction that adds the
        // result fragment.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // The results live in a separate fragment, found by its tag.
        View search = screen.getSupportFragmentManager().findFragmentByTag("QQMusicSearchListFragment").getView();
        phone.waitFor(() -> MediaHost.rows(search).size() == 3 && MediaHost.rows(search).get(0) instanceof CommTrackBean, 5000);
        List<?> found = MediaHost.rows(search);
        // Three results are expected, in the order the adapter lists them.
        assertEquals("Blue Window Paper Moon Runaway Light", title(found, 0) + " " + title(found, 1) + " " + title(found, 2));
        ((RecyclerView) search.findViewById(R.id.recyclerMusic)).getChildAt(2).findViewById(R.id.itemMainlay).performClick();
        String last = ((CommTrackBean) found.get(2)).getId();
        // Only the mid is awaited here, not the playing status.
        phone.waitFor(() -> last.equals(QQMusicApp.get().player().getCurrentMid()), 10000);
        // The user leaves the screen before the app, and so before the player is released.
        open.pause().stop().destroy();
    }
}
