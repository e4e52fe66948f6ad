/*
 * Hosts the play-history screen: a tab strip over a ViewPager with one PlayMusicHistoryFragment
 * per history category, plus a back button and a delete-all action. onCreate inflates the layout,
 * binds the views through ButterKnife and then builds the tabs. initTabs fills tabBeans and
 * fragments2 in the same order, and the delete-all click relies on that order to map the current
 * page index to its fragment. A static block also installs the default refresh header and footer
 * for SmartRefreshLayout.
 */
package com.draroren.ag35.remotekey.multimedia.ui.myhistory;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommTapBean;
import com.draroren.ag35.remotekey.multimedia.widget2.FragmentHostActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyPlayHistory extends FragmentHostActivity {

    /**
     * Tab descriptors in display order. initTabs appends to this list without clearing it, so a
     * second call would add the tabs again.
     */
    List<CommTapBean> tabBeans = new ArrayList<>();

    /**
     * Holds one fragment per recognised tab, in the same order as the tab titles; the ViewPager
     * page index is used directly as an index into this list.
     */
    private ArrayList<Fragment> fragments2 = new ArrayList<>();

    @BindView(AppResources.IdResources.base_back)
    ImageView baseBack;
    @BindView(AppResources.IdResources.base_title)
    TextView baseTitle;
    @BindView(AppResources.IdResources.container)
    ConstraintLayout container;
    @BindView(AppResources.IdResources.tvDeleteAll)
    TextView tvDeleteAll;
    @BindView(AppResources.IdResources.tl)
    SlidingTabLayout tl;
    @BindView(AppResources.IdResources.vp)
    ViewPager vp;


    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // These creators are static and are set when the class loads, so they apply to every
            // SmartRefreshLayout built afterwards in the process, not only to this screen's.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // The first colour is the header background (transparent) and the second is the
                // accent used for its text and icon.
                layout.setPrimaryColorsId(android.R.color.transparent, AppResources.ColorRes.base_colorSelected);//全局设置主题颜色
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutResources.multimedia_myplay_history_list);
        // This must follow setContentView, because binding looks the ids up in the inflated
        // content and throws if one is missing. initTabs then needs the bound tl and vp.
        ButterKnife.bind(this);
        baseTitle.setText(AppResources.StringResources.multimedia_myplayhistory_title);
        initTabs();

    }

    @OnClick({AppResources.IdResources.base_back,AppResources.IdResources.tvDeleteAll})
    public void onClick(View view){
        if(view.getId()==AppResources.IdResources.base_back){
            finish();
        }else if(view.getId()==AppResources.IdResources.tvDeleteAll){
            // The page index equals the position in fragments2. Pages other than 0 and 1 are
            // ignored, and a fragment with no tracks returns from deleteAll without showing a
            // dialog.
            if(vp.getCurrentItem()==0){
                ((PlayMusicHistoryFragment)fragments2.get(0)).deleteAll();
            }else if(vp.getCurrentItem()==1){
                ((PlayMusicHistoryFragment)fragments2.get(1)).deleteAll();
            }
        }
    }


    public void initTabs() {
        tabBeans.add(new CommTapBean("2",getString(AppResources.StringResources.multimedia_constant_musicType),"1",getString(AppResources.StringResources.multimedia_constant_ximalaya)));
        tabBeans.add(new CommTapBean("17",getString(AppResources.StringResources.multimedia_constant_RadioType),"1",getString(AppResources.StringResources.multimedia_constant_ximalaya)));
        List<String> tabsArrays=new ArrayList<>();
        for (CommTapBean tabsInfo : tabBeans) {
            tabsArrays.add(tabsInfo.getTagName());
            // Every tag name becomes a title, but a fragment is added only when the name equals
            // one of the two category strings. Titles and fragments stay aligned only while every
            // bean matches one of them.
            if (tabsInfo.getTagName().equals(getString(AppResources.StringResources.multimedia_constant_RadioType))) {
                // The bean's source becomes the fragment's hint argument, and its tag name becomes
                // the categoryId used for queries and for the delete prompt.
                fragments2.add(PlayMusicHistoryFragment.newInstance(tabsInfo.getSource(),tabsInfo.getTagName()));
            }else if (tabsInfo.getTagName().equals(getString(AppResources.StringResources.multimedia_constant_musicType))){
                fragments2.add(PlayMusicHistoryFragment.newInstance(tabsInfo.getSource(),tabsInfo.getTagName()));
            }
        }
        String[] mTitles = new String[tabsArrays.size()];
        // toArray fills the presized array, giving one title per bean in list order.
        String[] tempTab = tabsArrays.toArray(mTitles);
        tl.setViewPager(vp, tempTab,this,fragments2);
    }




}
