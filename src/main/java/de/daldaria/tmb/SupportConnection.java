package de.daldaria.tmb;

/**
 * Enum welches die möglichen Support-Verbindungen speichert
 */
public enum SupportConnection {
    HOST("TeamViewer Host"),                                                                         ///< TeamViewer: Host
    QUICKSUPPORT("TeamViewer QuickSupport")                                                         ///< TeamViewer: Quicksupport
    ;

    private String listName;                                                                        ///< Anzeigename in der Liste

    /**
     * Konstruktor
     * @param listName Anzeigename in der Liste
     */
    SupportConnection(String listName){this.listName = listName;}

    /**
     * Gibt den Anzeigenamen in der Liste zurück
     * @return String: Anzeigename in der Liste
     */
    public String getListName(){return this.listName;}

    /**
     * Wandelt diese Liste in eine Array-Repräsentation um und gibt sie zurück.
     * @return String[]: Anzeigenamen des Enums als Liste
     */
    public static String[] getMethodsInArray(){
        // The display names are returned in declaration order, so index i matches values()[i]. A
        // list position maps back to its constant through values(), and reordering the constants
        // changes that mapping.
        String[] returnArray = new String[values().length];
        int counter = 0;
        for (SupportConnection connection : values()) {
            returnArray[counter] = connection.listName;
            counter++;
        }
        return returnArray;
    }
}
