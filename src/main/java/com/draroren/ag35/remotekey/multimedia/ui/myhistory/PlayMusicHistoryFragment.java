/*
 * Shows one category of the user's play history in a refreshable single-column list and starts
 * playback from it. initViews reads the hint and categoryId arguments, registers
 * MusicHistoryAdapter and TipListAdapter on one MultiTypeAdapter, and points that adapter at
 * tracks. onLazyLoad shows a loading tip and reads the database. Each read runs on a background
 * thread and posts its rows to a RefreshHandler on the main looper, which alone replaces tracks
 * and re-renders, showing an empty tip when no rows remain. onStart subscribes to player events to
 * keep currentTrack in step with MusicPlayManager.
 */
package com.draroren.ag35.remotekey.multimedia.ui.myhistory;

import android.content.Context;
import android.content.Intent;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean;
import com.draroren.ag35.remotekey.multimedia.greendao.dao.CommTrackDao;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.TipListAdapter;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.DoubleButtonDialog;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.SingleButtonDialog;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class PlayMusicHistoryFragment extends BaseFragment {
    MusicPlayManager musicService;
    private MultiTypeAdapter adapter;

    @BindView(AppResources.IdResources.recyclerMusic)
    RecyclerView recyclerMusic;
    @BindView(AppResources.IdResources.refreshLay)
    SmartRefreshLayout refreshLay;
    /**
     * Backing list for the adapter while data is shown. RefreshHandler clears and refills it in
     * place on the main thread, and the same object is passed to the adapter and to playList.
     */
    List<CommTrackBean> tracks = new ArrayList<>();

    /**
     * Holds at most one tip item; while a tip is shown, the adapter points at this list instead of
     * at tracks.
     */
    ArrayList<ListTipBean> tipItems = new ArrayList<>();

    SingleButtonDialog hintDialog;
    DoubleButtonDialog confirmDialog;

    /**
     * Each background load replaces this handler. Every instance posts to the main looper, so
     * which one is stored does not change where messages run.
     */
    private RefreshHandler refreshHandler;
    private String hint;
    private String categoryId;
    CommTrackBean currentTrack;

    boolean visibleHint;

    /**
     * Stores source under the key hint and the tab's name under categoryId. Fragment arguments
     * survive recreation and are read back in initViews.
     */
    public static PlayMusicHistoryFragment newInstance(String source,String categoryId) {
        PlayMusicHistoryFragment fragment=new PlayMusicHistoryFragment();
        Bundle args = new Bundle();
        args.putString("hint",source);
        args.putString("categoryId",categoryId);

        fragment.setArguments(args);
        return fragment;
    }

    public void deleteAll(){
        // When no tracks are shown there is nothing to delete, so no dialog appears.
        if (tracks.size()<=0){
            return;
        }
        confirmDialog = new DoubleButtonDialog(activity);
        confirmDialog.show();

        confirmDialog.setMessage("您确定要删除"+categoryId+"历史记录吗？");
        confirmDialog.setConfirmText("确定");
        confirmDialog.setListener(new DoubleButtonDialog.DoubleButtonListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                // This runs on the main thread inside the dialog callback: it deletes the rows
                // that queryTracks returns for this user and category.
                CommTrackDao.deleteTracks(activity, CommTrackDao.queryTracks(activity,DataManager.getInstance(activity).getUserId(),categoryId));

                // An empty list is posted to the main looper, which clears the shown one. refreshList
                // then shows the empty tip (type 3).
                new Thread() {
                    @Override
                    public void run() {
                        //更新UI放在handler中
                        refreshHandler = new RefreshHandler(Looper.getMainLooper());
                        Message message = refreshHandler.obtainMessage(0, new ArrayList<CommTrackBean>());
                        refreshHandler.sendMessage(message);
                    }
                }.start();
            }
        });
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Without arguments, hint and categoryId stay null and are passed on as null.
        if(getArguments()!=null){
            hint=getArguments().getString("hint");
            categoryId=getArguments().getString("categoryId");
        }

        musicService = MusicPlayManager.getInstance(activity.getApplicationContext());
        hintDialog = new SingleButtonDialog(activity);
        // Confirming this notice closes the hosting activity, not just the dialog.
        hintDialog.setListener(new SingleButtonDialog.SingleButtonListener() {
            @Override
            public void onConfirm() {
                hintDialog.dismiss();
                activity.finish();
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        // Every position spans both columns, so the two-column grid shows one item per row for
        // tips and tracks alike.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //判断首项是否为提示项
                boolean isData = adapter.getItems().get(0)instanceof ListTipBean;
                //每项都占满两列
                return 2;
            }
        });
        recyclerMusic.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The width is half the screen width minus 125 pixels; for example, a 1920-pixel-wide
        // display gives 1920/2 − 125 = 835.
        int itemWidth=(width/2)-125;

        MusicHistoryAdapter adapter1 = new MusicHistoryAdapter(itemWidth);
        adapter1.setListener(new MusicHistoryAdapter.PlayCallback() {
            @Override
            public void onPlay(CommTrackBean track) {
                // A radio state of 1 blocks playback and shows a notice. Otherwise the whole list
                // is queued from the tapped track, labelled as music or radio history by the
                // track's type, and the player screen opens with the track as an extra.
                if(musicService.getRadioState()==1){
                    hintDialog.show();
                    hintDialog.setMessage("车机历史功能尚未开放");
                }else{
                    Intent intent = new Intent(activity, MusicPlayerActivity3.class);
                    if(track.getType().equals("音乐")){
                        musicService.playList(tracks,track,categoryId,"历史","音乐历史");
                    }else{
                        musicService.playList(tracks,track,categoryId,"历史","电台历史");
                    }

                    intent.putExtra("item", track);
                    activity.startActivity(intent);
                }

            }

            @Override
            public void onPause(CommTrackBean track) {
            }
        });
        adapter.register(CommTrackBean.class, adapter1);
        adapter.register(ListTipBean.class, new TipListAdapter());
        recyclerMusic.setAdapter(adapter);
        // The adapter starts on tracks, which stays empty until the first load arrives.
        adapter.setItems(tracks);

        setRefreshEnabled(true, false);
        Logger2.debug("赵",visibleHint+hint);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutResources.multimedia_frag_musicplay_list;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // 显示提示View
        showTip(new ListTipBean(1));
        // Refresh stays disabled while the first load runs; RefreshHandler turns both refresh and
        // load-more back on when the rows arrive.
        setRefreshEnabled(false, false);

        loadHistory();
    }

    public void loadHistory() {
        // The query runs on a new thread. Its result replaces the list only in RefreshHandler on
        // the main looper, where the adapter reads it. Opening the screen loads twice (onLazyLoad
        // and onResume), and each load replaces the whole list.
        new Thread() {
            @Override
            public void run() {
                //耗时操作,更新UI放在handler中
                List<CommTrackBean> loaded = CommTrackDao.queryTracks(activity, DataManager.getInstance(activity).getUserId(),categoryId);
                refreshHandler = new RefreshHandler(Looper.getMainLooper());
                Message message = refreshHandler.obtainMessage(0, loaded);
                refreshHandler.sendMessage(message);
            }
        }.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("赵","onResume");
        loadHistory();
    }

    /**
     * 刷新提示信息
     */
    public void showTip(ListTipBean bean) {
        // Pointing the adapter at tipItems hides the tracks without clearing them.
        tipItems.clear();
        ListTipBean tipBean = new ListTipBean(1);
        tipItems.add(tipBean);
        adapter.setItems(tipItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新播放列表
     */
    public void refreshList() {
        // An empty history shows a type-3 tip. Otherwise the adapter points back at tracks, which
        // matters after showTip has redirected it.
        if (tracks == null || tracks.size()==0) {
            tipItems.clear();
            ListTipBean tipBean = new ListTipBean(3);
            tipItems.add(tipBean);
            adapter.setItems(tipItems);
        } else {
            adapter.setItems(tracks);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call installs a new listener that replaces the previous one. Nothing happens before the
     * views are bound, while refreshLay is still null.
     */
    public void setRefreshEnabled(boolean isRefresh, boolean isLoadMore) {
        if (refreshLay != null) {
            refreshLay.setEnableRefresh(isRefresh);
            refreshLay.setEnableLoadMore(isLoadMore);
            refreshLay.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    //重新读取历史记录
                    loadHistory();
                }

                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    //清空列表后重新读取
                    tracks.clear();
                    // Notifying right after the clear keeps the adapter in step with the now-empty
                    // list until the reload posts new rows.
                    adapter.notifyDataSetChanged();
                    loadHistory();
                }
            });
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHint=isVisibleToUser;
        Logger2.debug("赵",isVisibleToUser+hint);
    }

    @Override
    public void onStart() {
        super.onStart();
        // AutoDispose ties this subscription to the fragment's lifecycle, so the subscription
        // started here ends at the matching stop event and each onStart leaves only one live
        // subscription. Events are delivered on the main thread.
        MusicPlayManager.getEventSubject().observeOn(AndroidSchedulers.mainThread())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(createTrackObserver());
        // The static current track is read directly here, because events sent while the fragment
        // was stopped were not observed.
        currentTrack=MusicPlayManager.currentTrack;

    }

    private Observer<Integer> createTrackObserver() {
        return new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer event) {
                handleEvent(event);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            // On event 280, the static MusicPlayManager.currentTrack is copied again. Because of
            // observeOn, this runs on the main thread.
            public void handleEvent(Integer state) {
                // 不处理其他状态
                if (state == 280) {

                    currentTrack = MusicPlayManager.currentTrack;
                }

            }

        };
    }

    //刷新数据源(请求过来了数据后)
    private class RefreshHandler extends Handler {

        private RefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //当Activity为空或已销毁时,不进行操作
            if (activity != null) {
                // A message that arrives after the activity is gone is dropped, so a slow query
                // that finishes late does not touch destroyed views.
                if (activity.isDestroyed()) {
                    return;
                }
            } else {
                return;
            }

            tracks.clear();
            // msg.obj must be a List of CommTrackBean. Both senders post one, and after delete-all
            // it is an empty list.
            tracks.addAll((List<CommTrackBean>) msg.obj);
            if (refreshLay != null) {
                refreshList();
                // Refresh and load-more are both enabled, then load-more is marked as exhausted
                // because each load already returns the whole history.
                setRefreshEnabled(true, true);
                refreshLay.finishRefresh();
                refreshLay.setNoMoreData(true);
                refreshLay.finishLoadMoreWithNoMoreData();


            }
        }
    }


}
