/*
 * Searches radio stations by keyword with CommonRequest.getSearchedRadios and shows them page by
 * page in a two-column grid. initViews starts the first search at once, using the "hint" argument
 * as the query, and search starts later ones with paging reset. Each response is converted to
 * CommTrackBean on a worker thread, collected in loadedTracks, and posted to SearchListHandler on
 * the main looper. The handler appends them to trackList and sets the footer and pageIndex. The
 * loading flag allows one request at a time, and requestGeneration lets search abandon a request
 * whose answer then arrives too late.
 */
package com.draroren.ag35.remotekey.multimedia.ui.radiolist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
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
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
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
 * 按关键词分页搜索电台的fragment
 */
public class RadioSearchListFragment extends BaseFragment {
    /**
     * Filled from a string resource in initViews and passed to MediaConverter.fromRadio for every
     * converted station.
     */
    String sourceName;
    String radioTypeName;

    /**
     * Here the "hint" argument carries the search query, which initViews reads back into query.
     */
    public static RadioSearchListFragment newInstance(String radioType, String categoryId) {
        RadioSearchListFragment fragment = new RadioSearchListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hint", radioType);
        bundle.putString("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(AppResources.IdResources.recyclerMusic)
    RecyclerView recyclerMusic;

    @BindView(AppResources.IdResources.refreshLay)
    SmartRefreshLayout refreshLay;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // The creators are registered in a static initializer, so they take effect once this
            // class loads and cover any SmartRefreshLayout built afterwards that has no header or
            // footer of its own.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(android.R.color.transparent, AppResources.ColorRes.base_colorSelected);//全局设置主题颜色
                return new com.scwang.smart.refresh.header.ClassicsHeader(context).setEnableLastTime(false);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Footer text is set to size 20; the header above also hides its last-update time.
                return new com.scwang.smart.refresh.footer.ClassicsFooter(context).setTextSizeTitle(20.0F);
            }
        });
    }

    private MultiTypeAdapter adapter;
    private String query;
    private String categoryId;
    /**
     * Replaced by a new SearchListHandler on every accepted response.
     */
    private SearchListHandler handler;
    /**
     * Set true when a request starts; cleared by onError, SearchListHandler or search.
     */
    private boolean loading = false;
    /** Bumped by each search, so the answer of a request it replaced is ignored. */
    private int requestGeneration = 0;
    /**
     * pageSize is sent as "count" on every request and is the threshold the handler uses to spot
     * the last page.
     */
    int pageIndex = 1, pageSize = 10;
    /**
     * Holds the stations of the latest response only; it is cleared at the start of each
     * loadRadios.
     */
    List<CommTrackBean> loadedTracks = new ArrayList<>();
    /**
     * All results shown so far; the adapter and the play callback share this same list instance.
     */
    List<CommTrackBean> trackList = new ArrayList<>();

    ArrayList<ListTipBean> tipList = new ArrayList<>();

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            query = getArguments().getString("hint");
            categoryId = getArguments().getString("categoryId");
        }
        sourceName = getString(AppResources.StringResources.multimedia_constant_ximalaya);
        radioTypeName = getString(AppResources.StringResources.multimedia_constant_RadioType);
        final GridLayoutManager manager = new GridLayoutManager(activity, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Looks only at the first item: while the adapter shows tipList every row spans both
            // columns, otherwise each station takes one.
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
        // Display width split into 13 parts, of which 5 go to RadioListAdapter; a 720-pixel screen
        // gives 720 / 13 = 55 and passes 275.
        int defaultWidth = getManager.getDefaultDisplay().getWidth() / 13;
        RadioListAdapter radioAdapter = new RadioListAdapter(defaultWidth * 5);
        radioAdapter.setListener(new RadioListAdapter.PlayCallback() {
            @Override
            public void onRadioStarted() {
                // Passes every loaded result to the player when a station starts.
                MusicPlayManager.getInstance(null).setRadioList(trackList);
            }
        });
        adapter.register(CommTrackBean.class, radioAdapter);
        adapter.register(ListTipBean.class, new TipListAdapter());
        recyclerMusic.setAdapter(adapter);
        adapter.setItems(trackList);
        // Shows the loading tip and blocks both gestures until the first response arrives.
        showTip(new ListTipBean(1));
        setRefreshState(false, false);
        loadRadios();
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutResources.multimedia_frag_musicplay_list;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    public void loadRadios() {
        if (loading) return;
        loading = true;
        // Captures the generation at request time. If a search call has bumped requestGeneration
        // since, both callbacks return early. Example: a request made at 0 and a search that
        // raises it to 1 means the old answer compares 0 with 1 and touches neither loading nor
        // the list.
        final int generation = requestGeneration;
        loadedTracks.clear();
        Map<String, String> map = new HashMap<>();
        // Only the query, page and count are sent.
        map.put("q", query);
        map.put("page", "" + pageIndex);
        map.put("count", "" + pageSize);
        CommonRequest.getSearchedRadios(map, new IDataCallBack<RadioList>() {
            @Override
            public void onSuccess(RadioList object) {
                if (generation != requestGeneration) {
                    return;
                }
                handleRadioList(object);
            }

            public void handleRadioList(final RadioList radioList) {
                if (radioList != null && radioList.getRadios() != null && activity != null) {
                    new Thread() {

                        @Override
                        public void run() {
                            for (Radio radio : radioList.getRadios()) {
                                // The query takes the place that the type list gives to radioType.
                                CommTrackBean bean = MediaConverter.fromRadio(radio, DataManager.getInstance(activity).getUserId(), sourceName, query);
                                Log.d("Lin", new Gson().toJson(bean, CommTrackBean.class));
                                loadedTracks.add(bean);
                            }
                            // Built on the main looper, so list and refreshLay updates run on the
                            // UI thread.
                            handler = new SearchListHandler(Looper.getMainLooper());
                            Message message = handler.obtainMessage();
                            handler.sendMessage(message);
                        }
                    }.start();
                } else {
                    // An empty or unusable answer still posts, so loading ends and the empty tip
                    // can show.
                    handler = new SearchListHandler(Looper.getMainLooper());
                    handler.sendMessage(handler.obtainMessage());
                }
            }

            @Override
            public void onError(int code, String message) {
                if (generation != requestGeneration) {
                    return;
                }
                // Error path: shows a type-4 tip with the message, keeps refresh on, turns
                // load-more off and stops both indicators.
                loading = false;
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
     * Starts a new query from page 1. Bumping the generation drops any answer in flight, and
     * clearing loading lets the guard in loadRadios pass. It must run after initViews, because it
     * uses adapter and refreshLay without null checks. categoryId is stored but not sent with the
     * request.
     */
    public void search(String s, String categoryId) {

        pageIndex = 1;
        // A request still in flight is dropped so the new query runs.
        requestGeneration++;
        loading = false;
        trackList.clear();
        adapter.notifyDataSetChanged();
        query = s;
        this.categoryId = categoryId;
        // Clears the no-more-data state left by the last short page of the previous query, so
        // load-more works again.
        refreshLay.setNoMoreData(false);
        loadRadios();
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
     * Shows a type-3 tip only when this page and all earlier ones are empty; otherwise it
     * re-points the adapter at trackList and appends loadedTracks to that same list.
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
     * No null check here, so calls must come while the view is bound; initViews and the handler
     * call it then.
     */
    public void setRefreshState(boolean enableRefresh, boolean enableLoadMore) {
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
                // Restarts the current query from page 1 with an emptied list.
                pageIndex = 1;
                trackList.clear();
                adapter.notifyDataSetChanged();
                loadRadios();
            }
        });
    }

    boolean visibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
    }

    /**
     * 在主线程中刷新列表并更新加载状态
     */
    private class SearchListHandler extends Handler {
        private SearchListHandler(Looper looper) {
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
