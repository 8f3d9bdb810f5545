package de.daldaria.tmb;

import de.daldaria.tmb.filehandling.HashMapCode;
import de.daldaria.tmb.order.Order;
import de.daldaria.tmb.order.Traffic;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Message {

    private String sender;
    private File attachFile;
    private int fzNumber;
    private Date date;
    private String text;
    private boolean attachment;
    private Traffic traffic;
    private boolean isRead;
    private final File filePath;
    private final String fileName;
    private String deleteMessage;

    /**
     * Konstruktor der Klasse Message
     *
     * @param name: FileName der Nachricht
     * @param path: Dateipfad
     */
    public Message(String name, File path) {
        this.fileName = name;
        this.filePath = path;
    }

    /**
     * Getter für den Sender
     *
     * @return sender: Sender der Nachricht
     */
    public String getSender() {
        Main.tmbLogger.writeDebug("Hole Sender");

        return this.sender;
    }

    /**
     * Setter für den Sender
     *
     * @param sender: Sender der Nachricht
     */
    public void setSender(String sender) {
        Main.tmbLogger.writeDebug("Setze Sender auf " + sender);

        this.sender = sender;
    }

    /**
     * Getter für Anhangsdatei
     *
     * @return attachFile: File-Object eines Anhangs
     */
    public File getAttachFile() {
        Main.tmbLogger.writeDebug("Hole Anhangs-Datei");

        return attachFile;
    }

    /**
     * Setter für eine Datei im Anhang
     *
     * @param attachFile: File Object einer Datei
     */
    public void setAttachFile(File attachFile) {
        Main.tmbLogger.writeDebug("Setze Anhangs-Datei auf " + attachFile.getAbsolutePath());

        this.attachFile = attachFile;
    }

    /**
     * Getter für Fahrzeugnummer
     *
     * @return Fahrzeugnummer
     */
    public int getFzNumber() {
        Main.tmbLogger.writeDebug("Hole Fahrzeug-Nummer");

        return fzNumber;
    }

    /**
     * Setter für Fahrzeugnummer
     *
     * @param fzNumber: Fahrzeugnummer des Absenders
     */
    public void setFzNumber(int fzNumber) {
        Main.tmbLogger.writeDebug("Setze Fahrzeug-Nummer auf " + fzNumber);

        this.fzNumber = fzNumber;
    }

    /**
     * Getter für Datum
     *
     * @return Datum
     */
    public Date getDate() {
        Main.tmbLogger.writeDebug("Hole Datum");

        return date;
    }

    /**
     * Getter für Datum als String
     *
     * @return Datum de-DE
     */
    public String getStringDate() {
        Main.tmbLogger.writeDebug("Hole String-Datum");

        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY).format(this.date);
    }

    /**
     * Setter für Datum
     *
     * @param date: Empfangsdatum der Nachricht
     */
    public void setDate(Date date) {
        Main.tmbLogger.writeDebug("Setze Datum auf " + date);

        this.date = date;
    }

    /**
     * Getter für Nachrichtentext
     *
     * @return text
     */
    public String getText() {
        Main.tmbLogger.writeDebug("Hole Text");

        return text;
    }

    /**
     * Setter für Nachrichtentext
     *
     * @param text: Nachrichtentext
     */
    public void setText(String text) {
        Main.tmbLogger.writeDebug("Setze Text auf " + text);

        this.text = text;
    }

    /**
     * Getter für Anhang
     *
     * @return attachment: Flag ob ein Anhang vorhanden ist
     */
    public boolean isAttachment() {
        Main.tmbLogger.writeDebug("Hole Anhang");

        return attachment;
    }

    /**
     * Setter für Anhang
     *
     * @param attachment: Flag ob ein Anhang vorhanden ist
     */
    public void setAttachment(boolean attachment) {
        Main.tmbLogger.writeDebug("Setze Anhang auf " + attachment);

        this.attachment = attachment;
    }

    /**
     * Getter für den Filename der Message.xml
     *
     * @return Filename
     */
    public String getFileName() {
        Main.tmbLogger.writeDebug("Hole Traffic");

        return fileName;
    }

    /**
     * Setter für die Nachrichtenfahrtrichtung
     *
     * @param traffic: Nachrichtenfahrtrichtung
     */
    public void setTraffic(Traffic traffic) {
        Main.tmbLogger.writeDebug("Setze Traffic auf " + traffic.name());

        this.traffic = traffic;
    }

    /**
     * Getter für Nachrichtenfahrtrichtung
     *
     * @return traffic
     */
    public Traffic getTraffic() {
        Main.tmbLogger.writeDebug("Hole Traffic");

        return traffic;
    }

    /**
     * Getter für die Read-Flag
     *
     * @return The read information
     */
    public boolean isRead() {
        Main.tmbLogger.writeDebug("Hole Read");

        return isRead;
    }

    /**
     * Setter für die Read-Flag
     *
     * @param isRead: Read-Flag
     */
    public void setRead(boolean isRead) {
        Main.tmbLogger.writeDebug("Setze Read auf " + isRead);

        this.isRead = isRead;
    }

    /**
     * Getter für Filepath
     *
     * @return File-Object der MessageXML-Datei
     */
    public File getFilePath() {
        Main.tmbLogger.writeDebug("Hole FilePath");

        return filePath;
    }

    /**
     * Getter für Messagesender
     *
     * @return Versender der Nachricht: Disponent oder Fahrer
     */
    public String getMessageSender() {
        if (this.filePath.getAbsolutePath().contains("Sent_Messages"))
            return "Fahrer";
        else
            return "Disponent";
    }

    /**
     * Erkennt, ob diese Nachricht ein Frachtbrief ist
     *
     * @return isFrachtbrief: Ist diese Nachricht ein Frachtbrief?
     */
    public boolean isFrachtbrief() {
        return fileName.split("_").length > 2;
    }

    /**
     * Liefert die Fehlermeldung beim Löschen einer Nachricht
     *
     * @return Fehlermeldung beim Löschen
     */
    public String getDeleteMessage() {
        return deleteMessage;
    }

    /**
     * Löscht die Nachricht
     *
     * @return Wurde gelöscht?
     */
    public boolean delete() {
        Main.tmbLogger.writeInfo("Lösche Nachricht '" + fileName + "'");

        if (filePath != null
                && filePath.exists()) {
            if (canDelete()) {
                Main.tmbLogger.writeInfo("Nachricht darf gelöscht werden");

                if (this.attachment && !this.attachFile.equals(filePath)) { //Anhang löschen
                    if (!Main.fileHandler.deleteFile(this.attachFile))
                        return false;
                }

                if (Main.fileHandler.deleteFile(filePath)) { //MessageFile löschen
                    Main.config.getMessages().remove(fileName);

                    Main.tmbLogger.writeInfo("Nachricht '" + fileName + "' gelöscht");

                    return true;
                } else
                    return false;
            } else {
                Main.tmbLogger.writeInfo("Nachricht darf nicht gelöscht werden");
                return false;
            }
        } else
            return false;
    }

    /**
     * Prüfung ob die Nachricht gelöscht werden darf
     *
     * @return Darf gelöscht werden
     */
    private boolean canDelete() {
        Main.tmbLogger.writeDebug("Prüfung ob die Nachricht '" + fileName + "' gelöscht werden darf");

        this.deleteMessage = "";

        String[] parts = fileName.split("_");
        if (parts.length < 5) {
            Main.tmbLogger.writeDebug("Nachricht kein Frachtbrief. Darf gelöscht werden");

            return true;
        } else {
            Main.tmbLogger.writeDebug("Nachricht ist ein Frachtbrief");

            String messageNrStart = parts[1];
            String messageNrEnd = parts[2];

            for (Order order : Main.config.getOrders().values()) {
                String orderNrStart = order.getOrderNumber().split("-")[0];
                String orderNrEnd = order.getOrderNumber().split("-")[1];

                if (orderNrStart.equals(messageNrStart)
                        && orderNrEnd.equals(messageNrEnd)) { //Frachtbrief wird noch verwendet
                    Main.tmbLogger.writeDebug("Weitere Strecken mit diesem Frachtbrief gefunden");
                    this.deleteMessage = "Weitere Strecken zu diesem Frachtbrief gefunden. Löschen nicht möglich";

                    return false;
                }
            }

            Main.tmbLogger.writeDebug("Keine weiteren Strecken mit diesem Frachtbrief gefunden");
            return true;
        }
    }

    /**
     * Aktualisiert die Message-XML Datei
     *
     * @return Wurde die XML-Datei aktualisiert?
     */
    public boolean updateMessage() {
        Main.tmbLogger.writeDebug("Update der Message-XML '" + fileName + "'");

        if (fileName.endsWith(".pdf")) //PDF ignorieren
            return true;
        else {
            HashMap<HashMapCode, String> values = new HashMap<>();

            values.put(HashMapCode.TYPE, "updateMessage");
            values.put(HashMapCode.DATE, Main.dataHelper.createTimeStamp(date));
            values.put(HashMapCode.ISREAD, String.valueOf(this.isRead));

            return Main.xmlWriter.writeXML(values, this.filePath);
        }
    }
}
