/*
 * Lists the ways a printer can be reached, each paired with the name shown for it in a selection
 * list.
 */
package de.daldaria.tmb.filehandling;

public enum PrintConnection {

    NONE(""), BLUETOOTH("PrintHand"), WIFI("Android Printerframework");

    private String listName;

    PrintConnection(String name) {
        listName = name;
    }

    public String getListName() {
        return listName;
    }

    /**
     * The array follows declaration order, so index i holds the name of values()[i], e.g. index 1
     * is "PrintHand" for BLUETOOTH.
     */
    public static String[] getMethodsInArray() {

        String returnArray[] = new String[values().length];

        int index = 0;
        for (PrintConnection printConnection : values()) {
            returnArray[index] = printConnection.getListName();
            index++;
        }

        return returnArray;
    }
}
