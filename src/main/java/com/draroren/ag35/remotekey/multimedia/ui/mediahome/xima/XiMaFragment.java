/*
 * Shows a three-column grid of albums for three fixed tags, fetched through the SDK's album-list
 * request. reloadAllCategories starts one request per tag. Each success maps at most three unpaid
 * albums on a worker thread into albumCache, then posts the tag name to a main-looper
 * ResultHandler. loadCategoryChain, driven by loadStates, appends each tag's albums to items
 * strictly in categories order, so a tag that answers early waits until every earlier tag has been
 * appended or has failed. items is the list the MultiTypeAdapter shows; the adapter is built once,
 * in the first onResume.
 */
package com.draroren.ag35.remotekey.multimedia.ui.mediahome.xima;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.draroren.ag35.remotekey.multimedia.bean.CommAlbumBean;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.bean.DialogSelectBean;
import com.draroren.ag35.remotekey.multimedia.bean.SourceClassicBean;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.SelectDialog;
import com.draroren.ag35.remotekey.multimedia.ui.mediahome.xima.adapter.AlbumAdapter;
import com.draroren.ag35.remotekey.multimedia.ui.mediahome.xima.adapter.TitleAdapter;
import com.draroren.ag35.remotekey.multimedia.ui.mediahome.xima.adapter.TrackAdapter;
import com.draroren.ag35.remotekey.multimedia.widget.viewPaper.ViewPagerFixed;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 喜马拉雅
 */
public class XiMaFragment extends BaseFragment {
    @BindView(AppResources.IdResources.recyclerHome)
    RecyclerView recyclerHome;
    /**
     * Handed to the adapter by setItems in onResume, so later addAll calls only need a
     * notifyDataSetChanged to appear.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Events and results are acted on only while this holds the default name; choosing another
     * source in the dialog stops further loading.
     */
    String sourceName = "喜马拉雅";
    private io.reactivex.disposables.Disposable disposable;
    io.reactivex.subjects.PublishSubject<String> subject;
    ViewPagerFixed pager;
    // The three categories' mapping threads put their results at the same time.
    ConcurrentHashMap<String, List<CommAlbumBean>> albumCache = new ConcurrentHashMap<>();
    private XiMaFragment.ResultHandler resultHandler;
    private MultiTypeAdapter adapter;
    private String hint;
    /**
     * The order here is the display order enforced by loadCategoryChain, and indexes match
     * loadStates.
     */
    String[] categories = {"精品", "欧美", "新歌"};
    /**
     * Per-category state: 0 waiting, 1 albums cached but not shown, 2 request failed, 3 being
     * appended, 4 appended.
     */
    int[] loadStates = {0, 0, 0};


    /**
     * Only the hint goes into the arguments bundle; the subject and pager are plain field
     * assignments.
     */
    public static XiMaFragment newInstance(String param1, io.reactivex.subjects.PublishSubject<String> subject, ViewPagerFixed vp) {
        XiMaFragment fragment = new XiMaFragment();
        fragment.subject = subject;
        fragment.pager = vp;
        Bundle args = new Bundle();
        args.putString("hint", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化加载分类
     */
    public void reloadAllCategories() {
        // The three requests start together, so their answers may arrive in any order; resetting
        // the states makes the chain wait for all three again.
        loadStates = new int[]{0, 0, 0};
        items.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        loadAlbums(categories[0]);
        loadAlbums(categories[1]);
        loadAlbums(categories[2]);
    }

    /**
     * 加载专辑
     *
     * @param cate
     * @param index
     */
    public void loadCategoryChain(String cate, int index) {
        // Category 0 has no predecessor, so only its own state is checked.
        if (index == 0) {
            if (loadStates[index] == 1) {
                Log.d("王", cate + loadStates[index] + "----------");
                // State 3 marks the category as taken, so a repeated call for the same index does
                // nothing.
                loadStates[index] = 3;
                List<CommAlbumBean> albums = albumCache.get(categories[index]);
                if (albums != null) {
                    items.addAll(albums);
                    loadStates[index] = 4;
                    if (!isDetached() && !isRemoving()) {
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                }
                // With three categories, index + 1 is always in range here.
                loadCategoryChain(categories[index + 1], index + 1);
            }
        } else {
            Log.d("王", cate + loadStates[index] + "----------" + loadStates[index - 1]);
            // A failed predecessor (2) counts as settled, so one error does not block later
            // categories.
            if (loadStates[index - 1] == 4 || loadStates[index - 1] == 2) {
                if (loadStates[index] == 1) {
                    loadStates[index] = 3;
                    List<CommAlbumBean> albums = albumCache.get(categories[index]);
                    if (albums != null) {
                        items.addAll(albums);
                        loadStates[index] = 4;
                        if (!isDetached() && !isRemoving()) {
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }
                    // The last category has no successor, so recursion stops there; the pager
                    // refresh also happens only on this branch.
                    if (index != loadStates.length - 1) {
                        loadCategoryChain(categories[index + 1], index + 1);
                        if (pager != null && pager.getCurrentItem() == 0) {
                            pager.refreshPage(0);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        Log.d("王", "戏码懒");
        // An empty list means nothing was shown yet; otherwise the first pager page is only
        // refreshed.
        if (items.size() == 0) {
            if (sourceName.equals("喜马拉雅")) {
                reloadAllCategories();
            }
        } else if (pager.getCurrentItem() == 0) {
            pager.refreshPage(0);
        }
    }

    private void subscribeEvents() {
        if (subject != null) {
            // drop the subscription made on an earlier resume
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = subject.subscribe(new io.reactivex.functions.Consumer<String>() {

                        @Override
                        public void accept(String s) throws Exception {
                            handleEvent(s);
                        }

                        public void handleEvent(String s) throws Exception {
                            if (sourceName.equals("喜马拉雅")) {
                                // Only this exact event string triggers a reload; any other value
                                // is ignored.
                                if (s.equals("initXiMaFragment")) {
                                    reloadAllCategories();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        if (null != getArguments()) {
            hint = getArguments().getString("hint");

        }
        if (pager != null) {
        }
    }

    /**
     * Guards onResume so the layout manager and adapters are created only once across resumes.
     */
    boolean initialized = false;

    @Override
    public void onResume() {
        super.onResume();
        subscribeEvents();
        if (!initialized) {
            WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // One third of the screen width less 4 pixels, given to the album and track item
            // adapters; for a 1080-pixel width this is 356.
            int spacing = display.getWidth() / 3 - 4;
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Title rows take the full row of 3 spans; every other item takes 1, so albums
                    // sit three to a row.
                    if (items.get(position) instanceof SourceClassicBean) return 3;
                    if (items.get(position) instanceof CommAlbumBean) {
                    }
                    return 1;
                }
            });
            recyclerHome.setLayoutManager(layoutManager);
            recyclerHome.setNestedScrollingEnabled(false);
            adapter = new MultiTypeAdapter();
            TitleAdapter classicAdapter = new TitleAdapter();
            classicAdapter.setListener(new TitleAdapter.OnConditionSelectListener() {
                @Override
                public void onConditionSelected(String shourceName, String queryConditionName) {
                    SourceClassicBean dataBean = new SourceClassicBean();
                    dataBean.setShourceName("喜马拉雅音乐");
                    dataBean.setQueryConditionName(getString(AppResources.StringResources.multimedia_constant_ximalaya));
                    dataBean.setType(getString(AppResources.StringResources.multimedia_constant_musicType));

                    SourceClassicBean dataBean1 = new SourceClassicBean();
                    dataBean1.setShourceName("QQ音乐");
                    dataBean1.setQueryConditionName(getString(AppResources.StringResources.multimedia_constant_QQ));
                    dataBean1.setType(getString(AppResources.StringResources.multimedia_constant_musicType));

                    List<DialogSelectBean<SourceClassicBean>> sourceList = new ArrayList<>();
                    DialogSelectBean<SourceClassicBean> xmlyBean = new DialogSelectBean<>();
                    xmlyBean.setDataBean(dataBean);
                    xmlyBean.setId("喜马拉雅音乐");
                    xmlyBean.setValue("喜马拉雅音乐");
                    DialogSelectBean<SourceClassicBean> qqBean = new DialogSelectBean<>();
                    qqBean.setDataBean(dataBean1);
                    qqBean.setId("QQ音乐");
                    qqBean.setValue("QQ音乐");
                    sourceList.add(xmlyBean);
                    sourceList.add(qqBean);

                    SelectDialog<SourceClassicBean> selectDialog = new SelectDialog<>(activity);
                    selectDialog.setListener(new SelectDialog.OnItemSelectedListener<SourceClassicBean>() {
                        @Override
                        public void onItemSelected(DialogSelectBean<SourceClassicBean> sourceClassicBeanDialogSelectBean) {
                            String chosenName = sourceClassicBeanDialogSelectBean.getDataBean().getShourceName();
                            // The first entry's name is stored as the default source name, so
                            // picking it keeps loading active, while the other entry turns it off.
                            sourceName = "喜马拉雅音乐".equals(chosenName) ? "喜马拉雅" : chosenName;
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i) instanceof SourceClassicBean) {
                                    if (((SourceClassicBean)items.get(i)).getShourceName().equals(shourceName)) {
                                        if (((SourceClassicBean) items.get(i)).getQueryConditionName().equals(queryConditionName)) {
                                            ((SourceClassicBean) items.get(i)).setShourceName(sourceClassicBeanDialogSelectBean.getDataBean().getShourceName());
                                            adapter.notifyItemChanged(i);
                                        }
                                    }
                                }
                            }
                            Toast.makeText(activity, chosenName, Toast.LENGTH_LONG).show();
                            selectDialog.dismiss();
                        }
                    });
                    selectDialog.show();
                    // The items are handed to the dialog after show.
                    selectDialog.setItems(sourceList);


                }
            });
            adapter.register(SourceClassicBean.class, classicAdapter);
            adapter.register(CommAlbumBean.class,new AlbumAdapter(
                    spacing
            ));
            adapter.register(CommTrackBean.class,new TrackAdapter(
                spacing
            ));

            recyclerHome.setAdapter(adapter);
            recyclerHome.setNestedScrollingEnabled(false);
            adapter.setItems(items);
            initialized = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutResources.multimedia_frag_home;
    }

    /**
     * 获取专辑
     *
     * @param categoryName
     */
    public void loadAlbums(final String categoryName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", "2");
        map.put("tag_name", categoryName);
        map.put("calc_dimension", "3");
        map.put("page", "1");
        //获取的数据data数量
        map.put("count", "10");
        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList albumList) {
                handleAlbumList(albumList);
            }

            public void handleAlbumList(AlbumList albumList) {
                if (albumList != null && albumList.getAlbums() != null && activity != null) {
                    // The mapping runs off the callback thread, and the result reaches the UI only
                    // through the main-looper handler, so items and loadStates are changed only
                    // there.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            List<CommAlbumBean> children = new ArrayList<>();
                            for (Album album : albumList.getAlbums()) {
                                CommAlbumBean info = new CommAlbumBean();
                                info.setType("音乐");
                                info.setAlbumTitle(album.getAlbumTitle());
                                info.setAlbumInfo(album.getAlbumIntro());
                                info.setCoverUrlSmall(album.getCoverUrlMiddle());
                                info.setIncludeTrackCount("" + album.getIncludeTrackCount());
                                info.setIfFinished("" + album.getIsFinished());
                                info.setCanDownload(album.isCanDownload() ? "1" : "0");
                                info.setIsPaid(album.isPaid() ? "1" : "0");
                                info.setSpeakerIntro(album.getSpeakerIntro());
                                info.setAlbumScore(album.getAlbumScore());
                                // Integer division gives the count in ten-thousands, truncated to
                                // two decimals; 1,234,567 becomes 123,456,700 / 10000 = 12345,
                                // then / 100.0 = 123.45.
                                info.setPlayCount("" + album.getPlayCount() * 100L / 10000L / 100.0);
                                info.setId(album.getId() + "");
                                info.setUserId(DataManager.getInstance(activity).getUserId());
                                info.setSource("喜马拉雅");
                                info.setUserAndAlbumId(info.getUserId() + "|" + info.getId());
                                info.setTapname(categoryName);
                                // Paid albums are skipped, and the size check caps each category
                                // at three albums, so at most nine albums are shown.
                                if (info.getIsPaid().equals("0")&&children.size()<3) {
                                    children.add(info);
                                }
                            }
                            // The album list is cached before the message is sent, so the
                            // handler's loadCategoryChain finds it under the tag name.
                            albumCache.put(categoryName, children);
                            // A new handler on the main looper is made for each result; the
                            // message carries the tag name that the handler matches against
                            // categories.
                            resultHandler = new XiMaFragment.ResultHandler(Looper.getMainLooper());
                            Message message1 = resultHandler.obtainMessage();
                            message1.obj = categoryName;
                            resultHandler.sendMessage(message1);

                        }
                    };
                    thread.start();
                }
            }

            @Override
            public void onError(int code, String message) {
                // Marks the failed category with state 2, then runs the chain for every later
                // category so that any already waiting can now be appended.
                for (int i = 0; i < categories.length; i++) {
                    if (categoryName.equals(categories[i])) {
                        loadStates[i] = 2;
                        for (int j = i + 1; j < categories.length; j++) {
                            loadCategoryChain(categories[j], j);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription made in subscribeEvents so no event reaches this fragment after it
        // is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private class ResultHandler extends Handler {

        private ResultHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity != null) {
                if (sourceName.equals("喜马拉雅")) {
                    for (int i = 0; i < categories.length; i++) {
                        if (msg.obj.equals(categories[i])) {
                            loadStates[i] = 1;
                            loadCategoryChain(categories[i], i);
                            break;
                        }
                    }
                }
            }
        }
    }
}
