/*
 * Build-time constants naming the application id, build type, flavor and build number. Debug is
 * false and versionName is empty.
 */
package com.zalrezo.rootipc;

/**
 * Build constants of this module.
 */
public final class BuildInfo {

    public static final String applicationId = "com.zalrezo.rootipc";
    public static final int versionCode = -1;
    public static final String versionName = "";
    public static final String gitBuildInfo = "branch_3.2.7 on 2018-03-30 15:38:39";
    public static final int buildNumber = 3;
    public static final String buildType = "release";
    public static final boolean debug = false;
    public static final String flavor = "elfinPay";

}
