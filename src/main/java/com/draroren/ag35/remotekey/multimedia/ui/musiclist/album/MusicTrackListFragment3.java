/*
 * Shows one album's tracks as a paged list with pull-to-refresh and load-more, and starts playback
 * when a row is tapped. loadTracks asks CommonRequest.getTracks for one page, a worker thread
 * turns each Track into a CommTrackBean in loadedTracks, and TrackLoadHandler on the main looper
 * appends that batch to trackItems and updates page and the refresh layout. The adapter shows
 * either trackItems or tipItems (loading, empty or error rows). Player events and a debounced
 * subject carrying the current track keep each row's isPlay flag in step with the player. The
 * isLoading flag allows only one request at a time.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musiclist.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import io.reactivex.Observer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.TipListAdapter;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.SingleButtonDialog;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3;
import com.draroren.ag35.remotekey.multimedia.widget.DividerItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @description 专辑明细列表
 */
public class MusicTrackListFragment3 extends BaseFragment {

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator() {
            // Set in a static block, so these creators apply to every SmartRefreshLayout built
            // after this class loads, not only this fragment's. The header has a transparent
            // background, the selected accent color and no last-updated time.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(android.R.color.transparent, AppResources.ColorRes.base_colorSelected);//全局设置主题颜色
                return new com.scwang.smart.refresh.header.ClassicsHeader(context).setEnableLastTime(false);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                float textSize = 20.0F;
                return new com.scwang.smart.refresh.footer.ClassicsFooter(context).setTextSizeTitle(textSize);
            }
        });
    }

    /**
     * initViews reads the values back under the keys "hint" and "id", so the keys here and there
     * must match.
     */
    public static MusicTrackListFragment3 newInstance(String typeName, String albumId) {
        MusicTrackListFragment3 fragment = new MusicTrackListFragment3();
        Bundle b = new Bundle();
        b.putString("hint", typeName);
        b.putString("id", albumId);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * typeName is also written into each track's type and tapname, and onTrackStart reads the type
     * to choose the album key prefix.
     */
    private String typeName;
    private String albumId;
    @BindView(AppResources.IdResources.recyclerMusic)
    RecyclerView recyclerMusic;
    /**
     * Backs either trackItems or tipItems, depending on the last setItems call. Position-based
     * notifications only line up with the list that is currently set.
     */
    private me.drakeet.multitype.MultiTypeAdapter adapter;
    @BindView(AppResources.IdResources.refreshLay)
    SmartRefreshLayout refreshLay;

    /**
     * Set in loadTracks and cleared on error, on a null result, or in TrackLoadHandler. A second
     * request could not run while one is pending, because loadTracks clears loadedTracks when it
     * starts.
     */
    private boolean isLoading = false;
    /**
     * One-based page number sent with the request. The first page always advances it. A later page
     * advances it only when it comes back full: with pageSize 25, a full page 2 moves page to 3,
     * while a 10-track page 2 leaves it at 2 and marks no more data.
     */
    int page = 1;
    int pageSize = 25;

    String sourceName, musicTypeName, radioTypeName;
    String logTag = "MusicTrackListFragment2 王";

    MusicPlayManager playerService;

    /**
     * Holds only the latest page's batch. loadTracks clears it and appendTracks copies it into
     * trackItems, the rows actually shown.
     */
    List<CommTrackBean> loadedTracks = new ArrayList<>();
    ArrayList<ListTipBean> tipItems = new ArrayList<>();
    ArrayList<CommTrackBean> trackItems = new ArrayList<>();

    /**
     * Position in trackItems of the row last tapped or last matched as playing.
     */
    int currentPlayIndex = 1;
    boolean userVisible;
    /**
     * The first tap after a load hands the whole list to playList; later taps call playTrack only.
     * It is reset when a response arrives or when the playing track belongs to another album.
     */
    boolean playFromList = false;//是否触发过点击列表歌曲播放

    /**
     * Shown instead of playback for tracks that cannot be played here. Confirming it also finishes
     * the host activity.
     */
    SingleButtonDialog payDialog;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutResources.multimedia_frag_musicplay_list;
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        // Without arguments, typeName and albumId stay null, and albumId goes into the request
        // parameters as is.
        if (getArguments() != null) {
            typeName = getArguments().getString("hint");
            albumId = getArguments().getString("id");
        }
        sourceName = getString(AppResources.StringResources.multimedia_constant_ximalaya);
        musicTypeName = getString(AppResources.StringResources.multimedia_constant_musicType);
        radioTypeName = getString(AppResources.StringResources.multimedia_constant_RadioType);

        // The player singleton uses the application context, so it outlives this fragment.
        // setupPlaySubject must run before any load, because TrackLoadHandler pushes into
        // trackSubject.
        playerService = MusicPlayManager.getInstance(activity.getApplicationContext());
        //初始化订阅对象
        setupPlaySubject();
        //绑定 RecyclerView 列表布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
        // A grid with one column, so it lays rows out as a plain vertical list.
        recyclerMusic.setLayoutManager(gridLayoutManager);
        //添加分隔线
        recyclerMusic.addItemDecoration(new DividerItemDecoration(activity, 1, 1, androidx.core.content.ContextCompat.getColor(activity, AppResources.ColorRes.multimedia_recycleDecoration)));
        //创建多类型适配器
        adapter = new me.drakeet.multitype.MultiTypeAdapter();
        // Binder for track rows. ListTipBean rows are bound by TipListAdapter, registered below.
        AlbumTrackAdapter mAdapter = new AlbumTrackAdapter();
        //给列表项添加动作监听器
        mAdapter.setOnTrackActionListener(new AlbumTrackAdapter.OnTrackActionListener() {
            @Override
            public void onTrackStart(CommTrackBean trackBean) {
                // One pass both finds the tapped row and clears the flag on any other playing row,
                // so afterwards only the tapped row is marked.
                for (int i = 0; i < trackItems.size(); i++) {
                    if (trackBean.getId().equals(trackItems.get(i).getId())) {
                        //播放行为
                        if (MusicPlayManager.getRadioState() == 1 && (trackBean.getTackWebUrl() == null || trackBean.getTackWebUrl().equals(""))) {
                            payDialog.show();
                            payDialog.setMessage("该专辑为付费节目，请在手机端欣赏");
                            return;
                        } else {
                            // The player screen gets the list's own bean for this id, not the
                            // tapped argument.
                            Intent intent = new Intent(activity, MusicPlayerActivity3.class);
                            intent.putExtra("item", trackItems.get(i));
                            startActivity(intent);
                            String itemType = trackBean.getType();
                            // The album key is a prefix plus the album id. For example, type "广播"
                            // with album id 123 gives "XMLY_PROGRAM|album|123"; any other type
                            // keeps the music prefix.
                            String typeAlbumId = "XMLY_MUSIC|album|";
                            if (!itemType.equals("音乐") && itemType.equals("广播")) {
                                typeAlbumId = "XMLY_PROGRAM|album|";
                            }
                            // Only the first tap since a load passes the whole album to the
                            // player; later taps just switch the track within it.
                            if (trackItems != null && trackItems.size() > 0 && !playFromList) {
                                playerService.playList(trackItems, trackItems.get(i), itemType, "喜马拉雅", typeAlbumId + trackItems.get(i).getAlbumId());
                            } else if (trackItems != null && trackItems.size() > 0 && playFromList) {
                                playerService.playTrack(trackItems.get(i), itemType, "喜马拉雅", typeAlbumId + trackItems.get(i).getAlbumId());
                            }
                            // Set after playback starts, so the next tap takes the playTrack
                            // branch.
                            playFromList = true;
                            trackItems.get(i).setIsPlay(1);
                            currentPlayIndex = i;
                            // notifyItemChanged by position relies on trackItems being the
                            // adapter's current list, which holds while track rows are shown.
                            adapter.notifyItemChanged(i);
                        }
                    } else if (trackItems.get(i).getIsPlay() == 1) {
                        trackItems.get(i).setIsPlay(0);
                        adapter.notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void onTrackStop(CommTrackBean trackBean) {
                // Only opens the player screen for this bean; playback itself is left unchanged
                // here.
                Intent intent = new Intent(activity, MusicPlayerActivity3.class);
                intent.putExtra("item", trackBean);
                startActivity(intent);
            }
        });
        // Each bean class needs its binder registered before items of that class are bound.
        adapter.register(CommTrackBean.class, mAdapter);
        adapter.register(ListTipBean.class, new TipListAdapter());
        recyclerMusic.setAdapter(adapter);
        adapter.setItems(trackItems);
        //加载数据列表
        setRefreshEnabled(true, true);
        // The call above installs the refresh and load-more listener. The call below turns both
        // gestures off until the first page's handler turns them on again.
        showLoadingTip(new ListTipBean(1));
        //初始化加载过程中禁用下拉刷新和上拉加载更多
        setRefreshEnabled(false, false);
        // The first request uses page 1.
        loadTracks();
        payDialog = new SingleButtonDialog(activity);
        payDialog.setListener(new SingleButtonDialog.SingleButtonListener() {
            @Override
            public void onConfirm() {
                payDialog.dismiss();
                activity.finish();
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // Adds nothing to the base class; loading already starts in initViews.
        super.onLazyLoad();
    }

    /**
     * 加载专辑的声音列表
     */
    public void loadTracks() {
        // A load-more or refresh that arrives while a request is pending is dropped.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // The batch is cleared here, not after appending, so TrackLoadHandler reads exactly this
        // request's tracks.
        loadedTracks.clear();
        Map<String, String> params = new HashMap<>();
        params.put("album_id", albumId);
        // Page number and page size are sent as strings.
        params.put("page", "" + page);
        params.put("count", "" + pageSize);
        CommonRequest.getTracks(params, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList trackList) {
                handleTracks(trackList);
            }

            @Override
            public void onError(int code, String message) {
                Log.e(logTag, "onError " + code + ", " + message);
                isLoading = false;
                // refreshLay is null once the views are unbound, so no UI work runs after that.
                if (refreshLay != null) {
                    tipItems.clear();
                    ListTipBean errorTip = new ListTipBean(4);
                    errorTip.setMsg(message);
                    tipItems.add(errorTip);
                    adapter.setItems(tipItems);
                    adapter.notifyDataSetChanged();
                    setRefreshEnabled(true, false);
                    refreshLay.finishRefresh();
                    refreshLay.finishLoadMore();
                }
            }

            // Conversion runs on a new worker thread, which then posts an empty message to a
            // main-looper handler. A null list or a missing activity only clears isLoading.
            public void handleTracks(TrackList trackList) {
                if (trackList != null && trackList.getTracks() != null && activity != null) {
                    Thread example = new Thread() {
                        public void run() {
                            List<Track> tracks = trackList.getTracks();
                            for (Track track : tracks) {
                                CommTrackBean trackItem = new CommTrackBean();
                                // The user id and track id form userandTrackId as "user|track";
                                // for example, user 7 and track 42 give "7|42".
                                trackItem.setUserId(DataManager.getInstance(activity).getUserId()); //add user id
                                trackItem.setId("" + track.getDataId());
                                trackItem.setSource(sourceName);//赋值数据源
                                trackItem.setUserandTrackId(trackItem.getUserId() + "|" + trackItem.getId());
                                // The middle-size cover feeds both small-cover fields, for the
                                // album here and for the track below.
                                trackItem.setAlbumCoverUrlSmall(track.getAlbum().getCoverUrlMiddle());
                                trackItem.setAlbumId("" + track.getAlbum().getAlbumId());//赋值专辑Id
                                trackItem.setAlbumTitle(track.getAlbum().getAlbumTitle());//赋值专辑标题
                                trackItem.setAnnouncerName(track.getAnnouncer().getNickname());//赋值主播名称
                                trackItem.setAvatarUrl(track.getAnnouncer().getAvatarUrl());//赋值主播头像地址
                                trackItem.setTrackTitle(track.getTrackTitle());//赋值标题
                                trackItem.setTrackCoverUrlSmall(track.getCoverUrlMiddle());//赋值封面中等图
                                // Stored as the string "1" or "0" rather than a boolean.
                                trackItem.setCanDownload(track.isCanDownload() ? "1" : "0");//是否可以下载
                                // Type and tapname come from the fragment's typeName, so every
                                // track in the batch gets the same value.
                                trackItem.setType(typeName);//赋值类型
                                // onTrackStart checks this download URL for null or empty before
                                // it allows playback.
                                trackItem.setTackWebUrl(track.getDownloadUrl());//赋值地址
                                trackItem.setDuration(track.getDuration());//赋值时长
                                // New rows start unmarked; the handler's push of the current track
                                // marks the playing row again.
                                trackItem.setIsPlay(0);//赋值播放标志位
                                trackItem.setTapname(typeName);
                                trackItem.setAnnouncerID("" + track.getAnnouncer().getAnnouncerId());
                                loadedTracks.add(trackItem);
                                TypeToken<Track> tt = TypeToken.get(Track.class);
                                Type type = tt.getType();
                                Gson gson = new Gson();
                                String json = gson.toJson(track, type);
                            }
                            // A new handler is bound to the main looper for each batch, so
                            // handleMessage touches the adapter and refresh layout on the UI
                            // thread.
                            trackHandler = new TrackLoadHandler(Looper.getMainLooper());//使用主线程的Looper创建Handler
                            Message message = trackHandler.obtainMessage();   //创建Message
                            trackHandler.sendMessage(message);
                        }
                    };
                    example.start();
                } else {
                    isLoading = false;
                }
                // Runs as soon as a response arrives, before the worker's batch is appended, so
                // the next tap passes the full list to playList again.
                playFromList = false;
            }
        });
    }

    /**
     * Replaces whatever is shown with one new type-1 tip row and redraws.
     */
    public void showLoadingTip(ListTipBean tipItem) {
        tipItems.clear();
        ListTipBean newTip = new ListTipBean(1);
        tipItems.add(newTip);
        adapter.setItems(tipItems);
        adapter.notifyDataSetChanged();//刷新适配器
    }

    private TrackLoadHandler trackHandler;

    /**
     * @description 加载声音列表处理异步消息
     */
    private class TrackLoadHandler extends Handler {
        private TrackLoadHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before the destroyed check, so a later load is not blocked even when the UI
            // update is skipped.
            isLoading = false;
            if (activity == null || activity.isDestroyed() || refreshLay == null) {
                return;
            }
            //将已加载完成的声音合并到列表并更新UI显示
            appendTracks();
            // Both gestures are turned on again after every successful batch, the first one
            // included.
            setRefreshEnabled(true, true);
            // Covers both the first load and pull-to-refresh, since refresh sets page back to 1. A
            // short first page, for example 12 tracks with pageSize 25, is marked as the last.
            if (page == 1) {
                //第一页加载成功，完成刷新动作
                refreshLay.finishRefresh();
                if (loadedTracks.size() < pageSize) {
                    //如果首次刷新加载的结果不到一页，直接标识无更多数据
                    refreshLay.setNoMoreData(true);
                    refreshLay.finishLoadMoreWithNoMoreData();
                }
                // Marks the playing row among the freshly loaded rows, through the debounced
                // subject.
                if (MusicPlayManager.currentTrack != null) {
                    trackSubject.onNext(MusicPlayManager.currentTrack);
                }
                // The first page always advances page, even when it is short.
                page++;
            } else {
                //加载后续页
                if (loadedTracks.size() < pageSize) {
                    //不到一页，标识所有数据已加载
                    refreshLay.setNoMoreData(true);
                    refreshLay.finishLoadMoreWithNoMoreData();
                } else {
                    //加载完成一页的数据
                    refreshLay.finishLoadMore();
                    page++;
                }
            }
        }
    }

    public void appendTracks() {
        // With an empty batch and no rows yet, one type-3 tip is shown. Otherwise the adapter goes
        // back to trackItems and the batch is appended. An empty batch with existing rows still
        // restores the track list, for example after an error row.
        if (loadedTracks == null || loadedTracks.size() == 0) {
            if (trackItems == null || trackItems.size() == 0) {
                tipItems.clear();
                ListTipBean newTip = new ListTipBean(3);
                tipItems.add(newTip);
                adapter.setItems(tipItems);
            } else {
                adapter.setItems(trackItems);
                trackItems.addAll(loadedTracks);
            }
        } else {
            adapter.setItems(trackItems);
            trackItems.addAll(loadedTracks);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call also installs a new listener in place of the old one. Load-more asks for the
     * current page. Refresh sets page to 1 and empties trackItems first, so the new first page
     * does not pile onto old rows.
     */
    public void setRefreshEnabled(boolean isRefresh, boolean isLoadMore) {
        refreshLay.setEnableRefresh(isRefresh);
        refreshLay.setEnableLoadMore(isLoadMore);
        refreshLay.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadTracks();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                trackItems.clear();
                adapter.notifyDataSetChanged();
                loadTracks();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribes on every onStart. AutoDispose ends the subscription at the lifecycle event
        // that matches onStart, which is onStop, so subscriptions do not stack across restarts.
        MusicPlayManager.getEventSubject()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(createPlayerStateObserver());
        //onStart时更新正在播放的音乐
        if (MusicPlayManager.currentTrack != null) {
            trackSubject.onNext(MusicPlayManager.currentTrack);
        } else {
            for (int i = 0; i < trackItems.size(); i++) {
                if (trackItems.get(i).getIsPlay() == 1) {
                    trackItems.get(i).setIsPlay(0);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    private Observer<Integer> createPlayerStateObserver() {
        return new Observer<Integer>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(Integer playState) {
                handlePlayerState(playState);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void handlePlayerState(Integer state) {
                // 276 shows the player's error and may clear flags. 280 and 10001 mark the row of
                // the current track again. 259, 260 and 10000 clear every flag. All other values
                // are ignored.
                switch (state) {
                    case 276:
                        //播放错误
                        if (MusicPlayManager.errorMessage.equals("Player Status Exception, what = 8, extra = -1004")) {
                            Toast.makeText(activity, "网络获取歌曲失败，请重试或调整网络再试", Toast.LENGTH_LONG).show();
                        } else if (!MusicPlayManager.errorMessage.equals("")) {
                            Toast.makeText(activity, MusicPlayManager.errorMessage, Toast.LENGTH_LONG).show();
                        }
                        // Only these two messages clear the flags; other errors leave the rows
                        // marked.
                        if (MusicPlayManager.errorMessage.equals("Player Status Exception, what = 8, extra = -1004") || MusicPlayManager.errorMessage.equals("当前网络无法获取歌曲资源")) {
                            for (int i = 0; i < trackItems.size(); i++) {
                                trackItems.get(i).setIsPlay(0);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 280:
                        if (MusicPlayManager.currentTrack != null) {
                            trackSubject.onNext(MusicPlayManager.currentTrack);
                        }
                        break;
                    case 259:
                        // Flags are cleared on every row shown in the list.
                        for (int i = 0; i < trackItems.size(); i++) {
                            trackItems.get(i).setIsPlay(0);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 260:
                        for (int i = 0; i < trackItems.size(); i++) {
                            trackItems.get(i).setIsPlay(0);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 10000:
                        for (int i = 0; i < trackItems.size(); i++) {
                            trackItems.get(i).setIsPlay(0);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 10001:
                        if (MusicPlayManager.currentTrack != null) {
                            trackSubject.onNext(MusicPlayManager.currentTrack);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Fed by TrackLoadHandler, onStart and player events. The 450 ms debounce delivers only the
     * last value of a burst: pushes at 0 ms and 200 ms deliver just the second, at about 650 ms.
     */
    io.reactivex.subjects.PublishSubject<CommTrackBean> trackSubject;

    public void setupPlaySubject() {
        // The null check keeps one subject for the fragment, but each call adds another debounced
        // subscriber.
        if (trackSubject == null) {
            trackSubject = io.reactivex.subjects.PublishSubject.create();
        }
        trackSubject.debounce(450L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(createTrackObserver());
    }

    private Observer<CommTrackBean> createTrackObserver() {
        return new Observer<CommTrackBean>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(CommTrackBean trackBean) {
                handleTrackUpdate(trackBean);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            // A second pass runs only if the bean's id differs after the first one. A track from
            // another album resets playFromList, so the next tap here hands over this album's
            // list.
            public void handleTrackUpdate(CommTrackBean goTrack) {
                String oldId = goTrack.getId();
                updatePlayingState(goTrack);
                if (!oldId.equals(goTrack.getId())) {
                    updatePlayingState(goTrack);
                }
                if (!goTrack.getAlbumId().equals(albumId)) {
                    playFromList = false;
                }
            }
        };
    }

    /**
     * The matching row is marked only while the player status is 1, otherwise it is unmarked, and
     * every other marked row is cleared. For example, rows a, b, c with b playing at status 1 end
     * as 0, 1, 0 with currentPlayIndex 1.
     */
    public void updatePlayingState(CommTrackBean playTrack) {
        for (int i = 0; i < trackItems.size(); i++) {
            if (trackItems.get(i).getId().equals(playTrack.getId())) {
                if (playerService.getPlayingStatus() == 1) {
                    trackItems.get(i).setIsPlay(1);
                } else {
                    trackItems.get(i).setIsPlay(0);
                }
                currentPlayIndex = i;
            } else if (trackItems.get(i).getIsPlay() == 1) {
                trackItems.get(i).setIsPlay(0);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
