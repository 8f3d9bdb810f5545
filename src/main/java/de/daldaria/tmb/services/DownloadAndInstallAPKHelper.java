package de.daldaria.tmb.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import de.daldaria.tmb.Folders;
import de.daldaria.tmb.Main;
import de.daldaria.tmb.connection.ConnectionType;

import java.io.File;

public class DownloadAndInstallAPKHelper {

    private String filename;
    private ConnectionType connectionType;

    /**
     * Standardkonstruktor
     */
    public DownloadAndInstallAPKHelper() {
        this.setFilename("");
        this.setConnectionType(null);
    }

    /**
     * Konstruktor
     *
     * @param name           benötigt den Dateinamen als String
     * @param connectionType von dem aus die Datei heruntergeladen werden soll
     */
    public DownloadAndInstallAPKHelper(String name, ConnectionType connectionType) {
        this.setFilename(name);
        this.setConnectionType(connectionType);
    }

    /**
     * Lädt eine apk herunter und gibt diese als File zurück
     *
     * @return heruntergeladene .apk-Datei oder null
     */
    private File downloadAPK() {
        File apkFile = null;
        try {
            if (Main.connection.downloadFile(this.getFilename(), this.getConnectionType())) {
                apkFile = new File(Folders.DOWNLOADS.getPath() + "/" + this.getFilename());
            }
        } catch (Exception e) {
            Main.tmbLogger.writeError("DownloadAndInstallAPKHelper: Exception " + e.getMessage());
            apkFile = null;
        }
        return apkFile;
    }

    /**
     * Lädt eine apk herunter und startet die Installation
     *
     * @return true, wenn das Herunterladen und die Installation gestartet wurde
     */
    public boolean downloadAndInstallAPK() {
        File apkFile;
        if (!this.getFilename().isEmpty() && this.getConnectionType() != null) {
            apkFile = downloadAPK();
            if (apkFile == null)
                return false;
            else {
                return this.installAPK(apkFile);
            }
        } else {
            return false;
        }
    }

    /**
     * Lädt eine apk von einer anderen Verbindungsquelle herunter und gibt diese als File zurück
     *
     * @param filename       als String, ohne einen Pfad
     * @param connectionType von dem aus die Datei heruntergeladen werden soll
     * @return heruntergeladene .apk-Datei oder null
     */
    public File downloadAPK(String filename, ConnectionType connectionType) {
        File apkFile = null;
        if (!filename.isEmpty() && connectionType != null) {
            this.setFilename(filename);
            this.setConnectionType(connectionType);

            apkFile = downloadAPK();
        }
        return apkFile;
    }

    /**
     * Startet die Installationsroutine für eine apk
     *
     * @param apkFile ist ein File-Objekt mit absoluten Pfad des apk-Downloads
     * @return true, wenn die installation gestartet wurde
     */
    public boolean installAPK(File apkFile) {
        if (null == apkFile || !apkFile.exists()) {
            Main.tmbLogger.writeError("DownloadAndInstallAPKHelper: Heruntergeladene Datei " + (apkFile == null ? "null" : apkFile.getName()) + " nicht vorhanden");
            return false;
        }

        Activity mainActivity = Main.getActivity();
        if (mainActivity == null)
            return false;
        else {

            Uri downloadedAPK;
            if (Main.config.getVersion().getOsSDK() < Build.VERSION_CODES.N)
                downloadedAPK = Uri.fromFile(apkFile);
            else
                downloadedAPK = FileProvider.getUriForFile(mainActivity, "de.daldaria.tmb.provider", apkFile);

            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(downloadedAPK,"application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            mainActivity.startActivity(install);
            return true;
        }
    }

    //* Getter und Setter*//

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


}
