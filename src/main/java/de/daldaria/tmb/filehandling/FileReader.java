/*
 * Reads a whole text file into one string, line by line, and returns null when the file is null,
 * missing or cannot be read.
 */
package de.daldaria.tmb.filehandling;

import de.daldaria.tmb.LogableObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

/**
 * Klasse zum Auslesen von Files
 */
public class FileReader extends LogableObject implements Serializable {

	/**
	 * @param file zu lesende Datei
	 *
	 * @return Inhalt der Datei als String
	 */
	public String readTXTFile(File file) {
		if (file != null && file.exists()) {
			logDebug("Lese Datei " + file.getName());
			// The fully qualified java.io.FileReader is needed because this class has the same
			// simple name; it decodes with the platform default charset.
			try (java.io.FileReader fileReader = new java.io.FileReader(file);
			     BufferedReader bufferedReader = new BufferedReader(fileReader)) {
				String zeile;
				String inhalt = "";
				while ((zeile = bufferedReader.readLine()) != null) {
					// Every line, the last included, gets the platform separator appended, so
					// "a\r\nb" becomes "a\nb\n" where the separator is "\n"; an empty file gives
					// "".
					inhalt += zeile + System.lineSeparator();
				}
				logDebug("Datei eingelesen");
				return inhalt;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				logError(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				logError(e.getMessage());
			}
		}
		return null;
	}
}
