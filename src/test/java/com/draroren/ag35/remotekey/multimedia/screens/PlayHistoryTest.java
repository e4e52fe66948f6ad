/*
 * Checks the play-history screen against what the player recorded. An album is played and skipped
 * forward so that two tracks are stored. The music tab, the radio tab, replay from a row and
 * delete-all are then checked in turn. Each check polls rendered adapter rows through MediaHost.
 * The stored history is read back from CommTrackDao for the signed-up user to confirm order and
 * timestamps.
 */
package com.draroren.ag35.remotekey.multimedia.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean;
import com.draroren.ag35.remotekey.multimedia.greendao.dao.CommTrackDao;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3;
import com.draroren.ag35.remotekey.multimedia.ui.myhistory.MyPlayHistory;
import com.draroren.testing.BackendRule;
import com.draroren.testing.MediaHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryTest {
    public BackendRule backend = new BackendRule();
    public MediaHost phone = new MediaHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(backend).around(phone);

    /**
     * Renders each row as its track title, or as "tip" plus the status for a placeholder; a row of
     * any other class throws.
     */
    private static String titles(View root) {
        List<String> titles = new ArrayList<>();
        for (Object row : MediaHost.rows(root)) {
            titles.add(row instanceof CommTrackBean ? ((CommTrackBean) row).getTrackTitle() : "tip " + ((ListTipBean) row).getStatus());
        }
        return titles.toString();
    }

    @Test
    public void musicTabListsWhatWasPlayedNewestFirstReplaysItAndDeleteAllEmptiesIt() {
        backend.signUp("13800000008", "secret123");
        List<CommTrackBean> album = phone.albumTracks(1002);
        phone.play(album);
        phone.player().skipTrack(1);
        // The skip is complete only when track 100202 is current and the playing status is 1.
        phone.waitFor(() -> "100202".equals(MusicPlayManager.currentTrack.getId()) && phone.player().getPlayingStatus() == 1, 10000);

        MyPlayHistory screen = Robolectric.buildActivity(MyPlayHistory.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp);
        View music = MediaHost.page(pager, 0);
        // Newest first: the skipped-to track precedes the one played first.
        phone.waitFor(() -> titles(music).equals("[梦中的婚礼, 月光奏鸣曲]"), 5000);
        // Radios are not kept in the history.
        pager.setCurrentItem(1);
        // The radio page holds only a placeholder with status 3, the same one the music page shows
        // after delete-all.
        phone.waitFor(() -> titles(MediaHost.page(pager, 1)).equals("[tip 3]"), 5000);
        pager.setCurrentItem(0);

        ((RecyclerView) music.findViewById(R.id.recyclerMusic)).getChildAt(1).findViewById(R.id.itemLay).performClick();
        // Row 1, the older track 100201, is replayed by clicking its item layout.
        phone.waitFor(() -> "100201".equals(MusicPlayManager.currentTrack.getId()) && phone.player().getPlayingStatus() == 1, 10000);
        assertEquals("100201", ((CommTrackBean) phone.started(MusicPlayerActivity3.class).getParcelableExtra("item")).getId());
        // Played again, the song keeps its one row, now the newest.
        List<CommTrackBean> history = CommTrackDao.queryAll(phone.app, DataManager.getInstance(null).getUserId());
        // There are still two rows, and queryAll lists them newest first, so the replayed 月光奏鸣曲
        // now comes first.
        assertEquals(2, history.size());
        assertEquals("月光奏鸣曲", history.get(0).getTrackTitle());
        assertEquals("梦中的婚礼", history.get(1).getTrackTitle());
        // The replayed row's lastPlayTime must be strictly greater than the other row's.
        assertTrue(history.get(0).getLastPlayTime() > history.get(1).getLastPlayTime());

        // Delete-all also asks for confirmation before it clears anything.
        screen.findViewById(R.id.tvDeleteAll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConform).performClick();
        phone.waitFor(() -> titles(music).equals("[tip 3]"), 5000);
        // The database is emptied too, not just the list on screen.
        assertTrue(CommTrackDao.queryAll(phone.app, DataManager.getInstance(null).getUserId()).isEmpty());
    }
}
