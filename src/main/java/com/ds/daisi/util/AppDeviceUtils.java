/*
 * Static helpers for screens: open the package installer for an apk file, convert dp to pixels,
 * check account, password and phone text against fixed patterns, and return the preference file
 * that the pay code also uses.
 */
package com.ds.daisi.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ds.daisi.constant.Constant;

import java.io.File;
import java.util.regex.Pattern;

public class AppDeviceUtils {

    /** 账号、密码只允许字母和数字（长度与空格由调用处检查） */
    private static final Pattern ACCOUNT_OR_PASSWORD = Pattern.compile("[A-Za-z0-9]+");
    /** 台湾手机号：09 开头共 10 位数字 */
    private static final Pattern TAI_MOBILE = Pattern.compile("09\\d{8}");

    /**
     * 安装下载好的 apk
     */
    public static void installAPK(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getDipToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isValidAccountOrPassword(String text) {
        // matches() requires the whole string to fit the pattern, so an empty string or one with a
        // space or symbol fails. A null input returns false instead of throwing.
        return text != null && ACCOUNT_OR_PASSWORD.matcher(text).matches();
    }

    public static boolean isValidTaiMobile(String mobile) {
        // Accepts exactly ten digits starting with 09. For example, 0912345678 passes, while
        // 912345678 and 09123456789 fail.
        return mobile != null && TAI_MOBILE.matcher(mobile).matches();
    }

    /**
     * 支付库共用的配置文件（com.zalrezo.pay.util.Util.getJarSp 返回同一个）
     */
    public static SharedPreferences getJarSp(Context context) {
        return context.getSharedPreferences(Constant.CYJH_PAY_SP, Context.MODE_PRIVATE);
    }
}
