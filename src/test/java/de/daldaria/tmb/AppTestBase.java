/*
 * Shared base for Robolectric tests of the app: helpers write files into the app's folders, start
 * the app through Main and drive its screens, and can run a local HTTP server over a temporary
 * copy of stubs/data. Subclasses write config and input files before calling startApp, because the
 * app reads them while starting. startServer sets the server field and the proxy properties that
 * route the app's HTTP traffic to it, and stopServer undoes both after each test. prepareDevice
 * runs before every test and resets device state that would otherwise carry over from the previous
 * test.
 */
package de.daldaria.tmb;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.daldaria.tmb.activity.TelematicBox;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gemeinsame Hilfen der Tests: Dateien im App-Ordner, Start der App über Main, Stand-in-Server aus stubs/.
 * Beispieldateien kommen aus stubs/data (Fahrzeug 4711, Kunde 999).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Sample file names from stubs/data; tests load their content through sample and reuse them as
     * file names in the app folders.
     */
    protected static final String ORDER = "4711_100234_01_1_200301143055.xml";
    protected static final String MESSAGE = "4711_200301143055.xml";
    protected static final String DAKOSY = "4711_100234_010320201430.xml";

    /**
     * Set only by startServer; it stays null in tests without a server, so stopServer then does
     * nothing.
     */
    protected HttpServer server;
    protected File serverData;

    /**
     * Creates the folder and any parents when they are missing; the mkdirs result is ignored, so
     * an existing folder is fine.
     */
    protected static File folder(Folders folder) {
        File dir = new File(folder.getPath());
        dir.mkdirs();
        return dir;
    }

    /**
     * Overwrites any existing file of that name and writes the content as UTF-8.
     */
    protected static File write(Folders folder, String name, String content) throws IOException {
        File file = new File(folder(folder), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    protected static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Datei aus stubs/data/999/import bzw. stubs/data */
    protected static String sample(String name) throws IOException {
        // Prefers the copy in the customer import folder and falls back to stubs/data/<name> when
        // none exists there; both paths are relative to the test working directory.
        Path path = Paths.get("stubs/data/999/import", name);
        return read((Files.exists(path) ? path : Paths.get("stubs/data", name)).toFile());
    }

    /** dynconfig für Fahrzeug 4711, Kunde 999Test, mit geänderten Werten (key, value, key, value ...) */
    protected static void writeConfig(String... keyValues) throws IOException {
        // Each key/value pair replaces the value attribute of that key's entry in the sample. With
        // no arguments the sample is written unchanged, and a key that is absent leaves the config
        // as it is. Keys go into the regex unescaped, and arguments must come in pairs, or
        // keyValues[i + 1] indexes past the array.
        String config = sample("dynconfig.xml");
        for (int i = 0; i < keyValues.length; i += 2) {
            config = config.replaceAll("key=\"" + keyValues[i] + "\" value=\"[^\"]*\"", "key=\"" + keyValues[i] + "\" value=\"" + keyValues[i + 1] + "\"");
        }
        write(Folders.PROGRAM_SETTINGS, "dynconfig.xml", config);
    }

    protected static void idle() {
        // Runs every task queued on the paused main looper, so UI work that the app posted takes
        // effect before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lässt Hintergrund-Tasks laufen, bis die Bedingung gilt */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Deadline of 15 seconds; once it has passed, the assertion fails the test with the given
        // label.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("Zeitüberschreitung: " + what, System.currentTimeMillis() < end);
            // The sleep lets background threads make progress, and the following idle drains the
            // main looper so their posted results reach the UI.
            Thread.sleep(20);
            idle();
        }
    }

    /** Startet die App wie ein Gerät: Main (Splash, Prüfungen), danach den Hauptbildschirm */
    protected TelematicBox startApp() {
        // setup drives Main through create, start and resume; idling the main looper for 3 seconds
        // lets its delayed startup steps run until it starts the main screen.
        Robolectric.buildActivity(Main.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(TelematicBox.class);
    }

    /** Baut die zuletzt gestartete Activity auf, die vom erwarteten Typ sein muss */
    protected <T extends Activity> T next(Class<T> type) {
        // Pops the next started intent from the application shadow, so each call consumes exactly
        // one start; two next calls in a row need two started activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("keine Activity gestartet", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the activity from the intent the app actually sent, so its extras reach onCreate.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Tippt "Abgleichen" und wartet, bis der Abgleich den Bildschirm neu aufgebaut hat */
    protected static void sync(TelematicBox main) throws InterruptedException {
        View spinner = main.findViewById(R.id.ls_main_sync);
        main.findViewById(R.id.btn_main_abg).performClick();
        // The spinner must be visible right after the click, which proves the sync started;
        // waitFor then polls until it is gone.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor("Abgleich", () -> spinner.getVisibility() == View.GONE);
    }

    /** Text des zuletzt gezeigten Dialogs */
    protected static String dialogMessage() {
        // The cast requires the latest dialog to be a support AlertDialog; assertNotNull fails the
        // test when no dialog has been shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Bestätigt den zuletzt gezeigten Dialog */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper after the click lets the dialog's button handler and anything it
        // posts run.
        idle();
    }

    /** Startet den Stand-in-Server auf einer Kopie von stubs/data und leitet die App per Proxy dorthin */
    protected void startServer() throws Exception {
        // Each call creates a fresh temporary directory, so server-side changes made in one test
        // never reach another.
        serverData = Files.createTempDirectory("server").toFile();
        Path source = Paths.get("stubs/data");
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk yields each directory before its contents, so target directories exist
            // before files are copied into them.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = serverData.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        // The server class is loaded by name and its static start(int, File) is called; port 0
        // lets the system choose a free port, which is read back from the server address below.
        server = (HttpServer) Class.forName("TelematicServer").getMethod("start", int.class, File.class).invoke(null, 0, serverData);
        // Sends the app's plain-HTTP requests through the local server as a proxy, whatever host
        // names the config contains.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Datei, die das Fahrzeug 4711 auf den Server geladen hat */
    protected File uploaded(String name) {
        // Mirrors the server's layout upload/<vehicle>/ inside the copied data directory.
        return new File(serverData, "upload/4711/" + name);
    }

    /** Das Gerät hat einen Benachrichtigungston; FileProvider vergisst die Pfade des vorigen Tests (eigener Speicher je Test) */
    @Before
    public void prepareDevice() {
        // Registers media info for the default notification sound, so the app can play it in the
        // emulated media player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void stopServer() {
        // Only when a server was started; tests without one leave the proxy properties untouched.
        if (server != null) {
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
