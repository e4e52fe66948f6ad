/*
 * Walks the Ximalaya music browser. An empty hint makes the screen request tags without a category
 * and show the SDK's error in a dialog. The 音乐 hint yields four tag tabs whose pages list albums.
 * An album click is checked through the intent MediaHost records. A search brings up a result
 * fragment, and picking from it plays the whole result list. MediaHost is the only rule, and every
 * wait polls adapter rows or dialog state.
 */
package com.draroren.ag35.remotekey.multimedia.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommAlbumBean;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.musiclist.album.AlbumTrackListActivity2;
import com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap.MusicListActivity;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3;
import com.draroren.testing.MediaHost;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XimalayaBrowserTest {
    @Rule
    public MediaHost phone = new MediaHost();

    private static String albums(View root) {
        List<String> titles = new ArrayList<>();
        // Non-album rows are named by their class, so a placeholder shows up by type in a failing
        // comparison.
        for (Object row : MediaHost.rows(root)) titles.add(row instanceof CommAlbumBean ? ((CommAlbumBean) row).getAlbuTmitle() : row.getClass().getSimpleName());
        return titles.toString();
    }

    @Test
    public void tagTabsListTheirAlbumsASearchListsTracksAndPicksOpenOrPlay() {
        // The card's "more" link hands over a blanked hint: the tags are asked for without a
        // category and the SDK's error is shown.
        Robolectric.buildActivity(MusicListActivity.class, new Intent().putExtra("hint", "")).setup();
        // Waits until the latest dialog is showing, then reads its message view.
        phone.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertEquals("category_id is required", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString());

        // The "音乐" hint (the music title of the older card) lists category 2's album tags.
        MusicListActivity screen = Robolectric.buildActivity(MusicListActivity.class, new Intent().putExtra("hint", "音乐")).setup().get();
        SlidingTabLayout tabs = screen.findViewById(R.id.tl);
        // Four tag tabs are expected, checked by title next.
        phone.waitFor(() -> tabs.getTabCount() == 4, 5000);
        assertEquals("精品 华语 欧美 新歌", tabs.getTitleView(0).getText() + " " + tabs.getTitleView(1).getText() + " "
                + tabs.getTitleView(2).getText() + " " + tabs.getTitleView(3).getText());
        ViewPager pager = screen.findViewById(R.id.vp);
        // Page 0 loads without a tab switch because it is already selected.
        phone.waitFor(() -> albums(MediaHost.page(pager, 0)).equals("[夜听钢琴曲, 华语经典金曲, 乐理十二讲]"), 5000);
        // Selecting tab 2, 欧美, makes its page load its two albums.
        tabs.setCurrentTab(2);
        phone.waitFor(() -> albums(MediaHost.page(pager, 2)).equals("[欧美流行热单, 欧美经典摇滚]"), 5000);

        // An album opens its track list.
        RecyclerView list = MediaHost.page(pager, 2).findViewById(R.id.recyclerMusic);
        // Child 1 is 欧美经典摇滚, whose id 1005 the started intent must carry.
        list.getChildAt(1).findViewById(R.id.itemMainlay).performClick();
        Intent album = phone.started(AlbumTrackListActivity2.class);
        assertEquals("1005", ((CommAlbumBean) album.getParcelableExtra("item")).getId());

        // Search: the matching tracks replace the tabs; a pick plays the results from it.
        EditText input = screen.findViewById(R.id.etSearchInput);
        input.setText("月");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling runs the transaction that adds the result fragment, so it can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View search = screen.getSupportFragmentManager().findFragmentByTag("MusicSearchListFragment").getView();
        // Exactly two rows must be listed for 月, and the first must be a track rather than a tip.
        phone.waitFor(() -> MediaHost.rows(search).size() == 2 && MediaHost.rows(search).get(0) instanceof CommTrackBean, 5000);
        assertEquals("月亮代表我的心", ((CommTrackBean) MediaHost.rows(search).get(0)).getTrackTitle());
        assertEquals("月光奏鸣曲", ((CommTrackBean) MediaHost.rows(search).get(1)).getTrackTitle());
        ((RecyclerView) search.findViewById(R.id.recyclerMusic)).getChildAt(1).findViewById(R.id.itemMainlay).performClick();
        // Clicking row 1 plays 月光奏鸣曲, id 100201, which must reach playing status 1.
        phone.waitFor(() -> MusicPlayManager.currentTrack != null && "100201".equals(MusicPlayManager.currentTrack.getId())
                && phone.player().getPlayingStatus() == 1, 10000);
        // The player's playlist holds both search results, not just the picked track.
        assertEquals(2, phone.player().getPlaylist().size());
        // The same track is passed to the player screen in the item extra.
        assertEquals("100201", ((CommTrackBean) phone.started(MusicPlayerActivity3.class).getParcelableExtra("item")).getId());
    }
}
