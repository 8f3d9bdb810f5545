package de.daldaria.tmb;

public enum TransportDirection {

    DELIVERY("Export"),
    COLLECTION("Import"),
    DIRECT("Umfuhr");

    private String eName;

    /**
     * Konstruktor für den String des Enums
     *
     * @param eName: String des Enums
     */
    TransportDirection(String eName) {
        this.eName = eName;
    }

    /**
     * Getter für den String des Enums
     *
     * @return Enumstring
     */
    public String getEName() {
        return this.eName;
    }
}
