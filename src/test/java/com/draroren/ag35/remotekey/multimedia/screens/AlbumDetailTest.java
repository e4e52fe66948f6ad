/*
 * Tests the album detail screen reached from the home card. The screen lists the album's five
 * tracks, and a tapped track starts the whole album from that point and opens the full player. The
 * collect icon toggles the album on the server. Collection state is checked two ways: by the
 * icon's drawable resource on screen and by the server's answer for the album id.
 */
package com.draroren.ag35.remotekey.multimedia.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.musiclist.album.AlbumTrackListActivity2;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3;
import com.draroren.testing.BackendRule;
import com.draroren.testing.MediaHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailTest {
    public BackendRule backend = new BackendRule();
    public MediaHost phone = new MediaHost(false);
    @Rule
    public RuleChain rules = RuleChain.outerRule(backend).around(phone);

    /** The album as the server has it in the user's playlists: "1" collected, "0" not. */
    private String collected(String albumId) {
        // Used here as a lookup; blockingFirst waits for the first server response and takes its
        // code.
        return DataManager.getInstance(null).submitMusic(Collections.singletonMap("musicId", albumId)).blockingFirst().getCode();
    }

    private int collectIcon(AlbumTrackListActivity2 screen) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the icon can
        // be compared with R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(R.id.ivCollect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cardAlbumListsItsTracksPlaysAPickAndIsCollectedAndUncollected() {
        backend.signUp("13800000007", "secret123");
        View card = phone.launch().getSupportFragmentManager().findFragmentById(R.id.fl_mm).requireView();
        // Waits for the six card albums; the first album's detail screen is opened next.
        phone.waitFor(() -> card.findViewById(R.id.recyclerHome) != null
                && ((RecyclerView) card.findViewById(R.id.recyclerHome)).getChildCount() == 6, 10000);
        ((RecyclerView) card.findViewById(R.id.recyclerHome)).getChildAt(0).findViewById(R.id.cardViewLay).performClick();
        Intent open = phone.started(AlbumTrackListActivity2.class);

        AlbumTrackListActivity2 screen = Robolectric.buildActivity(AlbumTrackListActivity2.class, open).setup().get();
        View list = screen.getSupportFragmentManager().findFragmentByTag("MusicTrackListFragment3").getView();
        // The type check on the first row guards the cast made in the loop below.
        phone.waitFor(() -> MediaHost.rows(list).size() == 5 && MediaHost.rows(list).get(0) instanceof CommTrackBean, 5000);
        List<String> titles = new ArrayList<>();
        for (Object row : MediaHost.rows(list)) titles.add(((CommTrackBean) row).getTrackTitle());
        assertEquals("[月亮代表我的心, 甜蜜蜜, 童年, 光阴的故事, 外婆的澎湖湾]", titles.toString());
        // Before any tap, the icon is the uncollected one.
        phone.waitFor(() -> collectIcon(screen) == R.drawable.multimedia_collect, 5000);

        // A pick plays the album from that track and opens the player on it.
        ((RecyclerView) list.findViewById(R.id.recyclerMusic)).getChildAt(2).findViewById(R.id.itemMainlay).performClick();
        phone.waitFor(() -> MusicPlayManager.currentTrack != null && "100103".equals(MusicPlayManager.currentTrack.getId())
                && phone.player().getPlayingStatus() == 1, 10000);
        // The whole album, all five tracks, is queued, not just the picked one.
        assertEquals(5, phone.player().getPlaylist().size());
        assertEquals("100103", ((CommTrackBean) phone.started(MusicPlayerActivity3.class).getParcelableExtra("item")).getId());

        // Collect: the server keeps the album and the icon turns red; a second tap takes it back.
        screen.findViewById(R.id.ivCollect).performClick();
        phone.waitFor(() -> collectIcon(screen) == R.drawable.multimedia_shouchang_red, 5000);
        // 1001 is the album the card's first entry opened; code "1" means the server now holds it.
        assertEquals("1", collected("1001"));
        screen.findViewById(R.id.ivCollect).performClick();
        phone.waitFor(() -> collectIcon(screen) == R.drawable.multimedia_collect, 5000);
        // After the second tap the server answers "0" again, so collecting is a toggle.
        assertEquals("0", collected("1001"));
    }
}
