/*
 * Downloads the APK of one third-party app in the background and hands the file to the helper for
 * installation on the UI thread. The helper and logger are set through the setters before execute.
 */
package de.daldaria.tmb.services;

import android.os.AsyncTask;

import de.daldaria.tmb.Helper.DownloadAndInstallAPKHelper;
import de.daldaria.tmb.ThirdPartyApp;
import de.daldaria.tmb.connection.ConnectionType;
import de.daldaria.tmb.logger.TMBLogger;

import java.io.File;

public class Update3PATask extends AsyncTask<ThirdPartyApp, Integer, File> {
	
	/**
	 * Required: without it, doInBackground returns null at once.
	 */
	private DownloadAndInstallAPKHelper downloadAndInstallAPKHelper;
	private TMBLogger tmbLogger;
	
	
	public Update3PATask() {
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
	protected File doInBackground(ThirdPartyApp... params) {
		
		if(downloadAndInstallAPKHelper == null) {
			return null;
		}
		
		try {
			
			// Only the first app is used, and its download name selects the file; further
			// arguments are ignored.
			if(params.length > 0) {
				return downloadAndInstallAPKHelper.downloadAPK(params[0].getDownloadName(), ConnectionType.THIRDPARTYAPP);
			}
			
			return null;
			
		} catch (Exception e) {
			tmbLogger.writeError("Update3PATask: Exception " + e.getMessage());
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(File result) {	
		// result is null when the helper is missing, no app was given or the download threw.
		// Without a helper nothing is installed.
		if (downloadAndInstallAPKHelper != null) {
			downloadAndInstallAPKHelper.installAPK(result);
		}
	}
	
	
	

}
