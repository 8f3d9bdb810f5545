package de.daldaria.tmb.connection;

import android.content.Context;
import android.util.Base64;

import de.daldaria.tmb.Config;
import de.daldaria.tmb.Folders;
import de.daldaria.tmb.LogableObject;
import de.daldaria.tmb.ThirdPartyApp;
import de.daldaria.tmb.filehandling.Encoding;
import de.daldaria.tmb.filehandling.FileReader;
import de.daldaria.tmb.filehandling.HTMLReader;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.Order;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Realisiert die Standardverbindungen zwischen TelMatic Client und Server
 * 
 * 
 */
public class Connection extends LogableObject implements Serializable {
	/**
	 * Name, um Verlinkung an andere Activities zu ermöglichen
	 */
	public static String EXTRANAME = "de.daldaria.tmb.Connection";

	private Config config;

	private HTMLReader htmlReader;
	private ConnectionManager conManager;
	private FileReader fileReader;
	private String boundary =  "--------"+System.currentTimeMillis();
	private String LINE_FEED = "\r\n";

	/**
	 * Konstruktor
	 * 
	 * @param c
	 *            Context
	 * @param config
	 */
	public Connection(Context c, Config config) {
		this.config = config;
		htmlReader = new HTMLReader();
		conManager = new ConnectionManager(c, config);
		fileReader = new FileReader();
	}

	@Override
	public void setTMBLogger(TMBLogger tmbLogger) {
		super.setTMBLogger(tmbLogger);
		htmlReader.setTMBLogger(this.getTMBLogger());
		conManager.setTMBLogger(this.getTMBLogger());
	}

	/**
	 * Liest den Inhalt der Import - Verzeichnisses auf dem Server aus
	 * 
	 * @return Die Liste der im Verzeichnis liegenden Files
	 */
	public ArrayList<String> getFilesToDownload() {
		logInfo("Suche nach Datei zum herunterladen");
		String[] folder = { getCustomerFolder(), "import" };
		if (conManager.httpConnect(false, config.getHost(), folder, null,
				null, getCredentials(), boundary)) {
			
			StringBuilder input = new StringBuilder();
			try (ByteArrayInputStream data = new ByteArrayInputStream(
					conManager.getResponse())) {
				try (InputStreamReader inR = new InputStreamReader(data)) {
					try (BufferedReader in = new BufferedReader(inR)) {
						String line;
						while ((line = in.readLine()) != null) {
							input.append(line.replaceAll("\"", "'"));
						}
						
						htmlReader.setVehicleNo(String.valueOf(config
								.getFzNummer()));
						return htmlReader.getFilesToDownload(input.toString());
					}
				}
			} catch (IOException e) {
				logError(e.getMessage());
				e.printStackTrace();
				return null;
			}
		} else {
			logError("Fehler bei der Verbindung");
			return null;
		}
	}

	/**
	 * Löscht ein Element auf dem Server
	 * 
	 * @param fileName
	 *            File - Name
	 * @return Wahrheitswert
	 */
	public boolean deleteFile(String fileName) {
		logInfo("Lösche Datei " + fileName + " vom Server");
		String ftpRoot = getCustomerFolder();

		String[] deletePath = ConnectionType.DELETE.getWebPath();
		String[][] fields = {
				{ "file",
						"D:\\ftproot\\" + ftpRoot + "\\" + "import" + "\\"
								+ fileName.trim() },
				{ "file_delete", "true" } };
		logInfo("Datei vom Server gelöscht");
		return conManager.httpConnect(false, config.getHost(), deletePath,
				fields, null, getCredentials(), boundary);
	}

	/**
	 * Lädt eine Datei von "fileName" auf den Download - Ordner
	 * 
	 * @param fileName
	 *            File - Name
	 * @param type
	 *            Die Art des Download - Wird insbesondere gebraucht, um bei
	 *            Update den richtigen Remote - Pfad anzusprechen
	 * @return Wahrheitswert
	 */
	public boolean downloadFile(String fileName, ConnectionType type) {
		logInfo("Herunterladen der Datei " + fileName);
		String ftpRoot = getCustomerFolder();

		String[] pfad;
		File dateiDest;
		String dlHost;
		String destFolder;

		if (type == ConnectionType.DOWNLOAD) {
			dlHost = config.getHost();
			pfad = new String[] { ftpRoot, "import", fileName };
			destFolder = Folders.DOWNLOAD.getPath();
			dateiDest = new File(destFolder + "/" + fileName);			
		} else if (type == ConnectionType.UPDATE) {
			dlHost = config.getHost();
			// Pfad über String erzeugen, da die Länge variabler ist
			String[] updatePath = type.getWebPath();
			int pfadLength = updatePath.length + 2;
			pfad = new String[pfadLength];
			
			System.arraycopy(updatePath, 0, pfad, 0,
					updatePath.length);
			pfad[pfadLength - 2] = config.getUpdateRing().getUpdateFolder();
			pfad[pfadLength - 1] = fileName;
			destFolder = Folders.DOWNLOADS.getPath();
			dateiDest = new File(destFolder
					+ "/" + fileName);
			
		} else if (type == ConnectionType.THIRDPARTYAPP){
			dlHost = "www.apps-download.example";
			pfad = new String[] {"3pa", fileName};
			destFolder = Folders.DOWNLOADS.getPath();
			dateiDest = new File(destFolder
					+ "/" + fileName);
		} else {
			logError("Falscher ConnetionType angegeben");
			return false;
		}
		if (!isInsideFolder(destFolder, dateiDest)) {
			logError("Ungültiger Dateiname " + fileName);
			return false;
		}
		if (conManager.httpConnect(false, dlHost, pfad, null, null,
				getCredentials(), boundary)) {
			try (ByteArrayInputStream dateiIn = new ByteArrayInputStream(
					conManager.getResponse())) {
				try (FileOutputStream fileOut = new FileOutputStream(dateiDest)) {
					int len;
					byte[] buffer = new byte[1024];
					while ((len = dateiIn.read(buffer)) > 0) {
						fileOut.write(buffer, 0, len);
					}			
					fileOut.flush();
					logInfo("Datei heruntergeladen");
				}
			} catch (IOException e) {
				logError(e.getMessage());
				e.printStackTrace();
				return false;
			}
		} else {
			logError("Fehler beim Herunterladen");
			return false;
		}
		return true;
	}
	
	public boolean downloadFile(ConnectionType type, ThirdPartyApp app){
		
		logInfo("Herunterladen der Datei " + app.getDownloadName());
		getCustomerFolder();
		
		String[] pfad;
		File dateiDest;
		String dlHost;
		
		if (type == ConnectionType.THIRDPARTYAPP) {
			if (app == ThirdPartyApp.HPPRINTSERVICE
					|| app == ThirdPartyApp.PRINTHAND
					|| app == ThirdPartyApp.TEAMVIEWERHOST
					|| app == ThirdPartyApp.TEAMVIEWERQS) {
				
				dlHost = "www.apps-download.example";
				pfad = new String[] { "3pa", app.getDownloadName() };
				dateiDest = new File(Folders.DOWNLOADS.getPath()
						+ "/" + app.getDownloadName());
			} else {
				logError("Falscher ThirdPartyApp-Type angegeben");
				return false;
			}
		} else {
			logError("Falscher ConnetionType angegeben");
			return false;
		}
		if (conManager.httpConnect(false, dlHost, pfad, null, null, null, boundary)) {
			try (ByteArrayInputStream dateiIn = new ByteArrayInputStream(
					conManager.getResponse())) {
				try (FileOutputStream fileOut = new FileOutputStream(dateiDest)) {
					int len;
					byte[] buffer = new byte[1024];
					while ((len = dateiIn.read(buffer)) > 0) {
						fileOut.write(buffer, 0, len);
					}			
					fileOut.flush();
					logInfo("Datei heruntergeladen");
				}
			} catch (IOException e) {
				logError(e.getMessage());
				e.printStackTrace();
				return false;
			}
		} else {
			logError("Fehler beim Herunterladen");
			return false;
		}
		return true;
	}

	/**
	 * Upload einer Datei
	 * 
	 * @param f
	 *            Datei, die hochgeladen werden soll
	 * @return Wahrheitswert
	 */
	public boolean uploadFile(File f) {
		logInfo("Upload der Datei " + f.getName());

		String[] url = ConnectionType.UPDLOAD.getWebPath();
		String post;
		MimeType mime;
		if (f.getName().endsWith(".xml")) {
			mime = MimeType.XML;
		} else {
			mime = MimeType.PLAINTEXT;
		}
		
		try {
			post = "";
			post += addFormField("MAX_FILE_SIZE", String.valueOf(f.length()));
			post += addFormField("file", f.getName());
			post += addFilePart("file", f, mime);
			post += addFormField("fahrzeug", String.valueOf(config.getFzNummer()));
			post += finishPost();
			
		} catch (IOException e) {
			logError(e.getMessage());
			e.printStackTrace();
			return false;
		}

		return conManager.httpConnect(true, config.getHost(), url, null, post,
				getCredentials(), boundary);
	}

	/**
	 * Fordert zu den als Argument übergebenen Daten einen Frachtbrief an
	 * 
	 * 
	 * @param order
	 *            Das Auftragsobjekt, welches die Daten für den Frachtbrief
	 *            enthält
	 * @return true, wenn die Anforderung erfolgreich gesendet wurde
	 */
	public boolean getFrachtbrief(Order order) {

		String orderNo = order.getOrderNumber();
		String cont1 = order.getCont1().getContainerNumber();
		String cont2 = order.getCont2().getContainerNumber();
		String fzNo = String.valueOf(config.getFzNummer());
		String[] path = ConnectionType.FRACHTBRIEF.getWebPath();

		String customer = getCustomerFolder();

		logInfo("Frachtbrief für Auftrag " + orderNo + " wird angefordert");

		String[][] fields = { { "kundennummer", customer },
				{ "fahrzeugnummer", fzNo }, { "ordernummer", orderNo + "|" },
				{ "container1", cont1 }, { "container2", cont2 } };
		return conManager.httpConnect(false, config.getHost(), path, fields,
				null, getCredentials(), boundary);

	}

	// --------------------------------------- PRIVATE
	// METHODEN----------------------------------------

	/**
	 * Liest die Anmeldeinformationen des Kunden aus der Konfiguration und
	 * setzt diese zu einem Zugang zusammen
	 * 
	 * @return der Zugangsstring
	 */
	private String getCredentials() {
		logDebug("Zusammensetzen der Anmeldeinformationen");

		String user = config.getFzNummer() + config.getKundenZugang();
		String pw = config.getKundenZugang();
		return Base64.encodeToString((user + ":" + pw).getBytes(),
				Base64.URL_SAFE | Base64.NO_WRAP);
	}

	/**
	 * Erzeugt einen String, der ein Form-Feld für den Multipart - Upload
	 * darstellt): Gibt den Namen des Feldes und den Inhalt des Feldes eines
	 * Multipart-Uploads zurück
	 * 
	 * @param name
	 *            Name des Feldes
	 * @param value
	 *            Wert des Feldes
	 * @return String mit der Struktur inkl. Name, Value und der Formatierung
	 */
	private String addFormField(String name, String value) {
		return "--" + boundary + LINE_FEED + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
				+ "Content-Type: text/plain; charset=" + Encoding.STANDARD.getCode() + LINE_FEED + LINE_FEED
				+ value + LINE_FEED;
	}

	/**
	 * Erzeugt den String, welches ein File-Feld einer Form darstellt: Gibt
	 * einen String zurück, der für den Upload der übergebenen Datei notwendig
	 * ist
	 * 
	 * @param name
	 *            Name des Formfeldes
	 * @param f
	 *            Datei, welche hochgeladen werden soll
	 * @param type
	 *            MIME-Type der hochzuladenden Datei
	 * @return der String, der die Dateiinformationen enthält
	 */
	private String addFilePart(String name, File f, MimeType type)
			throws IOException {
		StringBuilder part = new StringBuilder();
		String fileName = f.getName();
		part.append("--" + boundary);
		part.append(LINE_FEED);
		part.append("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"");
		part.append(LINE_FEED);
		part.append("Content-Type: " + type.getMime());
		part.append(LINE_FEED);
		part.append("Content-Transfer-Encoding: binary");
		part.append(LINE_FEED);
		part.append(LINE_FEED);
		if (fileName.endsWith(".xml")) {
			FileInputStream in = new FileInputStream(f);
			InputStreamReader reader = new InputStreamReader(in);
			char[] content = new char[Integer.parseInt(String.valueOf(f.length()))];
			int len = 0;
			int n;
			while ((n = reader.read(content, len, content.length - len)) > 0) {
				len += n;
			}
			part.append(content, 0, len);
			in.close();
			reader.close();
		} else {
			part.append(fileReader.readTXTFile(f));
		}
		part.append(LINE_FEED);
		
		return part.toString();
	}

	/**
	 * Erzeugt den String, der am Ende des Postings stehen muss
	 * 
	 * @return der String, der am Ende des Postings stehen muss
	 */
	private String finishPost() {
		return "--" + boundary + "--" + LINE_FEED;
	}

	/**
	 * Prüft, ob die Zieldatei innerhalb des angegebenen Ordners liegt
	 * 
	 * @param folder
	 *            Ordner, in dem die Datei liegen muss
	 * @param dest
	 *            Zieldatei
	 * @return Wahrheitswert
	 */
	private boolean isInsideFolder(String folder, File dest) {
		try {
			String base = new File(folder + "/").getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return dest.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			logError(e.getMessage());
			return false;
		}
	}

	/**
	 * Gibt für die Config - Einstellung 'kundenzugang' den Ordner zurück, der
	 * mit dieser Nummer verknüpft ist.
	 * 
	 * Es wird nur die Buchstaben zurückgegeben, die zum Ordner führen; eine
	 * führende Null wird übersprungen
	 * 
	 * @return Den Ordnernamen
	 */
	private String getCustomerFolder() {
		String customerStr = config.getKundenZugang();
		String customer = "";
		
		if (customerStr.charAt(0) == '0') {
			customer = customerStr.substring(1, 3);
		} else {
			customer = customerStr.substring(0,3);
		}
		
		return customer;
	}

}
