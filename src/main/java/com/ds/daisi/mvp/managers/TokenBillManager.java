/*
 * Fetches the codes document for this app's pay_appid and returns the raw JSON string, not the
 * parsed object. Parsing serves only as a check: the reply must map to LotteryDataEntry with a
 * non-null Msg. The returned string is in the shape VerifyTokenManager.randomCode reads.
 */
package com.ds.daisi.mvp.managers;

import android.content.Context;

import com.ds.daisi.R;
import com.ds.daisi.entity.LotteryDataEntry;
import com.ds.daisi.net.URL.MyBuildConfig;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyManager;
import com.ds.daisi.net.volley.VolleyStrRequestManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 票据（GetCodes）：成功时回调原始 JSON（LotteryDataEntry 格式）
 */
public class TokenBillManager {

    public void getCodes(final Context context, String tag, final Callback<String> callback) {
        String url = MyBuildConfig.getBuilder(MyBuildConfig.AUTHORITY, URLConstant.CODES_SOURCE_NAME)
                .appendQueryParameter(URLConstant.TOKEN_PARAMS_APPID, context.getString(R.string.pay_appid))
                .build().toString();
        VolleyManager.requestStringGet(url, tag, new VolleyStrRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String success) {
                // Starts as null so a parse exception falls through to the error branch.
                LotteryDataEntry entry = null;
                try {
                    entry = new Gson().fromJson(success, LotteryDataEntry.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // An empty body or a reply without Msg is reported with the network_parse_error
                // string.
                if (entry == null || entry.Msg == null) {
                    callback.error(context.getString(R.string.network_parse_error));
                } else {
                    // The original body is passed on so the caller can keep it and later hand it
                    // to VerifyTokenManager as codes.
                    callback.finish(success);
                }
            }

            @Override
            public void onRequestErrorRes(String msg) {
                callback.error(msg);
            }
        });
    }
}
