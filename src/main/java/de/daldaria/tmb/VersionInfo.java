package de.daldaria.tmb;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.filehandling.HashMapCode;
import de.daldaria.tmb.filehandling.XMLWriter;
import de.daldaria.tmb.updateRing.Ring;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Kapselung für Betriebssystem-, App- und Drittanbieterversionen
 */
public class VersionInfo extends LogableObject implements Serializable {
    /**
     * The logger is never set here, so logging inside the constructor is dropped.
     */
    private String os;                                                              ///< Betriebssystem
    private int osSDK;                                                              ///< Betriebssystemversion als Integer
    private String appVersion;                                                      ///< App-Version
    private String printHandVersion;                                                ///< PrintHand-Version
    private String hpPrintServiceVersion;                                           ///< HP-Printservice-Version
    private int appVersionCode;                                                     ///< App-Versioncode
    private String deviceName;                                                      ///< Code des Gerätes, auf dem gerade gearbeitet wird

    private String teamviewerHostVersion;                                           ///< Teamviewerhost-Version
    private String teamviewerQSVersion;                                             ///< Teamviewer QuickSupport-Version

    /**
     * Konstruktor, der alle Versionsinformationen zusammensucht und kapselt.
     * @param context Context der App
     */
    protected VersionInfo(Context context){
        //Versionsinfo von BS, App und Drittanbieter-Apps ermitteln
        this.os = Build.VERSION.RELEASE;
        //Android-API-Level
        this.osSDK = Build.VERSION.SDK_INT;

        PackageManager manager = context.getPackageManager();
        try {
            // If the app's own package is not found, appVersion stays null and appVersionCode
            // stays 0.
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            this.appVersion = info.versionName;
            this.appVersionCode = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            this.logError(e.getMessage());
            e.printStackTrace();
        }

        for (ThirdPartyApp app : ThirdPartyApp.values()) {
            try {
                PackageInfo info = manager.getPackageInfo(
                        app.getPackageName(),
                        PackageManager.GET_ACTIVITIES);

                if (app == ThirdPartyApp.PRINTHAND)
                    this.printHandVersion = info.versionName + "." + info.versionCode;
                else if (app == ThirdPartyApp.HPPRINTSERVICE)
                    this.hpPrintServiceVersion = info.versionName + "." + info.versionCode;
                else if (app == ThirdPartyApp.TEAMVIEWERHOST)
                    this.teamviewerHostVersion = info.versionName + "." + info.versionCode;
                else if (app == ThirdPartyApp.TEAMVIEWERQS)
                    this.teamviewerQSVersion = info.versionName + "." + info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package leaves an empty string, never null. The is...Installed checks
                // rely on this.
                if (app == ThirdPartyApp.PRINTHAND)
                    this.printHandVersion = "";
                else if (app == ThirdPartyApp.HPPRINTSERVICE)
                    this.hpPrintServiceVersion = "";
                else if (app == ThirdPartyApp.TEAMVIEWERHOST)
                    this.teamviewerHostVersion = "";
                else if (app == ThirdPartyApp.TEAMVIEWERQS)
                    this.teamviewerQSVersion = "";
            }
        }
        //Device-Name ermitteln
        this.deviceName = Build.MODEL;
    }

    /**
     * Gibt den Namen des Betriebssystems zurück
     * @return String: Betriebssystemname
     */
    public String getOs() {
        return this.os;
    }

    /**
     * Gibt den Namen der Betriebssystemversion als Integer zurück (API-Level)
     * @return Int: Betriebssystemversion als Api-Level
     */
    public int getOsSDK() { return this.osSDK; }

    /**
     * Gibt die Version der App zurück
     * @return String: App-Version
     */
    public String getAppVersion() {
        return this.appVersion;
    }

    /**
     * Gibt die PH-Version zurück, sofern die App existiert.
     * Ansonsten gibt die Methode einen leeren String zurück
     * @return String: PrintHand-Version
     */
    public String getPrintHandVersion() {
        return this.printHandVersion;
    }

    /**
     * Gibt die HPP-Version zurück, sofern die App existiert.
     * Ansonsten gibt die Methode einen leeren String zurück
     * @return String: HP-PrintService-Version
     */
    public String getHpPrintServiceVersion() { return this.hpPrintServiceVersion; }

    /**
     * Gibt den App-Versionscode zurück
     * @return int: App-Versionscode
     */
    public int getAppVersionCode() { return this.appVersionCode; }

    public String getTeamviewerHostVersion() { return this.teamviewerHostVersion; }

    public String getTeamviewerQSVersion() { return  this.teamviewerQSVersion; }

    /**
     * Gibt zurück, welches Gerät genutzt wird
     * @return String: Gerätename
     */
    public String getDeviceName() { return this.deviceName; }

    /**
     * Gibt true zurück, falls die App auf dem Gerät existiert.
     * Ansonsten wird false zurückgegeben
     * @return boolean: Existiert die App auf dem Handy?
     */
    public boolean isPrintHandInstalled(){
        // This is empty only when the constructor did not find the package.
        return (!this.printHandVersion.isEmpty());
    }

    /**
     * Gibt true zurück, falls die HPPrintService-App auf dem Gerät existiert.
     * Ansonsten wird false zurückgegeben
     * @return boolean: Existiert die HPPrintService-App auf dem Handy?
     */
    public boolean isHPPrintServiceInstalled(){
        return (!this.hpPrintServiceVersion.isEmpty());
    }

    /**
     * Gibt true zurück, falls die Teamviewer-Host-App auf dem Gerät existiert.
     * Ansonsten wird false zurückgegeben.
     * @return boolean: Existiert die Teamviewer-Host-App auf dem Gerät?
     */
    public boolean isTeamviewerHostInstalled(){ return (!this.teamviewerHostVersion.isEmpty());}

    /**
     * Gibt true zurück, falls die Teamviewer-Quicksupport-App auf dem Gerät existiert.
     * Ansonsten wird false zurückgegeben
     * @return boolean: Existiert die Teamviewer-Quicksupport-App auf dem Gerät?
     */
    public boolean isTeamviewerQSInstalled(){ return (!this.teamviewerQSVersion.isEmpty());}

    /**
     * Methode um die Versions-Datei in XML-Form zu schreiben
     * @param fzNumber String mit Fahrzeugnummer
     * @param kundenZugang String mit Kundenzugang
     * @param pRing Update-Ring
     * @param uid eindeutige ID
     * @return boolean ob die Datei erfolgreich geschrieben wurde
     */
    public boolean writeVersionXML(String fzNumber, String kundenZugang, Ring pRing, int uid){
        // "0" is treated like a missing value. Invalid input returns false before any file is
        // touched.
        if(fzNumber == null || fzNumber.isEmpty() || fzNumber.equals("0")) return false;
        if(kundenZugang == null || kundenZugang.isEmpty() || kundenZugang.equals("0")) return false;
        if(pRing == null) return false;

        DataHelper dhlp = new DataHelper();
        XMLWriter xmlWriter = new XMLWriter();
        //XML-Version schreiben!
        this.logInfo("Schreibe Version-XML");
        // Only one leading '0' is removed. For example, "012" becomes "12" and "001" becomes "01".
        String curKundenZugang = kundenZugang;
        if(curKundenZugang.charAt(0) == '0')
            curKundenZugang = curKundenZugang.substring(1);

        // The file name is derived from the vehicle number. For example, "4711" gives
        // "vers_4711.xml" in the upload folder.
        String fileName = "vers_" + fzNumber + ".xml";
        String path = Folders.UPLOAD.getPath() + "/" + fileName;
        File file = new File(path);

        HashMap<HashMapCode, String> hashMap = new HashMap<HashMapCode, String>();

        hashMap.put(HashMapCode.TYPE, "Version");
        hashMap.put(HashMapCode.FZNUMBER, fzNumber);
        hashMap.put(HashMapCode.KUNDE, curKundenZugang);
        hashMap.put(HashMapCode.DATE, dhlp.createTimeStamp());
        // The app version and version code are joined, so "2.1" with code 15 gives "2.1.15".
        hashMap.put(HashMapCode.APPVERSION, this.getAppVersion() + "." + this.getAppVersionCode());
        // Of the third-party apps, only this version goes into the file. It is an empty string
        // when the app is missing.
        hashMap.put(HashMapCode.PRINTHANDVERSION, this.getPrintHandVersion());
        hashMap.put(HashMapCode.OS, this.getOs());
        hashMap.put(HashMapCode.VERSIONSCIRCLE, pRing.getRingName());
        // The UID is written as a decimal string.
        hashMap.put(HashMapCode.UID, "" + uid);

        // The result is the writer's result, so false can also mean the write itself failed.
        return xmlWriter.writeXML(hashMap, file);
    }
}
