/*
 * Writes each given Location as a gps record into an XML file in the GPS folder, then marks GPS as
 * active. doInBackground needs config and logger set beforehand and checks that the vehicle and
 * customer data are valid. It then builds one map per location and passes it to XMLWriter.
 * onPostExecute saves the config whenever one is set, whatever the result. Called with no
 * locations, the task writes nothing but still sets the active flag when the check passes.
 */
package de.daldaria.tmb.services;

import android.location.Location;
import android.os.AsyncTask;

import de.daldaria.tmb.Config;
import de.daldaria.tmb.Folders;
import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.Helper.LocationHelper;
import de.daldaria.tmb.Helper.PermissionHelper;
import de.daldaria.tmb.filehandling.HashMapCode;
import de.daldaria.tmb.filehandling.XMLWriter;
import de.daldaria.tmb.logger.TMBLogger;

import java.io.File;
import java.util.HashMap;

/**
 *---------------------------------------------------------------------------
 *  GPSCollectorTask
 *
 *  Klasse zum direkten ausführen der Datensammlung von Positionierungsdaten im Hintergrund
 *
 *  --------------------------------------------------------------------------
 */

public class GPSCollectorTask extends AsyncTask<Location, Integer, Boolean> {

    private Config config;
    private TMBLogger tmbLogger;
    private XMLWriter xmlWriter;
    private DataHelper dataHelper;
    private LocationHelper locationHelper;
    private PermissionHelper permissionHelper;

    public GPSCollectorTask() {
        config = null;
        tmbLogger = null;
        xmlWriter = new XMLWriter();
        dataHelper = new DataHelper();
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * The logger is also handed to the XML writer and the date helper, so this setter must run
     * before execute for them to log.
     */
    public void setTmbLogger(TMBLogger tmbLogger) {
        this.tmbLogger = tmbLogger;
        xmlWriter.setTMBLogger(tmbLogger);
        dataHelper.setTMBLogger(tmbLogger);
    }

    @Override
    protected Boolean doInBackground(Location... gpsbewegungen) {
        if (config != null && tmbLogger != null) {
            try {
                // Prüfe zunächst ob FZ und Kunde vorhanden sind
                if (config.isFZKundeValid()) {
                    // Übertrage die Koordinaten in die gps.xml
                    String latitude, longitude, speed, timestamp, fznumber;
                    // Durchlaufe alle Bewegungen und schreibe in GPS.xml
                    for (Location bewegung : gpsbewegungen) {
                        // Hole Daten aus der Location
                        longitude = String.valueOf(bewegung.getLongitude());
                        latitude = String.valueOf(bewegung.getLatitude());
                        speed = String.valueOf(bewegung.getSpeed());
                        // Erstelle einen Timestamp
                        timestamp = dataHelper.createGPSTimeStamp();
                        fznumber = String.valueOf(config.getFzNummer());
                        // Starte Part in die GPS.XML
                        HashMap<HashMapCode, String> daten = new HashMap<>();
                        daten.put(HashMapCode.TYPE, "gps");
                        daten.put(HashMapCode.FZNUMBER, fznumber);
                        daten.put(HashMapCode.LATITUDE, latitude);
                        daten.put(HashMapCode.LONGITUDE, longitude);
                        daten.put(HashMapCode.SPEED, speed);
                        daten.put(HashMapCode.DATE, timestamp);
                        // The default target is a new file named by DataHelper, and it is used
                        // only when the folder listing below yields no file.
                        File gpsXML = new File(Folders.GPS_FILES.getPath() + "/" + dataHelper.creatGPSFileName() + ".xml");
                        // Vorhandene GPS-Datei weiterverwenden: die letzte gefundene Datei wird beschrieben
                        for (File gpsFile:new File(Folders.GPS_FILES.getPath()).listFiles()) {
                            gpsXML = gpsFile;
                        }
                        // Schreibe das XML
                        xmlWriter.writeXML(daten, gpsXML);
                    }
                    // This is set after the loop, so it is also set when no location was passed.
                    config.setActiveGPS(true);
                    tmbLogger.writeDebug("GPS-Daten in GPS.xml eingetragen");
                    return true;
                } else {
                    tmbLogger.writeError("Kunde oder FZ nicht/falsch eingetragen. GPS-Daten werden nicht gesammelt");
                    return false;
                }
            } catch (SecurityException er) {
                tmbLogger.writeError("GPSCollectorTask: SecurityException " + er.getMessage());
                return false;
            } catch (Exception ex) {
                tmbLogger.writeError("GPSCollectorTask: Exception " + ex.getMessage());
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean gpsExportierenErfolgreich) {
        try {
            // The save runs even when doInBackground returned false, so a change made to config
            // before a failure is still written.
            if (config != null) {
                // Schreibe die Config
                config.saveConfig();
            }
        } catch (Exception ex) {
            tmbLogger.writeError("GPSCollectorTask: Exception " + ex.getMessage());
        }
    }
}
