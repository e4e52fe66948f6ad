/*
 * Shows one QQ Music category as a paged, pull-to-refresh track list, and starts playing that list
 * when a track is tapped. initViews reads the newInstance arguments and sets up a MultiTypeAdapter
 * that shows either the tracks list or a one-item tips list. The first fetch starts from
 * onLazyLoad, or from initViews when needsRefresh was set beforehand. fetchPlaylist asks
 * MusicPlayManager's QQ manager for the current page, and its callback sends success, end of data
 * and failure to handlers that run on the UI thread. onDataLoaded appends the new batch, ends the
 * refresh or load-more animation and advances page while the source reports more.
 */
package com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.TipListAdapter;
import com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist.adapter.CommTrackAdapter;
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.draroren.ag35.remotekey.qq.QqMusicController;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class QQMusicPlayListFragment extends BaseFragment {

    @BindView(AppResources.IdResources.recyclerMusic)
    RecyclerView recyclerMusic;
    @BindView(AppResources.IdResources.refreshLay)
    SmartRefreshLayout refreshLay;

    /**
     * newTracks holds only the batch parsed by the latest fetchPlaylist; updateList appends it to
     * tracks, the accumulated list that the adapter shows and that becomes the playback queue.
     */
    List<CommTrackBean> newTracks = new ArrayList<>();
    List<CommTrackBean> tracks = new ArrayList<>();

    /**
     * Holds a single status row; the adapter is switched to this list whenever a tip replaces the
     * tracks.
     */
    ArrayList<ListTipBean> tips = new ArrayList<>();

    boolean userVisible;

    private MultiTypeAdapter adapter;

    static {//设置全局默认配置（优先级最低，会被其他设置覆盖）
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(android.R.color.transparent, AppResources.ColorRes.base_colorSelected);//全局设置主题颜色
                return new ClassicsHeader(context).setEnableLastTime(false);//指定为经典Header
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setTextSizeTitle(20.0F);
            }
        });
    }

    private String hint;
    private String categoryId;

    public QQMusicPlayListFragment() {

    }

    /**
     * The name is stored under "hint", and fetchPlaylist later parses it with Integer.parseInt, so
     * it must be an integer string or the fetch throws NumberFormatException.
     */
    public static QQMusicPlayListFragment newInstance(String name, String categoryId) {
        QQMusicPlayListFragment fragment = new QQMusicPlayListFragment();
        Bundle args = new Bundle();
        args.putString("hint", name);
        args.putString("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When this is set before the view is created, initViews clears the list and fetches page 0 at
     * once instead of waiting for onLazyLoad.
     */
    boolean needsRefresh = false;

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            hint = getArguments().getString("hint");
            categoryId = getArguments().getString("categoryId");
        }

        GridLayoutManager manager = new GridLayoutManager(activity, 1);
        recyclerMusic.setLayoutManager(manager);
        adapter = new MultiTypeAdapter();

        CommTrackAdapter trackAdapter = new CommTrackAdapter();
        trackAdapter.setOnTrackClickListener(new CommTrackAdapter.OnTrackClickListener() {
            @Override
            public void onTrackClick(CommTrackBean track) {
                // Plays the whole accumulated tracks list, starting from the tapped track;
                // categoryId goes through MediaConverter.escapeIdSeparator before it becomes part
                // of the playlist id.
                playTrackList(track, tracks, MediaConverter.escapeIdSeparator(categoryId));
            }
        });

        adapter.register(CommTrackBean.class, trackAdapter);
        adapter.register(ListTipBean.class, new TipListAdapter());

        recyclerMusic.setAdapter(adapter);

        // The adapter holds the tracks list itself, so a later addAll or clear on tracks followed
        // by notifyDataSetChanged updates the view without another setItems.
        adapter.setItems(tracks);

        setRefreshEnabled(true, true);


        recyclerMusic.setPadding(0, 0, 0, 0);

        if (needsRefresh) {
            tracks.clear();
            showTip(new ListTipBean(1));
            // Both gestures stay disabled while the first page loads; onDataLoaded or
            // showLoadFailed turns them back on.
            setRefreshEnabled(false,false);
            page=0;
            fetchPlaylist();
        }
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutResources.multimedia_frag_musicplay_list;
    }

    /**
     * Stops onLazyLoad from fetching again each time the fragment becomes visible; after that,
     * pull-to-refresh reloads.
     */
    boolean loaded = false;

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        if (!loaded) {
            page = 0;
            showTip(new ListTipBean(1));
            setRefreshEnabled(false,false);
            fetchPlaylist();
            loaded = true;
        }
    }

    /**
     * Zero-based page index sent to fetchSongList. It is reset to 0 on refresh and advanced only
     * in onDataLoaded when more data exists, so a failed fetch retries the same page.
     */
    int page = 0;

    /**
     * A result counts as success only when "code" is the string "0". A missing or empty
     * "albumListString" is treated as the end of the data, and any other code as a failure.
     */
    public void fetchPlaylist() {
        MusicPlayManager.getInstance(activity).qqMusicManager.fetchSongList(categoryId, Integer.parseInt(hint), "QQ", page, new QqMusicController.ResponseCallback() {
            @Override
            public void onResult(HashMap<String, Object> result) {
                if (result.get("code") != null && result.get("code").toString().equals("0")) {
                    if (result.get("albumListString") != null && result.get("albumListString").toString().length() >= 1) {
                        String responseJson = result.get("albumListString").toString();

                        boolean hasMore = (Boolean) result.get("ifHasMore");

                        Log.d("陈", "返回值：" + responseJson);
                        // A response string equal to QqMusicController.boundPackageName goes to
                        // showLoadFailed instead of being parsed as JSON.
                        if (!QqMusicController.boundPackageName.equals(responseJson)) {
                            JsonArray songData = new JsonParser().parse(responseJson).getAsJsonArray();
                            newTracks = MediaConverter.qqSongsToTracks(songData);

                            // same first track as the current list: treat as no more data
                            if(newTracks.size()>0&&tracks.size()>0) {
                                if (newTracks.get(0).getId().equals(tracks.get(0).getId())) {
                                    postNoMoreData();
                                    return;
                                }
                            }
                            // The views may already be unbound when the callback arrives;
                            // returning here drops the batch without touching them.
                            if (activity == null || recyclerMusic == null) return;

                            // Adapter and refresh-layout changes are posted to the UI thread,
                            // because those views may only be changed there.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onDataLoaded(hasMore);
                                }
                            });
                        } else {
                            showLoadFailed();
                        }
                    } else {
                        postNoMoreData();
                    }
                } else {
                    showLoadFailed();
                }
            }
        });
    }

    /**
     * Replaces the list with a single ListTipBean(4) carrying a failure message. It leaves refresh
     * enabled but load-more disabled and stops both animations, so the user can pull down to
     * retry.
     */
    private void showLoadFailed() {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLay == null) return;
                tips.clear();
                ListTipBean tip = new ListTipBean(4);
                tip.setMsg("qq音乐数据加载失败");
                tips.add(tip);
                adapter.setItems(tips);
                adapter.notifyDataSetChanged();
                setRefreshEnabled(true,false);
                refreshLay.finishRefresh();
                refreshLay.finishLoadMore();
            }
        });
    }

    /**
     * Empties the pending batch so that onDataLoaded(false) keeps the current list, ends the
     * animation and marks the layout as having no more data.
     */
    private void postNoMoreData() {
        newTracks = new ArrayList<>();
        if (activity == null || recyclerMusic == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDataLoaded(false);
            }
        });
    }

    public void playTrackList(CommTrackBean track, List<CommTrackBean> tracks, String id) {
        MusicPlayManager.getInstance(activity.getApplicationContext()).playListFrom(tracks, track, "音乐", "QQ", "QQ_MUSIC|album|" + id, "TOUCH_TYPE_TOUCH_SCREEN");
        // currentTrack is set to the tapped track only if playListFrom left it null.
        if (MusicPlayManager.currentTrack == null)
            MusicPlayManager.currentTrack = track;
    }

    public void showTip(ListTipBean listTipBean) {
        tips.clear();
        listTipBean = new ListTipBean(1);
        tips.add(listTipBean);
        adapter.setItems(tips);
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches the adapter back to tracks and appends the pending batch. Only when both the batch
     * and the existing list are empty does it show a single ListTipBean(3). Example: with 20
     * tracks shown and an empty batch, the same 20 rows stay.
     */
    public void updateList() {
        if (newTracks == null || newTracks.size() == 0) {
            if (tracks == null || tracks.size() == 0) {
                tips.clear();

                ListTipBean listTipBean = new ListTipBean(3);
                tips.add(listTipBean);
                adapter.setItems(tips);
            } else {
                adapter.setItems(tracks);
                tracks.addAll(newTracks);
            }
        } else {
            adapter.setItems(tracks);
            tracks.addAll(newTracks);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call installs a new listener on refreshLay, which replaces the previous one.
     */
    public void setRefreshEnabled(boolean refreshEnable, boolean loadMoreEnable) {
        refreshLay.setEnableRefresh(refreshEnable);
        refreshLay.setEnableLoadMore(loadMoreEnable);
        refreshLay.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchPlaylist();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 0 and empties the shown list, so the reloaded first
                // page is not appended after the old tracks.
                page = 0;
                tracks.clear();
                adapter.notifyDataSetChanged();

                fetchPlaylist();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    /**
     * Does nothing once the activity is destroyed or the views are unbound. page decides which
     * animation to finish: page 0 finishes the refresh, and later pages finish the load-more.
     * Trace: the first fetch with page 0 and hasMore true finishes the refresh and moves page to
     * 1, so the next load-more requests page 1.
     */
    public void onDataLoaded(boolean hasMore) {
        if (activity == null || activity.isDestroyed()) return;
        if (refreshLay == null) return;
        updateList();
        setRefreshEnabled(true,true);

        if (page == 0) {
            refreshLay.finishRefresh();
        } else {
            refreshLay.finishLoadMore();
        }

        if (!hasMore) {
            refreshLay.setNoMoreData(true);
        } else {
            page++;
        }
    }

}
