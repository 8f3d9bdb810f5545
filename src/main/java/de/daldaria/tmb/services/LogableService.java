package de.daldaria.tmb.services;

import android.app.Service;

import de.daldaria.tmb.logger.TMBLogger;

/**
 *---------------------------------------------------------------------------
 *  LogableService
 *
 *  Basisklasse für ein Service
 *
 *  --------------------------------------------------------------------------
 */

abstract class LogableService extends Service {

    /**
     * Base service whose log methods do nothing until a logger is set, so subclasses may log
     * before setTMBLogger or without it.
     */
    private TMBLogger tmbLogger;

    /**
     * Liefert zurück, welcher Logger zugeordnet ist
     * @return zugeordneter TMBLogger
     */
    public TMBLogger getTMBLogger() {
        // Null until setTMBLogger has been called.
        return tmbLogger;
    }

    /**
     * Setze den Logger
     * @param tmbLogger Setzt einen TMBLogger
     */
    public void setTMBLogger (TMBLogger tmbLogger) {
        this.tmbLogger = tmbLogger;
    }

    /**
     * Schreibe Debug Message in den Logger
     * @param message Debug-Mitteilung
     */
    protected void logDebug (String message) {
        // The message is dropped when no logger is set.
        if (tmbLogger == null) {
            return;
        }
        tmbLogger.writeDebug(message);
    }

    /**
     * Schreibe Info Mitteilung in den Logger
     * @param message Mitteilung
     */
    protected void logInfo (String message) {
        if (tmbLogger == null) {
            return;
        }
        tmbLogger.writeInfo(message);
    }

    /**
     * Schreibe Fehlermeldung in den Logger
     * @param message Fehlermeldung
     */
    protected void logError (String message) {
        if (tmbLogger == null) {
            return;
        }
        tmbLogger.writeError(message);
    }
}
