package de.daldaria.tmb.filehandling;

import android.print.PrintDocumentAdapter;

import de.daldaria.tmb.logger.TMBLogger;

/**
 * Erme&ouml;glicht das Drucken der Dateien mit einem Adapter, der diese Klasse erweitert, um loggen zu k&ouml;nnen
 */
public abstract class PrintDocumentAdatperLogable extends PrintDocumentAdapter {

    /**
     * Der TMBLogger zum Loggen
     */
    private TMBLogger tmbLogger;

    public TMBLogger getTMBLogger() {
        return tmbLogger;
    }

    public void setTMBLogger(TMBLogger tmbLogger) {
        this.tmbLogger = tmbLogger;
    }

    /**
     * Logging is optional: each log method does nothing until a logger has been set through
     * setTMBLogger.
     */
    protected void logDebug(String text) {

        if (tmbLogger == null) {
            return;
        }

        tmbLogger.writeDebug(text);
    }

    protected void logInfo(String text) {

        if (tmbLogger == null) {
            return;
        }

        tmbLogger.writeInfo(text);
    }

    protected void logError(String text) {

        if (tmbLogger == null) {
            return;
        }

        tmbLogger.writeError(text);
    }
}
