/*
 * Holds the six rank badge drawable ids, numbered 1 to 6 and copied from R, with a private
 * constructor that blocks instances; it is a different class from AppResources.DrawableResources.
 */
package com.draroren.ag35.remotekey.multimedia;

/**
 * The rank badges (first to sixth) as drawable ids.
 */
public final class DrawableResources {
    public static final int multimedia_rank1 = R.drawable.multimedia_rank1;
    public static final int multimedia_rank2 = R.drawable.multimedia_rank2;
    public static final int multimedia_rank3 = R.drawable.multimedia_rank3;
    public static final int multimedia_rank4 = R.drawable.multimedia_rank4;
    public static final int multimedia_rank5 = R.drawable.multimedia_rank5;
    public static final int multimedia_rank6 = R.drawable.multimedia_rank6;

    private DrawableResources() {
    }
}
