package de.daldaria.tmb.connection;

/**
 * Enum, welches die MimeTypen für den Content-Type und den Accept im Header des Requests repräsentiert
 */
public enum MimeType{

	/**
	 * MimeType für normals Plaintext
	 */
	PLAINTEXT("text/plain"),

	/**
	 * MimeType für XML
	 */
	XML("application/xml"),

	/**
	 * MimeType für HTML
	 */
	HTML("application/xhtml+xml"),

	/**
	 * MimeType für PDF Dateien
	 */
	PDF("application/pdf");

	/**
	 * Internationaler MIME-Konformer Typname
	 */
	private String mime;

	MimeType(String mime){
		this.mime = mime;
	}

	/**
	 * Gibt die MIME Bezeichnung des entsprechenden Enums zurück
	 *
	 * @return MIME Type
	 */
	public String getMime(){
		return mime;
	}

}
