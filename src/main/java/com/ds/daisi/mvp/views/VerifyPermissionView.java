/*
 * Receives the trial-count result as a TryCountBean, alongside the BaseView progress callbacks.
 */
package com.ds.daisi.mvp.views;

import com.ds.daisi.entity.TryCountBean;

public interface VerifyPermissionView extends BaseView {
    /**
     * 获取试玩权限
     *
     * @param status 试玩结果
     */
    void getTryCountResult(TryCountBean status);
}
