package com.draroren.carassist.bt.profile;

/**
 * The build's product flavour: "yundong" would take Baidu's update check, "brightway" would hide
 * the bracket's loudspeaker setting. It is a release build: the debug upload server stays unused.
 */
public final class BuildConfig {
    public static final String FLAVOR = "xiaohang";
    public static final boolean DEBUG = false;
}
