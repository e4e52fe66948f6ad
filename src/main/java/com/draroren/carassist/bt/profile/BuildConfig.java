package com.draroren.carassist.bt.profile;

/**
 * The build settings this module reads: the product flavor being built.
 */
public final class BuildConfig {
    public static final String FLAVOR = "xiaohang";
}
