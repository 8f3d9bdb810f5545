/*
 * Uploads the files waiting in the status, GPS and general upload folders, deleting each one after
 * its upload succeeds. The config, connection and logger must be set before execute, and
 * setTmbLogger also passes the logger to the file helper. Status files go first, every time. GPS
 * and other files follow only on a manual sync or when roaming does not apply, and the first
 * failure stops everything after it.
 */
package de.daldaria.tmb.services;

import android.os.AsyncTask;

import de.daldaria.tmb.Config;
import de.daldaria.tmb.Folders;
import de.daldaria.tmb.connection.Connection;
import de.daldaria.tmb.filehandling.FileHelper;
import de.daldaria.tmb.logger.TMBLogger;

import java.io.File;

public class UploadTask extends AsyncTask<Void, Integer, Boolean> {

	private Config config;
	private TMBLogger tmbLogger;
	private boolean manualSync;
	private Connection connection;
	private boolean roaming;
	private FileHelper fileHelper;

	public UploadTask( boolean manualSync, boolean roaming) {
		this.config = null;
		this.tmbLogger = null;
		this.manualSync = manualSync;
		this.roaming = roaming;
		this.connection = null;
		this.fileHelper = new FileHelper();
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void setTmbLogger(TMBLogger tmbLogger) {
		this.tmbLogger = tmbLogger;
		this.fileHelper.setTMBLogger(tmbLogger);
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		if(config == null || tmbLogger == null || connection == null) {
			return false;
		}

		try {

			boolean running =  true;
			// Roaming counts only if the config watches it. For example, roaming true,
			// watchRoaming true and manualSync false uploads only the status files.
			roaming = (this.config.isWatchRoaming() && roaming);

			if(!this.config.isFZKundeValid()) {	
				tmbLogger.writeError("Kunde oder FZ nicht/falsch eingetragen. Uploade wird nicht durchgeführt");
				return null;
			}

			tmbLogger.writeDebug("Suche nach Dateien für den Upload");

			File gpsPath = new File(Folders.GPS_FILES.getPath());
			File uploadPath = new File(Folders.UPLOAD.getPath());
			File statusPath =  new File(Folders.STATUS_FILES.getPath());
			// A missing folder counts as empty, so the other folders are still uploaded.
			File[] gpsFiles = gpsPath.exists() ? gpsPath.listFiles() : new File[0];
			File[] uploadFiles = uploadPath.exists() ? uploadPath.listFiles() : new File[0];
			File[] statusFiles = statusPath.exists() ? statusPath.listFiles() : new File[0];

			tmbLogger.writeDebug(gpsFiles.length + " GPS-Dateien gefunden");
			tmbLogger.writeDebug(uploadFiles.length + " weitere Dateien gefunden");
			tmbLogger.writeDebug(statusFiles.length + " Status-Dateien gefunden");

			tmbLogger.writeInfo("Upload der Dateien");

			//uploaden
			running = uploadFiles(statusFiles);

			// Each later folder is tried only if every earlier upload succeeded.
			if(running && (manualSync || !roaming)) {
				running = uploadFiles(gpsFiles);
			}

			if(running && (manualSync || !roaming)) {
				running = uploadFiles(uploadFiles);
			}

			if(running) {
				tmbLogger.writeInfo("Upload erfolgreich beendet");
			}
			else {
				tmbLogger.writeError("Fehler beim Upload");
			}

			return running;

		}
		catch(Exception e) {
			tmbLogger.writeError("UploadTask: Exception " + e.getMessage());
			return false;
		}

	}

	private boolean uploadFiles(File[] files) {
		
		boolean worked = true;

		// File.listFiles returns null when the path is not a readable directory, and that counts
		// as a failure.
		if(files == null) {
			return false;
		}
		
		// The loop stops at the first failed file, which stays on disk. An empty array yields
		// true.
		for(File file : files) {

			if(worked) {
				worked = this.uploadFile(file);
			}
			else {
				break;
			}
		}

		return worked;
	}

	private boolean uploadFile(File file) {

		if(file == null) {
			return false;
		}
		boolean worked = connection.uploadFile(file);
		
		// The file is deleted only after a successful upload, so a file that failed to upload is
		// tried again on a later run.
		if(worked) {
			worked = fileHelper.deleteFile(file);
		}

		return worked;
	}

}
