/*
 * Gathers the tel tab's layout, view id and drawable resources into three nested constant holders,
 * Layout, Ids and Drawable2, each field equal to the matching R value.
 */
package com.draroren.carassist.bt.contacts;

/**
 * The resources of the tel tab, named through this holder by its pages and adapter.
 */
public final class ContactsResources {
    /**
     * The private constructor keeps the holder from being instantiated; only its static members
     * are used.
     */
    private ContactsResources() {
    }

    public static final class Layout {
        /**
         * ContactsMainFragment inflates fragment_contacts_main in onCreateView.
         */
        public static final int fragment_contacts_main = R.layout.fragment_contacts_main;
        public static final int layout_call_history = R.layout.layout_call_history;
        public static final int call_history_item = R.layout.call_history_item;
    }

    public static final class Ids {
        /**
         * ContactsMainFragment looks up these first four ids in onViewCreated.
         */
        public static final int titleBar = R.id.titleBar;
        public static final int mytab = R.id.mytab;
        public static final int mViewPager = R.id.mViewPager;
        public static final int ivCallPadCollapseButton = R.id.ivCallPadCollapseButton;
        public static final int lvCallHistory = R.id.lvCallHistory;
        public static final int tvContactName = R.id.tvContactName;
        public static final int tvPhoneDesc = R.id.tvPhoneDesc;
        public static final int tvCallDateTime = R.id.tvCallDateTime;
        public static final int ivCallType = R.id.ivCallType;
    }

    public static final class Drawable2 {
        public static final int contacts_incall = R.drawable.contacts_incall;
        public static final int contacts_outcall = R.drawable.contacts_outcall;
    }
}
