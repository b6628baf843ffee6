/*
 * Asks the server for the trial count of the stored account and this package. The account comes
 * from the USER_MESSAGE preferences file and is "" when none is saved. The reply is parsed as
 * TryCountBean: Code "0" is success, any other code sends the raw body to error, and an unparsable
 * body sends the network_parse_error string.
 */
package com.ds.daisi.mvp.managers;

import android.content.Context;

import com.ds.daisi.R;
import com.ds.daisi.constant.Constant;
import com.ds.daisi.entity.TryCountBean;
import com.ds.daisi.net.URL.MyBuildConfig;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyManager;
import com.ds.daisi.net.volley.VolleyStrRequestManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 试用次数（GetTryCount）：Code "0" 为成功，其它回调 error
 */
public class VerifyPermissionManager {

    private static final String SUCCESS_CODE = "0";

    public void getTryCount(final Context context, final Callback<TryCountBean> callback) {
        // Read on each call, so the most recently saved account is used.
        String account = context.getSharedPreferences(Constant.USER_MESSAGE, Context.MODE_PRIVATE)
                .getString(Constant.ACCOUNT, "");
        String url = MyBuildConfig.getBuilder(MyBuildConfig.AUTHORITY, URLConstant.USER_SCRIPT_TRY_COUNT)
                .appendQueryParameter(URLConstant.USER_ACCOUNT, account)
                .appendQueryParameter(URLConstant.USER_APK_PACKAGENAME, context.getPackageName())
                .build().toString();
        // The tag is the class name, so all try-count requests share one cancel tag.
        VolleyManager.requestStringGet(url, VerifyPermissionManager.class.getCanonicalName(),
                new VolleyStrRequestManager(context) {
                    @Override
                    public void onRequestSuccessRes(String success) {
                        TryCountBean tryCountBean = null;
                        try {
                            tryCountBean = new Gson().fromJson(success, TryCountBean.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        // Null also covers an empty body, which Gson maps to null.
                        if (tryCountBean == null) {
                            callback.error(context.getString(R.string.network_parse_error));
                        } else if (SUCCESS_CODE.equals(tryCountBean.Code)) {
                            callback.finish(tryCountBean);
                        } else {
                            callback.error(success);
                        }
                    }

                    @Override
                    public void onRequestErrorRes(String msg) {
                        callback.error(msg);
                    }
                });
    }
}
