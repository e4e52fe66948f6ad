/*
 * Runs the main navigation map screen. The map view is forwarded through the fragment lifecycle. A
 * one-shot location fix fills the start or destination field with "我的位置", and tapping a map POI
 * looks it up asynchronously, then opens a bottom popup for favouriting or routing to it. The
 * address fields and the usual-address shortcuts open AddressSearchActivity. Its results come back
 * through onActivityResult, keyed by result code, to fill a field, save home or company, or jump
 * to a POI. Once both fields hold a PoiAddress tag, RouteChooseActivity is launched. Voice results
 * can zoom the map or answer the resume-navigation dialog.
 */
package com.draroren.carassist.bt.nav;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.draroren.carassist.bt.analytics.FragmentHolder;
import com.draroren.carassist.bt.analytics.upload.UploadManager;
import com.draroren.carassist.bt.nav.favorite.MapFavoriteActivity;
import com.draroren.carassist.bt.nav.map.LocationHelper;
import com.draroren.carassist.bt.nav.map.NavUsualPoiView;
import com.draroren.carassist.bt.nav.map.PoiAddress;
import com.draroren.carassist.bt.nav.map.PoiAddressParcelable;
import com.draroren.carassist.bt.nav.route.NavStageHolder;
import com.draroren.carassist.bt.nav.route.RouteNaviActivity;
import com.draroren.carassist.bt.nav.utils.LocationPermissionUtil;
import com.draroren.carassist.bt.nav.utils.SemantemeLogger;
import com.draroren.carassist.bt.voice.Semanteme;
import com.draroren.carassist.bt.voice.VoiceManager;

import org.jetbrains.annotations.NotNull;

public class NavMainFragment extends Fragment {

    private static final String TAG = "NavMainFragment";

    /**
     * Inflated layout root; used as the context source for dialogs and managers, and as the anchor
     * view for the POI popup.
     */
    private View rootView;
    private ImageView locationButton;
    private TextureMapView mapView;
    private AMap aMap;//地图对象
    private EditText srcAddressEdit;
    private EditText destAddressEdit;
    private NavUsualPoiView usualPoiView;//常用地址视图
    private AMap.OnPOIClickListener poiClickListener;
    private MyLocationStyle locationStyle; // 当前位置覆盖标记样式
    /**
     * POI whose popup is currently shown; the popup's dismiss listener resets it to null, and
     * onResume uses it to refresh the favourite icon.
     */
    private PoiAddress selectedPoi;
    /**
     * Filled only by updateMyLocation from the first fix after each start; the popup's navigate
     * button and the category search both need it as their origin.
     */
    private PoiAddress curPoiInfo; //当前定位的信息
    private LatLng currentLatLng; //当前定位的经纬度
    private LocationHelper locationHelper;
    /**
     * While true, the next good location fix fills an address field. The first fix clears it and
     * onStop sets it back, so each return from a stopped state locates again.
     */
    private boolean autoLocate = true;// 需要自动定位标志
    /**
     * Zoom used when centring on a location fix or a searched POI; the locate button uses its own
     * literal 15.
     */
    private float zoomLevel = 15; //手动定位 地图的显示比例
    private ImageView switchButton; //路径切换按钮
    private ImageView addAddressButton;// 增加地址按钮
    private boolean permissionDenied;
    private UploadManager uploader;
    private Context context;
    private PopupWindow poiPopWindow;
    private AlertDialog dialog;
    /**
     * True only while the switch button swaps the two fields, which makes checkRouteChoose skip
     * the route screen during the swap.
     */
    private boolean isEditingAddress = false;      //是否正在输入地址

    /**
     * Acts only on the first fix after autoLocate was set. It needs currentLatLng to be assigned
     * by the caller beforehand, since the new PoiAddress copies it. At most one field is updated:
     * start wins if it is empty or already "我的位置", otherwise destination under the same test. If
     * both fields hold real addresses, the fix is only consumed.
     */
    private void updateMyLocation(AMapLocation location) {
        if (autoLocate) {
            autoLocate = false;
            curPoiInfo = new PoiAddress();
            curPoiInfo.title = location.getPoiName();
            curPoiInfo.cityName = location.getCity();
            curPoiInfo.location = currentLatLng;
            // Marks the current-location PoiAddress with id "-1" rather than a real POI id.
            curPoiInfo.poiId = "-1";
            //第一次定位或者起始地为我的位置或者无效值，则更新起始地
            if (TextUtils.isEmpty(srcAddressEdit.getText())
                    || srcAddressEdit.getText().toString().equals("我的位置")) {
                // Tag is set before text, so the tag already holds the location PoiAddress when
                // the text change fires the watcher.
                srcAddressEdit.setTag(curPoiInfo);
                srcAddressEdit.setText("我的位置");
                Log.d(TAG, "[updateMyLocation] update MyLocation to etSrcAddress. dest=" + destAddressEdit.getText());

                //第一次定位或者终坐标为我的位置或者无效值，则更新终坐标地址
            } else if (TextUtils.isEmpty(destAddressEdit.getText())
                    || destAddressEdit.getText().toString().equals("我的位置")) {
                destAddressEdit.setTag(curPoiInfo);
                destAddressEdit.setText("我的位置");
                Log.d(TAG, "[updateMyLocation] update MyLocation to etDestAddress. src=" + srcAddressEdit.getText());
            }
        }
    }

    private void initLocationStyle() {
        // 设置定位的类型为定位模式，有定位、跟随或地图根据面向方向旋转几种
        locationStyle = new MyLocationStyle();

        //--- 设置我的位置覆盖点的Bitmap---------
        BitmapDescriptor descriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.gps_point);
        locationStyle.myLocationIcon(descriptor);
        // 设置定位的蓝色原点（精度圈边框）
        locationStyle.strokeColor(Color.argb(180, 3, 145, 255));
        locationStyle.strokeWidth(5);
        // 设置定位的蓝色原点（精度圈填充）
        locationStyle.radiusFillColor(Color.argb(10, 0, 0, 180));

        //定位间隔时间 单位ms
        locationStyle.interval(3000);

        // 设置定位的类型为定位模式
        locationStyle.myLocationType(1);
    }

    /**
     * Builds the listener installed by initMap; every map POI tap leads to a full id lookup
     * through searchPoiById, not to use of the tapped Poi directly.
     */
    private void initPoiClickListener() {
        poiClickListener = new AMap.OnPOIClickListener() {
            @Override
            public void onPOIClick(Poi poi) {
                if (poiPopWindow != null) {
                    poiPopWindow.isShowing();
                }
                searchPoiById(poi.getPoiId());
            }
        };
    }

    /**
     * Starts an asynchronous lookup by POI id with a fresh PoiSearch per call. The result arrives
     * in onPoiItemSearched, which drops other markers, places one marker, centres the camera at
     * zoomLevel and shows the popup. Also called from onActivityResult for result code 104.
     */
    public void searchPoiById(String poid) {

        PoiSearch poiSearch = new PoiSearch(getContext(), null);
        PoiSearch.OnPoiSearchListener listener = new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {

            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                // A null item means the lookup failed; the code i is only logged and the map is
                // left unchanged.
                if (poiItem == null) {
                    Log.e(TAG, "onPoiItemSearched error. code=" + i);
                    return;
                }
                Log.d(TAG, "onPoiItemSearched" + " title:" + poiItem.getTitle() + " snipp:" + poiItem
                        .getSnippet() + " type:" + poiItem.getTypeDes());

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
                markerOptions.title(poiItem.getTitle())
                        .snippet(poiItem.getSnippet());
                markerOptions.draggable(false);
                // AMap clear(true) removes markers and overlays but keeps the my-location overlay,
                // so only the new marker remains visible.
                aMap.clear(true);
                aMap.addMarker(markerOptions);
                // poi点 移动至地图的中心位置
                LatLng latLng = new LatLng(poiItem.getLatLonPoint().getLatitude(),
                        poiItem.getLatLonPoint().getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
                // Stored so that onResume can refresh the favourite icon while this popup is still
                // open.
                selectedPoi = new PoiAddress(poiItem);

                // 显示popwindow
                showPoiPopWindow(selectedPoi);
            }

        };
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.searchPOIIdAsyn(poid);
    }

    /**
     * Creates and shows the popup only when none exists; otherwise it reuses the open popup and
     * rebinds its views. The texts and both click listeners are rebound on every call, so they
     * always refer to the latest poiInfo. The distance text comes from
     * poiInfo.distanceTo(currentLatLng), which holds whatever the last fix stored.
     */
    private void showPoiPopWindow(PoiAddress poiInfo) {
        if (poiInfo == null) {
            Log.e(TAG, "showPOIPopWindow error. poiInfo is null");
            return;
        }
        if (poiPopWindow == null) {
            // 一个自定义的布局，作为显示的内容
            View contentView = LayoutInflater.from(rootView.getContext()).inflate(
                    R.layout.nsdk_map_popwin, null);
            /**
             *  第一个参数是下拉需要show内容
             *  参数二：展开后的宽度
             *  参数三：展开后的高度
             *  参数四：是否获取焦点，如果获取焦点，外部的View不可点击
             */
            poiPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            //这句是为了防止弹出菜单获取焦点之后，点击activity的其他组件没有响应
            poiPopWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
            //点击外部时不关闭
            poiPopWindow.setOutsideTouchable(false);
            // 设置可点击
            poiPopWindow.setTouchable(true);
            // Position is computed before showing so that the popup's bottom edge sits on the root
            // view's bottom edge.
            int[] location = calcPopWindowPosition(rootView, contentView);
            poiPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing selectedPoi here stops refreshFavoriteStatus from touching a popup
                    // that is no longer visible.
                    selectedPoi = null;
                }
            });
            poiPopWindow.showAtLocation(rootView, Gravity.START | Gravity.TOP,
                    location[0], location[1]);
        }
        View contentView = poiPopWindow.getContentView();
        //显示图标内容
        TextView textView = contentView.findViewById(R.id.tvPOITitle);
        textView.setText(poiInfo.title);
        //显示距离内容
        TextView tvPOIDistance = contentView.findViewById(R.id.tvPOIDistance);
        String distance = poiInfo.distanceTo(currentLatLng);
        tvPOIDistance.setText(distance);
        //显示地址内容
        TextView tvPOIDesc = contentView.findViewById(R.id.tvPOIDesc);
        tvPOIDesc.setText(poiInfo.getAddressLine());
        //设置收藏图标
        final ImageView ivFavorite = contentView.findViewById(R.id.ivFavorite);
        updateFavoriteStatus(poiInfo, ivFavorite);//刷新收藏按钮样式
        View.OnClickListener favoriteLister = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle. A match found by findMatchingAddress is removed under the
                // match's own poiId, which may differ from poiInfo.poiId. Otherwise the POI is
                // reported through uploadFavData and then saved under its own poiId. The icon is
                // redrawn afterwards from the store's new state.
                PoiAddress findPoi = NavAddressManager.getInstance(rootView.getContext())
                        .findMatchingAddress(poiInfo);
                //找到说明已收藏了,需要取消收藏操作
                if (findPoi != null) {
                    NavAddressManager.getInstance(rootView.getContext())
                            .removeAddress(findPoi.poiId);
                } else {
                    //上传数据
                    uploadFavData(poiInfo);
                    //保存收藏地点
                    NavAddressManager.getInstance(rootView.getContext())
                            .saveAddress(poiInfo.poiId, poiInfo);
                }
                //更新收藏状态
                updateFavoriteStatus(poiInfo, ivFavorite);
            }
        };
        ivFavorite.setOnClickListener(favoriteLister);
        TextView tvFavorite = contentView.findViewById(R.id.tvFavorite);
        tvFavorite.setOnClickListener(favoriteLister);
        //设置导航图标
        ImageView ivNavgation = contentView.findViewById(R.id.ivNavgation);
        View.OnClickListener naviListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing from the popup starts at the located position, so nothing happens until
                // a location fix has filled curPoiInfo.
                if (curPoiInfo != null) {
                    startRouteChoose(curPoiInfo, poiInfo);
                } else {
                    Log.w(TAG, "[showPOIPopWindow] mCurPoiInfo is null");
                }
            }
        };
        ivNavgation.setOnClickListener(naviListener);
        TextView tvNavgation = contentView.findViewById(R.id.tvNavgation);
        tvNavgation.setOnClickListener(naviListener);
    }

    /**
     * Records a favourite event through a lazily created UploadManager built from the fragment's
     * context. The detail value is cityName and title joined with no separator. A null poiInfo
     * only logs and returns.
     */
    private void uploadFavData(PoiAddress poiInfo) {
        Log.d(TAG, "[uploadFavData] poiInfo=" + poiInfo);
        if (poiInfo == null) {
            return;
        }
        if (uploader == null) {
            uploader = new UploadManager(context);
        }
        UploadManager.UserEvent uploadEvent = new UploadManager.UserEvent();
        uploadEvent.setEventId("E0003");
        uploadEvent.setTouchType("TOUCH_TYPE_TOUCH_SCREEN");
        uploadEvent.setModuleId("M0003");
        uploadEvent.addDetail("收藏地点", poiInfo.cityName + poiInfo.title);
        uploader.addUserEvent(uploadEvent);
    }

    /**
     * Returns the {x, y} screen offsets for showAtLocation with START|TOP gravity. x is always 0.
     * y is the parent's top on screen plus its height minus the popup's measured height. For
     * example, a parent at y=100 and 1000 px tall, with a popup measuring 300 px, gives y=800.
     * measure(0, 0) passes UNSPECIFIED specs, so the height is the content's natural wrap height.
     */
    private static int[] calcPopWindowPosition(View parent, View popWindow) {
        int[] location = new int[2];
        int[] popWindowLocation = new int[2];
        parent.getLocationOnScreen(popWindowLocation);
        int parentHeight = parent.getHeight();
        popWindow.measure(0, 0);
        int popHeight = popWindow.getMeasuredHeight();
        location[0] = 0;
        location[1] = popWindowLocation[1] + parentHeight - popHeight;
        return location;
    }

    /**
     * Must run after mapView.onCreate, because getMap is taken from the created view. The style
     * and POI listener are built first, since setMyLocationStyle and setOnPOIClickListener below
     * use the fields those init methods fill.
     */
    private void initMap() {
        aMap = mapView.getMap();
        // 设置定位的类型为定位模式，有定位、跟随或地图根据面向方向旋转几种
        initLocationStyle();

        // 初始化poi点击监听器,当地图的poi点被点击时会回调该接口。
        // 该接口回调可获取用户点击的poi对应的 poi 点对象
        initPoiClickListener();

        // 地图显示路况
        aMap.setTrafficEnabled(true);
        // Normal 普通 Satellite 卫星 Night 夜间 Navi 导航
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        //默认setMyLocationEnabled为true时显示位置按钮。为false时不显示
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        aMap.setMyLocationStyle(locationStyle);
        aMap.setOnPOIClickListener(poiClickListener);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map drops the POI marker and closes its popup.
                aMap.clear(true);
                dismissPoiPopWindow();
            }
        });
    }

    /**
     * The popup is dropped only if it is showing. Nulling it makes the next showPoiPopWindow build
     * and position a fresh one, and dismiss() also fires the listener that clears selectedPoi.
     */
    private void dismissPoiPopWindow() {
        boolean res = (poiPopWindow != null && poiPopWindow.isShowing());
        if (res) {
            poiPopWindow.dismiss();
            poiPopWindow = null;
        }
    }

    /**
     * Registers the fix handler but does not start updates; onResume calls start() while
     * autoLocate is true.
     */
    private void initLocation() {
        locationHelper = new LocationHelper(context);
        locationHelper.setListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Fixes that are null or carry a non-zero error code are ignored, and the helper
                // keeps running until a valid one arrives.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    Log.d(TAG, "[onLocationChanged] title=" + aMapLocation.getPoiName() + " detail=" + aMapLocation
                            .getLocationDetail());
                    currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // The camera move happens on every valid fix, even when updateMyLocation
                    // changes nothing because autoLocate is already false.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, zoomLevel));
                    updateMyLocation(aMapLocation);
                    usualPoiView.updateCurPosition(currentLatLng);
                    //首次定位一次关闭即可
                    locationHelper.stop();
                }
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "[onCreateView]");
        rootView = inflater.inflate(R.layout.fragment_nav_main, container, false);
        // Stored once here, then reused by location, permission and upload code that runs outside
        // view callbacks.
        context = rootView.getContext();
        //获取TextureMapView实例
        mapView = rootView.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        initMap();
        //地图定位按钮逻辑
        locationButton = rootView.findViewById(R.id.ivLocation);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning my-location off and on again with the style reapplied makes the map show
                // the location layer once more at zoom 15.
                aMap.setMyLocationEnabled(false);
                aMap.setMyLocationStyle(locationStyle);
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                aMap.setMyLocationEnabled(true);
            }
        });

        //地点搜索按钮逻辑
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only logs; the field text changes caused by swaps, fixes and search results reach
            // here, but routing is triggered separately through checkRouteChoose.
            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG, "afterTextChanged text=" + s.toString() + " isEdittingAddress=" + isEditingAddress);
            }
        };
        srcAddressEdit = rootView.findViewById(R.id.etSrcAddress);
        srcAddressEdit.setFocusable(false);  //禁止获取焦点
        srcAddressEdit.setFocusableInTouchMode(false);
        srcAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 asks for a start address; the current tag, if any, is passed as
                // the search's initial POI.
                startAddressSearch(100, (PoiAddress) srcAddressEdit.getTag(), null);
            }
        });
        srcAddressEdit.addTextChangedListener(textWatcher);
        destAddressEdit = rootView.findViewById(R.id.etDestAddress);
        destAddressEdit.setFocusable(false);  //禁止获取焦点
        destAddressEdit.setFocusableInTouchMode(false); //禁止获取焦点（先失去获取焦点，在禁止获取）
        destAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddressSearch(101, (PoiAddress) destAddressEdit.getTag(), null);
            }
        });
        destAddressEdit.addTextChangedListener(textWatcher);
        //常用地址逻辑
        usualPoiView = rootView.findViewById(R.id.llUsualAddress);
        usualPoiView.setUsualAddressCallback(new NavUsualPoiView.UsualAddressCallback() {
            @Override
            public void onHomeNotSet() {
                startAddressSearch(102, null, null);
            }

            @Override
            public void onCompanyNotSet() {
                startAddressSearch(103, null, null);
            }

            @Override
            public void onCategorySelected(int category) {
                // Categories are 1-based. For example, category 3 gives index 2, which selects
                // "银行". Values outside 1..5 are logged and ignored.
                int poiType = category - 1;//food,hotel,bank,bigmarket,scenic
                String poiTitle[] = {"美食", "酒店", "银行", "超市", "景点"};
                if (poiType < 0 || poiType >= poiTitle.length) {
                    Log.w(TAG, "[onPoiTypeClick] poiType is invalid. poiType=" + poiType);
                    return;
                }

                PoiAddress poiInfo = new PoiAddress();
                poiInfo.title = poiTitle[poiType];
                poiInfo.poiTypeDesc = "nearby";
                // A category search uses code 101, so its result lands in the destination field.
                // curPoiInfo is sent as the search origin, and it may still be null before the
                // first fix.
                startAddressSearch(101, poiInfo, curPoiInfo);
            }

            @Override
            public void onFavoriteClick() {
                Intent intent = new Intent(context,
                        MapFavoriteActivity.class);
                // Code 101 here uses the same branch as a destination search, so a favourite
                // returned with result code 101 becomes the destination.
                startActivityForResult(intent, 101);
            }
        });
        initLocation();
        initSwitchAndAddButtons();
        return rootView;
    }

    /**
     * Launches route selection only when both fields carry a PoiAddress tag and no swap is in
     * progress; the texts themselves are not checked.
     */
    private void checkRouteChoose() {
        Log.d(TAG, "[checkShowRouteChoose] src=" + srcAddressEdit.getTag() + " dest=" + destAddressEdit.getTag());
        if (!isEditingAddress && srcAddressEdit.getTag() != null && destAddressEdit.getTag() != null) {
            PoiAddress srcAddress = (PoiAddress) srcAddressEdit.getTag();
            PoiAddress destAddress = (PoiAddress) destAddressEdit.getTag();
            startRouteChoose(srcAddress, destAddress);
        }
    }

    private void initSwitchAndAddButtons() {
        switchButton = rootView.findViewById(R.id.ivSwitch);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the swap so that checkRouteChoose cannot run halfway through, while
                // one field already holds the other's value.
                isEditingAddress = true;
                // 起始地址和目的地址切换
                Log.i(TAG, "[ivSwitch] before src=" + srcAddressEdit.getTag() + " dest=" + destAddressEdit.getTag());
                // The start text and tag are saved first, because the start field is overwritten
                // with the destination before the destination takes the old start.
                String textTemp = srcAddressEdit.getText().toString();
                PoiAddress poiTemp = (PoiAddress) srcAddressEdit.getTag();

                srcAddressEdit.setText(destAddressEdit.getText());
                srcAddressEdit.setTag(destAddressEdit.getTag());

                destAddressEdit.setText(textTemp);
                destAddressEdit.setTag(poiTemp);

                // Cleared before checkRouteChoose, since that check refuses to open the route
                // screen while the flag is set.
                isEditingAddress = false;
                //交换完如果有完整信息,需要弹出路线选择页面
                checkRouteChoose();
                Log.i(TAG, "[ivSwitch] after src=" + srcAddressEdit.getTag() + " dest=" + destAddressEdit.getTag());
            }
        });
        addAddressButton = rootView.findViewById(R.id.ivAddAddress);
        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "[onViewCreated]");
        super.onViewCreated(view, savedInstanceState);
        //语音交互
        VoiceManager.INSTANCE.addNlpResultListener(nlpListener);
        // Each new view gets one fresh chance to show the system permission request.
        permissionDenied = false;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "[onViewStateRestored]");
        super.onViewStateRestored(savedInstanceState);
        //恢复时清空起始地址和目标地址
        srcAddressEdit.setText("");
        srcAddressEdit.setTag(null);
        destAddressEdit.setText("");
        destAddressEdit.setTag(null);
    }


    /**
     * The dialog is built once and then reused. Confirm puts the voice manager to sleep and opens
     * RouteNaviActivity with the "gps" extra set to true. Cancel clears NavStageHolder.stageFlag,
     * so onResume stops offering to resume. The confirm path does not touch the flag.
     */
    private void showAbortNaviDialog() {
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
            builder.setTitle("导航提示");
            builder.setMessage("继续导航到上次目的地?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //启动导航
                    VoiceManager.INSTANCE.enterSleep();
                    Intent intent = new Intent(rootView.getContext(),
                            RouteNaviActivity.class);
                    intent.putExtra("gps", true);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NavStageHolder.stageFlag = false;
                }
            });
            dialog = builder.create();
        }
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "[onDestroyView]");
        super.onDestroyView();
        VoiceManager.INSTANCE.removeNlpResultListener(nlpListener);
    }

    /**
     * Both addresses are wrapped as PoiAddressParcelable extras. Dereferencing src.title and
     * dest.title in the log means neither argument may be null.
     */
    private void startRouteChoose(PoiAddress src, PoiAddress dest) {
        Log.i(TAG, "useCustomNavUI=true src=" + src.title + " dest=" + dest.title);
        Intent intent = new Intent(rootView.getContext(),
                RouteChooseActivity.class);
        intent.putExtra("fromPOIInfo", new PoiAddressParcelable(src));
        intent.putExtra("toPOIInfo", new PoiAddressParcelable(dest));
        startActivity(intent);
    }


    /**
     * The request code is sent both as the "REQUEST_CODE" extra and as the activity request code.
     * Each PoiAddress extra is attached only when it is non-null. onActivityResult then dispatches
     * on the result code the search returns.
     */
    private void startAddressSearch(int requestCode, PoiAddress mapPOIInfo, PoiAddress curPOIInfo) {
        Intent intent = new Intent(rootView.getContext(),
                AddressSearchActivity.class);
        intent.putExtra("REQUEST_CODE", requestCode);
        if (curPOIInfo != null) {
            intent.putExtra("CURRENT_POI_INFO", new PoiAddressParcelable(curPOIInfo));
        }
        if (mapPOIInfo != null) {
            intent.putExtra("POI_INFO", new PoiAddressParcelable(mapPOIInfo));
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Held in a field so that the same instance can be added in onViewCreated and removed in
     * onDestroyView.
     */
    private VoiceManager.OnNlpResultListener nlpListener = new VoiceManager.OnNlpResultListener() {
        @Override
        public void onRawResult(@NonNull String rawResult, int errorCode) {
            super.onRawResult(rawResult, errorCode);
            // 确认/取消控制模态信息
            if (dialog != null && dialog.isShowing()) {
                if (rawResult.equals("确定")) {
                    Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.performClick();
                } else if (rawResult.equals("取消")) {
                    Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    button.performClick();
                }
            }
        }

        @Override
        public boolean onNlpResult(@NotNull Semanteme semanteme) {
            try {
                SemantemeLogger.logSemanteme("NavMainFragment", semanteme);
                final int action = semanteme.getAction();
                final int intent = semanteme.getIntent();
                // Only action 8 with intent 63 or 64 is handled and reported as consumed. Every
                // other semanteme, and any exception thrown while handling it, returns false.
                if (action == 8) {
                    if (intent == 63) { // 放大地图
                        aMap.moveCamera(CameraUpdateFactory.zoomIn());
                        return true;
                    } else if (intent == 64) { //缩小地图
                        aMap.moveCamera(CameraUpdateFactory.zoomOut());
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    /**
     * 获取poi地址返回后,如果是起始地址或者目标地址,则更新起始地址或者目标地址
     * 如果是常用地址,则设置常用地址
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;//无返回数据不处理
        }
        Log.d(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode + " ");
        PoiAddressParcelable poiInfoP = data.getParcelableExtra("POI_INFO");
        if (poiInfoP == null || poiInfoP.getPoiAddress() == null) {
            Log.e(TAG, "onActivityResult happen error. requestCode=" + requestCode + " resultCode=" + resultCode
                    + " POI_INFO is null");
            return;
        }
        Log.d(TAG, "poi=" + poiInfoP.getPoiAddress().snippet);
        switch (resultCode) {
            //更新起始坐标
            case 100:
                PoiAddress poiInfo = poiInfoP.getPoiAddress();
                // Each field gets its tag before its text, and checkRouteChoose runs last, so a
                // route opens as soon as both ends are known.
                srcAddressEdit.setTag(poiInfo);
                srcAddressEdit.setText(poiInfo.title);
                checkRouteChoose();
                break;
            //更新终点坐标
            case 101:
                poiInfo = poiInfoP.getPoiAddress();
                destAddressEdit.setTag(poiInfo);
                destAddressEdit.setText(poiInfo.title);
                checkRouteChoose();
                break;
            //更新家地址
            case 102:
                // Home and company are stored under the fixed keys "home" and "company", so a new
                // choice replaces the old entry under that key, and the view is updated to match.
                NavAddressManager.getInstance(rootView.getContext())
                        .saveAddress("home", poiInfoP.getPoiAddress());

                usualPoiView.updateHomeAddress(poiInfoP.getPoiAddress());
                break;
            //更新公司地址
            case 103:
                NavAddressManager.getInstance(rootView.getContext())
                        .saveAddress("company", poiInfoP.getPoiAddress());
                usualPoiView.updateCompanyAddress(poiInfoP.getPoiAddress());
                break;
            //跳转到指定地址
            case 104:
                Log.i(TAG, "[onActivityResult] REQUESTCODE_GOTO_ADDRESS poiid=" + poiInfoP.getPoiAddress().poiId);
                searchPoiById(poiInfoP.getPoiAddress().poiId);
                break;
            default:
                Log.e(TAG, "onActivityResult happen error. requestCode=" + requestCode + " resultCode=" + resultCode);
                break;
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "[onResume]");
        super.onResume();
        mapView.onResume();
        // When another fragment is registered as shown, everything after this is skipped: no
        // permission check, no resume dialog, no location restart. A null holder value lets the
        // full resume run.
        Fragment showFragment = FragmentHolder.INSTANCE.getFragmentManager();
        if (showFragment != null) {
            String showFragTag = showFragment.getTag();
            Log.d(TAG, "[onResume] showFragTag=" + showFragTag);
            if (!showFragTag.equals("NavMainFragment")) {
                return;//如果不显示,则返回
            }
        }
        //检查授权情况
        checkGpsPermission();

        Log.d(TAG, "[onResume] isExistAbortNavgation=" + NavStageHolder.stageFlag);
        if (NavStageHolder.stageFlag) {
            showAbortNaviDialog();
        }

        // autoLocate is true at first start and after onStop, so location restarts only then and
        // stops itself after the first valid fix.
        if (autoLocate) {
            // 重新新开启定位更新
            aMap.setMyLocationEnabled(true);
            locationHelper.start();
        }

        //刷新弹窗的收藏状态
        refreshFavoriteStatus();
    }

    /**
     * With permission granted, only a disabled GPS is reported, through a dialog. Without it, the
     * system request under code 100 is made only until one denial, while the toast is shown on
     * every call.
     */
    private void checkGpsPermission() {
        boolean hasGPSLocationPermission = LocationPermissionUtil.hasLocationPermission(context);
        if (hasGPSLocationPermission) {
            boolean gpsEnable = LocationPermissionUtil.isGpsEnabled(context);
            if (!gpsEnable) {
                LocationPermissionUtil.showGpsDialog(context);
            }
        } else {
            Log.i(TAG, "[checkGPS] request gps location perimission");
            if (!permissionDenied) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
                        .ACCESS_FINE_LOCATION}, 100);
            }
            Toast.makeText(context, "为了正常导航，请授予定位权限", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Success needs at least two results with the first two both granted; any other
            // outcome, including an empty array from a cancelled request, counts as a denial.
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // 权限请求成功
                Log.i(TAG, "require gps location permission success!");
            } else {
                // 权限请求失败
                // 给出提示
                permissionDenied = true;
                Log.e(TAG, "require gps location permission fail!");
                Toast.makeText(context, "为了正常使用导航服务，请开启定位权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs from onResume so that the popup icon reflects favourite changes made in other screens
     * while this one was hidden.
     */
    private void refreshFavoriteStatus() {
        if (selectedPoi != null && poiPopWindow != null) {
            ImageView imageView = poiPopWindow.getContentView().findViewById(R.id.ivFavorite);
            updateFavoriteStatus(selectedPoi, imageView);
        }
    }

    /**
     * The icon reflects whether NavAddressManager holds an address matching poi by
     * findMatchingAddress, not by an exact poiId lookup. A null poi or view leaves the icon
     * unchanged.
     */
    private void updateFavoriteStatus(PoiAddress poi, ImageView view) {
        if (poi == null || view == null) {
            return;
        }
        PoiAddress findPoi = NavAddressManager.getInstance(rootView.getContext())
                .findMatchingAddress(poi);
        Log.d(TAG, "updateFavoriteStatus poiid=" + poi.poiId + " address=" + poi.snippet + " status=" + (findPoi
                != null));
        if (findPoi != null) {
            view.setBackgroundResource(R.drawable.nsdk_favorite_saved_icon);
        } else {
            view.setBackgroundResource(R.drawable.nsdk_favorite_unsaved_icon);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so that the map view pauses with the fragment, as onResume,
        // onSaveInstanceState and onDestroy also forward.
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Arms the next onResume to restart location and to fill the fields again from its first
        // fix.
        autoLocate = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding is handled; showing the fragment again does not reopen the popup, because
        // dismissal discards it.
        if (hidden) {// 隐藏页面的时候移除popwindow
            dismissPoiPopWindow();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Null checks guard the case where onCreateView never ran to the line that set these
        // fields.
        if (usualPoiView != null) {
            usualPoiView.release();
        }
        // Stopped at destroy, not at pause: onResume skips the restart while another tab shows.
        if (locationHelper != null) {
            locationHelper.destroy();
        }
        Log.d(TAG, "[onDestroy]");
    }
}
