/*
 * Names the app's storage subfolders and builds each one's full path under the app's files
 * directory on external storage.
 */
package de.daldaria.tmb;

import android.os.Environment;

public enum Folders {
    DOWNLOAD("Download"),
    DOWNLOAD_FILES("Download_Files"),
    DOWNLOADS("Downloads"),
    GPS_FILES("GPS_Files"),
    INCOMMING_MESSAGES("Incoming_Messages"),
    MESSAGE_FILES("Message_Files"),
    PROGRAM_SETTINGS("Program_Settings"),
    PROTOKOLL_FILES("Protokoll_Files"),
    SENT_MESSAGES("Sent_Messages"),
    STATUS_FILES("Status_Files"),
    UPDATE("Update"),
    DAKOSY("Dakosy_files"),
    UPLOAD("Upload"),
    HOMEDIRECTORY("");

    private String path="";
    Folders(String folder){
        this.path = folder;
    }

    public String getPath(){
        // The prefix is built on each call. HOMEDIRECTORY's empty name yields the prefix itself,
        // ending in a slash.
        String prefix = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/de.daldaria.tmb/files/";
        return prefix+path;
    }
}
