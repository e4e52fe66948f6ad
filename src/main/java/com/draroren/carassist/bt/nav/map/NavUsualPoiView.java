/*
 * Shows shortcuts for home, company, five place categories and favorites, and keeps the home and
 * company hints updated with the estimated travel time from the latest known position. Positions
 * arrive from the host through updateCurPosition or from broadcasts handled by a UsualPoiReceiver
 * that the constructor registers and release unregisters. Each refresh sends an asynchronous AMap
 * distance query whose listener writes the formatted duration into the hint. Taps either open
 * route choice with the stored position as start, or report through UsualAddressCallback that an
 * address is missing or a category was picked.
 */
package com.draroren.carassist.bt.nav.map;

import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;
import com.draroren.carassist.bt.nav.AppResources;
import com.draroren.carassist.bt.nav.NavAddressManager;
import com.draroren.carassist.bt.nav.RouteChooseActivity;

public class NavUsualPoiView extends LinearLayout {

    /**
     * Implemented by the host to handle taps this view does not handle itself.
     */
    public interface UsualAddressCallback {

        void onHomeNotSet();

        void onCompanyNotSet();

        /**
         * Receives 1 for food, 2 for hotel, 3 for bank, 4 for supermarket and 5 for sight spots,
         * as wired in bindViews.
         */
        void onCategorySelected(int category);

        void onFavoriteClick();
    }

    private static final String TAG = NavUsualPoiView.class.getSimpleName();
    private Context context;
    private View rootView;
    private TextView homeTip, companyTip, homeText, companyText, foodText, hotelText,
            bankText, superMarketText, sightSpotText, favoriteText;
    private ImageView homeIcon, companyIcon;
    /**
     * Last known position, wrapped as a start point for route choice. It stays null until a
     * position update arrives; while it is null, tapping home or company does nothing even when
     * that address is saved.
     */
    private PoiAddress curPoiInfo;
    /**
     * At most one receiver is registered at a time; the field is cleared on unregister, so a
     * second unregister does nothing.
     */
    private UsualPoiReceiver updateReceiver;
    private UsualAddressCallback usualAddressCallback;

    /**
     * Inflates the layout with no parent, adds it as the only child and binds clicks, then
     * registers the broadcast receiver. Call release before the view is discarded, or the receiver
     * stays registered with the context.
     */
    public NavUsualPoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.nav_usual_poi_layout, null);
        addView(rootView);
        bindViews();
        registerUpdateAddressReceiver();
    }

    /**
     * Unregisters the broadcast receiver; calling it again has no further effect.
     */
    public void release() {
        Log.d(TAG,"[onDestory]");
        unregisterUpdateAddressReceiver();
    }

    private void registerUpdateAddressReceiver() {
        Log.d(TAG,"[registerUpdateAddressReceiver] mUpdateAddressReceiver=" + updateReceiver);
        // Drops any earlier receiver first, so repeated registration never leaves two listening.
        unregisterUpdateAddressReceiver();
        updateReceiver = new UsualPoiReceiver(this);
        IntentFilter checkIntent = new IntentFilter("com.draroren.carassist.bt.updateUsualAddress");
        context.registerReceiver(updateReceiver, checkIntent);
    }

    private void unregisterUpdateAddressReceiver() {
        Log.d(TAG,"[unregisterUpdateAddressReceiver] mUpdateAddressReceiver=" + updateReceiver);
        if (null != updateReceiver) {
            context.unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    public void setUsualAddressCallback(UsualAddressCallback usualAddressCallback) {
        this.usualAddressCallback = usualAddressCallback;
    }

    /*******接受经纬度回调更新**********/

    /**
     * 更新当前位置，并刷新到家和公司的距离
     */
    public void updateCurPosition(LatLng lng) {
        if (null == lng) {
            Log.w(TAG, "[updateCurPosition] input param is null");
            return;
        }
        curPoiInfo = buildCurPoi(lng);
        refreshHomeDistance(lng);
        refreshCompanyDistance(lng);
    }

    /**
     * Start point for route choice: the fixed title "我的位置" and a poiId of "-1", with no other
     * fields set.
     */
    private PoiAddress buildCurPoi(LatLng lng) {
        PoiAddress poiInfo = new PoiAddress();
        poiInfo.title = "我的位置";
        poiInfo.location = lng;
        poiInfo.poiId = "-1";
        return poiInfo;
    }

    /**
     * Called from the broadcast receiver; the broadcast coordinate becomes the current position,
     * and only the home hint is refreshed.
     */
    public void updateHomePosition(LatLng lng) {
        if (null == lng) {
            Log.w(TAG, "[updateHomePosition] input param is null");
            return;
        }
        curPoiInfo = buildCurPoi(lng);
        refreshHomeDistance(lng);
    }

    /**
     * Same as updateHomePosition, but refreshes only the company hint.
     */
    public void updateCompanyPosition(LatLng lng) {
        if (null == lng) {
            Log.w(TAG, "[updateCompanyPosition] input param is null");
            return;
        }
        curPoiInfo = buildCurPoi(lng);
        refreshCompanyDistance(lng);
    }

    /**************接受补充地址回调更新***********************/

    /**
     * 保存地址后，重新计算一下距离
     */
    public void updateHomeAddress(PoiAddress poiAddress) {
        if (null == poiAddress) {
            Log.w(TAG, "[updateHomeAddress] input param is null");
            return;
        }

        //保存该地址
        NavAddressManager.getInstance(context).saveAddress("home", poiAddress);
        if (null != curPoiInfo) {
            refreshHomeDistance(curPoiInfo.location);
        }
    }

    /**
     * 保存地址后，重新计算一下距离
     */
    public void updateCompanyAddress(PoiAddress poiAddress) {
        if (null == poiAddress) {
            Log.w(TAG, "[updateCompanyAddress] input param is null");
            return;
        }

        //保存该地址
        NavAddressManager.getInstance(context).saveAddress("company", poiAddress);

        if (null != curPoiInfo) {
            refreshCompanyDistance(curPoiInfo.location);
        }
    }

    /**
     * 绑定各组件
     */
    private void bindViews() {
        homeTip = (TextView) rootView.findViewById(AppResources.IdRes.tvHomeTip);
        homeTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "[tvHomeTip] mCurPoiInfo=" + curPoiInfo + " isHome=" + NavAddressManager.getInstance(context).hasHome());
                // With a saved home, opens route choice from the current position to home; without
                // one, asks the host to set it and shows "去设置".
                if (NavAddressManager.getInstance(context).hasHome()) {
                    //打开路线选择
                    if (null != curPoiInfo) {
                        RouteChooseActivity.showRouteChoose(context, curPoiInfo,
                                NavAddressManager.getInstance(context).getHome(), false, null);
                    }
                } else {
                    //去设置家
                    if (null != usualAddressCallback) {
                        usualAddressCallback.onHomeNotSet();
                    }
                    homeTip.setText("去设置");
                }
            }
        });
        homeText = (TextView) rootView.findViewById(AppResources.IdRes.tvHome);
        homeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Label and icon pass the tap on to the hint, so all three behave the same.
                homeTip.performClick();
            }
        });
        homeIcon = (ImageView) rootView.findViewById(AppResources.IdRes.ivHome);
        homeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                homeTip.performClick();
            }
        });

        companyTip = (TextView) rootView.findViewById(AppResources.IdRes.tvCompanyTip);
        companyTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "[tvCompanyTip] mCurPoiInfo=" + curPoiInfo + " isCompany=" + NavAddressManager.getInstance(context).hasCompany());

                // Same flow as the home hint, using the saved company address.
                if (NavAddressManager.getInstance(rootView.getContext()).hasCompany()) {
                    //打开路线选择
                    if (null != curPoiInfo) {
                        RouteChooseActivity.showRouteChoose(context, curPoiInfo,
                                NavAddressManager.getInstance(rootView.getContext()).getCompany(), false, null);
                    }
                } else {
                    //去设置
                    if (null != usualAddressCallback) {
                        usualAddressCallback.onCompanyNotSet();
                    }
                    companyTip.setText("去设置");
                }
            }
        });
        companyText = (TextView) rootView.findViewById(AppResources.IdRes.tvCompany);
        companyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                companyTip.performClick();
            }
        });
        companyIcon = (ImageView) rootView.findViewById(AppResources.IdRes.ivCompany);
        companyIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                companyTip.performClick();
            }
        });

        foodText = (TextView) rootView.findViewById(AppResources.IdRes.tvFood);
        foodText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != usualAddressCallback) {
                    // Food is category 1; the following handlers pass 2 to 5.
                    usualAddressCallback.onCategorySelected(1);
                }
            }
        });
        hotelText = (TextView) rootView.findViewById(AppResources.IdRes.tvHotel);
        hotelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != usualAddressCallback) {
                    usualAddressCallback.onCategorySelected(2);
                }
            }
        });
        bankText = (TextView) rootView.findViewById(AppResources.IdRes.tvBank);
        bankText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != usualAddressCallback) {
                    usualAddressCallback.onCategorySelected(3);
                }
            }
        });
        superMarketText = (TextView) rootView.findViewById(AppResources.IdRes.tvSuperMarket);
        superMarketText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != usualAddressCallback) {
                    usualAddressCallback.onCategorySelected(4);
                }
            }
        });
        sightSpotText = (TextView) rootView.findViewById(AppResources.IdRes.tvSightSpot);
        sightSpotText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != usualAddressCallback) {
                    usualAddressCallback.onCategorySelected(5);
                }
            }
        });
        favoriteText = (TextView) rootView.findViewById(AppResources.IdRes.tvFavorite);
        favoriteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != usualAddressCallback) {
                    usualAddressCallback.onFavoriteClick();
                }
            }
        });
    }

    /**
     * Looks up the saved home and queries route distance from curLocation to it. When curLocation
     * is null, the query is not sent and the hint keeps its old text. With no saved home, the hint
     * reads "去设置".
     */
    private void refreshHomeDistance(LatLng curLocation) {
        Log.d(TAG, "homeIsExist=" + NavAddressManager.getInstance(context).hasHome() + " curLocation=" + (null == curLocation ? "null" : "true"));
        if (NavAddressManager.getInstance(context).hasHome()) {
            PoiAddress pi = NavAddressManager.getInstance(context).getHome();
            DistanceHelper.getInstance(context).searchRouteDistance(curLocation, pi.location, new DistanceSearch.OnDistanceSearchListener() {
                @Override
                public void onDistanceSearched(DistanceResult distanceResult, int i) {
                    // Runs when the query returns. Only the first result's duration is shown, so
                    // 1500 seconds becomes "大约25分钟"; an empty result leaves the hint unchanged.
                    if (null != distanceResult) {
                        if (distanceResult.getDistanceResults().size() > 0) {
                            DistanceItem result = distanceResult.getDistanceResults().get(0);
                            homeTip.setText("大约" + DistanceHelper.formatDuration(result.getDuration()));
                        }
                    }
                }
            });
        } else {
            homeTip.setText("去设置");
        }
    }

    /**
     * Mirror of refreshHomeDistance for the saved company address and its hint.
     */
    private void refreshCompanyDistance(LatLng curLocation) {
        Log.d(TAG, "companyIsExist=" + NavAddressManager.getInstance(context).hasCompany() + " curLocation=" + (null == curLocation ? "null" : "true"));
        if (NavAddressManager.getInstance(context).hasCompany()) {
            PoiAddress pi = NavAddressManager.getInstance(context).getCompany();
            DistanceHelper.getInstance(context).searchRouteDistance(curLocation, pi.location, new DistanceSearch.OnDistanceSearchListener() {
                @Override
                public void onDistanceSearched(DistanceResult distanceResult, int i) {
                    // Same single-result handling as the home query.
                    if (null != distanceResult) {
                        if (distanceResult.getDistanceResults().size() > 0) {
                            DistanceItem result = distanceResult.getDistanceResults().get(0);
                            companyTip.setText("大约" + DistanceHelper.formatDuration(result.getDuration()));
                        }
                    }
                }
            });
        } else {
            companyTip.setText("去设置");
        }
    }
}
