/*
 * Groups the multimedia area's resource ids into nested holder classes by resource kind, each
 * field copying the R field of the same name. Callers such as CollectAndHistoryActivity write
 * AppResources.LayoutResources.x or AppResources.IdResources.y where they would otherwise write
 * R.layout.x or R.id.y. The holders keep no state and run nothing beyond these static
 * initialisations. Some resources appear in two groups, such as base_title in IdResources and id;
 * both fields read the same R field, so they hold equal values. Because each field names its R
 * field directly, renaming or deleting a resource in XML breaks the build here, even if nothing
 * else uses the constant.
 */
package com.draroren.ag35.remotekey.multimedia;

/**
 * The multimedia area's resource ids by kind, as compile-time constants (the values of R) for
 * ButterKnife annotations and switch labels.
 */
public final class AppResources {
    /**
     * Private, so AppResources itself cannot be instantiated from outside; the nested classes keep
     * their default public constructors.
     */
    private AppResources() {
    }


    /**
     * Color resource ids, not color values: each must be resolved through a Context or Resources
     * before it can be drawn with.
     */
    public static final class ColorRes {
        public static final int base_colorSelected = R.color.base_colorSelected;
        public static final int multimedia_recycleDecoration = R.color.multimedia_recycleDecoration;
        public static final int multimedia_white = R.color.multimedia_white;
    }

    /**
     * Within this package an unqualified DrawableResources names the separate top-level rank badge
     * class, so these fields are reached as AppResources.DrawableResources. Inside AppResources
     * itself, this nested class shadows the top-level one.
     */
    public static final class DrawableResources {
        public static final int multimedia_collect = R.drawable.multimedia_collect;
        public static final int multimedia_intracklist_start = R.drawable.multimedia_intracklist_start;
        public static final int multimedia_intracklist_stop = R.drawable.multimedia_intracklist_stop;
        public static final int multimedia_muisc = R.drawable.multimedia_muisc;
        public static final int multimedia_qqlogo = R.drawable.multimedia_qqlogo;
        public static final int multimedia_shouchang_red = R.drawable.multimedia_shouchang_red;
    }

    /**
     * View ids for findViewById lookups; CollectAndHistoryActivity reads base_title, base_back and
     * fragmentLay from here. An id only finds a view in a layout that declares it, and
     * findViewById on a tree without it returns null.
     */
    public static final class IdResources {
        public static final int app_bar = R.id.app_bar;
        /**
         * baseBack and base_back are two different ids with separate R fields, so a lookup of one
         * never matches a layout that uses the other; CollectAndHistoryActivity's back button uses
         * base_back.
         */
        public static final int baseBack = R.id.baseBack;
        public static final int base_back = R.id.base_back;
        public static final int base_title = R.id.base_title;
        public static final int cardViewLay = R.id.cardViewLay;
        public static final int collapsing_toolbar = R.id.collapsing_toolbar;
        public static final int constraintLayoutLay = R.id.constraintLayoutLay;
        public static final int container = R.id.container;
        public static final int controlLay = R.id.controlLay;
        public static final int dialog_loading_view = R.id.dialog_loading_view;
        public static final int etSearchInput = R.id.etSearchInput;
        public static final int fragmentLay = R.id.fragmentLay;
        public static final int imageView_header = R.id.imageView_header;
        public static final int infoLay = R.id.infoLay;
        public static final int itemLay = R.id.itemLay;
        public static final int itemMainlay = R.id.itemMainlay;
        public static final int ivBack = R.id.ivBack;
        /**
         * ivCaver, ivCover and sivCaver are three distinct ids; use the one the target layout
         * actually declares.
         */
        public static final int ivCaver = R.id.ivCaver;
        public static final int ivCirculWay = R.id.ivCirculWay;
        public static final int ivCollect = R.id.ivCollect;
        public static final int ivCover = R.id.ivCover;
        public static final int ivCurrenList = R.id.ivCurrenList;
        public static final int ivDecorate = R.id.ivDecorate;
        public static final int ivDel = R.id.ivDel;
        public static final int ivFrontDecorate = R.id.ivFrontDecorate;
        public static final int ivNext = R.id.ivNext;
        public static final int ivPre = R.id.ivPre;
        public static final int ivSearch_ = R.id.ivSearch_;
        public static final int ivStartOrStop = R.id.ivStartOrStop;
        public static final int ivTriangle = R.id.ivTriangle;
        public static final int ivXimalogo = R.id.ivXimalogo;
        public static final int ivstartOrPlay = R.id.ivstartOrPlay;
        public static final int linear = R.id.linear;
        public static final int llmyLege = R.id.llmyLege;
        public static final int llmyNewSongs = R.id.llmyNewSongs;
        public static final int llmyPopular = R.id.llmyPopular;
        public static final int llmyfavorite = R.id.llmyfavorite;
        public static final int llmyrecommend = R.id.llmyrecommend;
        public static final int loadingLay = R.id.loadingLay;
        public static final int mBtnShare = R.id.mBtnShare;
        public static final int multimedia_framelayout = R.id.multimedia_framelayout;
        public static final int multimedia_imageview3 = R.id.multimedia_imageview3;
        public static final int nav_play = R.id.nav_play;
        public static final int noDataLay = R.id.noDataLay;
        public static final int playMoreLay = R.id.playMoreLay;
        public static final int play_bar_img = R.id.play_bar_img;
        public static final int play_bar_singer = R.id.play_bar_singer;
        public static final int progressBar = R.id.progressBar;
        public static final int recyclerDialog = R.id.recyclerDialog;
        public static final int recyclerHome = R.id.recyclerHome;
        public static final int recyclerLege = R.id.recyclerLege;
        public static final int recyclerMusic = R.id.recyclerMusic;
        public static final int recyclerNewSongs = R.id.recyclerNewSongs;
        public static final int recyclerPopular = R.id.recyclerPopular;
        public static final int recyclerRadio = R.id.recyclerRadio;
        public static final int recyclerRecommend = R.id.recyclerRecommend;
        public static final int recyclerfavorite = R.id.recyclerfavorite;
        public static final int refreshLay = R.id.refreshLay;
        public static final int searchLay = R.id.searchLay;
        public static final int seekbar = R.id.seekbar;
        public static final int sivCaver = R.id.sivCaver;
        public static final int tipTextView = R.id.tipTextView;
        public static final int tiptv = R.id.tiptv;
        public static final int tl = R.id.tl;
        public static final int toolbar = R.id.toolbar;
        public static final int tvBase = R.id.tvBase;
        public static final int tvCanncel = R.id.tvCanncel;
        public static final int tvClickSum = R.id.tvClickSum;
        public static final int tvConform = R.id.tvConform;
        public static final int tvCurrentPlayTime = R.id.tvCurrentPlayTime;
        public static final int tvDeleteAll = R.id.tvDeleteAll;
        public static final int tvExplain = R.id.tvExplain;
        public static final int tvMname = R.id.tvMname;
        public static final int tvMore = R.id.tvMore;
        public static final int tvMsg = R.id.tvMsg;
        public static final int tvPlayCount = R.id.tvPlayCount;
        public static final int tvQQChoose = R.id.tvQQChoose;
        public static final int tvRadioMore = R.id.tvRadioMore;
        public static final int tvSinger = R.id.tvSinger;
        public static final int tvSoundRestTime = R.id.tvSoundRestTime;
        public static final int tvTitle = R.id.tvTitle;
        public static final int tvTrackName = R.id.tvTrackName;
        public static final int tvXimaChoose = R.id.tvXimaChoose;
        public static final int tvitem = R.id.tvitem;
        public static final int view_container = R.id.view_container;
        public static final int viewpager = R.id.viewpager;
        public static final int voiceLay = R.id.voiceLay;
        public static final int vp = R.id.vp;
        public static final int webError = R.id.webError;
    }

    /**
     * Layout ids for setContentView or inflation. CollectAndHistoryActivity sets
     * multimedia_activity_collect_history from here before it looks up any views, because
     * findViewById finds views only after the layout is set.
     */
    public static final class LayoutResources {
        public static final int multimedia_activity_certainmusic_list = R.layout.multimedia_activity_certainmusic_list;
        public static final int multimedia_activity_collect_history = R.layout.multimedia_activity_collect_history;
        public static final int multimedia_activity_music_album2 = R.layout.multimedia_activity_music_album2;
        public static final int multimedia_activity_music_list = R.layout.multimedia_activity_music_list;
        public static final int multimedia_collect_item = R.layout.multimedia_collect_item;
        public static final int multimedia_collect_item_titler = R.layout.multimedia_collect_item_titler;
        public static final int multimedia_comm_tip_item = R.layout.multimedia_comm_tip_item;
        public static final int multimedia_commselect_dialog = R.layout.multimedia_commselect_dialog;
        public static final int multimedia_commselect_item = R.layout.multimedia_commselect_item;
        public static final int multimedia_dialog_load = R.layout.multimedia_dialog_load;
        public static final int multimedia_frag_home = R.layout.multimedia_frag_home;
        public static final int multimedia_frag_main = R.layout.multimedia_frag_main;
        public static final int multimedia_frag_music_list = R.layout.multimedia_frag_music_list;
        public static final int multimedia_frag_musicplay_list = R.layout.multimedia_frag_musicplay_list;
        public static final int multimedia_frag_qqmian = R.layout.multimedia_frag_qqmian;
        public static final int multimedia_fragment_collect_history = R.layout.multimedia_fragment_collect_history;
        public static final int multimedia_home_item_cmusic = R.layout.multimedia_home_item_cmusic;
        public static final int multimedia_home_item_titler = R.layout.multimedia_home_item_titler;
        public static final int multimedia_localmusic_activity = R.layout.multimedia_localmusic_activity;
        public static final int multimedia_localmusic_item = R.layout.multimedia_localmusic_item;
        public static final int multimedia_muiscplay_item = R.layout.multimedia_muiscplay_item;
        public static final int multimedia_myhistory_item_music2 = R.layout.multimedia_myhistory_item_music2;
        public static final int multimedia_myplay_history_list = R.layout.multimedia_myplay_history_list;
        public static final int multimedia_onlysure_custom = R.layout.multimedia_onlysure_custom;
        public static final int multimedia_sure_custom = R.layout.multimedia_sure_custom;
        public static final int multimedia_track_item = R.layout.multimedia_track_item;
    }

    /**
     * String ids, resolved with getString. CollectAndHistoryActivity uses multimedia_collect_title
     * both as the title text and as the argument to CollectFragment.Companion.newInstance.
     */
    public static final class StringResources {
        public static final int multimedia_collect_title = R.string.multimedia_collect_title;
        public static final int multimedia_constant_QQ = R.string.multimedia_constant_QQ;
        public static final int multimedia_constant_RadioType = R.string.multimedia_constant_RadioType;
        public static final int multimedia_constant_musicType = R.string.multimedia_constant_musicType;
        public static final int multimedia_constant_ximalaya = R.string.multimedia_constant_ximalaya;
        public static final int multimedia_myplayhistory_title = R.string.multimedia_myplayhistory_title;
    }

    /**
     * Style ids. Like every group here they are plain ints, so nothing in the types stops one
     * being passed where a layout or string id is expected.
     */
    public static final class Style {
        public static final int multimedia_MyDialogStyle = R.style.multimedia_MyDialogStyle;
        public static final int multimedia_PopWindowAnimStyle = R.style.multimedia_PopWindowAnimStyle;
        public static final int multimedia_TransparentBottomSheetStyle = R.style.multimedia_TransparentBottomSheetStyle;
        public static final int multimedia_maintitle_big = R.style.multimedia_maintitle_big;
        public static final int multimedia_maintitle_normal = R.style.multimedia_maintitle_normal;
    }

    /**
     * Lower-case holder named like R's own drawable class. Its single field is not in
     * AppResources.DrawableResources, so search both groups when looking for a drawable constant.
     */
    public static final class drawable {
        public static final int multimedia_left_shadow = R.drawable.multimedia_left_shadow;
    }

    /**
     * A second holder of view ids, named like R.id. Its base_title, itemMainlay, ivBack,
     * ivCollect, ivCover and tvMname repeat IdResources entries and hold identical values;
     * getShenShi and tvLog appear only here.
     */
    public static final class id {
        public static final int base_title = R.id.base_title;
        public static final int getShenShi = R.id.getShenShi;
        public static final int itemMainlay = R.id.itemMainlay;
        public static final int ivBack = R.id.ivBack;
        public static final int ivCollect = R.id.ivCollect;
        public static final int ivCover = R.id.ivCover;
        public static final int tvLog = R.id.tvLog;
        public static final int tvMname = R.id.tvMname;
    }

    /**
     * A second layout holder; these three layouts appear only here, not in LayoutResources.
     */
    public static final class layout {
        public static final int multimedia_activity_test = R.layout.multimedia_activity_test;
        public static final int multimedia_radio_item = R.layout.multimedia_radio_item;
        public static final int multimedia_simple_toolbar = R.layout.multimedia_simple_toolbar;
    }

    /**
     * Both fields repeat StringResources entries of the same names and read the same R fields, so
     * either path yields the same id.
     */
    public static final class string {
        public static final int multimedia_constant_RadioType = R.string.multimedia_constant_RadioType;
        public static final int multimedia_constant_musicType = R.string.multimedia_constant_musicType;
    }
}
