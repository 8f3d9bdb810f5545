/*
 * Downloads every file the connection lists and then records the outcome in the config on the UI
 * thread. The config, connection, logger and optional sound handler are set through the setters
 * before execute, and setTmbLogger also passes the logger to the file handler. onPostExecute then
 * stores the dates and success flag, sorts the files, may play a notification and fires the synced
 * event.
 */
package de.daldaria.tmb.services;

import android.os.AsyncTask;

import de.daldaria.tmb.Config;
import de.daldaria.tmb.Eventhandling.EventSynced;
import de.daldaria.tmb.SoundHandler;
import de.daldaria.tmb.connection.Connection;
import de.daldaria.tmb.connection.ConnectionType;
import de.daldaria.tmb.filehandling.FileHandler;
import de.daldaria.tmb.logger.TMBLogger;

import java.util.ArrayList;
import java.util.Date;

public class SyncDataTask extends AsyncTask<Void, Integer, Boolean> {
	
	private SoundHandler soundHandler;
	private Config config;
	private TMBLogger tmbLogger;
	private boolean manualSync;
	private Connection connection;
	private boolean roaming;
	/**
	 * Set as soon as any file is listed, before its download, so a non-empty list counts as new
	 * files even when that download fails.
	 */
	private boolean newFiles;
	private FileHandler fileHandler;
	
	public SyncDataTask ( boolean manualSync, boolean roaming) {
		config = null;
		tmbLogger = null;
		this.manualSync = manualSync;
		this.roaming = roaming;
		connection = null;
		newFiles = false;
		soundHandler = null;
		fileHandler = new FileHandler();
	}
	
	public void setConfig(Config config) {
		this.config = config;
	}
	
	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	
	public void setSoundHandler(SoundHandler soundHandler) {
		this.soundHandler = soundHandler;
	}
	
	public void setTmbLogger(TMBLogger tmbLogger) {
		this.tmbLogger = tmbLogger;
		this.fileHandler.setTMBLogger(tmbLogger);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
		// Without a logger nothing can be reported, so the task returns false without logging
		// anything.
		if(tmbLogger == null) {
			return false;
		}
		if(config == null || connection == null) {
			tmbLogger.writeError("Sync-Task Konfiguration  oder Connection ist null");
			return false;
		}
		
		try {
			
			boolean running = true;
			// Roaming only counts when the config watches for it: a roaming device with
			// watchRoaming false still syncs automatically.
			roaming = (this.config.isWatchRoaming() && roaming);
			
			if(roaming && !manualSync) {
				running = false;
				tmbLogger.writeDebug("Sync-Task: Sync wird abgebrochen da das Gerät im Roaming-Modus ist und kein manueller Abgleich durchgeführt wurde");
			}
			
			if(running && !this.config.isFZKundeValid()) {	
				running = false;
				tmbLogger.writeError("Kunde oder FZ nicht/falsch eingetragen. Abgleich wird nicht durchgeführt");
			}
			
			if(running) {
				
				ArrayList<String> files = connection.getFilesToDownload();
				 
				if(files != null) {

					// After a failed download or delete, running stays false and the rest of the
					// loop skips both calls, so the remaining files are left for a later sync.
					for(String filename : files) {
						
						newFiles = true;
						
						if(running) {
							running = connection.downloadFile(filename, ConnectionType.DOWNLOAD);
						}
						
						if(running) {
							running = connection.deleteFile(filename);
						}
					}
				}
				else {
					// A null file list counts as a failed sync.
					running = false;
				}
			}	
			
			return running; 
		
		}
		catch(Exception e) {
			tmbLogger.writeError("SyncDataTask: Exception " + e.getMessage());
			return false;
		} 
		
	}
	
	@Override 
	protected void onPostExecute(Boolean result) {
		
		//setze Datum für letzte Aktion
		config.setLastActDate( new Date() );
		config.setSyncSuccess(result);
		if(result) {
			// The last download date moves only on success, while the last action date moves on
			// every run.
			config.setLastDownDate(new Date());
		}
		config.saveConfig();
		
		fileHandler.sortFiles();
		
		if(newFiles && soundHandler != null) {
			soundHandler.playNotification();
		}
		
		EventSynced.getInstance().notifiyListeners(newFiles, result, new Date());
		
	}
}
