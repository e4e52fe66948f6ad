package com.draroren.carassist.bt.update;

/**
 * The resources of the update dialog, as the app's R numbers them.
 */
public final class R {
    public static final class StyleIds {
        public static final int ZUpdate_Fragment_Dialog = com.draroren.carassist.bt.R.style.ZUpdate_Fragment_Dialog;
    }

    public static final class LayoutIds {
        public static final int update_dialogfragment = com.draroren.carassist.bt.R.layout.update_dialogfragment;
    }

    public static final class ViewIds {
        public static final int iv_top = com.draroren.carassist.bt.R.id.iv_top;
        public static final int tvVersionName = com.draroren.carassist.bt.R.id.tvVersionName;
        public static final int tv_update_info = com.draroren.carassist.bt.R.id.tv_update_info;
        public static final int tv_update = com.draroren.carassist.bt.R.id.tv_update;
        public static final int tv_ignore = com.draroren.carassist.bt.R.id.tv_ignore;
        public static final int iv_close = com.draroren.carassist.bt.R.id.iv_close;
    }
}
