/*
 * Holds the logging switch, which is off, and the pieces that make up the http API URLs.
 */
package com.ds.daisi.net.URL;

import android.net.Uri;

public class MyBuildConfig {
    /**
     * 是否打印日志
     */
    public static boolean isOutputLog() {
        return false;
    }


    public static final String AUTHORITY = "auth.example";
    /**
     * 请求日志网站 authority
     */
    public static final String LOG_AUTHORITY = "logapi.example";

    private static final String SCHEME = "http";
    public static final String API = "api";

    public static Uri.Builder getBuilder(String authority, String request) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SCHEME).encodedAuthority(authority).appendPath(API).appendPath(request);
        return builder;
    }
}
