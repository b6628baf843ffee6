package com.ds.daisi.mvp.views;

public interface TokenBillView {
    /**
     * 获取抽奖结果
     *
     * @param version 抽奖结果
     */
    void getLotteryArray(String version);

    /**
     * 失败，处理没有使用到的token
     *
     * @param token token
     */
    void getLotteryByFail(String token);
}
