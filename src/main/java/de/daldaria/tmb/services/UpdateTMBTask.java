/*
 * Downloads the app's own update APK in the background and hands the file to the helper for
 * installation on the UI thread. The helper and logger are set through the setters before execute.
 */
package de.daldaria.tmb.services;

import android.os.AsyncTask;

import de.daldaria.tmb.Helper.DownloadAndInstallAPKHelper;
import de.daldaria.tmb.connection.ConnectionType;
import de.daldaria.tmb.logger.TMBLogger;

import java.io.File;

public class UpdateTMBTask extends AsyncTask<Void, Integer, File> {
	
	private DownloadAndInstallAPKHelper downloadAndInstallAPKHelper;
	private TMBLogger tmbLogger;

	public UpdateTMBTask() {
		super();
		downloadAndInstallAPKHelper = null;
		tmbLogger = null;
	}
	
	public void setDownloadAndInstallAPKHelper(DownloadAndInstallAPKHelper downloadAndInstallAPKHelper) {
		this.downloadAndInstallAPKHelper = downloadAndInstallAPKHelper;
	}

	public void setTmbLogger(TMBLogger tmbLogger) {
		this.tmbLogger = tmbLogger;
	}
	
	@Override
	protected File doInBackground(Void... params) {
		
		// Without a helper nothing can be downloaded, so the result is null and onPostExecute
		// skips the install.
		if(downloadAndInstallAPKHelper == null) {
			return null;
		}
		
		try {
			
			// The file name is fixed, and ConnectionType.UPDATE is passed rather than the
			// third-party type.
			return downloadAndInstallAPKHelper.downloadAPK("TelematicBox.apk", ConnectionType.UPDATE);
			
		} catch (Exception e) {
			tmbLogger.writeError("UpdateTMBTask: Exception " + e.getMessage());
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(File result) {	
		// result is null when the download threw. Without a helper nothing is installed.
		if (downloadAndInstallAPKHelper != null) {
			downloadAndInstallAPKHelper.installAPK(result);
		}
	}
	
	
}
