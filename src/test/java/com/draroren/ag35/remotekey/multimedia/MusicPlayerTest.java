/*
 * Tests the path from the home card's QQ hot chart to the full player. Tapping a chart card makes
 * QQMusicApp play from that song and opens MusicPlayerActivity3. The player's controls then pause,
 * resume, skip, change loop mode, collect to the server and show the QQ queue, and the player
 * closes on the multimedia quit broadcast. After each step, MusicPlayManager's static state is
 * compared with QQMusicApp's player.
 */
package com.draroren.ag35.remotekey.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.TrackListFragment;
import com.draroren.testing.BackendRule;
import com.draroren.testing.MediaHost;
import com.tencent.qqmusic.standin.QQMusicApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * Through the RuleChain, BackendRule wraps MediaHost, so the server is ready before the host
     * sets up.
     */
    public BackendRule backend = new BackendRule();
    public MediaHost phone = new MediaHost(false);
    @Rule
    public RuleChain rules = RuleChain.outerRule(backend).around(phone);

    /**
     * Clicks, then drains the main looper, so work posted by the click runs before the next check.
     */
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardTrackPlaysInQqMusicAndTheFullPlayerControlsIt() throws Exception {
        backend.signUp("13800000001", "secret123");
        View card = phone.launch().getSupportFragmentManager().findFragmentById(R.id.fl_mm).requireView();
        phone.connectQq(null);
        ((ViewPager) card.findViewById(R.id.viewpager)).setCurrentItem(1);
        // findViewById can return null until the QQ page is built, hence the null check before
        // counting its three children.
        phone.waitFor(() -> card.findViewById(R.id.recyclerLege) != null
                && ((RecyclerView) card.findViewById(R.id.recyclerLege)).getChildCount() == 3, 10000);
        RecyclerView hot = card.findViewById(R.id.recyclerLege);
        // The bean is read from the adapter before the tap, so its id can be compared with what QQ
        // plays afterwards.
        CommTrackBean first = (CommTrackBean) MediaHost.items(card, R.id.recyclerLege).get(0);
        click(hot.getChildAt(0).findViewById(R.id.cardViewLay));

        // QQ Music plays the chart from the tapped song and the full player opens on it.
        Intent[] open = new Intent[1];
        // The lambda stores the started intent in a one-element array, because a lambda can
        // capture only effectively final locals.
        phone.waitFor(() -> (open[0] = phone.started(MusicPlayerActivity3.class)) != null, 10000);
        phone.waitFor(() -> MusicPlayManager.getInstance(null).getPlayingStatus() == 1, 10000);
        // QQ's current mid must equal the tapped track's id, which shows playback went through QQ.
        assertEquals(first.getId(), QQMusicApp.get().player().getCurrentMid());
        ActivityController<MusicPlayerActivity3> screen = Robolectric.buildActivity(MusicPlayerActivity3.class, open[0]).setup();
        MusicPlayerActivity3 player = screen.get();
        phone.waitFor(() -> first.getTrackTitle().equals(player.<android.widget.TextView>findViewById(R.id.base_title).getText().toString()), 10000);

        click(player.findViewById(R.id.ivStartOrStop));
        phone.waitFor(() -> MusicPlayManager.getInstance(null).getPlayingStatus() == 0, 10000);
        click(player.findViewById(R.id.ivStartOrStop));
        phone.waitFor(() -> MusicPlayManager.getInstance(null).getPlayingStatus() == 1, 10000);
        click(player.findViewById(R.id.ivNext));
        phone.waitFor(() -> !first.getId().equals(MusicPlayManager.currentTrack.getId()), 10000);
        // After next, the manager's current track and QQ's current mid must agree.
        assertEquals(QQMusicApp.get().player().getCurrentMid(), MusicPlayManager.currentTrack.getId());
        // List loop goes to single loop in QQ Music, and the mode QQ reports back is the local one.
        click(player.findViewById(R.id.ivCirculWay));
        assertEquals(2003, MusicPlayManager.loopMode);
        assertEquals(1, QQMusicApp.get().player().getMode());

        // Collect: the server keeps the song for the signed-in user.
        String collected = MusicPlayManager.currentTrack.getId();
        click(player.findViewById(R.id.ivCollect));
        Map<String, String> query = new HashMap<>();
        query.put("musicId", collected);
        // The wait repeats the submitMusic lookup until it answers code "1", which means the
        // server lists the song for this user.
        phone.waitFor(() -> "1".equals(DataManager.getInstance(null).submitMusic(query).blockingFirst().getCode()), 10000);

        // Playlist sheet: the QQ queue with the playing song marked.
        click(player.findViewById(R.id.ivCurrenList));
        // The sheet is found by the tag HistoryFragment, even though its class is
        // TrackListFragment.
        TrackListFragment sheet = (TrackListFragment) player.getSupportFragmentManager().findFragmentByTag("HistoryFragment");
        List<?> rows = MediaHost.rows(sheet.getView());
        assertEquals(MusicPlayManager.getInstance(null).getPlaylist().size(), rows.size());
        int marked = 0;
        // Summing getIsPlay over the rows must give 1, i.e. exactly one marked song when each flag
        // is 0 or 1.
        for (Object row : rows) marked += ((CommTrackBean) row).getIsPlay();
        assertEquals(1, marked);

        // The quit broadcast (voice "退出") closes the player.
        phone.app.sendBroadcast(new Intent("com.profile.MULTIMEDIA__QUIT.ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }
}
