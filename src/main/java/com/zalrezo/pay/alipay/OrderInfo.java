/*
 * Collects order fields through setters and joins them into one order string.
 */
package com.zalrezo.pay.alipay;

/**
 * 支付宝订单信息
 */
public class OrderInfo {

    private String outTradeNo;
    private String subject;
    private String body;
    private String total_fee;

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    /**
     * 交给PayTask的订单串
     */
    public String toSignString() {
        // Each value is wrapped in double quotes and the pairs are joined by &. For example,
        // subject A with fee 1 gives subject="A" and, later in the string, total_fee="1".
        return "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + total_fee + "\"";
    }
}
