/*
 * Robolectric tests that drive the app's update and install flows. Each test writes a config,
 * starts a server and launches TelematicBox, then clicks a dialog button or a view. It then waits
 * for an ACTION_VIEW intent and checks both the downloaded APK in the Downloads folder and the
 * intent's content URI. installIntent drains the queue of started activities, so each call sees
 * only intents started since the previous call.
 */
package de.daldaria.tmb;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import de.daldaria.tmb.activity.TelematicBox;
import de.daldaria.tmb.activity.settings.standard_settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestBase {


    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        writeConfig();
        startServer();
        TelematicBox main = startApp();
        // The dialog showing right after start is the print-app prompt, whose title
        // printAppPromptInstallsPrintHand checks. The wait compares against this instance by
        // identity, so it passes only once a different dialog has been shown.
        AlertDialog printPrompt = (AlertDialog) ShadowDialog.getLatestDialog();

        main.findViewById(R.id.btn_main_update).performClick();
        waitFor("Update-Dialog", () -> ShadowDialog.getLatestDialog() != printPrompt);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Neue Version", title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = waitForStart();

        File apk = new File(folder(Folders.DOWNLOADS), "TelematicBox.apk");
        assertTrue(apk.exists());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().startsWith("content://de.daldaria.tmb.provider/"));
        assertTrue(install.getData().toString().endsWith("/Downloads/TelematicBox.apk"));
    }

    @Test
    public void sameVersionIsReported() throws Exception {
        writeConfig();
        startServer();
        // Overwrites the Fast ring's deploy_versioncode.txt with 15 before the app starts. The
        // assertions below expect this value to count as no newer version: the title is "Keine
        // neue Version" and no install intent appears.
        Files.write(new File(serverData, "Deploy_Android7/Fast/deploy_versioncode.txt").toPath(), "15\n".getBytes());
        TelematicBox main = startApp();
        AlertDialog printPrompt = (AlertDialog) ShadowDialog.getLatestDialog();

        main.findViewById(R.id.btn_main_update).performClick();
        waitFor("Versions-Dialog", () -> ShadowDialog.getLatestDialog() != printPrompt);

        assertEquals("Keine neue Version", title((AlertDialog) ShadowDialog.getLatestDialog()));
        // null here means the queue was drained without finding an ACTION_VIEW intent, so no
        // installation was started.
        assertEquals(null, installIntent());
    }

    @Test
    public void printAppPromptInstallsPrintHand() throws Exception {
        writeConfig();
        startServer();
        startApp();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Keine Druck-App gefunden", title(prompt));

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = waitForStart();

        assertTrue(new File(folder(Folders.DOWNLOADS), "PH.apk").exists());
        assertTrue(install.getData().toString().endsWith("/Downloads/PH.apk"));
    }

    @Test
    public void updateSupportInstallsTeamViewer() throws Exception {
        writeConfig("SupportConnection", "HOST");
        startServer();
        TelematicBox main = startApp();
        main.findViewById(R.id.btn_main_stdSet).performClick();
        standard_settings settings = next(standard_settings.class);

        settings.findViewById(R.id.btn_stdSet_updateSupport).performClick();
        Intent install = waitForStart();

        assertTrue(new File(folder(Folders.DOWNLOADS), "TVH.apk").exists());
        assertTrue(install.getData().toString().endsWith("/Downloads/TVH.apk"));
    }

    private static String title(AlertDialog dialog) {
        assertNotNull(dialog);
        // assertNotNull comes first so that a missing dialog fails as an assertion rather than as
        // a NullPointerException on findViewById.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static Intent waitForStart() throws InterruptedException {
        // A one-element array is used because the lambda may capture only effectively final
        // locals. The condition stores the intent it finds, so the value can be returned after
        // waitFor succeeds.
        Intent[] install = new Intent[1];
        waitFor("Installation", () -> (install[0] = installIntent()) != null);
        return install[0];
    }

    /** Der Installations-Intent unter den gestarteten Activities (die GPS-Berechtigungsanfrage wird übergangen) */
    private static Intent installIntent() {
        Intent intent;
        // getNextStartedActivity removes each intent it returns. Non-VIEW intents, such as the
        // permission request, are therefore consumed and skipped for good, and a VIEW intent is
        // returned only once.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
