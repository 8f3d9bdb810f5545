/*
 * The steps an order passes through, from NEW to ABBO, plus the two states DELAY and REKlAMATION.
 * Each constant has short, medium and long display names and a state name. DELAY and REKlAMATION
 * have empty display names.
 */
package de.daldaria.tmb.order;

public enum StatusE {
	
	NEW("Neu", "Neu", "Neu", "SYNCED"),
	ANVO("AN VO", "Ankunft VO", "Ankunft Versandort", "CONSIGNOR_START"),
	ABVO("AB VO", "Abfahrt VO", "Abfahrt Versandort", "CONSIGNOR_END"),
	ANBO("AN BO", "Ankunft BO", "Ankunft Bestimmungsort", "CONSIGNEE_START"),
	ABBO("AB BO", "Abfahrt BO", "Abfahrt Bestimmungsort", "CONSIGNEE_END"),
	DELAY("", "", "", "DELAYED"),
	REKlAMATION("", "", "", "PROBLEM");
	

	private String shortName;
	private String mediumName;
	private String longName;
	
	private String stateName;
	
	private StatusE(String shortName, String mediumName, String longName, String stateName) {
		this.shortName = shortName;
		this.mediumName = mediumName;
		this.longName = longName;
		
		this.stateName = stateName;
	}
	
	public String getShortName() {
		return this.shortName;
	}

	public String getMediumName() {
		return this.mediumName;
	}

	public String getLongName() {
		return this.longName;
	}
	
	public String getStateName() {
		return this.stateName;
	}
	
	
}
