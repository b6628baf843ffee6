// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask): billing is not available here, so every
// payment answers unpaid (result status 6001, cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={payment not available};result={}";
    }
}
