/*
 * Queries the blacklist endpoint with this app's package name and a fixed type value, and hands
 * back the reply body trimmed.
 */
package com.ds.daisi.mvp.managers;

import android.content.Context;

import com.ds.daisi.net.URL.MyBuildConfig;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyManager;
import com.ds.daisi.net.volley.VolleyStrRequestManager;

/**
 * 黑名单（GetElfBlackList）：返回内容非空表示本应用在名单中
 */
public class BlackListManager {

    public void isSetBlackList(Context context, String tag, final Callback<String> callback) {
        String url = MyBuildConfig.getBuilder(MyBuildConfig.AUTHORITY, URLConstant.BLACK_LIST_NAME)
                .appendQueryParameter(URLConstant.BLACK_LIST_PACKAGE, context.getPackageName())
                .appendQueryParameter(URLConstant.BLACK_LIST_TYPE, URLConstant.VALUE_TYPE)
                .build().toString();
        // The caller supplies the tag, so it decides how this request is grouped for cancelling.
        VolleyManager.requestStringGet(url, tag, new VolleyStrRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String success) {
                // A null body and a whitespace-only body both become "", so an isEmpty check alone
                // separates listed from not listed.
                callback.finish(success == null ? "" : success.trim());
            }

            @Override
            public void onRequestErrorRes(String msg) {
                callback.error(msg);
            }
        });
    }
}
