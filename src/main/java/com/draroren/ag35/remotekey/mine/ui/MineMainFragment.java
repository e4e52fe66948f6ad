/*
 * Runs the "mine" page: it loads the user's nickname and portrait from a network call, shows the
 * recently played item taken from the music router, and turns taps into activity starts or router
 * calls. All reloading goes through refreshData, which runs when the views are first set up, on
 * every onResume, whenever the fragment is shown again after being hidden, and two seconds after a
 * pull-to-refresh gesture. The user-info reply comes back later through a Retrofit callback, and
 * each handler checks that the fragment still has a view before writing to it. Most settings
 * entries pass a fixed integer code to the legacy router's carService, while the rest open
 * activities directly.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.FindByUserIdBean;
import com.draroren.ag35.remotekey.feedback.ui.FeedbackActivity;
import com.draroren.ag35.remotekey.mine.MineR;
import com.draroren.ag35.remotekey.mine.base.BaseFragment;
import com.draroren.ag35.remotekey.mine.util.SnackbarUtil;
import com.draroren.ag35.remotekey.router.Router;
import com.draroren.ag35.remotekey.router.interfaces.RouterCheckin;
import com.draroren.ag35.remotekey.router.interfaces.RouterLegacy;
import com.draroren.ag35.remotekey.router.interfaces.RouterMusic;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineMainFragment extends BaseFragment {

    // fragment 参数传入的提示
    private String hint;

    @BindView(MineR.MineIds.tvUserName)
    TextView tvUserName;
    @BindView(MineR.MineIds.tvSignIn)
    TextView tvSignIn;
    @BindView(MineR.MineIds.ivChangePortrait)
    ImageView ivChangePortrait;
    @BindView(MineR.MineIds.cvMineCollect)
    CardView cvMineCollect;
    @BindView(MineR.MineIds.tvMineCollectCount)
    TextView tvMineCollectCount;
    @BindView(MineR.MineIds.cvRecentPlay)
    CardView cvRecentPlay;
    @BindView(MineR.MineIds.tvRecentPlayName)
    TextView tvRecentPlayName;
    @BindView(MineR.MineIds.cvCarInfor)
    CardView cvCarInfor;

    @BindView(MineR.MineIds.tvCarTrademark)
    TextView tvCarTrademark;

    @BindView(MineR.MineIds.ivCarTrademark)
    ImageView ivCarTrademark;
    @BindView(MineR.MineIds.ivCarPic)
    ImageView ivCarPic;

    @BindView(MineR.MineIds.ele_corral)
    TextView ele_corral;
    @BindView(MineR.MineIds.love_car_check)
    TextView love_car_check;
    @BindView(MineR.MineIds.driver_log)
    TextView driver_log;
    @BindView(MineR.MineIds.driver_analysis)
    TextView driver_analysis;
    @BindView(MineR.MineIds.tvmileage)
    TextView tvmileage;
    @BindView(MineR.MineIds.mineWifiShare)
    TextView mineWifiShare;


    @BindView(MineR.MineIds.layAreaUpgrade)
    TextView layAreaUpgrade;
    @BindView(MineR.MineIds.layCheckVersion)
    TextView layCheckVersion;
    @BindView(MineR.MineIds.layThemeSet)
    TextView layThemeSet;
    @BindView(MineR.MineIds.layQuestions)
    TextView layQuestions;
    @BindView(MineR.MineIds.layMineOpinion)
    TextView layMineOpinion;
    @BindView(MineR.MineIds.layAbout)
    TextView layAbout;

    @BindView(MineR.MineIds.srFresh)
    SwipeRefreshLayout srFresh;

    @Override
    protected int getLayoutId() {
        return MineR.MineLayouts.mine_frag_main;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // 获取传入的提示
        if (getArguments() != null) {
            hint = getArguments().getString("hint");
        }
        // Pulling down does not reload at once: refreshDelayed waits two seconds, then
        // finishRefresh reloads and stops the spinner.
        srFresh.setOnRefreshListener(this::refreshDelayed);
        // onResume also calls refreshData, so when the page first opens, the user-info request may
        // be sent more than once.
        refreshData();
    }

    @OnClick({
            MineR.MineIds.ivChangePortrait,
            MineR.MineIds.cvCarInfor,
            MineR.MineIds.tvSignIn,
            MineR.MineIds.cvMineCollect,
            MineR.MineIds.cvRecentPlay,
            MineR.MineIds.layAreaUpgrade,
            MineR.MineIds.layMineOpinion,
            MineR.MineIds.layCheckVersion,
            MineR.MineIds.layQuestions,
            MineR.MineIds.layAbout,
            MineR.MineIds.tv_love_car_check,
            MineR.MineIds.tv_driver_analysis,
            MineR.MineIds.tv_driver_log,
            MineR.MineIds.tv_ele_corral,
            MineR.MineIds.mineWifiShare

    })
    public void onClick(View view) {
        // Ids are tested from top to bottom and the first match wins; a clicked view whose id
        // matches no branch does nothing.
        if (view.getId() == MineR.MineIds.ivChangePortrait) {
            startActivity(new Intent(getActivity(), MineMyInformationActivity.class));
        } else if (view.getId() == MineR.MineIds.cvCarInfor) {
            SnackbarUtil.showSnackbar((srFresh) , "车信息" );
        } else if (view.getId() == MineR.MineIds.tvSignIn) {
            Router.get(RouterCheckin.class).checkIn(getActivity());
        } else if (view.getId() == MineR.MineIds.cvMineCollect) {
            startActivity(new Intent(getActivity(), MineMyCollectionActivity.class));
        } else if (view.getId() == MineR.MineIds.cvRecentPlay) {
            // Only this router is checked for null, so recent play is skipped when no music router
            // is registered, while the other router calls run unchecked.
            if (Router.get(RouterMusic.class) != null) Router.get(RouterMusic.class).openRecentlyPlayedItem();
        } else if (view.getId() == MineR.MineIds.layAreaUpgrade) {
            // carService receives the host activity and an integer code; each entry below differs
            // only in the code it passes.
            Router.get(RouterLegacy.class).carService(getActivity(),8);
        } else if (view.getId() == MineR.MineIds.layMineOpinion) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (view.getId() == MineR.MineIds.layCheckVersion) {
            Router.get(RouterLegacy.class).carService(getActivity(),5);

        } else if (view.getId() == MineR.MineIds.layQuestions) {
            // MineWebActivity reads the page address from the "webUrl" extra, so the key here must
            // match what that activity looks up.
            Intent intent = new Intent(getActivity(), MineWebActivity.class);
            intent.putExtra("webUrl", "http://faq.example:8888/vfun_h5/VFunQuestion.html");
            startActivity(intent);
        } else if (view.getId() == MineR.MineIds.layAbout) {
            startActivity(new Intent(getActivity(), MineAboutActivity.class));
        } else if (view.getId() == MineR.MineIds.tv_love_car_check) {
           Router.get(RouterLegacy.class).carService(getActivity(),1);
        } else if (view.getId() == MineR.MineIds.tv_driver_analysis) {
            Router.get(RouterLegacy.class).carService(getActivity(),2);
        } else if (view.getId() == MineR.MineIds.tv_driver_log) {
            Router.get(RouterLegacy.class).carService(getActivity(),3);
        } else if (view.getId() == MineR.MineIds.tv_ele_corral) {
            Router.get(RouterLegacy.class).carService(getActivity(),4);
        } else if (view.getId() == MineR.MineIds.mineWifiShare) {
            Router.get(RouterLegacy.class).carService(getActivity(),9);
        }
    }

    /**
     * 刷新结束数据处理方法
     */
    private void finishRefresh() {
        // refreshData only queues the user-info request and does not wait for it, so the spinner
        // stops right after the request is sent, before the reply arrives.
        refreshData();
        // 结束刷新动画
        srFresh.setRefreshing(false);
    }

    private void refreshDelayed() {
        // A Handler built with no arguments posts to the looper of the calling thread; the refresh
        // listener runs on the main thread, so finishRefresh runs there too. For example, a pull
        // at time t reloads at t + 2000 ms.
        new Handler().postDelayed(this::finishRefresh, 2 * 1000L);
    }


    private void refreshData() {
        loadUserInfo();
        // Only the music router is null-checked here. A null recently played item is displayed as
        // empty text.
        if (Router.get(RouterMusic.class) != null) {
            Object recentItem = Router.get(RouterMusic.class).getRecentlyPlayedItem();
            // Formatting with "%s" shows the item's toString(), so an item whose toString() is
            // "Song A" is shown as "Song A".
            tvRecentPlayName.setText(recentItem == null ? "" : String.format("%s", recentItem));
        }
    }


    /**
     * 获取用户信息
     */
    private void loadUserInfo() {

        // Each refresh builds a new Call, so overlapping refreshes each write to the views when
        // they answer, and the last reply to arrive wins.
        Call<FindByUserIdBean> call = DataManager.getInstance(getActivity()).findByUserId();
        call.enqueue(new Callback<FindByUserIdBean>() {
            @Override
            public void onResponse(Call<FindByUserIdBean> call, Response<FindByUserIdBean> response) {
                Log.d("updateUserInfo", "onResponse: response.toString()"+response.toString());
                // A reply after the page's views are gone has nothing to fill.
                if (getView() == null) return;
                // When response.body() is null, no message is shown and the name and portrait keep
                // their previous values.
                if (response.body() != null) {
                    // The code is compared as a string; TextUtils.equals treats a null code as a
                    // mismatch, so that case falls to the else branch and shows the server's
                    // message.
                    if (TextUtils.equals(response.body().getCode(), "1")) {

                        // code = 1成功获取
                        FindByUserIdBean.DatasBean modelBean = response.body().getDatas();

                        // 头像
                        loadPortrait(modelBean.getHeadImageUrl());

                        // 昵称
                        String str_nickName = modelBean.getNickName();
                        // A null or empty nickname is replaced with placeholder text, so the label
                        // is never left blank after a successful reply.
                        if (TextUtils.isEmpty(str_nickName)) {
                            str_nickName = "未设置";
                        }
                        tvUserName.setText(str_nickName);

                    } else {
                        // Any code other than "1" counts as a failure and shows the msg text from
                        // the server in a long Snackbar.
                        showMessage(response.body().getMsg());
                    }
                }

            }

            @Override
            public void onFailure(Call<FindByUserIdBean> call, Throwable t) {
                if (getView() == null) return;
                // Network or parsing failures show the fixed text "onFailure", and the details in
                // t are not shown.
                showMessage("onFailure");
            }
        });
    }

    /**
     * 显示提示信息
     *
     * @param message 要提示的信息
     */
    private void showMessage(String message) {
        // Anchoring to srFresh lets Snackbar find a suitable parent in this fragment's layout to
        // attach the message to.
        Snackbar.make(srFresh, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * 加载头像
     * @param url 头像地址
     */
    private void loadPortrait(String url) {
        RequestOptions options = new RequestOptions();
        // The placeholder drawable shows while the image loads, and circleCrop trims the loaded
        // picture to a circle to fit the portrait view.
        options.placeholder(MineR.DrawableIds.mine_portrait).circleCrop();

        // Glide.with(this) ties the load to this fragment's lifecycle, so Glide pauses or clears
        // the request when the fragment stops or is destroyed.
        Glide.with(this).load(url).apply(options).into(ivChangePortrait);
    }

    /**
     * onResume 生命周期回调时刷新数据
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not trigger onResume, so reloading happens here when the
        // fragment becomes visible; the getView check skips the reload when the views do not exist
        // yet.
        if ((getView() != null) && !hidden) {
            refreshData();
        }
    }
}
