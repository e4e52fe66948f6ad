/*
 * Shows QQ Music search results for one query in a pull-to-refresh list and marks which row is
 * playing. requestTracks asks qqMusicManager.searchSongs for a page and stamps the request with
 * requestTime. A 5 s TimeoutRunnable guards each request. The callback parses the reply into
 * fetchedTracks, and finishLoading on the main thread appends it to trackList through refreshList.
 * Play state arrives from MusicPlayManager's event subject and from currentTrack. Both go into
 * trackSubject, which is debounced and ends in updatePlayState. trackSubject is created in
 * setupSearchDebounce, which initViews calls before the first request.
 */
package com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import io.reactivex.Observer;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.TipListAdapter;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.SingleButtonDialog;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3;
import com.draroren.ag35.remotekey.multimedia.ui.musiclist.album.AlbumTrackAdapter;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.draroren.ag35.remotekey.qq.QqMusicController;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class QQMusicSearchListFragment extends BaseFragment {
    @BindView(AppResources.IdResources.recyclerMusic)
    RecyclerView recyclerMusic;

    @BindView(AppResources.IdResources.refreshLay)
    SmartRefreshLayout refreshLay;
    /**
     * The adapter shows either trackList or tipItems; setItems switches which of the two lists is
     * on screen.
     */
    private me.drakeet.multitype.MultiTypeAdapter adapter;
    boolean userVisible;
    MusicPlayManager musicService;
    Long requestTime;
    private String hint;
    private String categoryId;
    /**
     * While true, requestTracks returns at once. It is cleared by the search callback, by the
     * timeout, and by searchTracks.
     */
    private boolean loading = false;
    /**
     * A page with fewer results than this ends load-more, for example 12 results < 30.
     */
    int pageSize = 30;
    boolean playPending = false;
    /**
     * Holds the last page parsed by the search callback; refreshList appends it to trackList.
     */
    List<CommTrackBean> fetchedTracks = new ArrayList<>();
    /**
     * Holds the single tip row shown in place of tracks; each use clears it before adding one tip.
     */
    ArrayList<ListTipBean> tipItems = new ArrayList<>();
    List<CommTrackBean> trackList = new ArrayList<>();
    /**
     * Index in trackList of the row last marked as playing, set on tap and in updatePlayState.
     */
    int playingIndex = 1;
    SingleButtonDialog exitDialog;

    static {
        // These creators are static and process-wide, so they apply to every SmartRefreshLayout
        // built afterwards. The header hides the last-refresh time, and the footer uses 20f title
        // text.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(android.R.color.transparent, AppResources.ColorRes.base_colorSelected);//全局设置主题颜色
                return new com.scwang.smart.refresh.header.ClassicsHeader(context).setEnableLastTime(false);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new com.scwang.smart.refresh.footer.ClassicsFooter(context).setTextSizeTitle(20.0F);
            }
        });
    }

    /**
     * Stores hint and categoryId in the arguments, where initViews reads them back. hint is the
     * query passed to searchSongs.
     */
    public static QQMusicSearchListFragment newInstance(String hint, String categoryId) {
        QQMusicSearchListFragment fragment = new QQMusicSearchListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hint", hint);
        bundle.putString("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 请求超时后,若仍在加载且是同一次请求,则结束加载状态
     */
    public class TimeoutRunnable implements Runnable {
        /**
         * Value of requestTime when the request that scheduled this timer started.
         */
        Long startTime;

        public TimeoutRunnable(Long startTime) {
            this.startTime = startTime;

        }

        @Override
        public void run() {
            // Acts while a load is pending; with more than two tracks shown it ends load-more for
            // good, otherwise only the refresh. Matching startTime to requestTime
            // ties this timer to the request that scheduled it, so an older timer cannot end a
            // newer load.
            if (loading) {
                if (refreshLay != null && startTime == requestTime) {
                    if (trackList.size() > 2) {
                        refreshLay.setNoMoreData(true);
                        refreshLay.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLay.finishRefresh();
                    }
                    loading = false;
                    playPending = false;
                }
            }
        }

    }

    /**
     * Receives the track to highlight. The 450 ms debounce collapses bursts of player events and
     * loads into the last one.
     */
    io.reactivex.subjects.PublishSubject<CommTrackBean> trackSubject;

    /**
     * Builds the debounce pipeline before anything can emit into trackSubject. It then registers
     * one view binder per item type and shows a tip row. Refresh and load-more stay disabled until
     * the first request, made with reset true, completes through finishLoading.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            hint = getArguments().getString("hint");
            categoryId = getArguments().getString("categoryId");
        }
        musicService = MusicPlayManager.getInstance(activity.getApplicationContext());
        setupSearchDebounce();
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
        recyclerMusic.setLayoutManager(layoutManager);
        adapter = new me.drakeet.multitype.MultiTypeAdapter();

        AlbumTrackAdapter trackAdapter = new AlbumTrackAdapter();
        trackAdapter.setOnTrackActionListener(new AlbumTrackAdapter.OnTrackActionListener() {
            @Override
            public void onTrackStart(CommTrackBean item) {
                Logger2.debug("Lin", item.getType() + "|" + item.getTrackTitle());
                for (int i = 0; i < trackList.size(); i++) {
                    if (item.getId().equals(trackList.get(i).getId())) {
                        playTrack(item, trackList, "unknow");
                        playPending = true;
                        trackList.get(i).setIsPlay(1);
                        playingIndex = i;
                        adapter.notifyItemChanged(i);
                    } else {
                        if (trackList.get(i).getIsPlay() == 1) {
                            trackList.get(i).setIsPlay(0);
                            adapter.notifyItemChanged(i);
                        }
                    }
                }

            }

            @Override
            public void onTrackStop(CommTrackBean item) {
                Intent intent = new Intent(activity, MusicPlayerActivity3.class);
                intent.putExtra("item", item);
                startActivity(intent);
            }
        });
        // Rows are picked by item class: CommTrackBean rows use trackAdapter, ListTipBean rows use
        // TipListAdapter.
        adapter.register(CommTrackBean.class, trackAdapter);
        adapter.register(ListTipBean.class, new TipListAdapter());

        recyclerMusic.setAdapter(adapter);
        adapter.setItems(trackList);
        ListTipBean tip = new ListTipBean(1);
        showTip(tip);
        setRefreshEnabled(false, false);
        requestTracks(true);
        // On confirm, the dialog closes and the hosting activity finishes.
        exitDialog = new SingleButtonDialog(activity);
        exitDialog.setListener(new SingleButtonDialog.SingleButtonListener() {
            @Override
            public void onConfirm() {
                exitDialog.dismiss();
                activity.finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutResources.multimedia_frag_musicplay_list;
    }


    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * reset goes to searchSongs and then to finishLoading as its refreshing flag. true restarts
     * the list, and false asks for the next page.
     */
    public void requestTracks(boolean reset) {
        if (loading) return;
        loading = true;
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        requestTime = new Date().getTime();
        handler.postDelayed(new TimeoutRunnable(requestTime), 5000);
        final Long startTime = requestTime;

        // The callback may arrive on another thread, so every UI change below is posted with
        // runOnUiThread. Those posts are skipped once the activity or list is gone.
        MusicPlayManager.getInstance(activity).qqMusicManager.searchSongs(hint, reset, "QQ", new QqMusicController.ResponseCallback() {
            @Override
            public void onResult(HashMap<String, Object> map) {
                // A reply to an older request, superseded by a later requestTracks, is dropped
                // here.
                if (startTime != requestTime) {
                    return;
                }
                // A missing code or any code other than "0" replaces the list with a failure tip.
                // Pull-to-refresh stays on so the user can retry, but load-more is off.
                if (map.get("code") == null || !map.get("code").toString().equals("0")) {
                    if (activity != null && recyclerMusic != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tipItems.clear();
                                ListTipBean tip = new ListTipBean(4);
                                tip.setMsg("qq音乐数据加载失败");
                                tipItems.add(tip);
                                adapter.setItems(tipItems);
                                adapter.notifyDataSetChanged();
                                setRefreshEnabled(true, false);
                                refreshLay.finishRefresh();
                                refreshLay.finishLoadMore();
                                loading = false;
                            }
                        });
                    }
                    return;
                }


                // Very short payloads count as an empty page, for example "[]" with length 2.
                // finishLoading then sees 0 < pageSize and ends load-more.
                if (map.get("albumListString") == null || map.get("albumListString").toString().length() < 3) {
                    fetchedTracks = new ArrayList<>();
                    if (activity != null && recyclerMusic != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finishLoading(reset);
                                loading = false;
                                playPending = false;
                            }
                        });
                    }
                    return;
                }
                String data = map.get("albumListString").toString();
                // This return leaves loading true until the TimeoutRunnable for this request
                // clears it.
                if (QqMusicController.boundPackageName.equals(data)) {
                    return;
                }


                // The payload must be a JSON array; MediaConverter turns each song into a
                // CommTrackBean.
                JsonArray list = new JsonParser().parse(data).getAsJsonArray();
                fetchedTracks = MediaConverter.qqSongsToTracks(list);
                if (activity != null && recyclerMusic != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishLoading(reset);
                            loading = false;
                            playPending = false;
                        }
                    });
                }


            }
        });


    }

    public void searchTracks(String hint, String categotyId) {
        // A request still in flight is dropped so the new query runs; its answer is ignored.
        loading = false;
        // The old rows are cleared before the reset request, so the new query's first page starts
        // an empty list.
        trackList.clear();
        adapter.notifyDataSetChanged();
        this.hint = hint;
        this.categoryId = categotyId;
        requestTracks(true);
    }

    /**
     * Points the adapter at tipItems holding one new tip row, which hides the track rows.
     */
    public void showTip(ListTipBean tip) {
        tipItems.clear();
        tip = new ListTipBean(1);
        tipItems.add(tip);
        adapter.setItems(tipItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the empty tip only when both the new page and the current list are empty. Otherwise
     * fetchedTracks is appended to trackList and shown. For example, 30 shown rows plus an empty
     * page still show 30 rows.
     */
    public void refreshList() {
        if (fetchedTracks == null || fetchedTracks.size() == 0) {
            if (trackList == null || trackList.size() == 0) {
                tipItems.clear();
                ListTipBean tip = new ListTipBean(3);
                tipItems.add(tip);
                adapter.setItems(tipItems);
            } else {
                adapter.setItems(trackList);
                trackList.addAll(fetchedTracks);
            }
        } else {
            adapter.setItems(trackList);
            trackList.addAll(fetchedTracks);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 设置下拉上拉刷新的开关,及回调
     */
    public void setRefreshEnabled(boolean enableRefresh, boolean enableLoadMore) {
        refreshLay.setEnableRefresh(enableRefresh);
        refreshLay.setEnableLoadMore(enableLoadMore);
        // onLoadMore loads the next page with reset false. onRefresh clears the list and reloads
        // from the start.
        refreshLay.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestTracks(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is emptied before the reset request so the reloaded first page does not
                // append to old rows.
                trackList.clear();
                adapter.notifyDataSetChanged();
                requestTracks(true);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are handled on the main thread. AutoDispose ends this subscription at the
        // lifecycle event matching onStart, so each start subscribes anew.
        MusicPlayManager.getEventSubject()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(createPlayerObserver());

        // Resyncs the highlight on return: the current track is pushed through the debounce, or,
        // with none, every mark is cleared.
        if (MusicPlayManager.currentTrack != null) {
            trackSubject.onNext(MusicPlayManager.currentTrack);
        } else {
            for (int i = 0; i < trackList.size(); i++) {
                if (trackList.get(i).getIsPlay() == 1) {
                    trackList.get(i).setIsPlay(0);
                    adapter.notifyItemChanged(i);
                }
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;

    }


    /**
     * 加载数据完成,自动计算加载完成的状态
     *
     * @param refreshing true 正在刷新, false 正在加载
     */
    public void finishLoading(boolean refreshing) {
        if (activity == null || activity.isDestroyed() || refreshLay == null) {
            return;
        }
        refreshList();
        setRefreshEnabled(true, true);
        if (refreshing) {
            refreshLay.finishRefresh();
            if (fetchedTracks.size() < pageSize) {
                refreshLay.setNoMoreData(true);
                refreshLay.finishLoadMoreWithNoMoreData();
            }

            // After a reload the rows are new objects with no marks, so the current track is
            // pushed again to restore its highlight.
            if (MusicPlayManager.currentTrack != null) {
                trackSubject.onNext(MusicPlayManager.currentTrack);
            }

        } else {
            if (fetchedTracks.size() < pageSize) {
                refreshLay.setNoMoreData(true);
                refreshLay.finishLoadMoreWithNoMoreData();
            } else {
                refreshLay.finishLoadMore();
            }
        }
    }

    /**
     * Maps player event codes to list updates. 259, 260 and 10000 clear every mark. 276 shows the
     * player's error message. 280 and 10001 push currentTrack to be highlighted again.
     */
    private Observer<Integer> createPlayerObserver() {
        return new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                Integer arg = (Integer) o;
                switch (arg) {
                    case 259:
                    case 260:
                    case 10000:
                        for (int i = 0; i < trackList.size(); i++) {
                            trackList.get(i).setIsPlay(0);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 276:
                        // 播放出错,提示错误信息
                        String errorText = MusicPlayManager.errorMessage;
                        // One exact player message is replaced with a network prompt. An empty
                        // message shows no toast.
                        if (errorText.equals("Player Status Exception, what = 8, extra = -1004")) {
                            Toast.makeText(activity, "网络获取歌曲失败，请重试或调整网络再试", Toast.LENGTH_LONG).show();
                        } else if (!errorText.equals("")) {
                            Toast.makeText(activity, errorText, Toast.LENGTH_LONG).show();
                        }

                        // Only these two messages clear the marks; for other errors the rows keep
                        // their state.
                        if (errorText.equals("Player Status Exception, what = 8, extra = -1004") || errorText.equals("当前网络无法获取歌曲资源")) {
                            for (int i = 0; i < trackList.size(); i++) {
                                trackList.get(i).setIsPlay(0);
                            }
                            adapter.notifyDataSetChanged();
                        }

                        break;
                    case 280:
                    case 10001:
                        if (MusicPlayManager.currentTrack != null) {
                            trackSubject.onNext(MusicPlayManager.currentTrack);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }


    /**
     * The subject is created once, but each call adds another debounced subscription to it.
     */
    public void setupSearchDebounce() {
        if (trackSubject == null) {
            trackSubject = io.reactivex.subjects.PublishSubject.create();
        }
        trackSubject.debounce(450, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(createTrackObserver());
    }

    private Observer<CommTrackBean> createTrackObserver() {
        return new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            // Highlights the emitted track's row. playPending is cleared when that track's album
            // id differs from this list's categoryId.
            @Override
            public void onNext(Object o) {
                CommTrackBean item = (CommTrackBean) o;
                String lastId = item.getId();
                updatePlayState(item);

                if (!lastId.equals(item.getId())) {
                    updatePlayState(item);
                }
                if (!item.getAlbumId().equals(categoryId)) {
                    playPending = false;
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

        };
    }

    /**
     * Marks the matching row only when getPlayingStatus() returns 1, and marks it 0 otherwise.
     * Every other marked row is cleared, then the whole list is redrawn once.
     */
    public void updatePlayState(CommTrackBean item) {
        for (int i = 0; i < trackList.size(); i++) {
            if (trackList.get(i).getId().equals(item.getId())) {
                if (musicService.getPlayingStatus() == 1) {
                    trackList.get(i).setIsPlay(1);
                } else {
                    trackList.get(i).setIsPlay(0);
                }
                playingIndex = i;
            } else {
                if (trackList.get(i).getIsPlay() == 1) {
                    trackList.get(i).setIsPlay(0);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }


    //开始播放
    public void playTrack(CommTrackBean track, List<CommTrackBean> list, String position) {
        MusicPlayManager.getInstance(activity.getApplicationContext())
                .playListFrom(list, track, "音乐", "QQ", "QQ_MUSIC|album|" + position, "TOUCH_TYPE_TOUCH_SCREEN");
        if (MusicPlayManager.currentTrack == null) {
            MusicPlayManager.currentTrack = track;
        }
    }

}
