/*
 * Checks the server for a newer app build and lets the user start the download. doInBackground
 * downloads a version text file, reads it as an integer and deletes it. onPostExecute compares
 * that number with the installed version code and shows one of three dialogs. Config, Connection,
 * Context and logger must be set through the setters before execute; setTmbLogger also hands the
 * logger to the file and dialog helpers. The result is null when a dependency is missing or the
 * vehicle and customer data are invalid, -1 on any exception, 0 for an empty file, and otherwise
 * the server's number.
 */
package de.daldaria.tmb.services;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import de.daldaria.tmb.Alerter;
import de.daldaria.tmb.Config;
import de.daldaria.tmb.Folders;
import de.daldaria.tmb.Helper.AsyncTaskHelper;
import de.daldaria.tmb.connection.Connection;
import de.daldaria.tmb.connection.ConnectionType;
import de.daldaria.tmb.filehandling.FileHelper;
import de.daldaria.tmb.filehandling.FileReader;
import de.daldaria.tmb.logger.TMBLogger;

import java.io.File;

/**
 *---------------------------------------------------------------------------
 *  FetchTMBVersionTask
 *
 *  Asynchroner Task zum direkten ausführen
 *
 *  --------------------------------------------------------------------------
 */

public class FetchTMBVersionTask extends AsyncTask<Void, Integer, Integer> {

    private Context context;
    private Config config;
    private Connection connection;
    private TMBLogger tmbLogger;
    private FileHelper fileHelper;
    private FileReader fileReader;
    private Alerter alerter;
    private AsyncTaskHelper asyncTaskHelper;

    public FetchTMBVersionTask() {
        context = null;
        config = null;
        connection = null;
        tmbLogger = null;
        fileHelper = new FileHelper();
        fileReader = new FileReader();
        alerter = new Alerter();
        asyncTaskHelper = new AsyncTaskHelper();
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTmbLogger(TMBLogger tmbLogger) {
        this.tmbLogger = tmbLogger;
        fileHelper.setTMBLogger(tmbLogger);
        fileReader.setTMBLogger(tmbLogger);
        alerter.setTMBLogger(tmbLogger);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // If config, connection or logger is missing, the work is skipped and null is returned,
        // which onPostExecute treats like a failed check.
        if (connection != null && config != null && tmbLogger != null) {
            try {
                // Prüfe zunächst ob FZ und Kunde vorhanden sind
                if (config.isFZKundeValid()) {
                    connection.downloadFile("deploy_versioncode.txt", ConnectionType.UPDATE);
                    // Öffne File zum lesen
                    File file = new File(Folders.DOWNLOADS.getPath() + "/deploy_versioncode.txt");
                    tmbLogger.writeDebug("Hole aktuelle Versionsnummer vom Server");
                    String version = fileReader.readTXTFile(file);
                    int versionNummer = 0;
                    if (version != null && !version.isEmpty()) {
                        // Surrounding whitespace is trimmed, so a file holding "42\n" gives 42.
                        // Text that is not a number throws NumberFormatException, which ends in
                        // the catch with -1.
                        versionNummer = Integer.parseInt(version.trim());
                    }
                    // Lösche die temporäre Versionsdatei
                    fileHelper.deleteFile(file);
                    return versionNummer;
                } else {
                    tmbLogger.writeError("Kunde oder FZ nicht/falsch eingetragen. Update wird nicht durchgeführt");
                }
            } catch (Exception ex) {
                tmbLogger.writeError("Update3PATask: Exception " + ex.getMessage());
                return -1;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer versionNummer) {
        // Without a context no dialog can be shown, and without a logger the task does nothing,
        // so the result is dropped.
        if (context == null || tmbLogger == null) {
            // Es muss ein Kontext gesetzt sein
            return;
        }
        // null, -1 and 0 all land here. Config is not dereferenced in this branch, which matters
        // because a null config also leads to a null result.
        if (versionNummer == null || versionNummer <= 0) {
            tmbLogger.writeDebug("Versionsprüfung nicht möglich");
            alerter.createPosAlert(context, "Fehler", "Die Version vom Server konnte nicht überprüft werden. Bitte versuchen sie es Später erneut", null);
        } else if (versionNummer > 0 && versionNummer <= config.getVersion().getAppVersionCode()) {
            tmbLogger.writeDebug("Keine neue Version auf dem Server vorhanden");
            alerter.createPosAlert(context, "Keine neue Version", "Sie besitzen bereits die aktuelle Version", null);
        } else {
            tmbLogger.writeDebug("Neue Version vorhanden");
            String beschreibung = "Es ist eine neuere Version verfügbar." + System.lineSeparator() + System.lineSeparator();
            beschreibung += "Möchten sie diese jetzt herunterladen und installieren?";
            alerter.createDecisionAlert(  context,
                                          "Neue Version",
                                          beschreibung,
                    new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tmbLogger.writeDebug("Starte Download der TelematicBox apk");
                                // Only the positive button starts the download; the negative
                                // button only logs.
                                asyncTaskHelper.runTaskUpdateTMB(context);
                            }
                        }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tmbLogger.writeDebug("Update durch Benutzer abgebrochen");
                        }
                    });
        }
    }
}
