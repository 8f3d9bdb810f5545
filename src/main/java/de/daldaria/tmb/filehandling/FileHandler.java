/*
 * Moves each file from the download folder into a target folder chosen by its extension and by how
 * many underscore-separated parts its name has, with FileHelper doing the moves and deletions.
 * Before a PDF waybill is moved, older files in the message folder with the same number and type
 * parts are deleted. The logger set on the handler is passed on to its three helpers.
 */
package de.daldaria.tmb.filehandling;

import de.daldaria.tmb.Folders;
import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.LogableObject;
import de.daldaria.tmb.logger.TMBLogger;

import java.io.File;

/**
 * Klasse zur Bearbeitung und dem Einsortieren der heruntergeladenen Datein
 */
public class FileHandler extends LogableObject {
	private XMLReader xmlReader;
	private FileHelper fileHelper;
	private DataHelper dataHelper;

	/**
	 * Standardkonstruktor
	 */
	public FileHandler() {
		dataHelper = new DataHelper();
		fileHelper = new FileHelper();
		xmlReader = new XMLReader();
	}

	/**
	 * Passes the logger the superclass has just stored on to the three helpers, so their debug and
	 * error output goes to the same logger; the helpers are created in the constructor, so this
	 * works any time after construction.
	 */
	@Override
	public void setTMBLogger(TMBLogger logger) {
		super.setTMBLogger(logger);
		fileHelper.setTMBLogger(getTMBLogger());
		xmlReader.setTMBLogger(getTMBLogger());
		dataHelper.setTMBLogger(getTMBLogger());
	}

	/**
	 * Sortiert die Dateien im Standard-Download-Verzeichnis ein
	 */
	public void sortFiles() {
		logInfo("Einsortieren der heruntergeladenen Dateien");
		File[] listFiles = new File(Folders.DOWNLOAD.getPath()).listFiles();
		// A missing or unreadable folder lists as null and is read as empty, here and below.
		if (listFiles == null) {
			listFiles = new File[0];
		}
		logDebug(listFiles.length + " Dateien heruntergeladen");
		for (final File file : listFiles) {
			final String fileName = file.getName();
			logDebug("Bearbeite Datei " + fileName);
			String directory = "";
			// Only the all-lower or all-upper extension matches, so a name such as "scan.Pdf"
			// keeps an empty directory and is logged as unidentified.
			if (fileName.endsWith(".pdf") || fileName.endsWith(".PDF")) {
				directory = Folders.MESSAGE_FILES.getPath();
				final String[] fileNamePart = fileName.split("_");
				// Three or more underscore parts mark a waybill; for "w_4711_CMR.pdf" the number
				// is "4711" and the type is "CMR.pdf", extension included.
				if (fileNamePart.length > 2) {
					logDebug("Datei als Frachtbrief erkannt");
					final String waybillNumber = fileNamePart[1];
					final String fileType = fileNamePart[2];
					//Lösche alte Datei
					File[] messages = new File(directory).listFiles();
					if (messages == null) {
						messages = new File[0];
					}
					for (final File itFile : messages) {
						final String[] itFileNamePart = itFile.getName().split("_");
						// Existing files are only compared when they split into at least five
						// parts, so a file with fewer parts is never deleted here, even if its
						// parts 1 and 2 match.
						if (itFileNamePart.length >= 5) {
							final String itWaybillNumber = itFileNamePart[1];
							final String itFileType = itFileNamePart[2];
							if (itWaybillNumber.equals(waybillNumber) && itFileType.equals(fileType)) {
								fileHelper.deleteFile(itFile);
							}
						}
					}
				} else {
					logDebug("Datei als Nachrichtenanhang erkannt");
				}
			} else if (fileName.endsWith(".xml") || fileName.endsWith(".XML")) {
				logDebug("Datei als Nachricht oder Auftrag oder Hafenanmeldung erkannt ");
				final String[] fileNameParts = fileName.split("_");
				// The part count alone picks the folder: "a_b.xml" has 2 parts and goes to the
				// message folder, while 4 parts, or more than 6, leave the directory empty.
				if (fileNameParts.length == 2) {
					logDebug("Datei als Nachricht erkannt");
					directory = Folders.MESSAGE_FILES.getPath();
				} else if (fileNameParts.length == 3) {
					logDebug("Datei als Hafenanmeldung erkannt");
					directory = Folders.DAKOSY.getPath();
				} else if (fileNameParts.length == 5) {
					logDebug("Datei als Auftrag erkannt");
					directory = Folders.DOWNLOAD_FILES.getPath();
				} else if (fileNameParts.length == 6) {
					logDebug("Datei als DelOrder erkannt");
					directory = Folders.DOWNLOAD_FILES.getPath();
				}
			}
			// Unidentified files stay in the download folder and are looked at again on the next
			// call.
			if (directory != null && !directory.isEmpty()) {
				logDebug("Verscheibe Datei " + file.getName() + " nach " + directory);
				fileHelper.renameFile(file, directory + "/" + file.getName());
			} else {
				logError("Datei konnte nicht identifiziert werden");
			}
		}
	}
}
