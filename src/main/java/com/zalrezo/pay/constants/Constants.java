/*
 * Holds the pay code's DES key and IV, taken from the app's Constant, the local broadcast action
 * for a frozen account, and builders for the server API URLs. Each URL is rebuilt on every call
 * from ConstantsUtils.authorName. That field must be set before the first request, and a later
 * change takes effect at once.
 */
package com.zalrezo.pay.constants;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ds.daisi.constant.Constant;
import com.zalrezo.share.util.ConstantsUtils;

public class Constants {

    public static final byte[] DESkey = Constant.DESkey;
    public static final byte[] DESIV = Constant.DESIV;

    /**
     * 账号被冻结的本地广播
     */
    public static final String ACTION_ACCOUNT_FREEZE = "com.zalrezo.pay.action.ACCOUNT_FREEZE";

    private static String getUrl(String name) {
        // The URL is scheme http, then authorName as host, then /api/ and the endpoint name.
        return "http://" + ConstantsUtils.authorName + "/api/" + name;
    }

    /**
     * 创建订单
     */
    public static String getUserCREATEDETAIL_URL() {
        return getUrl("UserCreateDetail");
    }

    /**
     * 支付宝网页支付
     */
    public static String getAliPayUrl() {
        return getUrl("AliPay");
    }

    /**
     * 易宝(银行卡)网页支付
     */
    public static String getYeePayUrl() {
        return getUrl("YeePay");
    }

    /**
     * 激活注册码
     */
    public static String getActivateRegCode() {
        return getUrl("ActivateRegCode");
    }

    public static void sendAccountFreezeBroadcast(Context context) {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get the notice.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_ACCOUNT_FREEZE));
    }
}
