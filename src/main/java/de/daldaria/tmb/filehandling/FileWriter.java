package de.daldaria.tmb.filehandling;

import de.daldaria.tmb.LogableObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Klasse zum Schreiben in Files
 */
public class FileWriter extends LogableObject implements Serializable {

	/**
	 * Hängt einen Log-Eintrag in der Log-Datei an
	 * @param logFile zu schreibende Log-Datei
	 * @param logEntryString Log-Zeile
	 */
	public void writeLog(File logFile, String logEntryString) {
		//Format: Datum | Logeintrag
		final String logLine = getFormattedDate() + " | " + logEntryString;
		writeToFile(logFile, logLine);
	}

	/**
	 * Schreibt einen String in eine Datei
	 * @param file zu schreibende Datei
	 * @param content zu schreibender Inhalt
	 */
	public void writeToFile(File file, String content) {
		try (BufferedWriter bufferedWriter = new BufferedWriter(new java.io.FileWriter(file, true))) {
			bufferedWriter.append(content);
			bufferedWriter.newLine();
			bufferedWriter.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gibt das aktuelle Datum in der Form „dd.MM.yyyy-HH:mm:ss.SSS“ an
	 * @return das Datum in der Form „dd.MM.yyyy-HH:mm:ss.SSS“
	 */
	private String getFormattedDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy-HH:mm:ss.SSS", Locale.GERMANY);
		return sdf.format(new Date());
	}
}
