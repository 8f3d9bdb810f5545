/*
 * Holds a fixed file reference, an order number and two optional pairs of values, tp references
 * and loading times, each pair being read back as one joined string.
 */
package de.daldaria.tmb.order;

import de.daldaria.tmb.LogableObject;

import java.io.File;
import java.io.Serializable;

public class Dakosy extends LogableObject implements Serializable {

	private String orderNumber, tpRef1, tpRef2, loadingTime1, loadingTime2;
	private final File dakosyFile;

	public Dakosy(File dakosyFile){
		this.dakosyFile = dakosyFile;
	}

	/**
	 * 
	 * @return dakosyFile
	 */
	public File getDakosyFile() {
		return dakosyFile;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	/**
	 * Joins the set parts: one non-null part alone is returned as is, both give "A/B", and neither
	 * gives an empty string; an empty but non-null part still counts, so ("x", "") yields "x/".
	 */
	public String getTpRef() {

		String tpReferenz = "";

		if (tpRef1 != null && tpRef2 == null)
			tpReferenz = tpRef1;

		if (tpRef2 != null && tpRef1 == null)
			tpReferenz = tpRef2;

		if (tpRef1 != null && tpRef2 != null)
			tpReferenz = tpRef1 + "/" + tpRef2;

		return tpReferenz;
	}

	public void setTpRef1(String tpRef1) {
		this.tpRef1 = tpRef1;
	}

	public void setTpRef2(String tpRef2) {
		this.tpRef2 = tpRef2;
	}

	/**
	 * Same joining rule as getTpRef, e.g. "a" and "b" give "a/b".
	 */
	public String getLoadingTime() {

		String lt = "";

		if (loadingTime1 != null && loadingTime2 == null)
			lt = loadingTime1;

		if (loadingTime2 != null && loadingTime1 == null)
			lt = loadingTime2;

		if (loadingTime1 != null && loadingTime2 != null)
			lt = loadingTime1 + "/" + loadingTime2;

		return lt;
	}

	public void setLoadingTime1(String loadingTime1) {
		this.loadingTime1 = loadingTime1;
	}

	public void setLoadingTime2(String loadingTime2) {
		this.loadingTime2 = loadingTime2;
	}

}
