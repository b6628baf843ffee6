/*
 * Keeps one process-wide HttpUtils subclass. It is created on the first getInstence call, and
 * every later call returns that same object.
 */
package com.ds.daisi.net.xutils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;

/**
 * 应用共用的 HttpUtils 单例
 */
public class XUtilsHttpClient extends HttpUtils {

    private static XUtilsHttpClient instance;

    private XUtilsHttpClient() {
    }

    /**
     * Synchronized so two threads that pass the null check together cannot each build their own
     * instance.
     */
    public static synchronized XUtilsHttpClient getInstence(Context context) {
        if (instance == null) {
            instance = new XUtilsHttpClient();
        }
        return instance;
    }
}
