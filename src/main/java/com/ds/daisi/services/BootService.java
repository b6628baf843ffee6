/*
 * On each start command, marks the shared AppContext as booted, then shows its floating view and
 * runs checkJarApp, in that order.
 */
package com.ds.daisi.services;

import android.content.Intent;

/**
 * 开机启动运行脚本：显示悬浮窗并像悬浮窗的运行按钮一样启动脚本；脚本停止时AppContext停止本服务
 */
public class BootService extends BaseService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // isBoot is set first, so it is already true while showFloatView and checkJarApp run.
        appContext.isBoot = true;
        appContext.showFloatView();
        appContext.checkJarApp();
        return super.onStartCommand(intent, flags, startId);
    }
}
