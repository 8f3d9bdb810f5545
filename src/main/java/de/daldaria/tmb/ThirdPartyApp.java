package de.daldaria.tmb;

/**
 * Liste verschiedener Androidpakete die
 * allesamt Kommunikationspartner zur Telematic
 * gehören
 */

public enum ThirdPartyApp {
    //Referenziere Applikation mit Paketname, Assetname und Downloadname

    PRINTHAND("com.dynamixsoftware.printhand",          "PrintHand-7.2.0.apk",  "PH.apk"),     ///< PrintHand
    /**
     * An empty asset name marks an app that is not bundled as an asset.
     */
    HPPRINTSERVICE("com.hp.android.printservice",       "HPPrintservice.apk",   "HP.apk"),     ///< HP Printservice

    /**
     * Package names must match the installed package exactly, because VersionInfo looks each one
     * up by this name.
     */
    TEAMVIEWERHOST("com.teamviewer.host.market",        "",                     "TVH.apk"),    ///< Teamviewer Host
    TEAMVIEWERQS("com.teamviewer.quicksupport.market",  "",                     "TVQS.apk")    ///< Teamviewer Quicksupport
    ;

    private String packageName;                                                                     ///< Paketname der App
    private String assetName;                                                                       ///< Name des Assets, falls wir die App liefern
    private String downloadName;                                                                    ///< Name des Downloads

    /**
     * Konstruktor
     * @param packageName Paketname der App
     * @param assetName Name des Assets, falls wir die App liefern
     * @param downloadName Name des Downloads
     */
    ThirdPartyApp(String packageName, String assetName, String downloadName){
        // A new constant also needs its own branch in the VersionInfo constructor. Without one,
        // its lookup result is discarded and no version is recorded for it.
        this.packageName = packageName;
        this.assetName = assetName;
        this.downloadName = downloadName;
    }

    /**
     * Gibt den Paketnamen zurück
     * @return String: Paketname
     */
    public String getPackageName(){return this.packageName;}

    /**
     * Gibt den Namen des Assets zurück
     * @return String: Assetname
     */
    public String getAssetName(){return this.assetName;}

    /**
     * Gibt den Namen des Downloads zurück
     * @return String: Downloadname
     */
    public String getDownloadName(){return this.downloadName;}
}
