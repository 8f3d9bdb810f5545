package de.daldaria.tmb.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.daldaria.tmb.Config;
import de.daldaria.tmb.LogableObject;

/**
 * Der ConnectionManager verwaltet die Verbindung zum Internet, indem er
 * entsprechende Requests vom Anwendungsentwickler entgegen nimmt und
 * weiterleitet
 * 
 * Requests werden an den HttpHandler zum Verarbeiten weitergeleitet
 * 
 * 
 */
public class ConnectionManager extends LogableObject {

	/**
	 * Context der Activity, für welche diese Klassen Verbindungen realisiert
	 */
	private Context context;
	/**
	 * Die Klasse zum Verarbeiten von Anfragen
	 */
	private HttpHandler http;
	/**
	 * Speichert, ob der Http - Handler und damit auch das Gerät SSL
	 * Verbindungen unterstützt
	 */
	private boolean isSSLAvailable;

	/**
	 * Config-Einstellungen
	 */
	private Config config;

	/**
	 * Konstruktor
	 * 
	 * @param c
	 *            Context des Activities, welches Verbindungen herstellen will
	 * @param config
	 *            Eigenschaften, die von der Klasse für Anfragen benötigt werden
	 */
	public ConnectionManager(Context c, Config config) {
		this.context = c;
		this.config = config;
	}

	/**
	 * Methode, um eine Verbindung zum Internet aufzubauen
	 * 
	 * Ruft checkConnectivity() auf, um die Verbindung zu prüfen sowie
	 * checkSSL(String), um die SSL - Verfügbarkeit zu bestimmen
	 * 
	 * @param isPost
	 *            Wahrheitswert, ob POST oder GET verwendet werden soll
	 * @param url
	 *            Host - Name, ohne http://
	 * @param uri
	 *            Pfad, der angesprochen werden soll, getrennt durch Slashes "/"
	 * @param fields
	 *            Formularfelder, die verwendet werden müssen, wenn keine
	 *            Posting-Form vorhanden ist, kann null angegeben werd
	 * @param post
	 *            Posting-Form, welche verwendet werden soll, nur bei isPost =
	 *            true
	 * @param auth
	 *            Authentifizierungsinformationen, die für den Zugang notwendig
	 *            sind
	 * @return Wahrheitswert, ob die Verbindung erfolgreich aufgebaut wurde
	 */
	public boolean httpConnect(boolean isPost, String url, String[] uri,
			 String[][] fields,
			 String post,  String auth, String boundary) {
		
		if (checkConnectivity()) {
			http = new HttpHandler(isSSLAvailable, config.isUseSSL(), boundary);
			http.setTMBLogger(getTMBLogger());
			
			if (config.isUseSSL()) {
				this.checkSSL(url);
				// Bei eingeschaltetem SSL wird nie unverschlüsselt verbunden
				if (!isSSLAvailable) {
					return false;
				}
			} else {
				isSSLAvailable = false;
			}
			
			http.setSSLAvailable(isSSLAvailable);
			boolean conresult;
			
			conresult = http.connect(isPost, url, uri, fields, post, auth);
			// Ein zweiter Versuch bleibt verschlüsselt
			if (!conresult && isSSLAvailable && config.isUseSSL()) {
				conresult = http.connect(isPost,  url,  uri, fields, post,
						auth);
			} 
			return conresult;
		} else {
			return false;
		}
	}

	/**
	 * Liest das Ergebnis des letzten Requests aus
	 * 
	 * @return das Byte-Array mit dem Ergebnis
	 */
	protected byte[] getResponse() {
		return http.getResponse();
	}

	/**
	 * Prüft, ob das Gerät mit dem Internet verbunden ist
	 * 
	 * @return Wahrheitswert, ob eine Verbindung besteht
	 */
	private boolean checkConnectivity() {
		ConnectivityManager conM = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = conM.getActiveNetworkInfo();

		return ni != null && ni.isConnected();
	}

	/**
	 * Bestimmt, ob das Gerät, für welches diese Klasse Verbindungen realisiert,
	 * SSL - Verbindungen unterstützt
	 * 
	 * @param url
	 *            der URL, die angesprochen werden soll
	 */
	private void checkSSL(String url) {

		this.isSSLAvailable = http.checkSSL(url);
	}

}
