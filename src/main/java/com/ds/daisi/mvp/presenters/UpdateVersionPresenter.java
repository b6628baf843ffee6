/*
 * Asks the update server whether a newer build exists and passes the first UpdateInfo from the
 * answer to UpdateVersionView. The app id, package name and version go as GET query parameters
 * through the xUtils client. The flag decides whether the user sees a toast when nothing is found
 * or the request fails, while the view is called only when an update entry arrives.
 */
package com.ds.daisi.mvp.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.ds.daisi.R;
import com.ds.daisi.entity.UpdateInfo;
import com.ds.daisi.log.CommonLog;
import com.ds.daisi.mvp.views.UpdateVersionView;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.xutils.XUtilsHttpClient;
import com.ds.daisi.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class UpdateVersionPresenter implements BasePresenter {
    private Context mContext;
    private UpdateVersionView updateVersionView;

    /**
     * Used only for debug logging of the parameters and the raw response.
     */
    private CommonLog commonLog;

    public UpdateVersionPresenter(Context context, UpdateVersionView updateVersionView) {
        this.mContext = context;
        this.commonLog = new CommonLog();
        this.updateVersionView = updateVersionView;
    }

    /**
     * 软件更新
     *
     */
    public void updateVersion(final boolean flag) {
        //向服务器传送的参数
        String appid = mContext.getString(R.string.pay_appid);
        String packageName = mContext.getPackageName();
        // The version sent is read from the pay_vsersion string resource.
        String version = mContext.getString(R.string.pay_vsersion);
        commonLog.e("appid>>>" + appid);
        commonLog.e("packageName>>>" + packageName);
        commonLog.e("version>>>" + version);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("AppId", appid);
        params.addQueryStringParameter("PackageName", packageName);
        params.addQueryStringParameter("Version", version);
        // The GET goes to URLConstant.UPDATE_URL with the three query parameters, and results
        // arrive in the callback below.
        XUtilsHttpClient.getInstence(mContext).send(HttpRequest.HttpMethod.GET, URLConstant.UPDATE_URL, params,
                new RequestCallBack<String>() {
                    // On failure the view is not called; a check the user asked for (flag) shows a toast.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (flag) {
                            ToastUtils.showToastLong(mContext, R.string.network_again_error);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        commonLog.e("responseInfo.result>>>" + responseInfo.result);
                        // An empty body or the literal text null both mean there is no update; the
                        // toast appears only when flag is true.
                        if (TextUtils.isEmpty(responseInfo.result)
                                || "null".equals(responseInfo.result)) {
                            if (flag) {
                                ToastUtils.showToastLong(mContext, R.string.update_newest);
                            }
                            return;
                        }


                        Gson gson = new Gson();
                        // The body is expected to be a JSON array; only its first element is used
                        // and any further entries are ignored.
                        UpdateInfo[] update = gson.fromJson(responseInfo.result, UpdateInfo[].class);
                        UpdateInfo updateInfo = update[0];
                        updateVersionView.onUpdateSuccessful(updateInfo);


                    }


                });
    }
}
