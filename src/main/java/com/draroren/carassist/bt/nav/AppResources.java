/*
 * Copies navigation resource ids out of R into four nested holders, one per kind: layouts, view
 * ids, drawables and colors. Each field reads the R entry of the same name when its holder class
 * initialises, so it carries exactly the id R assigns. The holders keep no other state and need no
 * call order. A reader writes AppResources.IdRes.tvTitle where it would otherwise write
 * R.id.tvTitle, and gets the same int.
 */
package com.draroren.carassist.bt.nav;

/**
 * The navigation resource ids by kind, for the classes that read them here rather than from R.
 */
public final class AppResources {
    /**
     * Layout ids, for setContentView or a LayoutInflater. Each name equals its R.layout field. If
     * a layout file is renamed or deleted, that field leaves R and this line stops compiling, so
     * the break shows up here rather than in each reader.
     */
    public static final class LayoutRes {
        public static final int activity_basic_navi = R.layout.activity_basic_navi;
        public static final int activity_map_favorite = R.layout.activity_map_favorite;
        public static final int favorite_item_layout = R.layout.favorite_item_layout;
        public static final int layout_gps_dialog = R.layout.layout_gps_dialog;
        public static final int layout_zoom_button = R.layout.layout_zoom_button;
        public static final int nav_address_item_layout = R.layout.nav_address_item_layout;
        public static final int nav_strategy_item_layout = R.layout.nav_strategy_item_layout;
        public static final int nav_usual_poi_layout = R.layout.nav_usual_poi_layout;
        public static final int nsdk_fav_popwin = R.layout.nsdk_fav_popwin;
    }

    /**
     * View ids for findViewById in the navigation screens. findViewById finds a view by its id
     * only inside the hierarchy that declares it, and this list does not say which of the layouts
     * above holds which view. Names follow R.id exactly, unusual spellings included, because each
     * line reads the R field of the same name.
     */
    public static final class IdRes {
        public static final int btnCancel = R.id.btnCancel;
        public static final int btnConfirm = R.id.btnConfirm;
        public static final int ibZoomIn = R.id.ibZoomIn;
        public static final int ibZoomOut = R.id.ibZoomOut;
        public static final int ivBack = R.id.ivBack;
        public static final int ivCompany = R.id.ivCompany;
        public static final int ivCostIcon = R.id.ivCostIcon;
        public static final int ivFigure = R.id.ivFigure;
        public static final int ivHome = R.id.ivHome;
        public static final int ivLightIcon = R.id.ivLightIcon;
        public static final int ivNavOverview = R.id.ivNavOverview;
        public static final int ivNavOverviewTop = R.id.ivNavOverviewTop;
        public static final int llNavControlBar = R.id.llNavControlBar;
        public static final int llPOIInfo = R.id.llPOIInfo;
        public static final int llPathItem = R.id.llPathItem;
        public static final int llRightTopBar = R.id.llRightTopBar;
        public static final int lvMapFavorite = R.id.lvMapFavorite;
        public static final int myNextTurnTipView = R.id.myNextTurnTipView;
        public static final int myTrafficProgressBar = R.id.myTrafficProgressBar;
        public static final int myTrafficeButtonView = R.id.myTrafficeButtonView;
        public static final int myZoomButtonView = R.id.myZoomButtonView;
        public static final int navi_view = R.id.navi_view;
        public static final int splitLine = R.id.splitLine;
        public static final int tvAddress = R.id.tvAddress;
        public static final int tvAddressTitle = R.id.tvAddressTitle;
        public static final int tvBank = R.id.tvBank;
        public static final int tvChangeScreen = R.id.tvChangeScreen;
        public static final int tvCompany = R.id.tvCompany;
        public static final int tvCompanyTip = R.id.tvCompanyTip;
        public static final int tvCost = R.id.tvCost;
        public static final int tvDelete = R.id.tvDelete;
        public static final int tvDistance = R.id.tvDistance;
        public static final int tvExit = R.id.tvExit;
        public static final int tvFavorite = R.id.tvFavorite;
        public static final int tvFood = R.id.tvFood;
        public static final int tvHome = R.id.tvHome;
        public static final int tvHomeTip = R.id.tvHomeTip;
        public static final int tvHotel = R.id.tvHotel;
        public static final int tvLabel = R.id.tvLabel;
        public static final int tvLightsCount = R.id.tvLightsCount;
        public static final int tvModify = R.id.tvModify;
        public static final int tvNavDesc = R.id.tvNavDesc;
        public static final int tvNavSpeed = R.id.tvNavSpeed;
        public static final int tvNaviChang = R.id.tvNaviChang;
        public static final int tvPOIAddressDesc = R.id.tvPOIAddressDesc;
        public static final int tvPOIDistance = R.id.tvPOIDistance;
        public static final int tvPOITimestamp = R.id.tvPOITimestamp;
        public static final int tvPOIType = R.id.tvPOIType;
        public static final int tvPathInfo = R.id.tvPathInfo;
        public static final int tvPathName = R.id.tvPathName;
        public static final int tvPathTimestamp = R.id.tvPathTimestamp;
        public static final int tvRecord = R.id.tvRecord;
        public static final int tvRemainDistance = R.id.tvRemainDistance;
        public static final int tvRoadName = R.id.tvRoadName;
        public static final int tvSightSpot = R.id.tvSightSpot;
        public static final int tvSuperMarket = R.id.tvSuperMarket;
        public static final int tvTime = R.id.tvTime;
        public static final int tvTitle = R.id.tvTitle;
        public static final int tvTohome = R.id.tvTohome;
        public static final int tvUpload = R.id.tvUpload;
    }

    /**
     * Drawable ids, several of them in state pairs: icon_nav_lukuang_off and icon_nav_lukuang_on,
     * and an enabled and a disabled form of the strategy cost icon and of the strategy light icon.
     * Code that switches one of these states picks between the two fields of a pair, so a new pair
     * needs both of its ids added here.
     */
    public static final class DrawableRes {
        public static final int icon_nav_lukuang_off = R.drawable.icon_nav_lukuang_off;
        public static final int icon_nav_lukuang_on = R.drawable.icon_nav_lukuang_on;
        public static final int nav_favorite_company_icon = R.drawable.nav_favorite_company_icon;
        public static final int nav_favorite_home_icon = R.drawable.nav_favorite_home_icon;
        public static final int nav_favorite_path_icon = R.drawable.nav_favorite_path_icon;
        public static final int nsdk_favitem_poi_icon = R.drawable.nsdk_favitem_poi_icon;
        public static final int nsdk_favorite_pathline_icon = R.drawable.nsdk_favorite_pathline_icon;
        public static final int nsdk_strategy_cost_disabled_icon = R.drawable.nsdk_strategy_cost_disabled_icon;
        public static final int nsdk_strategy_cost_icon = R.drawable.nsdk_strategy_cost_icon;
        public static final int nsdk_strategy_light_disabled_icon = R.drawable.nsdk_strategy_light_disabled_icon;
        public static final int nsdk_strategy_light_icon = R.drawable.nsdk_strategy_light_icon;
    }

    /**
     * These are color resource ids, not colors. A reader must resolve each one, for example with
     * ContextCompat.getColor, before passing it to setTextColor or setBackgroundColor. Passed
     * directly, the id itself would be taken as an ARGB value.
     */
    public static final class ColorRes {
        public static final int black = R.color.black;
        public static final int remain_distance_gray = R.color.remain_distance_gray;
        public static final int textBlue = R.color.textBlue;
        public static final int textGray = R.color.textGray;
        public static final int white = R.color.white;
    }
}
