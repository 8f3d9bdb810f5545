/*
 * Keeps the orders in memory, keyed by their file names, together with the message list. loadData
 * runs the reading pipeline: it clears the list, reads order XML files, then Dakosy files, loads
 * the messages, and finally builds waybill messages by matching message file names against the
 * loaded orders. Each order added through addOrder is linked to its neighbours: its predecessor
 * and successor are the orders with the same number and branch and the nearest lower or higher
 * line. setTMBLogger has to be called for the helper objects to share this list's logger.
 */
package de.daldaria.tmb.order;

import de.daldaria.tmb.Folders;
import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.LogableObject;
import de.daldaria.tmb.filehandling.FileHelper;
import de.daldaria.tmb.filehandling.XMLReader;
import de.daldaria.tmb.logger.TMBLogger;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

public class OrderList extends LogableObject implements Serializable {

	public static String EXTRANAME = "de.daldaria.tmb.OrderList";

	/**
	 * Keyed by Order.getFileName(), so adding an order whose file name is already present replaces
	 * the earlier entry.
	 */
	private HashMap<String, Order> orders;

	private FileHelper fileHelper;
	private DataHelper dataHelper;
	private XMLReader xmlReader;

	/**
	 * Filled by loadData and given the waybill messages built from the message folder.
	 */
	private MessageList messageList;

	public OrderList() {
		orders = new HashMap<String, Order>();
		fileHelper = new FileHelper();
		dataHelper = new DataHelper();
		xmlReader = new XMLReader();
		messageList = new MessageList();
	}

	/**
	 * A null order is ignored. The order is stored before linking, but it never matches itself,
	 * because the line comparisons are strict. Its predecessor is linked before its successor.
	 */
	public void addOrder(Order order) {
		if (order == null) {
			return;
		}
		order.setOrderList(this);
		this.orders.put(order.getFileName(), order);

		calculateBevorOrder(order);
		calculateNextOrder(order);
	}

	public void removeOrder(Order order) {
		if (order == null) {
			return;
		}
		this.removeOrderByKey(order.getFileName());
	}

	/**
	 * An unknown key does nothing. A removed order is given a fresh empty OrderList rather than
	 * null, so its back reference stays usable.
	 */
	public void removeOrderByKey(String fileName) {
		Order order = this.orders.remove(fileName);
		if (order != null) {
			order.setOrderList(new OrderList());
		}
	}

	/**
	 * Each order is detached before the map is emptied, because the loop walks the map's own
	 * values view.
	 */
	public void clear() {
		for (Order order : this.values()) {
			order.setOrderList(new OrderList());
		}
		this.orders.clear();
	}

	public Order get(String key) {
		return this.orders.get(key);
	}

	public MessageList getMessageList() {
		return this.messageList;
	}

	public boolean containsValue(Order order) {
		return this.orders.containsValue(order);
	}

	public boolean containsKey(String key) {
		return this.orders.containsKey(key);
	}

	/**
	 * Returns the map's live view, so later additions and removals show through it.
	 */
	public Collection<Order> values() {
		return this.orders.values();
	}

	public Set<String> keySet() {
		return this.orders.keySet();
	}

	public int size() {
		return this.orders.size();
	}

	/**
	 * Passes this list's logger on to the four helpers, which only log once this has been called.
	 */
	@Override
	public void setTMBLogger(TMBLogger tmbLogger) {
		super.setTMBLogger(tmbLogger);
		this.fileHelper.setTMBLogger(this.getTMBLogger());
		this.dataHelper.setTMBLogger(this.getTMBLogger());
		this.xmlReader.setTMBLogger(this.getTMBLogger());
		this.messageList.setTMBLogger(this.getTMBLogger());
	}

	/**
	 * Returns false if any file failed to read. Files older than 7 days are deleted rather than
	 * read, and they do not affect the result.
	 */
	private boolean readOrders() {
		boolean erg = true;
		this.logInfo("Einlesen der Aufträge");
		File[] arrF = new File(Folders.DOWNLOAD_FILES.getPath()).listFiles();
		// A missing or unreadable folder lists as null and is read as empty, here and below.
		if (arrF == null) {
			arrF = new File[0];
		}

		// Keyed by the last "_" segment of the file name, so files are read in ascending order of
		// that segment. For example "a_b_0002.xml" is read before "x_0003.xml". Files with the same
		// last segment are all kept, in the order of their names.
		TreeMap<String, File> tFFiles = new TreeMap<String, File>();

		for (File file : arrF) {
			String fileName = file.getName();
			String[] arrFileName = fileName.split("_");
			// A name without "_" is its own last segment.
			String lastSegment = arrFileName[arrFileName.length - 1];

			tFFiles.put(lastSegment + fileName, file);
		}

		this.logDebug(tFFiles.size() + " Auftragsdateien gefunden");

		for (File file : tFFiles.values()) {
			if (this.fileHelper.isFileOlderAs7Days(file)) {
				this.logDebug(file + " ist älter als 7 Tage und wird gelöscht");
				this.fileHelper.deleteFile(file);
			} else {
				// readOrder is evaluated first, so every remaining file is still read after a
				// failure, and once erg is false it stays false.
				if (!this.readOrder(file) || !erg) {
					erg = false;
				}
			}
		}
		if (erg) {
			this.logInfo("Alle Aufträge eingelesen");
		} else {
			this.logError("Fehler beim einlesen der Aufträge");
		}
		return erg;
	}

	/**
	 * Returns false without logging an error when the file is null or missing. The reader receives
	 * this list as its target.
	 */
	private boolean readOrder(File file) {
		if (file != null && file.exists()) {
			this.logDebug("Lese Auftrag " + file.getName() + " ein");
			boolean read = this.xmlReader.readXMLOrder(file, this);
			if (read) {
				this.logDebug("Auftrag " + file.getName() + " eingelesen");
				return true;
			} else {
				this.logError("Auftrag " + file.getName() + " konnte nicht eingelesen werden");
			}
		}
		return false;
	}

	/**
	 * Returns false for a null argument. Otherwise every file in the message folder whose name
	 * splits into more than three "_" parts is built as a waybill, for example "a_b_c_d" gives
	 * four parts. The list's own messageList field is what gets passed on.
	 */
	private boolean buildWayBills(MessageList messageList) {
		if (messageList != null) {
			boolean erg = true;
			File[] arrF = new File(Folders.MESSAGE_FILES.getPath()).listFiles();
			if (arrF == null) {
				arrF = new File[0];
			}

			for (File file : arrF) {
				String fileName = file.getName();
				String[] arrSplit = fileName.split("_");
				boolean isWayBill = arrSplit.length > 3;
				if (isWayBill) {
					// buildWayBill runs for each waybill file even after a failure, and the result
					// stays false from then on.
					if (this.buildWayBill(file, this.messageList) && erg) {
						erg = true;
					} else {
						erg = false;
					}
				}
			}
			
			if(erg) {
				this.logInfo("Alle Frachtbriefe erstellt");
			} else {
				this.logError("Fehler beim erstellen der Frachtbriefe");
			}
			
			return erg;
		}

		return false;
	}

	/**
	 * Builds one system message from the file and attaches it to every order whose first two "-"
	 * parts equal the second and third "_" parts of the file name, ignoring case. For example,
	 * file "x_4711_02_y" matches order "4711-02-3-0". The same message object is added to the list
	 * once per matching order. If no order matches, the message is dropped. Always returns true.
	 */
	private boolean buildWayBill(File file, MessageList messageList) {

		this.logDebug("Erstelle Frachtbrief Nachricht");

		Message message = new Message(file.getName(), file);

		String fileName = file.getName();

		// The message date comes from the file name, not from the file's timestamp.
		message.setDate(this.dataHelper.createDateFromFileName(fileName));
		message.setText("Diese Nachricht ist vom System erzeugt");
		message.setAttachment(true);
		message.setAttachFile(file);
		message.setSender("Disponent");
		message.setRead(true);

		this.logDebug("Suche Auftrag für diesen Frachtbrief herraus");

		String[] arrSplitFileName = fileName.split("_");
		String fileNameTeil1 = arrSplitFileName[1];
		String fileNameTeil2 = arrSplitFileName[2];

		for (Order order : this.values()) {
			String orderNumber = order.getOrderNumber();
			// Every order number must contain at least one "-", or reading index 1 fails.
			String[] arrSplitOrderNumber = orderNumber.split("-");
			String orderNumberTeil1 = arrSplitOrderNumber[0];
			String orderNumberTeil2 = arrSplitOrderNumber[1];

			if (orderNumberTeil1.equalsIgnoreCase(fileNameTeil1) && orderNumberTeil2.equalsIgnoreCase(fileNameTeil2)) {
				this.logDebug("Auftrag " + order.getOrderNumber() + " gefunden");
				message.setTraffic(order.getTraffic());
				message.setFzNumber(order.getFzNumber());
				order.setWayBill(message);
				message.addOrder(order);
				this.logDebug("Frachtbrief eingetragen");

				messageList.addMessage(message);
			}
		}
		this.logDebug("Frachtbrief eingelesen");
		return true;
	}

	/**
	 * Deletes Dakosy files older than 7 days and reads the rest into orderList, in ascending order
	 * of the sort date taken from each name. All files are read even after a failure, and the
	 * result is false if any read failed.
	 */
	private boolean readDakosy(OrderList orderList) {

		this.logInfo("Einlesen der Dakosy-Daten");
		boolean ok = true;

		TreeMap<String, File> tFDakosyFiles = new TreeMap<String, File>();

		File[] arrF = new File(Folders.DAKOSY.getPath()).listFiles();
		if (arrF == null) {
			arrF = new File[0];
		}

		/*
		 * Dateien älter als 7 Tage löschen, die übrigen nach Datum sortieren
		 */
		for (File f : arrF) {
			String fileName = f.getName();

			if (this.fileHelper.isFileOlderAs7Days(f)) {
				this.fileHelper.deleteFile(f);
				continue;
			}

			String sortDate = this.dataHelper.createDakosySortDateFromFileName(fileName);

			// Files with the same sort date are all kept, in the order of their names.
			tFDakosyFiles.put(sortDate + fileName, f);

		}

		this.logDebug(tFDakosyFiles.size() + " Dakosydateien gefunden");

		/*
		 * Dakosy nach Datum verarbeiten
		 */
		for (File file : tFDakosyFiles.values()) {
			if (!this.readDakosyFile(file, orderList) || !ok) {
				ok = false;
			}
		}

		return ok;
	}

	/**
	 * Returns false for a null or missing file or a null target list.
	 */
	public boolean readDakosyFile(File file, OrderList orderList) {
		if (file != null && file.exists() && orderList != null) {
			/*
			 * Einlesen
			 */
			this.logDebug("Lese Datei " + file.getName() + " ein");
			boolean read = this.xmlReader.readXMLDakosy(file, orderList);
			if (read) {
				this.logDebug("Datei " + file.getName() + " eingelesen");
				return true;
			} else {
				this.logError("Datei " + file.getName() + " konnte nicht eingelesen werden");
			}
		}
		return false;
	}

	/**
	 * The steps run in a fixed order: waybills can only be matched once orders and Dakosy data are
	 * loaded. Each step runs even if an earlier one failed, because its call sits left of the &&.
	 * The result is true only if all four steps succeeded.
	 */
	public boolean loadData() {
		this.clear();

		boolean mOK = true;
		boolean oOK = true;

		oOK = this.readOrders();
		oOK = this.readDakosy(this) && oOK;

		mOK = this.messageList.loadData() && oOK;

		mOK = this.buildWayBills(this.messageList) && mOK;

		return mOK;
	}

	public void calculateNextOrder(Order actOrder) {
		// Auftragsnummer: Nummer-Filiale-Zeile-Unterzeile
		String actOrderNumber = actOrder.getOrderNumber();
		String[] arrActOrder = actOrderNumber.split("-");
		String actLtNummer = arrActOrder[0];
		String actLtFiliale = arrActOrder[1];
		int actLtzeile = Integer.parseInt(arrActOrder[2]);
		int actLtUnterzeile = Integer.parseInt(arrActOrder[3]);

		int nextLtZeile = 0;
		Order nextOrder = null;

		for (Order order : this.orders.values()) {
			String orderNumber = order.getOrderNumber();
			String[] arrOrder = orderNumber.split("-");

			String ltNummer = arrOrder[0];
			String ltFilial = arrOrder[1];
			int ltzeile = Integer.parseInt(arrOrder[2]);
			int ltUnterzeile = Integer.parseInt(arrOrder[3]);

			if (actLtNummer.equals(ltNummer) && actLtFiliale.equals(ltFilial)) {
				if (ltzeile > actLtzeile) {
					if (nextOrder == null || nextLtZeile == 0 || ltzeile < nextLtZeile) {
						nextLtZeile = ltzeile;
						nextOrder = order;
					}
				}
			}
		}

		// The link is set in both directions, and only when the successor is still NEW. Otherwise
		// nothing changes.
		if (nextOrder != null) {
			if (nextOrder.getStatus().getActStatus() == StatusE.NEW) {
				actOrder.getStatus().setNextOrderName(nextOrder.getFileName());
				if (nextOrder.getStatus().getActStatus() != StatusE.ABBO) {
					nextOrder.getStatus().setBevorOrderName(actOrder.getFileName());
				}
			} else {
				return;
			}
		}
	}

	public void calculateBevorOrder(Order actOrder) {
		if (actOrder.getStatus().getActStatus() != StatusE.NEW) {
			return;
		}

		// Auftragsnummer: Nummer-Filiale-Zeile-Unterzeile
		String actOrderNumber = actOrder.getOrderNumber();
		String[] arrActOrder = actOrderNumber.split("-");
		String actLtNummer = arrActOrder[0];
		String actLtFiliale = arrActOrder[1];
		int actLtzeile = Integer.parseInt(arrActOrder[2]);
		int actLtUnterzeile = Integer.parseInt(arrActOrder[3]);

		int bevorLtZeile = 0;
		Order bevorOrder = null;

		for (Order order : this.orders.values()) {
			String orderNumber = order.getOrderNumber();
			String[] arrOrder = orderNumber.split("-");

			String ltNummer = arrOrder[0];
			String ltFilial = arrOrder[1];
			int ltzeile = Integer.parseInt(arrOrder[2]);
			int ltUnterzeile = Integer.parseInt(arrOrder[3]);

			if (actLtNummer.equals(ltNummer) && actLtFiliale.equals(ltFilial)) {
				if (ltzeile < actLtzeile) {
					if (bevorOrder == null || bevorLtZeile == 0 || ltzeile > bevorLtZeile) {
						bevorLtZeile = ltzeile;
						bevorOrder = order;
					}
				}
			}
		}

		if (bevorOrder != null) {
			if (bevorOrder.getStatus().getActStatus() != StatusE.ABBO) {
				actOrder.getStatus().setBevorOrderName(bevorOrder.getFileName());
			}
			bevorOrder.getStatus().setNextOrderName(actOrder.getFileName());
		}
	}
}
