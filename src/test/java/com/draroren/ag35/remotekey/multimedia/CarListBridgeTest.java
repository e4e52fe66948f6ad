/*
 * Tests the list bridge the car queries through the Router. A RouterMusicControl registered as the
 * car records each JSON object the phone pushes through syncData. Meanwhile the test asks
 * RouterMusic for the root menu, an album list, a track list and a radio list, and checks the JSON
 * that comes back. RemoteMusicService2 is started through MediaHost before RouterMusic is looked
 * up. The car control is unregistered in finally, so it does not stay registered after the test.
 */
package com.draroren.ag35.remotekey.multimedia;

import static org.junit.Assert.assertEquals;

import com.draroren.ag35.remotekey.multimedia.service.RemoteMusicService2;
import com.draroren.ag35.remotekey.router.Router;
import com.draroren.ag35.remotekey.router.interfaces.RouterMusic;
import com.draroren.ag35.remotekey.router.interfaces.RouterMusicControl;
import com.draroren.ag35.remotekey.router.listener.MusicNotifyListener;
import com.draroren.testing.MediaHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarListBridgeTest {
    @Rule
    public MediaHost phone = new MediaHost();

    /** The car side: what the phone pushes to it. */
    private final List<JSONObject> pushed = new ArrayList<>();
    /**
     * Only syncData does anything here; the other callbacks are empty because the test checks
     * pushes alone.
     */
    private final RouterMusicControl car = new RouterMusicControl() {
        public void pauseMusic(int source) {
        }

        public void playMusic(String mediaId, String source, int position, String cardcode) {
        }

        public void syncData(JSONObject data) {
            pushed.add(data);
        }

        public void resumeMusic(int source) {
        }

        public void setMusicNotifyListener(MusicNotifyListener listener) {
        }
    };

    /**
     * Sends one list request and waits up to 10 seconds for its callback. Radio requests also
     * carry the city 北京. Both kinds ask for page 1 with 10 entries. Only the first answer is
     * returned; any later callback is ignored.
     */
    private JSONObject ask(boolean radio, String from) {
        List<JSONObject> answer = new ArrayList<>();
        RouterMusic music = Router.get(RouterMusic.class);
        if (radio) music.getItemsRadio("北京", from, 1, 10, answer::add);
        else music.getItemsMusic(from, 1, 10, answer::add);
        phone.waitFor(() -> !answer.isEmpty(), 10000);
        return answer.get(0);
    }

    /**
     * Reads args.vLists and collects one named field from each entry. List.toString then renders
     * the values as "[a, b, c]", the form the assertions compare against.
     */
    private String names(JSONObject list, String field) throws Exception {
        JSONArray entries = list.getJSONObject("args").getJSONArray("vLists");
        List<String> values = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) values.add(entries.getJSONObject(i).getString(field));
        return values.toString();
    }

    @Test
    public void carAsksForListsAndGetsJsonAndTheRecentPlayAndPlayerState() throws Exception {
        Router.register(car);
        try {
            phone.service(RemoteMusicService2.class);

            // "0" asks for the root menu. Each strID returned is the key for the next level:
            // XMLY_MUSIC|tap|精品 yields album ids, and an album id such as XMLY_MUSIC|album|1002
            // yields tracks.
            JSONObject menu = ask(false, "0");
            assertEquals("[XMLY_MUSIC|tap|精品, XMLY_MUSIC|tap|欧美, XMLY_MUSIC|tap|新歌, XMLY_MUSIC|album|收藏]", names(menu, "strID"));
            JSONObject albums = ask(false, "XMLY_MUSIC|tap|精品");
            // The album level is checked by its modecode and nType values as well as by its ids.
            assertEquals(1, albums.getInt("modecode"));
            assertEquals(2, albums.getJSONObject("args").getInt("nType"));
            assertEquals("[XMLY_MUSIC|album|1002, XMLY_MUSIC|album|1001, XMLY_MUSIC|album|1003]", names(albums, "strID"));
            JSONObject tracks = ask(false, "XMLY_MUSIC|album|1002");
            assertEquals("[月光奏鸣曲, 梦中的婚礼, 卡农, 秋日私语]", names(tracks, "strName"));
            // Track entries carry the audio URL in strID where the other levels carry an id.
            assertEquals("https://aod.xm-standin.invalid/track/100201.m4a",
                    tracks.getJSONObject("args").getJSONArray("vLists").getJSONObject(0).getString("strID"));
            JSONObject radios = ask(true, "XMLY_RADIO|tap|2");
            assertEquals("[XMLY_RADIO|radio|1066, XMLY_RADIO|radio|1065, XMLY_RADIO|radio|1067]", names(radios, "strID"));

            RouterMusic music = Router.get(RouterMusic.class);
            // Before anything has played, the recent item is the placeholder text 暂无记录.
            assertEquals("暂无记录", music.getRecentlyPlayedItem());
            // Playing album 1002 makes its first track, 月光奏鸣曲, the recent item.
            phone.play(phone.albumTracks(1002));
            assertEquals("月光奏鸣曲", music.getRecentlyPlayedItem());
            // A Ximalaya song starting tells the car that QQ Music is paused (state 3).
            phone.waitFor(() -> !pushed.isEmpty(), 10000);
            assertEquals("recvPlayState", pushed.get(0).getString("SignalName"));
            assertEquals(3, pushed.get(0).getJSONObject("args").getInt("enStatus"));
        } finally {
            Router.unregister(car);
        }
    }
}
