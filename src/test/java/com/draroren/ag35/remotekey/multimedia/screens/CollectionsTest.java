/*
 * Exercises the collections preview and the full playlist list under Robolectric. The test signs
 * up, posts one playlist and one radio collection through DataManager, then polls the preview's
 * adapter rows until they match an expected string. Each cell click is checked through the intents
 * MediaHost records as started. Uncollecting goes through the confirmation dialog before the
 * preview is resumed and read again. The RuleChain makes BackendRule the outer rule, so it is set
 * up before MediaHost and torn down after it.
 */
package com.draroren.ag35.remotekey.multimedia.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommAlbumBean;
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean;
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.CollectAndHistoryActivity;
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.CollectFragment;
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.collectBean.CollectItemBean;
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.collectBean.CollectTitleBean;
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.musicCollect.MusicCollectActivity;
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.musicCollect.MusicCollectFragment;
import com.draroren.ag35.remotekey.multimedia.ui.musiclist.album.AlbumTrackListActivity2;
import com.draroren.testing.BackendRule;
import com.draroren.testing.MediaHost;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
    public BackendRule backend = new BackendRule();
    public MediaHost phone = new MediaHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(backend).around(phone);

    /**
     * Flattens the preview's adapter rows into one string that can be compared. A header row
     * becomes its title and count. Any other row is cast to CollectItemBean and gives its type and
     * title, so a row of a third class throws ClassCastException. For example, a header titled
     * 歌单收藏 with count 1 yields "歌单收藏 1".
     */
    private static String preview(View root) {
        List<String> cells = new ArrayList<>();
        for (Object row : MediaHost.rows(root)) {
            cells.add(row instanceof CollectTitleBean ? ((CollectTitleBean) row).getTitle() + " " + ((CollectTitleBean) row).getCount()
                    : ((CollectItemBean) row).getType() + " " + ((CollectItemBean) row).getTitle());
        }
        return cells.toString();
    }

    /** What the album screen and the full player send to collect a playlist or a radio. */
    private void collect(String idField, String id, String nameField, String name, String type, DataManager data) {
        // The same map carries either musicId/musicName or radioId/radioName, depending on the
        // field names passed in.
        Map<String, String> body = new HashMap<>();
        body.put("userId", data.getUserId());
        body.put("collectionType", type);
        body.put("source", "ximalaya");
        body.put(idField, id);
        body.put(nameField, name);
        body.put("flag", "true");
        body.put("addr", "");
        body.put("duration", "-1");
        // The request goes to requestMusicAction only when idField is radioId, and to
        // queryTaskStatus otherwise. blockingFirst waits for the first emission, and the test
        // fails unless that emission's code is "1".
        assertEquals("1", (idField.equals("radioId") ? data.requestMusicAction(body) : data.queryTaskStatus(body)).blockingFirst().getCode());
    }

    @Test
    public void previewShowsTheCollectionsAndUncollectingEmptiesTheList() {
        backend.signUp("13800000009", "secret123");
        // The user id sent in each collect body is read from this instance after the sign-up
        // above.
        DataManager data = DataManager.getInstance(null);
        collect("musicId", "1001", "musicName", "华语经典金曲", "PLAYLIST", data);
        collect("radioId", "1302", "radioName", "江苏音乐广播", "RADIO_ONLINE_BROADCAST", data);

        // setup drives create, start and resume. The fragment is then found by its tag, and its
        // rows are polled because they arrive asynchronously.
        ActivityController<CollectAndHistoryActivity> controller = Robolectric.buildActivity(CollectAndHistoryActivity.class).setup();
        View root = controller.get().getSupportFragmentManager().findFragmentByTag("CollectFragment").getView();
        // Expected order: playlist header, its item, radio header, its item; waitFor polls for up
        // to 5000 ms.
        phone.waitFor(() -> preview(root).equals("[歌单收藏 1, 歌单 华语经典金曲, 电台收藏 1, 电台 江苏音乐广播]"), 5000);

        // A collected playlist opens its album; "more" opens the full list, whose tab names (and
        // the collection each loads) the first commit leaves blank.
        RecyclerView grid = root.findViewById(R.id.recyclerMusic);
        // Child 1 is the playlist cell under header 0. Its card click must start
        // AlbumTrackListActivity2 with a CommAlbumBean whose id is the collected 1001.
        grid.getChildAt(1).findViewById(R.id.cardViewLay).performClick();
        assertEquals("1001", ((CommAlbumBean) phone.started(AlbumTrackListActivity2.class).getParcelableExtra("item")).getId());
        grid.getChildAt(0).findViewById(R.id.tvMore).performClick();
        // The recorded intent is replayed into a real MusicCollectActivity so its tabs can be
        // inspected. Idling the main looper lets pending fragment work run.
        MusicCollectActivity all = Robolectric.buildActivity(MusicCollectActivity.class, phone.started(MusicCollectActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((SlidingTabLayout) all.findViewById(R.id.tl)).getTabCount());
        assertTrue(MediaHost.rows(MediaHost.page(all.findViewById(R.id.vp), 0)).isEmpty());

        // The playlist list ("歌单") un-collects after the confirmation and reloads empty.
        MusicCollectFragment playlists = MusicCollectFragment.Companion.newInstance("歌单");
        // A fresh 歌单 fragment is committed synchronously into the host activity, so it loads its
        // own list apart from MusicCollectActivity.
        phone.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, playlists).commitNow();
        // Waits until exactly one row is listed and that row is a collected item.
        phone.waitFor(() -> MediaHost.rows(playlists.getView()).size() == 1
                && MediaHost.rows(playlists.getView()).get(0) instanceof CollectItemBean, 5000);
        ((RecyclerView) playlists.getView().findViewById(R.id.recyclerMusic)).getChildAt(0).findViewById(R.id.ivCollect).performClick();
        // The collect icon only opens a dialog; clicking tvConform on the latest dialog confirms
        // the uncollect.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConform).performClick();
        // After the reload, the single row is a ListTipBean placeholder instead of the item.
        phone.waitFor(() -> MediaHost.rows(playlists.getView()).size() == 1
                && MediaHost.rows(playlists.getView()).get(0) instanceof ListTipBean, 5000);

        // Back on the preview the playlist section keeps only its placeholder cell.
        controller.pause().resume();
        // pause then resume makes the preview reload. The playlist header still shows count 1
        // while its cell becomes the 空 placeholder, and the radio section is unchanged.
        phone.waitFor(() -> preview(root).equals("[歌单收藏 1, 空 唱红歌, 电台收藏 1, 电台 江苏音乐广播]"), 5000);
    }
}
