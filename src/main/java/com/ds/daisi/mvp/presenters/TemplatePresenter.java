/*
 * Relays an APK-or-template check from TemplateManager to TemplateView and turns a failure into a
 * prefixed error code for the view.
 */
package com.ds.daisi.mvp.presenters;

import android.content.Context;

import com.ds.daisi.entity.TemplateStatus;
import com.ds.daisi.mvp.managers.BaseManager;
import com.ds.daisi.mvp.managers.Callback;
import com.ds.daisi.mvp.managers.TemplateManager;
import com.ds.daisi.mvp.views.TemplateView;
import com.ds.daisi.net.URL.URLConstant;
import com.orhanobut.logger.Logger;

public class TemplatePresenter implements BaseManager {
    private TemplateManager mTemplateManager;
    private TemplateView mTemplateView;

    public TemplatePresenter(TemplateView templateView) {
        mTemplateView = templateView;
        mTemplateManager = new TemplateManager();
    }

    /**
     * 检查APK
     *
     * @param context
     * @param interfaceName
     */
    public void singleApkOrTemplateChecked(String tag, Context context, final String interfaceName) {
        // interfaceName must not be null, since the error path calls equals on it.
        mTemplateManager.singleApkOrTemplateChecked(tag, new Callback<TemplateStatus>() {
            @Override
            public void finish(TemplateStatus templateStatus) {
                // Success passes the status through unchanged.
                mTemplateView.apkCheckedResult(templateStatus);
            }

            @Override
            public void error(String type) {
                Logger.e("request error type:" + type);
                String error;
                // 单包安装接口的错误前缀为11，其余接口为10
                if (interfaceName.equals(URLConstant.MONOMER_INSTALLATION_PACKAGE)) {
                    error = "11" + type;
                } else {
                    error = "10" + type;
                }
                // For example, error type "5" becomes "115" for the single-package install
                // interface and "105" for any other; the unprefixed type is only logged.
                mTemplateView.errorMsg(error);
            }
        }, context, interfaceName);
    }
}
