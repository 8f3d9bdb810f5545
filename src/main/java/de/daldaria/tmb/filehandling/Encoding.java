package de.daldaria.tmb.filehandling;

/**
 * Enum für die verschiednenen Codierungen
 */
public enum Encoding {
	/**
	 * Standard-Encoding
	 */
	STANDARD("UTF-8"),
	/**
	 * Optibox-Encoding
	 */
	OPTIBOX("ISO-8859-1"),
	/**
	 * Windows-1252-Codierung
	 */
	WIN1252("Windows-1252");

	private String code;

	Encoding(String encoding) {
		this.code = encoding;
	}

	/**
	 * Gibt den String zurück, welche von der entsprechenden Instanz repräsentiert wird
	 *
	 * @return Name der Codierung
	 */
	public String getCode() {
		return code;
	}
}
