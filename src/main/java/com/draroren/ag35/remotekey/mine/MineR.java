/*
 * Holds the mine screens' resource numbers under names grouped by kind: ids, layouts, styles,
 * colors, drawables and a styleable. Each field copies a field of the R in this same package. R is
 * not imported here, so it resolves to that package's R, not the app R that FeedbackResources
 * uses. Most names repeat their R names, but a few are aliases, so two names here can hold the
 * same number.
 */
package com.draroren.ag35.remotekey.mine;

/**
 * The resources of the mine screens by name, as the package's R numbers them (constants, for the
 * ButterKnife annotations). The annotation-only names stand for the view the binding finds.
 */
public final class MineR {
    /**
     * View ids. Most copy the R.id field of the same name. The aliases driver_analysis,
     * driver_log, ele_corral, love_car_check and sound_playback copy differently spelled
     * resources.
     */
    public static final class MineIds {
        public static final int Fragment_back = R.id.Fragment_back;
        public static final int Return_back = R.id.Return_back;
        public static final int btConfirm = R.id.btConfirm;
        public static final int cvCarInfor = R.id.cvCarInfor;
        public static final int cvMineCollect = R.id.cvMineCollect;
        public static final int cvRecentPlay = R.id.cvRecentPlay;
        public static final int dialog_loading_view = R.id.dialog_loading_view;
        /**
         * An alias: it holds R.id.tv_driver_analysis, the same number as tv_driver_analysis below.
         * Either name finds the same view.
         */
        public static final int driver_analysis = R.id.tv_driver_analysis;
        public static final int driver_log = R.id.tv_driver_log;
        public static final int ele_corral = R.id.tv_ele_corral;
        public static final int etPhoneNumber = R.id.etPhoneNumber;
        public static final int etVerifycode = R.id.etVerifycode;
        /**
         * These feedback names match FeedbackResources.FeedbackId. Here they are copied from this
         * package's R rather than the app R.
         */
        public static final int feedback = R.id.feedback;
        public static final int feedback_content = R.id.feedback_content;
        public static final int feedback_delete = R.id.feedback_delete;
        public static final int feedback_imag1 = R.id.feedback_imag1;
        public static final int feedback_imag2 = R.id.feedback_imag2;
        public static final int feedback_imag3 = R.id.feedback_imag3;
        public static final int feedback_voice = R.id.feedback_voice;
        public static final int feedback_voice_button = R.id.feedback_voice_button;
        public static final int head = R.id.head;
        public static final int imVerifycodeLine = R.id.imVerifycodeLine;
        public static final int imag_delete1 = R.id.imag_delete1;
        public static final int imag_delete2 = R.id.imag_delete2;
        public static final int imag_delete3 = R.id.imag_delete3;
        public static final int information = R.id.information;
        public static final int ivCarPic = R.id.ivCarPic;
        public static final int ivCarTrademark = R.id.ivCarTrademark;
        public static final int ivChangePortrait = R.id.ivChangePortrait;
        public static final int ivNameLine = R.id.ivNameLine;
        public static final int job_number = R.id.job_number;
        public static final int layAbout = R.id.layAbout;
        public static final int layAreaUpgrade = R.id.layAreaUpgrade;
        public static final int layCheckVersion = R.id.layCheckVersion;
        public static final int layMineOpinion = R.id.layMineOpinion;
        public static final int layQuestions = R.id.layQuestions;
        public static final int layThemeSet = R.id.layThemeSet;
        /**
         * An alias of R.id.tv_love_car_check, equal to tv_love_car_check below, like ele_corral
         * with tv_ele_corral.
         */
        public static final int love_car_check = R.id.tv_love_car_check;
        public static final int mineWifiShare = R.id.mineWifiShare;
        public static final int mine_back = R.id.mine_back;
        public static final int mine_fl_photo = R.id.mine_fl_photo;
        public static final int mine_iv_photo = R.id.mine_iv_photo;
        public static final int nick_name = R.id.nick_name;
        public static final int pbLoading = R.id.pbLoading;
        public static final int photo = R.id.photo;
        public static final int photos = R.id.photos;
        public static final int record = R.id.record;
        public static final int record_display = R.id.record_display;
        public static final int return_back = R.id.return_back;
        public static final int rl_photos_1 = R.id.rl_photos_1;
        public static final int rl_photos_2 = R.id.rl_photos_2;
        public static final int rl_photos_3 = R.id.rl_photos_3;
        /**
         * The name is spelled sound_playback, but it copies R.id.soung_playback, so the resource
         * keeps its own spelling.
         */
        public static final int sound_playback = R.id.soung_playback;
        public static final int srFresh = R.id.srFresh;
        public static final int submission_blue = R.id.submission_blue;
        public static final int submission_gray = R.id.submission_gray;
        public static final int telephone_clear = R.id.telephone_clear;
        public static final int tipTextView = R.id.tipTextView;
        public static final int tips = R.id.tips;
        public static final int tvCarTrademark = R.id.tvCarTrademark;
        public static final int tvGetverifycode = R.id.tvGetverifycode;
        public static final int tvMineCollectCount = R.id.tvMineCollectCount;
        public static final int tvRecentPlayName = R.id.tvRecentPlayName;
        public static final int tvSignIn = R.id.tvSignIn;
        public static final int tvTitle = R.id.tvTitle;
        public static final int tvUserName = R.id.tvUserName;
        /**
         * These four tv_ names hold the same numbers as the aliases driver_analysis, driver_log,
         * ele_corral and love_car_check above.
         */
        public static final int tv_driver_analysis = R.id.tv_driver_analysis;
        public static final int tv_driver_log = R.id.tv_driver_log;
        public static final int tv_ele_corral = R.id.tv_ele_corral;
        public static final int tv_love_car_check = R.id.tv_love_car_check;
        public static final int tvmileage = R.id.tvmileage;
        public static final int upWx = R.id.upWx;
        public static final int upWxAction = R.id.upWxAction;
        public static final int up_employee_number = R.id.up_employee_number;
        public static final int up_modify_head = R.id.up_modify_head;
        public static final int up_name = R.id.up_name;
        public static final int up_nick_name = R.id.up_nick_name;
        public static final int up_telephone_number = R.id.up_telephone_number;
        public static final int user_name = R.id.user_name;
        public static final int username_back = R.id.username_back;
        public static final int voice = R.id.voice;
        public static final int voice_time = R.id.voice_time;
        public static final int webView1 = R.id.webView1;
        public static final int wxName = R.id.wxName;
    }

    /**
     * Layout numbers of the mine screens, named exactly as in R.layout.
     */
    public static final class MineLayouts {
        public static final int mine_activity_feedback = R.layout.mine_activity_feedback;
        public static final int mine_activity_modify_nickname = R.layout.mine_activity_modify_nickname;
        public static final int mine_activity_my_collection = R.layout.mine_activity_my_collection;
        public static final int mine_activity_recently_broadcast = R.layout.mine_activity_recently_broadcast;
        public static final int mine_activity_record = R.layout.mine_activity_record;
        public static final int mine_activity_replace_phone = R.layout.mine_activity_replace_phone;
        public static final int mine_activity_user_name = R.layout.mine_activity_user_name;
        public static final int mine_dialog_load = R.layout.mine_dialog_load;
        public static final int mine_dialogfragment_photo = R.layout.mine_dialogfragment_photo;
        public static final int mine_frag_main = R.layout.mine_frag_main;
        public static final int mine_webactivity = R.layout.mine_webactivity;
    }

    /**
     * The dialog style and the popup animation style, copied from R.style.
     */
    public static final class MineStyle {
        public static final int mine_MyDialogStyle = R.style.mine_MyDialogStyle;
        public static final int mine_PopWindowAnimStyle = R.style.mine_PopWindowAnimStyle;
    }

    /**
     * ColorIds and MineColors both define base_colorGray, each copying R.color.base_colorGray, so
     * the two fields are equal.
     */
    public static final class ColorIds {
        public static final int base_colorGray = R.color.base_colorGray;
        public static final int feedback_button_blue = R.color.feedback_button_blue;
        public static final int mine_white = R.color.mine_white;
    }

    /**
     * A second color group. Only base_colorAccent is not also in ColorIds.
     */
    public static final class MineColors {
        public static final int base_colorAccent = R.color.base_colorAccent;
        public static final int base_colorGray = R.color.base_colorGray;
    }

    /**
     * The default portrait and the verify-code drawable, by their R.drawable names.
     */
    public static final class DrawableIds {
        public static final int mine_portrait = R.drawable.mine_portrait;
        public static final int mine_verifycode = R.drawable.mine_verifycode;
    }

    public static final class MineStyleable {
        /**
         * An int array of attribute ids. The field refers to the same array object as
         * R.styleable.mine_scoreView, so a write into its elements would change R's array too.
         */
        public static final int[] mine_scoreView = R.styleable.mine_scoreView;
        /**
         * By Android's styleable convention, this is an index into mine_scoreView, the position of
         * the mine_gradient attribute when the attributes are read.
         */
        public static final int mine_scoreView_mine_gradient = R.styleable.mine_scoreView_mine_gradient;
    }
}
