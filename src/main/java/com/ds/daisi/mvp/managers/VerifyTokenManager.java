/*
 * Requests a token (type 0) or checks one (type 1) against the token endpoint. Both paths pick a
 * random code from the saved codes JSON, read the stored account name and the pay_appid string,
 * sign the joined query values with MD5, and send one GET tagged with the class name so cancelTag
 * can drop all pending ones. A reply counts as success only when CheckInfo.Result is present.
 */
package com.ds.daisi.mvp.managers;

import android.content.Context;
import android.net.Uri;

import com.ds.daisi.R;
import com.ds.daisi.constant.Constant;
import com.ds.daisi.entity.TokenBean;
import com.ds.daisi.net.URL.MyBuildConfig;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyManager;
import com.ds.daisi.net.volley.VolleyRequestQueue;
import com.ds.daisi.net.volley.VolleyStrRequestManager;
import com.ds.daisi.util.MD5Util;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

/**
 * 口令 Token 请求：Type 0 随机取一个口令码生成 Token，Type 1 校验 Token；返回 TokenBean
 */
public class VerifyTokenManager {

    private static final String TAG = VerifyTokenManager.class.getCanonicalName();

    private static final String TYPE_GENERATE = "0";
    private static final String TYPE_CHECK = "1";

    public void generateToken(Context context, String codes, Callback<TokenBean> callback) {
        // Generation sends an empty token, and the signature takes it as an empty piece too.
        request(context, TYPE_GENERATE, randomCode(codes), "", callback);
    }

    public void checkToken(Context context, String token, String codes, Callback<TokenBean> callback) {
        // A null token is sent as "", so the text "null" never enters the query or the signed
        // string.
        request(context, TYPE_CHECK, randomCode(codes), token == null ? "" : token, callback);
    }

    public void cancelTag() {
        // Cancels every request queued under TAG, both generate and check.
        VolleyRequestQueue.getRequestQueue().cancelAll(TAG);
    }

    /**
     * 从保存的 GetCodes 返回（Codes.Code1）中随机取一个口令码
     */
    private String randomCode(String codes) {
        try {
            // Expected shape: an object whose Codes member holds an array Code1.
            JSONArray code1 = new JSONObject(codes).getJSONObject("Codes").getJSONArray("Code1");
            if (code1.length() > 0) {
                // nextInt(n) returns 0 to n-1; with three codes it picks index 0, 1 or 2.
                return code1.get(new Random().nextInt(code1.length())).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bad JSON, a missing key or an empty array all give "", and the request still goes out
        // with an empty rCode.
        return "";
    }

    private void request(Context context, String type, String rCode, String token, final Callback<TokenBean> callback) {
        String appId = context.getString(R.string.pay_appid);
        String userName = context.getSharedPreferences(Constant.USER_MESSAGE, Context.MODE_PRIVATE)
                .getString(Constant.ACCOUNT, "");
        // The sign is the MD5 of type, appId, userName, rCode and token joined in that order with
        // no separator, so changing any parameter means changing the signed string the same way.
        Uri.Builder builder = MyBuildConfig.getBuilder(MyBuildConfig.AUTHORITY, URLConstant.TOKEN_REQ_NAME)
                .appendQueryParameter(URLConstant.TOKEN_PARAM_TYPE, type)
                .appendQueryParameter(URLConstant.TOKEN_PARAMS_APPID, appId)
                .appendQueryParameter(URLConstant.TOKEN_PARAMS_USERNAME, userName)
                .appendQueryParameter(URLConstant.TOKEN_PARAMS_RCODE, rCode)
                .appendQueryParameter(URLConstant.TOKEN_PARAMS_TOKEN, token)
                .appendQueryParameter(URLConstant.TOKEN_PARAMS_SIGN, MD5Util.MD5(type + appId + userName + rCode + token));
        VolleyManager.requestStringGet(builder.build().toString(), TAG, new VolleyStrRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String success) {
                TokenBean tokenBean = null;
                try {
                    tokenBean = new Gson().fromJson(success, TokenBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each level must be present; a reply missing CheckInfo or its Result sends the
                // raw body to error.
                if (tokenBean == null || tokenBean.CheckInfo == null || tokenBean.CheckInfo.Result == null) {
                    callback.error(success);
                } else {
                    callback.finish(tokenBean);
                }
            }

            @Override
            public void onRequestErrorRes(String msg) {
                callback.error(msg);
            }
        });
    }
}
