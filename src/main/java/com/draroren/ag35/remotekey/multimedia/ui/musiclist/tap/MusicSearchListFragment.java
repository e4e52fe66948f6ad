/*
 * Shows track search results for a query hint as a paged list and keeps the row of the playing
 * track marked. fetchTracks asks CommonRequest.getSearchedTracks for one page. A worker thread
 * maps the returned Track objects into CommTrackBean rows and posts them to ResultHandler on the
 * main looper, which appends them to trackList and advances page. Each request carries the value
 * of requestGeneration, so replies to a search or refresh that a newer one replaced are dropped,
 * while isLoading stops a second request from starting. Play state arrives through
 * MusicPlayManager's event subject and a debounced PublishSubject of the current track, and both
 * update the isPlay flags of trackList rows.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.TipListAdapter;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.SingleButtonDialog;
import com.draroren.ag35.remotekey.multimedia.ui.musiclist.album.AlbumTrackAdapter;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Lists track search results page by page and marks the row being played. Each page is mapped off
 * the main thread, then copied into fetchedTracks and appended to trackList by ResultHandler.
 */
public class MusicSearchListFragment extends BaseFragment {

    /**
     * Its items are switched between trackList and tipList. CommTrackBean rows render through
     * AlbumTrackAdapter and ListTipBean rows through TipListAdapter.
     */
    private me.drakeet.multitype.MultiTypeAdapter mAdapter;

    MusicPlayManager musicPlayManager;
    /**
     * Created at the end of initViews and shown only from row taps; its confirm button dismisses
     * it and finishes the host activity.
     */
    SingleButtonDialog dialog;

    @BindView(AppResources.IdResources.recyclerMusic)
    RecyclerView recyclerMusic;

    @BindView(AppResources.IdResources.refreshLay)
    SmartRefreshLayout refreshLay;

    /**
     * Allows only one search request at a time. The callbacks of the current request clear it, and
     * so does a new search or refresh.
     */
    private boolean isLoading = false;
    /**
     * Raised by search and onRefresh. Each request captures the current value, and the callbacks
     * and ResultHandler (through msg.arg1) ignore any reply whose captured value no longer
     * matches.
     */
    private int requestGeneration = 0;

    /**
     * Next page to request, starting at 1. Example with pageSize 10: a first page of 10 rows makes
     * it 2, and a second page of 4 rows sets no-more-data and leaves it at 2.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * While false, a tap hands the whole trackList to playList; once true, a tap plays only the
     * tapped track. It is reset on every current search reply, and when the pushed track's album
     * id differs from categoryId.
     */
    boolean playbackStarted = false;
    private String hint;
    private String categoryId;
    //喜马拉雅异步获取数据
    List<CommTrackBean> fetchedTracks = new ArrayList<>();
    //提示状态列表
    ArrayList<ListTipBean> tipList = new ArrayList<>();
    //音乐列表
    List<CommTrackBean> trackList = new ArrayList<>();
    /**
     * The worker thread creates a new instance bound to the main looper for each mapped page.
     */
    private ResultHandler handler;

    boolean visibleToUser;
    //当前播放歌曲的位置
    int playingIndex = 1;
    /**
     * Receives the current track from several places; the debounced subscriber built in
     * initSubject turns it into row flags.
     */
    io.reactivex.subjects.PublishSubject<CommTrackBean> subject;
    /**
     * Both are read from string resources in initViews; musicType labels mapped tracks whose
     * category id is 2.
     */
    String musicType,radioType;
    /**
     * Handler处理搜索到的音乐数据，并刷新UI
     */
    private class ResultHandler extends Handler {
        private ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The request ends when its page arrives, so a load-more cannot ask for it again.
            if (msg.arg1 == requestGeneration) {
                isLoading = false;
            }
            // The flag is cleared before these checks, so a page that lands after the view is gone
            // still frees the next request.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            if (refreshLay == null) {
                return;
            }
            // A page from a replaced request stops here, and isLoading was left alone above
            // because it now belongs to the newer request.
            if (msg.arg1 != requestGeneration) {
                return;
            }
            // fetchedTracks holds only this page; refreshAdapter appends it to trackList, or shows
            // the empty tip when both lists are empty.
            fetchedTracks.clear();
            fetchedTracks.addAll((List<CommTrackBean>) msg.obj);
            refreshAdapter();
            // Turns pull-to-refresh and load-more back on; initViews switched both off while the
            // first page loaded.
            setRefreshEnabled(true, true);
            // The first page always advances page, even when short. Example: 3 rows with pageSize
            // 10 set no-more-data and move page to 2. It also pushes the current track so a
            // matching row gets marked.
            if (page == 1) {
                refreshLay.finishRefresh();
                if (fetchedTracks.size() < pageSize) {
                    refreshLay.setNoMoreData(true);
                    refreshLay.finishLoadMoreWithNoMoreData();
                }
                if (MusicPlayManager.currentTrack != null){
                    subject.onNext(MusicPlayManager.currentTrack);
                }
                page++;
            } else {
                // On later pages only a full page advances page; a short one ends load-more for
                // good.
                if (fetchedTracks.size() < pageSize) {
                    refreshLay.setNoMoreData(true);
                    refreshLay.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLay.finishLoadMore();
                    page++;
                }
            }
        }
    }

    /**
     * Starts a new query from page 1 with an empty list, so its results never append to the
     * previous query's rows. A request still in flight is dropped so the new query runs.
     */
    public void search(String hint,String categoryId){
        // Invalidates any reply still in flight and clears isLoading so fetchTracks does not
        // return early; the list is emptied before the new request so old rows never mix with new
        // ones.
        requestGeneration++;
        isLoading = false;
        page = 1;
        trackList.clear();
        mAdapter.notifyDataSetChanged();
        this.hint = hint;
        this.categoryId = categoryId;
        fetchTracks();
    }

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Runs for every SmartRefreshLayout built after class load: transparent background
                // with base_colorSelected as accent, and the last-refresh time hidden.
                layout.setPrimaryColorsId(android.R.color.transparent, AppResources.ColorRes.base_colorSelected);//设置主题颜色
                return new com.scwang.smart.refresh.header.ClassicsHeader(context).setEnableLastTime(false);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new com.scwang.smart.refresh.footer.ClassicsFooter(context).setTextSizeTitle(20.0F);
            }
        });
    }

    public MusicSearchListFragment() {

    }

    /**
     * The two arguments are read back in initViews.
     */
    public static MusicSearchListFragment newInstance(String hint,String categoryId){
        MusicSearchListFragment fragment = new MusicSearchListFragment();
        Bundle args = new Bundle();
        args.putString("hint",hint);
        args.putString("categoryId",categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutResources.multimedia_frag_musicplay_list;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            hint = getArguments().getString("hint");
            categoryId = getArguments().getString("categoryId");
        }
        musicType = getString(AppResources.StringResources.multimedia_constant_musicType);
        radioType = getString(AppResources.StringResources.multimedia_constant_RadioType);
        musicPlayManager = MusicPlayManager.getInstance(activity.getApplicationContext());
        // Must run before fetchTracks, because the first page handled by ResultHandler pushes the
        // current track into subject.
        initSubject();
        //设置RecyclerView的LayoutManager以及Adapter
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
        recyclerMusic.setLayoutManager(layoutManager);
        mAdapter = new me.drakeet.multitype.MultiTypeAdapter();
        AlbumTrackAdapter albumTrackAdapter = new AlbumTrackAdapter();
        albumTrackAdapter.setOnTrackActionListener(new AlbumTrackAdapter.OnTrackActionListener() {
            @Override
            public void onTrackStart(CommTrackBean trackBean) {
                Logger2.debug("李",trackBean.getType() + "|" + trackBean.getTrackTitle());
                // One pass over trackList marks the tapped row and clears isPlay on every other
                // row, notifying each row that changed.
                for (int i = 0; i < trackList.size(); i++) {
                    //点击播放后音乐列表正在播放的歌曲从bean中获取状态
                    if (trackBean.getId().equals(trackList.get(i).getId())) {
                        // A radio state of 1 shows the dialog instead of playing, and the return
                        // leaves any later rows in the loop untouched.
                        if (musicPlayManager.getRadioState() == 1){
                            dialog.show();
                            dialog.setMessage("车机互联时该功能尚未开放");
                            return;
                        }else if (musicPlayManager.getRadioState() == 1 && (trackBean.getTackWebUrl() == null || trackBean.getTackWebUrl().equals(""))){
                            dialog.show();
                            dialog.setMessage("该专辑为付费节目，请在手机端欣赏");
                            return;
                        }else{
                            // The player screen opens with the tapped bean before playback starts.
                            Intent intent = new Intent(activity, MusicPlayerActivity3.class);
                            intent.putExtra("item", trackList.get(i));
                            startActivity(intent);
                            // The first tap since the last search reply queues the whole list,
                            // tagged with the current hint; later taps play the single track.
                            if (trackList != null && trackList.size() > 0 && !playbackStarted) {
                                musicPlayManager.playList(trackList,trackList.get(i),"音乐","喜马拉雅","XMLY_MUSIC|search|"+hint);
                            } else if (trackList != null && trackList.size() > 0 && playbackStarted){
                                musicPlayManager.playTrack(trackList.get(i),"音乐","喜马拉雅","搜索");
                            }
                            playbackStarted = true;
                            trackList.get(i).setIsPlay(1);
                            playingIndex = i;
                            mAdapter.notifyItemChanged(i);
                        }
                    } else {
                        if (trackList.get(i).getIsPlay() == 1) {
                            trackList.get(i).setIsPlay(0);
                            mAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }

            @Override
            public void onTrackStop(CommTrackBean trackBean) {
                // Stop only opens the player screen for that track, with no playback call.
                Intent intent = new Intent(activity, MusicPlayerActivity3.class);
                intent.putExtra("item", trackBean);
                startActivity(intent);
            }
        });
        mAdapter.register(CommTrackBean.class, albumTrackAdapter);
        mAdapter.register(ListTipBean.class, new TipListAdapter());
        recyclerMusic.setAdapter(mAdapter);
        // trackList is set first, but showTip replaces it at once with the loading tip;
        // refreshAdapter brings trackList back when rows arrive.
        mAdapter.setItems(trackList);
        showTip(new ListTipBean(1));
        // Refresh and load-more stay off until the first page is handled or the request fails.
        setRefreshEnabled(false, false);
        //调取网络请求数据，默认第一页
        fetchTracks();
        // Built after the first request starts; nothing uses it until a row is tapped.
        dialog = new SingleButtonDialog(activity);
        dialog.setListener(new SingleButtonDialog.SingleButtonListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                activity.finish();
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * 调取喜马拉雅网络接口获取音乐列表数据
     */
    public void fetchTracks() {
        // A load-more while a request is running is ignored; search and onRefresh clear the flag
        // beforehand so that they are never ignored.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Captured so both callbacks and the posted message can be checked against the value at
        // reply time.
        final int generation = requestGeneration;
        fetchedTracks.clear();
        Map<String, String> map = new HashMap<>();
        map.put("q",hint);
        // category_id is always sent as "2"; the categoryId field only goes into each bean's
        // source.
        map.put("category_id", "2");
        map.put("page", page + "");
        map.put("count", pageSize + "");
        CommonRequest.getSearchedTracks(map, new IDataCallBack<SearchTrackList>() {
            @Override
            public void onSuccess(final SearchTrackList albumList) {
                // A stale reply returns without touching isLoading, which now belongs to the newer
                // request.
                if (generation != requestGeneration) {
                    return;
                }
                if (albumList != null && albumList.getTracks() != null) {
                    if (activity != null) {
                        // Mapping runs on a new thread. Every Track's album and announcer are
                        // dereferenced, so each track in the reply must have both.
                        new Thread() {
                            @Override
                            public void run() {
                                List<CommTrackBean> pageTracks = new ArrayList<>();
                                for (Track albumDetail : albumList.getTracks()) {
                                    CommTrackBean commTrackBean = new CommTrackBean();
                                    // userandTrackId joins user id and track id with a bar.
                                    // Example: user "u1" and track 42 give "u1|42".
                                    commTrackBean.setUserId(DataManager.getInstance(activity).getUserId());
                                    commTrackBean.setId(albumDetail.getDataId() + "");
                                    commTrackBean.setSource(categoryId);
                                    commTrackBean.setUserandTrackId(commTrackBean.getUserId() + "|" + commTrackBean.getId());
                                    commTrackBean.setAlbumCoverUrlSmall(albumDetail.getAlbum().getCoverUrlMiddle());
                                    commTrackBean.setAlbumId(albumDetail.getAlbum().getAlbumId()+"");
                                    commTrackBean.setAlbumTitle(albumDetail.getAlbum().getAlbumTitle());
                                    commTrackBean.setAnnouncerName(albumDetail.getAnnouncer().getNickname());
                                    commTrackBean.setAvatarUrl(albumDetail.getAnnouncer().getAvatarUrl());
                                    commTrackBean.setTrackTitle(albumDetail.getTrackTitle());
                                    commTrackBean.setTrackCoverUrlSmall(albumDetail.getCoverUrlMiddle());
                                    commTrackBean.setCanDownload(albumDetail.isCanDownload() ? "1" : "0");
                                    // Category 2 gets musicType; any other category gets a fixed
                                    // literal label.
                                    commTrackBean.setType(albumDetail.getCategoryId() == 2 ? musicType :"广播");
                                    commTrackBean.setTackWebUrl(albumDetail.getDownloadUrl());
                                    commTrackBean.setDuration(albumDetail.getDuration());
                                    commTrackBean.setIsPlay(0);
                                    commTrackBean.setTapname("搜索");
                                    pageTracks.add(commTrackBean);

                                    // Each mapped bean is serialized with Gson only to write it to
                                    // the debug log.
                                    Type type = TypeToken.get(CommTrackBean.class).getType();
                                    String str = new Gson().toJson(commTrackBean, type);
                                    Logger2.debug("李",str);
                                }
                                // arg1 carries the generation and obj the page, so ResultHandler
                                // can repeat the stale check on the main thread.
                                handler = new ResultHandler(Looper.getMainLooper());
                                Message message = handler.obtainMessage();
                                message.arg1 = generation;
                                message.obj = pageTracks;
                                handler.sendMessage(message);
                            }
                        }.start();
                    }
                }
                // A page being mapped clears the flag in ResultHandler.
                if (albumList == null || albumList.getTracks() == null || activity == null) {
                    isLoading = false;
                }
                // Any current reply resets this, so the first tap after a new page queues the full
                // list again.
                playbackStarted = false;
            }

            @Override
            public void onError(int i, String s) {
                if (generation != requestGeneration) {
                    return;
                }
                // Cleared before the view check so a failed request never blocks later ones.
                isLoading = false;
                if (refreshLay == null) {
                    return;
                }

                // The error tip, type 4 with the SDK message, replaces the shown items; trackList
                // keeps its rows but is not shown. Refresh stays on and load-more off, and both
                // indicators stop.
                tipList.clear();
                ListTipBean errorTip = new ListTipBean(4);
                errorTip.setMsg(s);
                tipList.add(errorTip);
                mAdapter.setItems(tipList);
                mAdapter.notifyDataSetChanged();

                setRefreshEnabled(true, false);
                refreshLay.finishRefresh();
                refreshLay.finishLoadMore();
            }
        });
    }

    /**
     * 显示加载中的提示列表
     */
    public void showTip(ListTipBean tip) {
        // Shows tipList holding a single ListTipBean of type 1 in place of the current items.
        tipList.clear();
        ListTipBean loadingTip = new ListTipBean(1);
        tipList.add(loadingTip);
        mAdapter.setItems(tipList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * RecyclerView更新数据
     */
    public void refreshAdapter() {
        // The type 3 tip appears only when this page and trackList are both empty, so an empty
        // later page keeps the existing rows on screen.
        if ((fetchedTracks == null || fetchedTracks.size() == 0) && (trackList == null || trackList.size() == 0)) {
            tipList.clear();
            ListTipBean errorTip = new ListTipBean(3);
            tipList.add(errorTip);
            mAdapter.setItems(tipList);
        } else {
            // trackList becomes the item list and then gets the page appended; the single notify
            // below covers both.
            mAdapter.setItems(trackList);
            trackList.addAll(fetchedTracks);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置刷新列表的刷新功能的开关
     *
     * @param canRefresh             是否可以刷新
     * @param canLoadMoreListLoading 是否可以加载更多
     */
    public void setRefreshEnabled(boolean canRefresh, boolean canLoadMoreListLoading) {
        // Each call installs a new listener in place of the old one.
        refreshLay.setEnableRefresh(canRefresh);
        refreshLay.setEnableLoadMore(canLoadMoreListLoading);
        refreshLay.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多数据
                fetchTracks();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新当前页数据
                requestGeneration++;
                // Same reset as search: the request just invalidated must not block fetchTracks
                // through isLoading.
                isLoading = false;
                page = 1;
                trackList.clear();
                mAdapter.notifyDataSetChanged();
                fetchTracks();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed on every start and disposed by AutoDispose at the matching lifecycle event,
        // so subscriptions do not pile up.
        MusicPlayManager.getEventSubject().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(createPlaybackSubscriber());
        // Marks are resynced on return: the current track is pushed again, or all flags are
        // cleared when nothing is current.
        if (MusicPlayManager.currentTrack != null){
            subject.onNext(MusicPlayManager.currentTrack);
        }else{
            for (int i = 0; i < trackList.size(); i++) {
                if (trackList.get(i).getIsPlay() == 1){
                    trackList.get(i).setIsPlay(0);
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    private Observer<Integer> createPlaybackSubscriber() {
        return new Observer<Integer>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                handlePlayerEvent(integer);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void handlePlayerEvent(Integer playerEvent) {
                // Codes 10000, 260 and 259 share one reset of the play flags on every row of
                // trackList. Codes 10001 and 280 push the current track again.
                switch (playerEvent) {
                    case 10000:
                        for (int i = 0; i < trackList.size(); i++) {
                            trackList.get(i).setIsPlay(0);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 10001:
                        if (MusicPlayManager.currentTrack != null) {
                            subject.onNext(MusicPlayManager.currentTrack);
                        }
                        break;
                    case 260:
                        for (int i = 0; i < trackList.size(); i++) {
                            trackList.get(i).setIsPlay(0);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 259:
                        for (int i = 0; i < trackList.size(); i++) {
                            trackList.get(i).setIsPlay(0);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 280:
                        if (MusicPlayManager.currentTrack != null) {
                            subject.onNext(MusicPlayManager.currentTrack);
                        }
                        break;
                    // Reads MusicPlayManager.errorMessage. One specific player message gets a
                    // fixed network toast and any other non-empty message is shown as is. Flags
                    // are cleared only for that message or the fixed network-failure message.
                    case 276:
                        String exception = MusicPlayManager.errorMessage;
                        if (exception.equals("Player Status Exception, what = 8, extra = -1004")){
                            Toast.makeText(activity, "网络获取歌曲失败，请重试或调整网络再试", Toast.LENGTH_LONG).show();
                        }else if (!exception.equals("")){
                            Toast.makeText(activity,exception, Toast.LENGTH_LONG).show();
                        }
                        if (exception.equals("Player Status Exception, what = 8, extra = -1004") || exception.equals("当前网络无法获取歌曲资源")){
                            for (int i = 0; i < trackList.size(); i++) {
                                trackList.get(i).setIsPlay(0);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:

                        break;
                }
            }
        };
    }

    public void initSubject() {
        if (subject == null) {
            subject = io.reactivex.subjects.PublishSubject.create();
        }
        // Only the last track pushed before a 450 ms pause reaches handleTrack on the main thread.
        // Example: pushes at 0 and 300 ms deliver only the second, near 750 ms.
        subject.debounce(450, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(createTrackSubscriber());
    }

    private Observer<CommTrackBean> createTrackSubscriber() {
        return new Observer<CommTrackBean>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            public void onNext(CommTrackBean indexedItem) {
                handleTrack(indexedItem);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }

            public void handleTrack(CommTrackBean item) {
                String previousId = item.getId();
                updatePlayingState(item);
                if (!previousId.equals(item.getId())) {
                    updatePlayingState(item);
                }
                // A track whose album id differs from categoryId resets playbackStarted, so the
                // next tap queues the full list again.
                if (!item.getAlbumId().equals(categoryId)){
                    playbackStarted = false;
                }
            }
        };
    }

    /**
     * Rows whose id matches the bean get isPlay 1 when the manager's playing status is 1, else 0,
     * and playingIndex takes the last matching row. Every other marked row is cleared, and one
     * full notify redraws the list.
     */
    public void updatePlayingState(CommTrackBean commTrackBean) {
        for (int i = 0; i < trackList.size(); i++) {
            //点击播放后音乐列表正在播放的歌曲从bean中获取状态
            if (trackList.get(i).getId().equals(commTrackBean.getId())) {
                boolean isPlaying = musicPlayManager.getPlayingStatus() == 1;
                if (isPlaying) {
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
        mAdapter.notifyDataSetChanged();
    }
}
