/*
 * Tests the GPS service as ServiceHelper starts it, feeding simulated fixes through the
 * Robolectric location manager and reading the XML it writes into the GPS folder. Fixes are given
 * increasing timestamps so the interval filter can be checked: a fix inside the interval is
 * dropped, and later ones end up in the same single file. Without location permissions the service
 * records nothing and writes a message to the error log.
 */
package de.daldaria.tmb;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import de.daldaria.tmb.Helper.ServiceHelper;
import de.daldaria.tmb.services.GPSService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GPSTest extends AppTestBase {

    /**
     * The application instance Robolectric provides for the test, used for permissions, the
     * service start and the location manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gpsServiceWritesFixesAtTheGpsInterval() throws Exception {
        writeConfig();
        // The folder is created up front so that listFiles returns an empty array rather than
        // null.
        folder(Folders.GPS_FILES);
        // All three location permissions are granted here; the second test grants none.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        startGPSService();

        // Fixes are 0, 60 and 120 seconds apart; the actual interval comes from the sample config.
        fix(53.5461, 9.9661, 0);
        waitFor("erste GPS-Datei", () -> gpsFiles().contains("<latitude>53.5461</latitude>"));
        // The fix at 60 s falls inside the interval and must not appear in the file, while the one
        // at 120 s must.
        fix(53.6, 10.0, 60);
        fix(53.7, 10.1, 120);
        waitFor("zweiter Punkt", () -> gpsFiles().contains("<latitude>53.7</latitude>"));

        // Both accepted points are written into one file.
        assertEquals(1, folder(Folders.GPS_FILES).listFiles().length);
        String gps = gpsFiles();
        assertFalse("Punkt innerhalb des Intervalls", gps.contains("53.6"));
        assertTrue(gps.contains("<longitude>9.9661</longitude>"));
        assertTrue(gps.contains("<customerkey key=\"4711\"/>"));
    }

    @Test
    public void withoutPermissionNothingIsRecordedAndTheErrorLogged() throws Exception {
        writeConfig();
        folder(Folders.GPS_FILES);
        startGPSService();

        fix(53.5461, 9.9661, 0);
        idle();
        // There is no condition to wait for, so a short sleep between two looper drains gives
        // background work a chance to run before checking that nothing was written.
        Thread.sleep(200);
        idle();

        assertEquals(0, folder(Folders.GPS_FILES).listFiles().length);
        assertTrue(read(new File(Folders.PROTOKOLL_FILES.getPath(), "Error.logtxt"))
                .contains("Keine Berechtigungen zum sammeln der Postionsdaten"));
    }

    /** Der Service, den ServiceHelper startet, mit Robolectric aufgebaut */
    private void startGPSService() {
        ServiceHelper.startServiceGPS(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GPSService.class.getName(), started.getComponent().getClassName());
        // Builds the service from the captured intent and delivers one start command with flags 0
        // and start id 1.
        Robolectric.buildService(GPSService.class, started).create().startCommand(0, 1);
    }

    private void fix(double latitude, double longitude, int seconds) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Wall-clock time and elapsed realtime both advance by the same offset in seconds, so
        // either clock gives the same spacing between fixes.
        location.setTime(1583073055000L + seconds * 1000L);
        location.setElapsedRealtimeNanos(TimeUnit.SECONDS.toNanos(1000 + seconds));
        // simulateLocation hands the fix to the listeners that the service registered with the
        // location manager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    private String gpsFiles() {
        StringBuilder all = new StringBuilder();
        // Concatenates every file; a read that fails while a file is being written is skipped, and
        // the next waitFor poll tries again.
        for (File file : folder(Folders.GPS_FILES).listFiles()) {
            try {
                all.append(read(file));
            } catch (Exception e) {
                // Datei wird gerade geschrieben
            }
        }
        return all.toString();
    }
}
