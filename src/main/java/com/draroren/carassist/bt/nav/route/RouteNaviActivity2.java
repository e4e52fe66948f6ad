/*
 * Runs an AMap turn-by-turn guidance screen that is driven both by touch and by voice commands.
 * Navigator callbacks such as onNaviInfoUpdate refresh the distance, road, speed and traffic
 * views, store the remaining distance and time in NavStageHolder, and feed the uploader and the
 * scoring reporter. Voice results arrive through nlpListener, which turns each result into a
 * numeric intent code, either taken from the semanteme or derived by parseIntent, and then runs
 * the matching map, view or route action. The lifecycle decides when guidance runs: onResume
 * starts or restores it, onStop saves the stage, and onDestroy calls exitNavi. The static flags
 * isBackgroundMode and currentInstance let a finished activity leave guidance running, and let
 * finishInstance end it later.
 */
package com.draroren.carassist.bt.nav.route;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.draroren.carassist.bt.nav.AppResources;
import com.draroren.carassist.bt.nav.map.DistanceHelper;
import com.draroren.carassist.bt.nav.map.LocationHelper;
import com.draroren.carassist.bt.nav.utils.BitmapUtil;
import com.draroren.carassist.bt.nav.utils.DistanceFormatter;
import com.draroren.carassist.bt.nav.utils.NaviListenerHolder;
import com.draroren.carassist.bt.nav.utils.PackageUtils;
import com.draroren.carassist.bt.nav.view.MyZoomButtonView;
import com.draroren.carassist.bt.voice.AlertService;
import com.draroren.carassist.bt.voice.Semanteme;
import com.draroren.carassist.bt.voice.VoiceManager;
import com.draroren.carassist.bt.voice.scene.Scene;
import com.draroren.carassist.bt.voice.scene.SceneManager;

import kotlin.jvm.functions.Function1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both navigator listener and navi view listener: it is added to the navigator through
 * naviListenerHelper in onResume and attached to the view in initNaviView.
 */
public class RouteNaviActivity2 extends Activity implements AMapNaviListener, AMapNaviViewListener {
    /**
     * Static, so it outlives the instance. moveToBackground sets it before finishing, and onPause,
     * onStop and onDestroy then leave the navigator running and registered, while exitNavi skips
     * the end report. init and finishInstance reset it to false.
     */
    public static boolean isBackgroundMode;
    /**
     * Set in onResume; cleared by finishInstance, or by onDestroy only when not in background
     * mode, so a backgrounded run can still be ended through finishInstance.
     */
    private static RouteNaviActivity2 currentInstance;
    /**
     * Static holder shared by all instances; the listener is added in onResume and removed in
     * onStop and onDestroy, each only outside background mode.
     */
    private static NaviListenerHolder naviListenerHelper = new NaviListenerHolder();
    /**
     * Set true by onStartNavi and onCalculateRouteSuccess and false on user stop or finish; it
     * gates uploadNavInfo and makes a repeated route success record a "restart" event.
     */
    public static boolean isNavigating = false;
    private AMapNaviView aMapNaviView;
    private TextView tvExit;
    private TextView tvNavDesc;
    private LinearLayout llNavControlBar;
    private NextTurnTipView mNextTurnTipView;
    private TextView tvRemainDistance;
    private TextView tvRoadName;
    private TextView tvTohome;
    private TextView tvChangeScreen;
    private LinearLayout llRightTopBar;
    private TrafficButtonView myTrafficButtonView;
    private MyZoomButtonView myZoomButtonView;
    private TrafficProgressBar myTrafficProgressBar;
    private TextView tvNavSpeed;
    private ImageView ivHome;
    private ImageView ivNavOverview;
    private ImageView ivNavOverviewTop;
    private AMapNavi mAMapNavi;
    private AMapNaviLocation mCurLocation;
    private AMapServiceAreaInfo[] serviceAreaInfoList;
    private Context mContext;
    /**
     * Latest guide text from NaviGuideText, refreshed on every info update; intent 10001 speaks it
     * and is refused while it is empty.
     */
    private String mNavTipInfo;
    /**
     * Filled by parseIntent only for the head-up and north-up intents; only codes 79 and 80 read
     * it, through playKeyChatTts.
     */
    private String keyChat;
    /**
     * Last built two-line remaining summary; showLockedLayout puts it back after the unlocked
     * layout replaced it with the continue prompt.
     */
    private SpannableString mNavDesc;
    private AMapNaviViewOptions viewOptions;
    /**
     * True between onResume and onPause; onCalculateRouteSuccess starts guidance only while it
     * holds.
     */
    private boolean isShown;
    /**
     * Starts true in init and follows onLockMap through the two layout methods; while false,
     * updateNavTips leaves tvNavDesc alone and a tap on it recovers lock mode.
     */
    private boolean mIsLock;
    /**
     * Set when the orientation toggle is tapped; the shown code only logs it.
     */
    private boolean screenChanged;
    /**
     * Kept so onConfigurationChanged can pass the same bundle to the re-inflated navi view.
     */
    Bundle savedInstanceState;
    /**
     * Day and night choice: 67 day, 68 night, 69 automatic. onCreate seeds it from preferences,
     * voice codes 67 to 69 change it, and initNaviView and onResume apply it to the view options.
     */
    int night = 67;
    TextView tvRecord;
    TextView tvUpload;
    TextView tvNaviChange;
    /**
     * Voice scene entered in init and on every wakeup and exited in exitNavi. Its callback speaks
     * the "key_chat" value when that value is non-empty and always reports the callback as
     * handled.
     */
    private Scene mNavScene = new Scene("SCENE_NAME_NAV", false, false, false, new Function1<HashMap<String, Object>, Boolean>() {
        @Override
        public Boolean invoke(HashMap<String, Object> stringObjectHashMap) {
            // The cast throws ClassCastException if the map holds a non-String under this key.
            String nluChat = (String) stringObjectHashMap.get("key_chat");
            Log.d("AbsRouteNaviActivity", "[onSceneCallback] nluChat=" + nluChat);
            if (!TextUtils.isEmpty(nluChat)) {
                VoiceManager.INSTANCE.speakNow(nluChat);
            }

            return true;
        }
    });
    /**
     * Starts as the launch intent and is replaced in onNewIntent and onConfigurationChanged;
     * initNaviStrategy and readVoiceTrigger read from it.
     */
    private Intent mIntent;
    /**
     * Taken from the "isVoiceTrigger" extra, false when that extra is absent.
     */
    private boolean isVoiceTrigger;
    /**
     * Route flags read from the intent extras and then mutated by changeNaviStrategy; onStop saves
     * them with the stage. They stay null when there is no intent.
     */
    private NavStrategy mNaviStrategy;
    private LocationHelper mAmapLocationHelper;
    private NavInfoUploader mNavRouteStatis;
    private NavIntegralReporter mNavScoreStatis;
    /**
     * One-shot guard: onCalculateRouteSuccess clears it when it starts guidance, so later
     * recalculations do not restart it; arrival, emulator end and cancel set it back.
     */
    boolean needStartNavi = true;
    /**
     * Makes reportNavEnd call onNavEnd at most once per run; onStartNavi resets it.
     */
    private boolean mNavEndReported;
    /**
     * On wakeup, unless the top scene is a custom alert, it shows the voice tips, re-enters the
     * nav scene and mutes navigator speech; onSleep unmutes it. Both paths return null.
     */
    private VoiceManager.OnWakeupListener wakeupListener = new VoiceManager.OnWakeupListener() {
        @Override
        public String onWakeup() {
            Scene scene = SceneManager.INSTANCE.getTopScene();
            if (scene != null && scene.isCustomAlert()) {
                return null;
            }
            
            AlertService.showDefaultVoiceTips(RouteNaviActivity2.this);
            SceneManager.INSTANCE.enter(mNavScene);
            mAMapNavi.stopSpeak();
            return null;
        }

        @Override
        public void onSleep() {
            mAMapNavi.startSpeak();
        }
    };
    /**
     * Returned for results outside the navigation domain and for navigation results that no branch
     * handles.
     */
    private boolean nlpIntercept = false;
    private VoiceManager.OnNlpResultListener nlpListener = new VoiceManager.OnNlpResultListener() {

        @Override
        public void onRawResult(String s, int count) {
            Log.d("AbsRouteNaviActivity", "rawResult:" + s);
            String[] kws = {"停止导航", "结束导航", "退出导航", "关闭导航", "关闭地图", "退出地图"};
            if (TextUtils.isEmpty(s)) {
                return;
            }

            int len = kws.length;
            for (int i = 0; i < len; i++) {
                if (!s.equals(kws[i])) {
                    continue;
                }

                if (count == 1) {
                    AlertDialog dlg = new AlertDialog.Builder(RouteNaviActivity2.this)
                            .setTitle("确定要退出导航吗")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Log.d("张三导航", "stopUploadNavInfo   onDestroy   " + screenChanged);
                                    // The uploader is stopped with the reason before the exit
                                    // prompt is spoken; the activity itself closes only when that
                                    // prompt ends.
                                    recordEvent("StopByUser");
                                    speakExitAndFinish();
                                    isNavigating = false;
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .create();
                    dlg.show();
                } else {
                    Log.d("张三导航", "stopUploadNavInfo   onDestroy   " + screenChanged);
                    recordEvent("StopByUser");
                    speakExitAndFinish();
                    isNavigating = false;
                }
                break;
            }

        }

        @Override
        public boolean onNlpResult(Semanteme semanteme) {
            // A custom alert on top of the scene stack owns the result, so nothing is done and
            // false is returned.
            Scene scene = SceneManager.INSTANCE.getTopScene();
            if (scene != null && scene.isCustomAlert()) {
                return false;
            }
            Log.d("AbsRouteNaviActivity", "onNlpResult:" + semanteme);

            try {
                int domain = semanteme.getAction();
                int intent = semanteme.getIntent();

                // Only domain 8 is handled. Any other domain resets the volume through
                // onVolumeChanged(0) and returns nlpIntercept.
                if (domain != 8) {
                    VoiceManager.INSTANCE.onVolumeChanged(0);
                    return nlpIntercept;
                }

                // -1 means the semanteme carried no intent code, so one is derived from its
                // parameters; if that also gives -1 the result is declined.
                if (intent == -1) {
                    intent = parseIntent(semanteme);
                    if (intent == -1) {
                        return false;
                    }
                }

                Log.d("AbsRouteNaviActivity", "domain=" + domain + " intent=" + intent + " nlpIntercept=" + nlpIntercept);
                // 路线偏好
                if (intent == 85) {
                    changeNaviStrategy(intent);
                    VoiceManager.INSTANCE.speakNow("好的");
                    return true;
                }
                // Unlike the raw exit phrases, this path exits with no confirmation dialog and
                // records no stop event.
                if (intent == 86) {
                    speakExitAndFinish();
                    return true;
                }
                if (intent == 90 || intent == 95 || intent == 100 || intent == 105) {
                    changeNaviStrategy(intent);
                    VoiceManager.INSTANCE.speakNow("好的");
                    return true;
                }
                // 查询前方路线
                if (intent == 10001) {
                    if (TextUtils.isEmpty(mNavTipInfo)) {
                        return false;
                    }
                    VoiceManager.INSTANCE.speakNow(mNavTipInfo);
                    return true;
                }
                switch (intent) {
                    case 63: {
                        // The camera is centred on the last navigation fix first, when there is
                        // one. mCurLocation is null until onLocationChange has fired.
                        if (mCurLocation != null) {
                            LatLng latLng = new LatLng(mCurLocation.getCoord().getLatitude(), mCurLocation.getCoord().getLongitude());
                            aMapNaviView.getMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        }
                        // Zoom steps by one up to 18: for example, 17 becomes 18, and at 18 only
                        // the toast is shown. The spoken confirmation plays in both branches.
                        viewOptions = aMapNaviView.getViewOptions();
                        int zoom = viewOptions.getZoom();
                        if (zoom == 18) {
                            Toast.makeText(mContext, "已经缩放到最大", Toast.LENGTH_SHORT).show();
                        } else {
                            viewOptions.setZoom(zoom + 1);
                            aMapNaviView.setViewOptions(viewOptions);
                        }

                        VoiceManager.INSTANCE.speakNow("已放大");
                    }
                        return true;
                    case 64: {
                        if (mCurLocation != null) {
                            LatLng latLng = new LatLng(mCurLocation.getCoord().getLatitude(), mCurLocation.getCoord().getLongitude());
                            aMapNaviView.getMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        }
                        viewOptions = aMapNaviView.getViewOptions();
                        int zoom = viewOptions.getZoom();
                        // Mirror of the zoom-in case with a lower bound of 14: for example, 15
                        // becomes 14, and at 14 only the toast is shown.
                        if (zoom == 14) {
                            Toast.makeText(mContext, "已经缩放到最小", Toast.LENGTH_SHORT).show();
                        } else {
                            viewOptions.setZoom(zoom - 1);
                            aMapNaviView.setViewOptions(viewOptions);
                        }

                        VoiceManager.INSTANCE.speakNow("已缩小");
                    }
                        return true;
                    case 65:
                        aMapNaviView.setTrafficLine(true);
                        VoiceManager.INSTANCE.speakNow("路况已开启");
                        return true;
                    case 66:
                        aMapNaviView.setTrafficLine(false);
                        VoiceManager.INSTANCE.speakNow("路况已关闭");
                        return true;
                    // 白天天色
                    case 67:
                        // The choice is kept in night so that onResume and a re-run of
                        // initNaviView apply it again.
                        night = 67;
                        viewOptions = aMapNaviView.getViewOptions();
                        viewOptions.setAutoNaviViewNightMode(false);
                        viewOptions.setNaviNight(false);
                        aMapNaviView.setViewOptions(viewOptions);
                        VoiceManager.INSTANCE.speakNow("好的，已切换");
                        return true;
                    // 黑夜天色
                    case 68:
                        night = 68;
                        viewOptions = aMapNaviView.getViewOptions();
                        viewOptions.setAutoNaviViewNightMode(false);
                        viewOptions.setNaviNight(true);
                        aMapNaviView.setViewOptions(viewOptions);
                        VoiceManager.INSTANCE.speakNow("好的，已切换");
                        return true;
                    // 自动天色
                    case 69:
                        // Automatic mode leaves the stored night flag untouched and only enables
                        // auto switching.
                        night = 69;
                        viewOptions = aMapNaviView.getViewOptions();
                        viewOptions.setAutoNaviViewNightMode(true);
                        Log.d("导航", "" + viewOptions.isNaviNight() + viewOptions.isAutoNaviViewNightMode());
                        aMapNaviView.setViewOptions(viewOptions);
                        VoiceManager.INSTANCE.speakNow("好的，已切换");
                        return true;
                    case 70:
                        // Codes 70 and 71 switch camera-info updates on the view options on or
                        // off.
                        viewOptions = aMapNaviView.getViewOptions();
                        viewOptions.setCameraInfoUpdateEnabled(true);
                        aMapNaviView.setViewOptions(viewOptions);
                        VoiceManager.INSTANCE.speakNow("电子狗已打开");
                        return true;
                    case 71:
                        viewOptions = aMapNaviView.getViewOptions();
                        viewOptions.setCameraInfoUpdateEnabled(false);
                        aMapNaviView.setViewOptions(viewOptions);
                        VoiceManager.INSTANCE.speakNow("电子狗已关闭");
                        return true;

                    // 俯视全览
                    case 72:
                        showOverview();
                        VoiceManager.INSTANCE.speakNow("好的");
                        return true;
                    // 查询距离
                    case 73: {
                        // stageIndex holds the remaining distance and stageCount the remaining
                        // time, both written by onNaviInfoUpdate; startNavi sets both to -1 until
                        // the first update arrives. Code 74 speaks the same two values in the
                        // other order.
                        String str = "距离目的地还有" + DistanceHelper.formatDistance(NavStageHolder.stageIndex) + ", 大约需要" + DistanceHelper.formatDuration(NavStageHolder.stageCount);
                        VoiceManager.INSTANCE.speakNow(str);
                    }
                        return true;
                    // 查询时间
                    case 74: {
                        String str = "距离目的地大约需要" + DistanceHelper.formatDuration(NavStageHolder.stageCount) + ", 还有" + DistanceHelper.formatDistance(NavStageHolder.stageIndex);
                        VoiceManager.INSTANCE.speakNow(str);
                    }
                        return true;
                    case 75:
                        speakCurrentLocation();
                        return true;
                    // 查询下一个服务区
                    case 76:
                        // Speaks the first entry of type 0 in the array order delivered by
                        // onServiceAreaUpdate. For example, types [1, 0, 0] speak the second
                        // entry; if none matches, str stays null and the not-found reply is
                        // spoken.
                        String str = null;
                        if (serviceAreaInfoList != null && serviceAreaInfoList.length > 0) {
                            for (AMapServiceAreaInfo info : serviceAreaInfoList) {
                                if (info.getType() == 0) {
                                    str = "下一个服务区距离您" + DistanceHelper.formatDistance(info.getRemainDist());
                                    VoiceManager.INSTANCE.speakNow(str);
                                    break;
                                }
                            }
                        }
                        if (TextUtils.isEmpty(str)) {
                            VoiceManager.INSTANCE.speakNow("未找到服务区");
                        }
                        return true;
                    // 查询有无服务区
                    case 77: {
                        // A null list gives the no-information reply, while an empty array counts
                        // zero and gives the none-ahead reply. For example, types [0, 1, 0] give a
                        // count of 2.
                        Log.i("AbsRouteNaviActivity", "serviceAreaInfoList=" + serviceAreaInfoList);
                        String tips = null;
                        if (serviceAreaInfoList == null) {
                            tips = "没有查询到服务区信息";
                        } else {
                            int count = 0;
                            for (AMapServiceAreaInfo info : serviceAreaInfoList) {
                                if (info.getType() == 0) {
                                    ++count;
                                }
                            }

                            if (count == 0) {
                                tips = "您前方没有服务区";
                            } else {
                                tips = "您前方有" + count + "个服务区";
                            }
                        }
                        VoiceManager.INSTANCE.speakNow(tips);
                    }
                        return true;
                    case 78:
                        // stageFlag is true while the map is unlocked (onLockMap stores !isLock),
                        // so lock mode is recovered only when it was left.
                        if (NavStageHolder.stageFlag) {
                            recoverLockMode();
                        }
                        return true;
                    case 79:
                        // Codes 79 and 80 speak keyChat, or the fallback reply, and then set navi
                        // mode 0 or 1 on the view.
                        playKeyChatTts(keyChat, "好的");
                        aMapNaviView.setNaviMode(0);
                        return true;
                    case 80:
                        playKeyChatTts(keyChat, "好的");
                        aMapNaviView.setNaviMode(1);
                        return true;
                    // 沿路搜索
                    case 81:
                        Log.d("AbsRouteNaviActivity", "Intent.INTENT_NEARBY_SEARCH");
                        // Nearby search is not done here: the nav scene is entered, and a copy of
                        // the action, intent code and parameters is broadcast, limited to the
                        // package that PackageUtils returns.
                        SceneManager.INSTANCE.enter(SceneManager.NAV_SCENE);
                        Semanteme newSemanteme = new Semanteme();
                        newSemanteme.setAction(semanteme.getAction());
                        newSemanteme.setIntent(intent);
                        newSemanteme.setParameters(semanteme.getParameters());

                        Intent intent1 = new Intent("com.draroren.carassist.bt.voice.NAV.action");
                        intent1.setPackage(PackageUtils.getPackageName(mContext));
                        intent1.putExtra("semanteme.result", newSemanteme);
                        sendBroadcast(intent1);
                        return true;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return nlpIntercept;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("AbsRouteNaviActivity", "[onCreate]");
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(AppResources.LayoutRes.activity_basic_navi);
        } else {
            setContentView(AppResources.LayoutRes.activity_basic_navi);
        }

        mIntent = getIntent();
        aMapNaviView = (AMapNaviView) findViewById(AppResources.IdRes.navi_view);
        this.savedInstanceState = savedInstanceState;
        aMapNaviView.onCreate(savedInstanceState);
        // Reads the "<package>.Settings" preferences in private mode. "autoNavigationMode"
        // defaults to true, which selects automatic (69); false selects day (67), so a run never
        // starts in forced night.
        SharedPreferences sp = getBaseContext().getSharedPreferences(getBaseContext().getPackageName() + ".Settings", 0);
        Boolean autoNavigationMode = sp.getBoolean("autoNavigationMode", true);
        if (autoNavigationMode) {
            night = 69;
        } else {
            night = 67;
        }
        // init is also run again from onNewIntent and onConfigurationChanged, so everything it
        // sets up must tolerate a second call.
        init();
    }

    /**
     * Hides the built-in layout and traffic bar and hands the view this activity's own traffic,
     * zoom and next-turn views. The options are read again afterwards so that the night setting is
     * applied to the current object.
     */
    private void initNaviView() {
        aMapNaviView.setAMapNaviViewListener(this);
        viewOptions = aMapNaviView.getViewOptions();
        viewOptions.setAutoLockCar(true);
        viewOptions.setLayoutVisible(false);
        viewOptions.setTrafficBarEnabled(false);
        aMapNaviView.setViewOptions(viewOptions);
        myTrafficButtonView = (TrafficButtonView) findViewById(AppResources.IdRes.myTrafficeButtonView);
        myTrafficButtonView.reDrawBackground(BitmapUtil.loadBitmap(this, AppResources.DrawableRes.icon_nav_lukuang_on),
                BitmapUtil.loadBitmap(this, AppResources.DrawableRes.icon_nav_lukuang_off));
        aMapNaviView.setLazyTrafficButtonView(myTrafficButtonView);
        myZoomButtonView = (MyZoomButtonView) findViewById(AppResources.IdRes.myZoomButtonView);
        aMapNaviView.setLazyZoomButtonView(myZoomButtonView);
        mNextTurnTipView = (NextTurnTipView) findViewById(AppResources.IdRes.myNextTurnTipView);
        aMapNaviView.setLazyNextTurnTipView(mNextTurnTipView);
        viewOptions = aMapNaviView.getViewOptions();
        if (night == 67) {
            viewOptions.setAutoNaviViewNightMode(false);
            viewOptions.setNaviNight(false);
        } else if (night == 68) {
            viewOptions.setAutoNaviViewNightMode(false);
            viewOptions.setNaviNight(true);
        } else if (night == 69) {
            viewOptions.setAutoNaviViewNightMode(true);
        }
        aMapNaviView.setViewOptions(viewOptions);
    }

    private void initNavi() {
        // Obtained with the application context; onDestroy destroys it in foreground mode.
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.setUseInnerVoice(true);
        mAMapNavi.setEmulatorNaviSpeed(120);
    }

    /**
     * The landscape layout has a text home button and the portrait layout an image one, so only
     * the one for the current orientation is looked up. Both buttons call moveToBackground.
     */
    private void initViews() {
        llNavControlBar = (LinearLayout) findViewById(AppResources.IdRes.llNavControlBar);
        tvRemainDistance = (TextView) findViewById(AppResources.IdRes.tvRemainDistance);
        tvRoadName = (TextView) findViewById(AppResources.IdRes.tvRoadName);
        llRightTopBar = (LinearLayout) findViewById(AppResources.IdRes.llRightTopBar);
        tvNavSpeed = (TextView) findViewById(AppResources.IdRes.tvNavSpeed);
        tvRecord = (TextView) findViewById(AppResources.IdRes.tvRecord);
        tvUpload = (TextView) findViewById(AppResources.IdRes.tvUpload);
        tvNaviChange = (TextView) findViewById(AppResources.IdRes.tvNaviChang);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tvTohome = (TextView) findViewById(AppResources.IdRes.tvTohome);
            tvTohome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveToBackground();
                }
            });
        } else {
            ivHome = (ImageView) findViewById(AppResources.IdRes.ivHome);
            ivHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveToBackground();
                }
            });
        }
        tvChangeScreen = (TextView) findViewById(AppResources.IdRes.tvChangeScreen);
        tvChangeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the orientation opposite to the current one; the resulting
                // configuration change rebuilds the screen through onConfigurationChanged.
                screenChanged = true;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //强制为竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    //强制为横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });

        ivNavOverview = (ImageView) findViewById(AppResources.IdRes.ivNavOverview);
        ivNavOverview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOverview();
            }
        });
        ivNavOverviewTop = (ImageView) findViewById(AppResources.IdRes.ivNavOverviewTop);
        ivNavOverviewTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOverview();
            }
        });
        tvExit = (TextView) findViewById(AppResources.IdRes.tvExit);
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exit button goes through the same confirmation dialog as the back key.
                RouteNaviActivity2.this.onBackPressed();
            }
        });
        tvNavDesc = (TextView) findViewById(AppResources.IdRes.tvNavDesc);
        tvNavDesc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only while unlocked does the description read as a continue prompt, and tapping
                // it puts the camera back into lock mode.
                if (!mIsLock) {
                    recoverLockMode();
                }
            }
        });
        myTrafficProgressBar = (TrafficProgressBar) findViewById(AppResources.IdRes.myTrafficProgressBar);
        // Assigns one colour for each traffic state the progress bar draws: unknown, smooth, slow,
        // jam and heavy jam.
        myTrafficProgressBar.setUnknownTrafficColor(Color.parseColor("#0091FF"));
        myTrafficProgressBar.setSmoothTrafficColor(Color.parseColor("#00BA1F"));
        myTrafficProgressBar.setSlowTrafficColor(Color.parseColor("#FFBA00"));
        myTrafficProgressBar.setJamTrafficColor(Color.parseColor("#F31D20"));
        myTrafficProgressBar.setVeryJamTrafficColor(Color.parseColor("#A8090B"));
    }

    /**
     * The flag is set before finish, so the lifecycle callbacks that follow keep guidance and its
     * listener alive. A "com.voice.openpage" broadcast with page "home" is sent before finishing.
     */
    private void moveToBackground() {
        isBackgroundMode = true;
        Log.d("AbsRouteNaviActivity", "[moveToBackground] isBackgroundMode=" + isBackgroundMode);
        Intent intent = new Intent("com.voice.openpage");
        intent.putExtra("page", "home");
        mContext.sendBroadcast(intent);
        finish();
    }

    /**
     * mContext must be set before the view setup that uses it. The scoring reporter is fetched
     * last, but it is already in place before onStartNavi can fire, because startNavi only runs
     * from onResume or a route callback.
     */
    private void init() {
        Log.d("AbsRouteNaviActivity", "[init]");
        mContext = this;
        initNaviView();
        initNavi();
        SceneManager.INSTANCE.enter(mNavScene);
        mIsLock = true;
        initViews();
        initNaviStrategy();
        readVoiceTrigger();
        initRouteStatis();

        // A fresh init always returns the activity to foreground handling, even after an earlier
        // move to the background.
        isBackgroundMode = false;
        Log.d("AbsRouteNaviActivity", "mNavScoreStatis" + (mNavScoreStatis == null));
        mNavScoreStatis = NavIntegralReporter.getInstance(mContext);
    }

    /**
     * Uses the uploader singleton and routes its status strings into a text view; onDestroy
     * detaches the listener again.
     */
    private void initRouteStatis() {
        Log.d("AbsRouteNaviActivity", "[initNavRouteStatis] isBackgroundMode=" + isBackgroundMode);

        mNavRouteStatis = NavInfoUploader.getInstance(getApplicationContext());
        mNavRouteStatis.setListener(new NavInfoUploader.StatusListener() {
            @Override
            public void onStatus(String s) {
                if (tvUpload != null) {
                    tvRecord.setText(s);
                }
            }
        });
    }

    private void readVoiceTrigger() {
        if (mIntent != null) {
            isVoiceTrigger = mIntent.getBooleanExtra("isVoiceTrigger", false);
        }
    }

    /**
     * With no intent, mNaviStrategy stays null. Missing extras use defaults in which only
     * avoidCongestion is true, and the high-speed key is read as "noHightspeed", so the sender
     * must use that spelling.
     */
    private void initNaviStrategy() {
        if (mIntent == null) {
            return;
        }

        mNaviStrategy = new NavStrategy();
        mNaviStrategy.noCost = mIntent.getBooleanExtra("noCost", false);
        mNaviStrategy.avoidCongestion = mIntent.getBooleanExtra("avoidCongestion", true);
        mNaviStrategy.noHighspeed = mIntent.getBooleanExtra("noHightspeed", false);
        mNaviStrategy.highspeedFirst = mIntent.getBooleanExtra("highspeedFirst", false);
        Log.d("AbsRouteNaviActivity", "[initNaviStrategy] noCost=" + mNaviStrategy.noCost + " avoidCongestion=" + mNaviStrategy.avoidCongestion + " noHightspeed=" + mNaviStrategy.noHighspeed + " highspeedFirst=" + mNaviStrategy.highspeedFirst);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("AbsRouteNaviActivity", "[onNewIntent] intent=" + intent);
        super.onNewIntent(intent);
        mIntent = intent;
        init();
    }

    /**
     * The "gps" extra selects GPSNaviMode; otherwise mode 2 is passed. An unlocked map is then
     * re-locked, and the stage fields are set to -1 until the next info update.
     */
    private void startNavi() {
        boolean isGPS = getIntent().getBooleanExtra("gps", false);
        if (isGPS) {
            mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
        } else {
            mAMapNavi.startNavi(2);
        }

        Log.d("AbsRouteNaviActivity", "startNav isExistAbortNavgation=" + NavStageHolder.stageFlag + " gps=" + isGPS);
        if (NavStageHolder.stageFlag) {
            recoverLockMode();
        }

        NavStageHolder.stageIndex = -1;
        NavStageHolder.stageCount = -1;
    }

    
    @Override
    protected void onResume() {
        isShown = true;
        // Recorded for finishInstance. It is cleared there, or on a foreground destroy.
        currentInstance = this;
        Log.d("AbsRouteNaviActivity", "[onResume] isNeedRestoreStage=" + NavStageHolder.isNavStageStatus() + " isBackgroundMode=" + isBackgroundMode + " mIsShown=" + isShown);
        super.onResume();
        aMapNaviView.onResume();
        viewOptions = aMapNaviView.getViewOptions();
        if (night == 67) {
            viewOptions.setAutoNaviViewNightMode(false);
            viewOptions.setNaviNight(false);
        } else if (night == 68) {
            viewOptions.setAutoNaviViewNightMode(false);
            viewOptions.setNaviNight(true);
        } else if (night == 69) {
            viewOptions.setAutoNaviViewNightMode(true);
        }
        aMapNaviView.setViewOptions(viewOptions);
        // In background mode the navigator was never stopped, so it is neither registered again
        // nor restarted.
        if (!isBackgroundMode) {
            naviListenerHelper.addListener(mAMapNavi, this);
            if (NavStageHolder.isNavStageStatus()) {
                restoreNavi();
            } else {
                startNavi();
            }
        }

        VoiceManager.INSTANCE.addNlpResultListener(nlpListener);
        VoiceManager.INSTANCE.addWakeupListener(wakeupListener);
    }

    @Override
    protected void onPause() {
        isShown = false;
        Log.d("AbsRouteNaviActivity", "[onPause] isBackgroundMode=" + isBackgroundMode + " mIsShown=" + isShown);
        super.onPause();
        aMapNaviView.onPause();

        if (!isBackgroundMode) {
            mAMapNavi.pauseNavi();
        }

        VoiceManager.INSTANCE.removeNlpResultListener(nlpListener);
        VoiceManager.INSTANCE.removeWakeupListener(wakeupListener);
    }

    @Override
    protected void onStop() {
        Log.d("AbsRouteNaviActivity", "[onStop] isBackgroundMode=" + isBackgroundMode);
        super.onStop();
        saveNaviState();
        if (!isBackgroundMode) {
            mAMapNavi.stopNavi();
            naviListenerHelper.removeListener(mAMapNavi, this);
        }
        // Appends a lifecycle marker to the trace text shown on screen.
        if (tvNaviChange != null) {
            tvNaviChange.setText(tvNaviChange.getText() + "|onStop()");
        }
    }

    /**
     * Shared exit path for onDestroy, the spoken exit, onNaviCancel and finishInstance. It leaves
     * the voice scene, puts voice to sleep and finishes the activity.
     */
    protected void exitNavi() {
        // Scoring keeps running while guidance continues in background mode.
        if (!isBackgroundMode) {
            reportNavEnd();
        }

        SceneManager.INSTANCE.exit(mNavScene);
        VoiceManager.INSTANCE.enterSleep();
        finish();
    }

    /**
     * Guard so that finishNav followed by onDestroy, or repeated exits, report the end of
     * navigation only once per run.
     */
    private void reportNavEnd() {
        if (!mNavEndReported) {
            mNavEndReported = true;
            mNavScoreStatis.onNavEnd();
        }
    }
    
    @Override
    public void onBackPressed() {
        Log.d("AbsRouteNaviActivity", "[onBackPressed]");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("确定退出导航？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // isNavigating is cleared at once, while the activity only closes after the exit
                // prompt has finished speaking.
                Log.d("张三导航", "stopUploadNavInfo   onDestroy   " + screenChanged);
                recordEvent("StopByUser");
                speakExitAndFinish();
                isNavigating = false;
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void saveNaviState() {
        NavStageHolder.saveNavStage(mAMapNavi, mNaviStrategy);
    }

    private void restoreNavi() {
        NavStageHolder.restoreNavStage(mAMapNavi);
    }

    @Override
    protected void onDestroy() {
        Log.d("AbsRouteNaviActivity", "[onDestroy] isBackgroundMode=" + isBackgroundMode);
        super.onDestroy();
        // Runs on every destroy, including after moveToBackground. The nav end report and the
        // navigator teardown below depend on the mode.
        exitNavi();
        aMapNaviView.onDestroy();
        if (mAmapLocationHelper != null) {
            mAmapLocationHelper.stop();
        }
        if (mNavRouteStatis != null) {
            mNavRouteStatis.setListener(null);
        }

        if (!isBackgroundMode) {
            naviListenerHelper.removeListener(mAMapNavi, this);
            mAMapNavi.destroy();
            if (currentInstance == this) {
                currentInstance = null;
            }
        }

        NavStageHolder.clearNavStage();
    }

    /**
     * exitNavi runs only from the TTS end callback, so closing the activity depends on that
     * callback firing.
     */
    protected void speakExitAndFinish() {
        VoiceManager.INSTANCE.playTts("导航退出", new VoiceManager.OnTtsResultListener() { 
            @Override
            public void onTtsEnd() {
                exitNavi();
            }
        });
    }

    @Override
    public void onArriveDestination() {
        Log.d("AbsRouteNaviActivity", "[onArriveDestination]");
        needStartNavi = true;
        finishNav();
    }

    /**
     * Reports the end through the once-only guard, records a "finish" event and finishes. The
     * onDestroy that follows calls exitNavi, whose reportNavEnd is then a no-op.
     */
    private void finishNav() {
        NavStageHolder.stageFlag = false;
        reportNavEnd();

        Log.d("张三导航", "onFinishNav   stopUploadNavInfo   " + screenChanged);
        recordEvent("finish");
        isNavigating = false;
        tvNaviChange.setText(tvNaviChange.getText() + "|onFinishNav()");
        finish();
    }

    /**
     * Turns auto-lock on before showing the full-route overview.
     */
    private void showOverview() {
        viewOptions = aMapNaviView.getViewOptions();
        viewOptions.setAutoLockCar(true);
        aMapNaviView.setViewOptions(viewOptions);
        aMapNaviView.displayOverview();
    }

    /**
     * Speaks keyChat when it is non-empty, otherwise the fallback. For example, a null keyChat
     * with "好的" speaks "好的".
     */
    private void playKeyChatTts(String keyChat, String backupChat) {
        if (TextUtils.isEmpty(keyChat) && TextUtils.isEmpty(backupChat)) {
            Log.w("AbsRouteNaviActivity", "[playKeyChatTTS] params both are empty");
            return;
        }

        String chat = TextUtils.isEmpty(keyChat) ? backupChat : keyChat;
        VoiceManager.INSTANCE.speakNow(chat);
    }

    /**
     * The flags accumulate across calls: for example, 85 and then 105 leave both noHighspeed and
     * noCost true. An unlisted code leaves the flags as they are but still triggers a
     * recalculation.
     */
    private void changeNaviStrategy(int intent) {
        switch (intent) {
            case 85:
                mNaviStrategy.noHighspeed = true;
                mNaviStrategy.highspeedFirst = false;
                break;
            case 90:
                mNaviStrategy.highspeedFirst = true;
                mNaviStrategy.noHighspeed = false;
                mNaviStrategy.noCost = false;
                break;
            case 95:
            case 100:
                mNaviStrategy.avoidCongestion = true;
                break;
            case 105:
                mNaviStrategy.noCost = true;
                mNaviStrategy.highspeedFirst = false;
                break;
        }

        // The four flags plus false are converted into one strategy value for the navigator, and
        // the route is recalculated with it.
        int strategy = mAMapNavi.strategyConvert(mNaviStrategy.avoidCongestion, mNaviStrategy.noHighspeed, mNaviStrategy.noCost, mNaviStrategy.highspeedFirst, false);
        mAMapNavi.reCalculateRoute(strategy);
        Log.d("AbsRouteNaviActivity", "[changeNaviStrategy] noCost=" + mNaviStrategy.noCost + " avoidCongestion=" + mNaviStrategy.avoidCongestion + " noHightspeed=" + mNaviStrategy.noHighspeed + " highspeedFirst=" + mNaviStrategy.highspeedFirst);
    }

    private void recoverLockMode() {
        aMapNaviView.recoverLockMode();
    }

    /**
     * Derives the numeric codes that onNlpResult switches on from the "intent" parameter and,
     * where needed, from the operation and mode parameters. It returns -1 when nothing matches and
     * sets keyChat as a side effect.
     */
    private int parseIntent(Semanteme semanteme) {
        if (semanteme == null) {
            return -1;
        }

        Map<String, Object> paramMap = semanteme.getParameters();
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            Log.d("AbsRouteNaviActivity", "paramMap key=" + entry.getKey() + " value=" + entry.getValue());
        }

        // No "intent" parameter, or an empty one, means nothing can be derived.
        String nlpIntent = (String) paramMap.get("intent");
        if (TextUtils.isEmpty(nlpIntent)) {
            return -1;
        }

        // Null values are replaced by "" because a Java switch on a null String throws
        // NullPointerException.
        String oper = (String) paramMap.get("操作");
        if (oper == null) {
            oper = "";
        }
        String mode = (String) paramMap.get("模式");
        if (mode == null) {
            mode = "";
        }

        Log.d("AbsRouteNaviActivity", "intent" + nlpIntent + " oper=" + oper + " mode=" + mode);
        switch (nlpIntent) {
            case "opendianzigou":
                return 70;
            case "closedianzigou":
                return 71;
            case "openzidong":
                return 69;
            case "closezidong":
                return 67;
            case "openroadcondition":
                return 65;
            case "closeroadcondition":
                return 66;
            case "enlargemap":
                return 63;
            case "reducemap":
                return 64;
            case "fullview":
                return 72;
            case "openheiye":
                return 68;
            case "openbaitian":
                return 67;
            // Head-up and north-up keep the scene's spoken reply for playKeyChatTts.
            case "headup":
                keyChat = (String) paramMap.get("key_chat");
                return 79;
            case "northup":
                keyChat = (String) paramMap.get("key_chat");
                return 80;
            case "查询定位":
            case "searchpoi":
                return 75;
            case "searchdistence":
                return 73;
            case "searchtime":
                return 74;
            case "searchnextservicestation":
                return 76;
            case "searchservicestation":
                return 77;
            // 其他操作按路线偏好处理
            case "查询路况":
                // When the operation is neither open nor close, control falls through into the
                // route-planning case and is decided by the route preference.
                if (oper.equals("打开")) {
                    return 65;
                } else if (oper.equals("关闭")) {
                    return 66;
                }
            case "导航路线规划":
                // Maps the preference to the codes that changeNaviStrategy handles. For example,
                // "躲避拥堵" gives 100; an unknown or missing preference gives -1.
                String strategy = (String) paramMap.get("路线偏好");
                if (TextUtils.isEmpty(strategy)) {
                    return -1;
                }
                int changedIntent = -1;
                switch (strategy) {
                    case "不走高速":
                        changedIntent = 85;
                        break;
                    case "高速优先":
                        changedIntent = 90;
                        break;
                    case "最快":
                        changedIntent = 95;
                        break;
                    case "躲避拥堵":
                        changedIntent = 100;
                        break;
                    case "少收费":
                        changedIntent = 105;
                        break;
                }

                return changedIntent;
            case "查询前方路线":
                return 10001;
            case "沿途搜索":
                return 81;
            // Unlisted intents are decided by the operation first and by the mode second.
            default:
                int tmp = 0;
                //处理放大或缩小
                switch (oper) {
                    case "放大":
                        tmp = 1;
                        break;
                    case "缩小":
                        tmp = 2;
                        break;
                    case "显示":
                        tmp = 3;
                        break;
                    default:
                        tmp = -1;
                        break;
                }

                // Zoom in, zoom out and show take priority over any mode. For example, the
                // operation "放大" with the mode "夜间模式" gives 63.
                switch (tmp) {
                    case 1:
                        return 63;
                    case 2:
                        return 64;
                    case 3:
                        return 72;
                }

                //处理开启关闭模式
                switch (mode) {
                    case "夜间模式":
                        tmp = 1;
                        break;
                    case "自动模式":
                        tmp = 2;
                        break;
                    case "白天模式":
                        tmp = 0;
                        break;
                    default:
                        tmp = -1;
                        break;
                }

                // Opening day mode gives 67 and closing it gives 68. Night mode is the mirror
                // image, with open giving 68 and close 67, and any other operation selects the
                // mode itself. Auto mode gives 69 whatever the operation. For example, night mode
                // with the operation "关闭" gives 67.
                switch (tmp) {
                    case 0:
                        if (oper.equals("打开")) {
                            return 67;
                        } else if (oper.equals("关闭")) {
                            return 68;
                        }
                        return 67;
                    case 1:
                        if (oper.equals("打开")) {
                            return 68;
                        } else if (oper.equals("关闭")) {
                            return 67;
                        }
                        return 68;
                    case 2:
                        return 69;
                }
                // Neither the operation nor the mode matched, so onNlpResult declines the result.
                return -1;
        }
    }

    /**
     * Creates the location helper once and starts it on each request. The first fix without an
     * error and with a name stops it and speaks the POI name, or the description when the POI name
     * is empty. Failed or nameless fixes keep it running until a later fix, or until onDestroy
     * stops it.
     */
    private void speakCurrentLocation() {
        if (mAmapLocationHelper == null) {
            mAmapLocationHelper = new LocationHelper(mContext);
            mAmapLocationHelper.setListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                        return;
                    }

                    String addressName = null;
                    if (TextUtils.isEmpty(aMapLocation.getPoiName())) {
                        //位置名称
                        addressName = aMapLocation.getDescription();
                    } else {
                        addressName = aMapLocation.getPoiName();
                    }

                    Log.d("AbsRouteNaviActivity", "[speakCurrentPOI] addressName=" + addressName + " location=" + aMapLocation);
                    if (!TextUtils.isEmpty(addressName)) {
                        String strPos = "您当前的位置" + addressName;
                        mAmapLocationHelper.stop();
                        VoiceManager.INSTANCE.speakNow(strPos);
                    }

                }
            });
        }

        mAmapLocationHelper.start();
    }

    @Override
    public void onInitNaviFailure() {
        Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {
        NavStageHolder.stageFlag = false;
        isNavigating = true;
        mNavScoreStatis.onNavStart();
        mNavEndReported = false;
        Log.d("AbsRouteNaviActivity", "onStartNavi type=" + i + " isExistAbortNavgation=" + NavStageHolder.stageFlag);

        tvNaviChange.setText(tvNaviChange.getText() + "|onStartNavi()");
    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        Log.v("AbsRouteNaviActivity", "[onLocationChange] location=" + aMapNaviLocation);
        mCurLocation = aMapNaviLocation;
    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {
        Log.d("AbsRouteNaviActivity", "[onEndEmulatorNavi]");
        needStartNavi = true;
        finishNav();
    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {
        if (amapServiceAreaInfos != null && amapServiceAreaInfos.length > 0) {
            AMapServiceAreaInfo info = amapServiceAreaInfos[0];
            Log.d("AbsRouteNaviActivity", "[onServiceAreaUpdate] amapServiceAreaInfos=" + amapServiceAreaInfos.length + " info=" + info.getName() + " distance=" + info.getRemainDist() + " type=" + info.getType());
        }
        serviceAreaInfoList = amapServiceAreaInfos;
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        Log.d("AbsRouteNaviActivity", "[onCalculateRouteSuccess] isNeedRestoreStage=" + NavStageHolder.isNavStageStatus() + " mIsShown=" + isShown + " isBackgroundMode=" + isBackgroundMode);

        Log.d("张三导航", "stopUploadNavInfo   onCalculateRouteSuccess   " + screenChanged);
        if (isNavigating) {
            recordEvent("restart");
        }
        isNavigating = true;
        if (isShown && !isBackgroundMode && (needStartNavi)) {
            needStartNavi = false;
            startNavi();
        }
    }

    /**
     * Landscape shows "<distance> 后" with the next road under a two-character prefix. Portrait
     * shows the road alone and styles the two-character suffix after the distance. For example, a
     * distance of "500米" (length 4) gives "500米 进入", and the spans then cover indices 5 to 7.
     */
    private void updateNavTips(NaviInfo naviInfo) {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            String strNext = DistanceFormatter.formatDistance(naviInfo.getCurStepRetainDistance()) + " 后";
            tvRemainDistance.setText(strNext);
            SpannableString tips = new SpannableString("进入\n" + naviInfo.getNextRoadName());
            tips.setSpan(new AbsoluteSizeSpan(22, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tips.setSpan(new ForegroundColorSpan(getResources().getColor(AppResources.ColorRes.white)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRoadName.setText(tips);

            if (mIsLock) {
                // Both layouts build the summary as remaining text, a newline and the arrival
                // time. The first span ends at remain.length() and the second starts one later, so
                // the newline between them stays unstyled.
                String remain = "剩余" + DistanceHelper.formatDistance(naviInfo.getPathRetainDistance()) + " " + DistanceHelper.formatDuration(naviInfo.getPathRetainTime());
                String arrivalTime = remain + "\n" + DistanceHelper.formatArrivalTime(naviInfo.getPathRetainTime());
                mNavDesc = new SpannableString(arrivalTime);
                mNavDesc.setSpan(new AbsoluteSizeSpan(15, true), 0, remain.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mNavDesc.setSpan(new ForegroundColorSpan(getResources().getColor(AppResources.ColorRes.white)), 0, remain.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mNavDesc.setSpan(new AbsoluteSizeSpan(15, true), remain.length() + 1, arrivalTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mNavDesc.setSpan(new ForegroundColorSpan(getResources().getColor(AppResources.ColorRes.white)), remain.length() + 1, arrivalTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvNavDesc.setText(mNavDesc);
            }
        } else {
            tvRoadName.setText(naviInfo.getNextRoadName());
            String strNext = DistanceFormatter.formatDistance(naviInfo.getCurStepRetainDistance());
            int start = strNext.length() + 1;
            int end = strNext.length() + 3;
            SpannableString tips = new SpannableString(strNext + " 进入");
            tips.setSpan(new AbsoluteSizeSpan(24, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tips.setSpan(new ForegroundColorSpan(getResources().getColor(AppResources.ColorRes.remain_distance_gray)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRemainDistance.setText(tips);

            if (mIsLock) {
                String remain = "剩余" + DistanceHelper.formatDistance(naviInfo.getPathRetainDistance()) + " " + DistanceHelper.formatDuration(naviInfo.getPathRetainTime());
                String arrivalTime = remain + "\n" + DistanceHelper.formatArrivalTime(naviInfo.getPathRetainTime());
                mNavDesc = new SpannableString(arrivalTime);
                mNavDesc.setSpan(new AbsoluteSizeSpan(18, true), 0, remain.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mNavDesc.setSpan(new ForegroundColorSpan(getResources().getColor(AppResources.ColorRes.black)), 0, remain.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mNavDesc.setSpan(new AbsoluteSizeSpan(14, true), remain.length() + 1, arrivalTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mNavDesc.setSpan(new ForegroundColorSpan(getResources().getColor(AppResources.ColorRes.remain_distance_gray)), remain.length() + 1, arrivalTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvNavDesc.setText(mNavDesc);
            }
        }
    }

    /**
     * The bar is given the total path length, the remaining distance and the current traffic
     * statuses from the navigator.
     */
    private void updateProgress(NaviInfo naviInfo) {
        int pathLen = mAMapNavi.getNaviPath().getAllLength();
        List<AMapTrafficStatus> list = mAMapNavi.getTrafficStatuses(0, 0);
        myTrafficProgressBar.update(pathLen, naviInfo.getPathRetainDistance(), list);
    }

    private void updateSpeed(int speed) {
        tvNavSpeed.setText(String.valueOf(speed));
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        Log.d("张三", "uploadNavInfo");
        Log.v("AbsRouteNaviActivity", "current speed=" + naviInfo.getCurrentSpeed() + " retainDistance=" + naviInfo.getPathRetainDistance() + " retainTime=" + naviInfo.getPathRetainTime() + " roadname=" + naviInfo.getCurrentRoadName());
        updateNavTips(naviInfo);
        updateProgress(naviInfo);
        updateSpeed(naviInfo.getCurrentSpeed());

        NavStageHolder.stageIndex = naviInfo.getPathRetainDistance();
        NavStageHolder.stageCount = naviInfo.getPathRetainTime();

        mNavTipInfo = NaviGuideText.getGuideText(naviInfo);
        if (TextUtils.isEmpty(mNavTipInfo)) {
            Log.w("AbsRouteNaviActivity", "mNavTipInfo=" + mNavTipInfo + " getNextRoadName=" + naviInfo.getNextRoadName() + " getIconType=" + naviInfo.getIconType() + " getCurrentRoadName+" + naviInfo.getCurrentRoadName() + " getCurStepRetainDistance=" + naviInfo.getCurStepRetainDistance());
        }

        // Uploads are sent only while a run is marked active, but scoring receives every update.
        if (isNavigating) {
            uploadNavInfo(naviInfo);
        }
        mNavScoreStatis.onNavInfoUpdate(naviInfo);
    }

    /**
     * Stops the uploader with the given reason ("StopByUser", "finish" or "restart"); when no
     * uploader exists it only logs.
     */
    private void recordEvent(String event) {
        if (mNavRouteStatis != null) {
            mNavRouteStatis.stopUpload(event);
        } else {
            Log.d("AbsRouteNaviActivity", "mNavRouteStatis is null");
        }
    }

    private void uploadNavInfo(NaviInfo naviInfo) {
        // Nothing is uploaded until the first location fix has arrived.
        if (mCurLocation == null || mNavRouteStatis == null){
            Log.w("AbsRouteNaviActivity", "[uploadNavInfo] mCurLocation=" + mCurLocation + " mNavRouteStatis=" + mNavRouteStatis + " naviInfo = " +  naviInfo);
            return;
        }

        NaviLatLng naviLatLng = mCurLocation.getCoord();
        int navType = 0;
        // navType stays 0 when no path is available.
        if (mAMapNavi != null && mAMapNavi.getNaviPath() != null) {
            navType = mAMapNavi.getNaviPath().getAllLength();
        }
        int distance = naviInfo.getCurrentSpeed();
        int duration = naviInfo.getPathRetainDistance();

        NavInfoUploader.NavUploadInfo uploadInfo = new NavInfoUploader.NavUploadInfo();
        uploadInfo.longitude = naviLatLng.getLongitude();
        uploadInfo.latitude = naviLatLng.getLatitude();
        uploadInfo.navType = navType;
        uploadInfo.duration = duration;
        uploadInfo.distance = distance;

        mNavRouteStatis.upload(uploadInfo);
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {

    }

    /**
     * Static entry point that ends the run recorded in currentInstance, which may be one already
     * moved to the background; it does nothing when none is recorded.
     */
    public static void finishInstance() {
        Log.d("AbsRouteNaviActivity", "[finishNavActivity] instance=" + currentInstance);
        if (currentInstance == null) {
            return;
        }

        // Must come before exitNavi, which skips the end report in background mode; the later
        // onDestroy then also tears the navigator down. The upload timestamp is reset to -1 at the
        // same time.
        isBackgroundMode = false;
        NavInfoUploader.lastUploadTime = -1;
        currentInstance.exitNavi();
        currentInstance = null;
    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {
        Log.d("AbsRouteNaviActivity", "[onNaviCancel]");
        needStartNavi = true;
        NavStageHolder.stageFlag = false;
        tvNaviChange.setText(tvNaviChange.getText() + "|onNaviCancel()");
        exitNavi();
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int isLock) {
        Log.d("AbsRouteNaviActivity", "onNaviMapMode isLock=" + isLock + " isExistAbortNavgation=" + NavStageHolder.stageFlag);
    }

    /**
     * Restores the locked controls and the last summary; mNavDesc is still null before the first
     * info update.
     */
    private void showLockedLayout() {
        mIsLock = true;

        llRightTopBar.setVisibility(View.GONE);
        myZoomButtonView.setVisibility(View.GONE);

        tvNavSpeed.setVisibility(View.VISIBLE);
        myTrafficProgressBar.setVisibility(View.VISIBLE);

        tvNavDesc.setText(mNavDesc);
    }

    /**
     * Swaps the speed and traffic bar for the zoom and top-bar controls and shows the continue
     * prompt that a tap on tvNavDesc acts on.
     */
    private void showUnlockedLayout() {
        mIsLock = false;

        tvNavSpeed.setVisibility(View.GONE);
        myTrafficProgressBar.setVisibility(View.GONE);
        llRightTopBar.setVisibility(View.VISIBLE);
        myZoomButtonView.setVisibility(View.VISIBLE);

        tvNavDesc.setText("继续导航");
        tvNavDesc.setTextColor(Color.parseColor("#3B92EF"));
    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean isLock) {
        NavStageHolder.stageFlag = !isLock;
        Log.d("AbsRouteNaviActivity", "onLockMap isLock=" + isLock + " isExistAbortNavgation=" + NavStageHolder.stageFlag);
        if (isLock) {
            showLockedLayout();
        } else {
            showUnlockedLayout();
        }
    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onMapTypeChanged(int mapType) {

    }

    @Override
    public void onNaviViewShowMode(int mode) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            setContentView(AppResources.LayoutRes.activity_basic_navi);
            mIntent = getIntent();
            aMapNaviView = (AMapNaviView) findViewById(AppResources.IdRes.navi_view);
            aMapNaviView.onCreate(savedInstanceState);
            init();
        } catch (Exception e) {
            
        }

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }
}
