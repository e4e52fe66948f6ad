/*
 * Builds a media home screen: a three-column grid of up to six radio tracks above a two-page pager
 * whose pages are XiMaFragment and QQMusicFragment. The first onResume does all setup once:
 * dialogs, starting RemoteMusicService2, the grid adapter, the pager, and a history load. That
 * load queries CommTrackDao on a worker thread, then on the main looper merges results with
 * built-in defaults into radioTracks and refreshes the grid. Clicks are routed by view id, and
 * switching to the second page is gated behind a chain of qqMusicManager checks and dialogs. One
 * PublishSubject is shared with both child pages.
 */
package com.draroren.ag35.remotekey.multimedia.ui.mediahome;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.bean.SourceClassicBean;
import com.draroren.ag35.remotekey.multimedia.greendao.dao.CommTrackDao;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.service.RemoteMusicService2;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.DoubleButtonDialog;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.LoadingDialog;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.SingleButtonDialog;
import com.draroren.ag35.remotekey.multimedia.ui.mediahome.qqmusic.main.QQMusicFragment;
import com.draroren.ag35.remotekey.multimedia.ui.mediahome.xima.XiMaFragment;
import com.draroren.ag35.remotekey.multimedia.ui.mediahome.xima.adapter.TrackAdapter;
import com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap.MusicListActivity;
import com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist.QQMusicListActivity;
import com.draroren.ag35.remotekey.multimedia.ui.radiolist.RadioListActivity;
import com.draroren.ag35.remotekey.multimedia.widget.viewPaper.ViewPagerFixed;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.draroren.ag35.remotekey.qq.QqMusicController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Setup waits for the first onResume rather than initViews. The initialized flag stops it from
 * running again on later resumes.
 */
public class MediaHomeFragment3 extends BaseFragment {

    @BindView(AppResources.IdResources.constraintLayoutLay)
    ConstraintLayout constraintLayoutLay;
    @BindView(AppResources.IdResources.container)
    LinearLayout container;

    /**
     * Passed to both pager child fragments, so all three share one stream. newInstance makes sure
     * it is never null.
     */
    io.reactivex.subjects.PublishSubject<String> eventSubject;
    /**
     * Created once in the first onResume and reused by onViewClicked for every one-message notice,
     * so clicks rely on that setup having run.
     */
    SingleButtonDialog tipDialog;
    /**
     * Created once alongside tipDialog. Its text and listener are set again on each tvQQChoose
     * click that needs confirmation.
     */
    DoubleButtonDialog confirmDialog;
    /**
     * Copied from the arguments Bundle in initViews and not read elsewhere in the class.
     */
    private String hint;
    @BindView(AppResources.IdResources.recyclerRadio)
    RecyclerView recyclerRadio;

    /**
     * Grid adapter over radioTracks. It is assigned in onResume before loadRadioHistory starts,
     * because RadioHistoryHandler later calls notifyDataSetChanged on it.
     */
    private MultiTypeAdapter adapter;
    /**
     * Result of the install check, recomputed on every tvQQChoose click.
     */
    boolean qqInstalled;


    /**
     * Holds the most recent eventSubject subscription, which onDestroy disposes.
     */
    private io.reactivex.disposables.Disposable subscription;
    @BindView(AppResources.IdResources.tiptv)
    TextView tiptv;
    @BindView(AppResources.IdResources.tvBase)
    TextView tvBase;
    @BindView(AppResources.IdResources.tvMore)
    TextView tvMore;
    @BindView(AppResources.IdResources.tvQQChoose)
    TextView tvQQChoose;
    @BindView(AppResources.IdResources.tvRadioMore)
    TextView tvRadioMore;
    @BindView(AppResources.IdResources.tvXimaChoose)
    TextView tvXimaChoose;



    /**
     * Loading dialog shown while bindQQ2 runs; both outcomes of the auth callback dismiss it.
     */
    private Dialog waitDialog;
    /**
     * Created on the history worker thread but bound to the main looper, so its messages and
     * posted runnables always run on the UI thread.
     */
    private RadioHistoryHandler radioHandler;
    @BindView(AppResources.IdResources.viewpager)
    ViewPagerFixed viewpager;

    /**
     * A null subject is swapped for a fresh PublishSubject, so subscribeHeightEvents and
     * setupViewPager never see null. The hint goes into the arguments Bundle so initViews can read
     * it back after the fragment is recreated.
     */
    public static MediaHomeFragment3 newInstance(String hint, io.reactivex.subjects.PublishSubject<String> eventSubject) {
        MediaHomeFragment3 mediaHomeFragment = new MediaHomeFragment3();
        if (eventSubject != null) {
            mediaHomeFragment.eventSubject = eventSubject;
        } else {
            mediaHomeFragment.eventSubject = io.reactivex.subjects.PublishSubject.create();
        }
        Bundle bundle = new Bundle();
        bundle.putString("hint", hint);
        mediaHomeFragment.setArguments(bundle);
        return mediaHomeFragment;
    }

    /**
     * Called on every onResume, and each call replaces the subscription field with a new
     * subscription.
     */
    private void subscribeHeightEvents() {
        if (eventSubject != null) {
            // The Consumer is raw, so each item arrives as Object and is cast back to String
            // before handling.
            subscription = eventSubject.subscribe(new io.reactivex.functions.Consumer() {
                @Override
                public void accept(Object s) throws Exception {
                    handleEvent((String) s);
                }

                public void handleEvent(String event) throws Exception {

                    // Only the exact value resetHeight is acted on, and it just logs; every other
                    // event is ignored.
                    if (event.equals("resetHeight")) {
                        Log.d("", "触发计算大小");
                    }
                }
            });
        }
    }

    /**
     * The null check covers an instance built without newInstance, which leaves hint null.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            hint = getArguments().getString("hint");
        }
    }


    /**
     * Set only at the end of the first-resume setup block in onResume.
     */
    boolean initialized = false;
    int count = 0;
    /**
     * Six fallback radio entries in CommTrackBean JSON form. fillRadioTracks parses a fresh copy
     * on each call and overwrites each entry's userId and userandTrackId, so the ids stored here
     * are replaced before use.
     */
    static String defaultTracksJson = "[{\"albumCoverUrlSmall\":\"http://imagev2.xmcdn.com/group28/M0A/30/28/wKgJSFkxRX-ALd8CAABn8GON2wI634.jpg!op_type=3&columns=640&rows=640\",\"albumId\":\"1\",\"albumTitle\":\"国家台\",\"announcerName\":\"\",\"avatarUrl\":\"\",\"canDownload\":\"0\",\"currentPlayingTime\":0,\"duration\":-1,\"id\":\"1065\",\"isPlay\":0,\"lastPlayTime\":0,\"source\":\"喜马拉雅\",\"tackWebUrl\":\"http://live.xmcdn.com/live/1065/64.m3u8\",\"tapname\":\"\",\"trackCoverUrlSmall\":\"http://imagev2.xmcdn.com/group28/M0A/30/28/wKgJSFkxRX-ALd8CAABn8GON2wI634.jpg!op_type=3&columns=640&rows=640\",\"trackTitle\":\"中国之声\",\"type\":\"电台\",\"userId\":\"26a5c1b9-2324-4489-9ee3-9f29e5f63288\",\"userandTrackId\":\"26a5c1b9-2324-4489-9ee3-9f29e5f63288|1065\"},{\"albumCoverUrlSmall\":\"http://imagev2.xmcdn.com/group29/M09/2C/B3/wKgJXVkxP7WQXy7eAAD06SSV5o4837.jpg!op_type=3&columns=640&rows=640\",\"albumId\":\"1\",\"albumTitle\":\"国家台\",\"announcerName\":\"\",\"avatarUrl\":\"\",\"canDownload\":\"0\",\"currentPlayingTime\":0,\"duration\":-1,\"id\":\"12\",\"isPlay\":0,\"lastPlayTime\":0,\"source\":\"喜马拉雅\",\"tackWebUrl\":\"http://live.xmcdn.com/live/12/64.m3u8\",\"tapname\":\"\",\"trackCoverUrlSmall\":\"http://imagev2.xmcdn.com/group29/M09/2C/B3/wKgJXVkxP7WQXy7eAAD06SSV5o4837.jpg!op_type=3&columns=640&rows=640\",\"trackTitle\":\"CNR音乐之声\",\"type\":\"电台\",\"userId\":\"26a5c1b9-2324-4489-9ee3-9f29e5f63288\",\"userandTrackId\":\"26a5c1b9-2324-4489-9ee3-9f29e5f63288|12\"},{\"albumCoverUrlSmall\":\"http://imagev2.xmcdn.com/group29/M09/2C/B4/wKgJXVkxP7-TYKEBAACTvwtga1g975.jpg!op_type=3&columns=640&rows=640\",\"albumId\":\"radioSearch\",\"albumTitle\":\"电台搜索\",\"announcerName\":\"\",\"avatarUrl\":\"\",\"canDownload\":\"0\",\"collected\":\"0\",\"currentPlayingTime\":0,\"duration\":-1,\"id\":\"38\",\"isPlay\":0,\"lastPlayTime\":0,\"source\":\"喜马拉雅\",\"tackWebUrl\":\"http://live.xmcdn.com/live/38/64.m3u8\",\"tapname\":\"\",\"trackCoverUrlSmall\":\"http://imagev2.xmcdn.com/group29/M09/2C/B4/wKgJXVkxP7-TYKEBAACTvwtga1g975.jpg!op_type=3&columns=640&rows=640\",\"trackTitle\":\"CNR文艺之声\",\"type\":\"电台\",\"userId\":\"26a5c1b9-2324-4489-9ee3-9f29e5f63288\",\"userandTrackId\":\"26a5c1b9-2324-4489-9ee3-9f29e5f63288|38\"},{\"albumCoverUrlSmall\":\"http://imagev2.xmcdn.com/group28/M06/2F/EC/wKgJSFkxQxLBiwC4AAAQoeQQFfQ118.jpg!op_type=3&columns=640&rows=640\",\"albumId\":\"2\",\"albumTitle\":\"地方台\",\"announcerName\":\"\",\"avatarUrl\":\"\",\"canDownload\":\"0\",\"currentPlayingTime\":0,\"duration\":-1,\"id\":\"534\",\"isPlay\":0,\"lastPlayTime\":0,\"source\":\"喜马拉雅\",\"tackWebUrl\":\"http://live.xmcdn.com/live/534/64.m3u8\",\"tapname\":\"\",\"trackCoverUrlSmall\":\"http://imagev2.xmcdn.com/group28/M06/2F/EC/wKgJSFkxQxLBiwC4AAAQoeQQFfQ118.jpg!op_type=3&columns=640&rows=640\",\"trackTitle\":\"江苏新闻广播\",\"type\":\"电台\",\"userId\":\"26a5c1b9-2324-4489-9ee3-9f29e5f63288\",\"userandTrackId\":\"26a5c1b9-2324-4489-9ee3-9f29e5f63288|534\"},{\"albumCoverUrlSmall\":\"http://imagev2.xmcdn.com/group34/M04/C6/B0/wKgJYFnfOwyznKsMAAAUIL0P_Bs912.jpg!op_type=3&columns=640&rows=640\",\"albumId\":\"2\",\"albumTitle\":\"地方台\",\"announcerName\":\"\",\"avatarUrl\":\"\",\"canDownload\":\"0\",\"currentPlayingTime\":0,\"duration\":-1,\"id\":\"538\",\"isPlay\":0,\"lastPlayTime\":0,\"source\":\"喜马拉雅\",\"tackWebUrl\":\"http://live.xmcdn.com/live/538/64.m3u8\",\"tapname\":\"\",\"trackCoverUrlSmall\":\"http://imagev2.xmcdn.com/group34/M04/C6/B0/wKgJYFnfOwyznKsMAAAUIL0P_Bs912.jpg!op_type=3&columns=640&rows=640\",\"trackTitle\":\"江苏经典流行音乐\",\"type\":\"电台\",\"userId\":\"26a5c1b9-2324-4489-9ee3-9f29e5f63288\",\"userandTrackId\":\"26a5c1b9-2324-4489-9ee3-9f29e5f63288|538\"},{\"albumCoverUrlSmall\":\"http://imagev2.xmcdn.com/group20/M0B/ED/FD/wKgJJ1fSImHS4GQZAAYsVnL5alk728.png!op_type=3&columns=640&rows=640\",\"albumId\":\"3\",\"albumTitle\":\"网络台\",\"announcerName\":\"\",\"avatarUrl\":\"\",\"canDownload\":\"0\",\"currentPlayingTime\":0,\"duration\":-1,\"id\":\"1912\",\"isPlay\":0,\"lastPlayTime\":0,\"source\":\"喜马拉雅\",\"tackWebUrl\":\"http://live.xmcdn.com/live/2152/64.m3u8\",\"tapname\":\"\",\"trackCoverUrlSmall\":\"http://imagev2.xmcdn.com/group20/M0B/ED/FD/wKgJJ1fSImHS4GQZAAYsVnL5alk728.png!op_type=3&columns=640&rows=640\",\"trackTitle\":\"AutoFM汽车广播\",\"type\":\"电台\",\"userId\":\"26a5c1b9-2324-4489-9ee3-9f29e5f63288\",\"userandTrackId\":\"26a5c1b9-2324-4489-9ee3-9f29e5f63288|1912\"}]";


    @Override
    public void onResume() {
        super.onResume();
        Log.d("", "music onResume");
        // Runs on each resume, before the one-time guard below.
        subscribeHeightEvents();
        // Everything inside runs only on the first resume; later resumes keep the same dialogs,
        // adapters and pager.
        if (!initialized) {

            // 单按钮弹框
            tipDialog = new SingleButtonDialog(activity);
            tipDialog.setListener(new SingleButtonDialog.SingleButtonListener() {
                @Override
                public void onConfirm() {
                    tipDialog.dismiss();
                }
            });
            // 双按钮弹框
            confirmDialog = new DoubleButtonDialog(activity);

            {// start service

                // startService on a service that is already running delivers another start request
                // rather than creating a second instance.
                Intent intent = new Intent(activity, RemoteMusicService2.class);
                activity.startService(intent);


                // Looks through the running services for RemoteMusicService2 by class name; the
                // loop stops at the first match.
                ActivityManager manager = (ActivityManager) activity.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
                for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
                    if (RemoteMusicService2.class.getName().equals(runningServiceInfo.service.getClassName())) {
                        break;
                    }
                }
            }

            // 初始化电台列表
            {
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

//再用过wm实例得到一个Width实例(在Display中)
                int recyclerViewItemSize = wm.getDefaultDisplay().getWidth() / 3 - 4;
                int spanCount = 3; // 3 columns
                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount);
                recyclerRadio.setLayoutManager(gridLayoutManager);

                adapter = new MultiTypeAdapter();
                TrackAdapter binder = new TrackAdapter(recyclerViewItemSize);

                binder.setListener(new TrackAdapter.OnTrackClickListener() {
                    @Override
                    public void onTrackClick() {
                        // Hands the same radioTracks list shown in the grid to the play manager
                        // when a track is clicked.
                        MusicPlayManager.getInstance(null).setRadioList(radioTracks);
                    }
                });

                // Maps CommTrackBean items to TrackAdapter, so every entry in radioTracks is drawn
                // by this binder.
                adapter.register(CommTrackBean.class, binder);


                // The adapter keeps this exact list instance. fillRadioTracks clears and refills
                // it in place, and notifyDataSetChanged then shows the new contents.
                adapter.setItems(radioTracks);
                recyclerRadio.setAdapter(adapter);
                // 初始化viewPage
                setupViewPager(viewpager);
                // Started only after adapter is assigned and attached, because the handler
                // refreshes it when the load finishes.
                loadRadioHistory();
                initialized = true;
            }
        }


    }

    /**
     * 判断app是否安装
     *
     * @param pkgName 应用包名
     */
    public boolean isAppInstalled(Context context, String pkgName) {
        // Null or empty package names return false without querying PackageManager.
        if (pkgName == null || "".equals(pkgName)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Only success matters here; the ApplicationInfo is discarded. With this flag,
            // packages removed but with their data kept are also found.
            pm.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);

        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package makes the lookup throw, and that is reported as not installed.
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout resource that the bound views are looked up in.
        return AppResources.LayoutResources.multimedia_frag_main;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checking isDisposed avoids disposing twice; the null check covers a fragment destroyed
        // before any resume.
        if (null != subscription && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }


    @OnClick()
    public void onViewClicked(View view) {
        // Selects pager page 0, enlarges its title and restores the other title to normal without
        // its icon, and shows tiptv.
        if (view.getId() == AppResources.IdResources.tvXimaChoose) {
            viewpager.setCurrentItem(0);
            tvXimaChoose.setTextAppearance(activity, AppResources.Style.multimedia_maintitle_big);
            tvQQChoose.setTextAppearance(activity, AppResources.Style.multimedia_maintitle_normal);
            tvQQChoose.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvQQChoose.setCompoundDrawablePadding(4);
            tiptv.setVisibility(View.VISIBLE);
        } else if (view.getId() == AppResources.IdResources.tvQQChoose) {
            int loginState1 = MusicPlayManager.getInstance(null).qqMusicManager.getLoginState();
            qqInstalled = isAppInstalled(activity, "");
            // The checks run in a fixed order, and the first one that fails shows its own message
            // in tipDialog: installation, then service availability, then app version. Only when
            // all three pass is the user-cancel state read.
            if (!qqInstalled) {
                tipDialog.show();
                tipDialog.setMessage("您还没有安装QQ音乐");
            } else if (!MusicPlayManager.getInstance(null).qqMusicManager.getServiceAvailable()) {
                tipDialog.show();
                tipDialog.setMessage("您的手机不支持本应用访问QQ音乐");
            } else if (!MusicPlayManager.getInstance(null).qqMusicManager.isAppVersionOk(activity, "")) {
                tipDialog.show();
                tipDialog.setMessage("您的QQ音乐版本过低，请升级");
            } else {
                Log.d("", MusicPlayManager.getInstance(null).qqMusicManager.getUserCancelState() + "--------");
                // Cancel states -2, 1 and -3 show confirmDialog; any other value switches to page
                // 1 directly in the else branch below.
                if (MusicPlayManager.getInstance(null).qqMusicManager.getUserCancelState() == -2 || MusicPlayManager.getInstance(null).qqMusicManager.getUserCancelState() == 1 || MusicPlayManager.getInstance(null).qqMusicManager.getUserCancelState() == -3) {
                    confirmDialog.show();
                    if (MusicPlayManager.getInstance(null).qqMusicManager.getUserCancelState() == -2) {
                        confirmDialog.setMessage("");
                        confirmDialog.setConfirmText("");
                    }
                    if (MusicPlayManager.getInstance(null).qqMusicManager.getUserCancelState() == 1) {
                        confirmDialog.setMessage("");
                        confirmDialog.setConfirmText("");
                    } else if (MusicPlayManager.getInstance(null).qqMusicManager.getUserCancelState() == -3) {
                        confirmDialog.setMessage("");
                        confirmDialog.setConfirmText("");
                    }
                    // Each click installs a new listener, so onConfirm always acts on the message
                    // set just above.
                    confirmDialog.setListener(new DoubleButtonDialog.DoubleButtonListener() {
                        @Override
                        public void onCancel() {
                            //取消
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            confirmDialog.dismiss();
                            MusicPlayManager playManager = MusicPlayManager.getInstance(activity);
                            // State is reset before the branch chooses sayHi, bindQQ2 or loginQQ,
                            // so each action starts from a cleared state.
                            playManager.qqMusicManager.resetState();
                            // Which action runs is decided by comparing the dialog's current
                            // message text.
                            if (confirmDialog.message.equals("")) {
                                playManager.qqMusicManager.sayHi();
                            } else if (confirmDialog.message.equals("")) {

                                waitDialog = LoadingDialog.show(getActivity(), "");
                                // The callback is registered before bindQQ2 is called, so it is
                                // already in place when a result arrives.
                                playManager.setQqCallback(new QqMusicController.AuthCallback() {
                                    @Override
                                    public void onAuthResult(boolean isSuccess) {
                                        Log.d("", "" + isSuccess);
                                        if (isSuccess) {
                                            // The loading dialog is closed on success here and on
                                            // failure in the else branch, so it never stays open
                                            // after a result.
                                            LoadingDialog.dismiss(waitDialog);
                                            // The view updates are posted to the main looper with
                                            // a 100 ms delay, so they run on the UI thread
                                            // whichever thread delivers the auth result.
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // Same switch to page 1 as the direct branch further
                                                    // down.
                                                    viewpager.setCurrentItem(1);
                                                    tvQQChoose.setTextAppearance(activity, AppResources.Style.multimedia_maintitle_big);
                                                    tvXimaChoose.setTextAppearance(activity, AppResources.Style.multimedia_maintitle_normal);
                                                    Resources resources = getResources();
                                                    Drawable btnDrawable = resources.getDrawable(AppResources.DrawableResources.multimedia_qqlogo);
                                                    tvQQChoose.setCompoundDrawablesWithIntrinsicBounds(btnDrawable, null, null, null);
                                                    tvQQChoose.setCompoundDrawablePadding(4);
                                                    tiptv.setVisibility(View.GONE);


                                                }
                                            }, 100);

                                        } else {
                                            LoadingDialog.dismiss(waitDialog);

                                        }
                                    }
                                });


                                playManager.qqMusicManager.bindQQ2();

                            } else if (confirmDialog.message.equals("")) {
                                playManager.qqMusicManager.loginQQ();
                            }


                            Log.d("", "" + MusicPlayManager.getInstance(null).qqMusicManager.getUserCancelState());
                        }
                    });
                } else {
                    // Selects page 1, enlarges its title and adds the logo drawable with 4 px
                    // padding, resets the other title, and hides tiptv.
                    viewpager.setCurrentItem(1);
                    tvQQChoose.setTextAppearance(activity, AppResources.Style.multimedia_maintitle_big);
                    tvXimaChoose.setTextAppearance(activity, AppResources.Style.multimedia_maintitle_normal);
                    Resources resources = getResources();
                    Drawable btnDrawable = resources.getDrawable(AppResources.DrawableResources.multimedia_qqlogo);
                    tvQQChoose.setCompoundDrawablesWithIntrinsicBounds(btnDrawable, null, null, null);
                    tvQQChoose.setCompoundDrawablePadding(4);
                    tiptv.setVisibility(View.GONE);
                }


            }


        } else if (view.getId() == AppResources.IdResources.tvMore) {
            // The list screen depends on the current page: page 0 opens MusicListActivity, page 1
            // opens QQMusicListActivity, and any other index opens nothing.
            if (viewpager.getCurrentItem() == 0) {
                Intent intent = new Intent(view.getContext(), MusicListActivity.class);
                intent.putExtra("hint", "");
                view.getContext().startActivity(intent);
            } else if (viewpager.getCurrentItem() == 1) {
                Intent intent = new Intent(view.getContext(), QQMusicListActivity.class);
                intent.putExtra("hint", "");
                view.getContext().startActivity(intent);
            }
        } else if (view.getId() == AppResources.IdResources.tvRadioMore) {
            // Opens the full radio list; no extras are passed.
            Intent intent = new Intent(view.getContext(), RadioListActivity.class);
            view.getContext().startActivity(intent);
        }

    }


    /**
     * The DAO query runs off the main thread. Merging and redrawing are handed to the main looper,
     * so radioTracks is only changed on the UI thread.
     */
    public void loadRadioHistory() {
        // Final so the thread and the posted lambda can both capture it. It is filled on the
        // worker thread before the post is queued.
        final List<CommTrackBean> oldTracks = new ArrayList<>();
        new Thread() {
            @Override
            public void run() {
                //加载记忆
                oldTracks.addAll(CommTrackDao.queryTracks(activity, DataManager.getInstance(activity).getUserId(), ""));
                // The handler is bound to the main looper explicitly, because the worker thread
                // has no looper of its own.
                radioHandler = new RadioHistoryHandler(Looper.getMainLooper());
                // The adapter's list is filled on the main looper, just before the message that redraws it.
                radioHandler.post(() -> fillRadioTracks(oldTracks, DataManager.getInstance(activity).getUserId(), ""));
                // The obj string is the tag RadioHistoryHandler checks; a message carrying any
                // other value is ignored there.
                Message message = radioHandler.obtainMessage();
                message.obj = "RadioHistorys";
                radioHandler.sendMessage(message);
            }
        }.start();
    }

    //记录
    List<CommTrackBean> radioTracks = new ArrayList<>();
    /**
     * Rebuilds radioTracks from history plus defaults, but only when currentSource equals the
     * ximalaya string resource; for any other source the list is left untouched. It calls
     * getString, so it must run while the fragment is attached.
     */
    public void fillRadioTracks(List<CommTrackBean> srcTracks, String currentUserId, String currentSource) {
        if (currentSource.equals(getString(AppResources.StringResources.multimedia_constant_ximalaya))) {
            // Cleared in place rather than replaced, because the grid adapter and the click
            // listener hold this list instance.
            radioTracks.clear();
            List<CommTrackBean> defaultTracks = new Gson().fromJson(defaultTracksJson, new TypeToken<List<CommTrackBean>>() {
            }.getType());
            // Keyed by track id, so a history entry that repeats an id replaces the earlier one
            // and takes up only one slot.
            Map<String, CommTrackBean> uniTrackMaps = new HashMap<String, CommTrackBean>();
            // History entries are taken in query order, and only those whose source matches the
            // filter are kept.
            for (int i = 0; i < srcTracks.size(); i++) {
                if (srcTracks.get(i).getSource().equals("")) {
                    uniTrackMaps.put(srcTracks.get(i).getId(), srcTracks.get(i));
                    // Stops as soon as six distinct ids are collected; later history entries are
                    // never examined.
                    if (uniTrackMaps.size() == 6) {
                        break;
                    }
                }
            }
            // 不足6条时用默认电台补齐
            for (int i = 0; i < defaultTracks.size(); i++) {
                // The user fields of every default are rewritten, even for defaults that end up
                // unused.
                defaultTracks.get(i).setUserId(DataManager.getInstance(null).getUserId());
                defaultTracks.get(i).setUserandTrackId(DataManager.getInstance(null).getUserId() + "|" + defaultTracks.get(i).getId());
                // Defaults fill only the remaining slots and skip ids already present. For
                // example, with four history ids that include 12, default 1065 makes five, 12 is
                // skipped, 38 makes six, and 534, 538 and 1912 are left out.
                if (uniTrackMaps.size() < 6) {
                    if (!uniTrackMaps.containsKey(defaultTracks.get(i).getId())) {
                        uniTrackMaps.put(defaultTracks.get(i).getId(), defaultTracks.get(i));
                    }

                }

            }
            // Order follows HashMap key iteration, not history or default order, so grid positions
            // do not reflect how recently a track was played.
            for (String key : uniTrackMaps.keySet()) {
                radioTracks.add(uniTrackMaps.get(key));
            }
        }

    }

    /**
     * Inner, non-static class, so it reaches the fragment's activity and adapter fields directly.
     */
    private class RadioHistoryHandler extends Handler {
        private RadioHistoryHandler(Looper looper) {
            super(looper);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the activity field is null the refresh is skipped, though radioTracks may
            // already have been refilled by the posted runnable.
            if (activity != null) {
                // The obj is always set by loadRadioHistory; this tag is the only message the
                // handler acts on.
                if (msg.obj.equals("RadioHistorys")) {

                    SourceClassicBean info = new SourceClassicBean();

                    // Redraws the whole grid, because fillRadioTracks may have changed every
                    // position.
                    adapter.notifyDataSetChanged();


                }


            }
        }

    }


    // ViewPager
    public class FragmentPageAdapter extends FragmentPagerAdapter {

        /**
         * Page order is the order of addFragment calls; positions are indexes into this list.
         */
        private final List<Fragment> fragments = new ArrayList<>();

        public FragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside the list throw IndexOutOfBoundsException from ArrayList.get.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Pages must be added before the adapter is set on the pager; this adapter never calls
         * notifyDataSetChanged after an add.
         */
        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }

    /**
     * onResume passes the viewpager field, so viewPager and viewpager are the same pager here.
     */
    private void setupViewPager(final ViewPager viewPager) {
        FragmentPageAdapter adapter = new FragmentPageAdapter(getChildFragmentManager());
        // Page 0 is XiMaFragment and page 1 is QQMusicFragment. onViewClicked and the tvMore
        // branch depend on these indexes.
        adapter.addFragment(XiMaFragment.newInstance("", eventSubject, viewpager));
        adapter.addFragment(QQMusicFragment.newInstance("", eventSubject, viewpager));
        viewPager.setAdapter(adapter);
        // The layout request is queued behind the current message, so it runs after the pager has
        // taken its new adapter.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // 强制布局修改
                viewPager.requestLayout();
            }
        });

        // Only onPageSelected does anything, and it just logs the position; swiping does not
        // restyle the title tabs the way clicks do.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("", "position:" + position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Selects the page that is already current, so the initial page stays at whatever index
        // the pager already holds.
        viewpager.setCurrentItem(viewpager.getCurrentItem());
    }


}
