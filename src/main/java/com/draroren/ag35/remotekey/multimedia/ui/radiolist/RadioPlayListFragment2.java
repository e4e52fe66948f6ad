/*
 * Shows a two-column grid of radio stations of one type, fetched page by page with
 * CommonRequest.getRadios from the Ximalaya open SDK. onLazyLoad shows a loading tip and calls
 * loadRadios. Its callback converts each Radio to a CommTrackBean on a worker thread, collects
 * them in loadedTracks, and posts to PlayListHandler on the main looper. The handler appends them
 * to trackList through refreshList, then sets the footer state and pageIndex. The loading flag
 * keeps one request in flight at a time, and only onError or the handler clear it.
 */
package com.draroren.ag35.remotekey.multimedia.ui.radiolist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.TipListAdapter;
import com.draroren.ag35.remotekey.multimedia.ui.radiolist.adapter.RadioListAdapter;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 按电台类型分页加载电台列表的fragment
 */
public class RadioPlayListFragment2 extends BaseFragment {
    /**
     * Filled from a string resource in initViews and passed to MediaConverter.fromRadio for every
     * converted station.
     */
    String sourceName;
    String radioTypeName;

    /**
     * The "hint" and "categoryId" keys must match the ones initViews reads back into radioType and
     * provinceCode.
     */
    public static RadioPlayListFragment2 newInstance(String radioType, String categoryId) {
        RadioPlayListFragment2 fragment = new RadioPlayListFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("hint", radioType);
        bundle.putString("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Filled and later nulled by RadioPlayListFragment2_ViewBinding; refreshLay is null again once
     * the binding is unbound.
     */
    @BindView(AppResources.IdResources.recyclerMusic)
    RecyclerView recyclerMusic;

    @BindView(AppResources.IdResources.refreshLay)
    SmartRefreshLayout refreshLay;

    private MultiTypeAdapter adapter;
    private String radioType;
    private String provinceCode;
    /**
     * Replaced by a new PlayListHandler on every response, so it refers to the last one created.
     */
    private PlayListHandler handler;
    /**
     * Set true when loadRadios starts a request; cleared by onError or PlayListHandler, so a
     * gesture during a request starts nothing.
     */
    private boolean loading = false;
    /**
     * pageIndex is the next page to request, starting at 1; pageSize is also set as the SDK
     * default page size and is the threshold for spotting the last page.
     */
    int pageIndex = 1, pageSize = 30;
    /**
     * Holds the stations of the latest response only; it is cleared at the start of each
     * loadRadios and appended to trackList by refreshList.
     */
    List<CommTrackBean> loadedTracks = new ArrayList<>();
    /**
     * All stations shown so far; the adapter and the play callback share this same list instance.
     */
    List<CommTrackBean> trackList = new ArrayList<>();

    /**
     * One-element list swapped in as the adapter items for the loading, empty and error tips.
     */
    ArrayList<ListTipBean> tipList = new ArrayList<>();

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Without arguments radioType and provinceCode stay null.
        if (getArguments() != null) {
            radioType = getArguments().getString("hint");
            provinceCode = getArguments().getString("categoryId");
        }
        sourceName = getString(AppResources.StringResources.multimedia_constant_ximalaya);
        radioTypeName = getString(AppResources.StringResources.multimedia_constant_RadioType);
        final GridLayoutManager manager = new GridLayoutManager(activity, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Looks only at the first item: while the adapter shows tipList every row is full
            // width, otherwise each station takes one of the two columns.
            @Override
            public int getSpanSize(int position) {
                //显示提示时占满整行
                boolean isTip = adapter.getItems().get(0) instanceof ListTipBean;
                return isTip ? 2 : 1;
            }
        });
        recyclerMusic.setLayoutManager(manager);
        adapter = new MultiTypeAdapter();
        WindowManager getManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Display width split into 13 parts, of which 5 go to RadioListAdapter; a 1080-pixel
        // screen gives 1080 / 13 = 83 and passes 415.
        int defaultWidth = getManager.getDefaultDisplay().getWidth() / 13;
        RadioListAdapter radioAdapter = new RadioListAdapter(defaultWidth * 5);
        radioAdapter.setListener(new RadioListAdapter.PlayCallback() {
            @Override
            public void onRadioStarted() {
                // Passes the whole trackList to the player, so playback sees every loaded page,
                // not just the last one.
                MusicPlayManager.getInstance(null).setRadioList(trackList);
            }
        });
        // The items list may hold either type; each is drawn by the adapter registered for its
        // class.
        adapter.register(CommTrackBean.class, radioAdapter);
        adapter.register(ListTipBean.class, new TipListAdapter());
        recyclerMusic.setAdapter(adapter);
        adapter.setItems(trackList);
        setRefreshState(true, true);//先允许刷新

        Logger2.debug("Lin", visibleToUser + radioType);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutResources.multimedia_frag_musicplay_list;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Replaces the grid with the loading tip and blocks both gestures until the first response
        // arrives.
        showTip(new ListTipBean(1));
        setRefreshState(false, false);
        // Keeps the SDK page size equal to pageSize, so the handler's "fewer than pageSize" test
        // really means the last page.
        CommonRequest.getInstanse().setDefaultPagesize(pageSize);
        loadRadios();
    }

    public void loadRadios() {
        if (loading) return;
        loading = true;
        // Cleared here so that, after the response, its size is the count of this page alone.
        loadedTracks.clear();
        Map<String, String> map = new HashMap<>();
        map.put("radio_type", radioType);
        // Types "1" and "3" are requested without a province; any other type also sends
        // provinceCode, which comes from the "categoryId" argument.
        if (!radioType.equals("1") && !radioType.equals("3"))
            map.put("province_code", provinceCode);
        map.put("page", "" + pageIndex);
        CommonRequest.getRadios(map, new IDataCallBack<RadioList>() {
            @Override
            public void onSuccess(RadioList object) {
                handleRadioList(object);
            }

            public void handleRadioList(final RadioList radioList) {
                // Conversion runs off the main thread only when the response has a station list
                // and activity is set.
                if (radioList != null && radioList.getRadios() != null && activity != null) {
                    new Thread() {

                        @Override
                        public void run() {
                            for (Radio radio : radioList.getRadios()) {
                                // Each station is converted with the current user id, sourceName
                                // and radioType.
                                CommTrackBean bean = MediaConverter.fromRadio(radio, DataManager.getInstance(activity).getUserId(), sourceName, radioType);
                                Logger2.debug("Lin", new Gson().toJson(bean, CommTrackBean.class));
                                loadedTracks.add(bean);
                            }
                            // Built on the main looper, so refreshList and the refreshLay calls in
                            // handleMessage run on the UI thread.
                            handler = new PlayListHandler(Looper.getMainLooper());
                            Message message = handler.obtainMessage();
                            handler.sendMessage(message);
                        }
                    }.start();
                } else {
                    // An empty answer still ends the load, so the tip and gestures are restored.
                    handler = new PlayListHandler(Looper.getMainLooper());
                    handler.sendMessage(handler.obtainMessage());
                }
            }

            @Override
            public void onError(int code, String message) {
                // Error path: shows a type-4 tip with the SDK message, keeps pull-to-refresh on
                // but turns load-more off, and stops both indicators; only a refresh can retry,
                // and it restarts at page 1.
                loading = false;
                // A late error after unbind only clears loading.
                if (refreshLay != null) {
                    tipList.clear();
                    ListTipBean tipBean = new ListTipBean(4);
                    tipBean.setMsg(message);
                    tipList.add(tipBean);
                    adapter.setItems(tipList);
                    adapter.notifyDataSetChanged();
                    setRefreshState(true, false);
                    refreshLay.finishRefresh();
                    refreshLay.finishLoadMore();
                }
            }
        });
    }

    /**
     * Loading state: the adapter is pointed at tipList holding one type-1 tip.
     */
    public void showTip(ListTipBean bean) {
        tipList.clear();
        ListTipBean tipBean = new ListTipBean(1);
        tipList.add(tipBean);
        adapter.setItems(tipList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Chooses what the grid shows after a response. If this page and all earlier ones are empty,
     * it shows a type-3 tip. Otherwise it points the adapter back at trackList and appends
     * loadedTracks. Since the adapter holds that same list, rows added after setItems still appear
     * at notifyDataSetChanged. Example: 30 stations shown and an empty second page leaves 30 rows.
     */
    public void refreshList() {
        if (loadedTracks == null || loadedTracks.size() == 0) {
            if (trackList == null || trackList.size() == 0) {
                //第一页请求结果为空时显示为暂无内容
                tipList.clear();
                ListTipBean tipBean = new ListTipBean(3);
                tipList.add(tipBean);
                adapter.setItems(tipList);
            } else {
                adapter.setItems(trackList);
                trackList.addAll(loadedTracks);
            }
        } else {
            adapter.setItems(trackList);
            trackList.addAll(loadedTracks);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets both gestures and reinstalls the listener on every call; refreshLay is null before
     * binding and after unbind, so the call does nothing then.
     */
    public void setRefreshState(boolean enableRefresh, boolean enableLoadMore) {
        if (refreshLay != null) {
            refreshLay.setEnableRefresh(enableRefresh);
            refreshLay.setEnableLoadMore(enableLoadMore);
            refreshLay.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Requests pageIndex as the handler last left it.
                    loadRadios();
                }

                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Restarts from page 1 and empties the shown list before the request.
                    pageIndex = 1;
                    trackList.clear();
                    adapter.notifyDataSetChanged();
                    loadRadios();
                }
            });
        }
    }

    /**
     * Mirrors the last setUserVisibleHint value; it is read only by the debug log in initViews.
     */
    boolean visibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        Logger2.debug("Lin", isVisibleToUser + radioType);
    }

    /**
     * 在主线程中刷新列表并更新加载状态
     */
    private class PlayListHandler extends Handler {
        private PlayListHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loading = false;
            if (activity != null && !activity.isDestroyed() && refreshLay != null) {
                refreshList();
                // Turns load-more back on; the no-more-data calls below then decide whether the
                // footer still offers more.
                setRefreshState(true, true);
                if (pageIndex == 1) {
                    refreshLay.finishRefresh();
                    if (loadedTracks.size() < pageSize) {
                        refreshLay.setNoMoreData(true);
                        refreshLay.finishLoadMoreWithNoMoreData();
                    }
                    pageIndex++;
                } else {
                    if (loadedTracks.size() < pageSize) {
                        refreshLay.setNoMoreData(true);
                        refreshLay.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLay.finishLoadMore();
                        pageIndex++;
                    }
                }
            }
        }
    }
}
