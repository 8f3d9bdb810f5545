package de.daldaria.tmb;

import de.daldaria.tmb.logger.TMBLogger;

/**
 * Oberklasse für alle Objekte, die einen Logger besitzen sollten
 */
public abstract class LogableObject{

    //Eigener Logger, der entsprechend geschrieben werden darf
    private TMBLogger tmbLogger; /**< eigener Logger **/

    /**
     * Standardkonstruktor
     */
    public LogableObject(){}

    /**
     * Standardgetter, der den Logger zurückgibt
     * @return TMBLogger
     */
    public TMBLogger getTMBLogger() { return this.tmbLogger; }

    /**
     * Standardsetter, der den Logger setzt
     * @param logger Den zu setzenden Logger
     */
    public void setTMBLogger(TMBLogger logger) { this.tmbLogger = logger; }

    /**
     * Zentrale Methode, um Debug-Nachrichten zu loggen
     * Übergibt den String nach Prüfung an den Logger weiter
     * @param debugMessage Die Nachricht, die geloggt werden soll
     */
    protected void logDebug(String debugMessage){
        if(this.tmbLogger == null) return;
        this.tmbLogger.writeDebug(debugMessage);
    }

    /**
     * Zentrale Methode, um Info-Nachrichten zu loggen
     * Übergibt den String nach Prüfung an den Logger weiter
     * @param infoMessage Die Nachricht, die geloggt werden soll
     */
    protected void logInfo(String infoMessage){
        // Logging is optional: with no logger set, every log call is dropped silently, so objects
        // can be used before setTMBLogger is called. This also applies after deserialization,
        // because the base class is not Serializable and its logger field is not restored.
        if(this.tmbLogger == null) return;
        this.tmbLogger.writeInfo(infoMessage);
    }

    /**
     * Zentrale Methode, um Error-Nachrichten zu loggen.
     * Übergibt den String nach Prüfung an den Logger weiter
     * @param errorMessage Die Nachricht, die geloggt werden soll
     */
    protected void logError(String errorMessage){
        if(this.tmbLogger == null) return;
        this.tmbLogger.writeError(errorMessage);
    }
}
