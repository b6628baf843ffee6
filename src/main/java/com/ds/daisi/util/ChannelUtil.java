/*
 * Reads the channel entry from the app's own manifest meta-data. It returns the caller's default
 * when the entry is absent or blank, or when the package lookup fails.
 */
package com.ds.daisi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ChannelUtil {

    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * 读取清单 meta-data 中的渠道号，没有时返回默认渠道
     */
    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_KEY);
                // The value is read through toString because meta-data can hold a number as well
                // as a string. An empty result counts as missing.
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only logged, and control falls through to return the default.
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
