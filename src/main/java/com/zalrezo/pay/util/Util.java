/*
 * Thin wrappers that let the pay code reuse the app's helpers for the shared preference file, the
 * app label, short toasts and MD5.
 */
package com.zalrezo.pay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ds.daisi.util.AppDeviceUtils;
import com.ds.daisi.util.MD5Util;

public class Util {

    /**
     * 与应用同一个SharedPreferences文件
     */
    public static SharedPreferences getJarSp(Context context) {
        // Delegates so the pay code and the app read and write the same file, for example the
        // is_bind_register_code flag.
        return AppDeviceUtils.getJarSp(context);
    }

    public static String getApplicationName(Context context) {
        // loadLabel falls back to the package name when the app has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static String MD5(String text) {
        return MD5Util.MD5(text);
    }
}
