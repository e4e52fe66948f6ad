/*
 * Loads album lists one page at a time for a category id and tag, converts them into CommAlbumBean
 * rows and shows them in a single-column RecyclerView inside a SmartRefreshLayout. A load can
 * start from onLazyLoad, from initViews when needRefresh was set, or from the pull-to-refresh and
 * load-more listener. Each of these goes through loadAlbums, whose SDK callback passes the
 * AlbumList to handleAlbums. Conversion runs on a worker thread that fills albums, then posts to
 * UiHandler on the main thread, which appends to loadedAlbums, advances page and sets the footer's
 * no-more-data state. The loading flag keeps these paths from overlapping, and the adapter is
 * switched between loadedAlbums and the one-entry tipItems list.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommAlbumBean;
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean;
import com.draroren.ag35.remotekey.multimedia.ui.TipListAdapter;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicPlayListFragment extends BaseFragment {

    @BindView(R.id.recyclerMusic)
    RecyclerView recyclerMusic;

    @BindView(R.id.refreshLay)
    SmartRefreshLayout refreshLay;

    private String categoryId;
    private String hint;

    boolean userVisible;
    private boolean loading = false;//是否正在加载

    /**
     * Next page number to request; UiHandler increments it after any first page or after a later
     * full page, and onRefresh resets it to 1.
     */
    int page = 1;//分页加载数据
    int pageSize = 30;//分页加载数据

    /**
     * Holds only the page being converted: loadAlbums clears it, the worker thread fills it, and
     * UiHandler reads it after the posted message arrives.
     */
    List<CommAlbumBean> albums = new ArrayList<>();//新加载的数据集合

    /**
     * The same list object the adapter is given, so appending to it and notifying updates the
     * screen without another setItems call.
     */
    List<CommAlbumBean> loadedAlbums = new ArrayList<>();//已加载全部的数据集合

    /**
     * One-entry list holding the current loading, empty or error tip; the adapter is pointed at it
     * whenever there are no albums to show.
     */
    ArrayList<ListTipBean> tipItems = new ArrayList<>();

    /**
     * Replaced by a new instance for each converted page.
     */
    private UiHandler handler;

    private me.drakeet.multitype.MultiTypeAdapter adapter;

    String source;

    /**
     * When set before initViews runs, the first page loads as soon as the views are built instead
     * of waiting for onLazyLoad.
     */
    boolean needRefresh = false;

    /**
     * categoryId must not be null, because handleAlbums calls equals on it on the worker thread.
     */
    public static MusicPlayListFragment newInstance(String hint, String categoryId) {
        MusicPlayListFragment fragment = new MusicPlayListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hint", hint);
        bundle.putString("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    static {
        // Runs once when the class is loaded and sets the default header and footer for every
        // SmartRefreshLayout created afterwards in the process, not only this fragment's.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator() {

            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //全局设置主题颜色
                layout.setPrimaryColorsId(android.R.color.transparent, R.color.base_colorSelected);
                // Hides the last-refresh time text in the pull-down header.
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

    @Override
    protected int getLayoutId() {
        return R.layout.multimedia_frag_musicplay_list;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        if (getArguments() != null) {
            hint = getArguments().getString("hint");
            categoryId = getArguments().getString("categoryId");
        }

        // Copied into every converted album as its source label.
        source = getString(R.string.multimedia_constant_ximalaya);

        GridLayoutManager glm = new GridLayoutManager(activity, 1);
        recyclerMusic.setLayoutManager(glm);

        adapter = new me.drakeet.multitype.MultiTypeAdapter();
        adapter.register(CommAlbumBean.class, new AlbumListAdapter());
        adapter.register(ListTipBean.class, new TipListAdapter());

        recyclerMusic.setAdapter(adapter);
        // Starts with the accumulated list; showLoadingTip may swap it for the tip list at once.
        adapter.setItems(loadedAlbums);

        setRefreshEnabled(true, true);

        // Same startup as onLazyLoad, plus clearing any earlier pages so the first request asks
        // for page 1.
        if (needRefresh) {
            page = 1;
            loadedAlbums.clear();
            showLoadingTip(new ListTipBean(1));//第一次加载提示

            setRefreshEnabled(false, false);//禁用刷新
            loadAlbums();
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        showLoadingTip(new ListTipBean(1));//第一次加载提示

        // Both gestures stay off until UiHandler or onError re-enables them, so the user cannot
        // start a second load over the first.
        setRefreshEnabled(false, false);//禁用刷新
        loadAlbums();
    }

    //一页页的加载专辑
    public void loadAlbums() {
        // Only one request may be in flight. The flag is cleared on error, on an empty or null
        // result, and once the parsed page reaches the main thread.
        if (loading) return;//防止重复加载
        loading = true;

        albums.clear();

        // All values are sent as strings taken from the fields, so after two full pages the
        // request asks for page 3 with count 30.
        Map<String, String> map = new HashMap<>();
        map.put("category_id", categoryId);
        map.put("tag_name", hint);//标签名称
        map.put("calc_dimension", "1");
        map.put("page", page + "");
        map.put("count", pageSize + "");
        Log.d("Dev",new Gson().toJson(map));

        CommonRequest.getAlbumList(map, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                // onSuccess only forwards the list; loading stays true until handleAlbums or
                // UiHandler clears it.
                AlbumList albumList = (AlbumList) o;
                handleAlbums(albumList);
            }

            @Override
            public void onError(int i, String s) {
                loading = false;

                // refreshLay is null once the views are unbound, so an error arriving after that
                // leaves the screen alone.
                if (refreshLay != null) {
                    tipItems.clear();
                    ListTipBean erroTip = new ListTipBean(4);
                    erroTip.setMsg(s);
                    tipItems.add(erroTip);
                    adapter.setItems(tipItems);
                    adapter.notifyDataSetChanged();
                    // Pull-to-refresh stays available as a retry, while load-more is turned off.
                    setRefreshEnabled(true, false);//禁用加载更多
                    refreshLay.finishRefresh();
                    refreshLay.finishLoadMore();
                }
            }
        });
    }

    //数据处理，赋值Ui操作集合
    public void handleAlbums(final AlbumList list) {
        // Clearing loading here lets a later refresh or load-more start; nothing on screen
        // changes.
        if (null == list || null == list.getAlbums() || activity == null) {
            loading = false;
            return;
        }

        // Conversion runs off the main thread; albums is written only here until the message below
        // is handled on the main thread.
        new Thread() {
            public void run() {
                for (Album a : list.getAlbums()) {
                    CommAlbumBean album = new CommAlbumBean();
                    // Only these two category ids get a type label; any other category leaves the
                    // type unset.
                    if (categoryId.equals("12")) {
                        album.setType("广播");
                    } else if (categoryId.equals("2")) {
                        album.setType("音乐");
                    }
                    album.setAlbumTitle(a.getAlbumTitle());//标题
                    album.setAlbumInfo(a.getAlbumIntro());//简介
                    album.setCoverUrlSmall(a.getCoverUrlMiddle());//缩略图
                    album.setIncludeTrackCount(a.getIncludeTrackCount() + "");//声音总数
                    album.setIfFinished(a.getIsFinished() + "");
                    album.setCanDownload(a.isCanDownload() ? "1" : "0");
                    album.setIsPaid(a.isPaid() ? "1" : "0");
                    album.setSpeakerIntro(a.getSpeakerIntro());//主播简介
                    album.setAlbumScore(a.getAlbumScore());//评分
                    // Long integer division, then a double division, yields the count in units of
                    // ten thousand with two truncated decimals: 1234567 gives 123456700 / 10000 =
                    // 12345, then 12345 / 100.0 = 123.45, stored as "123.45".
                    album.setPlayCount(100 * ((long) a.getPlayCount()) / 10000 / (double) 100 + "");//播放次数
                    album.setId(a.getId() + "");
                    album.setUserId(DataManager.getInstance(activity).getUserId());
                    album.setSource(source);
                    // Joins the user id and album id with a pipe, for example "u1|42".
                    album.setUserAndAlbumId(album.getUserId() + "|" + album.getId());//userid和musicId合一

                    album.setTapname(hint);

                    albums.add(album);

                    Type type = TypeToken.get(Album.class).getType();
                    Logger2.debug("Dev",new Gson().toJson(a, type));
                }

                // Bound to the main looper, so the empty message below makes handleMessage run on
                // the main thread after the loop above has filled albums.
                handler = new UiHandler(Looper.getMainLooper());
                Message message = handler.obtainMessage();
                handler.sendMessage(message);
            }
        }.start();
    }

    private class UiHandler extends Handler {
        private UiHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Cleared before the lifecycle check so that a destroyed view does not block later
            // loads.
            loading = false;
            if (activity == null || activity.isDestroyed() || refreshLay == null) {
                return;
            }
            showAlbums();
            setRefreshEnabled(true, true);

            // With pageSize 30, a first page of 12 albums marks no more data yet still moves page
            // to 2; a later page of 30 moves page on, while a later short page leaves page
            // unchanged and marks no more data.
            if (page == 1) {//下拉刷新完成
                refreshLay.finishRefresh();
                if (albums.size() < pageSize) {
                    refreshLay.setNoMoreData(true);//没有更多数据
                    refreshLay.finishLoadMoreWithNoMoreData();
                }
                page++;
            } else if (albums.size() < pageSize) {//上拉加载
                refreshLay.setNoMoreData(true);   //没有更多数据
                refreshLay.finishLoadMoreWithNoMoreData();
            } else {
                refreshLay.finishLoadMore();
                page++;
            }
        }
    }

    //显示加载状态
    public void showLoadingTip(ListTipBean tip) {
        // Always shows a fresh type-1 loading tip in the one-entry tip list, replacing whatever
        // the adapter showed.
        tipItems.clear();
        ListTipBean loadingTip = new ListTipBean(1);
        tipItems.add(loadingTip);

        adapter.setItems(tipItems);
        adapter.notifyDataSetChanged();
    }

    //显示专辑Item
    public void showAlbums() {
        // An empty page with nothing loaded shows the type-3 empty tip. Otherwise the adapter goes
        // back to loadedAlbums and the page is appended, which adds nothing when the page is
        // empty; setItems before addAll still works because the adapter holds the same list object
        // and is notified afterwards.
        if (albums == null || albums.size() == 0) {
            if (loadedAlbums == null || loadedAlbums.size() == 0) {//没有内容可以显示
                tipItems.clear();
                ListTipBean contentTip = new ListTipBean(3);
                tipItems.add(contentTip);
                adapter.setItems(tipItems);
            } else {//全部加载完
                adapter.setItems(loadedAlbums);
                loadedAlbums.addAll(albums);
            }
        } else {//正常显示
            adapter.setItems(loadedAlbums);
            loadedAlbums.addAll(albums);
        }
        adapter.notifyDataSetChanged();
    }

    //设置刷新组件是否可用
    public void setRefreshEnabled(boolean enableRefresh, boolean enableLoadMore) {
        // refreshLay must already be bound, so this works only from initViews on.
        refreshLay.setEnableRefresh(enableRefresh);
        refreshLay.setEnableLoadMore(enableLoadMore);
        // The listener is re-registered on every call. onLoadMore loads the next page, and onRefresh restarts from
        // page 1 with the accumulated list cleared.
        refreshLay.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {//加载更多
                loadAlbums();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {//刷新
                page = 1;//初始化
                loadedAlbums.clear();
                // Notifies straight after clearing so the adapter does not keep showing rows the
                // list no longer holds.
                adapter.notifyDataSetChanged();
                loadAlbums();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

}
