/*
 * Writes and patches the app's XML files from a map of HashMapCode keys to strings, with the TYPE
 * entry choosing which file layout is produced. writeXML builds an empty DOM document and hands it
 * to one writer per type. The dynconfig, message, status and version writers fill that fresh
 * document and replace the target file. The GPS writer appends a record to an existing file, or
 * starts one. updateOrder and updateMessage ignore the fresh document and instead parse the
 * existing file, overwrite or add selected child values, and write it back. Every path turns its
 * caught exceptions into a false return.
 */
package de.daldaria.tmb.filehandling;

import de.daldaria.tmb.LogableObject;
import de.daldaria.tmb.order.StatusE;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Declares no fields of its own, so each call works only on its arguments and the target file, and
 * calls do not depend on one another's order.
 */
public class XMLWriter extends LogableObject implements Serializable {

	/** ****************************
	 * Methode zum Erstellen "normaler" XML-Dateien und Updaten spezieller XM-Dateien
	 * @param configValues HashMap mit den zum Erstellen benötigten Parametern
	 * @param file File, in das geschrieben werden soll
	 * @return Success von Erstellung/Update
	 * <p>
	 * Aufgabe:
	 * Basierend auf den in der Hashmap enthaltenen Parametern spezielle XML-Dateien
	 * erstellen und bestimmte bedingt aktualisieren.
	 * <p>
	 * Vorgehen:
	 * In Abhängigkeit des Parameters TYPE werden die enstrpechenden Funktionen
	 * zum Erstellen bzw. aktualisieren/anhängen an das File aufgerufen.
	 */
	public boolean writeXML(HashMap<HashMapCode, String> configValues, File file) {
		logDebug("Begin XML Erzeugen/Updaten");
    	logDebug("Erzeuge/Update Datei " + file.getName());
    	logDebug("Parameter zum erzeugen/updaten der XML");
    	// Logs every key and value before any work starts, so a failed write can be traced back to
    	// the exact map it was given.
    	for (HashMapCode code : configValues.keySet()) logDebug("Key: " + code.name() + " Value: " +configValues.get(code));
		boolean createSuccess = false;
		try {
			// A fresh factory and builder are made per call, and the empty document they produce
			// is used only by the writers that build a file from scratch.
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			// Creating a document structure in Memory to edit
			Document doc = docBuilder.newDocument();
			// TYPE is matched ignoring case, so "GPS", "Gps" and "gps" all reach writeGPS; any
			// text not listed below only logs an error and returns false.
			String type = configValues.get(HashMapCode.TYPE);
			if (type.equalsIgnoreCase("dynconfig")) {
		    	logDebug("dynconfig wird erstellt");
				createSuccess = writeDynConfig(doc, configValues, file);
			}
			else if (type.equalsIgnoreCase("message")) {
		    	logDebug("Nachricht wird erstellt");
				createSuccess = writeMessage(doc, configValues, file);
			}
			else if (type.equalsIgnoreCase("status")) {
		    	logDebug("Status-XML wird erstellt");
				createSuccess = writeState(doc, configValues, file);
			}
			else if (type.equalsIgnoreCase("gps")) {
		    	logDebug("GPS-XML wird erstellt oder erweitert");
				createSuccess = writeGPS(doc, configValues, file);
			}
			else if (type.equalsIgnoreCase("order")) {
		    	logDebug("Order-XML wird erweitert oder aktualsiert");
				// The order and updateMessage branches get no document, because they load the
				// existing file themselves and return false when it is absent.
				createSuccess = updateOrder(configValues, file);
			}
			else if (type.equalsIgnoreCase("Version")) {
		    	logDebug("Versions-XML wird erstellt");
				createSuccess = writeVersion(doc, configValues, file);
			}
			else if (type.equalsIgnoreCase("updateMessage")) {
		    	logDebug("Message-XML wird erweitert oder aktualsiert");
				createSuccess = updateMessage(configValues, file);
			}
			else {
				logError("Keine übereinstimmung mit bekannten Dateien gefunden. Eingabe: " + type);
			}
		} catch (ParserConfigurationException e) {
			logError("Exception: " + e.getMessage());
		}
		// Success and failure are logged once more here, on top of any logging inside the chosen
		// writer, and the boolean is passed straight through to the caller.
		if (createSuccess) logDebug("XML erzeugung/update erfolgreich");
		else logError("XML erzeugung/update fehlgeschlagen");
		return createSuccess;
	}

	/**
	 * Builds a flat configuration root holding param elements, each with a key and a value
	 * attribute, then writes the whole file anew. Most values are copied from the map under keys
	 * whose names can differ from the param key, e.g. TSRetryTime comes from SYNCINTERVAL and
	 * Firma from KUNDE. A handful of params, such as GPSSpeed 57600 and GPSEnabled true, are fixed
	 * constants that the map cannot change. The order of appendChild calls is the order of params
	 * in the file.
	 */
	private boolean writeDynConfig(Document doc, HashMap<HashMapCode, String> configValues, File file) {
		try {
			// Creating a document structure in Memory to write to file
			Element configuration = doc.createElement("configuration");
			// The root must be attached before any param is appended under it, since a DOM
			// document accepts only one document element.
			doc.appendChild(configuration);
			Element param = doc.createElement("param");
			configuration.appendChild(param);
			// The param reference is reused for each entry: create, append under configuration,
			// then set key and value. A new createElement is needed every time, or the attributes
			// would overwrite the previous entry.
			param.setAttribute("key", "TSRetryTime");
			param.setAttribute("value", configValues.get(HashMapCode.SYNCINTERVAL));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "User");
			param.setAttribute("value", configValues.get(HashMapCode.USER));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "Firma");
			param.setAttribute("value", configValues.get(HashMapCode.KUNDE));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "CheckProvider");
			// Fixed value, independent of configValues; changing it here changes every generated
			// dynconfig.
			param.setAttribute("value", "Vodafone.de");
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "GPSSpeed");
			param.setAttribute("value", "57600");
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "GPSPort");
			param.setAttribute("value", "COM6");
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "GPSSaveInterval");
			param.setAttribute("value", configValues.get(HashMapCode.GPSSAVEINTERVAL));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "GPSDebugkeys");
			param.setAttribute("value", "false");
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "GPSEnabled");
			param.setAttribute("value", "true");
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "chassis");
			param.setAttribute("value", "true");
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "Language");
			param.setAttribute("value", configValues.get(HashMapCode.LANGUAGE));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "Host");
			param.setAttribute("value", configValues.get(HashMapCode.HOST));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "Port");
			param.setAttribute("value", configValues.get(HashMapCode.PORT));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "LogLevel");
			param.setAttribute("value", configValues.get(HashMapCode.LOGLEVEL));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "PrintConnection");
			param.setAttribute("value", configValues.get(HashMapCode.PRINTCONNECTION));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "SupportConnection");
			param.setAttribute("value", configValues.get(HashMapCode.SUPPORTCONNECTION));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "UID");
			param.setAttribute("value", configValues.get(HashMapCode.UID));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "MaxLogSize");
			param.setAttribute("value", configValues.get(HashMapCode.MAXLOGSIZE));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "MaxLogSizeDebug");
			param.setAttribute("value", configValues.get(HashMapCode.MAXLOGSIZEDEBUG));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "MaxLogAge");
			param.setAttribute("value", configValues.get(HashMapCode.MAXLOGAGE));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "MaxLogAgeDebug");
			param.setAttribute("value", configValues.get(HashMapCode.MAXLOGAGEDEBUG));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "UseSSL");
			param.setAttribute("value", configValues.get(HashMapCode.USESSL));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "HostBackup");
			param.setAttribute("value", configValues.get(HashMapCode.HOSTBACKUP));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "PortSSL");
			param.setAttribute("value", configValues.get(HashMapCode.PORTSSL));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "WatchRoaming");
			param.setAttribute("value", configValues.get(HashMapCode.WATCHROAMING));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "UpdateRing");
			param.setAttribute("value", configValues.get(HashMapCode.UPDATERING));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "LastSyncTime");
			param.setAttribute("value", configValues.get(HashMapCode.LASTSYNCTIME));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "LastDownloadTime");
			param.setAttribute("value", configValues.get(HashMapCode.LASTDOWNLOADTIME));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "SyncSuccess");
			param.setAttribute("value", configValues.get(HashMapCode.SYNCSUCCESS));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "GPSSuccess");
			param.setAttribute("value", configValues.get(HashMapCode.GPSSUCCESS));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "AutoStartJobGPS");
			param.setAttribute("value", configValues.get(HashMapCode.AUTOSTARTJOBGPS));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "AutoStartJobSync");
			param.setAttribute("value", configValues.get(HashMapCode.AUTOSTARTJOBSYNC));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "ShowSyncHint");
			param.setAttribute("value", configValues.get(HashMapCode.SHOWSYNCHINT));
			param = doc.createElement("param");
			configuration.appendChild(param);
			param.setAttribute("key", "ShowGPSCollectHint");
			param.setAttribute("value", configValues.get(HashMapCode.SHOWGPSCOLLECTHINT));
			// Transformer to write to File
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// dynconfig, order and version files use Encoding.STANDARD, while message, status, GPS
			// and updated message files use Encoding.OPTIBOX, so a new writer should copy the
			// setting of the file family it belongs to.
			transformer.setOutputProperty(OutputKeys.ENCODING, Encoding.STANDARD.getCode());
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This Xalan-style output key sets the indent width to two spaces; OutputKeys.INDENT
			// alone enables line breaks but leaves the width to the processor.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			// StreamResult on a File writes the serialized document over the file's previous
			// content, so nothing from an older dynconfig survives.
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (TransformerConfigurationException e) {
			// Failures are printed rather than logged, and the method reports them only through
			// its false return.
			e.printStackTrace();
			return false;
		} catch (TransformerException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Builds a message file: a TS root with the version and dependence header, then one message
	 * element whose reach attribute comes from TRAFFIC and whose children hold the vehicle key,
	 * the text and the date. The target file is always written from scratch.
	 */
	private boolean writeMessage(Document doc, HashMap<HashMapCode, String> configValues, File file) {
		try {
			// Creating a document structure in Memory to write to file
			Element ts = doc.createElement("TS");
			doc.appendChild(ts);
			Element version = doc.createElement("version");
			ts.appendChild(version);
			// The version number "10" and the dependence value "NONE" are the same constants that
			// writeState writes, so both file kinds share one header layout.
			version.setAttribute("number", "10");
			Element dependence = doc.createElement("dependence");
			ts.appendChild(dependence);
			dependence.setAttribute("fulfilled", "NONE");
			Element message = doc.createElement("message");
			ts.appendChild(message);
			message.setAttribute("reach", configValues.get(HashMapCode.TRAFFIC));
			message.setAttribute("attconvert", "false");
			message.setAttribute("xconvert", "false");
			Element source = doc.createElement("source");
			message.appendChild(source);
			Element customer = doc.createElement("customer");
			source.appendChild(customer);
			Element customerkey = doc.createElement("customerkey");
			customer.appendChild(customerkey);
			// The customer key is the FZNUMBER entry; writeState, writeGPS and writeVersion use
			// this same entry for their vehicle or customer key.
			customerkey.setAttribute("key", configValues.get(HashMapCode.FZNUMBER));
			Element messagetext = doc.createElement("messagetext");
			message.appendChild(messagetext);
			messagetext.setTextContent(configValues.get(HashMapCode.TEXT));
			Element date = doc.createElement("date");
			message.appendChild(date);
			// date is appended after messagetext, and updateMessage later finds and rewrites this
			// element by name.
			date.setTextContent(configValues.get(HashMapCode.DATE));
			// Transformer to write to File
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, Encoding.OPTIBOX.getCode());
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			return false;
		} catch (TransformerException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Creates a status file for one order. The file is written only when the state-specific
	 * builder succeeds; otherwise it is left untouched and false is returned, as it is when
	 * writing the file fails.
	 */
	private boolean writeState(Document doc, HashMap<HashMapCode, String> configValues, File file) {
		// Unlike the other writers, this one logs its own start and its result, before writeXML
		// logs the overall outcome.
		logDebug("Begin Erstelle Status");
		StatusE state;
		boolean createSuccess = false;
		try {
        	// valueOf needs the STATUS text to match a StatusE constant name exactly, including
        	// case; e.g. "ABVO" selects StatusE.ABVO, while "abvo" does not match.
        	state = StatusE.valueOf(configValues.get(HashMapCode.STATUS));
            // Creating a document structure in Memory to write to file
            Element ts = doc.createElement("TS");
            doc.appendChild(ts);
            Element version = doc.createElement("version");
            ts.appendChild(version);
            version.setAttribute("number", "10");
            Element dependence = doc.createElement("dependence");
            ts.appendChild(dependence);
            dependence.setAttribute("fulfilled", "NONE");
            Element orderReceipt = doc.createElement("orderReceipt");
            ts.appendChild(orderReceipt);
            // ORDERNAME fills both the orderKey attribute and the name child below, so both always
            // carry the same text.
            orderReceipt.setAttribute("orderKey", configValues.get(HashMapCode.ORDERNAME));
            // The type attribute comes from the enum's getStateName, not from the raw STATUS
            // string in the map.
            orderReceipt.setAttribute("type", state.getStateName());
			orderReceipt.setAttribute("customerKey", configValues.get(HashMapCode.FZNUMBER));
            Element name = doc.createElement("name");
            orderReceipt.appendChild(name);
            name.setTextContent(configValues.get(HashMapCode.ORDERNAME));
            // Each branch adds the state-specific children after name. NEW and ANVO need only a
            // chassis number, while DELAY and REKlAMATION always succeed. Any StatusE constant not
            // listed here leaves createSuccess false, so no file is written.
            if (state == StatusE.NEW) {
            	createSuccess = buildSyncState(doc, orderReceipt, configValues);
            }
            else if (state == StatusE.ANVO) {
            	createSuccess = buildANVOState(doc, orderReceipt, configValues);
            }
            else if (state == StatusE.ABVO) {
            	createSuccess = buildABVOState(doc, orderReceipt, configValues);
            }
            else if (state == StatusE.ANBO) {
            	createSuccess = buildANBOState(doc, orderReceipt, configValues);
            }
            else if (state == StatusE.ABBO) {
            	createSuccess = buildABBOState(doc, orderReceipt, configValues);
            }
            else if (state == StatusE.DELAY) {
            	createSuccess = buildDelayState(doc, orderReceipt, configValues);
            }
            else if (state == StatusE.REKlAMATION) {
            	createSuccess = buildReklamationState(doc, orderReceipt, configValues);
            }
            // Because date is appended only after a builder succeeds, it is always the last child
            // of orderReceipt, after every optional field.
            if (createSuccess) {
	            Element date = doc.createElement("date");
	            orderReceipt.appendChild(date);
	            date.setTextContent(configValues.get(HashMapCode.DATE));
	            // Transformer to write to File
	            Transformer transformer = TransformerFactory.newInstance().newTransformer();
	            transformer.setOutputProperty(OutputKeys.ENCODING, Encoding.OPTIBOX.getCode());
	            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
	            transformer.transform(new DOMSource(doc), new StreamResult(file));
            }
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
            // A transform failure turns an otherwise valid status into false, which the log line
            // below then reports as an error.
            createSuccess = false;
        } catch (TransformerException e) {
            e.printStackTrace();
            createSuccess = false;
        }
		if (createSuccess) logDebug("Erzeugung Status erfolgreich");
		else logError("Erzeugung Status fehlgeschlagen");
		return createSuccess;
	}

	/**
	 * Appends one gpsData record per call. When the file already exists, the doc parameter is
	 * replaced by the parsed file and the record goes into the gpsList found directly under its TS
	 * root, keeping the old records. Otherwise a new TS header and an empty gpsList are built
	 * first. The whole file is rewritten either way.
	 */
	private boolean writeGPS(Document doc, HashMap<HashMapCode, String> configValues, File file) {
		try {
			// Creating a document structure in Memory to write to file
			// first check if adding to existing file and insert in existing file
			Element gpsList = doc.createElement("gpsList");
			// file.exists() is the only test for append versus create; an existing file is assumed
			// to parse as XML, and a parse error returns false.
			if (file.exists()) {
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				doc = docBuilder.parse(file);
				// normalize merges adjacent text nodes beneath the root, so the child scans below
				// see at most one text node between elements.
				doc.getDocumentElement().normalize();
				// The document's children include the root element, so the outer loop finds TS
				// when it is the root and the inner loop scans only TS's direct children.
				NodeList nList = doc.getChildNodes();
				for (int i = 0; i < nList.getLength(); i++) {
					Node item = nList.item(i);
					if (item.getNodeName().equalsIgnoreCase("TS")) {
						NodeList ts = item.getChildNodes();
						for (int j = 0; j < ts.getLength(); j++) {
							Node childElement = ts.item(j);
							if (childElement.getNodeName().equalsIgnoreCase("gpsList")) {
								// If more than one gpsList sits under TS, the last one scanned is
								// kept.
								gpsList = (Element) childElement;
							}
						}
					}
				}
			}
			else {
				Element ts = doc.createElement("TS");
				doc.appendChild(ts);
				Element version = doc.createElement("version");
				ts.appendChild(version);
				version.setAttribute("number", "10");
				Element dependence = doc.createElement("dependence");
				ts.appendChild(dependence);
				// A new GPS file gets the dependence value "COMPLETE", unlike the "NONE" written
				// for message and status files; an existing file keeps whatever header it already
				// has.
				dependence.setAttribute("fulfilled", "COMPLETE");
				gpsList = doc.createElement("gpsList");
				ts.appendChild(gpsList);
			}
			// Each record holds the customer key, then latitude, longitude, speed and a timestamp
			// taken from DATE, in that order.
			Element gpsData = doc.createElement("gpsData");
			gpsList.appendChild(gpsData);
			Element gpsCustomer = doc.createElement("gpsCustomer");
			gpsData.appendChild(gpsCustomer);
			Element customer = doc.createElement("customer");
			gpsCustomer.appendChild(customer);
			Element customerkey = doc.createElement("customerkey");
			customer.appendChild(customerkey);
			customerkey.setAttribute("key", configValues.get(HashMapCode.FZNUMBER));

			Element latitude = doc.createElement("latitude");
			gpsData.appendChild(latitude);
			latitude.setTextContent(configValues.get(HashMapCode.LATITUDE));
			Element longitude = doc.createElement("longitude");
			gpsData.appendChild(longitude);
			longitude.setTextContent(configValues.get(HashMapCode.LONGITUDE));
			Element speed = doc.createElement("speed");
			gpsData.appendChild(speed);
			speed.setTextContent(configValues.get(HashMapCode.SPEED));
			Element date = doc.createElement("timestamp");
			gpsData.appendChild(date);
			date.setTextContent(configValues.get(HashMapCode.DATE));
			// Transformer to write to File
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, Encoding.OPTIBOX.getCode());
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			// The transform rewrites the whole file, including every earlier record, so a failed
			// write here can affect records already stored.
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return false;
		} catch (SAXException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			return false;
		} catch (TransformerException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * NEW state only needs a non-empty chassis number; a missing or empty CHASSISNUMBER adds
	 * nothing and returns false, so writeState writes no file.
	 */
	private boolean buildSyncState(Document doc, Element orderReceipt, HashMap<HashMapCode, String> configValues) {
		String chassisNo = configValues.get(HashMapCode.CHASSISNUMBER);
		if (chassisNo != null && !chassisNo.isEmpty()) {
			Element chassisNumber = doc.createElement("chassisNo"); // Fahrgestellnummer Element
			orderReceipt.appendChild(chassisNumber);
			chassisNumber.setTextContent(chassisNo);
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * Same rule as buildSyncState: a chassisNo element is added only for a non-empty
	 * CHASSISNUMBER, and its absence makes the status invalid.
	 */
	private boolean buildANVOState(Document doc, Element orderReceipt, HashMap<HashMapCode, String> configValues) {
		String chassisNo = configValues.get(HashMapCode.CHASSISNUMBER);
		if (chassisNo != null && !chassisNo.isEmpty()) {
			Element chassisNumber = doc.createElement("chassisNo"); // Fahrgestellnummer Element
			orderReceipt.appendChild(chassisNumber);
			chassisNumber.setTextContent(chassisNo);
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * The chassis number is mandatory; container numbers and the three status values are optional
	 * and added only when non-empty. E.g. chassis "X1", CONTNUMBER1 "C1", CONTNUMBER2 "" and all
	 * states null give chassisNo and info1 only, and the result is true.
	 */
	private boolean buildABVOState(Document doc, Element orderReceipt, HashMap<HashMapCode, String> configValues) {
		logDebug("Begin Hinzufügen der Felder für Status Abfahrt Versandort");
		String chassisNo = configValues.get(HashMapCode.CHASSISNUMBER);
		String cont1 = configValues.get(HashMapCode.CONTNUMBER1);
		String cont2 = configValues.get(HashMapCode.CONTNUMBER2);
		String chassisState = configValues.get(HashMapCode.CHASSISSTATUS);
		String cont1State = configValues.get(HashMapCode.CONT1STATUS);
		String cont2State = configValues.get(HashMapCode.CONT2STATUS);
		// valid turns false only when the chassis number is missing, and every optional block
		// checks it, so an invalid status gets no extra children at all.
		boolean valid = true;
		if (chassisNo != null && !chassisNo.isEmpty()) {
			logDebug("Hinzufügen des Feldes 'chassisNo' mit dem Wert '" + chassisNo + "'");
			Element chassisNumber = doc.createElement("chassisNo"); // Fahrgestellnummer Element
			orderReceipt.appendChild(chassisNumber);
			chassisNumber.setTextContent(chassisNo);
		}
		else valid = false;
		// info1 and info2 carry container numbers here, while other states put customs, seal or
		// delay data in the same element names, so a reader must know the state to interpret them.
		if (valid && cont1 != null && !cont1.isEmpty()) {
			logDebug("Hinzufügen des Feldes 'info1' mit dem Wert '" + cont1 + "'");
			Element info1 = doc.createElement("info1"); // Containernummer 1
			orderReceipt.appendChild(info1);
			info1.setTextContent(cont1);
		}
		if (valid && cont2 != null && !cont2.isEmpty()) {
			logDebug("Hinzufügen des Feldes 'info2' mit dem Wert '" + cont2 + "'");
			Element info2 = doc.createElement("info2"); // Containernummer 2
			orderReceipt.appendChild(info2);
			info2.setTextContent(cont2);
		}
		if (valid && chassisState != null && !chassisState.isEmpty()) {
			logDebug("Hinzufügen des Feldes 'statusChassis' mit dem Wert '" + chassisState + "'");
			Element statusChassis = doc.createElement("statusChassis");
			orderReceipt.appendChild(statusChassis);
			statusChassis.setTextContent(chassisState);
		}
		if (valid && cont1State != null && !cont1State.isEmpty()) {
			logDebug("Hinzufügen des Feldes 'statusCont1' mit dem Wert '" + cont1State + "'");
			Element statusCont1 = doc.createElement("statusCont1");
			orderReceipt.appendChild(statusCont1);
			statusCont1.setTextContent(cont1State);
		}
		if (valid && cont2State != null && !cont2State.isEmpty()) {
			logDebug("Hinzufügen des Feldes 'statusCont2' mit dem Wert '" + cont2State + "'");
			Element statusCont2 = doc.createElement("statusCont2");
			orderReceipt.appendChild(statusCont2);
			statusCont2.setTextContent(cont2State);
		}
		// This is the only builder that logs its outcome; the others report only through the
		// return value.
		if (valid) {
			logDebug("Hinzufügen der Felder für Status Abfahrt Versandort erfolgreich");
		}
		else {
			logError("Hinzufügen der Felder für Status Abfahrt Versandort fehlgeschlagen");
		}
		return valid;
	}

	/**
	 * Requires a non-empty chassis number; the ZOLL entry, when non-empty, is added as info1.
	 */
	private boolean buildANBOState(Document doc, Element orderReceipt, HashMap<HashMapCode, String> configValues) {
		String chassisNo = configValues.get(HashMapCode.CHASSISNUMBER);
		String zoll = configValues.get(HashMapCode.ZOLL);
		boolean valid = true;
		if (chassisNo != null && !chassisNo.isEmpty()) {
			Element chassisNumber = doc.createElement("chassisNo"); // Fahrgestellnummer Element
			orderReceipt.appendChild(chassisNumber);
			chassisNumber.setTextContent(chassisNo);
		}
		else valid = false;
		if (valid && zoll != null && !zoll.isEmpty()) {
			Element info1 = doc.createElement("info1"); // Zoll
			orderReceipt.appendChild(info1);
			info1.setTextContent(zoll);
		}
		return valid;
	}

	/**
	 * Same shape as buildABVOState, but info1 and info2 come from PLOMBENNUMMER1 and
	 * PLOMBENNUMMER2 instead of the container numbers; the status fields are shared.
	 */
	private boolean buildABBOState(Document doc, Element orderReceipt, HashMap<HashMapCode, String> configValues) {
		String chassisNo = configValues.get(HashMapCode.CHASSISNUMBER);
		String plombe1 = configValues.get(HashMapCode.PLOMBENNUMMER1);
		String plombe2 = configValues.get(HashMapCode.PLOMBENNUMMER2);
		String chassisState = configValues.get(HashMapCode.CHASSISSTATUS);
		String cont1State = configValues.get(HashMapCode.CONT1STATUS);
		String cont2State = configValues.get(HashMapCode.CONT2STATUS);
		boolean valid = true;
		if (chassisNo != null && !chassisNo.isEmpty()) {
			Element chassisNumber = doc.createElement("chassisNo"); // Fahrgestellnummer Element
			orderReceipt.appendChild(chassisNumber);
			chassisNumber.setTextContent(chassisNo);
		}
		else valid = false;
		if (valid && plombe1 != null && !plombe1.isEmpty()) {
			Element info1 = doc.createElement("info1"); // Plombennummer 1
			orderReceipt.appendChild(info1);
			info1.setTextContent(plombe1);
		}
		if (valid && plombe2 != null && !plombe2.isEmpty()) {
			Element info2 = doc.createElement("info2"); // Plombennummer 2
			orderReceipt.appendChild(info2);
			info2.setTextContent(plombe2);
		}
		if (valid && chassisState != null && !chassisState.isEmpty()) {
			Element statusChassis = doc.createElement("statusChassis");
			orderReceipt.appendChild(statusChassis);
			statusChassis.setTextContent(chassisState);
		}
		if (valid && cont1State != null && !cont1State.isEmpty()) {
			Element statusCont1 = doc.createElement("statusCont1");
			orderReceipt.appendChild(statusCont1);
			statusCont1.setTextContent(cont1State);
		}
		if (valid && cont2State != null && !cont2State.isEmpty()) {
			Element statusCont2 = doc.createElement("statusCont2");
			orderReceipt.appendChild(statusCont2);
			statusCont2.setTextContent(cont2State);
		}
		return valid;
	}

	/**
	 * Needs no chassis number: the reason becomes info1 and the time info2, each only when
	 * non-empty.
	 */
	private boolean buildDelayState(Document doc, Element orderReceipt, HashMap<HashMapCode, String> configValues) {
		String reason = configValues.get(HashMapCode.DELAYREASON);
		String time = configValues.get(HashMapCode.DELAYTIME);
		if (reason != null && !reason.isEmpty()) {
			Element info1 = doc.createElement("info1"); // Begründung Element
			orderReceipt.appendChild(info1);
			info1.setTextContent(reason);
		}
		if (time != null && !time.isEmpty()) {
			Element info2 = doc.createElement("info2"); // Erwartete Dauer Element
			orderReceipt.appendChild(info2);
			info2.setTextContent(time);
		}
		// Always true, so a DELAY status with neither value still produces a file holding only
		// name and date.
		return true;
	}

	/**
	 * Like buildDelayState, this always succeeds and adds info1 only for a non-empty REKLAMATION
	 * entry.
	 */
	private boolean buildReklamationState(Document doc, Element orderReceipt, HashMap<HashMapCode, String> configValues) {
		String reason = configValues.get(HashMapCode.REKLAMATION);
		if (reason != null && !reason.isEmpty()) {
			Element info1 = doc.createElement("info1"); // Begründung Element
			orderReceipt.appendChild(info1);
			info1.setTextContent(reason);
		}
		return true;
	}

	/**
	 * Patches an existing order file in place. Under each order element directly below the TS
	 * root, containerNo1, containerNo2 and actStatus get the map's CONTNUMBER1, CONTNUMBER2 and
	 * STATUS values, and actStatus is appended if the order lacks one. Other content in the file
	 * is written back unchanged.
	 */
	private boolean updateOrder(HashMap<HashMapCode, String> configValues, File file) {
		logDebug("Begin UpdateOrder");
		boolean updateSuccess = true;
		// This method never creates an order file; a missing file returns false before any
		// parsing.
		if (!file.exists()) {
			logDebug("Datei nicht vorhanden");
			return false;
		}
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(file);
			doc.getDocumentElement().normalize();
			// The same root-then-child scan as writeGPS; only direct children of TS named order,
			// ignoring case, are processed.
			NodeList nList = doc.getChildNodes();
			for (int i = 0; i < nList.getLength(); i++) {
				Node item = nList.item(i);
				if (item.getNodeName().equalsIgnoreCase("TS")) {
					NodeList ts = item.getChildNodes();
					for (int j = 0; j < ts.getLength(); j++) {
						Node childElement = ts.item(j);
						if (childElement.getNodeName().equalsIgnoreCase("order")) {
							NodeList order = childElement.getChildNodes();
							for (int k = 0; k < order.getLength(); k++) {
								Node element = order.item(k);
								String name = element.getNodeName();
								// Text nodes report the name "#text", so this skips the whitespace
								// between elements; other node kinds fall through and match none
								// of the names below.
								if (!name.equalsIgnoreCase("#TEXT")) {
									if (name.equalsIgnoreCase("containerNo1")) {
										element.setTextContent(configValues.get(HashMapCode.CONTNUMBER1));
									}
									else if (name.equalsIgnoreCase("containerNo2")) {
										element.setTextContent(configValues.get(HashMapCode.CONTNUMBER2));
									}
									else if (name.equalsIgnoreCase("actStatus")) {
										// The raw STATUS string is stored here, while writeState
										// writes getStateName into its type attribute.
										element.setTextContent(configValues.get(HashMapCode.STATUS));
									}
								}
							}
							// order Element Bearbeiten fertig Prüfe ob ActStatus Vorhanden ist, sonst füge ihn hinzu
							if (childElement.getNodeType() == Node.ELEMENT_NODE) {
								// The ELEMENT_NODE check guards the cast, since only elements
								// support getElementsByTagName.
								Element ordElement = (Element) childElement;
								// getElementsByTagName matches the exact, case-sensitive name
								// among all descendants, while the loop above compares names
								// ignoring case. An actStatus is appended only when none exists at
								// any depth.
								if (ordElement.getElementsByTagName("actStatus").getLength() <= 0) {
									Element actStatus = doc.createElement("actStatus");
									ordElement.appendChild(actStatus);
									actStatus.setTextContent(configValues.get(HashMapCode.STATUS));
								}
							}
						}
					}
				}
			}
			// Transform back to File
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, Encoding.STANDARD.getCode());
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (SAXException | ParserConfigurationException | IOException | TransformerException e) {
			// Unlike the other writers, this method logs the exception message instead of printing
			// a stack trace, and then reports false.
			logError("Exception: " + e.getMessage());
			updateSuccess = false;
		}
		if (updateSuccess) logDebug("Erzeugung/Update Order erfolgreich");
		else logError("Erzeugung/Update Order fehlgeschlagen");
		return updateSuccess;
	}

	// Aktualisiert eine vorhandene Nachrichten-Datei (date und isRead)
	private boolean updateMessage(HashMap<HashMapCode, String> configValues, File file) {
		// Prüfe ob das File existiert
		boolean updateSuccess = true;
		// As with updateOrder, a missing file is not created here; false is returned without any
		// write.
		if (!file.exists()) {
			logDebug("Datei nicht vorhanden");
			return false;
		}
		try {
			// Dokument Einlesen
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			// Parse File to update Fields
			Document doc = docBuilder.parse(file);
			// Normalizing before the scan keeps the text nodes between children merged, so the
			// "#text" skip below sees one node per gap.
			doc.getDocumentElement().normalize();
			NodeList nList = doc.getChildNodes();
			for (int i = 0; i < nList.getLength(); i++) {
				Node item = nList.item(i);
				if (item.getNodeName().equalsIgnoreCase("TS")) {
					NodeList ts = item.getChildNodes();
					for (int j = 0; j < ts.getLength(); j++) {
						Node childElement = ts.item(j);
						// Only message elements directly under the TS root are updated; a message
						// nested deeper is not visited.
						if (childElement.getNodeName().equalsIgnoreCase("message")) {
							NodeList message = childElement.getChildNodes();
							for (int k = 0; k < message.getLength(); k++) {
								Node element = message.item(k);
								String name = element.getNodeName();
								// date and isRead get their values from DATE and ISREAD; every
								// other child of message keeps its text.
								if (!name.equalsIgnoreCase("#TEXT")) {
									if (name.equalsIgnoreCase("date")) {
										element.setTextContent(configValues.get(HashMapCode.DATE));
									}
									else if (name.equalsIgnoreCase("isRead")){
										element.setTextContent(configValues.get(HashMapCode.ISREAD));
									}
								}
							}
							// message Element Bearbeiten fertig Prüfe ob date und isRead vorhanden sind, sonst füge sie hinzu
							if (childElement.getNodeType() == Node.ELEMENT_NODE) {
								// After the update pass, any missing date or isRead is appended,
								// so a message file written by writeMessage gains an isRead
								// element on its first update.
								Element onlyMessage = (Element) childElement;
								// getElementsByTagName is case-sensitive here, while the update
								// loop above matched names ignoring case.
								if (onlyMessage.getElementsByTagName("date").getLength() <= 0) {
									Element date = doc.createElement("date");
									onlyMessage.appendChild(date);
									date.setTextContent(configValues.get(HashMapCode.DATE));
								}
								if (onlyMessage.getElementsByTagName("isRead").getLength() <= 0) {
									Element isRead = doc.createElement("isRead");
									onlyMessage.appendChild(isRead);
									isRead.setTextContent(configValues.get(HashMapCode.ISREAD));
								}
							}
						}
					}
				}
			}
			// Transform back to File
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, Encoding.OPTIBOX.getCode());
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (SAXException | ParserConfigurationException | IOException | TransformerException e) {
			// Failures return false without a log entry of their own; writeXML logs the overall
			// failure.
			e.printStackTrace();
			updateSuccess = false;
		}
		return updateSuccess;
	}

	/**
	 * Writes a flat version report under a TS root: OS, app version, PRINTHANDVERSION, vehicle
	 * key, customer, date, VERSIONSCIRCLE and the UID entry as internalNumber. The file is
	 * replaced on each call.
	 */
	private boolean writeVersion(Document doc, HashMap<HashMapCode, String> configValues, File file) {
		try {
			// Creating a document structure in Memory to write to file
			Element ts = doc.createElement("TS");
			doc.appendChild(ts);
			Element operatingSystem = doc.createElement("betriebssystem");
			ts.appendChild(operatingSystem);
			operatingSystem.setTextContent(configValues.get(HashMapCode.OS));
			Element appversion = doc.createElement("appversion");
			ts.appendChild(appversion);
			appversion.setTextContent(configValues.get(HashMapCode.APPVERSION));
			Element printhand = doc.createElement("printhand");
			ts.appendChild(printhand);
			printhand.setTextContent(configValues.get(HashMapCode.PRINTHANDVERSION));
			Element fahrzeug = doc.createElement("fahrzeug");
			ts.appendChild(fahrzeug);
			fahrzeug.setTextContent(configValues.get(HashMapCode.FZNUMBER));
			Element kundennummer = doc.createElement("kundennummer");
			ts.appendChild(kundennummer);
			kundennummer.setTextContent(configValues.get(HashMapCode.KUNDE));
			Element datum = doc.createElement("datum");
			ts.appendChild(datum);
			datum.setTextContent(configValues.get(HashMapCode.DATE));
			Element versionsCircle = doc.createElement("versionsCircle");
			ts.appendChild(versionsCircle);
			versionsCircle.setTextContent(configValues.get(HashMapCode.VERSIONSCIRCLE));
			Element internalNumber = doc.createElement("internalNumber");
			ts.appendChild(internalNumber);
			// The UID entry here is the same one dynconfig writes as its UID param, so both files
			// carry the same value when built from the same map.
			internalNumber.setTextContent(configValues.get(HashMapCode.UID));
			// Transformer to write to File
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Version files are encoded with Encoding.STANDARD, like dynconfig and updated order
			// files.
			transformer.setOutputProperty(OutputKeys.ENCODING, Encoding.STANDARD.getCode());
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			return false;
		} catch (TransformerException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
