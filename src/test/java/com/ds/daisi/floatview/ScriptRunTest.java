/*
 * Tests the float window, starting and stopping scripts through the MqRunner singleton, the token
 * checks VerifyService runs while a script is on, the app's stop callbacks, shake to stop,
 * run-count rules and the token sign check. MqRunner keeps its state across tests, so tearDown
 * stops it to keep a running script from carrying into the next test. setUp also gives
 * ActivityManager one running task. waitFor here only runs queued main-looper tasks between 20 ms
 * sleeps, while tests that need time to pass advance the looper clock themselves.
 */
package com.ds.daisi.floatview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.activity.ElfinPayActivity;
import com.ds.daisi.entity.TokenBean;
import com.ds.daisi.listener.RunCountListener;
import com.ds.daisi.services.VerifyService;
import com.ds.daisi.util.MD5Util;
import com.ds.daisi.util.ScriptVerifyUtils;
import com.zalrezo.mobileanjian.ipc.MqRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ScriptApi;
import stubserver.StubServer;

/** Float window, running and stopping the script, token check while running. */
@RunWith(RobolectricTestRunner.class)
public class ScriptRunTest {

    private StubServer server;
    private AppContext app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = (AppContext) RuntimeEnvironment.getApplication();
        // a device always has a task on top (here the launcher)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.android.launcher", "Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @After
    public void tearDown() {
        // MqRunner is a singleton, so stopping it here keeps one test's script state out of the
        // next.
        MqRunner.getInstance().stop();
        server.stop();
    }

    @Test
    public void floatWindowShownAndDraggedOntoDeleteAreaRemoved() {
        app.showFloatView();
        idle();
        ElfinFloatView elfin = app.mElfinFloatView;
        List<View> views = windowViews();
        assertTrue(views.contains(elfin));
        // The delete area is expected to be the window view added just before the float view, and
        // hidden until a drag starts.
        DeleteFloatView delete = (DeleteFloatView) views.get(views.indexOf(elfin) - 1);
        assertEquals(View.GONE, delete.getVisibility());

        View logo = elfin.findViewById(R.id.floatview_elfin_img_logo);
        touch(logo, MotionEvent.ACTION_DOWN, 5, 5);
        // Down at (5, 5) then a move to (5, 300) starts a drag, which shows the delete area.
        touch(logo, MotionEvent.ACTION_MOVE, 5, 300);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // idle() lets layout settle so getLocationOnScreen returns the delete area's real
        // position.
        idle();
        int[] at = new int[2];
        delete.getLocationOnScreen(at);
        // Releasing one pixel inside the delete area's top-left corner removes both views and
        // clears app.mElfinFloatView.
        touch(logo, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1);
        assertEquals(null, app.mElfinFloatView);
        assertFalse(windowViews().contains(elfin));
        assertFalse(windowViews().contains(delete));
    }

    @Test
    public void runControlChecksLicenceStateAndStopsRunningScript() {
        app.showFloatView();
        View run = app.mElfinFloatView.findViewById(R.id.floatview_elfin_ll_run);
        run.performClick();
        idle();
        // Before any check has passed, the run control only shows pay_check_no_sync and the script
        // stays stopped.
        assertEquals(app.getString(R.string.pay_check_no_sync), ShadowToast.getTextOfLatestToast());
        assertFalse(MqRunner.getInstance().isScriptStarted());

        // setOnScriptListener returns the runner, so app is the listener for this start and
        // switches the label to the stop text.
        MqRunner.getInstance().setOnScriptListener(app).start();
        assertEquals(app.getString(R.string.floatview_elfin_stop), app.mElfinFloatView.mTvRunScript.getText().toString());
        run.performClick();
        assertFalse(MqRunner.getInstance().isScriptStarted());
        assertEquals(app.getString(R.string.floatview_elfin_run), app.mElfinFloatView.mTvRunScript.getText().toString());
    }

    @Test
    public void volumeKeyStopsAtTheRefusedToken() throws Exception {
        // Saves one code "c1" under Code1, which the key event below is expected to send as RCode.
        ScriptVerifyUtils.saveCodes("{\"Msg\":\"成功\",\"Codes\":{\"Code1\":[\"c1\"]}}");
        // Key code 114 is expected to trigger a token check; the stub refuses it, so its info is
        // shown and no script starts.
        app.onKeyEvent(114);
        waitFor(() -> ScriptApi.REFUSED_INFO.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("c1", server.last("/api/Token").params.get("RCode"));
        assertFalse(MqRunner.getInstance().isScriptStarted());
    }

    @Test
    public void verifyServiceStopsScriptWhenCheckRefused() throws Exception {
        MqRunner.getInstance().setOnScriptListener(app).start();
        Robolectric.buildService(VerifyService.class).create().startCommand(0, 1);
        // 61 s of looper time passes the first check at 60 s; the refused reply then stops the
        // script.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> !MqRunner.getInstance().isScriptStarted());
        assertEquals(ScriptApi.REFUSED_INFO, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyServiceStartedTwiceChecksNoMoreOnceDestroyed() throws Exception {
        // Two starts (ids 1 and 2) and then destroy; 61 s of looper time plus 300 ms of real time
        // must bring no Token request.
        Robolectric.buildService(VerifyService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Thread.sleep(300);
        assertEquals(null, server.last("/api/Token"));
    }

    @Test
    public void engineCallbacksHandleReturnCodesAndPause() {
        final List<String> kicks = new ArrayList<String>();
        // Records local broadcasts of the kick action, so the 110 code can be checked to send
        // exactly one.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                kicks.add(intent.getAction());
            }
        }, new IntentFilter("multi_kick_kick_stop_script"));
        // Code 106 shows toast_try_time_finish and opens the main screen; 110 shows the kicked
        // text with "(110)" and sends the kick broadcast; 112 shows the invalid text with "(112)".
        app.onStopScript(106, "time");
        assertEquals(app.getString(R.string.toast_try_time_finish), ShadowToast.getTextOfLatestToast());
        assertEquals(ElfinPayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.onStopScript(110, "kicked");
        // Local broadcasts are delivered on the main looper, so idle() must run before the list is
        // checked.
        idle();
        assertEquals(app.getString(R.string.toast_script_web_check_check_token_kicked_err) + "(110)", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("multi_kick_kick_stop_script"), kicks);
        app.onStopScript(112, "invalid");
        assertEquals(app.getString(R.string.toast_script_web_check_check_token_invalid_err) + "(112)", ShadowToast.getTextOfLatestToast());
        MqRunner.getInstance().setOnScriptListener(app).start();
        // Pausing a running script shows script_run_pause.
        MqRunner.getInstance().pause();
        assertEquals(app.getString(R.string.script_run_pause), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyServiceWithoutNetworkPausesScriptTheFourthTime() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MqRunner.getInstance().setOnScriptListener(app).start();
        Robolectric.buildService(VerifyService.class).create().startCommand(0, 1);
        // The fourth check comes one second later, at 90 s: only then is script_run_pause shown,
        // and the script is paused, not stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89)); // checks at 60, 75, 85 s
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.script_run_pause), ShadowToast.getTextOfLatestToast());
        assertTrue(MqRunner.getInstance().isScriptStarted());
    }

    @Test
    @Config(application = ShakeApp.class)
    public void shakeStopsRunningScriptVibratesAndListensAgain() throws Exception {
        MqRunner runner = MqRunner.getInstance().setOnScriptListener(app);
        // Shakes alternate x between 0 and 1000, so each reading differs from the one before by
        // 1000.
        shake(0);
        shake(1000); // no script running
        runner.start();
        shake(0);
        assertFalse(runner.isScriptStarted());
        // Stopping by shake vibrates with the pattern 500, 200, 500, 200 ms.
        assertArrayEquals(new long[]{500, 200, 500, 200}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        // 1.5 s of looper time passes before the next shake, which must stop the script again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        runner.start();
        shake(1000);
        assertFalse(runner.isScriptStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // With the waggle-stop preference off, a shake leaves the running script alone.
        app.sharedPreferences.edit().putBoolean("com.zalrezo.elfin.activity.SettingActivity.swtWaggleStop", false).commit();
        runner.start();
        shake(0);
        assertTrue(runner.isScriptStarted());
    }

    @Test
    public void runCountRules() {
        final List<String> calls = new ArrayList<String>();
        RunCountListener listener = new RunCountListener();
        listener.setCountListener(new RunCountListener.CountListener() {
            @Override
            public void onNoTrialAvailableListener() {
                calls.add("noTrial");
            }

            @Override
            public void onUseCountArrivedListener() {
                calls.add("count");
            }
        });
        // Both counts are set to 3; each case changes STATE_APP, runTime or the used count and
        // checks the result.
        app.mSharedUsed.edit().putInt("script_try_count", 3).putInt("script_count_use", 3).commit();
        app.STATE_APP = 0;
        assertFalse(listener.scriptCountHandler(app));
        app.STATE_APP = 1;
        app.runTime = 0;
        assertTrue(listener.scriptCountHandler(app));
        app.runTime = 100;
        assertTrue(listener.scriptCountHandler(app));
        app.mSharedUsed.edit().putInt("script_count_use", 2).commit();
        assertFalse(listener.scriptCountHandler(app));
        // Over the four calls exactly two callbacks fire, noTrial before count.
        assertEquals(List.of("noTrial", "count"), calls);
    }

    @Test
    public void checkSignRefusesWrongSignAndRefusals() {
        TokenBean bean = new TokenBean();
        bean.CheckInfo = new TokenBean.CheckInfoBean();
        bean.CheckInfo.Result = "0";
        bean.CheckInfo.Info = "12345";
        bean.CheckInfo.ExpireDate = "60";
        // The sign is the MD5 of Result, Info and ExpireDate joined: "0" + "12345" + "60" gives
        // "01234560".
        bean.Sign = MD5Util.MD5("01234560");
        assertTrue(bean.getCheckSign());
        // Changing one character of the signed text must fail the check.
        bean.Sign = MD5Util.MD5("01234561");
        assertFalse(bean.getCheckSign());
        bean.CheckInfo.Result = "3";
        // A correct sign over Result "3" still fails, so any result other than "0" is refused.
        bean.Sign = MD5Util.MD5("31234560");
        assertFalse(bean.getCheckSign());
    }

    /**
     * Returns the views added through the WindowManager, in the order they were added.
     */
    private List<View> windowViews() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Builds one event with equal down and event times and meta state 0, dispatches it to the view
     * and recycles it.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** An accelerometer reading after the listener's 100 ms update interval (real time, as the listener reads it). */
    /** The app on a device whose accelerometer is present when AppContext.onCreate registers the shake listener. */
    public static class ShakeApp extends AppContext {
        @Override
        public void onCreate() {
            shadowOf((SensorManager) getSystemService(SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            super.onCreate();
        }
    }

    /**
     * Sends one accelerometer event with only x set to every registered sensor listener.
     */
    private void shake(float x) throws InterruptedException {
        Thread.sleep(110);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                        .setValues(new float[]{x, 0, 0}).build());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 250 rounds of 20 ms real sleep, each running queued main-looper tasks without moving
     * its clock, so about 5 s before the assertion fails.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
