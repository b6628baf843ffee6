/*
 * Fetches notification messages for a device id from the auth service and hands them to
 * PushMessageView as a list. The request is a Volley GET tagged with REQUEST_TAG, and
 * onStopRequest cancels by that same tag. The response must hold a Data object with a non-empty
 * rdata array; any other shape ends without a view call.
 */
package com.ds.daisi.mvp.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.ds.daisi.R;
import com.ds.daisi.entity.NotifyMsgBean;
import com.ds.daisi.mvp.views.PushMessageView;
import com.ds.daisi.net.URL.MyBuildConfig;
import com.ds.daisi.net.volley.VolleyManager;
import com.ds.daisi.net.volley.VolleyRequestQueue;
import com.ds.daisi.net.volley.VolleyStrRequestManager;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessagePresenter implements BasePresenter {
    /**
     * Always sent as the isfree query value.
     */
    private static final String IS_FREE = "0";

    /**
     * A fixed literal, not a computed class name. Sending and cancelling both use this constant,
     * so they always match.
     */
    private static final String REQUEST_TAG = "PushMessagePresenter.class.getCanonicalName()";
    /**
     * Held for the presenter's lifetime to read the app id resource and to build each request
     * manager.
     */
    private Context context;
    private PushMessageView pushMessageView;


    public PushMessagePresenter(PushMessageView pushMessageView, Context context) {

        this.pushMessageView = pushMessageView;
        this.context = context;
    }

    public void acquireMessagePush(String imie) {
        // The guid query value is the same pay_appid resource that the other presenters send as
        // AppId.
        String guid = context.getString(R.string.pay_appid);
        String url = MyBuildConfig.getBuilder("auth.service.example", "GetMessage")
                .appendQueryParameter("platforms", "android")
                .appendQueryParameter("imie", imie)
                .appendQueryParameter("isfree", IS_FREE)
                .appendQueryParameter("guid", guid)
                .build()
                .toString();

        Logger.e("收费消息通知url：" + url);
        VolleyManager.requestStringGet(url, REQUEST_TAG, new VolleyStrRequestManager(context) {

            @Override
            public void onRequestSuccessRes(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("Data")) {
                        JSONObject jsonObject_data = json.getJSONObject("Data");
                        if (jsonObject_data.has("rdata")) {
                            JSONArray jsonArray_rdata = jsonObject_data.getJSONArray("rdata");
                            if (jsonArray_rdata.length() != 0) {
                                // 获取
                                Gson gson = new Gson();
                                String strRdata = jsonArray_rdata.toString();
                                // Gson maps the re-serialized rdata array text to NotifyMsgBean[].
                                NotifyMsgBean[] arrayNotifyMsgBean = gson.fromJson(strRdata, NotifyMsgBean[].class);
                                if (arrayNotifyMsgBean.length > 0) {
                                    // 回调List
                                    List<NotifyMsgBean> listNotifyMsgBean = Arrays.asList(arrayNotifyMsgBean);
                                    pushMessageView.onSuccessfulAcquireNews(listNotifyMsgBean);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestErrorRes(String err) {
                Logger.e(err + "请求失败");
            }
        });

    }

    public void onStopRequest() {
        VolleyRequestQueue.getRequestQueue().cancelAll(REQUEST_TAG);
    }
}
