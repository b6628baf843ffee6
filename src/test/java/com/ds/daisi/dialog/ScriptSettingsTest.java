/*
 * Tests the script options dialog, the settings dialog's switches and saved preferences, script
 * log viewing and management, the update check, the exit control and the crash handler. setUp
 * shows the float view first, because the options control is on it and one test checks its
 * visibility. openSettings builds and shows a fresh SettingDialog on each call, and preferences
 * are read back from app.sharedPreferences under keys built from P.
 */
package com.ds.daisi.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.activity.ScriptLogActivity;
import com.ds.daisi.activity.ScriptLogDetailActivity;
import com.ds.daisi.log.AppCrashHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Script options, settings, script logs, crash log. */
@RunWith(RobolectricTestRunner.class)
public class ScriptSettingsTest {

    /**
     * Prefix shared by the setting keys read here; a key is P plus the switch name, as in P +
     * "swtWaggleStop".
     */
    private static final String P = "com.zalrezo.elfin.activity.SettingActivity.";
    private AppContext app;

    @Before
    public void setUp() {
        app = (AppContext) RuntimeEnvironment.getApplication();
        app.showFloatView();
    }

    @Test
    public void optionsControlOpensScriptUIDialogThenSettings() {
        app.mElfinFloatView.findViewById(R.id.floatview_elfin_tv_options).performClick();
        ScriptUIDialog options = (ScriptUIDialog) ShadowDialog.getLatestDialog();
        options.findViewById(R.id.script_ui_dialog_button_setting).performClick();
        // Opening settings hides the options dialog; the back control in settings brings the
        // options dialog back.
        assertFalse(options.isShowing());
        SettingDialog settings = (SettingDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        settings.findViewById(R.id.setting_dialog_imageview_back).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScriptUIDialog);
    }

    @Test
    public void switchesPersistAndVolumeKeyAndFloatViewNotBothOff() {
        SettingDialog settings = openSettings();
        SharedPreferences prefs = app.sharedPreferences;
        ((Switch) settings.findViewById(R.id.setting_swtich_waggle_stop)).setChecked(false);
        assertFalse(prefs.getBoolean(P + "swtWaggleStop", true));
        ((Switch) settings.findViewById(R.id.setting_swtich_volume_key_ctrl)).setChecked(false);
        assertFalse(prefs.getBoolean(P + "swtVolumeKeyCtrl", true));

        Switch floatView = settings.findViewById(R.id.setting_swtich_floatview_ctrl);
        // With the volume-key switch already off, turning the float view off too is refused: the
        // switch stays checked, the preference stays true and setting_illegal is shown.
        floatView.setChecked(false);
        assertTrue(floatView.isChecked());
        assertTrue(prefs.getBoolean(P + "swtFloatviewCtrl", false));
        assertEquals(app.getString(R.string.setting_illegal), ShadowToast.getTextOfLatestToast());

        ((Switch) settings.findViewById(R.id.setting_swtich_volume_key_ctrl)).setChecked(true);
        floatView.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean(P + "swtFloatviewCtrl", true));
        assertEquals(View.GONE, app.mElfinFloatView.getVisibility());
    }

    @Test
    public void scriptLogButtonOpensNewestLogAndListManagesLogs() throws Exception {
        SettingDialog settings = openSettings();
        settings.findViewById(R.id.setting_button_scriptlog).performClick();
        // With no log files in the log folder, the button only shows No_ScriptLog.
        assertEquals(app.getString(R.string.No_ScriptLog), ShadowToast.getTextOfLatestToast());

        File older = write("old.log", "first run");
        // old.log is dated 60 s back so new.log is the newest by modification time, which is the
        // one the button opens.
        older.setLastModified(older.lastModified() - 60000);
        write("new.log", "second run");
        settings = openSettings();
        settings.findViewById(R.id.setting_button_scriptlog).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ScriptLogDetailActivity detail = Robolectric.buildActivity(ScriptLogDetailActivity.class, intent).setup().get();
        // The detail view shows "second run" with a newline added after it.
        assertEquals("second run\n", ((TextView) detail.findViewById(R.id.tv_script_log_detail_content)).getText().toString());

        detail.findViewById(R.id.btn_script_log_detail_all).performClick();
        ScriptLogActivity list = Robolectric.buildActivity(ScriptLogActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView listView = list.findViewById(R.id.lv_script_log);
        assertEquals(2, listView.getAdapter().getCount());
        list.findViewById(R.id.btn_script_log_manage).performClick();
        // In manage mode row 1 selects old.log, so the list is ordered newest first; deleting
        // removes that file and its row.
        listView.performItemClick(null, 1, 1);
        list.findViewById(R.id.btn_script_log_delete).performClick();
        assertFalse(older.exists());
        assertEquals(1, listView.getAdapter().getCount());
        // A second manage click leaves manage mode, so a row click opens the detail screen again.
        list.findViewById(R.id.btn_script_log_manage).performClick();
        listView.performItemClick(null, 0, 0);
        assertEquals(ScriptLogDetailActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateButtonToldNewestWhenServerHasNoNewerVersion() throws Exception {
        // Only this test needs the server, so it is started here and stopped in finally.
        StubServer server = StubServer.start();
        try {
            // Offering the app's own version means nothing newer exists.
            server.startUp.offerUpdate(app.getString(R.string.pay_vsersion), 1, "");
            openSettings().findViewById(R.id.setting_button_update).performClick();
            String newest = app.getString(R.string.update_newest);
            // Up to 250 rounds of 20 ms real sleep, each running queued main-looper tasks, until
            // update_newest is shown.
            for (int i = 0; i < 250 && !newest.equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(newest, ShadowToast.getTextOfLatestToast());
            // The update request must carry pay_appid as AppId.
            assertEquals(app.getString(R.string.pay_appid), server.last("/api/Update").params.get("AppId"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void exitStopsServicesAndEndsProcess() {
        openSettings().findViewById(R.id.setting_button_exitapp).performClick();
        List<String> stopped = new ArrayList<String>();
        // Collects every stopped-service intent; both PhoneStateService and VerifyService must be
        // among them.
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getShortClassName());
        }
        assertTrue(stopped.toString(), stopped.contains(".services.PhoneStateService") && stopped.contains(".services.VerifyService"));
        // ShadowProcess records the kill of the current process id.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void crashHandlerWritesStackTraceThenHandsOn() throws Exception {
        final List<Throwable> handedOn = new ArrayList<Throwable>();
        // The recording handler is installed before init, so the crash handler can keep it as the
        // one to hand on to; exactly one exception must reach it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        AppCrashHandler.getInstance().init(app);
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();
        assertEquals(1, handedOn.size());
        // Exactly one file starting "crash-" must exist in the log folder, holding the exception's
        // text.
        File[] crashes = new File(app.PATH_PACKAGENAME_LOG).listFiles((dir, name) -> name.startsWith("crash-"));
        assertEquals(1, crashes.length);
        assertTrue(new String(Files.readAllBytes(crashes[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
        // Clearing the default handler and running init again stops later crashes from reaching
        // this test's list.
        Thread.setDefaultUncaughtExceptionHandler(null);
        AppCrashHandler.getInstance().init(app);
    }

    private SettingDialog openSettings() {
        SettingDialog settings = new SettingDialog(app);
        settings.show();
        return settings;
    }

    /**
     * Creates or overwrites the file in the log folder and returns it so the caller can change its
     * date or check that it exists.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(app.PATH_PACKAGENAME_LOG, name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }
}
