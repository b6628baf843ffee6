package com.ds.daisi.mvp.presenters.views;

import com.ds.daisi.entity.AccountResult;

public interface VerifyPermissionView extends com.ds.daisi.mvp.views.BaseView {
    /**
     * 获取试玩权限
     *
     * @param status 试玩结果
     */
    void getTryCountResult(AccountResult status);

    /**
     * 检测账号是否存在的结果
     *
     * @param accountResult 是否存在的结果
     */
    void accountCheckedResult(AccountResult accountResult);
}
