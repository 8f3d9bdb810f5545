/*
 * The three transport directions, each with a German label.
 */
package de.daldaria.tmb.order;

public enum TransportDirection {
	
	DELIVERY("Export"),
	COLLECTION("Import"),
	DIRECT("Umfuhr");
	
	
	private String eName;
	
	private TransportDirection(String eName) {
		this.eName = eName;
	}
	
	public String getEName() {
		return this.eName;
	}
}
