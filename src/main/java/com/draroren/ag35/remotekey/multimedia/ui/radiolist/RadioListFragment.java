/*
 * Radio list that picks a province from the device location and builds three station tabs in a
 * ViewPager. initViews starts a location request. handleLocation takes the first fix, stops
 * location and trims the province name, and resolveProvinceCode fetches the province list and
 * matches that name to a code. loadTabs then builds the tabs. onPause stops location, and onResume
 * starts it again while no tabs exist and no province request is running. A static block sets the
 * default header and footer for SmartRefreshLayouts created after this class loads.
 */
package com.draroren.ag35.remotekey.multimedia.ui.radiolist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.flyco.tablayout.SlidingTabLayout;
import com.draroren.ag35.remotekey.map.location.LocationHelper;
import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommTapBean;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.DoubleButtonDialog;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.provinces.Province;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RadioListFragment extends BaseFragment {

    static {
        // This is registered once per process when the class loads, so these creators also apply
        // to refresh layouts on other screens.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //全局设置
                layout.setPrimaryColorsId(android.R.color.transparent, R.color.base_colorSelected);//主色调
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

    @BindView(R.id.tl)
    SlidingTabLayout tl;
    @BindView(R.id.vp)
    ViewPager vp;
    private String hint;
    List<CommTapBean> tabs = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Default code, used when the province request fails before any reply has changed it.
     */
    String provinceCode = "320000";
    /**
     * Set while a province request is in flight so that a second location fix cannot start another
     * request.
     */
    boolean loadingProvinces = false;
    /**
     * Holds the last fetched province list; it is read only inside handleProvinces.
     */
    List<Province> provinces = null;
    private DoubleButtonDialog locationDialog;

    public static RadioListFragment newInstance(String hint) {
        RadioListFragment fragment = new RadioListFragment();

        Bundle args = new Bundle();
        args.putString("hint", hint);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Arguments may be absent when the fragment is made without newInstance, which leaves hint
        // null.
        if (getArguments() != null) {
            hint = getArguments().getString("hint");
        }
        locationDialog = new DoubleButtonDialog(activity);
        locationDialog.setListener(new DoubleButtonDialog.DoubleButtonListener() {
            @Override
            public void onCancel() {
                locationDialog.dismiss();
                activity.finish();
            }

            @Override
            public void onConfirm() {
                loadTabs(provinceCode);
                locationDialog.dismiss();
            }
        });
        //region 高德定位
        LocationHelper.getInstance(getActivity()).setCallback((amapLocation)->handleLocation(amapLocation));
        LocationHelper.getInstance(getActivity()).startLocation();
        //endregion 高德定位
    }

    private void handleLocation(AMapLocation amapLocation) {
        // Clearing the callback and stopping location first means this handles only one fix.
        LocationHelper.getInstance(getActivity()).clearCallback();
        LocationHelper.getInstance(getActivity()).stopLocation();

        // A failed fix may give a null or empty province. The trimming below passes it through
        // unchanged, and handleProvinces then falls back to its fixed code.
        String s = amapLocation.getProvince();

        Logger2.debug("Lumo",s);

        // 去掉省份名末尾的"省"、"市"、"自治区"等字，定位失败时省份为空则不截取
        String name = (s == null || s.isEmpty()) ? s : s.replaceFirst("(省|市|特别行政区|(壮族|回族|维吾尔)?自治区)$", "");
        // For example, "江苏省" becomes "江苏" and "广西壮族自治区" becomes "广西", which must then
        // equal a getProvinceName() exactly.
        resolveProvinceCode(name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pause before the first fix stopped the lookup, so it starts again until the tabs load.
        if (tabs.isEmpty() && !loadingProvinces) {
            LocationHelper.getInstance(getActivity()).setCallback((amapLocation)->handleLocation(amapLocation));
            LocationHelper.getInstance(getActivity()).startLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops location when leaving so a late fix cannot reach handleLocation. onResume starts
        // it again while the tabs are not loaded.
        LocationHelper.getInstance(getActivity()).stopLocation();
        LocationHelper.getInstance(getActivity()).clearCallback();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.multimedia_frag_music_list;
    }

    public void loadTabs(String provincecode) {
        // A province reply that comes after the screen is left has nothing to fill.
        if (!isAdded()) return;
        // Each call appends three tabs and their fragments to the lists. The second tab carries
        // the province code passed in.
        tabs.add(new CommTapBean("17", "1", "1", getString(R.string.multimedia_constant_ximalaya)));
        tabs.add(new CommTapBean("17", provincecode, "1", getString(R.string.multimedia_constant_ximalaya)));
        tabs.add(new CommTapBean("17", "3", "1", getString(R.string.multimedia_constant_ximalaya)));

        List<String> titles = new ArrayList<>();
        for (CommTapBean data : tabs) {
            // The tag name chooses the title and list type. A tag name of 1 gives type 1, 3 gives
            // type 3, and any other tag name gives type 2 with that tag name passed on.
            if (data.getTagName().equals("1")) {
                titles.add("国家台");
                fragments.add(RadioPlayListFragment2.newInstance("1", data.getTagName()));
            } else if (data.getTagName().equals("3")) {
                titles.add("网络台");
                fragments.add(RadioPlayListFragment2.newInstance("3", data.getTagName()));
            } else {
                titles.add("省市台");
                fragments.add(RadioPlayListFragment2.newInstance("2", data.getTagName()));
            }
        }
        // Titles and fragments are built in the same order, so the i-th title labels the i-th
        // page.
        tl.setViewPager(vp, titles.toArray(new String[titles.size()]), activity, fragments);
    }

    public void resolveProvinceCode(String provinceName) {

        // A request already in flight wins, and later names are dropped rather than queued.
        if (loadingProvinces) {
            return;
        }
        loadingProvinces = true;

        // The request is sent with an empty parameter map.
        CommonRequest.getProvinces(new HashMap<String, String>(), new IDataCallBack() {

            @Override
            public void onSuccess(Object object) {
                handleProvinces((ProvinceList) object);
            }

            @Override
            public void onError(int code, String message) {
                // Clearing the flag lets a later fix start another request. The tabs use whatever
                // code is current.
                loadingProvinces = false;
                loadTabs(provinceCode);

            }

            public void handleProvinces(ProvinceList provinces) {
                // The code is reset before the search. A name that matches nothing, an empty name
                // or an empty list therefore all end with this code rather than the earlier
                // default.
                provinceCode = "110000";
                if (provinces != null && provinces.getProvinceList() != null && provinces.getProvinceList().size() != 0
                        && activity != null) {
                    RadioListFragment.this.provinces = provinces.getProvinceList();
                    if (provinceName != null && !provinceName.equals("")) {
                        for (int i = 0; i < RadioListFragment.this.provinces.size(); i++) {
                            // The first equal name wins, and its numeric code is turned into a
                            // string by concatenation.
                            if (provinceName.equals(RadioListFragment.this.provinces.get(i).getProvinceName())) {
                                provinceCode = "" + RadioListFragment.this.provinces.get(i).getProvinceCode();
                                break;
                            }
                        }
                    } else {
                        provinceCode = "110000";
                    }
                }
                loadingProvinces = false;
                loadTabs(provinceCode);
            }
        });
    }
}
