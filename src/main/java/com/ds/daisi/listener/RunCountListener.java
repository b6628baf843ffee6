/*
 * Decides before a script run whether trial limits block it, reading the app state, the remaining
 * run time and the stored try and use counts from AppContext. Blocking only happens when STATE_APP
 * is 1, and each block is reported both by the return value and through the optional
 * CountListener.
 */
package com.ds.daisi.listener;

import android.content.Context;
import android.content.SharedPreferences;

import com.ds.daisi.AppContext;
import com.ds.daisi.constant.Constant;

/**
 * 试用次数检测：仅试用状态（STATE_APP == 1）下生效
 */
public class RunCountListener {

    private CountListener countListener;

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * @return true 试用时间或次数已用完，不再运行脚本
     */
    public boolean scriptCountHandler(Context context) {
        AppContext appContext = (AppContext) context.getApplicationContext();
        // Any state other than 1 is never limited here.
        if (appContext.STATE_APP != 1) {
            return false;
        }
        //没有剩余试用时间
        if (appContext.runTime <= 0) {
            // The listener is optional; without one the caller relies on the return value alone.
            if (countListener != null) {
                countListener.onNoTrialAvailableListener();
            }
            return true;
        }
        SharedPreferences sp = appContext.mSharedUsed;
        int tryCount = sp.getInt(Constant.SCRIPT_TRY_COUNT, 0);
        int useCount = sp.getInt(Constant.SCRIPT_TRY_COUNT_USE, 0);
        // A tryCount of 0, the default before a server count is saved, means no count limit; with
        // tryCount 3, useCount 2 passes and useCount 3 blocks.
        if (tryCount > 0 && useCount >= tryCount) {
            if (countListener != null) {
                countListener.onUseCountArrivedListener();
            }
            return true;
        }
        return false;
    }

    public interface CountListener {
        void onNoTrialAvailableListener();

        void onUseCountArrivedListener();
    }
}
