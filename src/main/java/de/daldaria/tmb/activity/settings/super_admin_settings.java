/*
 * Lets an administrator view and edit the connection, GPS, logging, job autostart and update-ring
 * settings held in Config. Background work is paused while the screen is started: onStart stops
 * the GPS service and cancels all scheduled jobs, and onStop starts them again from whatever
 * Config holds at that moment. refreshScreen copies Config into the widgets, and onClickOK copies
 * the widgets back through updateConfig before closing. updateConfig is private and only onClickOK
 * calls it, so edits left without pressing OK are not stored. Saving an update ring that can be
 * resolved also rewrites the version XML.
 */
package de.daldaria.tmb.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import de.daldaria.tmb.Alerter;
import de.daldaria.tmb.Config;
import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.Helper.ServiceHelper;
import de.daldaria.tmb.R;
import de.daldaria.tmb.jobScheduling.JobHelper;
import de.daldaria.tmb.logger.LogLevel;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.updateRing.Ring;

public class super_admin_settings extends settings_base {
    private Config config;
    private TMBLogger tmbLogger;
    private Alerter alerter;
    private DataHelper dataHelper;
    private JobHelper jobHelper;

    private EditText edt_SASet_verb, edt_SASet_gps, edt_SASet_host, edt_SASet_hostBackup, edt_SASet_portSSL, edt_SASet_port,
            edt_SASet_maxLogAge, edt_SASet_maxLogAgeDebug, edt_SASet_maxLogSize, edt_SASet_maxLogSizeDebug;
    private Switch sw_SASet_useSSL, sw_SASet_logDebug, sw_SASet_roamingWatch,sw_SASet_autoStartJobGPS, sw_SASet_autoStartJobSync;
    private Spinner spn_SASet_updateRing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_admin_settings);

        config = getConfig();
        tmbLogger = getTmbLogger();
        alerter = getAlerter();
        dataHelper = getDataHelper();
        // JobHelper is built here rather than taken from the base class, and it is given the
        // shared logger before any job call is made on it.
        jobHelper = new JobHelper();
        jobHelper.setTMBLogger(tmbLogger);

        tmbLogger.writeDebug("Erstelle Activity 'Super Admin Settings'");

        edt_SASet_verb = findViewById(R.id.edt_SASet_verb);
        edt_SASet_gps = findViewById(R.id.edt_SASet_gps);
        edt_SASet_host = findViewById(R.id.edt_SASet_host);
        edt_SASet_hostBackup = findViewById(R.id.edt_SASet_hostBackup);
        edt_SASet_portSSL = findViewById(R.id.edt_SASet_portSSL);
        edt_SASet_port = findViewById(R.id.edt_SASet_port);
        edt_SASet_maxLogAge = findViewById(R.id.edt_SASet_maxLogAge);
        edt_SASet_maxLogAgeDebug = findViewById(R.id.edt_SASet_maxLogAgeDebug);
        edt_SASet_maxLogSize = findViewById(R.id.edt_SASet_maxLogSize);
        edt_SASet_maxLogSizeDebug = findViewById(R.id.edt_SASet_maxLogSizeDebug);
        sw_SASet_useSSL = findViewById(R.id.sw_SASet_useSSL);
        sw_SASet_logDebug = findViewById(R.id.sw_SASet_logDebug);
        sw_SASet_roamingWatch = findViewById(R.id.sw_SASet_roamingWatch);
        sw_SASet_autoStartJobGPS = findViewById(R.id.sw_SASet_autoStartJobGPS);
        sw_SASet_autoStartJobSync = findViewById(R.id.sw_SASet_autoStartJobSync);
        spn_SASet_updateRing = findViewById(R.id.spn_SASet_updateRing);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While this screen is started, neither the GPS service nor any scheduled job runs; onStop
        // brings them back through startJobs.
        tmbLogger.writeDebug("Deaktiviere Jobs");
        ServiceHelper.stopServiceGPS(this);
        jobHelper.CancelAllJobs(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // startJobs reads Config at this point, so settings saved with OK before leaving decide
        // which jobs restart and with which sync interval.
        startJobs();
        tmbLogger.writeDebug("Stoppe Activity 'Super Admin Settings'");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        tmbLogger.writeDebug("Zerstöre Activity 'Super Admin Settings'");
    }


    @Override
    protected void refreshScreen() {
        super.refreshScreen();
        tmbLogger.writeDebug("Starte Activity 'Super Admin Settings'");

        // Numbers are shown through String.valueOf, and updateConfig parses them back with
        // Integer.parseInt, so each numeric field must hold a plain integer to be saved.
        edt_SASet_gps.setText(String.valueOf(config.getIntervallGPSInMinutes()));
        edt_SASet_verb.setText(String.valueOf(config.getIntervallConnectionInMinutes()));
        edt_SASet_host.setText(config.getHost());
        edt_SASet_hostBackup.setText(config.getHostBackup());
        edt_SASet_port.setText(String.valueOf(config.getPort()));
        edt_SASet_portSSL.setText(String.valueOf(config.getPortSSL()));
        edt_SASet_maxLogAge.setText(String.valueOf(config.getMaxLogAgeInHours()));
        edt_SASet_maxLogAgeDebug.setText(String.valueOf(config.getMaxLogAgeDebugInHours()));
        edt_SASet_maxLogSize.setText(String.valueOf(config.getMaxLogSizeInKB()));
        edt_SASet_maxLogSizeDebug.setText(String.valueOf(config.getMaxLogSizeDebugInKB()));
        sw_SASet_useSSL.setChecked(config.isUseSSL());
        sw_SASet_roamingWatch.setChecked(config.isWatchRoaming());
        // The switch is on only for DEBUG; on save, off maps to INFO, so any level other than
        // DEBUG comes back as INFO.
        sw_SASet_logDebug.setChecked(config.getLogLevel().equals(LogLevel.DEBUG));
        sw_SASet_autoStartJobGPS.setChecked(config.isAutoStartJobGPS());
        sw_SASet_autoStartJobSync.setChecked(config.isAutoStartJobSync());

        // The spinner is filled with the ring names first, and then the current ring's name is
        // selected among those items.
        dataHelper.fillSpinner(this, spn_SASet_updateRing, Ring.getMethodsInArray());
        dataHelper.setActValueOnSpinner(spn_SASet_updateRing, config.getUpdateRing().getRingName());
    }


    /**
     * Closes the screen after updateConfig returns, also when a parse error was caught there and
     * the error alert was shown.
     */
    public void onClickOK(View view) {
        updateConfig();
        close();
    }


    /**
     * Writes the widget values into Config one after another. A NumberFormatException from any
     * parse stops at that field: earlier fields keep their new values, and later ones, including
     * the switches, log level and ring, stay unchanged. Example: with an empty port field, both
     * intervals and both hosts are already stored when parsing fails, while the SSL port and
     * everything after it are not.
     */
    private void updateConfig() {
        try {
            config.setIntervallGPSInMinutes(Integer.parseInt(edt_SASet_gps.getText().toString()));
            config.setIntervallConnectionInMinutes(Integer.parseInt(edt_SASet_verb.getText().toString()));
            config.setHost(edt_SASet_host.getText().toString());
            config.setHostBackup(edt_SASet_hostBackup.getText().toString());
            config.setPort(Integer.parseInt(edt_SASet_port.getText().toString()));
            config.setPortSSL(Integer.parseInt(edt_SASet_portSSL.getText().toString()));
            config.setMaxLogAgeInHours(Integer.parseInt(edt_SASet_maxLogAge.getText().toString()));
            config.setMaxLogAgeDebugInHours(Integer.parseInt(edt_SASet_maxLogAgeDebug.getText().toString()));
            config.setMaxLogSizeInKB(Integer.parseInt(edt_SASet_maxLogSize.getText().toString()));
            config.setMaxLogSizeDebugInKB(Integer.parseInt(edt_SASet_maxLogSizeDebug.getText().toString()));
            config.setUseSSL(sw_SASet_useSSL.isChecked());
            config.setWatchRoaming(sw_SASet_roamingWatch.isChecked());
            config.setAutoStartJobGPS(sw_SASet_autoStartJobGPS.isChecked());
            config.setAutoStartJobSync(sw_SASet_autoStartJobSync.isChecked());

            // Only two levels can result here, DEBUG or INFO.
            if(sw_SASet_logDebug.isChecked()){
                config.setLogLevel(LogLevel.DEBUG);
            }
            else {
                config.setLogLevel(LogLevel.INFO);
            }

            // If no Ring matches the selected name, the update ring is left unchanged and no
            // version XML is written.
            Ring ring = Ring.getRingByRingName((String)spn_SASet_updateRing.getSelectedItem());
            if(ring != null) {
                config.setUpdateRing(ring);
                // The version XML takes fzNummer as text, together with the KundenZugang value,
                // the chosen ring and the UID from Config.
                String fzNummer = String.valueOf(this.getConfig().getFzNummer());
                String kz = this.getConfig().getKundenZugang();
                int uid = this.getConfig().getUID();

                this.getConfig().getVersion().writeVersionXML(fzNummer, kz, ring, uid);
            }
        }
        catch (NumberFormatException e) {
            // Logs the failure and shows an alert; nothing is rethrown, so the caller carries on
            // normally.
            tmbLogger.writeError("Speichern nicht erfolgreich. Es wurden ferlerhafte Werte eingetragen!");
            alerter.createPosAlert(this, "Fehler", "Beim Speichern wurden fehlerhafte Werte gefunden."
                    + System.lineSeparator() + System.lineSeparator() + "Bitte prüfen und korrigieren sie Ihre Eingaben.", null);
        }
    }


    private void startJobs() {
        //-----------------------------------------------------------
        // es wird nur der Job GPS über einen Service realisiert
        // Service wird nur gestartet wenn die Konfiguration dies vorschreibt
        //-----------------------------------------------------------
        tmbLogger.writeDebug("Aktiviere Jobs");

        // The GPS service starts only when autostart is enabled; otherwise it stays stopped, as
        // left by onStart.
        if(getConfig().isAutoStartJobGPS()) {
            ServiceHelper.startServiceGPS(this);
        }

        // The sync job uses getIntervallConnection, not the minutes getter that the screen edits.
        if(getConfig().isAutoStartJobSync()) {
            //-----------------------------------------------------------
            // für jeden weiteren Job wird der JobScheduler verwendet
            //-----------------------------------------------------------
            jobHelper.ScheduleSyncDataJob(this, getConfig().getIntervallConnection());
        }
    }
}
