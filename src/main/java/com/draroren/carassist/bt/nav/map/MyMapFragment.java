/*
 * Shows a map, takes one location fix to build the current position as a PoiAddress, and turns
 * taps on the address field or home/company shortcuts into address searches or route choices.
 * Search results come back through onActivityResult; home and company picks are saved with
 * NavAddressManager and their tips refreshed with a DistanceHelper travel time. currentPoi and
 * currentLatLng are written by the location callback and read by the click handlers and result
 * handling. Without location permission an overlay hides the entry views, and onResume re-checks
 * permission and performs the map and location setup once it is granted.
 */
package com.draroren.carassist.bt.nav.map;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;
import com.draroren.carassist.bt.common.permission.settings.page.open.helper.PermissionSettingsOpener;
import com.draroren.carassist.bt.nav.AddressSearchActivity;
import com.draroren.carassist.bt.nav.NavAddressManager;
import com.draroren.carassist.bt.nav.R;
import com.draroren.carassist.bt.nav.RouteChooseActivity;
import com.draroren.carassist.bt.nav.utils.LocationPermissionUtil;

public class MyMapFragment extends Fragment {
    private static final String TAG = MyMapFragment.class.getSimpleName();
    /**
     * Overwritten by every newInstance call, so it refers to the most recently created fragment.
     */
    private static MyMapFragment instance = null;
    /**
     * Defaults to true; readArguments replaces it from the bundle, and onResume re-checks it while
     * it is false.
     */
    private boolean hadPermission = true;
    private View root;
    private Context context;
    private ServiceConnection serviceConnection;
    private LocationService locationService;
    private AMapLocationListener locationListener;

    /**
     * Cleared by buildCurrentPoi when the first successful fix arrives.
     */
    private boolean isLocationPending = true;
    private static String debugPrefix;
    /**
     * Both stay null until the first successful fix; click handlers and the 101 result branch
     * check currentPoi before routing.
     */
    private PoiAddress currentPoi;
    private LatLng currentLatLng;

    private MapFragmentPositionReceiver updateAddressReceiver;

    /**
     * Unregistering first keeps repeated onCreateView calls from leaving a second receiver
     * registered; context must already be set, which onCreateView does before calling this.
     */
    private void registerUpdateAddressReceiver() {
        Log.d(TAG, "[registerUpdateAddressReceiver] mUpdateAddressReceiver=" + updateAddressReceiver);
        unregisterUpdateAddressReceiver();
        updateAddressReceiver = new MapFragmentPositionReceiver(this);
        context.registerReceiver(updateAddressReceiver, new IntentFilter("com.draroren.carassist.bt.updateUsualAddress"));
    }

    /**
     * Nulling the field makes a second call a no-op, so onDestroy after an earlier unregister does
     * not unregister twice.
     */
    private void unregisterUpdateAddressReceiver() {
        Log.d(TAG, "[unregisterUpdateAddressReceiver] mUpdateAddressReceiver=" + updateAddressReceiver);
        if (updateAddressReceiver != null) {
            context.unregisterReceiver(updateAddressReceiver);
            updateAddressReceiver = null;
        }
    }

    /**
     * The permission flag goes into the arguments bundle, which readArguments reads back each time
     * the view is created.
     */
    public synchronized static MyMapFragment newInstance(boolean isHasPermission) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHasPermission", isHasPermission);
        instance = new MyMapFragment();
        instance.setArguments(bundle);
        return instance;
    }


    public void setHasPermission(boolean hasPermission) {
        hadPermission = hasPermission;
    }


    private LocationHelper locationHelper;

    /**
     * Any previous helper is stopped before it is replaced, so a re-run from onResume does not
     * leave two helpers running. The listener acts only on a non-null, successful fix: it centres
     * the camera at zoomLevel, builds currentPoi and stops the helper, so this is a one-shot fix.
     * Failed fixes are ignored and the helper keeps running.
     */
    private void initLocationHelper() {
        if (locationHelper != null) {
            locationHelper.stop();
        }
        locationHelper = new LocationHelper(context);
        Log.d("李 导航","initLocationHelper");
        locationHelper.setListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    Log.d(TAG, "[onLocationChanged] title=" + aMapLocation.getPoiName() + " detail=" + aMapLocation.getLocationDetail());
                    currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, zoomLevel));
                    buildCurrentPoi(aMapLocation);
                    locationHelper.stop();
                }
            }
        });
        locationHelper.start();
    }

    /**
     * Reads currentLatLng, so it must run after the callback has set it; the title and city come
     * from the fix itself.
     */
    private void buildCurrentPoi(AMapLocation location) {
        isLocationPending = false;
        currentPoi = new PoiAddress();
        currentPoi.title = location.getPoiName();
        currentPoi.cityName = location.getCity();
        currentPoi.location = currentLatLng;
        currentPoi.poiId = "-1";
        Log.d("李 导航",debugPrefix + "  " + (currentPoi == null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        root = inflater.inflate(R.layout.fragment_simple_map, container, false);
        context = getActivity();
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = (TextureMapView) root.findViewById(R.id.map);
        mapView.onCreate(bundle);
        registerUpdateAddressReceiver();
        readArguments();
        initViews();
        if (hadPermission) {
            initMap();
            initLocationHelper();
        }
        noPermissionShadow.setVisibility(hadPermission ? View.GONE : View.VISIBLE);
        navAddressContainer.setVisibility(hadPermission ? View.VISIBLE : View.GONE);
        navAddressInput.setVisibility(hadPermission ? View.VISIBLE : View.GONE);
        return root;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // The value changes only when the key is present; otherwise the default or a
        // setHasPermission value stays.
        if (bundle != null && bundle.containsKey("isHasPermission")) {
            hadPermission = getArguments().getBoolean("isHasPermission");
        }
    }

    private LinearLayout navAddressContainer;
    private EditText navAddressInput;
    private TextView homeTipView, companyTipView;
    private TextView homeView, companyView;
    private ImageView homeIcon, companyIcon;
    private View noPermissionShadow;
    private TextView openPermissionView;

    private void initViews() {
        navAddressContainer = (LinearLayout) root.findViewById(R.id.navAddressContainer);
        navAddressInput = (EditText) root.findViewById(R.id.etNavAddress);
        // With focus disabled, a tap reaches the click listener instead of opening the keyboard;
        // the search opens with code 101 and the current position as CURRENT_POI_INFO.
        navAddressInput.setFocusable(false);
        navAddressInput.setFocusableInTouchMode(false);
        navAddressInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddressSearch(101, null, currentPoi);
            }
        });

        homeTipView = (TextView) root.findViewById(R.id.tvHomeTip);
        // If a home is saved and a fix exists, this routes from currentPoi to home. If home is
        // saved but no fix has arrived, the tap does nothing. Otherwise the tip is reset and the
        // search opens with code 102.
        homeTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NavAddressManager.getInstance(root.getContext()).hasHome()) {
                    if (currentPoi != null) {
                        startRouteChoose(currentPoi, NavAddressManager.getInstance(root.getContext()).getHome());
                    }
                } else {
                    homeTipView.setText("去设置");
                    openAddressSearch(102, null, null);
                }
            }
        });
        companyTipView = (TextView) root.findViewById(R.id.tvCompanyTip);
        // Same flow as the home tip, for the company address, with code 103.
        companyTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NavAddressManager.getInstance(root.getContext()).hasCompany()) {
                    if (currentPoi != null) {
                        startRouteChoose(currentPoi, NavAddressManager.getInstance(root.getContext()).getCompany());
                    }
                } else {
                    companyTipView.setText("去设置");
                    openAddressSearch(103, null, null);
                }
            }
        });

        homeView = (TextView) root.findViewById(R.id.tvHome);
        // The label and icon forward to the tip's performClick, so all three share one behaviour.
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTipView.performClick();
            }
        });
        homeIcon = (ImageView) root.findViewById(R.id.ivHome);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTipView.performClick();
            }
        });
        companyView = (TextView) root.findViewById(R.id.tvCompany);
        companyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                companyTipView.performClick();
            }
        });
        companyIcon = (ImageView) root.findViewById(R.id.ivCompany);
        companyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                companyTipView.performClick();
            }
        });

        noPermissionShadow = root.findViewById(R.id.llNoPermissionShadow);
        // Set here as well as in onCreateView, so the overlay is correct as soon as the view
        // exists.
        noPermissionShadow.setVisibility(hadPermission ? View.GONE : View.VISIBLE);

        openPermissionView = (TextView) root.findViewById(R.id.tvOpenPermission);
        openPermissionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PermissionSettingsOpener(getActivity()).openSettings();
            }
        });
    }


    /**
     * Asks DistanceHelper for a route from curLoc to the saved home and shows the first result's
     * duration, formatted, in the tip. A null or empty result leaves the tip unchanged. After a
     * save, curLoc is currentLatLng, which is null until the first fix.
     */
    public void refreshHomeDistance(LatLng curLoc) {
        Log.i(TAG, "homeIsExist=" + NavAddressManager.getInstance(root.getContext()).hasHome() + " curLocation=" + (curLoc == null ? "null" : "true"));
        if (NavAddressManager.getInstance(root.getContext()).hasHome()) {
            PoiAddress home = NavAddressManager.getInstance(root.getContext()).getHome();
            DistanceHelper.getInstance(root.getContext()).searchRouteDistance(curLoc, home.location, new DistanceSearch.OnDistanceSearchListener() {
                @Override
                public void onDistanceSearched(DistanceResult distanceResult, int i) {
                    if (distanceResult != null && distanceResult.getDistanceResults().size() > 0) {
                        DistanceItem distanceItem = distanceResult.getDistanceResults().get(0);
                        homeTipView.setText("大约" + DistanceHelper.formatDuration(distanceItem.getDuration()));
                    }
                }
            });
        } else {
            homeTipView.setText("去设置");
        }
    }

    /**
     * Mirrors refreshHomeDistance for the saved company address and companyTipView.
     */
    public void refreshCompanyDistance(LatLng curLoc) {
        Log.i(TAG, "companyIsExist=" + NavAddressManager.getInstance(root.getContext()).hasCompany() + " curLocation=" + (curLoc == null ? "null" : "true"));
        if (NavAddressManager.getInstance(root.getContext()).hasCompany()) {
            PoiAddress company = NavAddressManager.getInstance(root.getContext()).getCompany();
            DistanceHelper.getInstance(root.getContext()).searchRouteDistance(curLoc, company.location, new DistanceSearch.OnDistanceSearchListener() {
                @Override
                public void onDistanceSearched(DistanceResult distanceResult, int i) {
                    if (distanceResult != null && distanceResult.getDistanceResults().size() > 0) {
                        DistanceItem distanceItem = distanceResult.getDistanceResults().get(0);
                        companyTipView.setText("大约" + DistanceHelper.formatDuration(distanceItem.getDuration()));
                    }
                }
            });
        } else {
            companyTipView.setText("去设置");
        }
    }

    /**
     * The same code is sent as the REQUEST_CODE extra and as the activity request code; the two
     * PoiAddress extras are added only when they are non-null.
     */
    private void openAddressSearch(int requestCode, PoiAddress poiAddress, PoiAddress srcPoi) {
        Intent intent = new Intent(root.getContext(), AddressSearchActivity.class);
        intent.putExtra("REQUEST_CODE", requestCode);
        if (poiAddress != null) {
            intent.putExtra("POI_INFO", new PoiAddressParcelable(poiAddress));
        }
        if (srcPoi != null) {
            intent.putExtra("CURRENT_POI_INFO", new PoiAddressParcelable(srcPoi));
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent, or without POI_INFO, returns before any state changes.
        if (data == null) {
            return;
        }
        Log.i(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode + " ");
        PoiAddressParcelable parcelable = data.getParcelableExtra("POI_INFO");
        if (parcelable == null) {
            Log.e(TAG, "onActivityResult happen error. requestCode=" + requestCode + " resultCode=" + resultCode + " POI_INFO is null");
            return;
        }
        Log.i(TAG, "onActivityResult poi=" + parcelable.getPoiAddress().snippet);

        switch (resultCode) {
            case 101: {
                // For 101 the route starts at currentPoi; before the first fix there is no start
                // point, so only a toast is shown.
                if (currentPoi != null) {
                    PoiAddress poiInfo = parcelable.getPoiAddress();
                    startRouteChoose(currentPoi, poiInfo);
                } else {
                    Toast.makeText(this.context, "当前位置获取失败,请稍候重试", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 102: {
                // For 102 the pick is stored under the "home" key before refreshHomeDistance reads
                // it back.
                NavAddressManager.getInstance(root.getContext()).saveAddress("home", parcelable.getPoiAddress());
                refreshHomeDistance(currentLatLng);
                break;
            }
            case 103: {
                // For 103 the pick is stored under the "company" key before refreshCompanyDistance
                // reads it back.
                NavAddressManager.getInstance(root.getContext()).saveAddress("company", parcelable.getPoiAddress());
                refreshCompanyDistance(currentLatLng);
                break;
            }
            default:
                Log.e(TAG, "onActivityResult happen error. requestCode=" + requestCode + " resultCode=" + resultCode);
        }

    }

    /**
     * Both endpoints are wrapped as PoiAddressParcelable under fromPOIInfo and toPOIInfo for
     * RouteChooseActivity.
     */
    private void startRouteChoose(PoiAddress srcPoi, PoiAddress dstPoi) {
        Log.i(TAG, "useCustomNavUI=true src=" + srcPoi + " dest=" + dstPoi);
        Intent intent = new Intent(root.getContext(), RouteChooseActivity.class);
        intent.putExtra("fromPOIInfo", new PoiAddressParcelable(srcPoi));
        intent.putExtra("toPOIInfo", new PoiAddressParcelable(dstPoi));
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view needs each host lifecycle event forwarded; the same is done in onResume,
        // onSaveInstanceState and onDestroy.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "[onResume]");
        super.onResume();
        mapView.onResume();
        // This runs only while permission is missing, for example on return from the settings
        // page. Once the check sets the flag, the same map and location setup as onCreateView runs
        // and the overlay and entry views switch. Later resumes skip the block, so the setup is
        // not repeated.
        if (hadPermission == false) {
            checkLocationPermission();
            if (hadPermission) {
                initMap();
                initLocationHelper();
            }
            noPermissionShadow.setVisibility(hadPermission ? View.GONE : View.VISIBLE);
            navAddressContainer.setVisibility(hadPermission ? View.VISIBLE : View.GONE);
            navAddressInput.setVisibility(hadPermission ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The service listener is removed and the service unbound only when those fields are set;
        // the receiver is always passed to unregisterUpdateAddressReceiver, which ignores a null
        // one.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        if (locationService != null && locationListener != null) {
            locationService.removeListener(locationListener);
        }
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        unregisterUpdateAddressReceiver();
    }

    private AMap aMap;
    private MyLocationStyle locationStyle;
    private TextureMapView mapView;
    private float zoomLevel = 15;// 地图缩放级别

    /**
     * Needs mapView already bound by onCreateView; the style must be built before
     * setMyLocationStyle reads locationStyle.
     */
    private void initMap() {

        aMap = mapView.getMap();

        initLocationStyle();  //setup LocationStyle

        aMap.setTrafficEnabled(false);//设置是否显示交通路况
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 矢量地图模式

        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏缩放控件

        aMap.setMyLocationStyle(locationStyle);
        aMap.setMyLocationEnabled(true); // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        // 触摸地图时禁止外层NestedScrollView拦截滑动事件
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            // On ACTION_DOWN the walk climbs from the map to the nearest NestedScrollView and
            // stops it intercepting, so drags pan the map; UP or CANCEL restores interception. The
            // map must sit inside a NestedScrollView, because the loop stops only at one.
            @Override
            public void onTouch(MotionEvent ev) {
                int action = ev.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ViewParent parent = mapView.getParent();
                    while (!(parent instanceof NestedScrollView)) {
                        parent = parent.getParent();
                    }
                    parent.requestDisallowInterceptTouchEvent(true);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    ViewParent parent = mapView.getParent();
                    while (!(parent instanceof NestedScrollView)) {
                        parent = parent.getParent();
                    }
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
        });
    }

    /**
     * Builds the style that initMap applies, with a custom icon and a 30000 ms location interval.
     */
    private void initLocationStyle() {
        locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));// 设置小蓝点的图标

        int fillColor = Color.argb(180, 3, 145, 255);
        int strokeColor = Color.argb(10, 0, 0, 180);
        locationStyle.strokeColor(fillColor);// 设置圆形的边框颜色
        locationStyle.strokeWidth(5);// 设置圆形的边框粗细
        locationStyle.radiusFillColor(strokeColor);// 设置圆形的填充颜色
        locationStyle.interval(30000);// 连续定位模式下,设置定位间隔(默认2000,单位毫秒)
        locationStyle.myLocationType(1);// 设置定位蓝点的Style
    }

    /**
     * When the permission check passes, GPS is checked and the flag becomes true; otherwise the
     * flag becomes false. onResume reads the flag right after this call.
     */
    private void checkLocationPermission() {
        if (LocationPermissionUtil.hasLocationPermission(context)) {
            requestLocationPermission();
            setHasPermission(true);
        } else {
            setHasPermission(false);
        }
    }

    /**
     * Sets the flag to true and shows the GPS dialog only when GPS is off.
     */
    private void requestLocationPermission() {
        setHasPermission(true);
        if (!LocationPermissionUtil.isGpsEnabled(context)) {
            LocationPermissionUtil.showGpsDialog(context);
        }
    }

}
