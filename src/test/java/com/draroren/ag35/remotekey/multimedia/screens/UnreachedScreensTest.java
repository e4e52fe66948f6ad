/*
 * Launches screens that no flow in the app reaches and checks what each shows. The local music
 * list reads from a ContentProvider registered under the media authority. The history music screen
 * is opened after a play and lists nothing. Two single-category lists load from the Ximalaya and
 * QQ Music backends, and a test screen prints categories to standard output. Assertions poll the
 * rendered adapter rows through MediaHost and compare ids, titles and tip statuses.
 */
package com.draroren.ag35.remotekey.multimedia.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommAlbumBean;
import com.draroren.ag35.remotekey.multimedia.bean.CommTapBean;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.localmusic.HistoryMusicActivity;
import com.draroren.ag35.remotekey.multimedia.ui.localmusic.LocalMusicActivity;
import com.draroren.ag35.remotekey.multimedia.ui.test.TestActivity;
import com.draroren.testing.BackendRule;
import com.draroren.testing.MediaHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

/** The screens nothing in the app starts, launched directly. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {
    public BackendRule backend = new BackendRule();
    public MediaHost phone = new MediaHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(backend).around(phone);

    /** The phone's media store with two songs and a recording. */
    public static class MediaStoreRows extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the projection, selection, arguments and sort order, and returns the same
            // three rows for every uri.
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM_ID});
            rows.addRow(new Object[]{1, "林语-晚风的信.mp3", "林语", "/sdcard/Music/林语-晚风的信.mp3", 246000, 4000000, 7});
            // The .aac recording under /sdcard/Recordings is the row the list leaves out; only the
            // two mp3 rows are expected.
            rows.addRow(new Object[]{43, "memo.aac", "<unknown>", "/sdcard/Recordings/memo.aac", 30000, 500000, 8});
            // An artist of <unknown> is expected to show as 未知, as the assertion on row 1 checks.
            rows.addRow(new Object[]{44, "Skyline.mp3", "<unknown>", "/sdcard/Music/Skyline.mp3", 222000, 3600000, 9});
            return rows;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the write methods do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static String track(Object row) {
        // Joins title, artist and id with slashes, for example "Skyline.mp3/未知/-44".
        return ((CommTrackBean) row).getTrackTitle() + "/" + ((CommTrackBean) row).getAnnouncerName() + "/" + ((CommTrackBean) row).getId();
    }

    @Test
    public void localMusicListsTheStoresMp3sAndPlaysOneAndHistoryMusicItsBlankType() {
        // Registers the provider under the authority media before the activity queries it.
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        LocalMusicActivity local = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<?> rows = MediaHost.rows(local.getWindow().getDecorView());
        assertEquals(2, rows.size());
        // Titles lose the artist prefix, so 林语-晚风的信.mp3 becomes 晚风的信.mp3. Ids are the negated _ID,
        // so _ID 1 gives -1 and _ID 44 gives -44.
        assertEquals("晚风的信.mp3/林语/-1", track(rows.get(0)));
        assertEquals("Skyline.mp3/未知/-44", track(rows.get(1)));
        // With nothing played yet, playing all starts at the first song, whose id is "-1".
        local.findViewById(R.id.playMoreLay).performClick();
        phone.waitFor(() -> MusicPlayManager.currentTrack != null && "-1".equals(MusicPlayManager.currentTrack.getId()), 10000);
        ((RecyclerView) local.findViewById(R.id.recyclerMusic)).getChildAt(1).findViewById(R.id.itemMainlay).performClick();
        // Clicking child 1 switches to Skyline, id -44, which must reach playing status 1.
        phone.waitFor(() -> "-44".equals(MusicPlayManager.currentTrack.getId()) && phone.player().getPlayingStatus() == 1, 10000);

        // The history screen asks for a type the first commit leaves blank: nothing is listed.
        phone.play(phone.albumTracks(1001));
        // An album has just been played, so the empty list is not caused by a lack of plays.
        HistoryMusicActivity history = Robolectric.buildActivity(HistoryMusicActivity.class).setup().get();
        List<?> none = MediaHost.rows(history.getWindow().getDecorView());
        // Status 3 is the placeholder these tests expect for an empty list.
        assertEquals(3, ((ListTipBean) none.get(0)).getStatus());
    }

    @Test
    public void singleCategoryListsShowTheirTagAndTheTestScreenDumpsTheCategories() throws Exception {
        Intent xima = new Intent().putExtra("item", new CommTapBean("2", "欧美", "1", "喜马拉雅"));
        com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap.CertainMusicListActivity one =
                Robolectric.buildActivity(com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap.CertainMusicListActivity.class, xima).setup().get();
        // The tap bean's second argument, 欧美, becomes the screen title.
        assertEquals("欧美", ((TextView) one.findViewById(R.id.base_title)).getText().toString());
        // Two albums are listed; row 1 is checked by title.
        phone.waitFor(() -> MediaHost.rows(one.getWindow().getDecorView()).size() == 2, 5000);
        assertEquals("欧美经典摇滚", ((CommAlbumBean) MediaHost.rows(one.getWindow().getDecorView()).get(1)).getAlbuTmitle());

        phone.connectQq(null);
        Intent qq = new Intent().putExtra("item", new CommTapBean("26|10005", "热歌榜", "102", "QQ"));
        // Fully qualified, because two classes named CertainMusicListActivity, one per source, are
        // used in this test.
        com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist.CertainMusicListActivity chart =
                Robolectric.buildActivity(com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist.CertainMusicListActivity.class, qq).setup().get();
        phone.waitFor(() -> MediaHost.rows(chart.getWindow().getDecorView()).size() == 10, 5000);
        // Ten songs starting with 纸飞机 are expected, the same as the 热歌榜 tab in the QQ Music
        // browser test.
        assertEquals("纸飞机", ((CommTrackBean) MediaHost.rows(chart.getWindow().getDecorView()).get(0)).getTrackTitle());

        PrintStream out = System.out;
        ByteArrayOutputStream dump = new ByteArrayOutputStream();
        // System.out is swapped for a UTF-8 buffer so the test screen's prints can be read. The
        // finally block restores it, so a failure cannot leave later output going into the buffer.
        System.setOut(new PrintStream(dump, true, "UTF-8"));
        try {
            Robolectric.buildActivity(TestActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        // The dump must contain three consecutive lines, each a name and an id joined by |.
        assertTrue(dump.toString("UTF-8").contains("李：资讯|1\n李：音乐|2\n李：相声评书|12"));
    }
}
