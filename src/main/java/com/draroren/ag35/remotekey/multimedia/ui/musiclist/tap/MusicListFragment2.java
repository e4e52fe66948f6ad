/*
 * Builds a tabbed screen of tag playlists. initViews reads the "hint" argument, prepares an error
 * dialog and requests the tag list with CommonRequest.getTags, using a category id picked from the
 * hint. On success each tag becomes a CommTapBean and a MusicPlayListFragment. The tag names and
 * fragments then go to the SlidingTabLayout together with the ViewPager. The loading flag stops a
 * new request from starting while one is running. The static block sets the default pull header
 * and footer for every SmartRefreshLayout once this class loads.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.draroren.ag35.remotekey.multimedia.AppResources.ColorRes;
import com.draroren.ag35.remotekey.multimedia.AppResources.LayoutResources;
import com.draroren.ag35.remotekey.multimedia.AppResources.StringResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommTapBean;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.DoubleButtonDialog;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicListFragment2 extends BaseFragment {

    @BindView(AppResources.IdResources.tl)
    SlidingTabLayout tl;
    @BindView(AppResources.IdResources.vp)
    ViewPager vp;
    /**
     * Rebuilt from each non-empty response; each entry gives one tab name and one page.
     */
    List<CommTapBean> tapBeans = new ArrayList<>();
    private DoubleButtonDialog errorDialog;
    private String categoryHint;
    /**
     * Page fragments passed to the tab layout, in the same order as the tab names.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * True from the start of a request until its callback runs; both onSuccess and onError reset
     * it.
     */
    private boolean loading = false;

    /***
     * 静态代码块中设置SmartRefreshLayout的全局属性，即下拉或者上拉的显示UI
     */
    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(android.R.color.transparent, ColorRes.base_colorSelected);//setPrimaryColorsId全局颜色的主题色. 前者是背景颜色，后者是前景颜色。
                return new com.scwang.smart.refresh.header.ClassicsHeader(context).setEnableLastTime(false);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new com.scwang.smart.refresh.footer.ClassicsFooter(context).setTextSizeTitle(20.0F);
            }
        });
    }


    /**
     * The hint is kept in the arguments, so a fragment recreated from saved state can still read
     * it in initViews.
     */
    public static MusicListFragment2 newInstance(String s) {
        MusicListFragment2 listFragment2 = new MusicListFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("hint", s);
        listFragment2.setArguments(bundle);
        return listFragment2;
    }

    @Override
    protected int getLayoutId() {
        return LayoutResources.multimedia_frag_music_list;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            categoryHint = getArguments().getString("hint");
        }
        // Confirm retries through loadTags, which returns at once if a request is still running;
        // cancel closes the host activity.
        errorDialog = new DoubleButtonDialog(activity);
        errorDialog.setListener(new DoubleButtonDialog.DoubleButtonListener() {
            @Override
            public void onConfirm() {
                loadTags();
                errorDialog.dismiss();
            }

            @Override
            public void onCancel() {
                errorDialog.dismiss();
                activity.finish();
            }
        });
        loadTags();
    }

    private void loadTags() {
        if (loading) {
            // 正在加载中，避免重复请求
            return;
        }
        loading = true;
        Map<String, String> map = new HashMap<String, String>();
        // Only these two literal hints map to a category id. Any other hint sends no category_id,
        // and map.get("category_id") then gives each bean a null id.
        if (categoryHint.equals("音乐")) {
            map.put("category_id", "2");///分类 ID
        } else if (categoryHint.equals("广播")) {
            map.put("category_id", "12");///分类 ID
        }
        map.put("type", "0");
        //0表示标签类型，1表示区域类型

        //先获取标签列表，再根据标签名创建相应的节目列表页
        CommonRequest.getTags(map, new IDataCallBack() {
            /**
             * 请求成功
             */
            @Override
            public void onSuccess(Object object) {
                handleTags(((TagList) object));
            }

            public void handleTags(TagList poko) {
                // Null or empty results, and callbacks that arrive after the fragment is detached,
                // are ignored, but loading is still reset below.
                if (poko != null && poko.getTagList() != null && poko.getTagList().size() != 0
                        && activity != null && MusicListFragment2.this.isAdded()) {
                    tapBeans.clear();
                    for (int idx=0;idx<poko.getTagList().size();idx++){
                        // Each bean gets the request's category id, the tag's name, the fixed "1"
                        // and the constant string resource.
                        tapBeans.add(new CommTapBean(map.get("category_id"),((Tag) poko.getTagList().get(idx)).getTagName(),"1",activity.getString(StringResources.multimedia_constant_ximalaya)));
                    }

                    List<String> names = new ArrayList<>();
                    for (CommTapBean bean : tapBeans) {
                        fragments.add(MusicPlayListFragment.newInstance(bean.getTagName(),bean.getCategoryId()));
                        names.add(bean.getTagName());
                    }
                    // Names and fragments go in as parallel sequences, so tab i shows names[i]
                    // above page fragments.get(i).
                    tl.setViewPager(vp, names.toArray(new String[names.size()]), activity, fragments);
                }

                loading = false ;
            }

            @Override
            public void onError(int i, String s) {
                // Reset before the dialog appears, so the dialog's retry is not refused as a
                // duplicate.
                loading = false ;
                // The dialog is shown only while the fragment is attached and the activity is not
                // finishing, so it never opens over a closing screen.
                if (errorDialog!=null && activity != null && MusicListFragment2.this.isAdded()
                        && !activity.isFinishing()) {
                    errorDialog.show();
                    errorDialog.setMessage(s);
                }
            }


        });


    }

}
