package de.daldaria.tmb.filehandling;

/**
 * Keys for one key-value map that holds document fields, device settings and sync state; the
 * trailing comment on each constant gives its meaning.
 */
public enum HashMapCode {
    FZNUMBER, //FahrzeugNummer
    CHASSISNUMBER, //Chassis Nummer
    DATE, //Datum
    TYPE, //Type des BMT-Belegs
    ORDERNAME, //Vorgangsname
    CONTNUMBER1, //ContainerNummer 1
    CONTNUMBER2, //ContainerNummer 2
    CHASSISSTATUS, //Status der Chassis
    CONT1STATUS, //Status des Container 1
    CONT2STATUS, //Status des Container 2
    DELAYREASON, //Grund für mögl. Verzögerungen
    DELAYTIME, //Dauer der Verzögerung
    REKLAMATION, //Reklamation
    STATUS, //Status
    TEXT, //Text zum Status
    ZOLL, //Nummer
    PLOMBENNUMMER1, //Nummer der 1. ausgetauschten Plombe
    PLOMBENNUMMER2, //Nummer der 2. ausgetauschten Plombe
    LATITUDE, //GPS Breitengrad
    LONGITUDE, //GPS Längengrad
    SPEED, //GPS Geschwindigkeit
    HOST, //Server-Host
    PORT, //SFTP-Port
    USER, //SFTP-Nutzer
    KUNDE, //Kunde
    SYNCINTERVAL, //Intervall in Minuten zwischen Synchronisationen
    GPSSAVEINTERVAL, //Intervall in Meter zwischen jedem GPS-Punkt
    LANGUAGE, //Sprache der App
    LOGLEVEL, //Level der Ausführlichkeit des Logfiles
    OS, //Betriebssytem
    APPVERSION, //Version des TMB
    PRINTHANDVERSION, //Version des PrintHand
    ISREAD, //Wurde der Beleg bereits gelesen?
    TRAFFIC, //Firmenpasswort
    PRINTCONNECTION, //Methode mit der der Drucker angesprochen wird
    SUPPORTCONNECTION, //Methode mit der Daldaria Support angesprochen wird (SFTP, Tresorraum...)
    UID, //Seriennummer des Tablet
    MAXLOGSIZE, //Maximale Gr&ouml;ße eines jeden Logs
    MAXLOGSIZEDEBUG, //"DEBUG"-Level darf maximal die Gr&ouml;ße eines jeden Logs einnehmen
    MAXLOGAGE, //Maximales Alter der Logs in Tagen
    MAXLOGAGEDEBUG, //Alter, nachdem die Logs im "DEBUG"-Level gelöscht werden sollen
    USESSL, //Sollle SSL verwendet werden?
    WATCHROAMING, //Sollte ein Roaming der Display getrackt werden?
    HOSTBACKUP, //Server-Host, falls der Haupt-Host nicht erreichbar ist
    PORTSSL, //SSL Port
    UPDATERING, //Updatering in der PlayStore Version
    LASTSYNCTIME, //Zeit der letzten Synchronisation (Unix Timestamp)
    SYNCSUCCESS, //Wurde die letzte Synchronisation erfolgreich durchgeführt?
    LASTDOWNLOADTIME, //Zeit des letzten Downloads (Unix TimeStamp)
    GPSSUCCESS, //Wurde das letzte Hochladen der GPS-Daten erfolgreich durchgeführt?
    AUTOSTARTJOBGPS, //JobID des nächsten GPS-Uploads
    AUTOSTARTJOBSYNC, //JobID der nächsten Synchronisation
    SHOWGPSCOLLECTHINT, //Sollte der Hinweis zum Einsammeln der Kameras angezeigt werden? (Show Kursonly)
    SHOWSYNCHINT, //Sollte der Hinweis zur Synchronisation angezeigt werden?
    /**
     * Adding a constant anywhere but the end shifts ordinal() for every constant after it, and
     * renaming one changes what name() and valueOf() use.
     */
    VERSIONSCIRCLE;
}
