/*
 * Navigation address search screen. The user types or speaks a keyword, the screen runs an
 * asynchronous POI search around the current position and lists the results. Picking a result
 * either returns it to the caller, opens route choice, or saves it as home or work. initAll copies
 * the launching intent's extras into fields (voice flag, current POI, prefilled address,
 * SET_ADDRESS mode), and getActionType later combines these to decide what a click does. Each text
 * change goes through afterTextChanged, which either shows the usual-places and history panels or
 * starts a search; onPoiSearched accepts only the response to the latest query. While the screen
 * is resumed, voice listeners can pick a listed result by matching spoken text.
 */
package com.draroren.carassist.bt.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.draroren.carassist.bt.analytics.upload.UploadManager;
import com.draroren.carassist.bt.common.util.InputMethodUtil;
import com.draroren.carassist.bt.common.util.PageTracker;
import com.draroren.carassist.bt.nav.addresssearch.AddressListAdapter;
import com.draroren.carassist.bt.nav.addresssearch.AddressQueryHistory;
import com.draroren.carassist.bt.nav.favorite.MapFavoriteActivity;
import com.draroren.carassist.bt.nav.map.LocationHelper;
import com.draroren.carassist.bt.nav.map.NavUsualPoiView;
import com.draroren.carassist.bt.nav.map.PoiAddress;
import com.draroren.carassist.bt.nav.map.PoiAddressParcelable;
import com.draroren.carassist.bt.nav.route.RouteNaviActivity;
import com.draroren.carassist.bt.voice.AlertService;
import com.draroren.carassist.bt.voice.Semanteme;
import com.draroren.carassist.bt.voice.VoiceManager;
import com.draroren.carassist.bt.voice.scene.Scene;
import com.draroren.carassist.bt.voice.scene.SceneManager;

import java.util.ArrayList;
import java.util.List;

public class AddressSearchActivity extends AppCompatActivity implements TextWatcher,
        PoiSearch.OnPoiSearchListener {
    private static final String logTag = AddressSearchActivity.class
            .getSimpleName();
    private String setAddress;// 设置地址的类型（HOME/WORK/DEST_ADDRESS）
    private Context context;
    private Intent intent;
    /**
     * One-shot locator created in initLocation; its first good fix sets currentLatLng for the
     * result adapter's distance display. It is replaced on every initAll and destroyed in
     * onDestroy.
     */
    private LocationHelper locationHelper;
    /**
     * Locator recreated on each onResume by startLocating; its fix sets curLocation, the center
     * used by both search methods.
     */
    private LocationHelper curPositionHelper;
    private AutoCompleteTextView addressInput;
    private View titleBar;
    private NavUsualPoiView usualPoiView;
    private LinearLayout historyLayout;
    private ListView historyList;
    private ListView searchResultList;
    private TextView clearHistoryButton;
    private AddressListAdapter searchAdapter;
    private AddressListAdapter historyAdapter;
    private ImageView backButton;
    private TextView searchButton;
    /**
     * POI from the CURRENT_POI_INFO extra. When it is non-null, getActionType picks 110 or 120,
     * and it serves as the search center until a location fix arrives.
     */
    private PoiAddress currentPoi;
    private List<PoiAddress> poiResults;
    /**
     * onPoiSearched compares each response's query against this field with equals, so only the
     * latest search can fill the list.
     */
    private PoiSearch.Query poiQuery; // 当前的搜索条件
    private PoiSearch poiSearch;// POI搜索
    /**
     * Search center, written by the startLocating fix or copied from currentPoi.location as a
     * fallback inside the query methods.
     */
    private LatLng curLocation; // 当前所在位置
    /**
     * Position handed to searchAdapter, used only for showing distances, not for searching.
     */
    private LatLng currentLatLng;
    /**
     * Set only by playSearchResultVoice, and true only when a voice-triggered search returned
     * exactly one result; onResult then selects index 0.
     */
    private boolean singleResultFound = false;
    /**
     * Set from the isVoiceTrigger extra or by a wakeup; it enables spoken result prompts, the
     * NAV_SCENE entry and the voice detail in stats.
     */
    private boolean voiceTriggered = false;
    /**
     * One-shot flag: doNearbyQuery clears it before anything else, so only the next search after
     * it is set uses the 5000-metre bound.
     */
    private boolean nearbyQuery = false;// 是否为自动搜索周边
    private UploadManager statsReporter;// 语音数据埋点
    /**
     * Last clicked or prefilled POI; it is overwritten by every list click and by
     * initAddressInput.
     */
    private PoiAddress selectedPoi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);
        this.context = this;
        // Stored before initAll because every init step reads extras from this field rather than
        // from getIntent().
        this.intent = getIntent();

        initAll();

        updateUsualPoiVisibility(getIntent());
    }

    /**
     * Hides the usual-address panel when the request code is 102 or 103, the codes onHomeNotSet
     * and onCompanyNotSet launch with, so a screen opened to set home or work does not offer those
     * shortcuts again. A null intent leaves visibility unchanged.
     */
    public void updateUsualPoiVisibility(Intent intent) {
        if (intent != null) {
            int requestCode = intent.getIntExtra("REQUEST_CODE", 0);
            if (requestCode == 102 || requestCode == 103) {
                // 8 and 0 are the values of View.GONE and View.VISIBLE.
                this.usualPoiView.setVisibility(8);
            } else {
                this.usualPoiView.setVisibility(0);
            }
        }
    }

    /**
     * Order matters. initResultList finds views that every later step uses. initVoiceMode sets
     * voiceTriggered before initSetAddressMode decides whether to speak. initAddressInput may call
     * setAddressText, whose afterTextChanged needs searchResultList and usualPoiView; on the first
     * run historyAdapter is still null at that point, which afterTextChanged checks for.
     * onNewIntent reruns the whole sequence.
     */
    private void initAll() {
        initResultList();
        initVoiceMode();
        initCurrentPoi();
        initAddressInput();
        initSetAddressMode();
        initHistoryPanel();
        initLocation();
        initTitleBar();
    }

    //通过高德地图获取当前位置
    private void startLocating() {
        // Each resume starts a new helper: the previous one is destroyed, and onDestroy destroys
        // the last.
        if (curPositionHelper != null) {
            curPositionHelper.destroy();
        }
        // Held in a final local so the listener stops its own helper even after a later resume has
        // replaced curPositionHelper.
        final LocationHelper mLocationHelper = new LocationHelper(context);
        curPositionHelper = mLocationHelper;
        final AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // 定位成功后停止定位并更新当前位置
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    // Stopping on the first error-free fix gives one position per resume; failed
                    // fixes are ignored and locating continues.
                    mLocationHelper.stop();
                    curLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    usualPoiView.updateCurPosition(curLocation);
                }
            }
        };

        mLocationHelper.setListener(mLocationListener);
        mLocationHelper.start();
    }

    // 初始化结果列表视图
    private void initResultList() {
        usualPoiView = (NavUsualPoiView) findViewById(R.id.llUsualAddress);
        historyLayout = (LinearLayout) findViewById(R.id.llHistoryAddress);
        historyList = (ListView) findViewById(R.id.lvHistoryAddress);
        clearHistoryButton = (TextView) findViewById(R.id.tvClearHisAddress);
        titleBar = findViewById(R.id.titleBar);// 标题
        searchResultList = (ListView) findViewById(R.id.lvAddress);// 当前搜索到地址列表
        // 初始化地址列表
        searchAdapter = new AddressListAdapter(this,
                R.layout.nav_address_item_layout, new ArrayList<PoiAddress>());
        searchResultList.setAdapter(searchAdapter);
        // Only clicks in the search result list add to history; history clicks below skip
        // addToHistory. selectByPosition simulates clicks on this list, so voice selections take
        // the same path.
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectedPoi = (PoiAddress) parent.getItemAtPosition(position);
                addToHistory(selectedPoi);
                performAddressItemClick(selectedPoi);
            }
        });
    }

    // 初始化底部面板（历史地址 ）
    private void initHistoryPanel() {
        backButton = (ImageView) findViewById(R.id.ivBack);// 返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        searchButton = (TextView) findViewById(R.id.tvAddressSearch);// 搜索按钮
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i(logTag, "mActAddress text=" + addressInput.getText());
                // Empty input is ignored. Clearing nearbyQuery makes an explicit search always a
                // keyword search, even if a category was tapped before.
                if (!TextUtils.isEmpty(addressInput.getText())) {
                    nearbyQuery = false;
                    doSearchQuery();
                }
            }
        });
        // 初始化历史
        List<PoiAddress> historyAddresses = AddressQueryHistory.getInstance(
                context).getHistory();
        historyAdapter = new AddressListAdapter(this,
                R.layout.nav_address_item_layout, historyAddresses);
        historyList.setAdapter(historyAdapter);// 历史地址
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectedPoi = (PoiAddress) parent.getItemAtPosition(position);
                performAddressItemClick(selectedPoi);
            }
        });
        // An empty history starts hidden; afterTextChanged shows it again only when the adapter
        // has items.
        if (historyAdapter.getCount() == 0) {
            historyLayout.setVisibility(View.GONE);
        }

        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The persistent store is cleared first, then the adapter, so a later getHistory
                // cannot bring the removed entries back.
                AddressQueryHistory.getInstance(context).clear();

                historyAdapter.clear();
                historyAdapter.notifyDataSetChanged();
            }
        });

        usualPoiView
                .setUsualAddressCallback(new NavUsualPoiView.UsualAddressCallback() {
                    @Override
                    public void onHomeNotSet() {
                        // 家未设置，打开搜索页设置家
                        showAddressSearchActivity(AddressSearchActivity.this,
                                102, null, null,
                                null);
                    }

                    @Override
                    public void onCompanyNotSet() {
                        // 公司未设置，打开搜索页设置公司
                        showAddressSearchActivity(AddressSearchActivity.this,
                                103, null,
                                null, null);
                    }

                    @Override
                    public void onCategorySelected(int categoryId) {
                        // Categories 1 to 5 behave the same. Clearing the text fires
                        // afterTextChanged with an empty string, which shows the panels and does
                        // not search, so nearbyQuery stays set until the next keyword is entered.
                        switch (categoryId) {
                            case 1:
                                nearbyQuery = true;
                                setAddressText("");
                                break;
                            case 2:
                                nearbyQuery = true;
                                setAddressText("");
                                break;
                            case 3:
                                nearbyQuery = true;
                                setAddressText("");
                                break;
                            case 4:
                                nearbyQuery = true;
                                setAddressText("");
                                break;
                            case 5:
                                nearbyQuery = true;
                                setAddressText("");
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFavoriteClick() {
                        // 我的收藏
                        Intent intent = new Intent(context,
                                MapFavoriteActivity.class);
                        // Opened with request 101; onActivityResult switches on the result code
                        // the favorites screen returns, not on this request code.
                        startActivityForResult(intent,
                                101);
                    }
                });

    }

    /**
     * Maps entry mode to an action. Example: currentPoi null and setAddress empty gives 100;
     * currentPoi null and setAddress "HOME" gives 130; currentPoi set and setAddress null or
     * "DEST_ADDRESS" gives 110; currentPoi set and setAddress "WORK" gives 120.
     * performAddressItemClick has no case for 130, so it does nothing there.
     */
    private int getActionType() {
        int action;

        if (currentPoi == null) {
            if (TextUtils.isEmpty(setAddress)) {// 首页进入
                action = 100;
            } else {
                action = 130;
            }
        } else {
            if (TextUtils.isEmpty(setAddress)
                    || setAddress.equals("DEST_ADDRESS")) {//进入搜索页，未进入设置页
                action = 110;
            } else {// 进入设置页， 代表是设置页进入
                action = 120;
            }
        }

        return action;
    }

    /**
     * 点击地址事件，根据进入方式（是否有图进入），做不同的跳转处理
     */
    private void performAddressItemClick(final PoiAddress poi) {
        if (poi == null) {
            return;
        }
        int actionType = getActionType();
        Log.d(logTag, "[performAddressItemClick] action=" + actionType
                + " mCurPOIInfo=" + currentPoi + "" + poi + "mSetAddress="
                + setAddress);
        switch (actionType) {
            case 100:// 从主页进入
                returnPoiResult(poi);
                break;
            case 110:// 从导航界面进入
                // This screen is finished and the nav scene exited before any running
                // RouteNaviActivity is finished, and then the route chooser opens with currentPoi
                // and the chosen poi.
                closeAndCleanup();
                RouteNaviActivity.finishInstance();
                // 显示路线选择界面
                RouteChooseActivity.showRouteChoose(context, currentPoi, poi,
                        voiceTriggered, buildVoiceExtras());
                break;
            case 120:// 从设置界面进入
                // The address is saved at once, but moving to route choice waits for the spoken
                // confirmation to end. If setAddress is some other non-empty value than HOME, WORK
                // or DEST_ADDRESS, no TTS plays and the listener never runs, so the screen stays
                // open.
                saveFavoriteAddress(poi);
                VoiceManager.OnTtsResultListener listener = new VoiceManager.OnTtsResultListener() {

                    @Override
                    public void onTtsEnd() {
                        closeAndCleanup();
                        RouteNaviActivity.finishInstance();
                        // 显示路线选择界面
                        RouteChooseActivity.showRouteChoose(context,
                                currentPoi, poi, voiceTriggered,
                                buildVoiceExtras());

                    }
                };
                if (setAddress.equals("HOME")) {
                    VoiceManager.INSTANCE.playTts("我记住您家的位置了", listener);
                } else if (setAddress.equals("WORK")) {
                    VoiceManager.INSTANCE.playTts("我记住您公司的位置了", listener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null rather than an empty Bundle when there is no voice text; TextUtils.isEmpty also
     * covers getVoiceText returning null.
     */
    private Bundle buildVoiceExtras() {
        Bundle extras = null;
        if (!TextUtils.isEmpty(getVoiceText())) {
            extras = new Bundle();
            extras.putString("VOICE", getVoiceText());
        }
        return extras;
    }

    private void addToHistory(PoiAddress poi) {
        if (poi == null) {
            return;
        }
        // The store is updated first and the adapter then reloads the full list from it, so the
        // adapter shows whatever ordering or limits the store applies.
        AddressQueryHistory.getInstance(context).addAddress(poi);
        historyAdapter.setItems(
                AddressQueryHistory.getInstance(context).getHistory());
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * 设置地址
     */
    private void saveFavoriteAddress(PoiAddress item) {
        // HOME is stored under "home" and WORK under "company". Any other setAddress saves
        // nothing; action 120 guarantees setAddress is not null here.
        if (setAddress.equals("HOME")) {
            NavAddressManager.getInstance(context).saveAddress(
                    "home", item);
        } else if (setAddress.equals("WORK")) {
            NavAddressManager.getInstance(context).saveAddress(
                    "company", item);
        }
    }

    /**
     * The result code is the launch REQUEST_CODE, not RESULT_OK, which is why onActivityResult
     * switches on resultCode. With code 0 or a null item, the screen closes without setting a
     * result.
     */
    private void returnPoiResult(PoiAddress item) {
        int requestCode = intent.getIntExtra(
                "REQUEST_CODE", 0);
        if (requestCode != 0 && item != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("", new PoiAddressParcelable(item));
            setResult(requestCode, returnIntent);
            closeAndCleanup();
        } else {
            closeAndCleanup();
        }
    }

    /**
     * Packs the arguments into the extras initAll reads. point goes to CURRENT_POI_INFO
     * (initCurrentPoi), item to the prefilled POI key (initAddressInput), and inputExtras to the
     * "extra" bundle that holds SET_ADDRESS and VOICE. requestCode is sent both as an extra and as
     * the request code.
     */
    public static void showAddressSearchActivity(Activity activity,
                                                 int requestCode, PoiAddress item, PoiAddress point,
                                                 Bundle inputExtras) {
        Log.d(logTag, "[showAddressSearchActivity] activity=" + activity
                + " requestCode=" + requestCode + "" + item);

        if (activity == null) {
            Log.w(logTag, "[showAddressSearchActivity] input param is null");
            return;
        }

        Intent intent = new Intent(activity, AddressSearchActivity.class);
        intent.putExtra("REQUEST_CODE", requestCode);

        if (point != null) {
            intent.putExtra("CURRENT_POI_INFO", new PoiAddressParcelable(point));
        }
        if (item != null) {
            intent.putExtra("", new PoiAddressParcelable(item));
        }

        if (inputExtras != null) {
            intent.putExtra("extra", inputExtras);
        }

        activity.startActivityForResult(intent, requestCode);
    }

    private void initTitleBar() {
        // 标题栏
        PageTracker.startTracking(this);
        PageTracker.trackTitleBar(this, titleBar,
                3);
        PageTracker.stopTracking(this);
    }

    /**
     * Without an "extra" bundle the method returns early, so on a new intent setAddress keeps its
     * previous value. The prompt is spoken only for a voice-triggered launch whose SET_ADDRESS is
     * one of the three known values; voiceTips only marks that match.
     */
    private void initSetAddressMode() {
        if (intent == null) {
            return;
        }
        Bundle extraBundle = intent.getBundleExtra("extra");
        if (extraBundle == null) {
            return;
        }
        setAddress = extraBundle.getString("SET_ADDRESS");
        if (!TextUtils.isEmpty(setAddress)) {
            String voiceTips = null;
            if (setAddress.equals("HOME")) {
                voiceTips = "";
            } else if (setAddress.equals("WORK")) {
                voiceTips = "";
            } else if (setAddress.equals("DEST_ADDRESS")) {
                voiceTips = "";
            }
            if (voiceTriggered && voiceTips != null) {
                VoiceManager.INSTANCE.speakNow("请告诉我目的地");
            }
        }
    }

    @Override
    protected void onResume() {
        Log.d(logTag, "[onResume]");
        super.onResume();
        // Voice listeners are registered only while resumed and removed in onPause, so a
        // background instance does not act on speech.
        VoiceManager.INSTANCE.addWakeupListener(mWakeupListener);
        VoiceManager.INSTANCE.addNlpResultListener(mNlpListener);
        // Restarted on each resume so curLocation follows the device after returning from other
        // screens.
        startLocating();
    }

    @Override
    protected void onPause() {
        Log.d(logTag, "[onPause]");
        super.onPause();
        VoiceManager.INSTANCE.removeWakeupListener(mWakeupListener);
        VoiceManager.INSTANCE.removeNlpResultListener(mNlpListener);
        hideKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(logTag, "[onDestroy]");
        super.onDestroy();
        if (locationHelper != null) {
            locationHelper.destroy();
        }
        if (curPositionHelper != null) {
            curPositionHelper.destroy();
        }
        InputMethodUtil.hideKeyboard(addressInput);

        if (usualPoiView != null) {
            usualPoiView.release();
        }

    }

    /**
     * Every exit path ends here. It hides the keyboard, leaves NAV_SCENE (entered by initVoiceMode
     * or a wakeup), puts voice recognition to sleep and finishes.
     */
    private void closeAndCleanup() {
        InputMethodUtil.hideKeyboard(addressInput);
        SceneManager.INSTANCE.exit(SceneManager.NAV_SCENE);
        VoiceManager.INSTANCE.enterSleep();
        finish();
    }

    /**
     * 初始化当前地址
     */
    private void initCurrentPoi() {
        // Without the CURRENT_POI_INFO extra, currentPoi keeps its earlier value, which matters
        // when onNewIntent reruns this.
        if (intent == null) {
            return;
        }
        PoiAddressParcelable parcelable = intent
                .getParcelableExtra("CURRENT_POI_INFO");
        if (parcelable != null) {
            currentPoi = parcelable.getPoiAddress();
        }
        Log.d(logTag, "[initCurrentAddress] currentPoiInfo=" + currentPoi);
    }

    /**
     * 确定是否语音触发
     */
    private void initVoiceMode() {
        if (intent == null) {
            return;
        }

        if (intent.getBooleanExtra("isVoiceTrigger", false)) {
            voiceTriggered = true;
        } else {
            voiceTriggered = false;
        }
        Log.d(logTag, "[initVoiceMode] mIsVoiceTrigger = " + voiceTriggered);
        if (voiceTriggered) {
            SceneManager.INSTANCE.enter(SceneManager.NAV_SCENE);
        }

    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view holds focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getWindow().peekDecorView();
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 初始化地址输入框
     */
    private void initAddressInput() {
        addressInput = (AutoCompleteTextView) findViewById(R.id.etNavAddress);
        // Removing first keeps the activity registered only once as a watcher when onNewIntent
        // reruns initAll.
        addressInput.removeTextChangedListener(this);
        addressInput.addTextChangedListener(this);
        addressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent event) {
                Log.d(logTag, "[onEditorAction] text="
                        + addressInput.getText() + "" + textView
                        + " actionId=" + actionId + " event=" + event);
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        && !TextUtils.isEmpty(addressInput.getText())) {
                    hideKeyboard(AddressSearchActivity.this);
                    // The IME search key goes through the search button, so it gets the same empty
                    // check and the same nearbyQuery reset.
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });

        if (intent == null) {
            return;
        }
        // 进入时传递了地址，初始化
        PoiAddressParcelable parcelable = intent
                .getParcelableExtra("");

        Log.d(logTag, "[initActAddress] poi_info="
                + (parcelable == null ? "null" : parcelable.getPoiAddress().toString()));
        if (parcelable != null) {
            selectedPoi = parcelable.getPoiAddress();
            // A prefilled POI marked "nearby" sets the flag before setAddressText, so the search
            // triggered by the text change is a bounded nearby search.
            if (selectedPoi != null && selectedPoi.poiTypeDesc != null && selectedPoi.poiTypeDesc.equals("nearby")) {
                nearbyQuery = true;
            }
            // A poiId of "-1" leaves the input empty, so no search runs and a pending nearbyQuery
            // waits for typed text; otherwise the title is filled in and searched right away.
            if (selectedPoi.poiId != null && selectedPoi.poiId.equals("-1")) {
                // poiId 为 -1 时清空输入框
                setAddressText("");
            } else {
                setAddressText(selectedPoi.title);
            }
        }

        // 进入时让输入框获取焦点
        addressInput.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        addressInput.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        addressInput.requestFocus();
                        return false;
                    }
                });
    }

    /**
     * 初始化定位，用于计算搜索结果的距离
     */
    private void initLocation() {
        // Failed fixes are only logged and locating continues; the first error-free fix updates
        // the adapter's distance origin and stops the helper.
        final AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation == null) {
                    return;
                }
                if (aMapLocation.getErrorCode() == 0) {
                    currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    searchAdapter.setCurrentLocation(currentLatLng);
                    Log.i(logTag, "" + aMapLocation.getCity() + "" + aMapLocation.getLocationType() + "" + aMapLocation.getProvider() + "" + aMapLocation.getAddress());

                    locationHelper.stop();
                } else {
                    Log.e(logTag, "" + aMapLocation.getErrorCode() + " errInfo:" + aMapLocation.getErrorInfo());
                }
            }
        };

        if (locationHelper != null) {
            locationHelper.destroy();
        }
        locationHelper = new LocationHelper(this);
        locationHelper.setListener(mLocationListener);
        locationHelper.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(logTag, "[onNewIntent] intent=" + intent);
        super.onNewIntent(intent);
        // The new intent replaces the stored one before initAll, so all init steps read the new
        // extras.
        this.intent = intent;
        initAll();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 处理搜索文字输入改变事件
     */
    @Override
    public void afterTextChanged(Editable s) {
        Log.d(logTag, "[afterTextChanged] editable=" + s);
        if (TextUtils.isEmpty(addressInput.getText())) {// 无搜索关键词
            usualPoiView.setVisibility(View.VISIBLE);
            // historyAdapter is null during the first initAll, because initAddressInput runs
            // before initHistoryPanel.
            if (historyAdapter != null && historyAdapter.getCount() > 0) {
                historyLayout.setVisibility(View.VISIBLE);
            }
            searchResultList.setVisibility(View.GONE);
        } else {// 智能搜索地址
            usualPoiView.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            // 按照关键字搜索地址
            doSearchQuery();
        }
    }

    /**
     * 根据关键字搜索地址
     */
    private void doSearchQuery() {
        Log.d(logTag, "[doSearchQuery] mIsNearbyQuery=" + nearbyQuery);
        if (nearbyQuery) {// 自动查找周边
            doNearbyQuery();
        } else {// 按关键字查找
            doCommonQuery();
        }
    }

    /**
     * 普通关键字搜索
     */
    private void doCommonQuery() {
        String keyword = addressInput.getText().toString();
        if (TextUtils.isEmpty(keyword) || keyword.equals("")) {
            Log.w(logTag, "[doCommonQuery] keyword is invalid. keyword="
                    + keyword);
            return;
        }

        if (curLocation == null) {
            if (currentPoi == null) {
                Log.w(logTag, "[doNearbyQuery] mCurLocation is null");
                return;
            }
            curLocation = currentPoi.location;
        }

        poiQuery = new PoiSearch.Query(keyword, "");
        Log.i(logTag, "[doCommonQuery] keyword=" + keyword + " currentPoiInfo="
                + currentPoi + " curLocation=" + curLocation);
        // One page of at most 10 items. A center is passed but no bound is set, unlike
        // doNearbyQuery, and city limit and distance sort are turned off.
        poiQuery.setPageSize(10);// 设置每页最多返回多少条poiItem
        poiQuery.setPageNum(0);// 设置查第一页
        poiQuery.setCityLimit(false);
        LatLonPoint center = new LatLonPoint(curLocation.latitude, curLocation.longitude);
        poiQuery.setLocation(center);

        poiQuery.setDistanceSort(false);

        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
        // The stat is recorded when the request is sent, whether or not results arrive.
        recordSearchStat(keyword, "");
    }

    /**
     * 周边搜索
     */
    private void doNearbyQuery() {
        // Cleared before the keyword and location checks, so even a rejected search uses up the
        // nearby flag.
        nearbyQuery = false;
        String keyword = addressInput.getText().toString();

        if (TextUtils.isEmpty(keyword) || keyword.equals("")) {
            Log.w(logTag, "[doNearbyQuery] keyword is invalid. keyword="
                    + keyword);
            return;
        }

        if (curLocation == null) {
            if (currentPoi == null) {
                Log.w(logTag, "[doNearbyQuery] mCurLocation is null");
                return;
            }
            curLocation = currentPoi.location;
        }
        poiQuery = new PoiSearch.Query(keyword, "", "");
        Log.i(logTag, "[doNearbyQuery] query keyword=" + keyword);
        poiQuery.setPageSize(10);// 设置每页最多返回多少条poiItem
        poiQuery.setPageNum(0);// 设置查第一页
        LatLonPoint center = new LatLonPoint(curLocation.latitude, curLocation.longitude);
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        // Limits results to a 5000-metre circle around the center; the boolean asks the SDK to
        // sort by distance.
        poiSearch.setBound(new PoiSearch.SearchBound(
                center, 5000, true));
        poiSearch.searchPOIAsyn();
        recordSearchStat(keyword, "");
    }

    /**
     * Builds one UserEvent per sent search. The touch type reflects voiceTriggered, and the voice
     * text detail is added only for voice sessions. The UploadManager is created lazily and
     * reused.
     */
    private void recordSearchStat(String keyword, String categoryIdId) {
        if (statsReporter == null) {
            statsReporter = new UploadManager(context);
        }
        UploadManager.UserEvent event = new UploadManager.UserEvent();
        event.setEventId("");
        event.setTouchType(
                voiceTriggered ? "TOUCH_TYPE_VOICE" : "TOUCH_TYPE_TOUCH_SCREEN"
        );
        event.setModuleId("");
        event.addDetail("", keyword);
        event.addDetail("", "");
        event.addDetail("",
                categoryIdId);
        if (voiceTriggered) {
            event.addDetail("",
                    getVoiceText());
        }
        statsReporter.addUserEvent(event);
    }

    /**
     * May return null when the bundle exists but has no VOICE entry.
     */
    private String getVoiceText() {
        String voiceText = "";
        if (intent != null && intent.getBundleExtra("extra") != null) {
            voiceText = intent.getBundleExtra("extra").getString("VOICE");
        }
        return voiceText;
    }

    /**
     * 处理搜索结果
     * 根据搜索的结果，做不同的播报
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        Log.d(logTag, "[onPoiSearched] rcode=" + rcode + " PoiResult="
                + (result != null ? result.getPois().size() : "null")
                + " query=" + (result != null && result.getQuery() != null
                ? result.getQuery().getQueryString() : "null"));
        // Only code 1000 fills the list; other codes and responses without a query are only
        // logged, so the previous list stays.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {
                // 使用当前result的query来避免旧数据
                if (result.getQuery().equals(poiQuery)) {
                    List<PoiItem> poiItems = result.getPois();// 取得poiitem数据
                    updatePoiResults(poiItems);
                    // 播报搜索结果
                    playSearchResultVoice(poiItems.size());
                }
            } else {
                Log.w(logTag, "");
            }
        } else {
            Log.e(logTag,
                    ""
                            + rcode);
        }
    }

    /**
     * 播报搜索结果
     *
     * @param resultSize 当前获取的poi搜索结果的个数
     */
    private void playSearchResultVoice(int resultSize) {
        // Example: a voice search with 1 result speaks the single-result prompt and sets
        // singleResultFound; 0 or 3 results speak their own prompts and clear it. Touch searches
        // change nothing, including the flag.
        if (!voiceTriggered) {//手动输入，不播报
            return;
        }

        String voiceText;
        String remindText;
        if (resultSize == 0) {
            voiceText = getString(R.string.navaddress_none_tts);
            remindText = getString(R.string.navaddress_none_hint);
            singleResultFound = false;
        } else if (resultSize == 1) {
            voiceText = getString(R.string.navaddress_one_tts);
            remindText = getString(R.string.navaddress_one_hint);
            singleResultFound = true;
        } else {
            voiceText = getString(R.string.navaddress_multi_tts);
            remindText = getString(R.string.navaddress_multi_hint);
            singleResultFound = false;
        }
        Log.d(logTag, "[playVoiceRemind] mIsVoiceTrigger=" + voiceTriggered + ""
                + voiceText + " hint=" + remindText);
        AlertService.showVoiceTips(context, remindText);
        VoiceManager.INSTANCE.speakNow(voiceText);
    }

    /**
     * 更新当前poi结果列表
     *
     * @param poiItems 搜索得到的poi数据
     */
    private void updatePoiResults(List<PoiItem> poiItems) {
        // A new list is built each time, so the adapter never shares a list that a later search
        // modifies.
        poiResults = new ArrayList<PoiAddress>();
        for (PoiItem poiItem : poiItems) {
            PoiAddress item = new PoiAddress();
            item.adName = poiItem.getAdName();
            item.cityName = poiItem.getCityName();
            item.location = new LatLng(poiItem.getLatLonPoint().getLatitude(),
                    poiItem.getLatLonPoint().getLongitude());
            item.poiTypeDesc = poiItem.getTypeDes();
            item.title = poiItem.getTitle();
            item.snippet = poiItem.getSnippet();
            item.poiId = poiItem.getPoiId();
            poiResults.add(item);
            Log.v(logTag, "title=" + poiItem.getTitle() + " type="
                    + poiItem.getTypeDes() + " adname=" + poiItem.getAdName()
                    + " cityname=" + poiItem.getCityName() + " snippet="
                    + poiItem.getSnippet());
        }

        // An empty result clears the previous keyword's list too.
        searchAdapter.setItems(poiResults);
        searchAdapter.notifyDataSetChanged();
        // With zero results, visibility is left as it was; the list is shown only if the user has
        // not cleared the keyword while the request was in flight.
        if (poiResults.size() > 0) {
            if (!TextUtils.isEmpty(addressInput.getText())) {// 用户已经删除关键字，则不显示
                searchResultList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        InputMethodUtil.hideKeyboard(addressInput);
        closeAndCleanup();
    }

    /**
     * setText fires afterTextChanged synchronously, so every call either starts a search or resets
     * the panels; the cursor is then placed at the end.
     */
    private void setAddressText(String address) {
        addressInput.setText(address);
        addressInput.setSelection(addressInput.getText().length());
    }

    private VoiceManager.OnWakeupListener mWakeupListener = new VoiceManager.OnWakeupListener() {
        @Override
        public String onWakeup() {
            Log.d(logTag, "[onWakeup]");
            Scene scene = SceneManager.INSTANCE.getTopScene();
            // While the top scene shows its own alert, the wakeup is ignored here and
            // voiceTriggered stays unchanged.
            if (scene != null && scene.isCustomAlert()) {
                return null;
            }
            AlertService.showDefaultVoiceTips(AddressSearchActivity.this);
            // Later searches in this session are treated as voice searches, so their results are
            // spoken and selectable by voice.
            voiceTriggered = true;
            SceneManager.INSTANCE.enter(SceneManager.NAV_SCENE);
            return null;
        }

        @Override
        public void onSleep() {
        }
    };
    private VoiceManager.OnNlpResultListener mNlpListener = new VoiceManager.OnNlpResultListener() {
        @Override
        public boolean onNlpResult(Semanteme semanteme) {
            Scene scene = SceneManager.INSTANCE.getTopScene();
            if (scene != null && scene.isCustomAlert()) {
                return false;
            }
            String rawText = (String) semanteme.getParameters().get("key_text");
            int domain = semanteme.getAction();
            int intent = semanteme.getIntent();
            Log.d(logTag, "[onNlpResult] result="
                    + semanteme + " rawResult=" + rawText + " domain="
                    + domain + " intent=" + intent + " mSetAddress="
                    + setAddress);
            // In set-address mode, a result with a parsed domain and intent is not handled here;
            // only unparsed speech reaches onResult.
            if (setAddress != null
                    && (domain != -1 && intent != -1)) {
                return false;
            }
            // Raw text is handed to onResult and its outcome returned; a result with no raw text
            // is reported as handled.
            if (!TextUtils.isEmpty(rawText)) {
                boolean result = onResult(rawText, 0);
                if (result) {
                    return true;
                }
                return false;
            }
            return true;
        }

        // Checks in order: an exit phrase closes the screen; in set-address mode with an empty
        // list, the speech becomes the keyword and starts a search; a single result may be taken
        // directly; otherwise a matching index or title is selected. A -1 from both lookups makes
        // selectByPosition return false.
        public boolean onResult(String result, int confidence) {
            Log.d(logTag, "[onMyRawResult] result=" + result);
            if (TextUtils.isEmpty(result)) {
                return false;
            }

            if (isExactMatch(result)) {
                VoiceManager.INSTANCE.speakNow("");
                closeAndCleanup();
                return true;
            }

            if (searchAdapter.getCount() == 0 && setAddress != null) {
                setAddressText(result);
                return true;
            }

            if (singleResultFound
                    && (result.indexOf("") >= 0 || result
                    .indexOf("") >= 0)) {
                return selectByPosition(result, 0);
            }

            int pos = maybeOrdinalExist(result);
            if (pos == -1) {
                pos = maybePoiExist(result);
            }
            return selectByPosition(result, pos);
        }

        private boolean isExactMatch(String result) {
            String[] keywords = new String[]{
                    ""
            };
            for (String keyword : keywords) {
                if (result.equals(keyword)) {
                    return true;
                }
            }
            return false;
        }

        // 返回命中的序数词在列表中的下标，即要选择的结果位置
        private int maybeOrdinalExist(String result) {
            String[] ordinals = new String[]{
                    "", "", "", "",
                    "", "", "", "",
                    "", ""
            };
            // The first entry found in the text wins, and its array index is returned as the list
            // position.
            for (int index = 0; index < ordinals.length; index++) {
                if (result.indexOf(ordinals[index]) >= 0) {
                    return index;
                }
            }

            return -1;
        }

        // Returns the first item whose title contains the speech or is contained in it. Example:
        // the title "Central Station East Exit" matches the spoken "Central Station".
        private int maybePoiExist(String result) {
            for (int index = 0; index < searchAdapter.getCount(); index++) {
                PoiAddress poi = searchAdapter.getItemAt(index);
                if (poi.title.indexOf(result) >= 0 || result.indexOf(poi.title) >= 0) {
                    return index;
                }
            }
            return -1;
        }

        private boolean selectByPosition(String result, int position) {
            // Positions outside the current list, including -1, select nothing and return false.
            boolean flag = position >= 0 && position < searchAdapter.getCount();
            Log.i(logTag, "[selectTargetAddress] result=" + result + " pos=" + position + " flag=" + flag);
            if (flag) {
                // performItemClick runs the same OnItemClickListener as a touch, so a voice pick
                // adds to history and follows getActionType. getView with a null convert view and
                // parent builds a fresh row just for this call.
                searchResultList.performItemClick(searchAdapter.getView(position, null, null),
                        position,
                        searchAdapter.getItemId(position));
            }
            return flag;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(logTag, "requestCode=" + requestCode + " resultCode="
                + resultCode + " data=" + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Missing data or a missing POI parcel is only logged, and no state changes.
        if (data == null) {
            return;
        }
        PoiAddressParcelable parcelable = data
                .getParcelableExtra("");
        if (parcelable == null) {
            Log.e(logTag,
                    "onActivityResult happen error. requestCode="
                            + requestCode + " resultCode=" + resultCode
                            + " POI_INFO is null");
            return;
        }
        Log.i(logTag, "onActivityResult poi="
                + parcelable.getPoiAddress().snippet);
        // Switches on resultCode, which returnPoiResult sets to the launch request code: 102
        // updates home, 103 updates company and 104 treats the POI as a chosen destination.
        switch (resultCode) {
            case 102:
                usualPoiView.updateHomeAddress(parcelable.getPoiAddress());
                break;
            case 103:
                usualPoiView.updateCompanyAddress(parcelable.getPoiAddress());
                break;

            case 104:
                performAddressItemClick(parcelable.getPoiAddress());
                break;
            default:
                Log.e(logTag,
                        "onActivityResult happen error. requestCode="
                                + requestCode + " resultCode=" + resultCode);
                break;
        }
    }
}
