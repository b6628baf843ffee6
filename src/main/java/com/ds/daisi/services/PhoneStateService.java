/*
 * Watches the call state for as long as the service exists. When the phone rings or goes off-hook
 * and the stored call-stop setting is on, it stops the MqRunner script if one is running. The
 * listener is registered in onCreate and removed in onDestroy, so it acts only between those two
 * calls.
 */
package com.ds.daisi.services;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalrezo.mobileanjian.ipc.MqRunner;

/**
 * 来电或接听电话时，设置中“来电停止”开启则停止正在运行的脚本
 */
public class PhoneStateService extends BaseService {

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    @Override
    public void onCreate() {
        super.onCreate();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // The idle state, reached when a call ends, is ignored, so a stopped script is not
                // resumed afterwards.
                if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    // The setting defaults to true, so a device that never saved it still stops
                    // scripts when a call arrives.
                    boolean callStop = appContext.sharedPreferences.getBoolean(
                            "com.zalrezo.elfin.activity.SettingActivity.swtCallStop", true);
                    // isScriptStarted is checked first, so stop is sent only while a script is
                    // running.
                    if (callStop && MqRunner.getInstance().isScriptStarted()) {
                        MqRunner.getInstance().stop();
                    }
                }
            }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        // Passing the same listener object with LISTEN_NONE removes the registration made in
        // onCreate.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }
}
