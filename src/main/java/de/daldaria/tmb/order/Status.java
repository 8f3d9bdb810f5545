/*
 * Holds an order's current status step, the step that follows it, and the file names of the linked
 * previous and next orders. Setting the current status also sets the next status along the chain
 * NEW, ANVO, ABVO, ANBO, ABBO. An empty name means no link.
 */
package de.daldaria.tmb.order;

import de.daldaria.tmb.LogableObject;

import java.io.Serializable;

public class Status extends LogableObject implements Serializable{
	
	private StatusE actStatus;
	
	private StatusE nextStatus;
	
	private String nextOrderName; 
	
	private String bevorOrderName;
	
	/**
	 * Both statuses start as null and both names start empty, so no order is linked yet.
	 */
	public Status() {
		this.actStatus = null;
		this.nextStatus = null;
		this.nextOrderName = "";
		this.bevorOrderName = "";
	}
	
	public StatusE getActStatus() {
		this.logDebug("Hole Aktuellen Status");
		return this.actStatus;
	}
	
	/**
	 * actStatus must not be null, because its long name is logged before anything is set. For
	 * ABBO, DELAY and REKlAMATION the next status keeps its previous value.
	 */
	public void setActStatus(StatusE actStatus) {
		
		this.logDebug("Setze aktuellen Status auf " + actStatus.getLongName());
		
		if(actStatus == StatusE.NEW) {
			this.nextStatus = StatusE.ANVO;
		} else if (actStatus == StatusE.ANVO) {
			this.nextStatus = StatusE.ABVO;
		} else if (actStatus == StatusE.ABVO) {
			this.nextStatus = StatusE.ANBO;
		} else if (actStatus == StatusE.ANBO) {
			this.nextStatus = StatusE.ABBO;
		}
		this.actStatus = actStatus;
	}
	
	public boolean hasNextOrder() {
		return !this.nextOrderName.isEmpty();
	}
	
	public boolean hasBeforOrder() {
		return !this.bevorOrderName.isEmpty();
	}
	
	public StatusE getNextStatus() {
		return this.nextStatus;
	}
	
	public void setNextOrderName(String orderName) {
		this.nextOrderName = orderName;
	} 
	
	public String getNextOrderName() {
		return this.nextOrderName;
	}
	
	public void setBevorOrderName(String orderName) {
		this.bevorOrderName = orderName;
	} 
	
	public String getBevorOrderName() {
		return this.bevorOrderName;
	}
	
	/**
	 * Returns "9" and also clears the next order name when unloading has ended, otherwise "1".
	 */
	public String getStaAbBo(boolean endEntladung) {
		
		if(endEntladung) {
			// Ende der Entladung: kein Folgeauftrag mehr
			this.nextOrderName = "";
			return 9 +"";
		}
		
		return 1 +"";
	}
}
