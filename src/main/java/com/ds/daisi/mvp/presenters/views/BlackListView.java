package com.ds.daisi.mvp.presenters.views;

public interface BlackListView extends com.ds.daisi.mvp.views.TokenBillView {
    /**
     * 黑名单的结果
     *
     * @param version 黑名单返回的结果
     */
    void setBlackListResult(String version);
}
