/*
 * Runs the app's server and GPS work off the UI thread. Static start methods pack an action name
 * plus the shared Config, Connection and TMBLogger as serializable extras and send them to this
 * IntentService. Its worker thread rebuilds any missing shared object, wires the logger into
 * config and connection, and picks a handler by action. Each handler sets up one AsyncTask (update
 * check, third-party update, upload, sync, GPS write or waybill request) and starts it. A sync
 * request first starts an upload and then the sync task, both with the same manual and roaming
 * flags.
 */
package de.daldaria.tmb.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import de.daldaria.tmb.Config;
import de.daldaria.tmb.Helper.DownloadAndInstallAPKHelper;
import de.daldaria.tmb.Helper.LocationHelper;
import de.daldaria.tmb.Helper.NetworkHelper;
import de.daldaria.tmb.Helper.PermissionHelper;
import de.daldaria.tmb.SoundHandler;
import de.daldaria.tmb.ThirdPartyApp;
import de.daldaria.tmb.connection.Connection;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.Order;

/**
 *---------------------------------------------------------------------------
 *  ConnectionService
 *
 *  Klasse zum asynchronen Ausführen der Kommunikation
 *
 *  --------------------------------------------------------------------------
 */

public class ConnectionService extends IntentService {

    /**
     * Action strings select the branch in onHandleIntent. An intent with any other action still
     * gets config, logger and connection built, but it starts no task.
     */
    private static final String ACTION_3PA_UPDATE = "de.daldaria.tmb.Services.action.3PA_UPDATE";
    private static final String ACTION_APP_UPDATE = "de.daldaria.tmb.Services.action.APP_UPDATE";
    private static final String ACTION_UPLOAD = "de.daldaria.tmb.Services.action.UPLOAD";
    private static final String ACTION_SYNC_DATA = "de.daldaria.tmb.Services.action.SYNC_DATA";
    private static final String ACTION_FETCH_GPS = "de.daldaria.tmb.Services.action.FETCH_GPS";
    private static final String ACTION_REQUEST_WAYBILL = "de.daldaria.tmb.Services.action.REQUEST_WAYBILL";

    /**
     * Keys for data that belongs to one action. The shared objects use the EXTRANAME keys of their
     * own classes instead.
     */
    private static final String EXTRA_3PA = "de.daldaria.tmb.Services.extra.3PA";
    private static final String EXTRA_ORDER = "de.daldaria.tmb.Services.extra.ORDER";
    private static final String EXTRA_MANUAL_SYNC = "de.daldaria.tmb.Services.extra.MANUAL_SYNC";

    private static final String EXTRA_ORDERNAME = "de.daldaria.tmb.Services.extra.ORDERNAME";

    public ConnectionService() {
        // IntentService uses this name for its worker thread, on which onHandleIntent handles one
        // intent at a time.
        super("ThirdPartyDownloadService");
    }

    /**
     * The app is sent in its string form and turned back with ThirdPartyApp.valueOf in
     * onHandleIntent, so the two must agree on the text.
     */
    public static void startAction3PA_UPDATE(Context context, Config config, Connection connection, ThirdPartyApp app) {
        Intent intent = new Intent(context, ConnectionService.class);
        intent.setAction(ACTION_3PA_UPDATE);
        intent.putExtra(EXTRA_3PA, app.toString());
        intent.putExtra(Config.EXTRANAME, config);
        intent.putExtra(Connection.EXTRANAME, connection);
        context.startService(intent);
    }

    public static void startActionAPP_UPDATE(Context context, Config config, Connection connection, TMBLogger tmbLogger) {
        Intent intent = new Intent(context, ConnectionService.class);
        intent.setAction(ACTION_APP_UPDATE);
        intent.putExtra(Config.EXTRANAME, config);
        intent.putExtra(Connection.EXTRANAME, connection);
        intent.putExtra(TMBLogger.EXTRANAME, tmbLogger);
        context.startService(intent);
    }

    /**
     * manuellerSync is carried as a boolean extra; a missing extra reads back as false in
     * onHandleIntent.
     */
    public static void startActionUPLOAD(Context context, Config config, Connection connection, TMBLogger tmbLogger, boolean manuellerSync) {
        Intent intent = new Intent(context, ConnectionService.class);
        intent.setAction(ACTION_UPLOAD);
        intent.putExtra(EXTRA_MANUAL_SYNC, manuellerSync);
        intent.putExtra(Config.EXTRANAME, config);
        intent.putExtra(Connection.EXTRANAME, connection);
        intent.putExtra(TMBLogger.EXTRANAME, tmbLogger);
        context.startService(intent);
    }

    public static void startActionSYNC_DATA(Context context, Config config, Connection connection, TMBLogger tmbLogger, boolean manuellerSync) {
        Intent intent = new Intent(context, ConnectionService.class);
        intent.setAction(ACTION_SYNC_DATA);
        intent.putExtra(EXTRA_MANUAL_SYNC, manuellerSync);
        intent.putExtra(Config.EXTRANAME, config);
        intent.putExtra(Connection.EXTRANAME, connection);
        intent.putExtra(TMBLogger.EXTRANAME, tmbLogger);
        context.startService(intent);
    }

    /**
     * Sends no Connection, but onHandleIntent still creates one, because it builds every missing
     * shared object before it looks at the action.
     */
    public static void startActionFETCH_GPS(Context context, Config config, TMBLogger tmbLogger) {
        Intent intent = new Intent(context, ConnectionService.class);
        intent.setAction(ACTION_FETCH_GPS);
        intent.putExtra(Config.EXTRANAME, config);
        intent.putExtra(TMBLogger.EXTRANAME, tmbLogger);
        context.startService(intent);
    }

    public static void startActionREQUEST_WAYBILL(Context context, Config config, Connection connection, TMBLogger tmbLogger, Order order) {
        Intent intent = new Intent(context, ConnectionService.class);
        intent.setAction(ACTION_REQUEST_WAYBILL);
        intent.putExtra(EXTRA_ORDER, order);
        intent.putExtra(Config.EXTRANAME, config);
        intent.putExtra(Connection.EXTRANAME, connection);
        intent.putExtra(TMBLogger.EXTRANAME, tmbLogger);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored and nothing is started.
        if (intent != null) {
            final Context CONTEXT = getApplicationContext();
            Connection connection = (Connection) intent.getSerializableExtra(Connection.EXTRANAME);
            TMBLogger tmbLogger = (TMBLogger) intent.getSerializableExtra(TMBLogger.EXTRANAME);
            Config config = (Config) intent.getSerializableExtra(Config.EXTRANAME);
            // Config is restored first because both the fallback logger and the fallback
            // connection are built from it.
            if (config == null) {
                //Instanziere Config
                config = new Config(CONTEXT);
                config.loadConfig(config);
            }
            if (tmbLogger == null) {
                // Instanziere neuen Logger
                tmbLogger = new TMBLogger();
                tmbLogger.setSettingsFromConfig(config);
            }
            if (connection == null) {
                // Instanziere neue Connection
                connection = new Connection(CONTEXT, config);
            }
            // The logger is set on config and connection even when all three came from the intent,
            // so every helper and task in this run writes to the same logger instance.
            config.setTMBLogger(tmbLogger);
            connection.setTMBLogger(tmbLogger);
            final String ACTION = intent.getAction();
            if (ACTION_3PA_UPDATE.equals(ACTION)) {
                // 3. Partei Updaten
                ThirdPartyApp drittparteiApp = ThirdPartyApp.valueOf(intent.getStringExtra(EXTRA_3PA));
                DownloadAndInstallAPKHelper downloadAndInstallAPKHelper = new DownloadAndInstallAPKHelper();
                downloadAndInstallAPKHelper.setConfig(config);
                downloadAndInstallAPKHelper.setConnection(connection);
                downloadAndInstallAPKHelper.setContext(CONTEXT);
                downloadAndInstallAPKHelper.setTMBLogger(tmbLogger);
                handleAction3PA_UPDATE(downloadAndInstallAPKHelper, drittparteiApp);
            } else if (ACTION_APP_UPDATE.equals(ACTION)) {
                // TelematicBox Update
                handleActionAPP_UPDATE(CONTEXT, config, connection, tmbLogger);
            } else if (ACTION_UPLOAD.equals(ACTION)) {
                // Daten Uploaden
                boolean manuellerSync = intent.getBooleanExtra(EXTRA_MANUAL_SYNC, false);
                // Prüfe ob in Roaming
                NetworkHelper networkHelper = new NetworkHelper();
                networkHelper.setTMBLogger(tmbLogger);
                // Roaming is checked once, when the intent is handled, and handed to the task as a
                // plain flag.
                handleActionUPLOAD(config, connection, tmbLogger, manuellerSync, networkHelper.isRoaming(CONTEXT));
            } else if (ACTION_SYNC_DATA.equals(ACTION)) {
                // Daten Synchronisieren
                boolean manuellerSync = intent.getBooleanExtra(EXTRA_MANUAL_SYNC, false);
                SoundHandler soundHandler = new SoundHandler(CONTEXT);
                soundHandler.setTMBLogger(tmbLogger);
                NetworkHelper networkHelper = new NetworkHelper();
                networkHelper.setTMBLogger(tmbLogger);
                // The roaming value read here goes to both the upload task and the sync task that
                // handleActionSYNC_DATA starts.
                handleActionSYNC_DATA(config, connection, tmbLogger, soundHandler, manuellerSync, networkHelper.isRoaming(CONTEXT));
            } else if (ACTION_FETCH_GPS.equals(ACTION)) {
                // Fetche GPS
                PermissionHelper permissionHelper = new PermissionHelper();
                permissionHelper.setTMBLogger(tmbLogger);
                permissionHelper.setContext(CONTEXT);
                LocationHelper locationHelper = new LocationHelper();
                locationHelper.setTMBLogger(tmbLogger);
                locationHelper.setContext(CONTEXT);
                // Each helper gets the logger and the application context before use; the handler
                // reads the last known location from locationHelper.
                handleActionFETCH_GPS(config, tmbLogger, locationHelper, permissionHelper);
            } else if (ACTION_REQUEST_WAYBILL.equals(ACTION)) {
                // Frachtbrief anfordern
                Order order = (Order) intent.getSerializableExtra(EXTRA_ORDER);
                handleActionREQUEST_WAYBILL(config, connection, tmbLogger, order);
            }
        }
    }

    /**
     * Handle action Updaten einer 3. Parteien App in the provided background thread with the provided
     * parameters.
     */
    private void handleAction3PA_UPDATE(DownloadAndInstallAPKHelper downloadAndInstallAPKHelper, ThirdPartyApp drittparteiApp) {
        // A fresh task is built on each call because an AsyncTask instance can be executed only
        // once.
        Update3PATask update3PATask = new Update3PATask();
        update3PATask.setDownloadAndInstallAPKHelper(downloadAndInstallAPKHelper);
        update3PATask.execute(drittparteiApp);
    }

    private void handleActionAPP_UPDATE(Context context, Config config, Connection connection, TMBLogger tmbLogger) {
        // The context is passed so that the task can show its result dialogs in onPostExecute.
        FetchTMBVersionTask fetchTMBVersionTask = new FetchTMBVersionTask();
        fetchTMBVersionTask.setConfig(config);
        fetchTMBVersionTask.setConnection(connection);
        fetchTMBVersionTask.setContext(context);
        fetchTMBVersionTask.setTmbLogger(tmbLogger);
        fetchTMBVersionTask.execute();
    }

    private void handleActionUPLOAD(Config config, Connection connection, TMBLogger tmbLogger, boolean manuellerSync, boolean inRoaming) {
        // Both flags go through the constructor, while the shared objects are set through setters
        // before execute.
        UploadTask uploadTask = new UploadTask(manuellerSync, inRoaming);
        uploadTask.setConfig(config);
        uploadTask.setConnection(connection);
        uploadTask.setTmbLogger(tmbLogger);
        uploadTask.execute();
    }

    private void handleActionSYNC_DATA(Config config, Connection connection, TMBLogger tmbLogger, SoundHandler soundHandler, boolean manuellerSync, boolean inRoaming) {
        // The upload is started before the sync task, and both use the same manual and roaming
        // flags.
        handleActionUPLOAD(config, connection, tmbLogger, manuellerSync, inRoaming);

        SyncDataTask syncDataTask = new SyncDataTask(manuellerSync, inRoaming);
        syncDataTask.setConfig(config);
        syncDataTask.setConnection(connection);
        syncDataTask.setTmbLogger(tmbLogger);
        syncDataTask.setSoundHandler(soundHandler);
        syncDataTask.execute();
    }

    private void handleActionFETCH_GPS(Config config, TMBLogger tmbLogger, LocationHelper locationHelper, PermissionHelper permissionHelper) {
        GPSCollectorTask gpsCollectorTask = new GPSCollectorTask();
        gpsCollectorTask.setTmbLogger(tmbLogger);
        gpsCollectorTask.setConfig(config);
        // Without a location GPSCollectorTask writes no records. It still marks GPS active and
        // saves the config when FZ and customer are valid.
        Location location = locationHelper.getLastKnownLocation();
        // execute() with no argument gives the task an empty array, so its write loop runs zero
        // times.
        if (location != null) {
            gpsCollectorTask.execute(location);
        } else {
            gpsCollectorTask.execute();
        }
    }

    private void handleActionREQUEST_WAYBILL(Config config, Connection connection, TMBLogger tmbLogger, Order order) {
        RequestWaybillTask requestWaybillTask = new RequestWaybillTask();
        requestWaybillTask.setConfig(config);
        requestWaybillTask.setConnection(connection);
        requestWaybillTask.setTmbLogger(tmbLogger);
        // The single order becomes orders[0] in the task.
        requestWaybillTask.execute(order);
    }
}
