/*
 * Tests the sync with the test server: a manual sync from the main screen, one run through
 * SyncDataJob, and a sync triggered by a waybill request. The checks cover which local files are
 * uploaded or kept, how downloads are sorted into local folders, and the colour of the last-sync
 * time. They also check the SSL setting, roaming, missing folders and how the next job run is
 * scheduled. Job runs are started by calling onStartJob on a created service. Because that call
 * does not wait, these tests poll with waitFor until the config's LastSyncTime or a folder
 * changes.
 */
package de.daldaria.tmb;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.daldaria.tmb.activity.TelematicBox;
import de.daldaria.tmb.activity.order_detail.TelematicBox_OrderDetail;
import de.daldaria.tmb.activity.settings.standard_settings;
import de.daldaria.tmb.jobScheduling.SyncDataJob;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncTest extends AppTestBase {


    @Test
    public void manualSyncUploadsAndSortsDownloads() throws Exception {
        writeConfig();
        startServer();
        // S_2 contains non-ASCII text, to check that uploaded content arrives byte for byte
        // unchanged.
        write(Folders.STATUS_FILES, "S_1.xml", "<TS/>");
        write(Folders.STATUS_FILES, "S_2.xml", "<TS>Grüße</TS>");
        write(Folders.GPS_FILES, "G_1.xml", "<TS/>");
        write(Folders.UPLOAD, "4711_Info_L_1.txt", "Log");
        TelematicBox main = startApp();

        sync(main);

        // A green last-sync time signals a successful sync.
        assertEquals(Color.GREEN, ((TextView) main.findViewById(R.id.tv_main_timeLastAbg)).getCurrentTextColor());
        for (String name : new String[]{"S_1.xml", "G_1.xml", "4711_Info_L_1.txt", "vers_4711.xml"}) {
            assertTrue(name, uploaded(name).exists());
        }
        assertEquals("<TS>Grüße</TS>", read(uploaded("S_2.xml")));
        // After a successful sync the GPS and upload folders are empty.
        assertEquals(0, folder(Folders.GPS_FILES).list().length + folder(Folders.UPLOAD).list().length);
        assertFalse(new File(folder(Folders.STATUS_FILES), "S_1.xml").exists());
        // Everything in the server's import folder was downloaded and removed from the server.
        assertEquals(0, new File(serverData, "999/import").list().length);
        assertTrue(new File(folder(Folders.DOWNLOAD_FILES), ORDER).exists());
        assertTrue(new File(folder(Folders.MESSAGE_FILES), MESSAGE).exists());
        assertTrue(new File(folder(Folders.DAKOSY), DAKOSY).exists());
        // The newest order is the last row of the table. Column 4 holds the order key and column 0
        // the remark marker.
        TableRow row = orderRow(main);
        assertEquals("100234-01-1-0", ((TextView) row.getChildAt(4)).getText().toString());
        assertEquals("Anm.", ((TextView) row.getChildAt(0)).getText().toString());
    }

    @Test
    public void unreachableServerTurnsSyncTimeRedAndKeepsFiles() throws Exception {
        // SyncSuccess is true, so the time starts green, and the test can see it turn red.
        writeConfig("SyncSuccess", "true");
        startServer();
        server.stop(0);
        write(Folders.STATUS_FILES, "S_1.xml", "<TS/>");
        TelematicBox main = startApp();
        TextView lastSync = main.findViewById(R.id.tv_main_timeLastAbg);
        assertEquals(Color.GREEN, lastSync.getCurrentTextColor());

        main.findViewById(R.id.btn_main_abg).performClick();
        waitFor("Abgleich", () -> lastSync.getCurrentTextColor() == Color.RED);

        // A failed sync keeps the status file and the version file for the next try.
        assertTrue(new File(folder(Folders.STATUS_FILES), "S_1.xml").exists());
        assertTrue(new File(folder(Folders.UPLOAD), "vers_4711.xml").exists());
    }

    @Test
    public void syncRedrawsWhenFoldersAreMissing() throws Exception {
        writeConfig();
        startServer();
        // Only the message file is left on the server.
        new File(serverData, "999/import/" + ORDER).delete();
        new File(serverData, "999/import/" + DAKOSY).delete();
        TelematicBox main = startApp();
        // Deletes the local target folders after the app has started. The sync must still store
        // the message and update the counter.
        for (Folders missing : new Folders[]{Folders.DOWNLOAD_FILES, Folders.DAKOSY, Folders.INCOMMING_MESSAGES}) {
            assertTrue(new File(missing.getPath()).delete());
        }

        sync(main);

        assertEquals("Nachrichten (1/1)", ((TextView) main.findViewById(R.id.btn_main_nach)).getText().toString());

        // Nichts mehr auf dem Server, der Download-Ordner fehlt
        assertTrue(new File(Folders.DOWNLOAD.getPath()).delete());
        sync(main);
        assertEquals("Nachrichten (1/1)", ((TextView) main.findViewById(R.id.btn_main_nach)).getText().toString());
    }

    @Test
    public void sslSettingNeverFallsBackToPlainHttp() throws Exception {
        writeConfig("UseSSL", "true");
        startServer();
        write(Folders.STATUS_FILES, "S_1.xml", "<TS/>");
        TelematicBox main = startApp();

        sync(main);

        // With SSL on, the plain HTTP test server is not reached. Nothing is uploaded and all
        // three import files stay on the server.
        assertFalse(uploaded("S_1.xml").exists());
        assertTrue(new File(folder(Folders.STATUS_FILES), "S_1.xml").exists());
        assertEquals(3, new File(serverData, "999/import").list().length);
    }

    @Test
    public void syncJobSyncsAndSchedulesNextRun() throws Exception {
        writeConfig();
        startServer();
        createFolders();

        startSyncJob();
        // The job runs asynchronously, so the test waits for the downloaded order to appear.
        waitFor("Download", () -> new File(folder(Folders.DOWNLOAD_FILES), ORDER).exists());

        assertEquals(0, new File(serverData, "999/import").list().length);
        assertSyncJobScheduled();
    }

    @Test
    public void syncJobWithoutIntervalInConfigKeepsOneMinute() throws Exception {
        // Removes TSRetryTime from the sample config to check the fallback interval.
        write(Folders.PROGRAM_SETTINGS, "dynconfig.xml", sample("dynconfig.xml").replace("<param key=\"TSRetryTime\" value=\"5\"/>", ""));
        startServer();
        createFolders();

        startSyncJob();
        File config = new File(folder(Folders.PROGRAM_SETTINGS), "dynconfig.xml");
        // The sync is known to be finished once LastSyncTime no longer holds the sample value.
        waitFor("Ende des Abgleichs", () -> !readUnchecked(config).contains("\"LastSyncTime\" value=\"01.03.2020 14:30:55\""));

        assertTrue(read(config).contains("key=\"TSRetryTime\" value=\"1\""));
        // The fallback is written to the config as 1, and the next run is scheduled 1 × 60000 ms
        // ahead.
        assertEquals(60000, RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getMinLatencyMillis());
    }

    @Test
    public void syncJobUploadsStatusFilesWithoutGpsFolder() throws Exception {
        writeConfig();
        startServer();
        createFolders();
        // A missing GPS folder must not stop status files from being uploaded.
        assertTrue(folder(Folders.GPS_FILES).delete());
        write(Folders.STATUS_FILES, "S_1.xml", "<TS/>");

        startSyncJob();
        File config = new File(folder(Folders.PROGRAM_SETTINGS), "dynconfig.xml");
        waitFor("Ende des Abgleichs", () -> !readUnchecked(config).contains("\"LastSyncTime\" value=\"01.03.2020 14:30:55\""));

        assertTrue(uploaded("S_1.xml").exists());
        assertFalse(new File(folder(Folders.STATUS_FILES), "S_1.xml").exists());
    }

    @Test
    public void roamingSkipsAutomaticSync() throws Exception {
        writeConfig("WatchRoaming", "true");
        startServer();
        createFolders();
        write(Folders.STATUS_FILES, "S_1.xml", "<TS/>");
        write(Folders.GPS_FILES, "G_1.xml", "<TS/>");
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setIsNetworkRoaming(true);

        startSyncJob();
        File config = new File(folder(Folders.PROGRAM_SETTINGS), "dynconfig.xml");
        waitFor("Ende des Abgleichs", () -> !readUnchecked(config).contains("\"LastSyncTime\" value=\"01.03.2020 14:30:55\""));

        // When roaming, status files are still uploaded, while GPS files stay local and nothing is
        // downloaded from the server's three import files.
        assertTrue(uploaded("S_1.xml").exists());
        assertTrue(new File(folder(Folders.GPS_FILES), "G_1.xml").exists());
        assertEquals(3, new File(serverData, "999/import").list().length);
        assertEquals(0, folder(Folders.DOWNLOAD).list().length);
        assertSyncJobScheduled();
    }

    @Test
    public void requestedWaybillArrivesWithNextSync() throws Exception {
        writeConfig();
        startServer();
        write(Folders.DOWNLOAD_FILES, ORDER, sample(ORDER));
        TelematicBox main = startApp();
        TelematicBox_OrderDetail detail = openOrder(main);

        detail.findViewById(R.id.btn_mainDet_print).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Kein Frachtbrief", ((TextView) alert.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        File imports = new File(serverData, "999/import");
        // Printing without a waybill uploads a request. The test waits for exactly one PDF for
        // this order to appear in the server's import folder.
        waitFor("Frachtbrief auf dem Server", () -> imports.list((dir, name) -> name.startsWith("4711_100234_01_1_") && name.endsWith(".pdf")).length == 1);
        String waybill = imports.list((dir, name) -> name.endsWith(".pdf"))[0];
        sync(main);

        assertEquals(Color.GREEN, ((TextView) main.findViewById(R.id.tv_main_timeLastAbg)).getCurrentTextColor());
        // The next sync places the waybill in Message_Files under the same name.
        assertTrue(new File(folder(Folders.MESSAGE_FILES), waybill).exists());
        PackageInfo printHand = new PackageInfo();
        printHand.packageName = "com.dynamixsoftware.printhand";
        // With the printing app installed, pressing print starts that package with a URI that
        // points to the waybill.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(printHand);
        openOrder(main).findViewById(R.id.btn_mainDet_print).performClick();
        Intent print = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dynamixsoftware.printhand", print.getPackage());
        assertTrue(print.getData().toString().endsWith("/Message_Files/" + waybill));
    }

    @Test
    public void sendLogUploadsLogsNamedByVehicle() throws Exception {
        writeConfig();
        startServer();
        TelematicBox main = startApp();
        main.findViewById(R.id.btn_main_stdSet).performClick();
        standard_settings settings = next(standard_settings.class);

        settings.findViewById(R.id.btn_stdSet_sendLog).performClick();
        waitFor("Upload", () -> folder(Folders.UPLOAD).list().length == 0);

        // The log is named after the vehicle and has 17 digits after the prefix. Exactly one such
        // file must be uploaded.
        String[] logs = new File(serverData, "upload/4711").list((dir, name) -> name.matches("4711_Info_L_\\d{17}\\.txt"));
        assertEquals(1, logs.length);
        assertTrue(read(uploaded(logs[0])).contains("Start der TelematicBox APP"));
    }


    private static TableRow orderRow(TelematicBox main) {
        TableLayout table = main.findViewById(R.id.tl_main_orders);
        // Returns the last row of the order table, which these tests treat as the single order
        // row.
        return (TableRow) table.getChildAt(table.getChildCount() - 1);
    }

    private TelematicBox_OrderDetail openOrder(TelematicBox main) {
        // Clicking the order key cell selects the row. The detail button then opens that order.
        orderRow(main).getChildAt(4).performClick();
        main.findViewById(R.id.btn_main_det).performClick();
        return next(TelematicBox_OrderDetail.class);
    }

    private static void createFolders() {
        for (Folders f : Folders.values()) {
            // folder is called for each entry of Folders, so every app folder exists before the
            // job runs.
            folder(f);
        }
    }

    /** Startet den Job, wie der JobScheduler es tut */
    private static void startSyncJob() {
        // Builds the JobParameters directly, with job ID 1 and empty bundles, because no real
        // JobScheduler starts the job here.
        JobParameters params = new JobParameters(null, "", 1, new PersistableBundle(), new Bundle(), null, 0,
                false, false, false, null, null, null);
        Robolectric.buildService(SyncDataJob.class).create().get().onStartJob(params);
    }

    private static void assertSyncJobScheduled() {
        List<JobInfo> jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(SyncDataJob.class.getName(), jobs.get(0).getService().getClassName());
        // The sample config's TSRetryTime of 5 minutes gives a minimum latency of 5 × 60000 =
        // 300000 ms.
        assertEquals(5 * 60000, jobs.get(0).getMinLatencyMillis());
    }

    /**
     * waitFor conditions are lambdas that cannot throw IOException, so the checked exception is
     * rethrown unchecked.
     */
    private static String readUnchecked(File file) {
        try {
            return read(file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
