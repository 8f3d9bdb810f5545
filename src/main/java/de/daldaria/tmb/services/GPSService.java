/*
 * Runs as a foreground service that registers GPSListener for GPS provider updates and removes it
 * again on destroy. onCreate loads its own Config and logger, checks the location permissions and
 * requests updates. onStartCommand creates the notification channel, builds a notification that
 * opens Main and moves the service to the foreground. A static flag, read through isRunning,
 * records that a start command has arrived and the service has not yet been destroyed.
 */
package de.daldaria.tmb.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import de.daldaria.tmb.Config;
import de.daldaria.tmb.Helper.PermissionHelper;
import de.daldaria.tmb.Listener.GPSListener;
import de.daldaria.tmb.Main;
import de.daldaria.tmb.R;
import de.daldaria.tmb.logger.TMBLogger;

/**
 *---------------------------------------------------------------------------
 *  GPSService
 *
 *  Background-Service für das Sammeln der GPS-Daten.
 *
 *  --------------------------------------------------------------------------
 */

public class GPSService extends LogableService {

    /**
     * Minimum time between GPS updates in milliseconds, so 30000 means 30 s. The minimum distance
     * is passed as 0, so only time limits the updates.
     */
    private static final int MIN_INTERVAL = 30000;
    /**
     * Static so callers can query it without a service instance. It is false after onCreate and
     * onDestroy, and true after onStartCommand.
     */
    private static boolean RUNNING;
    private LocationManager locationManager;
    private GPSListener gpsListener;
    private PermissionHelper permissionHelper;
    private static String CHANNEL_ID = "TMB GPS Collector";
    private static String CHANNEL_NAME = "TMB GPS Collector";
    private static String NOTIFICATION_TITLE = "Telematic Box GPS Collector";
    private static String NOTIFICATION_TEXT = "Collect GPS-Data";

    public GPSService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initiiere das Service
        RUNNING = false;
        // Setze Helfer
        permissionHelper = new PermissionHelper();
        permissionHelper.setContext(getApplicationContext());
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        gpsListener = new GPSListener(getApplicationContext());
        Config config = new Config(this);
        config.loadConfig(config);
        TMBLogger tmbLogger = new TMBLogger();
        tmbLogger.setSettingsFromConfig(config);
        setTMBLogger(tmbLogger);

        try {
            // requestLocationUpdates without a Looper argument delivers on the calling thread's
            // looper and throws if none exists, so one is prepared when it is missing.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // Without the permissions no listener is registered; the service still starts and
            // shows its notification, but it collects nothing.
            if (permissionHelper.hasPermissions(permissionHelper.getGPSPermissions())) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_INTERVAL, 0, gpsListener);
            } else {
                // Werfe Log, dass keine Standort-Berechtigungen
                logError("Keine Berechtigungen zum sammeln der Postionsdaten");
            }
        } catch (SecurityException ex) {
            // Logge den Error
            logError(ex.getMessage());
        } catch (IllegalArgumentException iaex) {
            logError(iaex.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Merke das Service ist gestartet
        RUNNING = true;
        // Erzeuge Channel für Benachrichtigungen
        createNotificationChannel();
        // Erzeuge Intent
        Intent mainActivity = new Intent(this, Main.class);
        // Tapping the notification opens Main.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainActivity, 0);
        // Erzeuge Notification
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(NOTIFICATION_TITLE)
                .setContentText(NOTIFICATION_TEXT)
                .setSmallIcon(R.drawable.start_icon)
                .setContentIntent(pendingIntent)
                .build();

        // Starte als Vordergrund-Service
        startForeground(startId, notification);

        // START_NOT_STICKY: if the system kills the service, it is not recreated until a new start
        // call arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            try {
                // Removing the listener stops further location callbacks to GPSListener after the
                // service ends.
                locationManager.removeUpdates(gpsListener);
            } catch (Exception ex) {
                logError("Listener kann nicht entfernt werden: " + ex.getMessage());
            }
        }
        // Merke das Task nicht mehr aktiv ist
        RUNNING = false;
        super.onDestroy();
    }

    private void createNotificationChannel() {
        // Channels exist only from Android O; on older versions the builder's channel id is
        // ignored. Creating a channel that already exists on a later start has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * @return Liefert zurück ob das Service läuft
     */
    public static boolean isRunning() {
        return RUNNING;
    }
}
