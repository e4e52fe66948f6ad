/*
 * Loads QQ music categories and shows each one as a tab: a SlidingTabLayout over a ViewPager
 * holding one QQMusicPlayListFragment per category. initViews reads the hint argument, builds a
 * retry-or-quit dialog and starts loadCategories. Only the hint "音乐" triggers a remote fetch. On a
 * success code two built-in tabs from defaultTabsJson come first, then the server's albumList
 * entries; titles and fragments are then attached to the pager on the UI thread. On failure the
 * dialog offers a retry or closes the activity, and a loading flag keeps requests from
 * overlapping.
 */
package com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommTapBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.DoubleButtonDialog;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.draroren.ag35.remotekey.qq.QqMusicController;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QQMusicListFragment2 extends BaseFragment {
    @BindView(R.id.tl)
    SlidingTabLayout tl;
    @BindView(R.id.vp)
    ViewPager vp;

    private String hint;

    /**
     * Filled in display order, built-in tabs first, then server tabs; it is only appended to,
     * never cleared.
     */
    List<CommTapBean> tabBeans = new ArrayList<CommTapBean>();//音乐分类列表
    /**
     * One fragment per entry of tabBeans, in the same order, so tab i shows category i.
     */
    private ArrayList<Fragment> tabFragments = new ArrayList<Fragment>();
    /**
     * Set when a fetch starts and reset in both callback branches; for a hint other than "音乐"
     * nothing resets it, so later calls return at once.
     */
    private boolean loading = false;

    private DoubleButtonDialog errorDialog;


    /**
     * The hint goes into the fragment arguments so it is still available when the fragment is
     * recreated.
     */
    public static QQMusicListFragment2 newInstance(String hint) {
        QQMusicListFragment2 fragment = new QQMusicListFragment2();
        Bundle args = new Bundle();
        args.putString("hint", hint);
        fragment.setArguments(args);
        return fragment;
    }

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Transparent background with base_colorSelected as accent; the header hides its
                // last-refresh time.
                layout.setPrimaryColorsId(android.R.color.transparent, R.color.base_colorSelected);//全局设置主题颜色
                return new com.scwang.smart.refresh.header.ClassicsHeader(context).setEnableLastTime(false);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new com.scwang.smart.refresh.footer.ClassicsFooter(context).setTextSizeTitle(20);
            }
        });
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (this.getArguments() != null)
            hint = this.getArguments().getString("hint");
        // The dialog needs the host activity, so it is built here rather than at field init.
        // Confirm retries the fetch and cancel closes the whole activity.
        errorDialog = new DoubleButtonDialog(activity);
        errorDialog.setListener(new DoubleButtonDialog.DoubleButtonListener() {
            @Override
            public void onCancel() {
                errorDialog.dismiss();
                activity.finish();
            }

            @Override
            public void onConfirm() {
                loadCategories();
                errorDialog.dismiss();
            }
        });
        // The fetch is asynchronous: the tab colors below apply at once, while the tabs themselves
        // appear when the callback posts them.
        loadCategories();
        tl.setIndicatorColor(Color.parseColor("#31C27D"));
        tl.setTextSelectColor(Color.parseColor("#31C27D"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.multimedia_frag_music_list;
    }


    // 加载音乐分类
    private void loadCategories() {

        // Stops a second request, for example a retry tapped while a fetch is still running.
        if (loading) return; // 防止重复加载
        loading = true;
        // Only the exact hint "音乐" fetches; "广播" and any other value leave the tabs empty.
        if (hint.equals("音乐"))
            loadRemoteTabs();
        else if (hint.equals("广播"))
            return;
    }

    /**
     * Two built-in categories; only id, mainTitle and type are read, so the picUrl and subTitle
     * fields in the first entry are ignored.
     */
    String defaultTabsJson = "[{\"id\": \"201|1\",\"isSongFolder\": true,\"mainTitle\": \"收藏\",\"picUrl\": \"\",\"subTitle\": \"\",\"type\": 101},{\"id\": \"7277724029|10014\",\"isSongFolder\": true,\"mainTitle\": \"今日私享\",\"type\": 103}]";

    /**
     * Appends both built-in tabs to tabBeans without clearing it; it is called only on a
     * successful fetch, ahead of the server tabs.
     */
    public void parseDefaultTabs() {
        List<CommTapBean> list = new ArrayList<>();
        JsonParser jp = new JsonParser();//创建JSON解析器
        JsonArray jsonArray = jp.parse(defaultTabsJson).getAsJsonArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
            CommTapBean item = new CommTapBean();
            item.setSource("QQ");
            item.setCategoryId(jsonObject.get("id").getAsString());
            item.setTagName(jsonObject.get("mainTitle").getAsString());
            // Gson returns the number as text, so a type of 101 is stored as the calc dimension
            // "101".
            item.setCalcDimension(jsonObject.get("type").getAsString());
            list.add(item);
        }
        tabBeans.addAll(list);
    }

    /**
     * 加载分类数据
     */
    public void loadRemoteTabs() {
        // The callback thread is not assumed: all view work inside it is posted through
        // runOnUiThread.
        MusicPlayManager.getInstance(activity).qqMusicManager
                .fetchFolderList("", 2, "QQ", 0, new QqMusicController.ResponseCallback() {
                    @Override
                    public void onResult(HashMap<String, Object> data) {
                        List<CommTapBean> list = new ArrayList<CommTapBean>();
                        // Success means the code value's string form is "0"; a missing or
                        // different code goes to the error dialog.
                        if (data.get("code") != null && data.get("code").toString().equals("0")) {
                            parseDefaultTabs();
                            if (data.get("albumList") != null) {
                                // The list is cast straight to a JsonArray; each entry is read
                                // with the same three keys as the built-in tabs.
                                JsonArray tabs = (JsonArray) data.get("albumList");

                                for (int i = 0; i < tabs.size(); i++) {
                                    JsonObject jsonObject = tabs.get(i).getAsJsonObject();
                                    CommTapBean item = new CommTapBean();
                                    item.setSource("QQ");
                                    item.setCategoryId(jsonObject.get("id").getAsString());
                                    item.setTagName(jsonObject.get("mainTitle").getAsString());
                                    item.setCalcDimension(jsonObject.get("type").getAsString());
                                    list.add(item);
                                }
                                tabBeans.addAll(list);
                            }
                            // Cleared before the tabs are built, so a later call may fetch again.
                            loading = false;
                            List<String> titles = new ArrayList<>();
                            // Example: two built-in tabs plus three server tabs give five
                            // fragments, titled "收藏", "今日私享", then the three server titles in
                            // order.
                            for (CommTapBean data1 : tabBeans) {
                                tabFragments.add(QQMusicPlayListFragment.newInstance(data1.getCalcDimension(), data1.getCategoryId()));
                                titles.add(data1.getTagName());
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // tl is null once the view binding is cleared, so the tabs are
                                    // attached only while the fragment still has its views.
                                    if (tl != null && tabFragments != null) {
                                        tl.setViewPager(vp, titles.toArray(new String[titles.size()]), activity, tabFragments);
                                    }
                                }
                            });
                        } else {
                            loading = false;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Shown only while the fragment is attached and the activity
                                    // is not finishing, since showing a dialog over a closing
                                    // window fails; the message is set right after show.
                                    if (errorDialog != null && QQMusicListFragment2.this.isAdded()
                                            && !activity.isFinishing()) {
                                        errorDialog.show();
                                        errorDialog.setMessage("获取分类失败");
                                    }
                                }
                            });
                        }
                    }
                });
    }

}
