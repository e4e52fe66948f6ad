/*
 * Shows five grids of up to three QQ Music tracks each, and plays a row's whole list when one of
 * its cards is tapped. loadAllAlbums clears the lists and starts four asynchronous fetches through
 * MusicPlayManager's qqMusicManager. Each callback parses a JSON array into CommTrackBean objects
 * with MediaConverter, then posts showSection to the UI thread. The favorite and lege rows share
 * one slot: lege is fetched and shown only when the favorite query fails or yields fewer than
 * three tracks. Loads start from onLazyLoad, from onResume, or from an "initQQMusicFragment" event
 * on the subject given to newInstance, and the fourth showSection call of a round refreshes the
 * pager's page 1.
 */
package com.draroren.ag35.remotekey.multimedia.ui.mediahome.qqmusic.main;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter;
import com.draroren.ag35.remotekey.multimedia.widget.viewPaper.ViewPagerFixed;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.draroren.ag35.remotekey.qq.QqMusicController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class QQMusicFragment extends BaseFragment {

    /**
     * Each section pairs a RecyclerView grid with its enclosing LinearLayout; in this class only
     * the favorite and lege layouts are ever shown or hidden.
     */
    @BindView(AppResources.IdResources.recyclerfavorite)
    RecyclerView   recyclerfavorite;
    @BindView(AppResources.IdResources.llmyfavorite)
    LinearLayout   llmyfavorite;
    @BindView(AppResources.IdResources.recyclerNewSongs)
    RecyclerView   recyclerNewSongs;
    @BindView(AppResources.IdResources.llmyNewSongs)
    LinearLayout   llmyNewSongs;
    @BindView(AppResources.IdResources.recyclerPopular)
    RecyclerView   recyclerPopular;
    @BindView(AppResources.IdResources.llmyPopular)
    LinearLayout   llmyPopular;
    @BindView(AppResources.IdResources.recyclerLege)
    RecyclerView   recyclerLege;
    @BindView(AppResources.IdResources.llmyLege)
    LinearLayout   llmyLege;
    @BindView(AppResources.IdResources.recyclerRecommend)
    RecyclerView   recyclerRecommend;
    @BindView(AppResources.IdResources.llmyrecommend)
    LinearLayout   llmyrecommend;
    private String hint;

    /**
     * Subscription to eventSource, created by subscribeEvents during initViews and disposed in
     * onDestroy.
     */
    private io.reactivex.disposables.Disposable           disposable;
    /**
     * Set only by newInstance, so it is null when the fragment is built any other way; every use
     * checks for null first.
     */
    ViewPagerFixed              viewPager;
    /**
     * Full track list per row. Each fetch callback replaces the list object rather than filling
     * it, and showSection shows only the first three. The click listeners read these fields at
     * click time, so they play the latest list.
     */
    List<CommTrackBean>         favoriteTracks   = new ArrayList<>();
    List<CommTrackBean>         newSongsTracks   = new ArrayList<>();
    List<CommTrackBean>         popularTracks    = new ArrayList<>();
    List<CommTrackBean>         legeTracks       = new ArrayList<>();
    List<CommTrackBean>         recommendTracks  = new ArrayList<>();
    /**
     * One MultiType adapter per grid, each with its own TrackCardAdapter so that every row gets
     * its own click handler.
     */
    private MultiTypeAdapter      favoriteMultiAdapter;
    private MultiTypeAdapter      newSongsMultiAdapter;
    private MultiTypeAdapter      popularMultiAdapter;
    private MultiTypeAdapter      legeMultiAdapter;
    private MultiTypeAdapter      recommendMultiAdapter;
    TrackCardAdapter            favoriteAdapter;
    TrackCardAdapter            newSongsAdapter;
    TrackCardAdapter            popularAdapter;
    TrackCardAdapter            legeAdapter;
    TrackCardAdapter            recommendAdapter;
    /**
     * eventSource and viewPager are kept only as plain fields; the arguments bundle carries just
     * the hint.
     */
    public static QQMusicFragment newInstance(String hint, io.reactivex.subjects.PublishSubject<String> eventSource, ViewPagerFixed viewPager) {
        QQMusicFragment f = new QQMusicFragment();
        f.eventSource = eventSource;
        f.viewPager = viewPager;
        Bundle args = new Bundle();
        args.putString("hint", hint);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        Log.d("林","QQ 懒");
        // Reloads when the shared favorite/lege slot is short (both lists under three) or when any
        // of the other three rows has under three. For example, favorite 5, lege 0 and 3 in each
        // other row skips the reload and only refreshes page 1 if the pager is showing it.
        if ((favoriteTracks.size() < 3 && legeTracks.size() < 3) || newSongsTracks.size() < 3 || popularTracks.size() < 3 || recommendTracks.size() < 3) {
            loadAllAlbums();
        } else {
            if (viewPager != null) {
                if (viewPager.getCurrentItem() == 1) {
                    viewPager.refreshPage(1);
                }
            }
        }
    }

    /**
     * Set by newInstance and may be null, in which case subscribeEvents subscribes to nothing.
     */
    io.reactivex.subjects.PublishSubject<String> eventSource;

    private void subscribeEvents() {
        if (eventSource != null) {
            disposable = eventSource.subscribe(new io.reactivex.functions.Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    handleEvent(s);
                }

                // Only the exact string "initQQMusicFragment" triggers a reload; any other event
                // value is ignored.
                public void handleEvent(String str) throws Exception {
                    if (str.equals("initQQMusicFragment")) {
                        loadAllAlbums();
                    }
                }
            });
        }
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        if (getArguments() != null) {
            hint = getArguments().getString("hint");
        }
        // Span count for every grid. itemWidth is a third of the display width minus 4 pixels; a
        // 1920 px display gives 640 - 4 = 636, which is handed to each card binder.
        int lineWidth = 3;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int itemWidth =  wm.getDefaultDisplay().getWidth() / 3 - 4;

        // Subscribed here and disposed in onDestroy, so events can start a reload at any time
        // between the two.
        subscribeEvents();

        favoriteMultiAdapter = new MultiTypeAdapter();
        newSongsMultiAdapter = new MultiTypeAdapter();
        popularMultiAdapter = new MultiTypeAdapter();
        legeMultiAdapter = new MultiTypeAdapter();
        recommendMultiAdapter = new MultiTypeAdapter();

        favoriteAdapter = new TrackCardAdapter(itemWidth);
        newSongsAdapter = new TrackCardAdapter(itemWidth);
        popularAdapter = new TrackCardAdapter(itemWidth);
        legeAdapter = new TrackCardAdapter(itemWidth);
        recommendAdapter = new TrackCardAdapter(itemWidth);

        // Both layouts of the shared slot start hidden; whichever fetch succeeds in loadAllAlbums
        // makes one visible and hides the other.
        llmyfavorite.setVisibility(View.GONE);
        llmyLege.setVisibility(View.GONE);

        favoriteMultiAdapter.register(CommTrackBean.class, favoriteAdapter);
        newSongsMultiAdapter.register(CommTrackBean.class, newSongsAdapter);
        popularMultiAdapter.register(CommTrackBean.class, popularAdapter);
        legeMultiAdapter.register(CommTrackBean.class, legeAdapter);
        recommendMultiAdapter.register(CommTrackBean.class, recommendAdapter);

        recyclerfavorite.setAdapter(favoriteMultiAdapter);
        recyclerNewSongs.setAdapter(newSongsMultiAdapter);
        recyclerPopular.setAdapter(popularMultiAdapter);
        recyclerLege.setAdapter(legeMultiAdapter);
        recyclerRecommend.setAdapter(recommendMultiAdapter);

        GridLayoutManager lm1 = new GridLayoutManager(activity, lineWidth);
        GridLayoutManager lm2 = new GridLayoutManager(activity, lineWidth);
        GridLayoutManager lm3 = new GridLayoutManager(activity, lineWidth);
        GridLayoutManager lm4 = new GridLayoutManager(activity, lineWidth);
        GridLayoutManager lm5 = new GridLayoutManager(activity, lineWidth);
        recyclerfavorite.setLayoutManager(lm1);
        recyclerNewSongs.setLayoutManager(lm2);
        recyclerPopular.setLayoutManager(lm3);
        recyclerLege.setLayoutManager(lm4);
        recyclerRecommend.setLayoutManager(lm5);

        // Each listener passes its row's list field and a tag. The favorite row uses a fixed
        // label, and every other row uses the escaped form of the same id string that its fetch
        // uses.
        favoriteAdapter.setListener(new TrackCardAdapter.OnTrackClickListener() {
            @Override
            public void onTrackClick(CommTrackBean track) {
                playTrackList(track, favoriteTracks, "收藏");
            }
        });
        newSongsAdapter.setListener(new TrackCardAdapter.OnTrackClickListener() {
            @Override
            public void onTrackClick(CommTrackBean track) {
                playTrackList(track, newSongsTracks, MediaConverter.escapeIdSeparator("427|10005"));
            }
        });
        popularAdapter.setListener(new TrackCardAdapter.OnTrackClickListener() {
            @Override
            public void onTrackClick(CommTrackBean track) {
                playTrackList(track, popularTracks, MediaConverter.escapeIdSeparator("4|10005"));
            }
        });
        legeAdapter.setListener(new TrackCardAdapter.OnTrackClickListener() {
            @Override
            public void onTrackClick(CommTrackBean track) {
                playTrackList(track, legeTracks, MediaConverter.escapeIdSeparator("26|10005"));
            }
        });
        recommendAdapter.setListener(new TrackCardAdapter.OnTrackClickListener() {
            @Override
            public void onTrackClick(CommTrackBean track) {
                playTrackList(track, recommendTracks, MediaConverter.escapeIdSeparator("7277724029|10014"));
            }
        });

        // Keeps each grid out of nested scrolling with its parent.
        recyclerfavorite.setNestedScrollingEnabled(false);
        recyclerNewSongs.setNestedScrollingEnabled(false);
        recyclerPopular.setNestedScrollingEnabled(false);
        recyclerLege.setNestedScrollingEnabled(false);
        recyclerRecommend.setNestedScrollingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("林","QQ onResume");
        // hasListData is false only when both favorite and lege have under three tracks while new
        // songs, popular and recommend each have at least three, so onResume reloads only for an
        // empty shared slot. On a first resume with every list empty, new songs has under three,
        // so hasListData is true and no reload starts here.
        boolean hasListData = !(favoriteTracks.size() < 3 && legeTracks.size() < 3 && newSongsTracks.size() >= 3 && popularTracks.size() >= 3 && recommendTracks.size() >= 3);
        if (!hasListData) {
            loadAllAlbums();
        }
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutResources.multimedia_frag_qqmian;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops later events from calling loadAllAlbums after destruction; the
        // isDisposed check skips a second dispose.
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    /**
     * updateCount is reset and the lists are cleared before any request, so the count reflects
     * only this round's results. The requests run independently, and the favorite request may
     * chain a lege request. As a result, one round makes at most four showSection calls.
     */
    public void loadAllAlbums() {
        updateCount = 0;
        favoriteTracks.clear();
        newSongsTracks.clear();
        popularTracks.clear();
        legeTracks.clear();
        recommendTracks.clear();

        MusicPlayManager.getInstance(activity.getApplicationContext()).qqMusicManager.fetchUserSongList("201|1",101, "QQ",0,new QqMusicController.ResponseCallback() {
            @Override
            public void onResult(HashMap<String, Object> s) {

                // A favorite result passes when code is "0", the list string has at least 2
                // characters and it differs from boundPackageName. Unlike the limit of 3 used by
                // the other fetches, "[]" passes here, parses to no tracks and so leads to the
                // lege fallback below.
                if (s.get("code")!=null&&s.get("code").toString().equals("0")
                        && s.get("albumListString") != null && s.get("albumListString").toString().length()>=2
                        && !QqMusicController.boundPackageName.equals(s.get("albumListString").toString())) {
                    if (s.get("albumListString") != null && s.get("albumListString").toString().length()>=2) {
                        String response = s.get("albumListString").toString();
                        if (!QqMusicController.boundPackageName.equals(response)) {
                            JsonParser parser = new JsonParser();
                            // Gson throws here if the string is not valid JSON or not an array,
                            // and nothing is shown for this row.
                            JsonArray list = parser.parse(response).getAsJsonArray();
                            favoriteTracks = MediaConverter.qqSongsToTracks(list);
                            // A row needs at least three favorites; with fewer, the lege list
                            // takes the slot instead.
                            if (favoriteTracks != null && favoriteTracks.size() >= 3) {
                                // The views may already be unbound when the reply arrives (unbind
                                // sets these fields to null), and in that case nothing is posted.
                                if (activity != null && recyclerfavorite != null) {
                                    //显示
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showSection(llmyfavorite, llmyLege, favoriteTracks, favoriteMultiAdapter);
                                        }
                                    });
                                }
                            } else {
                                //收藏不足三首时改为显示备用专辑
                                MusicPlayManager.getInstance(activity.getApplicationContext()).qqMusicManager.fetchSongList("26|10005",102,"QQ",0,new QqMusicController.ResponseCallback() {
                                    @Override
                                    public void onResult(HashMap<String, Object> s) {
                                        if (s.get("code")!=null&&s.get("code").toString().equals("0")) {
                                            // A list string under 3 characters, such as "[]",
                                            // counts as no result.
                                            if (s.get("albumListString") != null && s.get("albumListString").toString().length()>=3) {
                                                String response = s.get("albumListString").toString();
                                                if (!QqMusicController.boundPackageName.equals(response)) {
                                                    JsonParser parser = new JsonParser();
                                                    JsonArray list = parser.parse(response).getAsJsonArray();
                                                    legeTracks = MediaConverter.qqSongsToTracks(list);
                                                    if (activity != null && recyclerLege != null) {
                                                        //显示
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Shows the lege row and hides the favorite row.
                                                                showSection(llmyLege, llmyfavorite, legeTracks, legeMultiAdapter);
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // Same lege request as the fallback above, used when the favourite query does
                    // not return code "0" with a usable list string.
                    MusicPlayManager.getInstance(activity.getApplicationContext()).qqMusicManager.fetchSongList("26|10005",102,"QQ",0,new QqMusicController.ResponseCallback() {
                        @Override
                        public void onResult(HashMap<String, Object> s) {
                            if (s.get("code")!=null&&s.get("code").toString().equals("0")) {
                                if (s.get("albumListString") != null && s.get("albumListString").toString().length()>=3) {
                                    String response = s.get("albumListString").toString();
                                    if (!QqMusicController.boundPackageName.equals(response)) {
                                        JsonParser parser = new JsonParser();
                                        JsonArray list = parser.parse(response).getAsJsonArray();
                                        legeTracks = MediaConverter.qqSongsToTracks(list);
                                        if (activity != null && recyclerLege != null) {
                                            //显示
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showSection(llmyLege, llmyfavorite, legeTracks, legeMultiAdapter);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });

        // Popular, new songs and recommend have no alternative source. When one of these fetches
        // fails, its grid keeps the items it showed before, and updateCount never reaches 4 this
        // round.
        MusicPlayManager.getInstance(activity.getApplicationContext()).qqMusicManager.fetchSongList("4|10005",102,"QQ",0,new QqMusicController.ResponseCallback() {
            @Override
            public void onResult(HashMap<String, Object> s) {

                if (s.get("code")!=null&&s.get("code").toString().equals("0")) {
                    if (s.get("albumListString") != null && s.get("albumListString").toString().length()>=3) {
                        String response = s.get("albumListString").toString();
                        if (!QqMusicController.boundPackageName.equals(response)) {
                            JsonParser parser = new JsonParser();
                            JsonArray list = parser.parse(response).getAsJsonArray();
                            popularTracks = MediaConverter.qqSongsToTracks(list);
                            if (activity != null && recyclerPopular != null) {
                                //显示
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Null layouts, because these rows are never hidden; only
                                        // their items change.
                                        showSection(null, null, popularTracks, popularMultiAdapter);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });

        MusicPlayManager.getInstance(activity.getApplicationContext()).qqMusicManager.fetchSongList("427|10005",102,"QQ",0,new QqMusicController.ResponseCallback() {
            @Override
            public void onResult(HashMap<String, Object> s) {

                if (s.get("code")!=null&&s.get("code").toString().equals("0")) {
                    if (s.get("albumListString") != null && s.get("albumListString").toString().length()>=3) {
                        String response = s.get("albumListString").toString();
                        if (!QqMusicController.boundPackageName.equals(response)) {
                            JsonParser parser = new JsonParser();
                            JsonArray list = parser.parse(response).getAsJsonArray();
                            newSongsTracks = MediaConverter.qqSongsToTracks(list);
                            if (activity != null && recyclerNewSongs != null) {
                                //显示
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSection(null, null, newSongsTracks, newSongsMultiAdapter);
                                    }
                                });
                            }
                        }}
                }
            }

        });

        MusicPlayManager.getInstance(activity.getApplicationContext()).qqMusicManager.fetchSongList("7277724029|10014",103,"QQ",0,new QqMusicController.ResponseCallback() {
            @Override
            public void onResult(HashMap<String, Object> s) {

                if (s.get("code")!=null&&s.get("code").toString().equals("0")) {
                    if (s.get("albumListString") != null && s.get("albumListString").toString().length()>=3) {
                        String response = s.get("albumListString").toString();
                        // Logs the raw reply before it is compared and parsed.
                        Log.d("林","返回值："+response);
                        if (!QqMusicController.boundPackageName.equals(response)) {
                            JsonParser parser = new JsonParser();
                            JsonArray list = parser.parse(response).getAsJsonArray();
                            recommendTracks = MediaConverter.qqSongsToTracks(list);
                            if (activity != null && recyclerRecommend != null) {
                                //显示
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSection(null, null, recommendTracks, recommendMultiAdapter);
                                    }
                                });
                            }
                        }}
                }
            }

        });
    }

    /**
     * Hands the whole row list and the tapped track to MusicPlayManager with the tag
     * "QQ_MUSIC|album|" followed by albumType. For example, the popular row appends the escaped
     * form of its fetch id after that prefix.
     */
    public void playTrackList(CommTrackBean track, List<CommTrackBean> trackList, String albumType) {
        MusicPlayManager.getInstance(activity.getApplicationContext()).playListFrom(trackList,track,"音乐","QQ", "QQ_MUSIC|album|" + albumType,"TOUCH_TYPE_TOUCH_SCREEN");
        // If currentTrack is still null after playListFrom returns, the tapped track is recorded
        // as current.
        if (MusicPlayManager.currentTrack == null) {
            MusicPlayManager.currentTrack = track;
        }
    }
    /**
     * Counts showSection calls since the last loadAllAlbums; a single round yields at most four.
     */
    int updateCount=0;

    /**
     * Shows layout and hides layoutHide when they are not null. The list is copied and cut to its
     * first min(3, size) items, so 7 tracks show 3 and 2 tracks show 2. The copy keeps the shown
     * items apart from the field lists that loadAllAlbums clears.
     */
    void showSection(LinearLayout layout, LinearLayout layoutHide, List<CommTrackBean> allTracks, MultiTypeAdapter multiAdapter) {
        updateCount++;
        Log.d("林","updateUItime:"+updateCount);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        if (layoutHide != null) {
            layoutHide.setVisibility(View.GONE);
        }
        List<CommTrackBean> trackBeans=new ArrayList<>();
            trackBeans.addAll(allTracks);
        multiAdapter.setItems(trackBeans.subList(0, Math.min(3, trackBeans.size())));
        multiAdapter.notifyDataSetChanged();
        // Only the fourth call of a round refreshes page 1, and only while the pager is on it;
        // with fewer than four successes no refresh happens.
        if(updateCount==4) {
            if (viewPager != null) {
                if (viewPager.getCurrentItem() == 1) {
                    viewPager.refreshPage(1);
                }
            }
        }
    }
}
