/*
 * Gathers the app's resource identifiers into nested holder classes, so other code can name a
 * resource by constant; DataManager, for one, reads its app id string this way. Only the animation
 * ids are read from the generated R class. Every other value is a literal integer that has to
 * equal the id the resource build assigns, or a lookup with it reaches a different resource or
 * fails. Each nested class is a plain set of static constants with no behaviour and no shared
 * state.
 */
package com.draroren.ag35.remotekey.base;

public final class BaseResourceIds {

    /** aapt numbers anims after attrs, so these take the numbers aapt gives (see README). */
    public static final class Anim {
        public static final int base_close_enter = R.anim.base_close_enter;
        public static final int base_close_exit = R.anim.base_close_exit;
        public static final int base_open_enter = R.anim.base_open_enter;
        public static final int base_open_exit = R.anim.base_open_exit;
    }

    /**
     * Indices and the attribute array for the circular image view's styled attributes; a
     * TypedArray obtained with base_CircleImageView returns its values in the same order as this
     * array.
     */
    public static final class Styleable {

        /**
         * Index 0 reads the first array entry and index 1 the second, so reordering or inserting
         * entries in base_CircleImageView means renumbering both constants.
         */
        public static final int base_CircleImageView_base_border_width = 0;
        public static final int base_CircleImageView_base_enable_border = 1;
        public static final int[] base_CircleImageView = {
                2130968634,
                2130968635,
        };

    }

    /**
     * Drawable ids as literals. They are consecutive in the alphabetical order of their names, as
     * aapt numbers the entries of one type, so a new drawable whose name sorts among them moves
     * the ids after it.
     */
    public static final class Drawable2 {

        public static final int base_btn_bg = 2131230820;
        public static final int base_car_door_backleft = 2131230821;
        public static final int base_car_door_backright = 2131230822;
        public static final int base_car_door_frontleft = 2131230823;
        public static final int base_car_door_frontright = 2131230824;
        public static final int base_car_launch = 2131230825;
        public static final int base_car_light = 2131230826;
        public static final int base_car_lock = 2131230827;
        public static final int base_car_nolaunch = 2131230828;
        public static final int base_car_skylight = 2131230829;
        public static final int base_car_trunk = 2131230830;
        public static final int base_car_unlock = 2131230831;
        public static final int base_car_window_backleft = 2131230832;
        public static final int base_car_window_backright = 2131230833;
        public static final int base_car_window_frontleft = 2131230834;
        public static final int base_car_window_frontright = 2131230835;
        public static final int base_circle_item_bg = 2131230836;
        public static final int base_circle_item_border_bg = 2131230837;
        public static final int base_default_head_portrait = 2131230838;
        public static final int base_divider = 2131230839;
        public static final int base_item_bg = 2131230840;
        public static final int base_logo = 2131230841;
        public static final int base_title_back = 2131230842;
        public static final int base_title_msg = 2131230843;
    }

    /**
     * Colour ids as literals, consecutive in the same way as the drawables; resolving one through
     * Resources gives the intended colour only while these values match the build.
     */
    public static final class Color2 {

        public static final int base_btn_txt_color = 2131099682;
        public static final int base_check_color = 2131099683;
        public static final int base_colorAccent = 2131099684;
        public static final int base_colorAccentAlpha = 2131099685;
        public static final int base_colorCheck = 2131099686;
        public static final int base_colorGray = 2131099687;
        public static final int base_colorMain = 2131099688;
        public static final int base_colorPrimary = 2131099689;
        public static final int base_colorPrimaryDark = 2131099690;
        public static final int base_colorSelected = 2131099691;
    }

    public static final class Id {

        /**
         * View ids as literals; a findViewById with a value that no longer matches the build finds
         * no view and returns null.
         */
        public static final int base_back = 2131296354;
        public static final int base_extra = 2131296355;
        public static final int base_msg = 2131296356;
        public static final int base_title = 2131296357;
    }

    public static final class DeepLink {

        /**
         * DataManager's constructor reads this string resource as the appId it sends with push,
         * login and profile requests.
         */
        public static final int base_app_id = 2131755057;
        public static final int base_host = 2131755058;
        public static final int base_na = 2131755059;
        public static final int base_path = 2131755060;
        public static final int base_path_prefix = 2131755061;
        public static final int base_port = 2131755062;
        public static final int base_port_colon = 2131755063;
        public static final int base_scheme = 2131755064;
        public static final int base_separator = 2131755065;
    }

    public static final class Style {

        public static final int Base_Animation_AppCompat_Dialog = 2131820558;
        /**
         * Style ids as literals; these five run consecutively, while the dialog animation style
         * above sits apart in the numbering.
         */
        public static final int base_activity_anim_style = 2131821067;
        public static final int base_app_theme = 2131821068;
        public static final int base_app_theme_NoActionBar = 2131821069;
        public static final int base_app_theme_NoActionBar_FullScreen = 2131821070;
        public static final int base_window_anim = 2131821071;
    }

}
