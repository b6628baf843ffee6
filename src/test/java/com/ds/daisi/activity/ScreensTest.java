/*
 * Robolectric tests that drive the app's screens end to end against a StubServer started fresh for
 * each test: the splash flow with and without network, version blocking, the main screen controls,
 * the update dialog, stored messages, remaining time and the boot start chain. Each test builds
 * activities or services and then reads the intents they started from the application's shadow, in
 * the order they were started. The helpers nextActivity and getNextStartedService remove each
 * intent as they return it, so the order of calls must match the order of starts. Work that
 * finishes off the main thread is awaited with waitFor, which mixes short real sleeps with
 * advancing the main looper's clock, so HTTP replies and delayed posts can both land.
 */
package com.ds.daisi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.database.MsgDatabaseHelper;
import com.ds.daisi.dialog.UpdateDialog;
import com.ds.daisi.fragment.LoginFragment;
import com.ds.daisi.services.BootService;
import com.ds.daisi.services.PhoneStateService;
import com.ds.daisi.services.TimerService;
import com.ds.daisi.util.ScriptVerifyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Start-up, main screen, update, messages, remaining time, boot start. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Started in setUp and stopped in tearDown; tests register replies on it before building an
     * activity, so the replies are ready before any request arrives.
     */
    private StubServer server;
    private AppContext app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = (AppContext) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashOpensMainScreenWithNetwork() throws Exception {
        // setup() takes the splash through create, start and resume; the test then only waits for
        // the intent it started.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = nextActivity();
        assertEquals(ElfinPayActivity.class.getName(), main.getComponent().getClassName());
        // The default here is true, so the assertion passes only if the extra is present and set
        // to false; the boot test reads the same key with default false and needs true.
        assertFalse(main.getBooleanExtra(ElfinPayActivity.class.getCanonicalName(), true));
        assertTrue(splash.isFinishing());
        // Also checks that the splash flow stored the verify codes, waiting until acquireCodes()
        // holds the expected code.
        waitFor(() -> ScriptVerifyUtils.acquireCodes().contains("A1B2C3"));
    }

    @Test
    public void splashGoesOnWhenPackageNoticeHasNoRemark() throws Exception {
        // A package notice with status "2" but an empty remark must not stop the splash; the main
        // screen is still expected next.
        server.on("/api/GetMonomerInstallationPackage", request -> StubServer.Reply.json("{\"status\":\"2\",\"remark\":\"\"}"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(ElfinPayActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void noNetworkDialogRetriesUntilConnected() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the connected NetworkInfo so it can be restored after the splash has seen no
        // network.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The connection is restored before the retry control is clicked, so the retry finds a
        // network and goes on to the main screen.
        shadowOf(cm).setActiveNetworkInfo(connected);
        dialog.findViewById(R.id.id_tv_reset).performClick();
        assertEquals(ElfinPayActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void disabledVersionShowsDialogAndStops() throws Exception {
        // Marks the app's own version string as disabled on the server, so the start-up check
        // refuses this build.
        server.startUp.disabledVersions.add(app.getString(R.string.pay_vsersion));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_tv_message);
        assertEquals(app.getString(R.string.version_disable), message.getText().toString());
        // Half a second of looper time passes first, so a delayed start would have run; the
        // assertion then shows no activity was started at all.
        idle(500);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void mainScreenStartAndBuyControls() throws Exception {
        ElfinPayActivity main = Robolectric.buildActivity(ElfinPayActivity.class).setup().get();
        // Building the main screen is expected to start PhoneStateService first; this call removes
        // that intent from the queue.
        assertEquals(PhoneStateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        main.findViewById(R.id.id_btn_start).performClick();
        assertEquals(View.VISIBLE, app.mElfinFloatView.getVisibility());
        main.findViewById(R.id.id_btn_buy).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Default -1 makes a missing extra fail instead of matching LOGIN_BY_PAY by accident.
        assertEquals(LoginFragment.LOGIN_BY_PAY, login.getIntExtra(LoginActivity.class.getCanonicalName(), -1));
    }

    @Test
    public void updateAnswerOpensUpdateDialogThatDownloadsAndInstalls() throws Exception {
        // The server offers version "1.10" with the given update notes, which the dialog is
        // expected to show verbatim.
        server.startUp.offerUpdate("1.10", 1, "修正錯誤");
        Robolectric.buildActivity(ElfinPayActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("修正錯誤", ((TextView) update.findViewById(R.id.update_dialog_textview_updatecontent)).getText().toString());
        update.findViewById(R.id.update_dialog_button_updatenow).performClick();
        Intent install = nextActivity();
        // The install intent must carry the Android package archive MIME type, so the downloaded
        // file is handed to the package installer.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void messagesAreStoredListedOpenedAndCleared() throws Exception {
        server.startUp.addMessage("1", "公告一", "內容一");
        server.startUp.addMessage("2", "公告二", "內容二");
        Robolectric.buildActivity(ElfinPayActivity.class).setup();
        // Both messages must be in the database before the list screen opens, because the list is
        // read from there.
        waitFor(() -> storedMessages() == 2);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitFor(() -> messages.findViewById(R.id.id_list_view) != null);
        ListView list = messages.findViewById(R.id.id_list_view);
        assertEquals(2, list.getAdapter().getCount());
        // A click on row 0 opens the first message; the intent it started is passed to
        // MessageDetailActivity unchanged.
        list.performItemClick(null, 0, 0);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        assertEquals("公告一", ((TextView) detail.findViewById(R.id.id_tv_msg_title)).getText().toString());
        messages.findViewById(R.id.id_tv_clear_msg).performClick();
        // idle(0) runs the tasks already queued on the main looper without moving its clock, which
        // is where the clear finishes.
        idle(0);
        assertEquals(0, storedMessages());
        // Clearing empties both the table and the adapter already on screen, and shows the
        // no-messages view.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.id_tv_no_msg).getVisibility());
    }

    @Test
    public void remainingTimeStaysEmptyWhenRefusedAndShowsDueTimeBroadcast() throws Exception {
        ElfinPayActivity main = Robolectric.buildActivity(ElfinPayActivity.class).setup().get();
        // Waits until both the time check and the try-count request have reached the server; the
        // extra 300 ms lets their replies be handled.
        waitFor(() -> server.last("/api/UserCheckAppTime") != null && server.last("/api/GetTryCount") != null);
        idle(300);
        TextView dueTime = main.findViewById(R.id.id_tv_due_time);
        // With the refused time check the due-time text stays empty and no try count is saved.
        assertEquals("", dueTime.getText().toString());
        assertFalse(app.mSharedUsed.contains("script_try_count"));
        // The due time arrives as a local broadcast with the value "30", which is expected to be
        // formatted into optionfragment_duetime.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("action_com.zalrezo.elfin.fragment.OptionFragment_duetime")
                        .putExtra("com.zalrezo.elfin.fragment.OptionFragment_duetime", "30"));
        idle(0);
        assertEquals(app.getString(R.string.optionfragment_duetime, "30"), dueTime.getText().toString());
        // Clearing recorded requests makes last() see only what the refresh sends, proving
        // sendReceiverRefreshTime asks the server again.
        server.requests.clear();
        app.sendReceiverRefreshTime();
        waitFor(() -> server.last("/api/UserCheckAppTime") != null);
    }

    @Test
    public void bootStartRunsThroughSplashToBootService() throws Exception {
        // commit() writes the preference synchronously, so the boot receiver sees it at once.
        app.sharedPreferences.edit().putBoolean("com.zalrezo.elfin.activity.SettingActivity.swtOpenRunScript", true).commit();
        // idle(0) then lets the receiver run; it is expected to start TimerService, whose intent
        // is read next.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        Intent timer = shadowOf(app).getNextStartedService();
        // Each link of the chain is run by hand from the intent the previous one started: timer
        // service, splash, main screen, boot service.
        Robolectric.buildService(TimerService.class, timer).create().startCommand(0, 1);
        Intent splash = nextActivity();
        assertTrue(splash.getBooleanExtra(SplashActivity.class.getCanonicalName(), false));
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent main = nextActivity();
        assertTrue(main.getBooleanExtra(ElfinPayActivity.class.getCanonicalName(), false));
        Robolectric.buildActivity(ElfinPayActivity.class, main).setup();
        shadowOf(app).getNextStartedService(); // PhoneStateService
        Intent boot = shadowOf(app).getNextStartedService();
        assertEquals(BootService.class.getName(), boot.getComponent().getClassName());
        // Starting BootService must set app.isBoot and show the float view.
        Robolectric.buildService(BootService.class, boot).create().startCommand(0, 1);
        assertTrue(app.isBoot);
        assertEquals(View.VISIBLE, app.mElfinFloatView.getVisibility());
    }

    @Test
    public void timerServiceStartedTwiceOpensSplashOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Two start commands (ids 1 and 2) arrive while offline; after the network returns only
        // one splash start may follow.
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1).startCommand(0, 2);
        idle(200);
        shadowOf(cm).setActiveNetworkInfo(connected);
        idle(200);
        assertEquals(SplashActivity.class.getName(), nextActivity().getComponent().getClassName());
        // peekActivity returning null after nextActivity shows that no second splash was queued.
        assertNull(peekActivity());
    }

    /**
     * Opens a new helper on "MESSAGE_PAY.db" version 1 on every call and counts the rows in the
     * "Message" table.
     */
    private long storedMessages() {
        return DatabaseUtils.queryNumEntries(
                new MsgDatabaseHelper(app, "MESSAGE_PAY.db", null, 1).getReadableDatabase(), "Message");
    }

    private Intent peekActivity() {
        return shadowOf(app).peekNextStartedActivity();
    }

    /**
     * Waits until some activity has been started, then removes and returns the oldest started
     * intent.
     */
    private Intent nextActivity() throws InterruptedException {
        waitFor(() -> peekActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Advances the main looper's clock by the given time and runs the tasks that fall due; 0 runs
     * only tasks already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Up to 500 rounds, each sleeping 20 ms of real time and advancing the looper 100 ms, so about
     * 10 s real and 50 s of looper time before the final assertion fails with "condition not
     * reached".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
