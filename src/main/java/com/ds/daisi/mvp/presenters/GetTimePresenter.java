/*
 * Asks the auth service to check the app's time for a registration code and hands the parsed
 * Result and ExpireDate to GetTimeView. The GET goes through VolleyManager. Only a non-empty
 * response with Code 0 and a well-formed Data object reaches the view; every other outcome,
 * network errors included, ends silently.
 */
package com.ds.daisi.mvp.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.ds.daisi.R;
import com.ds.daisi.entity.GetTimeResultBean;
import com.ds.daisi.mvp.managers.VerifyPermissionManager;
import com.ds.daisi.mvp.views.GetTimeView;
import com.ds.daisi.net.URL.MyBuildConfig;
import com.ds.daisi.net.volley.VolleyManager;
import com.ds.daisi.net.volley.VolleyStrRequestManager;
import com.ds.daisi.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTimePresenter {

    private GetTimeView getTimeView;

    public GetTimePresenter(GetTimeView getTimeView) {
        this.getTimeView = getTimeView;
    }

    /**
     * 检查时间
     *
     * @param context
     * @param token
     */
    public void getTime(Context context, String token) {
        String AppId = context.getString(R.string.pay_appid);
        // The AppId comes from the pay_appid string resource, and the token is sent as RegCode.
        String requestURL = MyBuildConfig.getBuilder("auth.service.example", "UserCheckAppTime")
                .appendQueryParameter("AppId", AppId)
                .appendQueryParameter("RegCode", token)
                .build()
                .toString();
        LogUtils.logError(VerifyPermissionManager.class.getSimpleName() + " url = " + requestURL);
        // The request is tagged with VerifyPermissionManager's canonical name, so cancelling that
        // tag also cancels this check.
        VolleyManager.requestStringGet(requestURL, VerifyPermissionManager.class.getCanonicalName(), new VolleyStrRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String response) {
                LogUtils.logError(VerifyPermissionManager.class.getSimpleName() + " res = " + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject rootObject = new JSONObject(response);
                        int Code = rootObject.getInt("Code");
                        if (Code == 0) {
                            // Data is read as a string and parsed again, which works whether the
                            // server sends a nested object or a JSON-encoded string.
                            String Data = rootObject.getString("Data");
                            JSONObject dataObject = new JSONObject(Data);
                            GetTimeResultBean getTimeResultBean = new GetTimeResultBean();
                            // A missing or non-numeric field throws JSONException, which is caught
                            // below, and the view is then not called.
                            getTimeResultBean.Result = dataObject.getInt("Result");
                            getTimeResultBean.ExpireDate = dataObject.getInt("ExpireDate");
                            getTimeView.getTime(getTimeResultBean);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestErrorRes(String err) {

            }
        });
    }


}
