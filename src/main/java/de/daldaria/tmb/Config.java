/*
 * Holds the app's runtime settings in memory and mirrors them to an XML file, dynconfig.xml, in
 * the program settings folder. Fields start from the default constants. loadConfig fills a Config
 * from the file, first writing a file of defaults when none exists, and saveConfig writes the
 * current values back. A saved flag ties these together: every setter clears it, a successful read
 * or write sets it, and saveConfig skips the write while it is true. Time intervals are kept in
 * milliseconds but stored in the file in minutes, and the log limits fall back to defaults on
 * small values.
 */
package de.daldaria.tmb;

import android.content.Context;

import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.filehandling.HashMapCode;
import de.daldaria.tmb.filehandling.PrintConnection;
import de.daldaria.tmb.filehandling.XMLReader;
import de.daldaria.tmb.filehandling.XMLWriter;
import de.daldaria.tmb.language.Language;
import de.daldaria.tmb.logger.LogLevel;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.updateRing.Ring;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class Config  extends LogableObject implements Serializable {

    /**
     * Holds the fully qualified name of this class.
     */
    public static String EXTRANAME = "de.daldaria.tmb.Config";
    //Defaultvariablen
    private final String hostDefault = "server.example/";
    private final String kundenZugangDefault = "999Test";
    private final int portDefault = 80;
    private final int fzNummerDefault = 0;
    /**
     * The two interval defaults are in minutes. The fields below multiply them to milliseconds, so
     * 1 becomes 60,000 and 2 becomes 120,000.
     */
    private final int intervallConnectionDefault = 1;  //in Minuten
    private final int intervallGPSDefault = 2;
    private final int UIDDefault = 0;
    private final Language languageDefault = Language.DEUTSCH;
    private final LogLevel logLevelDefault = LogLevel.INFO;
    private final PrintConnection printConnectionDefault = PrintConnection.BLUETOOTH;
    private final SupportConnection supportConnectionDefault = SupportConnection.QUICKSUPPORT;
    /**
     * Sizes are in bytes: 50*1024 is 51,200 and 1000*1024 is 1,024,000. The size setters fall back
     * to these for small inputs.
     */
    private final long maxLogSizeDefault = 50*1024;
    private final long maxLogSizeDebugDefault = 1000*1024;
    /**
     * 48 hours is 172,800,000, which fits in an int, whose limit is 2,147,483,647. setMaxLogAge
     * falls back to this for inputs of 1,000 or less.
     */
    private final int maxLogAgeDefault = 1000*60*60*48;  //ins MilliSeconds
    private final int maxLogAgeDebugDefault = 1000*60*60*48;
    private final boolean useSSLDefault = false;
    private final boolean watchRoamingDefault = true;
    private final String hostBackupDefault = "backup-server.example/";
    private final int portSSLDefault = 443;
    private Ring updateRingDefault = Ring.FAST;
    private boolean autoStartJobGPSDefault = true;
    private boolean autoStartJobSyncDefault = true;
    private boolean showSyncHintDefault = false;
    private boolean showGPSCollectHintDefault = false;


    /**
     * These are helpers for reading and writing the XML file and for formatting timestamps.
     * setTMBLogger passes this object's logger on to the reader and writer.
     */
    private XMLReader xmlReader = new XMLReader();
    private XMLWriter xmlWriter = new XMLWriter();
    private DataHelper dataHelper = new DataHelper();

    /**
     * True while the in-memory values match the file. A successful read or write sets it, every
     * setter clears it, and saveConfig checks it to skip writes. It starts false, so the first
     * saveConfig on a fresh object writes.
     */
    private boolean saved = false;
    /**
     * The path is resolved once at construction from the external storage folder, ending in
     * files/Program_Settings/dynconfig.xml.
     */
    private File configFile = new File(Folders.PROGRAM_SETTINGS.getPath() + "/dynconfig.xml");
    /**
     * Both dates start at construction time until a load or a setter replaces them. saveConfig
     * writes them as LASTSYNCTIME and LASTDOWNLOADTIME.
     */
    private Date lastActDate = new Date();
    private Date lastDownDate = new Date();

    private String host = hostDefault;
    private String kundenZugang = kundenZugangDefault;
    private int port = portDefault;
    private int fzNummer = fzNummerDefault;
    /**
     * Kept in milliseconds. The InMinutes accessors convert, and the file holds minutes.
     */
    private int intervallConnection = intervallConnectionDefault * 1000 * 60;
    private int intervallGPS = intervallGPSDefault * 1000 * 60;
    private int UID = UIDDefault;
    private Language language = languageDefault;
    private LogLevel logLevel = logLevelDefault;
    private PrintConnection printConnection = printConnectionDefault;
    private SupportConnection supportConnection = supportConnectionDefault;
    private long maxLogSize = maxLogSizeDefault;
    private long maxLogSizeDebug = maxLogSizeDebugDefault;
    private int maxLogAge = maxLogAgeDefault;
    private int maxLogAgeDebug = maxLogAgeDebugDefault;
    private boolean useSSL = useSSLDefault;
    private boolean watchRoaming = watchRoamingDefault;
    private String hostBackup =hostBackupDefault;
    private int portSSL = portSSLDefault;
    private Ring updateRing=updateRingDefault;
    private boolean autoStartJobGPS = autoStartJobGPSDefault;
    private boolean autoStartJobSync=autoStartJobSyncDefault;
    private boolean showGPSCollectHint = showGPSCollectHintDefault;
    private boolean showSyncHint=showSyncHintDefault;

    /**
     * Built by the constructor and replaced by reloadConfig. It is not written to the file.
     */
    private VersionInfo version;

    /**
     * saveConfig writes syncSuccess and activeGPS as SYNCSUCCESS and GPSSUCCESS. It does not write
     * speedGPS, enableGPS or debugKeysGPS. All five start at the Java defaults, false or 0.
     */
    private boolean syncSuccess;
    private boolean activeGPS;
    private int speedGPS;
    private boolean enableGPS;
    private boolean debugKeysGPS;


    /**
     * Only the version info is built here. Every other setting keeps its default until loadConfig
     * or a setter changes it.
     */
    public Config(Context context) {
        version = new VersionInfo(context);

    }

    /**
     * Passes the same logger to the XML reader and writer, so they log through the same logger as
     * this object.
     */
    @Override
    public void setTMBLogger(TMBLogger tmbLogger) {
        super.setTMBLogger(tmbLogger);
        this.xmlWriter.setTMBLogger(getTMBLogger());
        this.xmlReader.setTMBLogger(getTMBLogger());
    }



    /**
     * Writes a fresh file with every default value, using minutes for the intervals and the
     * current time for both timestamps. It records the write result in this.saved, and loadConfig
     * uses the returned result to decide whether to go on and read.
     */
    private boolean createDefaultConfig(){
        logInfo("Erstellen der dynconfig mit default werten");
        HashMap<HashMapCode, String> dynConfigMap = new HashMap<HashMapCode, String>();
        dynConfigMap.put(HashMapCode.TYPE,"dynconfig");
        dynConfigMap.put(HashMapCode.USER,String.valueOf(fzNummerDefault));
        dynConfigMap.put(HashMapCode.KUNDE,kundenZugangDefault);
        dynConfigMap.put(HashMapCode.SYNCINTERVAL,String.valueOf(intervallConnectionDefault));
        dynConfigMap.put(HashMapCode.GPSSAVEINTERVAL,String.valueOf(intervallGPSDefault));
        dynConfigMap.put(HashMapCode.LANGUAGE,languageDefault.name());
        dynConfigMap.put(HashMapCode.HOST,hostDefault);
        dynConfigMap.put(HashMapCode.PORT,String.valueOf(portDefault));
        dynConfigMap.put(HashMapCode.LOGLEVEL,logLevelDefault.name());
        dynConfigMap.put(HashMapCode.PRINTCONNECTION,printConnectionDefault.name());
        dynConfigMap.put(HashMapCode.SUPPORTCONNECTION,"");
        dynConfigMap.put(HashMapCode.UID,String.valueOf(UIDDefault));
        dynConfigMap.put(HashMapCode.MAXLOGSIZE,String.valueOf(maxLogSizeDefault));
        dynConfigMap.put(HashMapCode.MAXLOGSIZEDEBUG,String.valueOf(maxLogSizeDebugDefault));
        dynConfigMap.put(HashMapCode.MAXLOGAGE,String.valueOf(maxLogAgeDefault));
        dynConfigMap.put(HashMapCode.MAXLOGAGEDEBUG,String.valueOf(maxLogAgeDebugDefault));
        dynConfigMap.put(HashMapCode.USESSL,String.valueOf(useSSLDefault));
        dynConfigMap.put(HashMapCode.WATCHROAMING,String.valueOf(watchRoamingDefault));
        dynConfigMap.put(HashMapCode.HOSTBACKUP,hostBackupDefault);
        dynConfigMap.put(HashMapCode.PORTSSL,String.valueOf(portSSLDefault));
        dynConfigMap.put(HashMapCode.UPDATERING,updateRingDefault.name());
        dynConfigMap.put(HashMapCode.LASTSYNCTIME,this.dataHelper.createTimeStamp(new Date()));
        dynConfigMap.put(HashMapCode.LASTDOWNLOADTIME,this.dataHelper.createTimeStamp(new Date()));
        dynConfigMap.put(HashMapCode.SYNCSUCCESS,String.valueOf(false));
        dynConfigMap.put(HashMapCode.GPSSUCCESS,String.valueOf(false));
        dynConfigMap.put(HashMapCode.AUTOSTARTJOBGPS,String.valueOf(autoStartJobGPSDefault));
        dynConfigMap.put(HashMapCode.AUTOSTARTJOBSYNC,String.valueOf(autoStartJobSyncDefault));
        dynConfigMap.put(HashMapCode.SHOWGPSCOLLECTHINT,String.valueOf(showGPSCollectHintDefault));
        dynConfigMap.put(HashMapCode.SHOWSYNCHINT,String.valueOf(showSyncHintDefault));
        this.saved=xmlWriter.writeXML(dynConfigMap,configFile);

        return saved;
    }

    /**
     * Builds the same key set as createDefaultConfig, but from the current fields. The intervals
     * pass through the InMinutes getters, so 90,000 ms is stored as 1 and the remaining 30 seconds
     * are lost.
     */
    public boolean saveConfig() {
        logDebug("Versuche Configuration in dynconfig.xml zu Speichern");
        // Any setter that clears saved forces a write. Direct field changes do not clear it, so
        // they are not written on their own.
        if (this.saved){
            logDebug("Speichern nicht nötig. Es wurden keine Ändereungen vorgenommen");
            return this.saved;
        }
        HashMap<HashMapCode, String> dynConfigMap = new HashMap<HashMapCode, String>();
        dynConfigMap.put(HashMapCode.TYPE,"dynconfig");
        dynConfigMap.put(HashMapCode.USER,String.valueOf(this.fzNummer));
        dynConfigMap.put(HashMapCode.KUNDE,this.kundenZugang);
        dynConfigMap.put(HashMapCode.SYNCINTERVAL,String.valueOf(getIntervallConnectionInMinutes()));
        dynConfigMap.put(HashMapCode.GPSSAVEINTERVAL,String.valueOf(getIntervallGPSInMinutes()));
        dynConfigMap.put(HashMapCode.LANGUAGE,this.language.name());
        dynConfigMap.put(HashMapCode.HOST,this.host);
        dynConfigMap.put(HashMapCode.PORT,String.valueOf(this.port));
        dynConfigMap.put(HashMapCode.LOGLEVEL,this.logLevel.name());
        dynConfigMap.put(HashMapCode.PRINTCONNECTION,this.printConnection.name());
        dynConfigMap.put(HashMapCode.SUPPORTCONNECTION,this.supportConnection.name());
        dynConfigMap.put(HashMapCode.UID,String.valueOf(UID));
        dynConfigMap.put(HashMapCode.MAXLOGSIZE,String.valueOf(this.maxLogSize));
        dynConfigMap.put(HashMapCode.MAXLOGSIZEDEBUG,String.valueOf(this.maxLogSizeDebug));
        dynConfigMap.put(HashMapCode.MAXLOGAGE,String.valueOf(this.maxLogAge));
        dynConfigMap.put(HashMapCode.MAXLOGAGEDEBUG,String.valueOf(this.maxLogAgeDebug));
        dynConfigMap.put(HashMapCode.USESSL,String.valueOf(useSSL));
        dynConfigMap.put(HashMapCode.WATCHROAMING,String.valueOf(watchRoaming));
        dynConfigMap.put(HashMapCode.HOSTBACKUP,hostBackup);
        dynConfigMap.put(HashMapCode.PORTSSL,String.valueOf(portSSL));
        dynConfigMap.put(HashMapCode.UPDATERING,this.updateRing.name());
        dynConfigMap.put(HashMapCode.LASTSYNCTIME,this.dataHelper.createTimeStamp(this.lastActDate));
        dynConfigMap.put(HashMapCode.LASTDOWNLOADTIME,this.dataHelper.createTimeStamp(this.lastDownDate));
        dynConfigMap.put(HashMapCode.SYNCSUCCESS,String.valueOf(this.syncSuccess));
        // GPSSUCCESS holds activeGPS.
        dynConfigMap.put(HashMapCode.GPSSUCCESS,String.valueOf(this.activeGPS));
        dynConfigMap.put(HashMapCode.AUTOSTARTJOBGPS,String.valueOf(this.autoStartJobGPS));
        dynConfigMap.put(HashMapCode.AUTOSTARTJOBSYNC,String.valueOf(this.autoStartJobSync));
        dynConfigMap.put(HashMapCode.SHOWGPSCOLLECTHINT,String.valueOf(this.showGPSCollectHint));
        dynConfigMap.put(HashMapCode.SHOWSYNCHINT,String.valueOf(this.showSyncHint));
        // The flag takes the write result. A failed write leaves it false, so the next call tries
        // again.
        this.saved=xmlWriter.writeXML(dynConfigMap,configFile);
        if (this.saved){
            logDebug("Speichern erfolgreich");
        }
        else{
            logDebug("Speichern fehlgeschlagen");
        }
        return this.saved;
    }



    /**
     * Gives the target a fresh VersionInfo for the given context, then reads the file into it. The
     * saved flag of the target is updated.
     */
    public boolean reloadConfig(Context context, Config tmpConfig){
        tmpConfig.version = new VersionInfo(context);
        // The read uses this object's file and reader, not those of tmpConfig.
        return this.loadConfig(tmpConfig);
    }

    /**
     * Reads this object's file into the given config, which may be this object or another one. If
     * the file is missing, defaults are written first. If that write fails, nothing is read and
     * false is returned. Otherwise the returned value is the read result.
     */
    public boolean loadConfig(Config config) {
        logInfo("Laden der Einstellungen aus der dynconfig.xml");
        boolean tmpsave=true;
        if (!configFile.exists()) {
            logError("dynconfig.xml nicht vorhanden");
            // createDefaultConfig sets this.saved, not config.saved. The read below then decides
            // config.saved.
            tmpsave=createDefaultConfig();
        }

        if (tmpsave) {
            // The values and saved go into the config argument. A failed read leaves saved
            // false, so the next saveConfig writes.
            tmpsave = config.saved = xmlReader.readXMLConfig(configFile, config);
        }
        else{
            logError("dynconfig.xml konnte nicht erstellt werden");
        }
        return tmpsave;
    }

    public String getHost() {
        logDebug("Hole Host");
        return this.host;
    }

    /**
     * Like every setter here, this clears saved before assigning, so the next saveConfig rewrites
     * the whole file.
     */
    public void setHost(String host) {
        logDebug("Setze Host auf " + host);
        this.saved=false;
        this.host = host;
    }

    public String getKundenZugang() {
        logDebug("Hole Kunden-Zugang");
        return kundenZugang;
    }

    public void setKundenZugang(String kundenZugang) {
        logDebug("Setze Kunden-Zugang auf " + kundenZugang);
        this.saved=false;
        this.kundenZugang = kundenZugang;
    }

    public int getSpeedGPS() {
        logDebug("Hole GPS-Speed");
        return speedGPS;
    }

    /**
     * speedGPS is not part of the file. Setting it still clears saved, so the next saveConfig
     * rewrites the other values unchanged.
     */
    public void setSpeedGPS(int speedGPS) {
        logDebug("Setze GPS-Speed auf " + speedGPS);
        this.saved=false;
        this.speedGPS = speedGPS;
    }


    public int getPort() {
        logDebug("Hole Port");
        return port;
    }

    public void setPort(int port) {
        logDebug("Setze Port auf " + port);
        this.saved=false;
        this.port = port;
    }

    public int getFzNummer() {
        logDebug("Hole Fahrzeugnummer");
        return fzNummer;
    }

    public void setFzNummer(int fzNummer) {
        logDebug("Setze Fahrzeugnummer auf " + fzNummer);
        this.saved=false;
        this.fzNummer = fzNummer;
    }

    public int getIntervallConnection() {
        logDebug("Hole Verbindungs-Intervall");
        return intervallConnection;
    }

    /**
     * Takes milliseconds with no range check, so 0 or negative values are stored as given.
     */
    public void setIntervallConnection(int intervallConnection) {
        logDebug("Setze Verbindungs-Intervall auf " + intervallConnection);
        this.saved=false;
        this.intervallConnection = intervallConnection;
    }

    public int getIntervallConnectionInMinutes() {
        // Integer division truncates: 60,000 and 119,999 both give 1, and anything under 60,000
        // gives 0.
        return getIntervallConnection() / 1000 / 60;
    }

    public void setIntervallConnectionInMinutes(int intervallConnection_Minutes) {
        // Multiplies the minutes by 60,000. Above 35,791 minutes the int product overflows.
        setIntervallConnection( intervallConnection_Minutes * 1000 * 60);
    }

    public int getIntervallGPS() {
        logDebug("Hole GPS-Intervall");
        return intervallGPS;
    }

    public void setIntervallGPS(int intervallGPS) {
        logDebug("Setze GPS-Intervall auf " + intervallGPS);
        this.saved=false;
        // GPS is enabled exactly when the new interval is positive, so an interval of 0 turns it
        // off. setEnableGPS clears saved again as well.
        setEnableGPS(intervallGPS > 0);
        this.intervallGPS = intervallGPS;
    }

    public int getIntervallGPSInMinutes() {
        return getIntervallGPS() / 1000 / 60;
    }

    public void setIntervallGPSInMinutes(int intervallGPS_Minutes) {
        // For example, 2 minutes becomes 120,000 ms and also enables GPS.
        setIntervallGPS(intervallGPS_Minutes * 1000 * 60);
    }

    public boolean isDebugKeysGPS() {
        logDebug("Hole DebugKeysGPS");
        return debugKeysGPS;
    }

    public void setDebugKeysGPS(boolean debugKeysGPS) {
        logDebug("Setze DebugKeysGPS auf " + debugKeysGPS);
        this.saved=false;
        this.debugKeysGPS = debugKeysGPS;
    }

    public boolean isEnableGPS() {
        logDebug("Hole EnableGPS");
        return enableGPS;
    }

    public void setEnableGPS(boolean enableGPS) {
        logDebug("Setze EnableGPS auf " + enableGPS);
        this.saved=false;
        this.enableGPS = enableGPS;
    }

    public Language getLanguage() {
        logDebug("Hole Sprache");
        return language;
    }

    public void setLanguage(Language language) {
        // Calls name() on the argument, so a null language throws NullPointerException before
        // saved or the field changes. The other enum setters below behave the same way.
        logDebug("Setze Sprache auf " + language.name());
        this.saved=false;
        this.language = language;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        logDebug("Setze LogLevel auf " + logLevel.name());
        this.saved=false;
        this.logLevel = logLevel;
    }

    public Date getLastActDate() {
        logDebug("Hole LastActDate");
        return lastActDate;
    }

    public void setLastActDate(Date lastActDate) {
        logDebug("Setze LastActDate auf " + lastActDate);
        this.saved=false;
        this.lastActDate = lastActDate;
    }

    public Date getLastDownDate() {
        logDebug("Hole LastActDate auf");
        return lastDownDate;
    }

    public void setLastDownDate(Date lastDownloadDate) {
        logDebug("Setze LastDownloadDate auf " + lastDownloadDate);
        this.saved=false;
        this.lastDownDate = lastDownloadDate;
    }

    public boolean isSyncSuccess() {
        logDebug("Hole syncSuccess");
        return syncSuccess;
    }

    public void setSyncSuccess(boolean syncSuccess) {
        logDebug("Setze sycSuccess auf "+syncSuccess);
        this.saved=false;
        this.syncSuccess = syncSuccess;
    }

    public VersionInfo getVersion() {
        logDebug("Hole VersionsInfo");
        return version;
    }

    public void setPrintConnection(PrintConnection printConnection) {
        // Calls getListName on the argument, so null throws before saved is cleared.
        logDebug("Setze PrintConnection auf " + printConnection.getListName());
        this.saved=false;
        this.printConnection = printConnection;
    }

    public PrintConnection getPrintConnection() {
        logDebug("Hole PrintConnection");
        return this.printConnection;
    }

    public void setSupportConnection(SupportConnection supportConnection) {
        logDebug("Setze SupportConnection auf " + supportConnection.getListName());
        this.saved=false;
        this.supportConnection = supportConnection;
    }

    public SupportConnection getSupportConnection() {
        logDebug("Hole SupportConnection");
        return this.supportConnection;
    }

    /**
     * True only when fzNummer is above 0 and kundenZugang has at least 3 characters. With the
     * defaults, 0 and the 7-character code, this is false because of the number. A null
     * kundenZugang throws NullPointerException.
     */
    public boolean isFZKundeValid(){
        logDebug("Prüfe FZNummer und Kunde");
        return this.fzNummer>0 &&
                !this.kundenZugang.isEmpty() &&
                this.kundenZugang.length()>=3;

    }



    public boolean updateConfig(Config newConfig){
        return false;
    }

    public boolean isActiveGPS() {
        logDebug("Hole activeGPS");
        return activeGPS;
    }

    public void setActiveGPS(boolean activeGPS) {
        logDebug("Setze activeGPS auf " + activeGPS);
        this.saved=false;
        this.activeGPS = activeGPS;
    }

    public int getUID() {
        return UID;
    }

    public void setUID(int UID) {
        this.saved=false;
        this.UID = UID;
    }

    public long getMaxLogSize() {
        return maxLogSize;
    }

    /**
     * Truncates to whole KB, so the default 51,200 gives 50.
     */
    public long getMaxLogSizeInKB(){
        return maxLogSize / 1024;
    }


    /**
     * Values up to 500, including 0 and negatives, become the 51,200 default. A value of 600 is
     * kept as 600.
     */
    public void setMaxLogSize(long maxLogSize) {
        this.saved=false;
        if (maxLogSize<=500){ //Werte bis 500 werden auf den default von 50KB gesetzt
            this.maxLogSize = maxLogSizeDefault;
        }
        else{
            this.maxLogSize = maxLogSize;
        }

    }

    /**
     * Does not apply the 500 floor: 0 KB stores 0, and 1 KB stores 1,024.
     */
    public void setMaxLogSizeInKB(long maxLogSize_KB) {
        this.saved=false;
        this.maxLogSize = maxLogSize_KB * 1024;
    }



    public long getMaxLogSizeDebug() {
        return maxLogSizeDebug;
    }

    public long getMaxLogSizeDebugInKB(){
        return maxLogSizeDebug / 1024;
    }


    /**
     * Same rule with a floor of 5,000: 4,000 becomes 1,024,000, while 6,000 is kept.
     */
    public void setMaxLogSizeDebug(long maxLogSizeDebug) {
        this.saved=false;
        if (maxLogSizeDebug <= 5000) { //Werte bis 5000 werden auf den default von 1000KB gesetzt
            this.maxLogSizeDebug = maxLogSizeDebugDefault;
        } else {
            this.maxLogSizeDebug = maxLogSizeDebug;
        }
    }

    /**
     * Like setMaxLogSizeInKB, this multiplies by 1,024 without the floor.
     */
    public void setMaxLogSizeDebugInKB(long maxLogSizeDebug_KB) {
        this.saved=false;
        this.maxLogSizeDebug = maxLogSizeDebug_KB * 1024;
    }

    public int getMaxLogAge() {
        return maxLogAge;
    }

    /**
     * Zero or negative values are returned unchanged. Positive values are divided down to whole
     * hours, so 172,800,000 gives 48 and 5,400,000 gives 1.
     */
    public int getMaxLogAgeInHours(){
        int temp = this.getMaxLogAge();
        if (temp<=0) {
            //Null oder negativer Wert
            return temp;
        }
        else{
            return this.getMaxLogAge()/60/60/1000;
        }
    }

    /**
     * Values of 1,000 ms or less, including 0 and negatives, become the 48-hour default.
     */
    public void setMaxLogAge(int maxLogAge) {
        this.saved=false;
        if (maxLogAge <= 1000) { //kleiner als 1 Sekunde wird auf default von 2 Tagen gesetzt
            this.maxLogAge = maxLogAgeDefault;
        } else {
            this.maxLogAge = maxLogAge;
        }
    }

    public void setMaxLogAgeInHours(int maxLogAge_hour) {
            // Multiplies the hours by 3,600,000. Up to 596 hours fits in an int. 597 wraps to a
            // negative number, which the setter then replaces with the default, and 0 hours also
            // gives the default.
            this.setMaxLogAge(maxLogAge_hour * 60 * 60 * 1000);
    }

    public int getMaxLogAgeDebug() {
        return maxLogAgeDebug;
    }

    /**
     * Uses the same conversion as getMaxLogAgeInHours, applied to the debug value.
     */
    public int getMaxLogAgeDebugInHours(){
        int temp = this.getMaxLogAgeDebug();
        if (temp<=0) {
            //Null oder negativer Wert
            return temp;
        }
        else{
            return this.getMaxLogAgeDebug()/60/60/1000;
        }
    }

    public void setMaxLogAgeDebug(int maxLogAgeDebug) {
        this.saved=false;
        // Same 1,000 ms floor and 48-hour fallback as setMaxLogAge.
        if (maxLogAgeDebug <= 1000) {
            this.maxLogAgeDebug = maxLogAgeDebugDefault;
        } else {
            this.maxLogAgeDebug = maxLogAgeDebug;
        }
    }

    public void setMaxLogAgeDebugInHours(int maxLogAgeDebug_hour) {
        // Same hour conversion and int limit of 596 hours as setMaxLogAgeInHours.
        this.setMaxLogAgeDebug(maxLogAgeDebug_hour * 60 *60 * 1000);
    }

    public boolean isUseSSL() {
        logDebug("Hole UseSSL");
        return useSSL;
    }

    public void setUseSSL(boolean useSSL) {
        logDebug("Setze UseSSL auf " + useSSL);
        this.saved=false;
        this.useSSL = useSSL;
    }

    public boolean isWatchRoaming() {
        logDebug("Hole WatchRoaming");
        return watchRoaming;
    }

    public void setWatchRoaming(boolean watchRoaming) {
        logDebug("Setze WatchRoaming auf " + watchRoaming);
        this.saved=false;
        this.watchRoaming = watchRoaming;
    }

    public String getHostBackup() {
        logDebug("Hole HostBackup");
        return hostBackup;
    }

    public void setHostBackup(String hostBackup) {
        logDebug("Setze HostBackup auf " + hostBackup);
        this.saved=false;
        this.hostBackup = hostBackup;
    }

    public int getPortSSL() {
        logDebug("Hole PortSSL");
        return portSSL;
    }

    public void setPortSSL(int portSSL) {
        logDebug("Setze PortSSL auf " + portSSL);
        this.saved=false;
        this.portSSL = portSSL;
    }

    public Ring getUpdateRing() {
        logDebug("Hole UpdateRing");
        return updateRing;
    }

    public void setUpdateRing(Ring updateRing) {
        logDebug("Setze UpdateRing auf " + updateRing.name());
        this.saved=false;
        this.updateRing = updateRing;
    }

    public boolean isAutoStartJobGPS() {
        logDebug("Hole AutoStartJobGPS");
        return autoStartJobGPS;
    }

    public void setAutoStartJobGPS(boolean autoStartJobGPS) {
        logDebug("Setze AutoStartJobGPS auf " + autoStartJobGPS);
        this.saved=false;
        this.autoStartJobGPS = autoStartJobGPS;
    }

    public boolean isAutoStartJobSync() {
        logDebug("Hole AutoStartJobSync");
        return autoStartJobSync;
    }

    public void setAutoStartJobSync(boolean autoStartJobSync) {
        logDebug("Setze AutoStartJobSync auf " + autoStartJobSync);
        this.saved=false;
        this.autoStartJobSync = autoStartJobSync;
    }


    public boolean isShowGPSCollectHint() {
        logDebug("Hole ShowGPSCollectHint");
        return showGPSCollectHint;
    }

    public void setShowGPSCollectHint(boolean showGPSCollectHint) {
        logDebug("Setze ShowGPSCollectHint auf " + showGPSCollectHint);
        this.saved=false;
        this.showGPSCollectHint = showGPSCollectHint;
    }

    public boolean isShowSyncHint() {
        logDebug("Hole ShowSyncHint");
        return showSyncHint;
    }

    public void setShowSyncHint(boolean showSyncHint) {
        logDebug("Setze ShowSyncHint auf " + showSyncHint);
        this.saved=false;
        this.showSyncHint = showSyncHint;
    }

}
