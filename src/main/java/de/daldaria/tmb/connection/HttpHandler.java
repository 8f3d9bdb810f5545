package de.daldaria.tmb.connection;

import android.net.Uri;

import de.daldaria.tmb.LogableObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Klasse zum aufbauen der Verbindung.
 */
public class HttpHandler extends LogableObject {
	private boolean useSSL;
	private boolean isSSLAvailable;
	private final String userAgent;
	private final String contentType;
	private final String accept;
	private final int readTimeOut;
	private final int connectionTimeOut;
	private byte[] response;

	/**
	 * Standard Konstruktor
	 *
   *
   * @param sslAvailable Verfügbarkeit der Sicheren Verbindung
   * @param useSSLFromSettings gibt an, ob die sichere Verbindung über die Settings gewünscht ist
	 * @param boundary Trenner zwischen den einzelnen Teilen der Anfrage
	 */
	protected HttpHandler(boolean sslAvailable, boolean useSSLFromSettings, String boundary) {
		isSSLAvailable = sslAvailable;
		useSSL = useSSLFromSettings;
		userAgent = "Mozilla/3.0 (compatible; Telematic Android App)";
		contentType = "multipart/form-data; boundary=" + boundary;
		accept = MimeType.PLAINTEXT.getMime() + ',' + MimeType.HTML.getMime() + ',' + MimeType.XML.getMime() + ";q=0.9,*/*;q=0.8";
		connectionTimeOut = 15000;
		readTimeOut = 10000;
	}

	/**
	 * Setzt die Variabel für die sichere Verbindung auf den übergebenen Wert
	 * @param use darf die sichere Verbindung verwendet werden
	 */
	protected void setUseSSL(boolean use) {
		this.useSSL = use;
	}

	/**
	 * Setzt, ob eine Verbindung per SSL möglich ist
	 * @param sslAvailable verfügbarkeit der Verbindung per SSL
	 */
	protected void setSSLAvailable(boolean sslAvailable) {
		isSSLAvailable = sslAvailable;
	}

	/**
	 * Verbindung wird aufgebaut
	 *
	 * @param isPOST             Parameter für POST oder GET
	 * @param baseUrl            Domain (Base-URL)
	 * @param pathElements       Pfadelemente
	 * @param queryParams        komplette Queryparams ({{param1key},{param1value}},...)
	 * @param dataParams         Body der POST Anfrage
	 * @param authenticationHash Loiginhash
	 *
	 * @return Erfolg der Anfrage
	 */
	protected boolean connect(boolean isPOST, String baseUrl, String[] pathElements, String[][] queryParams, String dataParams, String authenticationHash) {
		URL url = buildUrl(baseUrl, pathElements, queryParams);
		if (url == null) {
			logError("URL wurde nicht erstellt. Vorgang wird abgebrochen");
			return false;
		}
		HttpURLConnection connection;
		if (isSSLAvailable && useSSL) {
			try {
				connection = (HttpsURLConnection) url.openConnection();
				connection.setReadTimeout(readTimeOut);
				connection.setConnectTimeout(connectionTimeOut);
				connection.setRequestProperty("Content-Type", contentType);
				connection.setRequestProperty("User-Agent", userAgent);
				if (authenticationHash != null) {
					connection.setRequestProperty("Authorization", "Basic " + authenticationHash);
				}
				connection.setRequestProperty("Accept", accept);
				connection.setDoInput(true);
				if (isPOST && dataParams != null && !dataParams.isEmpty()) {
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					OutputStream out = connection.getOutputStream();
					out.write(dataParams.getBytes());
					out.flush();
					out.close();
				} else {
					connection.setRequestMethod("GET");
				}
				InputStream is = connection.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				final int read = 1024;
				byte[] buf = new byte[read];
				int readBytes;
				while ((readBytes = is.read(buf, 0, read)) != -1) {
					bos.write(buf, 0, readBytes);
				}
				response = bos.toByteArray();
				is.close();
				return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			} catch (IOException e) {
				logError(e.getMessage());
				e.printStackTrace();
			}
		} else {
			try {
				connection = (HttpURLConnection) url.openConnection();
				connection.setReadTimeout(readTimeOut);
				connection.setConnectTimeout(connectionTimeOut);
				connection.setRequestProperty("Content-Type", contentType);
				connection.setRequestProperty("User-Agent", userAgent);
				if (authenticationHash != null) {
					connection.setRequestProperty("Authorization", "Basic " + authenticationHash);
				}
				connection.setRequestProperty("Accept", accept);
				connection.setDoInput(true);
				if (isPOST && dataParams != null && !dataParams.isEmpty()) {
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					OutputStream out = connection.getOutputStream();
					out.write(dataParams.getBytes());
					out.flush();
					out.close();
				} else {
					connection.setRequestMethod("GET");
				}
				InputStream is = connection.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				final int read = 1024;
				byte[] buf = new byte[read];
				int readBytes;
				while ((readBytes = is.read(buf, 0, read)) != -1) {
					bos.write(buf, 0, readBytes);
				}
				response = bos.toByteArray();
				is.close();
				return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			} catch (IOException e) {
				logError(e.getMessage());
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * gibt die Antwort des Servers zurück
	 *
	 * @return Server-Antwort als ByteArray
	 */
	protected byte[] getResponse() {
		return response;
	}

	/**
	 * erzeugt eine URL
	 *
	 * @param baseURL      Domain
	 * @param pathSegments Pfadelemente
	 * @param params       Queryparamter als String[][]
	 *
	 * @return URL
	 */
	private URL buildUrl(String baseURL, String[] pathSegments, String[][] params) {
		logDebug("Aufbauen der URL");
		String protocol;
		if (isSSLAvailable && useSSL) {
			protocol = "https";
		} else {
			protocol = "http";
		}
		String authority;
		if (baseURL.charAt(baseURL.length() - 1) == '/') {
			authority = baseURL.substring(0, baseURL.length() - 1);
		} else {
			authority = baseURL;
		}
		try {
			Uri.Builder builder = new Uri.Builder();
			builder.scheme(protocol).authority(authority);
			if (pathSegments != null && pathSegments.length > 0) {
				for (String segment : pathSegments) {
					builder.appendPath(segment);
				}
			}
			if (params != null && params.length > 0) {
				for (String[] param : params) {
					builder.appendQueryParameter(param[0], param[1]);
				}
			}
			Uri uri = builder.build();
			URL url = new URL(uri.toString());
			logDebug("Folgende URL wurde erstellt: " + url.toString());
			return url;
		} catch (MalformedURLException e) {
			logError(e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Überprüft ob die SSL Verbindung (mit Zertifikat) gültig ist
	 * @param url welche URL soll geprüft werden
	 * @return Zertifikat gültig
	 */
	protected boolean checkSSL(String url) {
		isSSLAvailable = true;
		URL httpsURL = buildUrl(url, new String[]{}, new String[][]{});
		HttpsURLConnection connection;
		try {
			connection = (HttpsURLConnection) httpsURL.openConnection();
			connection.setConnectTimeout(5000);
			connection.connect();
			return (connection.getResponseCode() == HttpURLConnection.HTTP_OK);
		} catch (Exception e) {
			return false;
		}
	}
}
