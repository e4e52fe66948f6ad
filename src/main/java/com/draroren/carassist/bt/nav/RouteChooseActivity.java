/*
 * Shows the driving routes between two places on a map, lets the user pick one and a route
 * strategy by touch or by voice, and then opens turn-by-turn navigation. onCreate and onNewIntent
 * read the start and end points, any saved route record and the voice flag from the intent, set up
 * the map and ask AMapNavi to calculate routes. The result callback draws one overlay per route
 * and fills up to three strategy items, and these stay aligned by index with the route ids. A
 * voice scene and NLP listener turn spoken phrases into route picks, zooming, exiting or starting
 * navigation. A countdown started after voice-triggered calculation clicks the navigation button
 * when it runs out.
 */
package com.draroren.carassist.bt.nav;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.draroren.carassist.bt.analytics.upload.UploadManager;
import com.draroren.carassist.bt.common.util.PageTracker;
import com.draroren.carassist.bt.nav.map.PoiAddress;
import com.draroren.carassist.bt.nav.map.PoiAddressParcelable;
import com.draroren.carassist.bt.nav.route.NavRouteParcel;
import com.draroren.carassist.bt.nav.route.NavRouteRecord;
import com.draroren.carassist.bt.nav.route.NavRouteStore;
import com.draroren.carassist.bt.nav.route.NavStageHolder;
import com.draroren.carassist.bt.nav.route.NavStrategy;
import com.draroren.carassist.bt.nav.route.NavStrategyItemView;
import com.draroren.carassist.bt.nav.route.NavStrategyStore;
import com.draroren.carassist.bt.nav.route.RouteNaviActivity;
import com.draroren.carassist.bt.nav.route.RouteSummary;
import com.draroren.carassist.bt.nav.utils.NaviListenerHolder;
import com.draroren.carassist.bt.voice.AlertService;
import com.draroren.carassist.bt.voice.Semanteme;
import com.draroren.carassist.bt.voice.VoiceManager;
import com.draroren.carassist.bt.voice.scene.Scene;
import com.draroren.carassist.bt.voice.scene.SceneManager;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteChooseActivity extends AppCompatActivity implements
        AMapNaviListener {
    /**
     * Static, so one holder is shared by every instance of this screen; onResume adds this
     * activity as a navigation listener through it and onPause and onDestroy remove it again.
     */
    private static NaviListenerHolder naviHelper = new NaviListenerHolder();
    private Button navButton; //开始导航
    private TextureMapView mapView;
    private AMap aMap;
    private AMapNavi aMapNavi;
    private EditText srcEdit;
    private EditText destEdit;
    private TextView strategyText;//导航策略
    private Button favoriteButton;
    private ImageView backButton;
    /**
     * Each list holds a single point built in initMap from the POI locations; wayPoints stays
     * empty and all three are passed to calculateDriveRoute.
     */
    private List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> wayPoints = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
    /**
     * Keyed by the route id from the calculation result, not by position; routeIdOrder maps a list
     * position to the key.
     */
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<RouteOverLay>();
    /**
     * Set true by addRouteOverlay once at least one route is drawn and false again in initMap and
     * on failure; selectRoute refuses to run while it is false.
     */
    private boolean routeCalcDone = false;
    private boolean routeSelected = false;
    /**
     * Grows by one on every selection so the focused overlay gets a higher z-index than any
     * overlay focused before it.
     */
    private int zIndexCounter = 1;
    /**
     * Index i describes the route whose id is routeIdOrder.get(i) and is shown in
     * strategyItems[i]; addRouteOverlay appends to both lists together to keep this true.
     */
    private List<RouteSummary> routeSummaries = new ArrayList<RouteSummary>();
    private Context context;
    /**
     * Non-null means the current start and end pair is stored as a favourite; its strategy then
     * wins over every other source in loadStrategyChoice.
     */
    private NavRouteRecord savedRoute;
    private PopupWindow strategyWindow;
    private PoiAddress fromPoi;//起点poi
    private PoiAddress toPoi;//终点poi
    private NaviLatLng startPoint;//起点经纬度
    private NaviLatLng endPoint;//终点经纬度
    private CheckBox saveStrategySwitch;//保存策略选择的checkbox
    private CheckBox leastCostBox; //最低花费
    private CheckBox avoidCongestionBox; //躲避拥堵开关
    private CheckBox noHighspeedBox; //不走高速开关
    private CheckBox highspeedFirstBox; //高速优先开关
    private Intent dataIntent;
    private boolean isVoiceTrigger;
    /**
     * Non-null while a countdown is active; startCountDown returns early when it is set, and
     * stopCountDown clears it.
     */
    private Handler uiHandler;
    /**
     * Set by a successful calculation and never cleared here, so each later onResume starts a
     * fresh countdown.
     */
    private boolean routeCalcSucceeded;
    /**
     * Seconds shown on the navigation button; reset to 10 each time the prompt finishes playing.
     */
    private int countdownSeconds = 10;
    /**
     * Exactly three slots, so at most three routes can be listed or picked by voice, whatever the
     * number of routes calculated.
     */
    private NavStrategyItemView[] strategyItems = new NavStrategyItemView[3];
    /**
     * Rebuilt by loadStrategyChoice before every calculation; the popup checkboxes and
     * startNavigation read its four flags.
     */
    private NavStrategy strategyChoice;

    /**
     * Position that the next selectRoute call will focus; it is set by a click on a strategy item
     * and advanced by one after each selection.
     */
    private int selectedRouteIndex;

    /**
     * Position of the route focused last; stored in a new favourite record.
     */
    private int chosenRouteIndex;

    private List<Integer> routeIdOrder = new ArrayList<Integer>();

    private UploadManager eventUploader;

    private View titleBar;

    /**
     * While this scene is on top, the callback speaks any text under "key_chat" and always returns
     * true; it is entered on create and on wake-up and left in releaseVoice.
     */
    private Scene voiceScene = new Scene("SCENE_NAME_NAV",
            true, false, false, new Function1<HashMap<String, Object>, Boolean>() {
        @Override
        public Boolean invoke(HashMap<String, Object> stringObjectHashMap) {
            String text = (String) stringObjectHashMap.get("key_chat");
            Log.d("RouteNavChoose", "[invoke] nluChat=" + text);
            if (!TextUtils.isEmpty(text)) {
                VoiceManager.INSTANCE.speakNow(text);
            }
            return true;
        }
    });


    /**
     * On wake-up this shows the voice tips and re-enters the scene, unless a scene flagged as
     * custom alert is already on top, which then keeps control; the null return is passed back to
     * VoiceManager.
     */
    private VoiceManager.OnWakeupListener mWakeupListener = new VoiceManager.OnWakeupListener() {
        @Override
        public String onWakeup() {
            Log.d("RouteNavChoose", "[onWakeUp]");
            Scene scene = SceneManager.INSTANCE.getTopScene();
            // A null top scene counts the same as a scene without the custom alert flag.
            if (scene == null || !scene.isCustomAlert()) {
                AlertService.showVoiceTips(context,
                        getString(R.string.show_voice_tips));
                SceneManager.INSTANCE.enter(voiceScene);
            }
            return null;
        }

        @Override
        public void onSleep() {
            Log.d("RouteNavChoose", "[onSleep]");
        }

    };

    /**
     * Handles a parsed voice result in three steps: the raw text is tried first, then the action
     * and intent codes, and false is returned when neither applies so that the result is not
     * treated as consumed.
     */
    private VoiceManager.OnNlpResultListener nlpListener = new VoiceManager.OnNlpResultListener() {
        @Override
        public boolean onNlpResult(Semanteme semanteme) {
            Scene scene = SceneManager.INSTANCE.getTopScene();
            // Returning false here leaves the result to the custom alert scene on top.
            if (scene != null && scene.isCustomAlert()) {
                return false;
            }
            String result = (String) semanteme.getParameters().get("key_text");
            Log.d("RouteNavChoose", "[onNlpResult] result=" + semanteme + " rawResult=" + result);
            // The raw text is only tried when present; if handleRawResult returns false, the
            // action and intent codes are still checked below.
            if (!TextUtils.isEmpty(result) && handleRawResult(result, 0)) {
                return true;
            }

            try {
                int action = semanteme.getAction();
                int intent = semanteme.getIntent();
                // Only action 8 is handled: intent 63 zooms the map in, 64 zooms it out and 120
                // clicks the navigation button; any other pair falls through to false.
                if (action == 8) {
                    if (intent == 63) {
                        aMap.moveCamera(CameraUpdateFactory.zoomIn());
                        return true;
                    } else if (intent == 64) {
                        aMap.moveCamera(CameraUpdateFactory.zoomOut());
                        return true;
                    } else if (intent == 120) {
                        navButton.performClick();
                        return true;
                    }
                }
            } catch (Exception e) {
                Log.e("RouteNavChoose", "[onNlpResult] it's happen error. err=" + e.toString());
            }

            return false;
        }

        // Maps free text to a route choice; a match clicks the strategy item and then the
        // navigation button, so a spoken choice both selects the route and starts navigation. The
        // source argument is only logged.
        private boolean handleRawResult(String result, int source) {
            Log.d("RouteNavChoose", "[onRawResult] result=" + result + " from=" + source);

            if (TextUtils.isEmpty(result)) {
                return false;
            }
            // Exit phrases must match the whole text exactly, while every other phrase below only
            // needs to appear somewhere in it.
            if (isExitCommand(result)) {
                VoiceManager.INSTANCE.speakNow("好的");
                finish();
                return true;
            }
            int routeIndex = -1;
            // The ordinal phrases (first, second and third; plan one to three; route one to three)
            // are checked before the label keywords, so text such as 备选方案二 already contains 方案二
            // and resolves here to index 1.
            if (result.indexOf("第一个") >= 0 || result.indexOf("方案一") >= 0 || result.indexOf("路线一") >= 0) {
                routeIndex = 0;
            } else if (result.indexOf("第二个") >= 0 || result.indexOf("方案二") >= 0 || result.indexOf("路线二") >= 0) {
                routeIndex = 1;
            } else if (result.indexOf("第三个") >= 0 || result.indexOf("方案三") >= 0 || result.indexOf("路线三") >= 0) {
                routeIndex = 2;
            } else if (result.indexOf("开始导航") >= 0) {
                navButton.performClick();
                return true;
            } else {
                // Label keywords, checked in this order: shortest time, more highways, shortest
                // distance, alternatives one to three, main roads first, fewer traffic lights. The
                // first keyword found in the text is used, and then the first listed route whose
                // label contains it.
                String[] keywords = {"时间最短", "高速较多", "距离最短", "备选方案一", "备选方案二", "备选方案三", "大路优先", "红绿灯少"};
                int keywordIndex = -1;
                for (int i = 0; i < keywords.length; i++) {
                    if (result.indexOf(keywords[i]) >= 0) {
                        keywordIndex = i;
                        break;
                    }
                }
                if (keywordIndex != -1) {
                    // Bounded by both the route count and the three slots, so strategyItems[j]
                    // always exists and shows a current route.
                    for (int j = 0; j < routeSummaries.size() && j < strategyItems.length; j++) {
                        if (strategyItems[j].getLabel().indexOf(keywords[keywordIndex]) >= 0) {
                            routeIndex = j;
                            break;
                        }
                    }
                }
            }
            Log.d("RouteNavChoose", "[onRawResult] selRouteIndex=" + routeIndex + " length=" + routeSummaries.size());

            boolean handled = true;
            // An ordinal above the number of routes, for example "the third" with two routes,
            // falls into the else branch and returns false.
            if (routeIndex >= 0 && routeIndex < routeSummaries.size()) {
                strategyItems[routeIndex].performClick();
                navButton.performClick();
            } else {
                handled = false;
            }
            return handled;
        }

        // Compares whole strings; "退出导航吧" would not match any entry.
        private boolean isExitCommand(String result) {
            String[] keywords = {"退出", "关闭地图", "关闭导航", "退出导航"};
            for (String target : keywords) {
                if (result.equals(target)) {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Stores this activity as the context used by the voice callbacks and keeps the launch intent,
     * which initAll then reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_route_choose);
        context = this;
        this.dataIntent = getIntent();
        initAll(savedInstanceState);
    }

    /**
     * The order matters: the POIs must be read before initNavPath looks up a saved route by them,
     * the saved route may replace the POIs and supplies the strategy before initMap starts a
     * calculation, and initViews reads the final POIs for the address fields. A null bundle is
     * passed on to mapView.onCreate.
     */
    private void initAll(Bundle savedInstanceState) {
        strategyWindow = null;
        initPoiInfo();
        initNavPath();
        initVoiceMode();
        initMap(savedInstanceState);
        initViews();
        // 进入语音对话正常工作的场景
        SceneManager.INSTANCE.enter(voiceScene);
        // A new intent also resets this flag, so onResume will not restart a countdown until the
        // new calculation succeeds.
        routeCalcSucceeded = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("RouteNavChoose", "[onNewIntent] intent=" + intent);
        dataIntent = intent;
        // Old overlays must be removed from the map before initMap replaces the overlay map with a
        // new, empty one.
        clearRoutes();
        initAll(null);
    }

    /**
     * Leaves isVoiceTrigger unchanged when there is no intent; a missing extra counts as false.
     */
    private void initVoiceMode() {
        if (dataIntent == null) {
            Log.e("RouteNavChoose", "[initPOIInfo] mDataIntent is null");
            return;
        }
        if (dataIntent.getBooleanExtra("isVoiceTrigger", false)) {
            isVoiceTrigger = true;
        } else {
            isVoiceTrigger = false;
        }
        Log.d("RouteNavChoose", "[initVoiceMode] isVoiceTrigger = " + isVoiceTrigger);
    }

    /**
     * A record passed in the intent wins over a lookup in NavRouteStore by the current POIs; when
     * either yields a record its start and end replace fromPoi and toPoi.
     */
    private void initNavPath() {
        if (dataIntent == null) {
            Log.e("RouteNavChoose", "mDataIntent is null");
            return;
        }
        NavRouteParcel routePath = dataIntent.getParcelableExtra("NAV_PATH_ITEM");
        if (routePath != null) {
            savedRoute = routePath.getRecord();
        } else {
            savedRoute = NavRouteStore.getInstance(context).findRoute(fromPoi, toPoi);
        }
        if (savedRoute != null) {
            fromPoi = savedRoute.startPoint;
            toPoi = savedRoute.endPoint;
        }
    }

    /**
     * Binds the title bar, the address fields, the strategy, favourite and navigation buttons and
     * the three route items. It expects fromPoi and toPoi to be set, and it must run before any
     * route result arrives, because onCalculateRouteSuccess uses navButton and strategyItems.
     */
    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        srcEdit = (EditText) findViewById(R.id.etSrcAddress);
        // A poiId of "-1" shows "My location" in place of the POI title; the same rule applies to
        // the destination below.
        if (fromPoi.poiId != null && fromPoi.poiId.equals("-1")) {
            srcEdit.setText("我的位置");
        } else {
            srcEdit.setText(fromPoi.title);
        }
        if (TextUtils.isEmpty(srcEdit.getText())) {
            Log.e("RouteNavChoose", "[bug-762507] mFromPOIInfo=" + fromPoi + " ");
            srcEdit.setText(fromPoi.toString());
            Toast.makeText(context, "发现bug-762507", Toast.LENGTH_LONG).show();
        }
        destEdit = (EditText) findViewById(R.id.etDestAddress);
        if (toPoi.poiId != null && toPoi.poiId.equals("-1")) {
            destEdit.setText("我的位置");
        } else {
            destEdit.setText(toPoi.title);
        }
        strategyText = (TextView) findViewById(R.id.btnNavStrategy);
        strategyText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showStrategyPopup();
            }
        });
        favoriteButton = (Button) findViewById(R.id.btnFavorite);
        updateFavoriteIcon();
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Toggles the favourite: removing clears savedRoute only when the delete succeeds,
                // adding keeps the new record only when the save succeeds, so the icon always
                // follows what the store reported.
                boolean saved = hasSavedRoute();
                if (saved) {
                    boolean deleted = NavRouteStore.getInstance(RouteChooseActivity.this).delete(savedRoute);
                    if (deleted) {
                        savedRoute = null;
                    }
                } else {
                    // The record captures the strategy and the route position focused at this
                    // moment.
                    savedRoute = new NavRouteRecord(fromPoi, toPoi, strategyChoice, chosenRouteIndex);
                    boolean saved2 = NavRouteStore.getInstance(RouteChooseActivity.this).save(savedRoute);
                    if (!saved2) {
                        savedRoute = null;
                    }
                }
                updateFavoriteIcon();
            }
        });

        navButton = (Button) findViewById(R.id.btnNavgation);
        // uploadNavEvent runs first because startNavigation finishes this activity; the voice
        // engine is then put to sleep.
        navButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                uploadNavEvent();
                startNavigation();
                VoiceManager.INSTANCE.enterSleep();
            }
        });

        // Slot order here sets the index used by routeSummaries, routeIdOrder and the voice
        // ordinals.
        strategyItems[0] = (NavStrategyItemView) findViewById(R.id.nsivStrategy1);
        strategyItems[1] = (NavStrategyItemView) findViewById(R.id.nsivStrategy2);
        strategyItems[2] = (NavStrategyItemView) findViewById(R.id.nsivStrategy3);

        registerPageTracking();
    }

    /**
     * The extras carry the four strategy flags, GPS mode and the voice flag to RouteNaviActivity;
     * this screen finishes so that back from navigation does not return to it.
     */
    private void startNavigation() {
        NavStageHolder.clearNavStage();
        Intent intent = new Intent(getApplicationContext(), RouteNaviActivity.class);
        intent.putExtra("highspeedFirst", strategyChoice.highspeedFirst);
        intent.putExtra("noHightspeed", strategyChoice.noHighspeed);
        intent.putExtra("avoidCongestion", strategyChoice.avoidCongestion);
        intent.putExtra("noCost", strategyChoice.noCost);
        intent.putExtra("gps", true);
        intent.putExtra("isVoiceTrigger", isVoiceTrigger);
        startActivity(intent);
        finish();
    }

    /**
     * The uploader is created on first use and then reused. The touch type tells voice from touch
     * starts, and the spoken text is added only for voice-triggered starts.
     */
    private void uploadNavEvent() {
        if (eventUploader == null) {
            eventUploader = new UploadManager(context);
        }
        UploadManager.UserEvent event = new UploadManager.UserEvent();
        event.setEventId("E0002");
        event.setTouchType(isVoiceTrigger ? "TOUCH_TYPE_VOICE" : "TOUCH_TYPE_TOUCH_SCREEN");
        event.setModuleId("M0003");
        event.addDetail("出发城市", fromPoi.cityName);
        event.addDetail("出发点", fromPoi.title);
        event.addDetail("目的城市", toPoi.cityName);
        event.addDetail("目的地", toPoi.title);
        if (isVoiceTrigger) {
            event.addDetail("语音", getVoiceText());
        }
        eventUploader.addUserEvent(event);
        Log.d("RouteNavChoose", "[uploadNavEvent] event=" + event);
    }

    private void registerPageTracking() {
        PageTracker.attach(this);
        PageTracker.trackPage(this);
    }

    private boolean hasSavedRoute() {
        return savedRoute != null;
    }

    /**
     * setCompoundDrawables draws a drawable only inside bounds set beforehand, so the 40 by 40
     * bounds are required for the icon to appear.
     */
    private void updateFavoriteIcon() {
        Drawable iconDrawable;
        boolean saved = hasSavedRoute();//是否存在当前路线
        if (saved) {
            iconDrawable = getResources().getDrawable(R.drawable.nsdk_favorite_saved_icon);
        } else {
            iconDrawable = getResources().getDrawable(R.drawable.nsdk_favorite_unsaved_icon);
        }
        iconDrawable.setBounds(0, 0, 40, 40);
        favoriteButton.setCompoundDrawables(iconDrawable, null, null, null);
    }

    /**
     * The popup is inflated once and reused, but every call looks up its checkboxes again,
     * restores their state from strategyChoice and attaches new listeners.
     */
    private void showStrategyPopup() {
        if (strategyWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.nsdk_nav_strategy_popwin, null);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the final true makes the
            // popup focusable.
            strategyWindow = new PopupWindow(contentView, -1, -2, true);
            strategyWindow.setBackgroundDrawable(new ColorDrawable(-1));
            strategyWindow.setOutsideTouchable(true);
            strategyWindow.setTouchable(true);
        }

        View v = strategyWindow.getContentView();

        // Places the popup so that its bottom lines up with the bottom of the content area.
        int[] pos = calcPopupPosition(getWindow().getDecorView().findViewById(android.R.id.content), v);

        strategyWindow.showAtLocation(getWindow().getDecorView(), Gravity.START | Gravity.TOP, pos[0], pos[1]);
        final NavStrategyStore store = NavStrategyStore.getInstance(this);

        saveStrategySwitch = (CheckBox) v.findViewById(R.id.chkSaveStrategySwitch);
        boolean saveStrategyFlag = store.isSaveStrategyFlag();
        if (saveStrategyFlag) {
            saveStrategySwitch.setBackgroundResource(R.drawable.nsdk_nav_strate_switch_on);
        } else {
            saveStrategySwitch.setBackgroundResource(R.drawable.nsdk_nav_strate_switch_off);
        }
        saveStrategySwitch.setChecked(saveStrategyFlag);
        // Switching on persists the flag and, at once, the current state of all four boxes as a
        // strategy; switching off only clears the flag, and the stored values stay.
        saveStrategySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean) {
                if (paramAnonymousBoolean == true) {
                    saveStrategySwitch.setBackgroundResource(R.drawable.nsdk_nav_strate_switch_on);
                    store.setSaveStrategyFlag(true);
                    NavStrategy strategy = NavStrategy.create(avoidCongestionBox.isChecked(),
                            leastCostBox.isChecked(),
                            noHighspeedBox.isChecked(),
                            highspeedFirstBox.isChecked());
                    store.saveStrategy(strategy);
                    return;
                }
                saveStrategySwitch.setBackgroundResource(R.drawable.nsdk_nav_strate_switch_off);
                store.setSaveStrategyFlag(false);
            }
        });

        leastCostBox = (CheckBox) v.findViewById(R.id.chkLeastCost);
        int[] mLeastCostArray = {R.drawable.nsdk_drawable_route_sort_notoll_selected, R.drawable.nsdk_drawable_route_sort_notoll_normal};
        // The tag holds the selected icon at index 0 and the normal icon at index 1;
        // showCheckBoxStatus reads it.
        leastCostBox.setTag(mLeastCostArray);
        // The state is restored before this call's listener is attached just below, so that
        // setting it does not go through updateCheckBoxStatus and start a recalculation.
        restoreCheckBoxState(leastCostBox, "no_cost");
        //显示最省费用的选中状态
        showCheckBoxStatus(leastCostBox, "no_cost");
        leastCostBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean) {
                // Least cost excludes highspeed first; setChecked on that box also fires its own
                // listener when its state changes, and each path ends in calculateRoute.
                if ((paramAnonymousBoolean == true) && (highspeedFirstBox.isChecked())) {
                    updateCheckBoxStatus(highspeedFirstBox, "highspeed_first", false);
                }

                updateCheckBoxStatus(leastCostBox, "no_cost", paramAnonymousBoolean);
            }
        });

        avoidCongestionBox = (CheckBox) v.findViewById(R.id.chkAvoidCongestion);
        int[] mAvoidCongestionArray = {R.drawable.nsdk_drawable_route_sort_avoid_traffic_jam_selected,
                R.drawable.nsdk_drawable_route_sort_avoid_traffic_jam_normal};
        avoidCongestionBox.setTag(mAvoidCongestionArray);
        restoreCheckBoxState(avoidCongestionBox, "avoid_congestion");
        showCheckBoxStatus(avoidCongestionBox, "avoid_congestion");
        avoidCongestionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean) {
                updateCheckBoxStatus(avoidCongestionBox, "avoid_congestion", paramAnonymousBoolean);
            }
        });

        noHighspeedBox = (CheckBox) v.findViewById(R.id.chkNoHightspeed);
        int[] mNoHighspeedArray = {R.drawable.nsdk_drawable_route_sort_nohighway_selected, R.drawable.nsdk_drawable_route_sort_nohighway_normal};
        noHighspeedBox.setTag(mNoHighspeedArray);
        restoreCheckBoxState(noHighspeedBox, "no_highspeed");
        showCheckBoxStatus(noHighspeedBox, "no_highspeed");
        // No highspeed also excludes highspeed first.
        this.noHighspeedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean) {
                if ((paramAnonymousBoolean == true) && (highspeedFirstBox.isChecked())) {
                    updateCheckBoxStatus(highspeedFirstBox, "highspeed_first", false);
                }

                updateCheckBoxStatus(noHighspeedBox, "no_highspeed", paramAnonymousBoolean);
            }
        });

        highspeedFirstBox = (CheckBox) v.findViewById(R.id.chkHighspeedFirst);
        int[] mHighspeedFirstArray = {R.drawable.nsdk_drawable_route_sort_road_first_selected, R.drawable.nsdk_drawable_route_sort_road_first_normal};
        highspeedFirstBox.setTag(mHighspeedFirstArray);
        restoreCheckBoxState(highspeedFirstBox, "highspeed_first");
        showCheckBoxStatus(highspeedFirstBox, "highspeed_first");
        // Highspeed first excludes both no highspeed and least cost, so at most one side of this
        // conflict can stay checked.
        highspeedFirstBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean) {
                if ((paramAnonymousBoolean == true) && (noHighspeedBox.isChecked())) {
                    updateCheckBoxStatus(noHighspeedBox, "no_highspeed", false);
                }
                if ((paramAnonymousBoolean == true) && (leastCostBox.isChecked())) {
                    updateCheckBoxStatus(leastCostBox, "no_cost", false);
                }
                updateCheckBoxStatus(highspeedFirstBox, "highspeed_first", paramAnonymousBoolean);
            }
        });
    }

    /**
     * Sets the top icon from the tag pair by checked state, scaled to 84 by 84; a missing tag, or
     * one that is not exactly two entries long, leaves the icon unchanged.
     */
    private void showCheckBoxStatus(CheckBox widget, String choiceKey) {
        int[] tag = (int[]) (int[]) widget.getTag();
        if ((tag == null) || (tag.length != 2)) {
            return;
        }
        Log.i("RouteNavChoose", "showCheckBoxStatus key=" + choiceKey +
                " chkSaveStrategySwitch.isChecked()=" + saveStrategySwitch.isChecked() +
                " checked=" + widget.isChecked());
        Drawable iconDrawable;
        if (widget.isChecked()) {
            iconDrawable = getResources().getDrawable(tag[0]);
        } else {
            iconDrawable = getResources().getDrawable(tag[1]);
        }
        iconDrawable.setBounds(0, 0, 84, 84);
        widget.setCompoundDrawables(null, iconDrawable, null, null);
    }

    /**
     * Copies the strategy field for the key into the box; an unknown key matches no case and
     * leaves the box unchanged.
     */
    private void restoreCheckBoxState(CheckBox widget, String choiceKey) {
        int choice = -1;
        switch (choiceKey) {
            case "avoid_congestion":
                choice = 0;
                break;
            case "no_cost":
                choice = 1;
                break;
            case "no_highspeed":
                choice = 2;
                break;
            case "highspeed_first":
                choice = 3;
                break;
        }
        switch (choice) {
            case 0:
                widget.setChecked(strategyChoice.avoidCongestion);
                break;
            case 1:
                widget.setChecked(strategyChoice.noCost);
                break;
            case 2:
                widget.setChecked(strategyChoice.noHighspeed);
                break;
            case 3:
                widget.setChecked(strategyChoice.highspeedFirst);
                break;
        }

    }

    /**
     * Applies a new flag value: it checks the box, persists the flag when saving is switched on,
     * updates strategyChoice, redraws the icon and starts a new route calculation.
     */
    private void updateCheckBoxStatus(CheckBox widget, String choiceKey, boolean newStatus) {
        Log.d("RouteNavChoose", "[updateCheckBoxStatus] choiceKey="
                + choiceKey + " newStatus=" + newStatus + " chkSaveStrategySwitch="
                + saveStrategySwitch.isChecked());
        widget.setChecked(newStatus);
        NavStrategyStore store = NavStrategyStore.getInstance(this);
        // With saving switched off nothing is written, so the value only lives in strategyChoice
        // and in the checkbox.
        if (store.isSaveStrategyFlag()) {
            boolean ret = store.saveFlag(choiceKey, newStatus);
            Log.d("RouteNavChoose", "[updateCheckBoxStatus] write ret=" + ret);
        }
        int choice = -1;
        switch (choiceKey) {
            case "avoid_congestion":
                choice = 0;
                break;
            case "no_cost":
                choice = 1;
                break;
            case "no_highspeed":
                choice = 2;
                break;
            case "highspeed_first":
                choice = 3;
                break;
        }
        // calculateRoute reloads strategyChoice right after this, from the saved route, the store
        // or these checkboxes, so the value written here holds only until then.
        switch (choice) {
            case 0:
                strategyChoice.avoidCongestion = newStatus;
                break;
            case 1:
                strategyChoice.noCost = newStatus;
                break;
            case 2:
                strategyChoice.noHighspeed = newStatus;
                break;
            case 3:
                strategyChoice.highspeedFirst = newStatus;
                break;
        }
        showCheckBoxStatus(widget, choiceKey);
        calculateRoute();
    }

    /**
     * Returns screen coordinates x and y that put the popup flush left with its bottom on the
     * anchor's bottom edge. Example: an anchor at screen y 80 and 1000 high ends at 1080; a popup
     * measured 400 high gives y 680.
     */
    private static int[] calcPopupPosition(View anchorView, View content) {
        int[] ret = new int[2];
        int[] anchorPos = new int[2];
        anchorView.getLocationOnScreen(anchorPos);
        int anchorBottom = anchorView.getHeight() + anchorPos[1];
        // Measuring with zero specs, which are UNSPECIFIED, yields the popup's natural height
        // before it has been laid out.
        content.measure(0, 0);
        int x = 0;
        int y = anchorBottom - content.getMeasuredHeight();
        ret[0] = x;
        ret[1] = y;
        return ret;
    }

    /**
     * Picks the strategy by precedence: the saved route's strategy first, then the persisted flags
     * when saving is switched on, then the popup checkboxes if the popup has been created, and
     * otherwise a default NavStrategy.
     */
    private void loadStrategyChoice() {
        if (hasSavedRoute()) {
            // This is the same object as the record's strategy, so later changes to strategyChoice
            // also change savedRoute.strategy.
            strategyChoice = savedRoute.strategy;
            return;
        }
        NavStrategyStore store = NavStrategyStore.getInstance(this);
        if (store.isSaveStrategyFlag()) {
            strategyChoice = new NavStrategy();
            strategyChoice.avoidCongestion = store.getFlag("avoid_congestion");
            strategyChoice.highspeedFirst = store.getFlag("highspeed_first");
            strategyChoice.noCost = store.getFlag("no_cost");
            strategyChoice.noHighspeed = store.getFlag("no_highspeed");
        } else {
            // Before the popup exists the checkbox fields are still null, so the default strategy
            // is used instead.
            if (strategyWindow == null) {
                strategyChoice = new NavStrategy();
            } else {
                strategyChoice = NavStrategy.create(avoidCongestionBox.isChecked(),
                        leastCostBox.isChecked(),
                        noHighspeedBox.isChecked(),
                        highspeedFirstBox.isChecked());
            }
        }
        Log.d("RouteNavChoose", "[loadStrategyChoice] isLoadPathMode=" + hasSavedRoute() +
                " saveFlag=" + store.isSaveStrategyFlag() + " mNavStrategyWindow=" +
                strategyWindow + " mStrategyChoice=" + strategyChoice);
    }

    /**
     * Resets all route and selection state, configures the map with traffic on and the zoom,
     * location and scale controls off, builds single start and end points from the POI locations
     * and starts the first calculation.
     */
    private void initMap(Bundle bundle) {
        startPoints = new ArrayList<NaviLatLng>();
        wayPoints = new ArrayList<NaviLatLng>();
        endPoints = new ArrayList<NaviLatLng>();

        routeOverlays = new SparseArray<RouteOverLay>();
        routeCalcDone = false;
        routeSelected = false;
        selectedRouteIndex = 0;
        chosenRouteIndex = 0;
        zIndexCounter = 1;
        routeSummaries = new ArrayList<RouteSummary>();

        mapView = (TextureMapView) findViewById(R.id.routeMapView);
        // The bundle goes straight to the map view's own state restore; it is null when called
        // from onNewIntent.
        mapView.onCreate(bundle);
        aMap = mapView.getMap();
        aMap.setTrafficEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMapType(1);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);

        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        //设置起始和终点坐标
        startPoint = new NaviLatLng(fromPoi.location.latitude, fromPoi.location.longitude);
        startPoints = new ArrayList<NaviLatLng>();
        startPoints.add(startPoint);
        endPoint = new NaviLatLng(toPoi.location.latitude, toPoi.location.longitude);
        endPoints = new ArrayList<NaviLatLng>();
        endPoints.add(endPoint);
        wayPoints = new ArrayList();
        calculateRoute();
    }

    /**
     * Clears the drawn routes, converts the current strategy into an AMapNavi strategy code and
     * asks for driving routes; the results arrive later through onCalculateRouteSuccess or
     * onCalculateRouteFailure.
     */
    private void calculateRoute() {
        clearRoutes();


        // If loading or converting throws, the code stays 0 and the calculation still runs with
        // it.
        int strategy = 0;
        try {
            loadStrategyChoice();
            // The argument order differs from the field order: no highspeed comes second and no
            // cost third; the final true requests more than one route.
            strategy = aMapNavi.strategyConvert(strategyChoice.avoidCongestion,
                    strategyChoice.noHighspeed,
                    strategyChoice.noCost,
                    strategyChoice.highspeedFirst, true);

            Log.i("RouteNavChoose", "calc strategyFlag=" + strategy + " choice=" + strategyChoice.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A negative code skips the calculation and leaves the map without routes.
        if (strategy >= 0) {
            NavStageHolder.setNavStageStatus(true);
            aMapNavi.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);
        }
    }

    /**
     * Fills one slot per summary, at most three, and hides the rest. Example: with two routes,
     * slots 0 and 1 show, only slot 0 keeps its split line, and slot 2 is GONE.
     */
    private void updateRouteList() {
        for (int position = 0; position < strategyItems.length; position++) {
            if (position < routeSummaries.size()) {
                RouteSummary summary = routeSummaries.get(position);
                strategyItems[position].setLabel(summary.name);
                strategyItems[position].setDistance(summary.distanceText);
                strategyItems[position].setTime(summary.durationText);
                strategyItems[position].setLightsCount(summary.lightsCountText);
                strategyItems[position].setCost(summary.costText);
                strategyItems[position].setVisibility(View.VISIBLE);
                final int index = position;
                // Each click moves the focus to this slot's route on the map without starting
                // navigation.
                strategyItems[position].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedRouteIndex = index;
                        selectRoute();
                    }
                });

                // 如果为最后一条线路，则隐藏分割线
                if ((position + 1) == routeSummaries.size()) {
                    strategyItems[position].setSplitLineVisible(false);
                } else {
                    strategyItems[position].setSplitLineVisible(true);
                }

            } else {
                // 隐藏该线路
                strategyItems[position].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes every overlay from the map before emptying the three parallel collections;
     * routeCalcDone stays as it is.
     */
    private void clearRoutes() {
        for (int i = 0; i < routeOverlays.size(); i++) {
            RouteOverLay routeOverlay = routeOverlays.valueAt(i);
            routeOverlay.removeFromMap();
        }
        routeOverlays.clear();
        routeSummaries.clear();
        routeIdOrder.clear();
    }

    /**
     * If either POI extra is missing, fromPoi and toPoi keep their previous values, which are null
     * on a first create.
     */
    private void initPoiInfo() {
        if (dataIntent == null) {
            Log.e("RouteNavChoose", "[initPOIInfo] mDataIntent is null");
            return;
        }
        PoiAddressParcelable from = dataIntent.getParcelableExtra("fromPOIInfo");
        PoiAddressParcelable to = dataIntent.getParcelableExtra("toPOIInfo");
        if (from == null || to == null) {
            Log.w("RouteNavChoose", "起点和终点信息获取失败");
            return;
        }
        fromPoi = from.getPoiAddress();
        toPoi = to.getPoiAddress();
    }

    /**
     * Marks the given slot and unmarks the other two; an index outside 0 to 2 changes nothing.
     */
    private void highlightStrategyItem(int idx) {
        if (idx < 0 || idx >= strategyItems.length) {
            return;
        }
        for (int i = 0; i < strategyItems.length; i++) {
            if (i == idx) {
                strategyItems[i].setStatusColor(true);
            } else {
                strategyItems[i].setStatusColor(false);
            }
        }
    }

    /**
     * Focuses the route at selectedRouteIndex, dims the rest and tells AMapNavi which route id to
     * use, then records it in chosenRouteIndex and moves the index on by one, so repeated calls
     * without a click step through the routes and wrap to 0.
     */
    public void selectRoute() {
        if (!routeCalcDone) {
            Toast.makeText(this, "请先算路", Toast.LENGTH_SHORT).show();
            return;
        }

        highlightStrategyItem(selectedRouteIndex);

        // With one route there is nothing to compare, so it is chosen directly by its id, and the
        // index is not advanced.
        if (routeOverlays.size() == 1) {
            routeSelected = true;
            chosenRouteIndex = 0;
            aMapNavi.selectRouteId(routeOverlays.keyAt(0));
            Log.i("RouteNavChoose", "routeCount=" + routeOverlays.size() + " routeIndex=" + selectedRouteIndex +
                    " label=" + aMapNavi.getNaviPath().getLabels() +
                    " time=" + aMapNavi.getNaviPath().getAllTime() +
                    " distance=" + aMapNavi.getNaviPath().getAllLength() +
                    " trafficeLights=" + aMapNavi.getNaviPath().getLightList().size() +
                    " cost=" + aMapNavi.getNaviPath().getTollCost());
            return;
        }

        // Wraps the position past the last route back to the first. Example: with three routes and
        // an index of 3, route 0 is focused and the index becomes 1.
        if (selectedRouteIndex >= routeOverlays.size()) {
            selectedRouteIndex = 0;
        }

        // routeIdOrder keeps the route ids in the order of the calculation result, matching the
        // listed summaries.
        int routeID = routeIdOrder.get(selectedRouteIndex);
        Log.i("RouteNavChoose", "routeID=" + routeID);
        //未选中 0.4f  ；  选中 1.0f
        for (int i = 0; i < routeOverlays.size(); i++) {
            int routeId = routeOverlays.keyAt(i);
            routeOverlays.get(routeId).setTransparency(0.4f);
        }
        // Every route was dimmed to 0.4 just above; only the focused one goes back to full opacity
        // and is lifted above the others.
        RouteOverLay mFocusRouteOverlay = (RouteOverLay) routeOverlays.get(routeID);
        if (mFocusRouteOverlay != null) {
            mFocusRouteOverlay.setTransparency(1.0f);
            mFocusRouteOverlay.setZindex(zIndexCounter++);
        }
        // AMapNavi then reports this route as its current path; the navigation screen started
        // later uses that selection.
        aMapNavi.selectRouteId(routeID);//突出选择的那条路
        Map<Integer, AMapNaviPath> naviPaths = aMapNavi.getNaviPaths();
        AMapNaviPath anp = naviPaths.get(routeID);
        if (anp != null) {
            Log.i("RouteNavChoose", "routeCount=" + routeOverlays.size() + " routeID=" + routeID + " routeIndex=" + selectedRouteIndex +
                    " label=" + anp.getLabels() +
                    " time=" + anp.getAllTime() +
                    " distance=" + anp.getAllLength() +
                    " trafficeLights=" + anp.getLightList().size() +
                    " cost=" + anp.getTollCost());
        } else {
            Log.w("RouteNavChoose", "routeID=" + routeID + " anp=null naviPathMap=" + naviPaths);
        }
        // chosenRouteIndex keeps the focused position while the incremented selectedRouteIndex
        // already points at the next one.
        chosenRouteIndex = selectedRouteIndex;
        selectedRouteIndex++;
        routeSelected = true;
    }

    /**
     * Registers for navigation callbacks and voice results only while visible, and restarts the
     * countdown when routes are already calculated, because onPause stopped it.
     */
    @Override
    protected void onResume() {
        Log.d("RouteNavChoose", "[onResume] mIsRouteCalcSucc=" + routeCalcSucceeded);
        super.onResume();
        mapView.onResume();
        naviHelper.addListener(aMapNavi, this);
        VoiceManager.INSTANCE.addNlpResultListener(nlpListener);
        VoiceManager.INSTANCE.addWakeupListener(mWakeupListener);
        if (routeCalcSucceeded) {
            startCountDown();
        }
    }

    @Override
    protected void onPause() {
        Log.d("RouteNavChoose", "[onPause]");
        super.onPause();
        mapView.onPause();
        naviHelper.removeListener(aMapNavi, this);
        VoiceManager.INSTANCE.removeNlpResultListener(nlpListener);
        VoiceManager.INSTANCE.removeWakeupListener(mWakeupListener);
        // Stops the countdown so that navigation is never started automatically while the screen
        // is hidden.
        stopCountDown();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Removes the navigation listener again in case onPause did not run first, stops any countdown
     * and leaves the voice scene.
     */
    @Override
    protected void onDestroy() {
        Log.d("RouteNavChoose", "[onDestory]");
        super.onDestroy();
        mapView.onDestroy();
        naviHelper.removeListener(aMapNavi, this);
        stopCountDown();
        releaseVoice();
    }

    /**
     * Puts the voice engine to sleep and removes this screen's scene from the scene stack.
     */
    private void releaseVoice() {
        VoiceManager.INSTANCE.enterSleep();
        SceneManager.INSTANCE.exit(voiceScene);
    }

    /**
     * Of the AMapNaviListener callbacks, only onCalculateRouteFailure(int) and
     * onCalculateRouteSuccess(AMapCalcRouteResult) act here; the others are empty because this
     * screen shows routes and does not navigate.
     */
    public void onInitNaviFailure() {
    }

    public void onGetNavigationText(String s) {
    }

    public void onLocationChange(AMapNaviLocation location) {
    }

    public void onArriveDestination() {
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
    }

    public void onStartNavi(int type) {
    }

    /**
     * Blocks selectRoute until a later calculation succeeds; the toast shows the error code.
     */
    public void onCalculateRouteFailure(int errorInfo) {
        routeCalcDone = false;
        Toast.makeText(getApplicationContext(), "计算路线失败，errorcode＝" + errorInfo, Toast.LENGTH_SHORT).show();
    }

    public void onReCalculateRouteForYaw() {
    }

    public void onReCalculateRouteForTrafficJam() {
    }

    public void onGpsOpenStatus(boolean enabled) {
    }

    public void hideCross() {
    }

    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {
    }

    public void notifyParallelRoad(int parallelRoadType) {
    }

    public void hideModeCross() {
    }

    public void showCross(AMapNaviCross aMapCross) {
    }

    @Override
    public void showModeCross(AMapModelCross arg0) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(
            AimLessModeCongestionInfo arg0) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat arg0) {
    }


    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
    }

    @Override
    public void hideLaneInfo() {
    }

    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    public void onGetNavigationText(int type, String text) {
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    /**
     * This overload of the failure callback does nothing, and routeCalcDone is left as it was.
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult arg0) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] amapCalcRouteResult) {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo arg0) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData arg0) {
    }

    @Override
    public void onPlayRing(int i) {
    }


    /**
     * Draws one calculated route and records it; the overlay map, routeIdOrder and routeSummaries
     * all gain an entry here, which keeps list positions aligned with route ids.
     */
    private void addRouteOverlay(int routeId, AMapNaviPath naviPath) {
        routeCalcDone = true;
        RouteOverLay routeOverlay = new RouteOverLay(aMap, naviPath, this);
        routeOverlay.setTrafficLightsVisible(false);
        routeOverlay.setTrafficLine(true);
        // The zoom set here is replaced afterwards by the start and end bounds in
        // onCalculateRouteSuccess.
        routeOverlay.zoomToSpan();
        routeOverlay.addToMap();
        routeOverlays.put(routeId, routeOverlay);
        routeIdOrder.add(routeId);

        RouteSummary summary = new RouteSummary(
                naviPath.getLabels(), naviPath.getAllTime(),
                naviPath.getAllLength(), naviPath.getLightList().size(),
                naviPath.getTollCost());
        routeSummaries.add(summary);
    }


    /**
     * Rebuilds the overlays from the returned route ids, frames the start and end points, lists
     * and focuses the routes and then either starts navigation straight away or begins the
     * countdown.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
        routeCalcSucceeded = true;
        int[] routeIDs = result.getRouteid();
        Log.i("RouteNavChoose", "onCalculateRouteSuccess length=" + routeIDs.length);
        routeOverlays.clear();
        routeIdOrder.clear();
        HashMap<Integer, AMapNaviPath> pathMap = aMapNavi.getNaviPaths();
        // Ids that have no path in AMapNavi's map are skipped, so fewer summaries than ids are
        // possible.
        for (int i = 0; i < result.getRouteid().length; i++) {
            AMapNaviPath naviPath = pathMap.get(routeIDs[i]);
            if (naviPath != null) {
                addRouteOverlay(routeIDs[i], naviPath);
            }
        }
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(fromPoi.location)
                .include(toPoi.location)
                .build();
        // 300 is the padding in pixels around the bounds that contain both endpoints.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
        updateRouteList();
        // Runs after updateRouteList so that the highlighted slot is already filled.
        selectRoute();
        // With exactly one route id there is nothing to choose, so navigation starts at once.
        if (routeIDs.length == 1) {
            navButton.performClick();
        } else {
            startCountDown();
        }
    }

    /**
     * Starts the auto-start countdown once per active handler; for a voice start it plays the tips
     * and counts down after the prompt ends, while for a touch start it only creates the handler,
     * so no countdown runs until stopCountDown clears it.
     */
    private void startCountDown() {
        Log.d("RouteNavChoose", "[beginCountDown] mUIHandler=" + uiHandler + " mIsRouteCalcSucc="
                + routeCalcSucceeded + " isVoiceTrigger=" + isVoiceTrigger);
        if (uiHandler != null) {
            return;
        }
        uiHandler = new Handler();
        if (isVoiceTrigger) {
            // 语音启动地图，播放语音提示
            VoiceManager.INSTANCE.playTts(
                    getString(R.string.show_voice_tips), new VoiceManager.OnTtsResultListener() {

                        @Override
                        public void onTtsEnd() {
                            // 语音播放结束，倒计时开始
                            countdownSeconds = 10;
                            // Ticks once per second: it shows 10 after the first second and 1
                            // after the tenth, and on the eleventh tick it stops the countdown and
                            // clicks the navigation button.
                            Runnable task = new Runnable() {

                                @Override
                                public void run() {
                                    // stopCountDown removes pending ticks and nulls the handler;
                                    // a tick still running checks it here and ends the chain
                                    // itself.
                                    if (uiHandler == null) {
                                        return;
                                    }

                                    // The value is shown before the decrement, so the label counts
                                    // down from 10 to 1 and never shows 0.
                                    if (countdownSeconds > 0) {
                                        navButton.setText("开始导航（"
                                                + countdownSeconds + "）");
                                        countdownSeconds--;
                                        uiHandler.postDelayed(
                                                this, 1000);
                                    } else {
                                        // Stops first so the handler is cleared before the click
                                        // finishes this activity.
                                        stopCountDown();
                                        navButton.performClick();
                                    }
                                }
                            };
                            // The prompt can end after onPause has already cleared the handler;
                            // the countdown is then skipped.
                            if (uiHandler != null) {
                                uiHandler.postDelayed(task,
                                        1000);
                            }
                        }

                    });
        }
    }

    /**
     * Cancels all pending ticks, marks no countdown active and restores the plain button label; it
     * is safe to call when no countdown is running.
     */
    private void stopCountDown() {
        Log.d("RouteNavChoose", "[stopCountDown]");
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
        navButton.setText("开始导航");
    }

    /**
     * Leaves the voice scene as well when the user backs out.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseVoice();
        finish();
    }

    /**
     * Starting point for other code: it packs both POIs, the voice flag and an optional extra
     * bundle under the keys that initPoiInfo, initVoiceMode and getVoiceText read, and returns
     * without starting anything if the context or either POI is null.
     */
    public static void showRouteChoose(
            Context context, PoiAddress from, PoiAddress to, boolean voiceStart, Bundle extraData) {
        // Always true and only written to the log.
        boolean mUseCustomNavUI = true;
        Log.i("RouteNavChoose", "useCustomNavUI=" + mUseCustomNavUI + " src=" + from +
                " dest=" + to);
        if (context == null || from == null || to == null) {
            Log.w("RouteNavChoose", "[showRouteChooseActivity] intput param is null");
            return;
        }
        Intent intent = new Intent(context, RouteChooseActivity.class);
        // Needed because the context may not be an activity, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PoiAddressParcelable fromPOIInfo = new PoiAddressParcelable(from);
        intent.putExtra("fromPOIInfo", fromPOIInfo);
        PoiAddressParcelable toPOIInfo = new PoiAddressParcelable(to);
        intent.putExtra("toPOIInfo", toPOIInfo);
        intent.putExtra("isVoiceTrigger", voiceStart);
        if (extraData != null) {
            intent.putExtra("extra", extraData);
        }
        context.startActivity(intent);
    }

    /**
     * Returns the "VOICE" string from the extra bundle, an empty string when there is no intent or
     * bundle, and null when the bundle lacks the key.
     */
    private String getVoiceText() {
        if (dataIntent != null && dataIntent.getBundleExtra("extra") != null) {
            Bundle extra = dataIntent.getBundleExtra("extra");
            return extra.getString("VOICE");
        }
        return "";
    }
}
