package de.daldaria.tmb.order;

import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.LogableObject;
import de.daldaria.tmb.filehandling.FileHelper;
import de.daldaria.tmb.filehandling.HashMapCode;
import de.daldaria.tmb.filehandling.XMLWriter;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * A stored message file with its metadata. fileName is the key in messageList, and any entry in
 * orders blocks deletion.
 */
public class Message extends LogableObject implements Serializable {

	private String sender, text, deleteMessage;
	private final String fileName;
	private int fzNumber;
	private boolean attachment, isRead;
	private Date date;
	private File attachFile;
	private Traffic traffic;
	private MessageList messageList = new MessageList();
	private ArrayList<Order> orders = new ArrayList<Order>();
	private final File filePath;

	public static String EXTRANAME = "de.daldaria.tmb.Message";

	public Message(String fileName, File filePath) {
		this.fileName = fileName;
		this.filePath = filePath;
	}

	// *********** GETTER & SETTER *********************
	/**
	 * 
	 * @return the sender of the message
	 */
	public String getSender() {
		logDebug("Hole Sender");
		return sender;
	}

	/**
	 * Sets {@link Message#sender}.
	 * 
	 * @param sender
	 */
	public void setSender(String sender) {
		logDebug("Setze Sender auf " + sender);
		this.sender = sender;
	}

	/**
	 * 
	 * @return attachFile
	 */
	public File getAttachFile() {
		logDebug("Hole Anhangs-Datei");
		return attachFile;
	}

	public void setAttachFile(File attachedFile) {
		// A null file throws NullPointerException here, before the field is set.
		logDebug("Setze Anhangs-Datei auf " + attachedFile.getAbsolutePath());
		this.attachFile = attachedFile;
	}

	/**
	 * 
	 * @return the truck number of message
	 */
	public int getFzNumber() {
		logDebug("Hole Fahrzeug-Nummer");
		return fzNumber;
	}

	/**
	 * Sets {@link Message#fzNumber}.
	 * 
	 * @param fzNumber
	 */
	public void setFzNumber(int fzNumber) {
		logDebug("Setze Fahrzeug-Nummer auf " + fzNumber);
		this.fzNumber = fzNumber;
	}

	/**
	 * 
	 * @return the date of the message
	 */
	public Date getDate() {
		logDebug("Hole Datum");
		return date;
	}

	/**
	 * 
	 * @return the date in the desired string format
	 */
	public String getStringDate() {
		logDebug("Hole String-Datum");
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", new Locale("de", "DE"));
		return sdf.format(date);
	}

	/**
	 * 
	 * @param date
	 */
	public void setDate(Date date) {
		logDebug("Setze Datum auf " + date);
		this.date = date;
	}

	/**
	 * 
	 * @return text
	 */
	public String getText() {
		logDebug("Hole Text");
		return text;
	}

	/**
	 * 
	 * @param text
	 */
	public void setText(String text) {
		logDebug("Setze Text auf " + text);
		this.text = text;
	}

	/**
	 * 
	 * @return attachment
	 */
	public boolean isAttachment() {
		logDebug("Hole Anhang");
		return attachment;
	}

	/**
	 * 
	 * @param attachment
	 */
	public void setAttachment(boolean attachment) {
		logDebug("Setze Anhang auf " + attachment);
		this.attachment = attachment;
	}

	/**
	 * 
	 * @return fileName
	 */
	public String getFileName() {
		logDebug("Hole Traffic");
		return fileName;
	}

	/**
	 * 
	 * @param traffic
	 */
	public void setTraffic(Traffic traffic) {
		// A null traffic throws NullPointerException here, before the field is set.
		logDebug("Setze Traffic auf " + traffic.name());
		this.traffic = traffic;
	}

	/**
	 * 
	 * @return traffic
	 */
	public Traffic getTraffic() {
		logDebug("Hole Traffic");
		return traffic;
	}

	/**
	 * 
	 * @return isRead
	 */
	public boolean isRead() {
		logDebug("Hole Read");
		return isRead;
	}

	/**
	 * 
	 * @param isRead
	 */
	public void setRead(boolean isRead) {
		logDebug("Setze Read auf " + isRead);
		this.isRead = isRead;
	}

	/**
	 * 
	 * @return messageList
	 */
	public MessageList getMessageList() {
		return messageList;
	}

	/**
	 * 
	 * @param messageList
	 */
	public void setMessageList(MessageList messageList) {
		this.messageList = messageList;
	}

	/**
	 * 
	 * @return orders
	 */
	public ArrayList<Order> getOrders() {
		return orders;
	}

	/**
	 * 
	 * @param order
	 * @return
	 */
	public boolean addOrder(Order order) {
		return orders.add(order);
	}

	/**
	 * 
	 * @param order
	 * @return
	 */
	public boolean removeOrder(Order order) {
		return orders.remove(order);
	}

	/**
	 * 
	 * @return filePath
	 */
	public File getFilePath() {
		logDebug("Hole FilePath");
		return filePath;
	}

	/**
	 * The sender role comes from the storage location: any path containing "Sent_Messages" yields
	 * "Fahrer", everything else "Disponent".
	 */
	public String getMessageSender() {

		String mySender = "Disponent";

		if ((this.filePath.getAbsolutePath()).contains("Sent_Messages"))
			mySender = "Fahrer";

		return mySender;
	}

	/**
	 * 
	 * @return true if freightlist
	 */
	public boolean isFrachtbrief() {

		boolean freightList = false;
		// More than two "_"-separated parts marks a freight letter, so "a_b_c" is one and "a_b" is
		// not. split drops trailing empty parts, so "a_b_" is not one either.
		String[] splitFileName = this.fileName.split("_");
		
		if(splitFileName.length > 2) 
			freightList = true;

		return freightList;
	}

	/**
	 * 
	 * @return deleteMessage
	 */
	public String getDeleteMessage() {
		return deleteMessage;
	}

	/**
	 * Delete the message and the attached file
	 * 
	 * @return true if successfully deleted
	 */
	public boolean delete() {

		FileHelper fileHelper = new FileHelper();
		fileHelper.setTMBLogger(getTMBLogger());

		logInfo("Lösche Nachricht '" + fileName + "'");
		if (filePath != null && filePath.exists()) {
			if (canDelete()) {
				logInfo("Nachricht darf gelöscht werden");
				// delete attached File
				if (attachment) {
					// When the attachment is the message file itself, the XML deletion below
					// removes it, so it is not deleted twice.
					if (attachFile.equals(filePath)) {
						// do nothing here would be deleted later
					} else {
						// A failed attachment deletion returns before the message file is touched,
						// leaving the message in place.
						if (!fileHelper.deleteFile(attachFile))
							return false;
					}

				}
				// delete XML
				if (fileHelper.deleteFile(filePath)) {
					// The list entry is removed only after the file is gone, so a failed file
					// deletion leaves both list and disk unchanged.
					messageList.removeMessageByKey(fileName);
					logInfo("Nachricht '" + fileName + "' gelöscht");
					return true;
				}
			} else {
				logInfo("Nachricht darf nicht gelöscht werden");
				return false;
			}
		}
		return false;
	}

	/**
	 * Control if the message could be deleted
	 * 
	 * @return true if could be deleted
	 */
	private boolean canDelete() {

		logDebug("Prüfung ob die Nachricht '" + fileName + "' gelöscht werden darf");
		boolean canDeleted = true;
		// Reset on every check so an earlier reason is not reported again. It stays "" when
		// deletion is allowed.
		deleteMessage = "";

		if (orders.size() > 0) {
			logDebug("Weitere Strecken mit diesem Frachtbrief gefunden");
			canDeleted = false;
			deleteMessage = "Weitere Strecken zu diesem Frachtbrief gefunden. Löschen nicht möglich";
		}
		return canDeleted;
	}

	/**
	 * Update the Message's properties in the Message-XML
	 * 
	 * @return - true if successfull
	 */
	public boolean updateMessage() {
		DataHelper dh = new DataHelper();
		XMLWriter xmlWriter = new XMLWriter();
		dh.setTMBLogger(getTMBLogger());
		xmlWriter.setTMBLogger(getTMBLogger());
		logDebug("Update der Message-XML '" + fileName + "'");
		// PDF messages skip the XML write and count as success.
		if (fileName.endsWith(".pdf"))
			return true;

		HashMap<HashMapCode, String> hashMap = new HashMap<HashMapCode, String>();
		hashMap.put(HashMapCode.TYPE, "updateMessage");
		// Only type, date and read flag are written. Other fields are not stored by this method.
		hashMap.put(HashMapCode.DATE, dh.createTimeStamp(date));
		hashMap.put(HashMapCode.ISREAD, String.valueOf(isRead));

		if (xmlWriter.writeXML(hashMap, filePath)) {
			return true;
		} else {
			return false;
		}
	}

}
