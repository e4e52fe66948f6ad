/*
 * Holds integer resource identifiers, grouped by kind into nested classes for styles, styleable
 * attribute arrays with their indices, layouts, views, strings and drawables. Every member is a
 * public static final constant, and no class here has methods or other state, so other code only
 * reads these values by name. StyleableIds is the only group that holds arrays, and its index
 * constants are positions within those arrays rather than identifiers.
 */
package com.draroren.ag35.remotekey.user;

/**
 * 资源Ids
 */
@SuppressWarnings("ALL")
public final class UserResourceIds {
    /**
     * Style
     */
    public static final class StyleIds {
        /**
         * Java treats each of these int fields as a compile-time constant and copies its value
         * into any class that reads it when that class is compiled, so a changed value reaches a
         * caller only after the caller is rebuilt.
         */
        public static final int user_customdialog_style = 2131821150;
        public static final int user_black_text_style = 2131821149;
        public static final int user_gray_text_style = 2131821151;
        public static final int user_hybrid_text_style = 2131821152;
        public static final int user_password_keyboard_style = 2131821153;
        /**
         * The nine style fields cover 2131821149 through 2131821157, each value exactly once, but
         * they are not in numeric order: user_style_v_root (2131821157) is declared before the
         * three v item styles (2131821154 to 2131821156). Look them up by name, never by position
         * or by adding offsets.
         */
        public static final int user_style_v_root = 2131821157;
        public static final int user_style_v_left_item = 2131821154;
        public static final int user_style_v_right_item = 2131821155;
        public static final int user_style_v_right_item_more = 2131821156;
    }
    /**
     * Styleable
     */
    public static final class StyleableIds {
        /**
         * Eight attribute identifiers, 2130969275 through 2130969282 in ascending order, which the
         * user_ClipImageView_* indices below select by position. Unlike the int fields, an array
         * field is not inlined: every reader gets this one array object at run time, so its order
         * must stay in step with the index constants.
         */
        public static final int[] user_ClipImageView = new int[]{2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280,
                2130969281, 2130969282};
        /**
         * Each index is a position in user_ClipImageView, not an identifier; the eight constants
         * use 0 to 7 once each but are listed out of order. For example user_civClipPadding = 1
         * selects the second entry, 2130969276, and user_civWidth = 7 selects the last,
         * 2130969282. Reordering the array without renumbering these would make a lookup return a
         * different attribute.
         */
        public static final int user_ClipImageView_user_civClipPadding = 1;
        /**
         * Positions count from zero, so index 0 selects the array's first entry, 2130969275.
         */
        public static final int user_ClipImageView_user_civClipCircle = 0;
        public static final int user_ClipImageView_user_civMaskColor = 4;
        public static final int user_ClipImageView_user_civWidth = 7;
        public static final int user_ClipImageView_user_civHeight = 3;
        public static final int user_ClipImageView_user_civClipRoundCorner = 2;
        public static final int user_ClipImageView_user_civTipText = 5;
        public static final int user_ClipImageView_user_civTipTextSize = 6;

        /**
         * Three attribute identifiers that are not consecutive: the first, 2130969274, sits just
         * below the ClipImageView range and the other two just above it, so the two arrays share
         * no value.
         */
        public static final int[] user_PsdInputView = new int[]{2130969274, 2130969283, 2130969284};
        /**
         * Positions 0, 1 and 2 into user_PsdInputView, one each; user_radius = 2 picks the last
         * entry, 2130969284. Only 0 to 2 are valid positions in this three-entry array.
         */
        public static final int user_PsdInputView_user_circleColor = 0;
        public static final int user_PsdInputView_user_maxCount = 1;
        public static final int user_PsdInputView_user_radius = 2;
    }
    /**
     * Layout
     */
    public static final class LayoutIds {
        /**
         * Twenty-eight layout identifiers running without gaps from 2131493113 to 2131493140, one
         * per field in declared order, so no two layouts share a value. A new entry needs a value
         * not already used here.
         */
        public static final int user_activity_ad = 2131493113;
        public static final int user_activity_guide = 2131493114;
        public static final int user_activity_logo = 2131493115;
        public static final int user_activity_web = 2131493116;
        public static final int user_agreement_frag = 2131493117;
        public static final int user_bindweixin_frag = 2131493118;
        public static final int user_fingerprint_dlg = 2131493119;
        public static final int user_fingerprint_frag = 2131493120;
        public static final int user_login_frag = 2131493121;
        public static final int user_my_info_account_frag = 2131493122;
        public static final int user_my_info_frag = 2131493123;
        public static final int user_my_info_head_portrait_view = 2131493124;
        public static final int user_my_info_nickname_frag = 2131493125;
        public static final int user_my_info_phone_frag = 2131493126;
        public static final int user_register_frag = 2131493127;
        public static final int user_reset_frag = 2131493128;
        public static final int user_v_bind_act = 2131493129;
        public static final int user_v_info_dlg = 2131493130;
        public static final int user_v_info_dlg_child = 2131493131;
        public static final int user_v_info_dlg_group = 2131493132;
        public static final int user_v_info_dlg_share = 2131493133;
        public static final int user_v_info_dlg_unbind = 2131493134;
        public static final int user_v_info_item_subuser = 2131493135;
        public static final int user_vehicle_body_info_frag = 2131493136;
        public static final int user_vehicle_control_password_frag = 2131493137;
        public static final int user_vehicle_info_act = 2131493138;
        public static final int user_vehicle_info_frag = 2131493139;
        public static final int user_vehicle_info_hint_view = 2131493140;
    }
    /**
     * View
     */
    public static final class ViewIds {
        /**
         * View identifiers strictly increase down the list from 2131296354 to 2131297418, which
         * means no two fields in this class share a value. The run has gaps (nothing holds
         * 2131297319 between user_my_info_vmanagement and user_register_btn), so arithmetic across
         * neighbouring fields is not reliable in general.
         */
        public static final int base_back = 2131296354;
        public static final int cancel = 2131296392;
        public static final int check_agree = 2131296403;
        public static final int delete = 2131296506;
        public static final int divider = 2131296522;
        public static final int edit_identity_card = 2131296530;
        public static final int edit_licence_plate = 2131296531;
        public static final int error_msg = 2131296538;
        public static final int fingerprint_switch = 2131296567;
        public static final int group = 2131296595;
        public static final int guide = 2131296598;
        public static final int guide_anim1 = 2131296599;
        public static final int guide_anim2 = 2131296600;
        public static final int guide_anim3 = 2131296601;
        public static final int guide_bottom_layout = 2131296602;
        public static final int ivAd = 2131296641;
        public static final int iv_weixin = 2131296703;
        public static final int loading_bar = 2131296763;
        public static final int loading_view = 2131296766;
        public static final int logo_agree = 2131296767;
        public static final int my_toolbar = 2131296824;
        /**
         * number0 through number9 happen to be consecutive, 2131296852 to 2131296861, so number0 +
         * 7 equals number7; nothing in this class enforces that, so code that maps a digit to its
         * view should still go through the named fields.
         */
        public static final int number0 = 2131296852;
        public static final int number1 = 2131296853;
        public static final int number2 = 2131296854;
        public static final int number3 = 2131296855;
        public static final int number4 = 2131296856;
        public static final int number5 = 2131296857;
        public static final int number6 = 2131296858;
        public static final int number7 = 2131296859;
        public static final int number8 = 2131296860;
        public static final int number9 = 2131296861;
        public static final int password = 2131296870;
        public static final int password_hint = 2131296871;
        public static final int pb = 2131296872;
        public static final int share_img = 2131296972;
        public static final int spinner_province = 2131296994;
        public static final int tvTime = 2131297162;
        /**
         * tvTitle (2131297164), txt_title (2131297251) and the many user_*_title fields are
         * separate identifiers, so looking a view up through the wrong one yields a different
         * view, not the same one.
         */
        public static final int tvTitle = 2131297164;
        public static final int txtCarCard = 2131297244;
        public static final int txtIdentityCard = 2131297245;
        public static final int txt_agree = 2131297247;
        public static final int txt_title = 2131297251;
        public static final int unbind_captcha = 2131297254;
        public static final int unbind_edit = 2131297255;
        public static final int unbind_info = 2131297256;
        public static final int unbind_loading = 2131297257;
        public static final int use_reset_login_btn = 2131297271;
        public static final int user_fingerprint_cancel = 2131297274;
        public static final int user_fingerprint_iv = 2131297275;
        public static final int user_fingerprint_layout = 2131297276;
        public static final int user_fingerprint_tv1 = 2131297277;
        public static final int user_fingerprint_tv2 = 2131297278;
        public static final int user_fingerprint_use_password = 2131297279;
        public static final int user_login_btn = 2131297280;
        public static final int user_login_icon = 2131297281;
        public static final int user_login_password_content = 2131297282;
        public static final int user_login_password_eye = 2131297283;
        public static final int user_login_password_title = 2131297284;
        public static final int user_login_phone_content = 2131297285;
        public static final int user_login_phone_title = 2131297286;
        public static final int user_login_register = 2131297287;
        public static final int user_login_register_title = 2131297288;
        public static final int user_login_reset_password = 2131297289;
        public static final int user_login_title = 2131297290;
        public static final int user_my_info_account_et = 2131297291;
        public static final int user_my_info_account_include = 2131297292;
        public static final int user_my_info_account_password_eye = 2131297293;
        public static final int user_my_info_account_save = 2131297294;
        public static final int user_my_info_account_title = 2131297295;
        public static final int user_my_info_control_password_txt = 2131297296;
        public static final int user_my_info_fingerprint = 2131297297;
        public static final int user_my_info_head_portrait = 2131297298;
        public static final int user_my_info_head_portrait_camera = 2131297299;
        public static final int user_my_info_head_portrait_layout = 2131297300;
        public static final int user_my_info_head_portrait_photo_album = 2131297301;
        public static final int user_my_info_include = 2131297302;
        public static final int user_my_info_nickname_content = 2131297303;
        public static final int user_my_info_nickname_et = 2131297304;
        public static final int user_my_info_nickname_include = 2131297305;
        public static final int user_my_info_nickname_layout = 2131297306;
        public static final int user_my_info_nickname_save = 2131297307;
        public static final int user_my_info_nickname_title = 2131297308;
        public static final int user_my_info_phone_content = 2131297309;
        public static final int user_my_info_phone_et = 2131297310;
        public static final int user_my_info_phone_get_verification_code = 2131297311;
        public static final int user_my_info_phone_include = 2131297312;
        public static final int user_my_info_phone_layout = 2131297313;
        public static final int user_my_info_phone_save = 2131297314;
        public static final int user_my_info_phone_title = 2131297315;
        public static final int user_my_info_phone_verification_code_et = 2131297316;
        public static final int user_my_info_phone_verification_code_title = 2131297317;
        public static final int user_my_info_vmanagement = 2131297318;
        public static final int user_register_btn = 2131297320;
        public static final int user_register_get_verification = 2131297321;
        public static final int user_register_icon = 2131297322;
        public static final int user_register_login = 2131297323;
        public static final int user_register_login_title = 2131297324;
        public static final int user_register_password_content = 2131297325;
        public static final int user_register_password_eye = 2131297326;
        public static final int user_register_password_title = 2131297327;
        public static final int user_register_phone_content = 2131297328;
        public static final int user_register_phone_title = 2131297329;
        public static final int user_register_title = 2131297330;
        public static final int user_register_verification_content = 2131297331;
        public static final int user_register_verification_title = 2131297332;
        public static final int user_reset_get_verification = 2131297333;
        public static final int user_reset_icon = 2131297334;
        public static final int user_reset_password_content = 2131297335;
        public static final int user_reset_password_eye = 2131297336;
        public static final int user_reset_password_title = 2131297337;
        public static final int user_reset_phone_content = 2131297338;
        public static final int user_reset_phone_title = 2131297339;
        public static final int user_reset_title = 2131297340;
        public static final int user_reset_verification_content = 2131297341;
        public static final int user_reset_verification_title = 2131297342;
        public static final int user_textview = 2131297343;
        public static final int user_vehicle_body_brand_content = 2131297344;
        public static final int user_vehicle_body_brand_title = 2131297345;
        public static final int user_vehicle_body_go_on = 2131297346;
        public static final int user_vehicle_body_icon = 2131297347;
        public static final int user_vehicle_body_title = 2131297348;
        public static final int user_vehicle_body_type_content = 2131297349;
        public static final int user_vehicle_body_type_title = 2131297350;
        public static final int user_vehicle_demo_model = 2131297351;
        public static final int user_vehicle_demo_model_title = 2131297352;
        public static final int user_vehicle_engine_number_content = 2131297353;
        public static final int user_vehicle_engine_number_title = 2131297354;
        public static final int user_vehicle_go_on = 2131297355;
        public static final int user_vehicle_hint_dissmiss = 2131297356;
        public static final int user_vehicle_hint_layout1 = 2131297357;
        public static final int user_vehicle_icon = 2131297358;
        public static final int user_vehicle_identification_number_content = 2131297359;
        public static final int user_vehicle_identification_number_title = 2131297360;
        public static final int user_vehicle_identity_card_content = 2131297361;
        public static final int user_vehicle_identity_card_title = 2131297362;
        public static final int user_vehicle_title = 2131297363;
        /**
         * The v_ group starts after a gap at 2131297364 and 2131297365. Each v_option_* field has
         * a separate v_option_txt_* partner with its own value, for example v_option_txt_vin =
         * 2131297388 and v_option_vin = 2131297389, so the two names of a pair never resolve to
         * the same view.
         */
        public static final int v_back = 2131297366;
        public static final int v_bind = 2131297367;
        public static final int v_engine_identity_content = 2131297368;
        public static final int v_engine_identity_ex = 2131297369;
        public static final int v_expand = 2131297370;
        public static final int v_identity_content = 2131297371;
        public static final int v_identity_ex_title = 2131297372;
        public static final int v_info_item_cancel = 2131297373;
        public static final int v_info_item_subuser = 2131297374;
        public static final int v_loading = 2131297375;
        public static final int v_option_brand = 2131297376;
        public static final int v_option_city = 2131297377;
        public static final int v_option_date = 2131297378;
        public static final int v_option_engine = 2131297379;
        public static final int v_option_mileage = 2131297380;
        public static final int v_option_model = 2131297381;
        public static final int v_option_txt_brand = 2131297382;
        public static final int v_option_txt_city = 2131297383;
        public static final int v_option_txt_date = 2131297384;
        public static final int v_option_txt_engine = 2131297385;
        public static final int v_option_txt_mileage = 2131297386;
        public static final int v_option_txt_model = 2131297387;
        public static final int v_option_txt_vin = 2131297388;
        public static final int v_option_vin = 2131297389;
        public static final int v_password_content = 2131297390;
        public static final int v_password_title = 2131297391;
        public static final int v_root = 2131297392;
        public static final int v_share = 2131297393;
        public static final int v_unbind = 2131297394;
        public static final int v_v = 2131297395;
        public static final int v_v_container = 2131297396;
        public static final int v_v_host = 2131297397;
        public static final int v_v_license_plate = 2131297398;
        public static final int v_v_txt_host = 2131297399;
        public static final int v_v_txt_license_plate = 2131297400;
        /**
         * webView is the largest view value, 2131297418, and follows a gap after
         * v_v_txt_license_plate at 2131297400.
         */
        public static final int webView = 2131297418;
    }
    /**
     * String
     */
    public static final class StringIds {
        /**
         * Eleven string identifiers, 2131755347 to 2131755357 without gaps. The *_url and
         * *_agreement entries are separate fields, so user_privacy_agreement (2131755355) and
         * user_privacy_url (2131755356) resolve to different strings.
         */
        public static final int user_disclaimer_agreement = 2131755347;
        public static final int user_disclaimer_url = 2131755348;
        /**
         * The five user_errcode_* identifiers are consecutive, 2131755349 to 2131755353, in
         * alphabetical order of their suffixes; as with the digit views, select them by name
         * rather than by adding an offset to the first.
         */
        public static final int user_errcode_cancel = 2131755349;
        public static final int user_errcode_deny = 2131755350;
        public static final int user_errcode_success = 2131755351;
        public static final int user_errcode_unknown = 2131755352;
        public static final int user_errcode_unsupported = 2131755353;
        public static final int user_logo_agreement = 2131755354;
        public static final int user_privacy_agreement = 2131755355;
        public static final int user_privacy_url = 2131755356;
        public static final int user_whole_agreement = 2131755357;
    }
    /**
     * Drawable
     */
    public static final class DrawableIds {
        /**
         * Thirty-five drawable identifiers, 2131231239 to 2131231273 with no gaps, one per field
         * in declared order.
         */
        public static final int user_arrow_down = 2131231239;
        public static final int user_arrow_right = 2131231240;
        public static final int user_arrow_up = 2131231241;
        public static final int user_bar_states = 2131231242;
        public static final int user_circle_btn_bg = 2131231243;
        public static final int user_circle_ring_bg = 2131231244;
        public static final int user_dialog_15_glay = 2131231245;
        public static final int user_fingerprint_icon = 2131231246;
        public static final int user_fingerprint_succeed_icon = 2131231247;
        /**
         * There are five guide animation drawables, user_guide_anim1 to user_guide_anim5
         * (2131231248 to 2131231252), while ViewIds declares only guide_anim1 to guide_anim3.
         * Drawable and view fields with similar names still hold different values: guide_anim1 in
         * ViewIds is 2131296599, user_guide_anim1 here is 2131231248.
         */
        public static final int user_guide_anim1 = 2131231248;
        public static final int user_guide_anim2 = 2131231249;
        public static final int user_guide_anim3 = 2131231250;
        public static final int user_guide_anim4 = 2131231251;
        public static final int user_guide_anim5 = 2131231252;
        public static final int user_guide_bg = 2131231253;
        /**
         * The hide and show drawables are adjacent values, 2131231254 and 2131231255, and are
         * separate resources, so swapping the two fields swaps which image a caller gets for each
         * state.
         */
        public static final int user_login_password_hide = 2131231254;
        public static final int user_login_password_show = 2131231255;
        public static final int user_logo_car = 2131231256;
        public static final int user_my_car = 2131231257;
        public static final int user_my_info_btn_bg = 2131231258;
        public static final int user_my_info_camera_icon = 2131231259;
        public static final int user_my_info_control_password_icon = 2131231260;
        public static final int user_my_info_fingerprint = 2131231261;
        public static final int user_my_info_init_image = 2131231262;
        public static final int user_my_info_nickname_icon = 2131231263;
        public static final int user_my_info_phone_icon = 2131231264;
        public static final int user_my_info_photo_album_icon = 2131231265;
        public static final int user_my_info_vmanagement = 2131231266;
        public static final int user_v_cancelgrant_bg = 2131231267;
        public static final int user_vehicle_hint_blue_bg = 2131231268;
        public static final int user_vehicle_hint_dissmiss = 2131231269;
        public static final int user_vehicle_hint_icon = 2131231270;
        public static final int user_vehicle_hint_white_bg = 2131231271;
        public static final int user_vehicle_info_act_top_bg = 2131231272;
        public static final int user_weixin = 2131231273;
    }
}
