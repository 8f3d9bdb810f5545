/*
 * Builds and starts the app's background tasks: third-party APK update, app update, version fetch,
 * upload, sync, GPS collection and waybill request. Each task has a pair of methods. The Context
 * overload creates fresh collaborators: it loads a Config from the context, configures a TMBLogger
 * from it and attaches the logger back, then adds a Connection and other helpers as that task
 * needs. It hands them to the second overload, which sets them on a new task object and calls
 * execute. Nothing is kept between calls, so every Context call works with its own new Config,
 * logger and connection.
 */
package de.daldaria.tmb.Helper;

import android.content.Context;
import android.location.Location;

import de.daldaria.tmb.Config;
import de.daldaria.tmb.LogableObject;
import de.daldaria.tmb.SoundHandler;
import de.daldaria.tmb.ThirdPartyApp;
import de.daldaria.tmb.connection.Connection;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.Order;
import de.daldaria.tmb.services.FetchTMBVersionTask;
import de.daldaria.tmb.services.GPSCollectorTask;
import de.daldaria.tmb.services.RequestWaybillTask;
import de.daldaria.tmb.services.SyncDataTask;
import de.daldaria.tmb.services.Update3PATask;
import de.daldaria.tmb.services.UpdateTMBTask;
import de.daldaria.tmb.services.UploadTask;

public class AsyncTaskHelper extends LogableObject {

    /**
     * Startet den Updatetask fuer die dritte Partei APK
     * @param context
     * @param app
     */
    public void runTask3PAUpdate(Context context, ThirdPartyApp app)
    {
        Config config;
        Connection connection;
        TMBLogger logger;
        DownloadAndInstallAPKHelper helper;

        config = new Config(context);
        // Loading comes first because the logger below takes its settings from this config.
        config.loadConfig(config);

        logger = new TMBLogger();
        logger.setSettingsFromConfig(config);

        // The logger is attached only after it is configured, and the config, connection, helper
        // and task all share this one logger instance.
        config.setTMBLogger(logger);

        // The Connection is built from the already loaded config; the download helper below uses
        // it to fetch the APK file.
        connection = new Connection(context, config);
        connection.setTMBLogger(logger);

        // The helper needs context, config and connection set before it can install: it reads the
        // config for the OS SDK version and uses the context to start the install screen.
        helper = new DownloadAndInstallAPKHelper();
        helper.setContext(context);
        helper.setConfig(config);
        helper.setTMBLogger(logger);
        helper.setConnection(connection);

        // Delegates to the overload taking a prepared helper, so callers that already own one can
        // skip this setup.
        runTask3PAUpdate(helper, app, logger);
    }

    /**
     * Startet den Updatetask fuer die dritte Partei APK
     * @param downloadAndInstallAPKHelper
     * @param app
     * @param tmbLogger
     */
    public void runTask3PAUpdate(DownloadAndInstallAPKHelper downloadAndInstallAPKHelper, ThirdPartyApp app, TMBLogger tmbLogger)
    {
        Update3PATask task = new Update3PATask();

        task.setDownloadAndInstallAPKHelper(downloadAndInstallAPKHelper);
        task.setTmbLogger(tmbLogger);
        // The app to update is passed as the task's execute argument rather than through a setter.
        task.execute(app);
    }

    /**
     * Startet den Updatetask fuer das TMB
     * @param context
     */
    public void runTaskUpdateTMB(Context context)
    {
        Config config;
        Connection connection;
        TMBLogger logger;
        DownloadAndInstallAPKHelper helper;

        config = new Config(context);
        config.loadConfig(config);

        logger = new TMBLogger();
        logger.setSettingsFromConfig(config);

        config.setTMBLogger(logger);

        connection = new Connection(context, config);
        connection.setTMBLogger(logger);

        helper = new DownloadAndInstallAPKHelper();
        helper.setContext(context);
        helper.setConfig(config);
        helper.setTMBLogger(logger);
        helper.setConnection(connection);

        // Same setup as the third-party update, but this task receives no execute argument.
        runTaskUpdateTMB(helper, logger);
    }

    /**
     * Startet den Updatetask fuer das TMB
     * @param downloadAndInstallAPKHelper
     * @param tmbLogger
     */
    public void runTaskUpdateTMB(DownloadAndInstallAPKHelper downloadAndInstallAPKHelper, TMBLogger tmbLogger)
    {
        UpdateTMBTask task = new UpdateTMBTask();

        task.setDownloadAndInstallAPKHelper(downloadAndInstallAPKHelper);
        task.setTmbLogger(tmbLogger);
        task.execute();
    }

    /**
     * Startet den Task um Versions des TMB zu holen
     * @param context
     */
    public void runTaskFetchTMBVersion(Context context)
    {
        Config config;
        Connection connection;
        TMBLogger logger;

        config = new Config(context);
        config.loadConfig(config);

        logger = new TMBLogger();
        logger.setSettingsFromConfig(config);

        config.setTMBLogger(logger);

        connection = new Connection(context, config);
        connection.setTMBLogger(logger);

        // Version fetching needs no download helper, so only config, connection, logger and the
        // context itself are passed on.
        runTaskFetchTMBVersion(context, config, connection, logger);
    }

    /**
     * Startet den Task um Versions des TMB zu holen
     * @param context
     * @param config
     * @param connection
     * @param tmbLogger
     */
    public void runTaskFetchTMBVersion(Context context, Config config, Connection connection, TMBLogger tmbLogger)
    {
        FetchTMBVersionTask task = new FetchTMBVersionTask();

        task.setConfig(config);
        task.setConnection(connection);
        task.setContext(context);
        task.setTmbLogger(tmbLogger);
        // Execute is called only after all setters, so the task starts with every collaborator in
        // place.
        task.execute();
    }

    /**
     * Startet den Uploadtask
     * @param context
     * @param showMessageOnError
     */
    public void runTaskUpload(Context context, boolean showMessageOnError)
    {

        Config config;
        Connection connection;
        TMBLogger logger;
        NetworkHelper networkHelper;

        config = new Config(context);
        config.loadConfig(config);

        logger = new TMBLogger();
        logger.setSettingsFromConfig(config);

        config.setTMBLogger(logger);

        connection = new Connection(context, config);
        connection.setTMBLogger(logger);

        networkHelper = new NetworkHelper();
        networkHelper.setTMBLogger(logger);

        // Roaming is decided once here, before the task starts; NetworkHelper reports true when no
        // telephony service is available, so the task then behaves as if roaming.
        runTaskUpload(config, connection, logger, showMessageOnError, networkHelper.isRoaming(context));
    }

    /**
     * Startet den Uploadtask
     * @param config
     * @param connection
     * @param tmbLogger
     * @param showMessageOnError
     * @param isRoaming
     */
    public void runTaskUpload(Config config, Connection connection, TMBLogger tmbLogger, boolean showMessageOnError, boolean isRoaming)
    {
        // The error-message and roaming flags are fixed at construction, while config, connection
        // and logger are set afterwards, all before execute.
        UploadTask task = new UploadTask(showMessageOnError, isRoaming);

        task.setConfig(config);
        task.setConnection(connection);
        task.setTmbLogger(tmbLogger);
        task.execute();
    }

    /**
     * Startet den Synctask
     * @param context
     * @param showMessageOnError
     */
    public void runTaskSync(Context context, boolean showMessageOnError)
    {
        Config config;
        Connection connection;
        TMBLogger logger;
        SoundHandler soundHandler;
        NetworkHelper networkHelper;

        config = new Config(context);
        config.loadConfig(config);

        logger = new TMBLogger();
        logger.setSettingsFromConfig(config);

        config.setTMBLogger(logger);

        connection = new Connection(context, config);
        connection.setTMBLogger(logger);

        // Only the sync path needs a SoundHandler; it shares the logger with the other
        // collaborators.
        soundHandler = new SoundHandler(context);
        soundHandler.setTMBLogger(logger);

        networkHelper = new NetworkHelper();
        networkHelper.setTMBLogger(logger);

        // The roaming flag is read here from the context, since the prepared-object overload takes
        // it only as a boolean.
        runTaskSync(config, connection, logger, soundHandler, showMessageOnError, networkHelper.isRoaming(context));
    }

    /**
     * Startet den Synctask
     * @param config
     * @param connection
     * @param tmbLogger
     * @param soundHandler
     * @param showMessageOnError
     * @param isRoaming
     */
    public void runTaskSync(Config config, Connection connection, TMBLogger tmbLogger, SoundHandler soundHandler, boolean showMessageOnError, boolean isRoaming)
    {
        // A sync always starts an upload task first with the same flags and collaborators, so one
        // sync call launches two tasks that share this config, connection and logger.
        runTaskUpload(config, connection, tmbLogger, showMessageOnError, isRoaming);

        SyncDataTask task = new SyncDataTask(showMessageOnError, isRoaming);

        task.setConfig(config);
        task.setConnection(connection);
        task.setTmbLogger(tmbLogger);
        task.setSoundHandler(soundHandler);
        task.execute();
    }

    /**
     * Startet den GPSTask
     * @param context
     * @param locations
     */
    public void runTaskGPS(Context context, Location... locations)
    {
        Config config;
        TMBLogger logger;

        // The GPS task gets no connection, only the loaded config and its logger.
        config = new Config(context);
        config.loadConfig(config);

        logger = new TMBLogger();
        logger.setSettingsFromConfig(config);

        config.setTMBLogger(logger);

        runTaskGPS(config, logger, locations);
    }

    /**
     * Startet den GPSTask
     * @param config
     * @param tmbLogger
     * @param locations
     */
    public void runTaskGPS(Config config, TMBLogger tmbLogger, Location... locations)
    {
        GPSCollectorTask task = new GPSCollectorTask();

        task.setTmbLogger(tmbLogger);
        task.setConfig(config);

        // The varargs locations go straight to execute; a call with no locations passes an empty
        // array.
        task.execute(locations);
    }

    /**
     * Führt den RequestWaybillTask aus
     * @param context
     * @param order
     */
    public void runTaskRequestWaybill(Context context, Order order)
    {
        Config config;
        Connection connection;
        TMBLogger logger;

        config = new Config(context);
        config.loadConfig(config);

        logger = new TMBLogger();
        logger.setSettingsFromConfig(config);

        config.setTMBLogger(logger);

        connection = new Connection(context, config);
        connection.setTMBLogger(logger);

        // The order reaches the task through execute, not through a setter.
        runTaskRequestWaybill(config, connection, logger, order);
    }

    /**
     * Führt den RequestWaybillTask aus
     * @param config
     * @param connection
     * @param tmbLogger
     * @param order
     */
    public void runTaskRequestWaybill(Config config, Connection connection, TMBLogger tmbLogger, Order order)
    {
        RequestWaybillTask task = new RequestWaybillTask();
        task.setConfig(config);
        task.setConnection(connection);
        task.setTmbLogger(tmbLogger);

        task.execute(order);
    }
}
