package de.daldaria.tmb.connection;

/**
 * Aufzählung der unterstützten Request-Typen mit den verbundenen Verzeichnispunkten
 * 
 *
 */
public enum ConnectionType {
	NONE(""),
	UPDLOAD("WebScript/telematicbox_upload.php"),
	DOWNLOAD(""),
	DELETE("WebScript/telematicbox_delete.php"),
	FILES(""),
	FRACHTBRIEF("WebScript/telematicbox_createFrachtbrief.php"),
	UPDATE("Deploy_Android7"),
	THIRDPARTYAPP("");
	
	/**
	 * Der Verzeichnispfad-Ort der zum ConnectionType gehört
	 */
	private String webPath;
	
	/**
	 * Konstruktor
	 * 
	 * @param loc der Verzeichnispfad-Ort, der zum ConnectionType gehört
	 */
	private ConnectionType(String loc) {
		this.webPath = loc;
	}
	
	/**
	 * Gibt den Pfad zurück, der für den Request genutzt wird in einem Array zurück, dabei ist jedes Feld ein Übergang in ein Unterverzeichnis
	 * 
	 * @return den String - Array zu dem ConnectionType
	 */
	public String[] getWebPath() {
		return this.webPath.split("/");
	}
}
