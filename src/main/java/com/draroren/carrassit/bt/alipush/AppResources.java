/*
 * Gives the push pages of this package short nested names for the app's layout, view and drawable
 * ids from com.draroren.carassist.bt.R. Everything here is package-private, so only classes in
 * this package can read these ids.
 */
package com.draroren.carrassit.bt.alipush;

import com.draroren.carassist.bt.R;

/**
 * The app's resources that the push pages use.
 */
final class AppResources {
    /**
     * Never instantiated; the class only groups constants.
     */
    private AppResources() {
    }

    static final class Layouts {
        static final int alipush_native_html = R.layout.alipush_native_html;
        static final int activity_plush_infor_display = R.layout.activity_plush_infor_display;
    }

    static final class Ids {
        static final int my_toolbar = R.id.my_toolbar;
        static final int tv_actionbar_title = R.id.tv_actionbar_title;
        static final int tview = R.id.tview;
        static final int mainLay = R.id.mainLay;
        static final int tv_ok = R.id.tv_ok;
        static final int iv_cancel = R.id.iv_cancel;
        static final int tv_title = R.id.tv_title;
        static final int tv_content = R.id.tv_content;
    }

    static final class Drawables {
        static final int alipush_loading_1 = R.drawable.alipush_loading_1;
    }
}
