/*
 * Records the outcome of an app-status check in the shared AppContext field STATE_APP, then sends
 * the due time as a local broadcast so a UI screen can refresh. No state is kept between calls, so
 * each call of onCheckAppResult stands on its own.
 */
package com.ds.daisi.pay;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ds.daisi.AppContext;
import com.ds.daisi.log.CommonLog;

public class HandlerCheckAppResult implements PayConstants {

    private AppContext appContext;
    private CommonLog commonLog = new CommonLog();

    public HandlerCheckAppResult(AppContext appContext) {
        this.appContext = appContext;
    }


    public void onCheckAppResult(int iResult, int iDueTime) {

        commonLog.e("ICheckAppResult>>>iResult>>>" + iResult);

        // Only the four listed codes (0, 1, 2, 4) change STATE_APP, each to the same value it
        // matched; any other code leaves the earlier state in place.
        switch (iResult) {
            case PayConstants.PAY_CHECKAPP_PAID://付费版
                appContext.STATE_APP = PayConstants.PAY_CHECKAPP_PAID;
                break;
            case PayConstants.PAY_CHECKAPP_TRIAL://试用版
                appContext.STATE_APP = PayConstants.PAY_CHECKAPP_TRIAL;
                break;
            case PayConstants.PAY_CHECKAPP_FREE://免费版
                appContext.STATE_APP = PayConstants.PAY_CHECKAPP_FREE;
                break;
            case PayConstants.PAY_CHECKAPP_DECODE_FAILURE://未经过付费的版本
                appContext.STATE_APP = PayConstants.PAY_CHECKAPP_DECODE_FAILURE;
                break;
        }

        // The broadcast carries the due time as a String extra, so 30 is sent as "30".
        String sDueTime = "" + iDueTime;
        commonLog.e("ICheckAppResult>>>使用时间>>>" + sDueTime);
        //给UI更新使用时间
        sendDuTimeBroadcast(sDueTime);


    }

    /**
     * 更新使用时间，更新UI需要
     *
     * @param sDueTime 使用时间；
     */
    private void sendDuTimeBroadcast(String sDueTime) {
        Intent dueTimeIntent = new Intent("action_com.zalrezo.elfin.fragment.OptionFragment_duetime");
        dueTimeIntent.putExtra("com.zalrezo.elfin.fragment.OptionFragment_duetime", sDueTime);
        // Local broadcasts reach only receivers in this app that registered for the same action
        // string.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        localBroadcastManager.sendBroadcast(dueTimeIntent);
    }


}
