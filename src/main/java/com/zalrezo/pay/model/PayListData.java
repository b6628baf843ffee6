/*
 * One price row, read from the pay_list.json asset by Gson, which fills these fields by name. The
 * class has getters only.
 */
package com.zalrezo.pay.model;

/**
 * 一项价格：金额(元)、购买时长(天)、说明
 */
public class PayListData {

    private String amount;
    private String buyTime;
    private String content;

    public String getAmount() {
        return amount;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public String getContent() {
        return content;
    }
}
