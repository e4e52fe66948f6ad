package com.draroren.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.service.ExoplalyerService;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.service.MusicService2;
import com.draroren.ag35.remotekey.qq.QqMusicController;
import com.draroren.multimedia.PlayerProxy;
import com.tencent.qqmusic.standin.QQMusicApp;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import org.robolectric.Robolectric;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The phone with the media part of the app started as BaseVoiceActivity starts it
 * (PlayerProxy.attach on a host activity), the Ximalaya and QQ Music stand-ins fresh, and all of
 * it released afterwards.
 */
public class MediaHost extends PhoneHost {
    private final boolean ownHost;
    public AppCompatActivity activity;

    public MediaHost() {
        this(true);
    }

    /** With ownHost false the test launches MainActivity, whose BaseVoiceActivity attaches the player. */
    public MediaHost(boolean ownHost) {
        this.ownHost = ownHost;
    }

    @Override
    protected void before() {
        super.before();
        QQMusicApp.reset();
        service(MusicService2.class);
        service(ExoplalyerService.class);
        if (ownHost) {
            activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            PlayerProxy.INSTANCE.attach(activity);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    protected void after() {
        if (ownHost) {
            PlayerProxy.INSTANCE.release();
        }
        shadowOf(Looper.getMainLooper()).idle();
        super.after();
    }

    /** The next activity the app started for this class (other starts are passed over), or null. */
    public Intent started(Class<?> activityClass) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activityClass.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The tracks of a Ximalaya album as the album screen lists them (music from 喜马拉雅). */
    public List<CommTrackBean> albumTracks(long albumId) {
        Map<String, String> query = new HashMap<>();
        query.put("album_id", String.valueOf(albumId));
        List<CommTrackBean> tracks = new ArrayList<>();
        CommonRequest.getTracks(query, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList list) {
                for (Track t : list.getTracks()) {
                    CommTrackBean bean = new CommTrackBean();
                    bean.setUserId(DataManager.getInstance(app).getUserId());
                    bean.setId(String.valueOf(t.getDataId()));
                    bean.setUserandTrackId(bean.getUserId() + "|" + bean.getId());
                    bean.setSource("喜马拉雅");
                    bean.setType("音乐");
                    bean.setAlbumId(String.valueOf(albumId));
                    bean.setAlbumTitle(t.getAlbum().getAlbumTitle());
                    bean.setAlbumCoverUrlSmall(t.getAlbum().getCoverUrlMiddle());
                    bean.setTrackCoverUrlSmall(t.getCoverUrlMiddle());
                    bean.setAnnouncerName(t.getAnnouncer().getNickname());
                    bean.setTrackTitle(t.getTrackTitle());
                    bean.setTackWebUrl(t.getDownloadUrl());
                    bean.setDuration(t.getDuration());
                    tracks.add(bean);
                }
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return tracks;
    }

    /** Plays the list from its first track as the album screen does. */
    public void play(List<CommTrackBean> tracks) {
        player().playList(tracks, tracks.get(0), "音乐", "喜马拉雅", "XMLY_MUSIC|album|" + tracks.get(0).getAlbumId());
        waitFor(() -> player().getPlayingStatus() == 1 && tracks.get(0).getId().equals(MusicPlayManager.currentTrack.getId()), 10000);
    }

    public MusicPlayManager player() {
        return MusicPlayManager.getInstance(app);
    }

    /**
     * The QQ Music app is installed with this app registered on its open platform (as "YOUR_APP_ID",
     * the id the code gives) and, if account is given, a user logged in; its API service connects
     * (the blanked package name keeps the controller from binding it itself).
     */
    public QqMusicController connectQq(String account) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        QQMusicApp.get().registerDeveloperApp("YOUR_APP_ID", app.getPackageName(),
                Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded()));
        if (account != null) {
            QQMusicApp.get().logIn(account);
        }
        QqMusicController controller = player().qqMusicManager;
        controller.onServiceConnected(QQMusicApp.API_SERVICE, QQMusicApp.get().bind(app.getPackageName()));
        waitFor(() -> controller.getUserCancelState() == 2, 10000);
        return controller;
    }

    /** The items a multi-type list under the root holds, as it shows them. */
    public static List<?> items(View root, int id) {
        return ((MultiTypeAdapter) ((RecyclerView) root.findViewById(id)).getAdapter()).getItems();
    }

    /** The rows of the media screens' list (recyclerMusic) under the root. */
    public static List<?> rows(View root) {
        return items(root, R.id.recyclerMusic);
    }

    /** The view of a pager's page. */
    public static View page(ViewPager pager, int position) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }
}
