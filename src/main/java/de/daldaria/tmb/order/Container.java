package de.daldaria.tmb.order;

import de.daldaria.tmb.LogableObject;

import java.io.Serializable;

/**
 * Container data for an order. Most setters also mark the container as used, so callers can tell a
 * filled container from an untouched default one.
 */
public class Container extends LogableObject implements Serializable {

	/**
	 * Turns true in the setters for number, size, type, goods, package type, voyage, NCTS number,
	 * package amount and weights. The reference-number, boolean and interval setters leave it
	 * alone, and nothing here resets it.
	 */
	private boolean used = false;
	private String containerNumber = "", type = "", goods = "", packageType = "", voyage = "", turnInRefNr = "",
			pickUpRefNr = "";
	private int nctsNr = 0, size = 0;
	private float packageAmount = 0f, goodsWeight = 0f, tareWeight = 0f;
	private boolean dangGoods = false, usePictureTransfer = false, temperatureWatchdog = false;
	private int temperatureWatchdogInterval = 0;
	private boolean aSign = false;

	// ****************** GETTER & SETTER ***************
	/**
	 * Returns the container number {@link Container#containerNumber}.
	 * 
	 * @return containerNumber
	 */
	public String getContainerNumber() {
		logDebug("Hole Containernummer");
		return this.containerNumber;
	}

	/**
	 * Sets the container number {@link Container#containerNumber}.
	 * 
	 * @param containerNumber Is the container number that will be used.
	 */
	protected void setContainerNumber(String containerNumber) {
		logDebug("Setze Containernummer auf " + containerNumber);
		this.used = true;
		// Spaces are removed and letters upper-cased before storing, e.g. "csqu 305438 3" becomes
		// "CSQU3054383". A null argument throws NullPointerException.
		this.containerNumber = containerNumber.replaceAll(" ", "").toUpperCase();
	}

	/**
	 * Returns the size of the container {@link Container#size}.
	 * 
	 * @return size
	 */
	public int getSize() {
		logDebug("Hole Größe");
		return size;
	}

	/**
	 * Sets the size of the container {@link Container#size}.
	 * 
	 * @param size Is the size of the container that will be used.
	 * 
	 */
	public void setSize(int size) {
		logDebug("Setze Größe auf " + size);
		this.used = true;
		this.size = size;
	}

	/**
	 * Returns the type of the container {@link Container#type}.
	 * 
	 * @return type
	 */
	public String getType() {
		logDebug("Hole Typ");
		return type;
	}

	/**
	 * Sets the type of the container {@link Container#type}.
	 * 
	 * @param type Is the container type that will be used.
	 */
	public void setType(String type) {
		logDebug("Setze Typ auf " + type);
		this.used = true;
		this.type = type;
	}

	/**
	 * Returns the container goods {@link Container#goods}.
	 * 
	 * @return goods
	 */
	public String getGoods() {
		logDebug("Hole Ware");
		return goods;
	}

	/**
	 * Sets the goods of the container {@link Container#goods}.
	 * 
	 * @param goods Is the container goods that will be used.
	 */
	public void setGoods(String goods) {
		logDebug("Setze Ware auf " + goods);
		this.used = true;
		this.goods = goods;
	}

	/**
	 * Returns the package type {@link Container#packageType}.
	 * 
	 * @return packageType
	 */
	public String getPackageType() {
		logDebug("Hole Paket-Typ");
		return packageType;
	}

	/**
	 * Sets the package type {@link Container#packageType}.
	 * 
	 * @param packageType Is the container package type that will be used.
	 */
	public void setPackageType(String packageType) {
		logDebug("Setze Paket-Typ auf " + packageType);
		this.used = true;
		this.packageType = packageType;
	}

	/**
	 * Returns the voyage {@link Container#voyage}.
	 * 
	 * @return voyage
	 */
	public String getVoyage() {
		logDebug("Hole Voyage");
		return voyage;
	}

	/**
	 * Sets the voyage {@link Container#voyage}.
	 * 
	 * @param voyage Is the container voyage that will be used.
	 */
	public void setVoyage(String voyage) {
		logDebug("Setze Voyage auf " + voyage);
		this.used = true;
		this.voyage = voyage;
	}

	/**
	 * Returns the turn in reference number {@link Container#turnInRefNr}.
	 * 
	 * @return turnInRefNr
	 */
	public String getTurnInRefNr() {
		logDebug("Hole Turn-In-Referenz-Nummer");
		return turnInRefNr;
	}

	/**
	 * Sets the turn in reference number {@link Container#turnInRefNr}.
	 * 
	 * @param turnInRefNr Is the container turn in reference number that will be
	 *                    used.
	 */
	public void setTurnInRefNr(String turnInRefNr) {
		logDebug("Setze Turn-In-Referenz-Nummer auf " + turnInRefNr);
		this.turnInRefNr = turnInRefNr;
	}

	/**
	 * Returns the pick up reference number {@link Container#pickUpRefNr}.
	 * 
	 * @return pickUpRefNr
	 */
	public String getPickUpRefNr() {
		logDebug("Hole Pick-Up-Referenz-Nummer");
		return pickUpRefNr;
	}

	/**
	 * Sets the pick up reference number {@link Container#pickUpRefNr}.
	 * 
	 * @param pickUpRefNr Is the container pick up reference number that will be
	 *                    used.
	 */
	public void setPickUpRefNr(String pickUpRefNr) {
		logDebug("Setze Pick-Up-Referenz-Nummer auf " + pickUpRefNr);
		this.pickUpRefNr = pickUpRefNr;
	}

	/**
	 * Returns the NCTS number {@link Container#nctsNr}.
	 * 
	 * @return nctsNr
	 */
	public int getNctsNr() {
		logDebug("Hole NCTS-Nummer");
		return nctsNr;
	}

	/**
	 * Sets the NCTS number {@link Container#nctsNr}.
	 * 
	 * @param nctsNr Is the container NCTS number that will be used.
	 */
	public void setNctsNr(int nctsNr) {
		logDebug("Setze NCTS-Nummer auf " + nctsNr);
		this.used = true;
		this.nctsNr = nctsNr;
	}

	/**
	 * Returns the package amount {@link Container#packageAmount}.
	 * 
	 * @return packageAmount
	 */
	public float getPackageAmount() {
		logDebug("Hole Paket-Anzahl");
		return packageAmount;
	}

	/**
	 * Sets the package amount {@link Container#packageAmount}.
	 * 
	 * @param packageAmount Is the container package amount that will be used.
	 */
	public void setPackageAmount(float packageAmount) {
		logDebug("Setze Paket-Anzahl auf " + packageAmount);
		this.used = true;
		this.packageAmount = packageAmount;
	}

	/**
	 * Returns the good's weight {@link Container#goodsWeight}.
	 * 
	 * @return goodsWeight
	 */
	public float getGoodsWeight() {
		logDebug("Hole Waren-Gewicht");
		return goodsWeight;
	}

	/**
	 * Sets the good's weight {@link Container#goodsWeight}.
	 * 
	 * @param goodsWeight Is the container good's weight that will be used.
	 */
	public void setGoodsWeight(float goodsWeight) {
		logDebug("Setze Waren-Gewicht auf " + goodsWeight);
		this.used = true;
		this.goodsWeight = goodsWeight;
	}

	/**
	 * Returns the tare weight {@link Container#tareWeight}.
	 * 
	 * @return tareWeight
	 */
	public float getTareWeight() {
		logDebug("Hole Tara-Gewicht");
		return tareWeight;
	}

	/**
	 * Sets the tare weight {@link Container#tareWeight}.
	 * 
	 * @param tareWeight Is the container's tare weight that will be used.
	 */
	public void setTareWeight(float tareWeight) {
		logDebug("Setze Tara-Gewicht auf " + tareWeight);
		this.used = true;
		this.tareWeight = tareWeight;
	}

	/**
	 * 
	 * @return dangGoods
	 */
	public boolean isDangGoods() {
		logDebug("Hole Gefahrgut");
		return dangGoods;
	}

	/**
	 * 
	 * @param dangGoods
	 */
	public void setDangGoods(boolean dangGoods) {
		logDebug("Setze Gefahrgut auf " + dangGoods);
		this.dangGoods = dangGoods;
	}

	/**
	 * 
	 * @return usePictureTransfer
	 */
	public boolean isUsePictureTransfer() {
		logDebug("Hole Bildtransfer");
		return usePictureTransfer;
	}

	/**
	 * 
	 * @param usePictureTransfer
	 */
	public void setUsePictureTransfer(boolean usePictureTransfer) {
		logDebug("Setze Bildtransfer auf " + usePictureTransfer);
		this.usePictureTransfer = usePictureTransfer;
	}

	/**
	 * 
	 * @return temperatureWatchdog
	 */
	public boolean isTemperatureWatchdog() {
		logDebug("Hole Temperaturüberwachung");
		return temperatureWatchdog;
	}

	/**
	 * 
	 * @param temperatureWatchdog
	 */
	public void setTemperatureWatchdog(boolean temperatureWatchdog) {
		logDebug("Setze Temperaturüberwachung auf " + temperatureWatchdog);
		this.temperatureWatchdog = temperatureWatchdog;
	}

	/**
	 * 
	 * @return temperatureWatchdogInterval
	 */
	public int getTemperatureWatchdogInterval() {
		logDebug("Hole Temperaturüberwachungsintervall");
		return temperatureWatchdogInterval;
	}

	/**
	 * 
	 * @param temperatureWatchdogInterval
	 */
	public void setTemperatureWatchdogInterval(int temperatureWatchdogInterval) {
		logDebug("Setze Temperaturüberwachungsintervall auf " + temperatureWatchdogInterval);
		this.temperatureWatchdogInterval = temperatureWatchdogInterval;
	}

	/**
	 * 
	 * @return aSign
	 */
	public boolean isaSign() {
		logDebug("Hole A-Schild");
		return aSign;
	}

	/**
	 * 
	 * @param aSign
	 */
	public void setaSign(boolean aSign) {
		logDebug("Setze A-Schild auf " + aSign);
		this.aSign = aSign;
	}

	/**
	 * 
	 * @return used
	 */
	public boolean isUsed() {
		return used;
	}

	/**
	 * Checks the given container number. Returns true if all right.
	 * 
	 * @return contChecker
	 */
	public boolean checkContNumber(String containerNumberToCheck) {
		// Expects four characters matching [A-Za-z], six serial digits, then the check digit. The
		// input is not trimmed or upper-cased here, so spaces make it fail, while lower-case
		// letters pass because changeChars lower-cases them.
		logDebug("Starte Prüfung der Containernummer");
		if (containerNumberToCheck == null || containerNumberToCheck.isEmpty()) {
			return false;
		}
		// Anything shorter than 11 characters cannot hold the three parts, and the substring calls
		// below would throw.
		if (containerNumberToCheck.length() < 11) {
			return false;
		}

		logDebug("Containernummer: " + containerNumberToCheck);

		String contString = containerNumberToCheck.substring(0, 4);
		String serialNumber = containerNumberToCheck.substring(4, 10);
		// Everything from index 10 on is read as the check value. A longer digit tail still parses
		// but can only match if its value is 0 to 9, and a tail too long for int makes parseInt
		// throw NumberFormatException.
		String checkDigit = containerNumberToCheck.substring(10);

		if (!contString.matches("[A-Za-z]+"))
			return false;
		if (!serialNumber.matches("[0-9]+"))
			return false;
		if (!checkDigit.matches("[0-9]+"))
			return false;

		// Worked example for CSQU3054383: the letters give 441 and the digits give 5744. The sum
		// 6185 mod 11 is 3, which equals the last digit.
		int control = Integer.parseInt(checkDigit);
		int serialNumberValue = Integer.valueOf(serialNumber);
		int letterSum = changeChars(contString, serialNumberValue, false);
		int rest = getRest(letterSum, serialNumber);

		// For SUDU 214500 to 214699 the input is accepted only when its check digit is one less
		// than the computed remainder. A remainder of 0 therefore never matches, and the standard
		// comparison below is not tried.
		if (contString.equalsIgnoreCase("SUDU")
				&& (serialNumberValue >= 214500 && serialNumberValue <= 214699)) {
			if ((rest - 1) == control) {
				logDebug("Containernummer gültig");
				return true;
			} else {
				logDebug("Containernummer ungültig");
				return false;
			}
		}

		if (rest == control) {
			logDebug("Containernummer gültig");
			return true;
		} else {

			// MMCU numbers that fail the standard check get a second try with the fixed letter sum
			// from changeChars(..., true).
			if (contString.equalsIgnoreCase("MMCU")
					&& (serialNumberValue >= 200000 && serialNumberValue <= 200500)) {
				letterSum = changeChars(contString, serialNumberValue, true);
				rest = getRest(letterSum, serialNumber);
				if (rest == control) {
					logDebug("Containernummer gültig");
					return true;
				} else {
					logDebug("Containernummer ungültig");
					return false;
				}
			}

			logDebug("Containernummer ungültig");
			return false;
		}
	}

	/**
	 * Letter part of the check sum: each letter value is multiplied by 2^position (1, 2, 4, 8).
	 * HLCU and HANU, and MMCU when mmcu is true, return fixed sums instead of using the table.
	 * Characters outside a to z add nothing.
	 */
	private int changeChars(String contString, int serialNumberValue, boolean mmcu) {
		String letters = contString.toLowerCase();
		char[] charArray = letters.toCharArray();
		int i = 0;

		if (letters.equalsIgnoreCase("HLCU")
				&& (serialNumberValue >= 214500 && serialNumberValue <= 214699)) {
			i += 4 * Math.pow(2, 0);
			i += 0 * Math.pow(2, 1);
			i += 2 * Math.pow(2, 2);
			i += 9 * Math.pow(2, 3);

			return i;
		} else if (letters.equalsIgnoreCase("HANU")) {
			i += 4 * Math.pow(2, 0);
			i += 2 * Math.pow(2, 1);
			i += 9 * Math.pow(2, 2);
			i += 0 * Math.pow(2, 3);

			return i;
		} else if (letters.equalsIgnoreCase("MMCU")
				&& (serialNumberValue >= 200000 && serialNumberValue <= 200500) && mmcu) {
			i += 13 * Math.pow(2, 0);
			i += 13 * Math.pow(2, 1);
			i += 3 * Math.pow(2, 2);
			i += 21 * Math.pow(2, 3);

			return i;
		} else {

			// The table skips 11, 22 and 33. For example, C at position 0 adds 13, and U at
			// position 3 adds 32 * 8 = 256.
			for (int count = 0; count < letters.length(); count++) {
				char letter = charArray[count];
				if (letter == 'a') {
					i += 10 * Math.pow(2, count);
				} else if (letter == 'b') {
					i += 12 * Math.pow(2, count);
				} else if (letter == 'c') {
					i += 13 * Math.pow(2, count);
				} else if (letter == 'd') {
					i += 14 * Math.pow(2, count);
				} else if (letter == 'e') {
					i += 15 * Math.pow(2, count);
				} else if (letter == 'f') {
					i += 16 * Math.pow(2, count);
				} else if (letter == 'g') {
					i += 17 * Math.pow(2, count);
				} else if (letter == 'h') {
					i += 18 * Math.pow(2, count);
				} else if (letter == 'i') {
					i += 19 * Math.pow(2, count);
				} else if (letter == 'j') {
					i += 20 * Math.pow(2, count);
				} else if (letter == 'k') {
					i += 21 * Math.pow(2, count);
				} else if (letter == 'l') {
					i += 23 * Math.pow(2, count);
				} else if (letter == 'm') {
					i += 24 * Math.pow(2, count);
				} else if (letter == 'n') {
					i += 25 * Math.pow(2, count);
				} else if (letter == 'o') {
					i += 26 * Math.pow(2, count);
				} else if (letter == 'p') {
					i += 27 * Math.pow(2, count);
				} else if (letter == 'q') {
					i += 28 * Math.pow(2, count);
				} else if (letter == 'r') {
					i += 29 * Math.pow(2, count);
				} else if (letter == 's') {
					i += 30 * Math.pow(2, count);
				} else if (letter == 't') {
					i += 31 * Math.pow(2, count);
				} else if (letter == 'u') {
					i += 32 * Math.pow(2, count);
				} else if (letter == 'v') {
					i += 34 * Math.pow(2, count);
				} else if (letter == 'w') {
					i += 35 * Math.pow(2, count);
				} else if (letter == 'x') {
					i += 36 * Math.pow(2, count);
				} else if (letter == 'y') {
					i += 37 * Math.pow(2, count);
				} else if (letter == 'z') {
					i += 38 * Math.pow(2, count);
				}
			}
			return i;
		}
	}

	/**
	 * Adds the serial digits, weighted 2^4 to 2^9 (16 to 512) by position, to the letter sum and
	 * reduces the total mod 11. Example: serial 305438 gives 3*16 + 5*64 + 4*128 + 3*256 + 8*512 =
	 * 5744.
	 */
	private int getRest(int i, String serialNumber) {

		char[] charArray = serialNumber.toCharArray();
		int digitSum = 0;
		for (int position = 0; position < serialNumber.length(); position++) {
			char digit = charArray[position];
			if (digit == '0') {
				digitSum += 0 * Math.pow(2, (position + 4));
			} else if (digit == '1') {
				digitSum += 1 * Math.pow(2, (position + 4));
			} else if (digit == '2') {
				digitSum += 2 * Math.pow(2, (position + 4));
			} else if (digit == '3') {
				digitSum += 3 * Math.pow(2, (position + 4));
			} else if (digit == '4') {
				digitSum += 4 * Math.pow(2, (position + 4));
			} else if (digit == '5') {
				digitSum += 5 * Math.pow(2, (position + 4));
			} else if (digit == '6') {
				digitSum += 6 * Math.pow(2, (position + 4));
			} else if (digit == '7') {
				digitSum += 7 * Math.pow(2, (position + 4));
			} else if (digit == '8') {
				digitSum += 8 * Math.pow(2, (position + 4));
			} else if (digit == '9') {
				digitSum += 9 * Math.pow(2, (position + 4));
			}
		}

		i += digitSum;
		// A remainder of 10 maps to check digit 0, so the result is always 0 to 9.
		if ((i % 11) == 10) {

			return 0;

		} else {
			return i % 11;
		}
	}
}
