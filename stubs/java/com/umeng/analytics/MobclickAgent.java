// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): the analytics service is not rebuilt; all calls are no-ops.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
