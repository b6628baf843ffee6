/*
 * Boots the app's services in Robolectric and builds PhoneStateService from the Intent the app
 * started. It then feeds simulated call states through the shadow TelephonyManager and reads the
 * script runner's started flag after each one. The phases share one runner singleton and the
 * swtCallStop preference, so their order matters. The first two phases rely on the switch's
 * default, the third turns the switch off, and the last rings after the service is destroyed.
 */
package com.ds.daisi.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ds.daisi.AppContext;
import com.zalrezo.mobileanjian.ipc.MqRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A ringing or answered call stops a running script while the swtCallStop switch is on. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateTest {

    @Test
    public void callStopsRunningScriptOnlyWhenSwitchOn() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With the listener cleared, start and stop notify nobody, because the runner skips a null
        // listener, so only the started flag is observed.
        MqRunner runner = MqRunner.getInstance().setOnScriptListener(null);
        app.initlService();
        // The Intent that initlService started is taken back from the shadow app to build the
        // service. create and then startCommand (flags 0, start id 1) run the lifecycle as the
        // system would.
        ServiceController<PhoneStateService> service = Robolectric.buildService(PhoneStateService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        runner.start();
        call(telephony, TelephonyManager.CALL_STATE_RINGING);
        assertFalse(runner.isScriptStarted());

        runner.start();
        // Going back to IDLE first makes OFFHOOK a change of its own rather than a step straight
        // after RINGING.
        call(telephony, TelephonyManager.CALL_STATE_IDLE);
        call(telephony, TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(runner.isScriptStarted());

        // commit writes synchronously, so the service sees the switch off at the very next call
        // state.
        app.sharedPreferences.edit().putBoolean("com.zalrezo.elfin.activity.SettingActivity.swtCallStop", false).commit();
        runner.start();
        call(telephony, TelephonyManager.CALL_STATE_RINGING);
        assertTrue(runner.isScriptStarted());

        app.sharedPreferences.edit().putBoolean("com.zalrezo.elfin.activity.SettingActivity.swtCallStop", true).commit();
        // The switch is on again, yet a ring after destroy leaves the script running, which shows
        // the service no longer reacts to call states once destroyed.
        service.destroy();
        call(telephony, TelephonyManager.CALL_STATE_IDLE);
        call(telephony, TelephonyManager.CALL_STATE_RINGING);
        assertTrue(runner.isScriptStarted());
        // stop clears the started flag on the shared runner so no running script is left behind.
        runner.stop();
    }

    /**
     * The shadow hands the new state to registered listeners, and idling the main looper runs any
     * work posted there, so each assertion sees the effect of the call.
     */
    private static void call(TelephonyManager telephony, int state) {
        shadowOf(telephony).setCallState(state, "0912345678");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
