/*
 * Writes error-level messages under a fixed tag; String.valueOf turns a null message into "null".
 */
package com.ds.daisi.log;

import android.util.Log;

public class CommonLog {
    private static final String TAG = "ELFIN";

    public void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
