/*
 * Receives the update information when a version check succeeds.
 */
package com.ds.daisi.mvp.views;

import com.ds.daisi.entity.UpdateInfo;

public interface UpdateVersionView {
    /**
     * 检测更新
     *
     * @param updateInfo 更新版本
     */
    void onUpdateSuccessful(UpdateInfo updateInfo);
}
