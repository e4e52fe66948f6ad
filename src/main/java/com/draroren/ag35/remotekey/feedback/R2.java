package com.draroren.ag35.remotekey.feedback;

/**
 * The ids the feedback records' ButterKnife annotations name, as the app's R numbers them.
 */
public final class R2 {
    public static final class id {
        public static final int recyclerList = com.draroren.carassist.bt.R.id.recyclerList;
        public static final int return_back = com.draroren.carassist.bt.R.id.return_back;
        public static final int srFresh = com.draroren.carassist.bt.R.id.srFresh;
        public static final int tvtitle = com.draroren.carassist.bt.R.id.tvtitle;
    }
}
