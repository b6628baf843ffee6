/*
 * Builds one of two GET queries depending on interfaceName and parses either reply as
 * TemplateStatus. The installation-package interface gets the package name; any other name gets
 * the fixed type value and the pay_vsersion string. Success needs a non-null status field;
 * otherwise the caller gets the network_parse_error string.
 */
package com.ds.daisi.mvp.managers;

import android.content.Context;
import android.net.Uri;

import com.ds.daisi.R;
import com.ds.daisi.entity.TemplateStatus;
import com.ds.daisi.net.URL.MyBuildConfig;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyManager;
import com.ds.daisi.net.volley.VolleyStrRequestManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 模板管理（GetTemplateManager）与单机版安装包（GetMonomerInstallationPackage）检查
 */
public class TemplateManager {

    public void singleApkOrTemplateChecked(String tag, final Callback<TemplateStatus> callback,
                                           final Context context, String interfaceName) {
        Uri.Builder builder = MyBuildConfig.getBuilder(MyBuildConfig.AUTHORITY, interfaceName);
        // Any interfaceName other than MONOMER_INSTALLATION_PACKAGE takes the template branch, and
        // interfaceName is still the path in both cases.
        if (URLConstant.MONOMER_INSTALLATION_PACKAGE.equals(interfaceName)) {
            builder.appendQueryParameter(URLConstant.MONOMER_PACKAGE_NAME, context.getPackageName());
        } else {
            builder.appendQueryParameter(URLConstant.TEMPLATE_TYPE, URLConstant.PAY_OR_Free)
                    .appendQueryParameter(URLConstant.TEMPLATE_VERSION, context.getString(R.string.pay_vsersion));
        }
        VolleyManager.requestStringGet(builder.build().toString(), tag, new VolleyStrRequestManager(context) {
            @Override
            public void onRequestSuccessRes(String success) {
                // Starts as null so a parse exception falls through to the error branch below.
                TemplateStatus templateStatus = null;
                try {
                    templateStatus = new Gson().fromJson(success, TemplateStatus.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // Gson returns null for an empty body, and a missing status field stays null; both
                // are reported as parse errors.
                if (templateStatus == null || templateStatus.status == null) {
                    callback.error(context.getString(R.string.network_parse_error));
                } else {
                    callback.finish(templateStatus);
                }
            }

            @Override
            public void onRequestErrorRes(String msg) {
                callback.error(msg);
            }
        });
    }
}
