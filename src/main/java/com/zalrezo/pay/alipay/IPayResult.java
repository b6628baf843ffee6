/*
 * Callback type for pay results. The caller subclasses it and receives each parsed Result through
 * onHandlePayResult.
 */
package com.zalrezo.pay.alipay;

/**
 * 支付结果回调，由调用支付库的一方实现
 */
public abstract class IPayResult {

    public abstract void onHandlePayResult(Result result);
}
