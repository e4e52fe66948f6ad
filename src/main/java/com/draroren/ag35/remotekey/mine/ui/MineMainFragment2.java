/*
 * Shows the signed-in user's profile page: avatar and nickname, the favourite-song count, the
 * recently played item, a pager of the user's vehicles, and a grid of shortcuts that open other
 * screens through the router. On each resume, and after a pull-to-refresh, it reloads the user
 * info, the vehicle list and the music count from DataManager, and results land on the main
 * thread. The vehicle pager reads the shared vehicles list, which ends with one placeholder entry
 * that draws an "add car" card. Login state arrives from the activity-scoped MineViewModel as a
 * (vin, logged-in) pair and recolours the matching page. Picking a page sends that vehicle back to
 * the same view model.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.FindAllVehicleBean;
import com.draroren.ag35.remotekey.base.data.bean.FindByUserIdBean;
import com.draroren.ag35.remotekey.base.data.bean.MusicCountBean;
import com.draroren.ag35.remotekey.feedback.ui.FeedbackActivity;
import com.draroren.ag35.remotekey.mine.R;
import com.draroren.ag35.remotekey.mine.base.BaseFragment;
import com.draroren.ag35.remotekey.mine.viewmodel.MineViewModel;
import com.draroren.ag35.remotekey.router.Router;
import com.draroren.ag35.remotekey.router.interfaces.RouterCheckin;
import com.draroren.ag35.remotekey.router.interfaces.RouterLegacy;
import com.draroren.ag35.remotekey.router.interfaces.RouterMusic;
import com.draroren.ag35.remotekey.router.interfaces.RouterNav;
import com.draroren.ag35.remotekey.router.interfaces.RouterVehicle;
import com.draroren.ag35.remotekey.router.interfaces.RouterWeChat;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the fragment's activity and activity-scoped MineViewModel, so the pager selection and the
 * login pair are shared with other screens of the same activity.
 */
public class MineMainFragment2 extends BaseFragment {


    @BindView(R.id.ivChangePortrait)
    ImageView ivChangePortrait;//头像
    @BindView(R.id.tvUserName)
    TextView tvUserName;//用户名称
    @BindView(R.id.tvSignIn)
    TextView tvSignIn;//签到按钮
    @BindView(R.id.cvMineCollect)
    CardView cvMineCollect;//我的收藏
    @BindView(R.id.tvMineCollectCount)
    TextView tvMineCollectCount;
    @BindView(R.id.cvRecentPlay)
    CardView cvRecentPlay;//最近播放
    @BindView(R.id.tvRecentPlayName)
    TextView tvRecentPlayName;
    @BindView(R.id.mineWifiShare)
    TextView mineWifiShare;//车载互联
    @BindView(R.id.tv_driver_log)
    TextView driver_log;//行车日志
    @BindView(R.id.tv_ele_corral)

    TextView ele_corral;//电子围栏
    @BindView(R.id.layAreaUpgrade)
    TextView layAreaUpgrade;//区域升级
    @BindView(R.id.layMineOpinion)
    TextView layMineOpinion;//意见反馈
    @BindView(R.id.ivMineUpdateTip)
    ImageView ivMineUpdateTip;
    @BindView(R.id.layCheckVersion)
    TextView layCheckVersion;//检查更新
    @BindView(R.id.layQuestions)
    TextView layQuestions;//常见问题解答
    @BindView(R.id.layAbout)
    TextView layAbout;//关于
    @BindView(R.id.layThemeSet)
    TextView layThemeSet;//主题设置
    @BindView(R.id.srFresh)

    SwipeRefreshLayout srFresh;//下拉刷新布局
    @BindView(R.id.carVp)


    ViewPager carVp;//车辆匹配
    @BindView(R.id.tvMineDaoHang)
    TextView tvMineDaoHang;//导航设置
    @BindView(R.id.tvMineWeiXin)
    TextView tvMineWeiXin;//微信设置
    @BindView(R.id.tvMineRause)
    TextView tvMineRause;//休闲模式
    private String hint;
    /**
     * Server vehicles in server order, followed by exactly one placeholder whose id is "-1". The
     * adapter's page count and positions index straight into this list.
     */
    List<FindAllVehicleBean.DatasBean> vehicles = new ArrayList<>();
    VehiclePagerAdapter pagerAdapter;
    /**
     * Holds the vin and logged-in flag from the view model, and is null until the first pair
     * arrives. findCurrentCarIndex dereferences it, so every caller checks it first.
     */
    private Pair<String, Boolean> loginState;
    /**
     * Set once the first vehicle list has been built into pages. Until then, login changes are
     * only stored.
     */
    private boolean vehiclesLoaded;
    /**
     * Maps each adapter position to its page view, for pages that are instantiated and not
     * destroyed. Clearing it also marks every current page as stale for getItemPosition.
     */
    private SparseArray<View> itemViews = new SparseArray();

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        // The fragment may be created without arguments, in which case hint stays null.
        if (getArguments() != null) {
            hint = getArguments().getString("hint");
        }

        // A pull gesture does not reload at once: scheduleRefresh waits first.
        srFresh.setOnRefreshListener(this::scheduleRefresh);

        pagerAdapter = new VehiclePagerAdapter(activity);
        // Converts 9 dp to pixels for the gap between pages. For example, on a screen with density
        // 2.0 it becomes 18 px, and a fractional result is truncated by the int cast.
        carVp.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                9, getResources().getDisplayMetrics()));
        // Keeps up to three pages on each side of the current one alive, so updateItemLoginState
        // can usually find a neighbour's view in itemViews.
        carVp.setOffscreenPageLimit(3);
        carVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Positions match vehicles because getCount returns its size. Selecting the
                // placeholder page sends nothing when its vin is empty, so the view model keeps
                // the last real vehicle.
                FindAllVehicleBean.DatasBean item = vehicles.get(i);
                String vin = item.getVin();
                if (!TextUtils.isEmpty(vin)) {
                    ViewModelProviders.of(getActivity()).get(MineViewModel.class)
                            .selectVehicle(Pair.create(vin, item.getUserId()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The listener is attached before the adapter, so page selections after the first data
        // load are all reported.
        carVp.setAdapter(pagerAdapter);

        // Stays invisible, still taking its layout space, until the view model's flag turns it on.
        mineWifiShare.setVisibility(View.INVISIBLE);
        // ViewModelProviders.of(getActivity()) returns the activity's instance, so these observers
        // and the selectVehicle calls share one model.
        MineViewModel model = ViewModelProviders.of(getActivity()).get(MineViewModel.class);
        model.getFlag().observe(getViewLifecycleOwner(), this::updateWifiShareVisibility);
        // LiveData delivers a value it already holds as soon as the observer becomes active, so an
        // earlier login pair is applied at once.
        model.getFlagPair().observe(getViewLifecycleOwner(), pair -> onLoginStateChanged(pair));
    }

    private void scheduleRefresh() {
        // The Handler is bound to the main looper that runs the refresh listener, and refreshAll
        // runs 1200 ms after the pull.
        new Handler().postDelayed(this::refreshAll, 1200);
    }

    private void refreshAll() {
        refreshRecentPlay();
        loadVehicles();
        loadMusicCount();
        // The spinner is stopped as soon as the loads are started, not when their responses
        // arrive.
        srFresh.setRefreshing(false);
    }

    private void updateWifiShareVisibility(Boolean enabled) {
        mineWifiShare.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Needs the page index under the old pair before replacing it, because the old vin's page must
     * be redrawn as logged out once the new pair is stored.
     */
    private void onLoginStateChanged(Pair<String, Boolean> pair) {
        // The page of the vehicle logged in before is updated too.
        int previous = vehiclesLoaded && loginState != null ? findCurrentCarIndex() : -1;
        loginState = pair;
        // Before the first vehicle load there are no pages to redraw. Pages built later read
        // loginState through isVinLoggedIn.
        if (!vehiclesLoaded) return;
        int index = findCurrentCarIndex();
        // If the vin did not change, previous equals index and that page is simply redrawn twice
        // with the new flag.
        if (previous >= 0) updateItemLoginState(previous);
        if (index >= 0) {
            updateItemLoginState(index);
            // Jumps straight to the logged-in vehicle's page without a scroll animation.
            carVp.setCurrentItem(index, false);
        }
    }

    /**
     * Linear scan that returns the first position whose vin equals the logged-in vin, or -1 when
     * none matches.
     */
    private int findCurrentCarIndex() {
        int size = this.vehicles.size();
        for (int i = 0; i < size; i++) {
            FindAllVehicleBean.DatasBean item = vehicles.get(i);
            String vin = item.getVin();
            // Requires loginState to be set. Every caller ensures this. The placeholder's vin never
            // matches.
            if (loginState.first.equals(vin)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Redraws the status dot, label and bind action of an already built page, using the same rules
     * as instantiateItem. Positions without a live view are skipped, because they read the state
     * when they are next instantiated.
     */
    private void updateItemLoginState(int position) {
        View itemView = itemViews.get(position);
        if (itemView != null) {
            TextView mineTip = itemView.findViewById(R.id.mine_pointTip);
            TextView tvTip = itemView.findViewById(R.id.mine_tip);
            TextView tvAction = itemView.findViewById(R.id.mine_action);
            if (isVinLoggedIn(vehicles.get(position).getVin())) {
                mineTip.setBackgroundResource(R.drawable.mine_point_green);
                tvTip.setText("已登录");
                tvAction.setVisibility(View.GONE);
            } else {
                mineTip.setBackgroundResource(R.drawable.mine_point_hui);
                tvTip.setText("未登录");
                tvAction.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also reloads the user info. The recent item is shown through its toString via "%s", and a
     * null item clears the text.
     */
    private void refreshRecentPlay() {
        loadUserInfo();//用户信息
        // The music module may not be registered with the router, and then the recent-play text is
        // left as it was.
        if (Router.get(RouterMusic.class) != null) {
            Object recentItem = Router.get(RouterMusic.class).getRecentlyPlayedItem();
            tvRecentPlayName.setText(recentItem == null ? "" : String.format("%s", recentItem));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_frag_main2;
    }

    @OnClick({R.id.ivChangePortrait, R.id.tvSignIn, R.id.cvMineCollect, R.id.cvRecentPlay, R.id.layAreaUpgrade,
            R.id.layMineOpinion, R.id.layCheckVersion, R.id.layQuestions, R.id.tv_ele_corral, R.id.tv_driver_log,
            R.id.layAbout, R.id.mineWifiShare, R.id.tvMineDaoHang, R.id.tvMineWeiXin, R.id.tvMineRause,
            R.id.tv_driver_analysis})
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Most entries open another screen, either directly
        // through an Intent or through a router interface. The numbers given to carService are
        // passed on unchanged.
        if (view.getId() == R.id.ivChangePortrait) {
            Intent intent = new Intent(getActivity(), MineMyInformationActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.tvSignIn) {
            Router.get(RouterCheckin.class).checkIn(getActivity());
        } else if (view.getId() == R.id.cvMineCollect) {
            if (Router.get(RouterMusic.class) != null) Router.get(RouterMusic.class).openMyCollection();
        } else if (view.getId() == R.id.cvRecentPlay) {
            if (Router.get(RouterMusic.class) != null) Router.get(RouterMusic.class).openRecentlyPlayedItem();
        } else if (view.getId() == R.id.layAreaUpgrade) {//区域升级
            Router.get(RouterLegacy.class).carService(getActivity(), 8);
        } else if (view.getId() == R.id.layMineOpinion) {//意见反馈
            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.layCheckVersion) {//检查更新

            Router.get(RouterLegacy.class).carService(getActivity(), 5);
        } else if (view.getId() == R.id.layQuestions) {//常见问题解答

            Intent intent = new Intent(getActivity(), MineWebActivity.class);
            // The current app id from DataManager is appended to the help page address as a query
            // parameter.
            intent.putExtra("webUrl", "https://help.example:8888/vfun_h5/li/VFunQuestion.html?appid=" + DataManager.getInstance(null).getAppId());
            startActivity(intent);
        } else if (view.getId() == R.id.layAbout) {//关于
            Intent intent = new Intent(getActivity(), MineAboutActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_driver_analysis) {
            //驾驶分析
            Router.get(RouterLegacy.class).carService(getActivity(), 2);
        } else if (view.getId() == R.id.tv_driver_log) {
            //行车日志
            Router.get(RouterLegacy.class).carService(getActivity(), 3);
        } else if (view.getId() == R.id.tv_ele_corral) {
            //电子围栏
            Router.get(RouterLegacy.class).carService(getActivity(), 4);
        } else if (view.getId() == R.id.mineWifiShare) {
            //车载互联
            Router.get(RouterLegacy.class).carService(getActivity(), 9);
        } else if (view.getId() == R.id.tvMineDaoHang) {
            Router.get(RouterNav.class).openNavSettings(getContext());
        } else if (view.getId() == R.id.tvMineWeiXin) {
            Router.get(RouterWeChat.class).openWeChatSettings(getContext());
        } else if (view.getId() == R.id.tvMineRause) {
            //休闲模式
            Router.get(RouterLegacy.class).carService(getActivity(), 10);
        }
    }


    /**
     * Retrofit's enqueue runs the call off the main thread and, on Android, delivers the callback
     * on the main thread, which is why the views are touched directly.
     */
    private void loadUserInfo() {
        DataManager.getInstance(getActivity()).findByUserId()
                .enqueue(new Callback<FindByUserIdBean>() {
                    @Override
                    public void onResponse(Call<FindByUserIdBean> call, Response<FindByUserIdBean> response) {

                        Log.d("updateUserInfo", "onResponse: response.toString()" + response.toString());
                        // A reply after the page's views are gone has nothing to fill.
                        if (getView() == null) return;

                        // A null body, for example from an error status, is ignored and the
                        // current name and avatar stay as they are.
                        if (response.body() != null) {
                            // Only code "1" counts as success. Any other code shows the server's
                            // message in a snackbar.
                            if (TextUtils.equals(response.body().getCode(), "1")) {

                                FindByUserIdBean.DatasBean datas = response.body().getDatas();

                                String headImageUrl = datas.getHeadImageUrl();//头像
                                loadHeadImage(headImageUrl);

                                String nickName = datas.getNickName();//昵称
                                // An empty or null nickname shows the fixed fallback text instead
                                // of a blank name.
                                if (TextUtils.isEmpty(nickName)) {
                                    nickName = "未设置";
                                }
                                tvUserName.setText(nickName);

                            } else {
                                showMessage(response.body().getMsg());
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<FindByUserIdBean> call, Throwable t) {
                        // Failures are reported only while the page still has its views.
                        if (getView() == null) return;
                        showMessage("onFailure: " + t.getMessage());
                    }
                });
    }

    private void showMessage(String msg) {
        // Anchored on srFresh, so the snackbar finds its parent from the refresh layout.
        Snackbar.make(srFresh, msg, Snackbar.LENGTH_LONG).show();
    }

    private void loadHeadImage(String headImageUrl) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.mine_portrait)
                .circleCrop();
        // Glide.with(this) ties the request to this fragment's lifecycle. The placeholder shows
        // while loading, and the result is cropped to a circle.
        Glide.with(this).load(headImageUrl)
                .apply(requestOptions)
                .into(ivChangePortrait);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The vehicle load skips rebuilding when the vehicles have not changed.
        refreshRecentPlay();//最近播放
        loadVehicles();//车辆匹配
        loadMusicCount();//获取音乐收藏数目
        // Reads the flag synchronously from DataManager, with no network call here.
        updateUpdateTip();//"更新提示"
    }

    /**
     * True only for the pair's own vin with the flag set. For example, with the pair ("V1", true),
     * vin "V1" gives true, "V2" gives false, and ("V1", false) gives false for every vin.
     */
    public boolean isVinLoggedIn(String vin) {
        return loginState != null && loginState.first.equals(vin) && loginState.second;
    }

    /**
     * Fetches on the io scheduler and handles the result on the main thread. AutoDispose from this
     * fragment's lifecycle ends the subscription at the matching lifecycle event, so a call
     * started in onResume is dropped at onPause.
     */
    public void loadVehicles() {
        DataManager.getInstance(null)
                .findAllVehicle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The observer is raw, so each emission is cast to the expected bean.
                        handleVehicleBean((FindAllVehicleBean) o);
                    }

                    private void handleVehicleBean(FindAllVehicleBean vehicleBean) {
                        // Any code other than "1" leaves the current pages untouched.
                        if (vehicleBean.getCode().equals("1")) {
                            List<FindAllVehicleBean.DatasBean> vehicleList = vehicleBean.getDatas();
                            // A null list keeps the old pages, including the placeholder.
                            if (vehicleList == null) return;
                            int oldVehicleSize = vehicles.size();
                            // The server list excludes the add-car entry, while vehicles includes
                            // it. For example, 2 vehicles returned and 3 entries held, with the same
                            // vins in the same order, means nothing changed, so the rebuild is
                            // skipped and existing pages stay as they are.
                            boolean sameVehicles = vehicleList.size() + 1 == oldVehicleSize;
                            for (int i = 0; sameVehicles && i < vehicleList.size(); i++) {
                                sameVehicles = TextUtils.equals(vehicleList.get(i).getVin(), vehicles.get(i).getVin());
                            }
                            if (sameVehicles) return;
                            // Must come before notifyDataSetChanged: with every old view
                            // unregistered, getItemPosition returns POSITION_NONE for all of them
                            // and the pager rebuilds each page from the new list.
                            itemViews.clear();
                            vehicles.clear();
                            vehicles.addAll(vehicleList);
                            //末尾占位项，用于显示添加车辆卡片
                            FindAllVehicleBean.DatasBean bean = new FindAllVehicleBean.DatasBean();
                            // The id "-1" is the marker that instantiateItem checks to draw the
                            // add-car card instead of a vehicle card.
                            bean.setId("-1");
                            vehicles.add(bean);
                            pagerAdapter.notifyDataSetChanged();
                            // Set only after the pages exist, so later login changes are allowed
                            // to redraw them.
                            vehiclesLoaded = true;
                            int index = 0;
                            // With a login pair whose vin is at position 1, the pager jumps to
                            // page 1. With no pair or no match, index falls back to 0 and the
                            // pager is not moved.
                            if (loginState != null) {
                                index = findCurrentCarIndex();
                                if (index >= 0) {
                                    carVp.setCurrentItem(index, false);
                                }
                            }
                            if (index < 0) index = 0;
                            // Selects the chosen entry directly, so the view model hears about it
                            // even when the pager stays on the same page. With only the
                            // placeholder at 0, an empty vin sends nothing.
                            FindAllVehicleBean.DatasBean item = vehicles.get(index);
                            String vin = item.getVin();
                            if (!TextUtils.isEmpty(vin)) {
                                ViewModelProviders.of(getActivity()).get(MineViewModel.class)
                                        .selectVehicle(Pair.create(vin, item.getUserId()));
                            }
                        }
                    }

                    // Errors are dropped and the existing pages stay as they are.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Builds the request map for the favourite-song count from the stored user and app ids, with
     * the playlist type and source left empty. The Gson line only logs that map as JSON.
     */
    public void loadMusicCount() {
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("userId", DataManager.getInstance(activity).getUserId());
        stringObjectMap.put("appId", DataManager.getInstance(activity).getAppId());
        stringObjectMap.put("collectionType", "SONG");
        stringObjectMap.put("playlistType", "");
        stringObjectMap.put("source", "");
        Log.d("Tester", new Gson().toJson(stringObjectMap));
        ((ObservableSubscribeProxy) DataManager.getInstance(activity)
                .getMusicCount(stringObjectMap)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))))
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleMusicCount((MusicCountBean) o);
                    }

                    private void handleMusicCount(MusicCountBean musicCountBean) {
                        // On code "1" the count is shown as text. Because of string concatenation,
                        // a null datas value displays as "null".
                        if (musicCountBean.getCode().equals("1")) {
                            String count = musicCountBean.getDatas() + "";
                            //显示获取音乐数据
                            tvMineCollectCount.setText(count);
                        } else {
                            // Any other code replaces the count with a fixed failure label.
                            tvMineCollectCount.setText("获取失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                });
    }

    public void updateUpdateTip() {
        // INVISIBLE rather than GONE keeps the shortcut row's layout fixed when no update is
        // available.
        ivMineUpdateTip.setVisibility(
                DataManager.getInstance(activity).isUpdateAvailable() ? View.VISIBLE : View.INVISIBLE
        );
    }

    /**
     * Pages read vehicles live: each position becomes either the add-car card or a vehicle card,
     * and is registered in itemViews so later login updates can reach it.
     */
    class VehiclePagerAdapter extends PagerAdapter {
        LayoutInflater inflater;

        public VehiclePagerAdapter(Context context) {
            // The inflater comes from the fragment's activity field, not from the constructor
            // argument.
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            // Includes the placeholder, so a user with two vehicles sees three pages.
            return vehicles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its root view, as returned by instantiateItem.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only the placeholder carries id "-1".
            if (vehicles.get(position).getId().equals("-1")) {
                View view = inflater.inflate(R.layout.mine_device_add, null, false);
                TextView addTv = view.findViewById(R.id.mineAddCar);
                addTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Router.get(RouterVehicle.class).vehicleBind(activity);
                    }
                });
                // Touches on the add card pass through onAddCardTouch, which may block the outer
                // ViewPager2 while the finger is down.
                view.findViewById(R.id.deviceLay).setOnTouchListener(
                        (view1, motionEvent) -> onAddCardTouch(view1, motionEvent)
                );
                container.addView(view);
                // Registered so getItemPosition keeps this page across notifyDataSetChanged until
                // itemViews is cleared.
                itemViews.put(position, view);
                return view;
            }
            View view = inflater.inflate(R.layout.mine_device_layout, null, false);
            TextView mine_carHostName = view.findViewById(R.id.mine_carHostName);
            TextView mine_pointTip = view.findViewById(R.id.mine_pointTip);
            TextView mine_tip = view.findViewById(R.id.mine_tip);
            TextView mine_action = view.findViewById(R.id.mine_action);
            TextView mine_carName = view.findViewById(R.id.mine_carName);
            CardView deviceLay = view.findViewById(R.id.deviceLay);

            // Same status rules as updateItemLoginState, applied when the page is first built.
            if (isVinLoggedIn(vehicles.get(position).getVin())) {
                mine_pointTip.setBackgroundResource(R.drawable.mine_point_green);
                mine_tip.setText("已登录");
                mine_action.setVisibility(View.GONE);
            } else {
                mine_pointTip.setBackgroundResource(R.drawable.mine_point_hui);
                mine_tip.setText("未登录");
                mine_action.setVisibility(View.VISIBLE);
            }

            //车主、使用人
            if (DataManager.getInstance(null)
                    .getUserId()
                    .equals(vehicles.get(position).getUserId())) {
                mine_carHostName.setText("车主");
            } else {
                mine_carHostName.setText("使用者");
            }
            //显示车架号
            mine_carName.setText(vehicles.get(position).getVin());

            //绑定新车
            mine_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.get(RouterVehicle.class).vehicleBind(activity);
                }
            });

            deviceLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //车辆详情界面
                    Router.get(RouterVehicle.class).vehicleDetail(activity, vehicles.get(position));
                }
            });
            // Blocks the enclosing ViewPager2 only while a press on the card is in progress.
            deviceLay.setOnTouchListener(
                    (view1, motionEvent) -> onDeviceCardTouch(view1, motionEvent)
            );
            container.addView(view);
            itemViews.put(position, view);
            return view;
        }

        //按下时禁止外层ViewPager2滑动，抬起或取消时恢复
        private boolean onAddCardTouch(View view, MotionEvent event) {
            if (getCount() > 1) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ViewParent parent = view.getParent();
                    // Walks up the parent chain until it reaches the outer ViewPager2. Its input
                    // is turned off on press and back on at release or cancel, so a horizontal
                    // drag moves only the inner vehicle pager.
                    while (!(parent instanceof ViewPager2)) {
                        parent = parent.getParent();
                    }
                    ((ViewPager2) parent).setUserInputEnabled(false);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    ViewParent parent = view.getParent();
                    while (!(parent instanceof ViewPager2)) {
                        parent = parent.getParent();
                    }
                    ((ViewPager2) parent).setUserInputEnabled(true);
                }
            }
            return false;
        }

        /**
         * Same press and release handling as onAddCardTouch but without the page-count check, so
         * it runs even with a single vehicle card.
         */
        private boolean onDeviceCardTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                ViewParent parent = view.getParent();
                while (!(parent instanceof ViewPager2)) {
                    parent = parent.getParent();
                }
                ((ViewPager2) parent).setUserInputEnabled(false);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ViewParent parent = view.getParent();
                while (!(parent instanceof ViewPager2)) {
                    parent = parent.getParent();
                }
                ((ViewPager2) parent).setUserInputEnabled(true);
            }
            // Returning false keeps the card's click listener working.
            return false;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Unregisters the page so updateItemLoginState skips it until the pager builds it
            // again.
            itemViews.remove(position);
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // A view missing from itemViews belongs to an old list, so POSITION_NONE makes the
            // pager destroy it and build a fresh page. Registered views fall through to the
            // default, which keeps them in place.
            if (itemViews.indexOfValue((View) object) < 0) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

    }
}
