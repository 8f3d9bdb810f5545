/*
 * The two kinds of traffic, long distance and local. Each has long, medium and short German
 * display names, and the name used in XML.
 */
package de.daldaria.tmb.order;

public enum Traffic {
	
	FERNVERKEHR("Fernverkehr", "Fern", "F", "LONGDISTANCE"),
	NAHVERKEHR("Nahverkehr", "Nah", "N", "LOCAL");
	
	private String longName;
	private String mediumName;
	private String shortName;
	private String xmlName;
	
	private Traffic(String longName, String mediumName, String shortName, String xmlName) {
		this.longName = longName;
		this.mediumName = mediumName;
		this.shortName = shortName;
		this.xmlName = xmlName;
	}
	
	public String getLongName() {
		return this.longName;
	}

	public String getMediumName() {
		return this.mediumName;
	}

	public String getShortName() {
		return this.shortName;
	}
	
	public String getXmlName() {
		return this.xmlName;
	}
}
