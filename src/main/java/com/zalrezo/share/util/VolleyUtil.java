/*
 * Keeps one Volley queue in a public static field. The queue is created on the first call unless
 * one was already assigned.
 */
package com.zalrezo.share.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 支付库所用的请求队列，应用启动时传入应用的队列
 */
public class VolleyUtil {

    public static RequestQueue mRequestQueue;

    public static RequestQueue getmRequestQueue(Context context) {
        if (mRequestQueue == null) {
            // Built from the application context, so the queue does not keep a reference to the
            // calling activity.
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return mRequestQueue;
    }
}
