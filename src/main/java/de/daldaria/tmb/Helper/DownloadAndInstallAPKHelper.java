package de.daldaria.tmb.Helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import de.daldaria.tmb.Config;
import de.daldaria.tmb.Folders;
import de.daldaria.tmb.LogableObject;
import de.daldaria.tmb.connection.Connection;
import de.daldaria.tmb.connection.ConnectionType;

import java.io.File;

/**
 * Diese Klasse lädt entsprechende APKs vom Server und startet die Installation
 */

public class DownloadAndInstallAPKHelper extends LogableObject {

    private String filename;
    private ConnectionType connectionType;

    private Config config;
    private Connection connection;
    private Context context;

    /**
     * Konstruktor welcher Initialwerte setzt
     */
    public DownloadAndInstallAPKHelper()
    {
        setFilename("");
        setConnectionType(ConnectionType.NONE);

        config = null;
        connection = null;
        context = null;
    }

    /**
     * Konstruktor welcher die Werte setzt
     * @param filename
     * @param connectionType
     */
    public DownloadAndInstallAPKHelper(String filename, ConnectionType connectionType)
    {
        setFilename(filename);
        setConnectionType(connectionType);

        config = null;
        connection = null;
        context = null;
    }

    /**
     * Zustaendig fuer das herunterladen der APK
     * @return File herunterlgeladene Datei
     */
    private File downloadAPK()
    {
        File file = null;
        try {
            if (connection.downloadFile(getFilename(), getConnectionType())) {
                // Datei steht lokal, erstelle ein entsprechendes File Objekt
                file = new File(Folders.DOWNLOADS.getPath() + "/" + getFilename());
            }
        }
        catch (Exception e)
        {
            logError("DownloadAndInstallAPKHelper: Exception " + e.getMessage());
            file = null;
        }

        return file;
    }

    /**
     * Darf nur verwendet werden, wenn der Filename und der ConnectionType um entsprechende Werte gesetzt wurden
     * Laed die angegebene Datei herunter und startet die Installation
     * @return true wenn die Datei umd der entsprechende Intent erzeugt wurden, sonst false
     */
    public boolean downloadAndInstallAPK()
    {
        File file;

        if(getFilename().isEmpty() || getConnectionType() == null)
        {
            return false;
        }

        file = downloadAPK();

        if(file != null)
        {
            return installAPK(file);
        }
        else
        {
            return false;
        }
    }

    /**
     * Laed die angegebene Datei herunter
     * @return heruntergeladene Datei, sonst null
     */
    public File downloadAPK(String filename, ConnectionType connectionType)
    {
        if(filename.isEmpty() || connectionType == null)
        {
            return null;
        }

        setFilename(filename);
        setConnectionType(connectionType);

        return downloadAPK();
    }

    /**
     * Installiert die angegebene APK-Datei
     * @param toInstall
     * @return true wenn die Datei umd der entsprechende Intent erzeugt wurden, sonst false
     */
    public boolean installAPK(File toInstall)
    {
        Intent intent;
        Uri uri;

        if(toInstall == null)
        {
            logError("DownloadAndInstallAPKHelper: Heruntergeladene Datei ist nicht vorhanden");
            return false;
        }

        if (toInstall.exists() && context != null) {
            // Datei steht lokal & Kontext ist vorhanden, erstelle ein entsprechendes Uri Objekt
            if(config.getVersion().getOsSDK() < Build.VERSION_CODES.N) {
                // Unter Android 7.0 so konvertieren
                uri = Uri.fromFile(toInstall);
            }
            else
            {
                // Ab Android 7.0 so konvertieren
                uri = FileProvider.getUriForFile(context, "de.daldaria.tmb.provider", toInstall);
            }

            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Datei mitteils Intent anzeigen. Da die Apk als Paket zurueck gegeben wird, startet Android direkt mit der Installation
            context.startActivity(intent);

            return true;
        } else {
            // Datei lokal nicht vorhanden
            logError("DownloadAndInstallAPKHelper: Heruntergeladene Datei " + toInstall.getName() + " nicht vorhanden");

            return false;
        }
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
