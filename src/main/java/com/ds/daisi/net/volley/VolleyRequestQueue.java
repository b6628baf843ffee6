/*
 * Gives access to the one request queue held by AppContext, which is also where requests are
 * cancelled by tag.
 */
package com.ds.daisi.net.volley;

import com.android.volley.RequestQueue;
import com.ds.daisi.AppContext;

/**
 * 全局唯一的请求队列（AppContext.onCreate 中创建）
 */
public class VolleyRequestQueue {

    public static RequestQueue getRequestQueue() {
        return AppContext.getmRequestQueue();
    }
}
