/*
 * Robolectric tests for the settings screens: the standard screen's device ID, support button and
 * language spinner; the password gates in front of the extended and super-admin screens; saving
 * extended and super-admin values into dynconfig.xml; input validation; and delete-all. Each test
 * writes a config, opens a screen from the main screen or from a hand-built intent, and then
 * drives it by clicking views. Screens hand their results to each other through receiveResult,
 * which mirrors the order a device would use. Super-admin values reach dynconfig.xml only after
 * the extended screen that launched it is confirmed. The tests check results through files under
 * Folders, pending JobScheduler jobs and the activity and service queues of the shadow
 * application.
 */
package de.daldaria.tmb;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import de.daldaria.tmb.activity.TelematicBox;
import de.daldaria.tmb.activity.settings.admin_pw;
import de.daldaria.tmb.activity.settings.extend_settings;
import de.daldaria.tmb.activity.settings.standard_settings;
import de.daldaria.tmb.activity.settings.super_admin_settings;
import de.daldaria.tmb.language.Language;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.services.GPSService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /**
     * The default locale is captured at construction, so restoreLocale can put it back after a
     * test that switches the app language.
     */
    private final Locale locale = Locale.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreLocale() {
        // Restores the captured default after every test, so a language switch in one test cannot
        // change how text is resolved in the next.
        Locale.setDefault(locale);
    }

    @Test
    public void standardSettingsShowUidStartSupportAndSwitchLanguage() throws Exception {
        // The device name field must show the UID value written into the config.
        writeConfig("UID", "123456");
        standard_settings std = openStandardSettings();
        assertEquals("123456", ((TextView) std.findViewById(R.id.tv_stdSet_deviceNametv)).getText().toString());
        while (shadowOf(app).getNextStartedActivity() != null) ;

        // QuickSupport fehlt: Angebot zur Installation
        std.findViewById(R.id.btn_stdSet_support).performClick();
        // The started-activity queue was drained just before the click. The null check that
        // follows therefore proves that the support click started nothing while the support app is
        // not installed.
        idle();
        assertEquals("Möchten sie TeamViewer herunterladen und installieren?", dialogMessage());
        assertNull(shadowOf(app).getNextStartedActivity());

        // QuickSupport installiert: wird gestartet
        installLauncherApp("com.teamviewer.quicksupport.market");
        std.findViewById(R.id.btn_stdSet_support).performClick();
        idle();
        // Once a launcher activity is registered for the support package, the same click is
        // expected to start that package.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.teamviewer.quicksupport.market", started.getComponent().getPackageName());

        Spinner lang = std.findViewById(R.id.spin_lang);
        // Selects the spinner entry by its position in Language.getLanguageInArray(), so the test
        // does not depend on the order of the languages.
        lang.setSelection(Arrays.asList(Language.getLanguageInArray()).indexOf("RUSSISCH"));
        idle();
        // The switch takes effect while the screen is still open. The resources already report
        // Russian, and the Config carried in the screen's intent holds the new language before OK
        // is pressed.
        assertEquals("ru", std.getResources().getConfiguration().locale.getLanguage());
        assertEquals(Language.RUSSISCH, ((Config) std.getIntent().getSerializableExtra(Config.EXTRANAME)).getLanguage());

        // OK behält die Sprache für den Hauptbildschirm und den nächsten Start
        std.findViewById(R.id.btn_stdSet_ok).performClick();
        assertTrue(std.isFinishing());
        // Pressing OK persists the chosen language in dynconfig.xml, where the next app start can
        // read it.
        assertTrue(read(new File(Folders.PROGRAM_SETTINGS.getPath(), "dynconfig.xml")).contains("key=\"Language\" value=\"RUSSISCH\""));
    }

    @Test
    public void passwordGatesOpenExtendedAndSuperAdminSettings() throws Exception {
        writeConfig();
        standard_settings std = openStandardSettings();

        // The extended-settings button opens the admin_pw gate first, not the extended screen
        // itself.
        std.findViewById(R.id.btn_stdSet_extend).performClick();
        Intent toGate = nextIntent(admin_pw.class);
        admin_pw gate = Robolectric.buildActivity(admin_pw.class, toGate).setup().get();
        enter(gate, "1234");
        // A wrong password shows an alert, clears the field and keeps the gate open so the user
        // can try again.
        assertEquals("Das Passwort ist falsch!", dialogMessage());
        assertEquals("", ((EditText) gate.findViewById(R.id.edt_adminPW)).getText().toString());
        assertFalse(gate.isFinishing());
        enter(gate, "2222");
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());

        // Hands the gate's RESULT_OK back to the standard screen, which is then expected to start
        // extend_settings.
        shadowOf(std).receiveResult(toGate, Activity.RESULT_OK, null);
        extend_settings ext = build(nextIntent(extend_settings.class));

        ext.findViewById(R.id.btn_etdSet_SASettings).performClick();
        Intent toSAGate = nextIntent(admin_pw.class);
        admin_pw saGate = Robolectric.buildActivity(admin_pw.class, toSAGate).setup().get();
        // The password that opened the extended gate is rejected here. Only the super-admin
        // password finishes this gate.
        enter(saGate, "2222");
        assertFalse(saGate.isFinishing());
        enter(saGate, "73754");
        assertEquals(Activity.RESULT_OK, shadowOf(saGate).getResultCode());

        shadowOf(ext).receiveResult(toSAGate, Activity.RESULT_OK, null);
        // The super-admin screen is launched only after the extended screen receives the
        // super-admin gate's OK.
        nextIntent(super_admin_settings.class);
    }

    @Test
    public void extendedSettingsSaveAndNewVehicleDeletesData() throws Exception {
        writeConfig();
        // An order file is placed in the download folder to show that a vehicle change deletes
        // local orders.
        File order = write(Folders.DOWNLOAD_FILES, ORDER, sample(ORDER));
        extend_settings ext = build(settingsIntent(extend_settings.class));

        ((EditText) ext.findViewById(R.id.edt_etdSet_fz)).setText("4712");
        ((EditText) ext.findViewById(R.id.edt_etdSet_kunde)).setText("012Abc");
        ((EditText) ext.findViewById(R.id.edt_etdSet_uid)).setText("77");
        ((Spinner) ext.findViewById(R.id.spn_edtSet_print)).setSelection(2);
        ((Spinner) ext.findViewById(R.id.spn_edtSet_support)).setSelection(0);
        ((Switch) ext.findViewById(R.id.sw_edtSet_showSyncHint)).setChecked(true);
        ((Switch) ext.findViewById(R.id.sw_edtSet_showGPSCollectHint)).setChecked(true);
        ext.findViewById(R.id.btn_etdSet_ok).performClick();
        idle();
        // Saving with a different vehicle number (4712 instead of the configured vehicle) first
        // asks for confirmation, so the order file is still present at this point.
        assertTrue(order.exists());
        confirm();

        // After confirmation the order file is gone and the screen closes.
        assertFalse(order.exists());
        assertTrue(ext.isFinishing());
        String dynconfig = read(new File(Folders.PROGRAM_SETTINGS.getPath(), "dynconfig.xml"));
        for (String param : new String[]{"User\" value=\"4712", "Firma\" value=\"012Abc", "UID\" value=\"77",
                "PrintConnection\" value=\"WIFI", "SupportConnection\" value=\"HOST",
                "ShowSyncHint\" value=\"true", "ShowGPSCollectHint\" value=\"true"}) {
            // Each entry is completed as key="…" value="…". For example, "UID\" value=\"77"
            // becomes key="UID" value="77". Spinner index 2 for printing must be stored as WIFI,
            // and index 0 for support as HOST.
            assertTrue(param, dynconfig.contains("key=\"" + param + "\""));
        }
        // The version file in the upload folder is named after the new vehicle number and contains
        // it.
        assertTrue(read(new File(Folders.UPLOAD.getPath(), "vers_4712.xml")).contains("<fahrzeug>4712</fahrzeug>"));
    }

    @Test
    public void superAdminSettingsPauseJobsAndReturnConfigInCodeUnits() throws Exception {
        // AutoStartJobGPS is false, so closing the super-admin screen must not start the GPS
        // service again, and the value must survive the save.
        writeConfig("AutoStartJobGPS", "false");
        extend_settings ext = build(settingsIntent(extend_settings.class));
        ext.findViewById(R.id.btn_etdSet_SASettings).performClick();
        Intent toGate = nextIntent(admin_pw.class);
        shadowOf(ext).receiveResult(toGate, Activity.RESULT_OK, null);
        Intent toSA = nextIntent(super_admin_settings.class);
        // A sync job is scheduled before the super-admin screen opens, so the test can check that
        // opening the screen cancels it.
        new de.daldaria.tmb.jobScheduling.JobHelper().ScheduleSyncDataJob(app, 60000);

        ActivityController<super_admin_settings> controller = Robolectric.buildActivity(super_admin_settings.class, toSA).setup();
        super_admin_settings sa = controller.get();
        // Opening the super-admin screen stops GPSService and leaves no pending jobs.
        assertEquals(GPSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(jobs().isEmpty());

        set(sa, R.id.edt_SASet_verb, "10");
        set(sa, R.id.edt_SASet_gps, "3");
        set(sa, R.id.edt_SASet_maxLogAge, "24");
        set(sa, R.id.edt_SASet_maxLogSize, "100");
        set(sa, R.id.edt_SASet_maxLogSizeDebug, "2000");
        ((Switch) sa.findViewById(R.id.sw_SASet_autoStartJobSync)).setChecked(true);
        ((Spinner) sa.findViewById(R.id.spn_SASet_updateRing)).setSelection(2);
        sa.findViewById(R.id.btn_SASet_ok).performClick();
        assertTrue(sa.isFinishing());
        // The checks below look at what the screen leaves behind once it has been paused and
        // stopped.
        controller.pause().stop();

        // Update ring spinner index 2 is reported as Slow in the uploaded version file and stored
        // as SLOW in dynconfig.
        assertTrue(read(new File(Folders.UPLOAD.getPath(), "vers_4711.xml")).contains("<versionsCircle>Slow</versionsCircle>"));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, jobs().size());
        // The rescheduled sync job uses TSRetryTime in minutes: 10 × 60000 = 600000 ms.
        assertEquals(600000, jobs().get(0).getMinLatencyMillis());

        // The super-admin screen's result intent goes back to the extended screen. Only the
        // extended screen's OK writes dynconfig.xml.
        shadowOf(ext).receiveResult(toSA, Activity.RESULT_OK, shadowOf(sa).getResultIntent());
        ext.findViewById(R.id.btn_etdSet_ok).performClick();
        idle();
        String dynconfig = read(new File(Folders.PROGRAM_SETTINGS.getPath(), "dynconfig.xml"));
        // The entries are stored in converted units. maxLogAge 24 hours becomes 24 × 3600000 =
        // 86400000 ms, maxLogSize 100 becomes 100 × 1024 = 102400 and maxLogSizeDebug 2000 becomes
        // 2000 × 1024 = 2048000.
        for (String param : new String[]{"TSRetryTime\" value=\"10", "GPSSaveInterval\" value=\"3",
                "MaxLogAge\" value=\"86400000", "MaxLogSize\" value=\"102400", "MaxLogSizeDebug\" value=\"2048000",
                "UpdateRing\" value=\"SLOW", "AutoStartJobSync\" value=\"true", "AutoStartJobGPS\" value=\"false"}) {
            assertTrue(param, dynconfig.contains("key=\"" + param + "\""));
        }
    }

    @Test
    public void invalidInputShowsAlertAndDeleteAllKeepsDynconfig() throws Exception {
        writeConfig();
        extend_settings ext = build(settingsIntent(extend_settings.class));
        EditText kunde = ext.findViewById(R.id.edt_etdSet_kunde);
        // Each customer-access value is checked when focus leaves the field. An invalid one raises
        // the alert and clears the field.
        for (String input : new String[]{"12AB", "123A1", "123"}) {
            kunde.requestFocus();
            kunde.setText(input);
            // Moving focus to another field is what triggers the check; setText alone does not.
            ext.findViewById(R.id.edt_etdSet_fz).requestFocus();
            idle();
            assertTrue(input, dialogMessage().startsWith("Kundenzugang fehlerhaft."));
            assertEquals("", kunde.getText().toString());
        }
        kunde.requestFocus();
        kunde.setText("123AB");
        ext.findViewById(R.id.edt_etdSet_fz).requestFocus();
        // A value of three digits followed by two letters passes and stays in the field.
        assertEquals("123AB", kunde.getText().toString());

        // Keine Zahl als UID: Hinweis, nichts gespeichert, Bildschirm bleibt offen
        set(ext, R.id.edt_etdSet_uid, "77a");
        ext.findViewById(R.id.btn_etdSet_ok).performClick();
        idle();
        assertTrue(dialogMessage().startsWith("Beim Speichern wurden fehlerhafte Werte gefunden."));
        assertFalse(ext.isFinishing());
        // A rejected save leaves dynconfig.xml exactly as it was written, so Firma still holds its
        // earlier value.
        assertTrue(read(new File(Folders.PROGRAM_SETTINGS.getPath(), "dynconfig.xml")).contains("key=\"Firma\" value=\"999Test\""));

        File order = write(Folders.DOWNLOAD_FILES, ORDER, sample(ORDER));
        // A GPS file is added next to the order file so that delete-all is checked on more than
        // one data folder.
        File gps = write(Folders.GPS_FILES, "G_20200301143055.xml", "<TS/>");
        ext.findViewById(R.id.btn_etdSet_deleteAll).performClick();
        idle();
        confirm();
        assertEquals("Alle Daten erfolgreich gelöscht", dialogMessage());
        assertFalse(order.exists() || gps.exists());
        // Delete-all removes the data files but keeps the vehicle number in dynconfig.xml.
        assertTrue(read(new File(Folders.PROGRAM_SETTINGS.getPath(), "dynconfig.xml")).contains("key=\"User\" value=\"4711\""));

        ext.findViewById(R.id.btn_etdSet_SASettings).performClick();
        Intent toGate = nextIntent(admin_pw.class);
        shadowOf(ext).receiveResult(toGate, Activity.RESULT_OK, null);
        super_admin_settings sa = build(nextIntent(super_admin_settings.class));
        set(sa, R.id.edt_SASet_maxLogAge, "48h");
        sa.findViewById(R.id.btn_SASet_ok).performClick();
        idle();
        assertTrue(dialogMessage().startsWith("Beim Speichern wurden fehlerhafte Werte gefunden."));
    }

    /**
     * Reaches the standard screen the way a user does: start the main screen and press its
     * settings button.
     */
    private standard_settings openStandardSettings() {
        TelematicBox main = startApp();
        main.findViewById(R.id.btn_main_stdSet).performClick();
        return next(standard_settings.class);
    }

    /** Extras, wie sie die Einstellungen weitergeben: geladene Config und Logger */
    private Intent settingsIntent(Class<?> screen) {
        // Creates every app folder first, because the settings screens read and write files inside
        // them.
        for (Folders folder : Folders.values()) {
            folder(folder);
        }
        Config config = new Config(app);
        TMBLogger logger = new TMBLogger();
        config.setTMBLogger(logger);
        // The Config loads itself, and the logger then takes its limits from it, before both are
        // passed on.
        config.loadConfig(config);
        logger.setSettingsFromConfig(config);
        // Builds the same two extras the settings screens normally receive from the screen that
        // launches them.
        return new Intent(app, screen).putExtra(Config.EXTRANAME, config).putExtra(TMBLogger.EXTRANAME, logger);
    }

    private <T extends Activity> T build(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs pending main-looper work, such as posted dialogs, before the caller inspects the
        // screen.
        idle();
        return activity;
    }

    private Intent nextIntent(Class<?> type) {
        // Pops the oldest activity the app has started. The test fails if there is none or if it
        // targets another class.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("keine Activity gestartet", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Types a password into the gate and presses its OK button, then idles so the resulting alert
     * or finish is visible.
     */
    private static void enter(admin_pw gate, String password) {
        ((EditText) gate.findViewById(R.id.edt_adminPW)).setText(password);
        gate.findViewById(R.id.btn_adminPW_ok).performClick();
        idle();
    }

    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private List<JobInfo> jobs() {
        // Lists the jobs still pending in the shadow JobScheduler. The result is empty once all
        // jobs are cancelled.
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    /**
     * Registers the package together with a MAIN/LAUNCHER activity. This lets a launch intent for
     * the package be resolved, which is what the support button needs in order to start the app.
     */
    private void installLauncherApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, launcher);
    }
}
