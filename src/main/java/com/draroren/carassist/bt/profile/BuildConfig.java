package com.draroren.carassist.bt.profile;

/**
 * The build's product flavour: "yundong" would take Baidu's update check, "brightway" would hide
 * the bracket's loudspeaker setting.
 */
public final class BuildConfig {
    public static final String FLAVOR = "xiaohang";
}
