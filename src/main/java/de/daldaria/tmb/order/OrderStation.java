/*
 * Holds the data of one loading or unloading station: address parts, notice, person reference,
 * loading point name and code, and a due date. Every getter and setter writes a debug log line, so
 * a logger must be set before use.
 */
package de.daldaria.tmb.order;

import de.daldaria.tmb.LogableObject;

import java.io.Serializable;

public class OrderStation extends LogableObject implements Serializable{
	
	private String name;
	
	private String street;
	
	private String city;
	
	private String district;
	
	private String country;
	
	private String notice;
	
	private String personRef;
	
	private String loadingPointName;
	
	private String loadingPointCode;
	
	/**
	 * Held as a plain string. It is neither parsed nor checked.
	 */
	private String dueDate;
	
	/**
	 * Held as an int, so a leading zero is lost: "01234" is stored as 1234, and an unset value
	 * reads as 0.
	 */
	private int plz;

	public String getName() {
		this.logDebug("Hole Name");
		return name;
	}

	public void setName(String name) {
		this.logDebug("Setze Name auf" + name);
		this.name = name;
	}

	public String getStreet() {
		this.logDebug("Hole Strasse");
		return street;
	}

	public void setStreet(String street) {
		this.logDebug("Setze Strasse auf" + street);
		this.street = street;
	}

	public String getCity() {
		this.logDebug("Hole Stadt");
		return city;
	}

	public void setCity(String city) {
		this.logDebug("Setze Stadt auf" + city);
		this.city = city;
	}

	public String getDistrict() {
		this.logDebug("Hole Stadtteil");
		return district;
	}

	public void setDistrict(String district) {
		this.logDebug("Setze Stadtteil auf" + district);
		this.district = district;
	}

	public String getCountry() {
		this.logDebug("Hole Land");
		return country;
	}

	public void setCountry(String country) {
		this.logDebug("Setze Land auf" + country);
		this.country = country;
	}

	public String getNotice() {
		this.logDebug("Hole Bemerkung");
		return notice;
	}

	public void setNotice(String notice) {
		this.logDebug("Setze Bemerkung auf" + notice);
		this.notice = notice;
	}

	public String getPersonRef() {
		this.logDebug("Hole Personen Referenz");
		return personRef;
	}

	public void setPersonRef(String personRef) {
		this.logDebug("Setze Personen Referenz auf" + personRef);
		this.personRef = personRef;
	}

	public String getLoadingPointName() {
		this.logDebug("Hole Ladestellen-Name");
		return loadingPointName;
	}

	public void setLoadingPointName(String loadingPointName) {
		this.logDebug("Setze Ladestellen-Name auf" + loadingPointName);
		this.loadingPointName = loadingPointName;
	}

	public String getLoadingPointCode() {
		this.logDebug("Hole Ladestellen-Code");
		return loadingPointCode;
	}

	public void setLoadingPointCode(String loadingPointCode) {
		this.logDebug("Setze Ladestellen-Code auf" + loadingPointCode);
		this.loadingPointCode = loadingPointCode;
	}

	public String getDueDate() {
		this.logDebug("Hole Termin");
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.logDebug("Setze Termin auf" + dueDate);
		this.dueDate = dueDate;
	}

	public int getPlz() {
		this.logDebug("Hole Postleitzzahl");
		return plz;
	}

	public void setPlz(int plz) {
		this.logDebug("Setze Postleitzzahl auf" + plz);
		this.plz = plz;
	}
}
