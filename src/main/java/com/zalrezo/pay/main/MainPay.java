/*
 * Stores the caller's result handler in a static field where pay code can reach it, and opens
 * PayActivity from the given activity.
 */
package com.zalrezo.pay.main;

import android.app.Activity;
import android.content.Intent;

import com.zalrezo.pay.activity.PayActivity;
import com.zalrezo.pay.alipay.IPayResult;

/**
 * 支付库入口
 */
public class MainPay {

    public static IPayResult payResultHandler;

    private Activity activity;

    public MainPay(Activity activity, IPayResult payResult) {
        this.activity = activity;
        // The field is static, so each new MainPay replaces the handler for every earlier one.
        payResultHandler = payResult;
    }

    public void startToPayActivity() {
        activity.startActivity(new Intent(activity, PayActivity.class));
    }
}
