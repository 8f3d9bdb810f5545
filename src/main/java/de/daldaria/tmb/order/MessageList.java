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

/**
 * Liste die alle Nachrichten enthält
 */
public class MessageList extends LogableObject implements Serializable {

    public static String EXTRANAME = "de.daldaria.tmb.MessageList";

    //region Fields
    private HashMap<String,Message>    messages      = new HashMap<>();
    private FileHelper             fileHelper    = new FileHelper();
    private DataHelper             dataHelper    = new DataHelper();
    private XMLReader               xmlReader    = new XMLReader();
    //endregion

    //region Public Functions

    public void addMessage(Message message){
            if(message==null){return;}              //Prüfe ob Übergabeparameter gesetzt
            message.setMessageList(this);            //Setze Referenz in der Nachricht auf die Liste in der diese Nachricht enthalten ist
            // Messages are keyed by file name, so a second message with the same file name
            // replaces the first in the map. The replaced one still refers to this list.
            messages.put(message.getFileName(),message); //Füge Nachricht zur Liste hinzu
    }

    public void removeMessage(Message message){
        if(message == null){return;}
        this.removeMessageByKey(message.getFileName());
    }

    public void removeMessageByKey(String key){
        Message message = this.messages.remove(key);
        if(message!= null){
            // A removed message is pointed at a new empty list instead of null, so its list
            // reference stays usable but no longer reaches this one.
            message.setMessageList(new MessageList());
        }
    }

    public void clear(){
        // Each message is detached before the map is cleared, because values() is a view of the
        // map and would be empty after clear().
        for(Message message: this.values()) {
            message.setMessageList(new MessageList());
        }
        this.messages.clear();
    }

    public Message get(String fileName){
        return this.messages.get(fileName);
    }

    public int size(){
            return messages.size();
    }

    public boolean containsValue(Order order){
        return messages.containsValue(order);
    }

    public boolean containsKey(String s){
        return messages.containsKey(s);
    }

    public Collection<Message> values(){
        return messages.values();
    }

    public Set<String> keySet(){
        return messages.keySet();
    }

    //endregion

    //region Override

    @Override
    public void setTMBLogger(TMBLogger tmbLogger){
        super.setTMBLogger(tmbLogger);
        fileHelper.setTMBLogger(this.getTMBLogger());
        dataHelper.setTMBLogger(this.getTMBLogger());
        xmlReader.setTMBLogger(this.getTMBLogger());
    }

    //endregion

    //region Private Functions

    /**
     * Lese alle Nachrichten aus den Verzeichnissen ein.
     * Dateien die älter als 7 Tage sind, werden gelöscht.
     * @return Ergebnis
     */
    private boolean readMessages(){
        this.logInfo("Einlesen der Nachrichten");
        File[] allFolders = { new File(Folders.SENT_MESSAGES.getPath()), new File(Folders.MESSAGE_FILES.getPath()), new File(Folders.INCOMMING_MESSAGES.getPath())};
        boolean result = true;
        for(File folder : allFolders) {
            File[] files = folder.listFiles();
            if (files == null) { //Ordner fehlt oder ist nicht lesbar
                continue;
            }
            this.logDebug(files.length + " Dateien in Ordner " + folder.getName() + " gefunden");
            for (File file : files) {

                // Expired files are deleted before their type is checked, PDFs included.
                if (fileHelper.isFileOlderAs7Days(file)) {
                    fileHelper.deleteFile(file);

                } else {
                    this.logDebug("Lese Datei " + file.getName() + " ein");
                    // Only the endings ".xml" and ".XML" are recognised; any other case mix is
                    // reported as unidentified.
                    if (file.getName().endsWith(".xml") || file.getName().endsWith(".XML")) { //Datei ist eine XML-Nachricht
                        this.logDebug("Datei als Nachricht erkannt");
                        result &= xmlReader.readXMLMessage(file,this);

                        for (File f : files) { //Suche im selben Ordner nach Anhängen
                            String fileName = f.getName();
                            //Ab dem zweiten Unterstrich ist es kein Anhang mehr
                            // Expired PDFs are deleted in this loop, so they are not attached.
                            if ((fileName.endsWith(".pdf") || fileName.endsWith(".PDF")) && fileName.split("_").length <= 2 && !fileHelper.isFileOlderAs7Days(f)) {
                                // The lookup uses the XML's file name, so it relies on
                                // readXMLMessage having added the message under that name. If it
                                // did not, the result is false and the search for attachments of
                                // this file ends; the remaining files and folders are still read.
                                Message message = this.get(file.getName());
                                if (message == null) {
                                    this.logError("Keine passende Nachricht zum Anhang gefunden");
                                    result = false;
                                    break;
                                } else {
                                    String messageName = message.getFileName();
                                    // Only the part before the first dot is compared. For example,
                                    // "A_1.xml" and "A_1.pdf" both give "A_1" and match.
                                    messageName = messageName.split("\\.")[0];
                                    String pdfFileName = fileName.split("\\.")[0];
                                    if (pdfFileName.equals(messageName)) {
                                        message.setAttachment(true);
                                        message.setAttachFile(f);
                                    }
                                }
                            }
                        }

                    } else if (file.getName().endsWith(".pdf") || file.getName().endsWith(".PDF")) { //Datei ist ein Attachment
                        this.logDebug("Datei als Anhang oder Frachtbrief erkannt erkannt");
                    } else {
                        this.logError("Datei konnte nicht identifiziert werden");
                        result = false;
                    }
                }
            }
        }
        if(result){
            this.logInfo("Alle Nachrichten eingelesen");
        }else{
            this.logError("Fehler beim einlesen der Nachrichten");
        }
        return result;
    }

    //endregion

    //region Public Functions
    public  boolean loadData(){
        // Clearing first detaches the messages from an earlier load, so a reload does not keep
        // stale entries.
        this.clear();  //Bereinige Liste
        return readMessages();  //Lese alle Messages ein
    }

    //endregion
}
