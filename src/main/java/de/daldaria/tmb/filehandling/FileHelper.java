package de.daldaria.tmb.filehandling;

import android.content.res.AssetManager;
import android.text.format.DateUtils;

import de.daldaria.tmb.LogableObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Klasse zur Unterstützung bei Files
 */
public class FileHelper extends LogableObject implements Serializable {

	/**
	 * Standardkonstruktor
	 */
	public FileHelper() {

	}

	/**
	 * Überprüft die Größe einer Datei
	 *
	 * @param file        zu überprüfende Datei
	 * @param maximumSize maximale Größe in Bytes
	 * @return kleiner als die maximale Größe
	 */
	public boolean checkFileSize(File file, long maximumSize) {
		return file.length() < maximumSize;
	}

	/**
	 * benennt eine Datei um
	 *
	 * @param oldFile zu benennende Datei
	 * @param newFile neuer Name
	 * @return erfolg des Umbenennens
	 */
	public boolean renameFile(File oldFile, File newFile) {
		return oldFile.renameTo(newFile);
	}

	/**
	 * Überlädt die renameFile-Methode mit einem String
	 *
	 * @param oldFile       zu benennende Datei
	 * @param newFileString String, welcher den neuen Namen angibt
	 * @return erfolg des Umbenennens
	 */
	public boolean renameFile(File oldFile, String newFileString) {
		return renameFile(oldFile, new File(newFileString));
	}

	/**
	 * Benennt eine Datei um, wobei der Rest des Pfades konstant bleibt
	 *
	 * @param file        zu benennende Datei
	 * @param newFileName neuer Name der Datei
	 * @return erfolg des Umbenennens
	 */
	public boolean renameFileInSameDirectory(File file, String newFileName) {
		return renameFile(file, file.getParent() + '/' + newFileName);
	}

	/**
	 * kopiert eine Datei in ein neues Verzeichnis
	 * @param sourceFile Quelldatei
	 * @param targetFile Zieldatei
	 * @return erfolg des Kopierens
	 */
	public boolean copyFile(File sourceFile, File targetFile) {
		logDebug("Kopiere Datei " + sourceFile.getAbsolutePath() + " nach " + targetFile.getAbsolutePath());
		if (sourceFile.exists()) {
			try (FileInputStream input = new FileInputStream(sourceFile);
			     FileOutputStream output = new FileOutputStream(targetFile)) {
				final int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int length;
				while ((length = input.read(buffer)) > 0) {
					output.write(buffer, 0, length);
				}
				input.close();
				output.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				logError(e.getMessage());
			}
		}
		return false;
	}

	/**
	 * Holt eine Datei aus ./assets und kopiert sie in ein anderes Verzeichnis
	 * @param assets Asset-Manager
	 * @param assetFile Dateiname
	 * @param targetFile Zieldatei
	 * @return ob das Kopieren erfolgreich war
	 */
	public boolean copyFileFromAsset(AssetManager assets, String assetFile, File targetFile) {
		logDebug("Kopiere Datei " + assetFile + " nach " + targetFile.getAbsolutePath());
		InputStream input = null;

		try {
            String[] assetFiles = assets.list("");
            for(String file : assetFiles) {
                if(file.equals(assetFile)) {
                    input = assets.open(assetFile);
                    break;
                }
            }
            // Datei nicht unter den Assets gefunden
            if (input == null)
                return false;

            try (OutputStream output = new FileOutputStream(targetFile)) {
                final int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int length;
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                input.close();
                output.close();
                return true;
            } catch(IOException e) {
                e.printStackTrace();
                logError(e.getMessage());
            } finally{
                if (input != null)
                    input.close();
            }
        } catch (IOException e) {
		    e.printStackTrace();
            logError(e.getMessage());
        }
        return false;
	}

	/**
	 * Erstellt eine Datei
	 * @param newFile Datei
	 * @return ob das Erstellen erfolgreich war
	 */
	public boolean createNewFile(File newFile) {
		boolean createSuccess = false;
		File parentFolder = newFile.getParentFile();
		if (!parentFolder.exists()) {
			parentFolder.mkdirs();
		}
		try {
			createSuccess = newFile.createNewFile();
			logDebug("Datei " + newFile.getAbsolutePath() + "erfolgreich erstellt");
		} catch (IOException e) {
			e.printStackTrace();
			logDebug("Datei " + newFile.getAbsolutePath() + "konnte nicht erstellt");
		}
		return createSuccess;
	}

	/**
	 * Löscht eine Datei
	 * @param deleteFile Datei
	 * @return ob das Löschen erfolgreich war
	 */
	public boolean deleteFile(File deleteFile) {
		logDebug("Lösche Datei " + deleteFile.getAbsolutePath());
		return deleteFile.delete();
	}

	/**
	 * Löscht eine Datei
	 * @param deleteFilePath Dateipfad
	 * @return ob das Löschen erfolgreich war
	 */
	public boolean deleteFile(String deleteFilePath) {
		return deleteFile(new File(deleteFilePath));
	}

	/**
	 * Überprüft, ob die Datei vor mehr als 7 Tagen zuletzt geändert wurde.
	 * @param file Datei
	 * @return {@code true}, wenn die Datei älter als 7 Tage ist, andernfalls {@code false}
	 */
	public boolean isFileOlderAs7Days(File file) {
		final long timeStampThreshold = Calendar.getInstance().getTime().getTime() - DateUtils.WEEK_IN_MILLIS;
		Date nextDateThreshold = new Date(timeStampThreshold);
		Date fileLastModified = new Date(file.lastModified());
		return fileLastModified.before(nextDateThreshold);
	}
}
