/*
 * Tests the log screen and the logger behind it. The logger is built from the loaded dynconfig, so
 * every writeConfig with a new level needs a fresh loggerFromConfig. The level decides which file
 * gets a line: at ERROR only the error log is written, and at DEBUG info and debug lines both go
 * to the debug log. A log file at its size limit is renamed with a timestamp prefix before the new
 * line is written.
 */
package de.daldaria.tmb;

import android.widget.TextView;

import de.daldaria.tmb.activity.TelematicBox;
import de.daldaria.tmb.activity.log.Log;
import de.daldaria.tmb.logger.TMBLogger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LogTest extends AppTestBase {

    @Test
    public void logScreenShowsInfoLogAndMissingErrorLog() throws Exception {
        writeConfig();
        TelematicBox main = startApp();
        // Deleted after startup, so the screen has to show its placeholder for a missing error
        // log.
        new File(Folders.PROTOKOLL_FILES.getPath(), "Error.logtxt").delete();

        main.findViewById(R.id.btn_main_log).performClick();
        Log log = next(Log.class);

        String info = ((TextView) log.findViewById(R.id.tv_log_info)).getText().toString();
        assertTrue(info, info.contains(" | Start der TelematicBox APP"));
        assertEquals("Kein Logfile gefunden", ((TextView) log.findViewById(R.id.tv_log_error)).getText().toString());
    }

    @Test
    public void loggingFollowsLogLevelAndRotatesPastSizeLimit() throws Exception {
        writeConfig("LogLevel", "ERROR");
        TMBLogger logger = loggerFromConfig();
        logger.writeInfo("Info-Zeile");
        logger.writeError("Fehler-Zeile");
        // At ERROR the info line is dropped, so the info log is never created.
        assertFalse(logFile("Log.logtxt").exists());
        assertTrue(read(logFile("Error.logtxt")).contains(" | Fehler-Zeile"));

        writeConfig("LogLevel", "DEBUG");
        logger = loggerFromConfig();
        logger.writeInfo("Info-Debug");
        logger.writeDebug("Debug-Zeile");
        assertTrue(read(logFile("Debug.logtxt")).contains(" | Info-Debug"));
        assertTrue(read(logFile("Debug.logtxt")).contains(" | Debug-Zeile"));
        // At DEBUG the info line goes to the debug log as well, and the info log still does not
        // exist.
        assertFalse(logFile("Log.logtxt").exists());

        writeConfig();
        // 51,200 characters with no line separator, so any separator found after the write comes
        // from the logger.
        char[] full = new char[51200];
        Arrays.fill(full, 'x');
        write(Folders.PROTOKOLL_FILES, "Log.logtxt", new String(full));
        loggerFromConfig().writeInfo("Neue Zeile");

        assertTrue(read(logFile("Log.logtxt")).endsWith(" | Neue Zeile" + System.lineSeparator()));
        // Splitting yields one piece only, so the current log holds just the new line and the old
        // content has moved.
        assertEquals(1, read(logFile("Log.logtxt")).split(System.lineSeparator()).length);
        // Finds the rotated file by its pattern of eight digits, a dash, six digits and
        // Log.logtxt; joining the names works only when exactly one file matches.
        String rotated = Arrays.stream(folder(Folders.PROTOKOLL_FILES).list())
                .filter(name -> name.matches("\\d{8}-\\d{6}Log\\.logtxt")).collect(Collectors.joining());
        assertTrue(read(logFile(rotated)).startsWith(new String(full)));
        // The rotation notice is appended to the renamed file.
        assertTrue(read(logFile(rotated)).contains(" | Umbenennen des Logfiles"));
    }

    @Test
    public void rotationAtStartKeepsRecentRotatedLogs() throws Exception {
        writeConfig();
        char[] full = new char[51200];
        Arrays.fill(full, 'x');
        write(Folders.PROTOKOLL_FILES, "Log.logtxt", new String(full));
        File older = write(Folders.PROTOKOLL_FILES, "20200301-143055Log.logtxt", "Alt");
        // Backdated by one hour; the assertion checks that rotation at startup leaves such a
        // recent rotated log in place.
        older.setLastModified(System.currentTimeMillis() - 60 * 60 * 1000);

        startApp();

        assertTrue(older.exists());
    }

    /** Logger wie in Main: Einstellungen aus der geladenen dynconfig */
    private static TMBLogger loggerFromConfig() {
        Config config = new Config(RuntimeEnvironment.getApplication());
        // loadConfig receives the very instance it fills.
        config.loadConfig(config);
        TMBLogger logger = new TMBLogger();
        logger.setSettingsFromConfig(config);
        return logger;
    }

    private static File logFile(String name) {
        return new File(Folders.PROTOKOLL_FILES.getPath(), name);
    }
}
