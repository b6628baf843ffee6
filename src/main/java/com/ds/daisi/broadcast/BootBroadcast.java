/*
 * Starts TimerService once the device finishes booting, but only when a boolean in the
 * application's shared preferences is true.
 */
package com.ds.daisi.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ds.daisi.AppContext;
import com.ds.daisi.services.TimerService;
import com.orhanobut.logger.Logger;

public class BootBroadcast extends BroadcastReceiver {
    private static final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.e("action = " + action);
        // Calling equals on the constant means a null action cannot throw, and any action other
        // than boot completion is only logged.
        if (ACTION_BOOT.equals(action)) {
            AppContext appContext = (AppContext) context.getApplicationContext();
            // Defaults to false, so the service stays off until this key has been stored as true.
            boolean isBootRun = appContext.sharedPreferences.getBoolean("com.zalrezo.elfin.activity.SettingActivity.swtOpenRunScript", false);
            Logger.e("是否开机启动" + isBootRun);
            if (isBootRun) {
                context.startService(new Intent(context, TimerService.class));
            }
        }
    }
}
