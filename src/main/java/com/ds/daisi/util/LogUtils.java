/*
 * Writes error messages to logcat under one fixed tag.
 */
package com.ds.daisi.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "ELFIN";

    public static void logError(String msg) {
        // String.valueOf turns a null message into the text null instead of failing.
        Log.e(TAG, String.valueOf(msg));
    }
}
