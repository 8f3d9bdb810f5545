/*
 * Writes log lines to three text files in the protocol folder, choosing the file by the current
 * LogLevel, and keeps those files bounded. Before each write, checkLogsize creates the file if it
 * is missing. When checkFileSize returns false, it renames the file with a timestamp prefix and
 * deletes rotated logs older than the configured age. setSettingsFromConfig copies the limits, the
 * level and the vehicle number from a Config. The upload methods copy a log into the upload folder
 * under a name prefixed with the vehicle number, and the read methods return the info or error
 * text.
 */
package de.daldaria.tmb.logger;

import de.daldaria.tmb.Config;
import de.daldaria.tmb.Folders;
import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.filehandling.FileHelper;
import de.daldaria.tmb.filehandling.FileReader;
import de.daldaria.tmb.filehandling.FileWriter;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TMBLogger implements Serializable {

    public static String EXTRANAME = "de.daldaria.tmb.TMBLogger";
    private DataHelper dataHelper;
    private FileHelper fileHelper;
    private FileReader fileReader;
    private FileWriter fileWriter;
    private File logfileInfo;
    private File logfileError;
    private File logfileDebug;
    private long maxLogSize; //Bytes
    private long maxLogSizeDebug;
    /**
     * The age limit is in milliseconds but held as an int, so about 24.8 days is the largest value
     * it can hold; the default of 7 days is 604,800,000.
     */
    private int maxLogAge;
    private int maxLogAgeDebug;
    private int maxLogs; //Anzahl der Protokolldateien

    private LogLevel logLevel;
    /**
     * Used only as the prefix of uploaded log file names.
     */
    private int vehicle;

    public TMBLogger(){
        dataHelper = new DataHelper();
        fileHelper = new FileHelper();
        fileReader = new FileReader();
        fileWriter = new FileWriter();
        logfileInfo = new File(Folders.PROTOKOLL_FILES.getPath() + "/Log.logtxt");
        logfileError = new File(Folders.PROTOKOLL_FILES.getPath() + "/Error.logtxt");
        logfileDebug = new File(Folders.PROTOKOLL_FILES.getPath() + "/Debug.logtxt");
        // 50 * 1024 = 51,200 bytes.
        maxLogSize = 50* 1024;
        maxLogSizeDebug = 50* 1024;
        // Seven days in milliseconds, the unit of the ages taken from the Config.
        maxLogAge = 7 * 24 * 60 * 60 * 1000;
        maxLogAgeDebug = 7 * 24 * 60 * 60 * 1000;
        maxLogs = 7;
        this.logLevel = LogLevel.INFO;
        vehicle = 0;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public long getMaxLogSize() {
        return maxLogSize;
    }

    public void setMaxLogSize(long maxLogSize) {
        this.maxLogSize = maxLogSize;
    }

    public long getMaxLogSizeDebug() {
        return maxLogSizeDebug;
    }

    public void setMaxLogSizeDebug(long maxLogSizeDebug) {
        this.maxLogSizeDebug = maxLogSizeDebug;
    }

    public int getMaxLogAge() {
        return maxLogAge;
    }

    public void setMaxLogAge(int maxLogAge) {
        this.maxLogAge = maxLogAge;
    }

    public int getMaxLogAgeDebug() {
        return maxLogAgeDebug;
    }

    public void setMaxLogAgeDebug(int maxLogAgeDebug) {
        this.maxLogAgeDebug = maxLogAgeDebug;
    }

    public int getVehicle() {
        return vehicle;
    }

    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }

    public int getMaxLogs() {
        return maxLogs;
    }

    public void setMaxLogs(int maxLogs) {
        this.maxLogs = maxLogs;
    }

    /**
     * A null Config leaves every setting unchanged and returns false; maxLogs is not taken from
     * the Config.
     */
    public boolean setSettingsFromConfig(Config con){
        boolean result = false;

        if(con != null){
            setMaxLogSize(con.getMaxLogSize());
            setMaxLogSizeDebug(con.getMaxLogSizeDebug());
            setMaxLogAge(con.getMaxLogAge());
            setMaxLogAgeDebug(con.getMaxLogAgeDebug());
            setLogLevel(con.getLogLevel());
            setVehicle(con.getFzNummer());
            result = true;
        }

        return result;
    }

    public void writeDebug(String logLinie){
        LogLevel logLvl = getLogLevel();
        // Debug lines are written only at DEBUG; a null level drops them.
        if(logLvl != null && logLvl == LogLevel.DEBUG) {
            if (!checkDebugLog()) {
                return;
            }
            fileWriter.writeLog(logfileDebug, logLinie);
        }
    }

    public void writeInfo(String logLinie){
        LogLevel logLvl = getLogLevel();
        // At DEBUG, info lines go to the debug file instead of Log.logtxt, so that file then holds
        // every line.
        if(logLvl == LogLevel.DEBUG){
            writeDebug(logLinie);
            return;
        }else if(logLvl != LogLevel.INFO){
            return;
        }
        if(!checkInfoLog()) {
            return;
        }
        fileWriter.writeLog(logfileInfo, logLinie);
    }

    public void writeError(String logLinie){
        // Errors go to the debug file at DEBUG; at any other level, including null, they go to
        // Error.logtxt.
        if(getLogLevel() == LogLevel.DEBUG){
            writeDebug(logLinie);
            return;
        }
        if(!checkErrorLog()){
            return;
        }
        fileWriter.writeLog(logfileError, logLinie);
    }

    private String getFormattedDate(SimpleDateFormat outFormatter){
        return outFormatter.format(new Date());
    }


    private boolean checkErrorLog(){
        return checkLogsize(logfileError, getMaxLogSize());
    }

    private boolean checkInfoLog(){
        return checkLogsize(logfileInfo, getMaxLogSize());
    }

    private boolean checkDebugLog(){
        return checkLogsize(logfileDebug, getMaxLogSizeDebug());
    }

    /**
     * Returns true only if the file exists or could be created, is a writable file, and is either
     * within maxSize or was rotated with old logs pruned. False means the line is not written.
     */
    private boolean checkLogsize(File logFile, long maxSize){
        boolean result = false;
        if(logFile == null){
            return result;
        }

        if(!logFile.exists()){
            if(!fileHelper.createNewFile(logFile)){
                return result;
            }
        }
        if(logFile.isFile() && logFile.canWrite()) {
            // The size check happens before the line is written, so a file can exceed maxSize by
            // its last line before it is rotated on the next write.
            if (!fileHelper.checkFileSize(logFile, maxSize)) {
                if(renameLogfile(logFile)){
                    // If pruning old logs fails, the line is dropped even though the rename
                    // succeeded.
                    if(deleteLogsByAge()){
                        result = true;
                    }
                }
            }else{
                result = true;
            }
        }

        return result;
    }

    private boolean renameLogfile(File logfile){
        boolean result = false;

        if(logfile != null && logfile.exists() && logfile.isFile()){
            // Appends a marker line before renaming, so every rotated file ends with that line.
            fileWriter.writeLog(logfile, "Umbenennen des Logfiles");
            SimpleDateFormat outFormatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
            // The yyyyMMdd-HHmmss prefix keeps the original name as the suffix, e.g. a name of the
            // form <timestamp>Error.logtxt, which is how deleteLogsByAge later finds the rotated
            // file.
            String neuerDateiName = getFormattedDate(outFormatter) + logfile.getName();
            result = fileHelper.renameFileInSameDirectory(logfile, neuerDateiName);
        }
        return result;
    }

    public boolean uploadLogfileInfo(){
        if(!logfileInfo.exists()){
            return false;
        }
        // With vehicle 12, this gives UPLOAD/12_Info_<name>.txt; a true result only means the
        // source file existed when the copy was started.
        String logToUploadPath = Folders.UPLOAD.getPath()+ "/"+ getVehicle() + "_Info_"+ dataHelper.createLogFileName() + ".txt";
        File logToUpload = new File(logToUploadPath);
        fileHelper.copyFile(logfileInfo, logToUpload);
        return true;
    }

    public boolean uploadLogfileError(){
        if(!logfileError.exists()){
            return false;
        }
        String logToUploadPath = Folders.UPLOAD.getPath()+ "/"+ getVehicle() + "_Error_"+ dataHelper.createLogFileName() + ".txt";
        File logToUpload = new File(logToUploadPath);
        fileHelper.copyFile(logfileError, logToUpload);
        return true;
    }

    public boolean uploadLogfileDebug(){
        if(!logfileDebug.exists()){
            return false;
        }
        String logToUploadPath = Folders.UPLOAD.getPath()+ "/"+ getVehicle() + "_Debug_"+ dataHelper.createLogFileName() + ".txt";
        File logToUpload = new File(logToUploadPath);
        fileHelper.copyFile(logfileDebug, logToUpload);
        return true;
    }

    public String readInfoLog(){
        String path = Folders.PROTOKOLL_FILES.getPath();
        // This is the same path as logfileInfo, built again from the folder.
        File inInfo = new File(path + "/" + "Log.logtxt");
        return fileReader.readTXTFile(inInfo);
    }

    public String readErrorLog(){
        String path = Folders.PROTOKOLL_FILES.getPath();
        File inError = new File(path + "/" + "Error.logtxt");
        return fileReader.readTXTFile(inError);
    }

    private boolean deleteLogsByAge(){
        boolean delError = true;
        boolean delDebug = true;
        File logFolder = new File(Folders.PROTOKOLL_FILES.getPath());
        // At DEBUG, only debug logs are pruned. Otherwise info logs are pruned and then error
        // logs, whichever file was rotated. Because of the && short-circuit, error logs are
        // skipped if pruning the info logs fails.
        if(getLogLevel() == LogLevel.DEBUG) {
            delDebug = deleteDebugLogsByAge(logFolder);
        }else {
            delError = deleteInfoLogsByAge(logFolder);
            delDebug = delError && deleteErrorLogsByAge(logFolder);
        }
        return delError && delDebug;
    }

    private boolean deleteInfoLogsByAge(File logfolder){
        boolean result = false;
        if(logfolder != null && logfolder.exists()){
            result = deleteLogsByAge(logfolder, getMaxLogAge(), "Log.logtxt");
        }
        return result;
    }

    private boolean deleteErrorLogsByAge(File logfolder){
        boolean result = false;
        if(logfolder != null && logfolder.exists()){
            result = deleteLogsByAge(logfolder, getMaxLogAge(), "Error.logtxt");
        }
        return result;
    }

    private boolean deleteDebugLogsByAge(File logfolder){
        boolean result = false;
        if(logfolder != null && logfolder.exists()){
            result = deleteLogsByAge(logfolder, getMaxLogAgeDebug(), "Debug.logtxt");
        }
        return result;
    }

    private boolean deleteLogsByAge(File logfolder, int age, String endswith){
        boolean result = false;
        // Matches by name suffix, so both the live file and its rotated copies are candidates.
        if(logfolder != null && logfolder.exists() && !endswith.isEmpty()) {
            File[] logs = logfolder.listFiles((new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(endswith);
                }
            }));
            // An empty match list counts as success; otherwise the loop stops at the first file
            // that fails and leaves the rest untouched.
            result = true;
            for (File log : logs) {
                result = deleteLogfileByAge(log, age);
                if (!result) {
                    break;
                }
            }
        }
        return result;
    }

    private boolean deleteLogfileByAge(File logfile, long age){
        boolean result = false;

        // A candidate that is missing or not a regular file returns false, which stops the
        // caller's loop.
        if(logfile != null && logfile.exists() && logfile.isFile()){
            Date today = new Date();
            // With age 604,800,000, only files last modified more than 7 days before now are
            // deleted; newer files count as success.
            long cutoff = today.getTime() - age;
            if(logfile.lastModified() < cutoff){
                result = fileHelper.deleteFile(logfile);
            }else{
                result = true;
            }
        }
        return result;
    }

}
