/*
 * Holds the data of one order read from a file, and writes it back out as XML. Each getter and
 * setter writes a debug log line, and the setters for object values read a property of the new
 * value for that line. updateOrderXML writes the current status and both container numbers into
 * the order's own file. writeStatusXML writes a new status message into the status folder, with
 * fields chosen by the current status. delete removes the order's file, its list entry, its Dakosy
 * file and its waybill, and clears the links that neighbouring orders in the same list hold to it.
 */
package de.daldaria.tmb.order;

import de.daldaria.tmb.Folders;
import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.LogableObject;
import de.daldaria.tmb.filehandling.FileHelper;
import de.daldaria.tmb.filehandling.HashMapCode;
import de.daldaria.tmb.filehandling.XMLWriter;
import de.daldaria.tmb.logger.TMBLogger;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * Auftrag
 */
public class Order extends LogableObject implements Serializable{

    public static String EXTRANAME = "de.daldaria.tmb.Order";

    //region Fields
    private DataHelper dataHelper = new DataHelper();
    /**
     * setTMBLogger hands this order's logger to these three helpers, so their log output goes
     * where the order's does.
     */
    private FileHelper fileHelper = new FileHelper();
    private XMLWriter xmlWriter = new XMLWriter();

    //Liste
    OrderList orderList = new OrderList();

    // Felder
    private final String fileName;
    /**
     * Final and set only by the constructor; updateOrderXML overwrites this file and delete
     * removes it.
     */
    private final File filePath;
    private String orderNumber;
    private String orderType;
    private String licencePlateFZ;
    private String licencePlateChassis;
    private String noticePrivate;
    private String noticeGeneral;
    private String shipOwner;
    private String overseasHarbor;
    private String seeShip;
    private int fzNumber;
    private int chassisNumber;
    private float distance;
    private boolean customs;
    /**
     * Stays null until setDueDate is called, so callers of getDueDate must handle null.
     */
    private Date dueDate;
    private OrderStation from;
    private OrderStation to;
    /**
     * Both containers start as null, but updateOrderXML, writeStatusXML (for ABVO), setContNumber1
     * and setContNumber2 call methods on them, so they must be set before those calls.
     */
    private Container cont1;
    private Container cont2;
    /**
     * Starts as null; updateOrderXML, writeStatusXML and delete all call methods on it and need it
     * set first.
     */
    private Status status;
    private Traffic traffic;
    private TransportDirection transportDirection;

    //Dakosy
    private Dakosy dakosy;

    //Frachtbrief
    private Message wayBill;

    //endregion

    //region Constructor
    public Order(String fileName, File filePath) {
        // Text fields start as empty strings, numbers as 0 and all object references as null, so a
        // new order must be filled through the setters before its XML methods are used.
        this.fileName = fileName;
        this.filePath = filePath;
        this.orderNumber = "";
        this.orderType = "";
        this.licencePlateFZ = "";
        this.licencePlateChassis = "";
        this.noticePrivate = "";
        this.noticeGeneral = "";
        this.shipOwner = "";
        this.overseasHarbor = "";
        this.seeShip = "";
        this.fzNumber = 0;
        this.chassisNumber = 0;
        this.distance = 0f;
        this.customs = false;
        this.dueDate = null;
        this.from = null;
        this.to = null;
        this.cont1 = null;
        this.cont2 = null;
        this.status = null;
        this.traffic = null;
        this.transportDirection = null;
        //Dakosy
        this.dakosy = null;
        //Frachtbrief
        this.wayBill = null;
    }

    //endregion

    //region Override
    @Override
    public void setTMBLogger(TMBLogger tmbLogger){
        // The superclass call comes first so that getTMBLogger already returns the new logger when
        // it is passed on to the helpers.
        super.setTMBLogger(tmbLogger);
        dataHelper.setTMBLogger(this.getTMBLogger());
        fileHelper.setTMBLogger(this.getTMBLogger());
        xmlWriter.setTMBLogger(this.getTMBLogger());
    }

    //endregion

    //region Getter/Setter
    public OrderList getOrderList() {
        return orderList;
    }

    /**
     * delete uses this list to remove the order by file name and to look up the orders before and
     * after it, so it must be the list that holds those orders.
     */
    public void setOrderList(OrderList orderList) {
        this.orderList = orderList;
    }

    public File getFilePath() {
        this.logDebug("Hole Datei-Pfad");
        return filePath;
    }

    public String getOrderNumber() {
        this.logDebug("Hole Auftrags-Nummer" );
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.logDebug("Setze Auftrags-Nummer auf " + orderNumber);
        this.orderNumber = orderNumber;
    }

    public String getOrderType() {
        this.logDebug("Hole Auftrags-Typ");
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.logDebug("Setze Auftrags-Typ auf " + orderType);
        this.orderType = orderType;
    }

    public TransportDirection getTransportDirection() {
        this.logDebug("Hole Transportrichtung");
        return transportDirection;
    }

    public void setTransportDirection(TransportDirection transportDirection) {
        // The argument must not be null, because name() is called on it for the log line before it
        // is stored.
        this.logDebug("Setze Transportrichtung auf " + transportDirection.name());
        this.transportDirection = transportDirection;
    }


    public String getLicencePlateFZ() {
        this.logDebug("Hole Fahrzeug-Kennzeichen");
        return licencePlateFZ;
    }

    public void setLicencePlateFZ(String licencePlateFZ) {
        this.logDebug("Setze Fahrzeug-Kennzeichen auf " + licencePlateFZ);
        this.licencePlateFZ = licencePlateFZ;
    }

    public String getLicencePlateChassis() {
        this.logDebug("Hole Chassis-Kennzeichen");
        return licencePlateChassis;
    }

    public void setLicencePlateChassis(String licencePlateChassis) {
        this.logDebug("Setze Chassis-Kennzeichen auf " + licencePlateChassis);
        this.licencePlateChassis = licencePlateChassis;
    }

    public int getFzNumber() {
        this.logDebug("Hole Fahrzeug-Nummer");
        return fzNumber;
    }

    public void setFzNumber(int fzNumber) {
        this.logDebug("Setze Fahrzeug-Nummer auf " + fzNumber);
        this.fzNumber = fzNumber;
    }

    public int getChassisNumber() {
        this.logDebug("Hole Chassis-Nummer");
        return chassisNumber;
    }

    public void setChassisNumber(int chassisNumber) {
        this.logDebug("Setze Chassis-Nummer auf " + chassisNumber);
        this.chassisNumber = chassisNumber;
    }

    public float getDistance() {
        this.logDebug("Hole Distanz");
        return distance;
    }

    public void setDistance(float distance) {
        this.logDebug("Setze Distanz auf " + distance);
        this.distance = distance;
    }

    public boolean isCustoms() {
        this.logDebug("Hole Zoll");
        return customs;
    }

    public void setCustoms(boolean customs) {
        this.logDebug("Setze Zoll auf " + customs);
        this.customs = customs;
    }

    public Date getDueDate() {
        this.logDebug("Hole Termin");
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.logDebug("Setze Termin auf " + dueDate);
        this.dueDate = dueDate;
    }

    public OrderStation getFrom() {
        this.logDebug("Hole 'Von-Ladestelle'");
        return from;
    }

    public void setFrom(OrderStation from) {
        // The argument must not be null, because its name is read for the log line; the same holds
        // for setTo.
        this.logDebug("Setze 'Von-Ladestelle' auf " + from.getName());
        this.from = from;
    }

    public OrderStation getTo() {
        this.logDebug("Hole 'Nach-Ladestelle'");
        return to;
    }

    public void setTo(OrderStation to) {
        this.logDebug("Setze 'Nach-Ladestelle' auf " + to.getName());
        this.to = to;
    }

    public Container getCont1() {
        this.logDebug("Hole Container 1");
        return cont1;
    }

    public void setCont1(Container cont1) {
        // The argument must not be null, because its container number is read for the log line;
        // the same holds for setCont2.
        this.logDebug("Setze Container 1 auf " + cont1.getContainerNumber());
        this.cont1 = cont1;
    }


    public Container getCont2() {
        this.logDebug("Hole Container 2");
        return cont2;
    }

    public void setCont2(Container cont2) {
        this.logDebug("Setze Container 2 auf " + cont2.getContainerNumber());
        this.cont2 = cont2;
    }

    public Traffic getTraffic() {
        this.logDebug("Hole Traffic");
        return traffic;
    }

    public void setTraffic(Traffic traffic) {

        // The argument must not be null, because name() is called on it for the log message.
        this.logDebug("Setze Traffic auf " + traffic.name());
        this.traffic = traffic;
    }

    public String getFileName() {
        this.logDebug("Hole Dateiname");
        return fileName;
    }

    public String getNoticePrivate() {
        this.logDebug("Hole private Bemerkung");
        return noticePrivate;
    }

    public void setNoticePrivate(String noticePrivate) {
        this.logDebug("Setze private Bemerkung auf "+noticePrivate);
        this.noticePrivate = noticePrivate;
    }

    public String getNoticeGeneral() {
        this.logDebug("Hole allgemeine Bemerkung");
        return noticeGeneral;
    }

    public void setNoticeGeneral(String noticeGeneral) {
        this.logDebug("Setze allgemeine Bemerkung auf "+noticeGeneral);
        this.noticeGeneral = noticeGeneral;
    }

    public String getShipOwner(){
        this.logDebug("Hole Reeder");
        return shipOwner;
    }

    public void setShipOwner(String shipOwner){
        this.logDebug("Setze Reeder auf " + shipOwner);
        this.shipOwner = shipOwner;
    }

    public String getOverseasHarbor(){
        this.logDebug("Hole Überseehafen");
        return overseasHarbor;
    }

    public void setOverseasHarbor(String overseasHarbor){
        this.logDebug("Setze Überseehafen auf "+overseasHarbor);
        this.overseasHarbor = overseasHarbor;
    }

    public String getSeeShip(){
        this.logDebug("Hole See-Schiff");
        return seeShip;
    }

    public void setSeeShip(String seeShip){
        this.logDebug("Setze See-Schiff auf " + seeShip);
        this.seeShip = seeShip;
    }

    public Status getStatus(){
        this.logDebug("Hole Status");
        return status;
    }

    public void setStatus(Status status){
        // A null status cannot be stored here, because toString() is called on it for the log
        // line.
        this.logDebug("Setze Status auf "+status.toString());
        this.status = status;
    }

    public Dakosy getDakosy(){
        return dakosy;
    }

    public void setDakosy(Dakosy dakosy){
        this.dakosy = dakosy;
    }

    public Message getWayBill(){
        this.logDebug("Hole Frachtbrief");
        return wayBill;
    }

    public void setWayBill(Message wayBill){
        // The argument must not be null, because toString() is called on it for the log line.
        this.logDebug("Setze Frachtbrief auf " + wayBill.toString());
        this.wayBill = wayBill;
    }

    //endregion

    //region Check

    /**
     * Prüft ob für diesen Auftrag ein Dakosy-Dokument existiert
     * @return Ergebnis
     */
    public boolean hasDakosy(){
        return (dakosy != null);
    }

    //endregion

    //region Public Functions
    public boolean updateOrderXML(){
        this.logDebug("Begin Update Order-XML für Auftrag "+ orderNumber);
        HashMap<HashMapCode,String> arguments = new HashMap<>();
        // Status, cont1 and cont2 must all be set. Both container numbers are always written,
        // whether or not the second container is used.
        arguments.put(HashMapCode.STATUS, status.getActStatus().name());
        arguments.put(HashMapCode.CONTNUMBER1,cont1.getContainerNumber());
        arguments.put(HashMapCode.CONTNUMBER2,cont2.getContainerNumber());
        // The same writer also receives maps built by writeStatusXML, where TYPE is "status"
        // instead of "order".
        arguments.put(HashMapCode.TYPE,"order");
        // The order's own file is overwritten in place; no new file is created.
        boolean result = this.xmlWriter.writeXML(arguments,filePath);
        if(result){
            this.logDebug("Update Order-XML erfolgreich");
        }else{
            this.logError("Update Order-XML fehlgeschlagen");
        }
        return result;
    }

    /**
     * Erzeuge Status-Nachricht im Status-Ordner
     * @param chassisStatus Status Chassis
     * @param con1Status Status Container 1
     * @param con2Status Status Container 2
     * @param zoll Zoll
     * @param contPlomb1 Plombennummer Container 1
     * @param contPlomb2 Plomennummer Container 2
     * @return Ergebnis
     */
    public boolean writeStatusXML(String chassisStatus, String con1Status, String con2Status, String zoll, String contPlomb1, String contPlomb2){
        this.logDebug("Begin erstelle Status-XML für Auftrag "+orderNumber);
        //Erzeuge im Status-Ordner einen Dateinamen für die Status-Nachricht
        File newFile = new File(Folders.STATUS_FILES.getPath()+"/"+dataHelper.createStatusMessageFileName()+".xml");
        //Hole alle relevanten Daten für den XML-Code
        HashMap<HashMapCode, String> statusParam = new HashMap<>();
        // The type, current status, order number, vehicle and chassis numbers and a timestamp go
        // into every status message; the branches below add more.
        statusParam.put(HashMapCode.TYPE,"status");
        statusParam.put(HashMapCode.STATUS, status.getActStatus().name());
        statusParam.put(HashMapCode.ORDERNAME,orderNumber);
        statusParam.put(HashMapCode.FZNUMBER, String.valueOf(fzNumber));
        statusParam.put(HashMapCode.CHASSISNUMBER, String.valueOf(chassisNumber));
        statusParam.put(HashMapCode.DATE,dataHelper.createMessageTimeStamp());
        //Treffe je nach Status weitere notwendige daten
        StatusE actStatus = status.getActStatus();
        // Only ABVO, ABBO and ANBO add fields. Any other status produces a message with just the
        // base fields.
        if(actStatus == StatusE.ABVO || actStatus == StatusE.ABBO){
            // An empty string or "0" counts as not set. For example, a chassisStatus of "0" leaves
            // out CHASSISSTATUS, while "2" adds it. The two container statuses follow the same
            // rule.
            if(chassisStatus!=null && !chassisStatus.isEmpty() && !chassisStatus.equals("0")){
                //Status gesetzt
                statusParam.put(HashMapCode.CHASSISSTATUS,chassisStatus);
            }
            if(con1Status!=null && !con1Status.isEmpty() && !con1Status.equals("0")){
                //Status gesetzt
                statusParam.put(HashMapCode.CONT1STATUS,con1Status);
            }
            if(con2Status!=null && !con2Status.isEmpty() && !con2Status.equals("0")){
                //Status gesetzt
                statusParam.put(HashMapCode.CONT2STATUS,con2Status);
            }
            // ABVO adds container numbers: always the first, and the second only when
            // cont2.isUsed() is true. ABBO adds seal numbers instead.
            if(actStatus == StatusE.ABVO){
                statusParam.put(HashMapCode.CONTNUMBER1,cont1.getContainerNumber());
                if(cont2.isUsed()){
                    statusParam.put(HashMapCode.CONTNUMBER2,cont2.getContainerNumber());
                }
            }
            else{
                // An empty or null seal number is left out, but "0" is kept, unlike the status
                // fields above.
                if(contPlomb1 != null && !contPlomb1.isEmpty()){
                    statusParam.put(HashMapCode.PLOMBENNUMMER1,contPlomb1);
                }
                if(contPlomb2 != null && !contPlomb2.isEmpty()){
                    statusParam.put(HashMapCode.PLOMBENNUMMER2,contPlomb2);
                }
            }
        }else if(actStatus == StatusE.ANBO){
            // Customs data is added only for ANBO, and only when it is not empty.
            if(zoll!= null && !zoll.isEmpty()){
                statusParam.put(HashMapCode.ZOLL,zoll);
            }
        }
        //Erstelle XML-Datei
        boolean result = xmlWriter.writeXML(statusParam,newFile);
        if(result){
            this.logDebug("Update Status-XML erfolgreich");
        }else{
            this.logError("Update Status-XML fehlgeschlagen");
        }
        return result;
    }

    /**
     * Ersetzt Containernummer1
     * @param containerNumber Containernummer1
     */
    public void setContNumber1(String containerNumber){
        // Only the in-memory container changes; updateOrderXML writes the container numbers to the
        // order file.
        this.logDebug("Setze Containernummer1 für Auftrag "+ orderNumber);
        cont1.setContainerNumber(containerNumber);
    }

    /**
     * Ersetzt Containernummer2
     * @param containerNumber Containernummer2
     */
    public void setContNumber2(String containerNumber){
        // cont2 must be set, or this call throws a NullPointerException.
        this.logDebug("Setze Containernummer2 für Auftrag" + orderNumber);
        cont2.setContainerNumber(containerNumber);
    }


    /**
     * Deletes in a fixed order: the order file, the list entry, the Dakosy file, the waybill, then
     * the neighbour links and the fields. The fields are cleared last because the steps before
     * them read status.
     */
    public boolean delete(){
        this.logInfo("Lösche Auftrag "+orderNumber);
        //Speichere Pfade zu den Dateien
        Message wBill = wayBill;
        File fileLoc = filePath;
        OrderList list = this.orderList;
        //Lösche Auftragsdatei
        boolean result = fileHelper.deleteFile(fileLoc);
        // If the order file cannot be deleted, the method returns false before touching the list,
        // so the order stays listed with its Dakosy file and waybill intact.
        if(!result){
            this.logError("Fehler beim Löschen");
            return false;
        }
        //Lösche Auftrag aus Liste, erst wenn die Datei gelöscht ist
        list.removeOrderByKey(this.getFileName());
        //Lösche Dakosy
        if(result){
            this.logInfo("Lösche Dakosy");
            result = delDakosy();
        }
        //Lösche Frachtbrief
        if(wBill!=null && result){
            wBill.removeOrder(this);
            this.logInfo("Lösche Nachricht");
            wBill.delete();
        }
        //Setze Flag für folgeauftrag zurück
        if(status.hasNextOrder()){
            this.logDebug("Entferne flag für Folgeauftrag");
            String nextOrderName = this.status.getNextOrderName();
            Order nextOrder = list.get(nextOrderName);
            Status nextOrderStatus = nextOrder.getStatus();
            nextOrderStatus.setBevorOrderName("");
        }
        //Setze Flag für Vorauftrag zurück
        if(status.hasBeforOrder()){
            this.logDebug("Entferne flag für Warnung beim öffnen eines Auftrags");
            String beforOrderName = this.status.getBevorOrderName();
            Order beforOrder = list.get(beforOrderName);
            Status beforOrderStatus = beforOrder.getStatus();
            beforOrderStatus.setNextOrderName("");
        }
        //Bereinge Variablen
        cont1 = null;
        cont2 = null;
        status = null;
        this.logInfo("Auftrag gelöscht");
        return result;
    }

    /**
     * Lösche Dakosydatei und Objekt
     * @return Ergebnis
     */
    public boolean delDakosy(){
        // With no Dakosy document there is nothing to delete, and the result counts as success.
        if(!this.hasDakosy()){
            return true;
        }
        File file = dakosy.getDakosyFile();
        this.logDebug("Lösche Datei" + file);
        boolean result = fileHelper.deleteFile(file);
        // The reference is dropped even if the file deletion fails, so a second call returns true
        // without retrying the file.
        dakosy = null;
        return result;
    }

    //endregion
}
