/*
 * Shows long or short toasts from a string resource id or from literal text. Each call creates and
 * shows a new toast at once, so callers need a thread with a looper, normally the main thread.
 */
package com.ds.daisi.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToastLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showToastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showToastShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
