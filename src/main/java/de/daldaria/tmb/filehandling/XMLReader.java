/*
 * Reads four kinds of XML file (orders, Dakosy data, messages and the dynamic configuration) and
 * turns them into changes to the order list, message list or Config passed in by the caller. Each
 * public readXML method checks that the file exists, parses it with a DOM builder from
 * createDocumentBuilderFactory, checks the root and its child element names, and hands the parsed
 * document to the matching private build or delete method. Build methods walk the DOM, fill new
 * domain objects and add them to the list or config. Delete methods remove an order or its Dakosy
 * data and delete the file through fileHelper. The dataHelper and fileHelper fields are shared by
 * every method and receive this object's logger through setTMBLogger.
 */
package de.daldaria.tmb.filehandling;

import de.daldaria.tmb.Config;
import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.LogableObject;
import de.daldaria.tmb.SupportConnection;
import de.daldaria.tmb.language.Language;
import de.daldaria.tmb.logger.LogLevel;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.Container;
import de.daldaria.tmb.order.Dakosy;
import de.daldaria.tmb.order.Message;
import de.daldaria.tmb.order.MessageList;
import de.daldaria.tmb.order.Order;
import de.daldaria.tmb.order.OrderList;
import de.daldaria.tmb.order.OrderStation;
import de.daldaria.tmb.order.Status;
import de.daldaria.tmb.order.StatusE;
import de.daldaria.tmb.order.Traffic;
import de.daldaria.tmb.order.TransportDirection;
import de.daldaria.tmb.updateRing.Ring;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <b>Beschreibung</b><br>
 * Diese Klasse dient zum Auslesen von Auftrag-, Message-, Config- und Dakosy-XML-Dateien.
 */
public class XMLReader extends LogableObject implements Serializable
{

	/**
	 * Helferklasse.
	 */
	private DataHelper dataHelper = new DataHelper();
	
	/**
	 * Helferklasse.
	 */
	private FileHelper fileHelper = new FileHelper();
	
	
	
	
	
	/**
	 * Überschriebene Methode.
	 */
	@Override
	public void setTMBLogger(TMBLogger tmbLogger)
	{
		// The helpers are given whatever getTMBLogger returns after the superclass call, so this
		// call must run first or they would receive the previous logger.
		super.setTMBLogger(tmbLogger);
		this.fileHelper.setTMBLogger(this.getTMBLogger());
		this.dataHelper.setTMBLogger(this.getTMBLogger());
	}


	/**
	 * Erstellt eine DocumentBuilderFactory, die keine externen Entitäten auflöst.
	 * 
	 * @return die Factory
	 */
	private DocumentBuilderFactory createDocumentBuilderFactory()
	{
		// A new factory is made for every read, so the feature settings below apply to each parse
		// on their own.
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Turning off external general and parameter entities stops a DOCTYPE from pulling in
		// outside content while the file is parsed.
		try
		{
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			// Parser unterstützt diese Features nicht
		}
		// If the parser rejects a feature, the exception is swallowed and the factory keeps its
		// defaults; a rejection of the first feature also means the second is never set.
		return dbFactory;
	}


	/**
	 * Liest eine Auftrags-XML-Datei aus und baut daraus einen Auftrag auf
	 * bzw. löscht den entsprechenden Auftrag.
	 * 
	 * @param xml Die zu lesende Auftrags-XML-Datei
	 * @param orderList Aktuelle Orderliste
	 * @return true = erfolgreich
	 * @return false = nicht erfolgreich
	 */
	public boolean readXMLOrder(File xml, OrderList orderList)
	{
		logDebug("starte das Auslesen von Order-Datei "+xml.getName());
		
		// A missing file returns false before any parsing, so nothing is logged as an error and
		// the order list is left alone.
		if(!xml.exists())
		{
			logDebug("Datei nicht vorhanden");
			return false;
		}
		
		// Stays false when parsing throws, because the catch below does not assign it.
		boolean exit = false;
		
		try
		{
			DocumentBuilderFactory dbFactory = this.createDocumentBuilderFactory();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			// Malformed XML raises SAXException and a read failure raises IOException; both go to
			// the catch below, before any build or delete method has touched the order list.
			Document doc = dBuilder.parse(xml);
			
			//optional
			doc.getDocumentElement().normalize();
			// These are the document's top-level nodes: the root element plus any top-level
			// comments, processing instructions or doctype. Only a root named TS, in any case, is
			// inspected further.
			NodeList worklist = doc.getChildNodes();
			
			for (int i = 0; i < worklist.getLength(); i++) //for11
			{
				Node child = worklist.item(i);
				if(child.getNodeName().equalsIgnoreCase("TS"))
				{
					//Unterebene
					NodeList typ = child.getChildNodes();
					for (int j = 0; j < typ.getLength(); j++) //for22
					{
						// The outer variable is reused for the second level, so after this loop it
						// no longer points at the TS element.
						child = typ.item(j);
						if(child.getNodeName().equalsIgnoreCase("order"))
						{
							logDebug("Datei wurde als Auftrag erkannt");
							// exit keeps only the outcome of the last element visited. A later
							// sibling element resets it to false through the else branch;
							// whitespace text and comments are skipped.
							exit = this.buildOrder(doc, xml, orderList);
						}
						else if(child.getNodeName().equalsIgnoreCase("change"))
						{
							logDebug("Datei wurde als DelOrder erkannt");
							// A change element is taken as a deletion request; deleteOrder removes
							// the matching order and deletes this file.
							exit = this.deleteOrder(doc, xml, orderList);
						}
						else if(child.getNodeType() == Node.ELEMENT_NODE) //else2
						{
							logDebug("Datei ist keine Auftragsdatei");
							exit = false;
						}
					}
				}
				else //else1
				{
					// Any top-level node not named TS, such as a comment after the root, sets the
					// result to false, so the last top-level node decides what is returned.
					logDebug("Datei ist keine Auftragsdatei");
					exit = false;
				}
			}
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			// The error is logged and the method falls through to return false.
			logError(e.getMessage());
			e.printStackTrace();
		}
		
		// True only when the last relevant element was handled and its build or delete method
		// reported success.
		return exit;

	}
	
	
	/**
	 * Baut aus einer Dakosy-XML-Datei ein Dakosy-Objekt auf
	 * und suche dafür das entsprechende Order Objekt, dem
	 * das Dakosy-Objekt zugewiesen werden kann.
	 * 
	 * @param xml Die zu lesende Dakosy-XML-Datei
	 * @param orderList Aktuelle Orderliste
	 * @return true = Order zugewiesen
	 * @return false = Order nicht zugewiesen
	 */
	public boolean readXMLDakosy(File xml, OrderList orderList)
	{
		logDebug("starte das Auslesen von Dakosy-Datei "+xml.getName());
		
		// A missing file returns false without logging an error.
		if(!xml.exists())
		{
			logDebug("Datei nicht vorhanden");
			return false;
		}
		
		boolean exit = false;
		
		try
		{
			DocumentBuilderFactory dbFactory = this.createDocumentBuilderFactory();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(xml);
			
			//optional
			doc.getDocumentElement().normalize();
			NodeList worklist = doc.getChildNodes();
			
				for (int i = 0; i < worklist.getLength(); i++) //for
				{
					Node child = worklist.item(i);
					// The same two-level check as readXMLOrder: a TS root whose children name the
					// kind of Dakosy file.
					if(child.getNodeName().equalsIgnoreCase("TS"))
					{
						//Unterebene
						NodeList typ = child.getChildNodes();
						for (int j = 0; j < typ.getLength(); j++) //for
						{
							child = typ.item(j);
							if(child.getNodeName().equals("Dakosy"))
							{
								logDebug("Datei wurde als Dakosy erkannt");
								// True only when an order with the same order number was found in
								// orderList and the Dakosy object was attached to it.
								exit = this.buildDakosy(doc, xml, orderList);
							}
							else if(child.getNodeName().equalsIgnoreCase("DelDakosy"))
							{
								logDebug("Datei wurde als DelDakosy erkannt");
								// The lookup of DelDakosy in deleteDakosy is case-sensitive, so
								// the element must be spelled exactly like that.
								exit = this.deleteDakosy(doc, xml, orderList);
							}
							else if(child.getNodeType() == Node.ELEMENT_NODE) //else2
							{
								logDebug("Datei ist keine Dakosydatei");
								exit = false;
							}
						}
					}
					else //else1
					{
						logDebug("Datei ist keine Dakosydatei");
						exit = false;
					}
				}
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			// Parse failures are logged and return false; orderList stays unchanged.
			logError(e.getMessage());
			e.printStackTrace();
		}
		
		return exit;
	}
	
	
	/**
	 * Baut aus einer Nachrichten-XML-Datei ein Nachrichten-Objekt auf
	 * 
	 * @param xml Die zu lesende Nachrichten-XML-Datei
	 * @param messageList Aktuelle Liste
	 * @return true = Auslesen erfolgreich
	 * @return false = Auslesen nicht erfolgreich
	 */
	public boolean readXMLMessage(File xml, MessageList messageList)
	{
		logDebug("starte das Auslesen von Message-Datei "+xml.getName());
		
		// A missing file returns false and leaves messageList unchanged.
		if(!xml.exists())
		{
			logDebug("Datei nicht vorhanden");
			return false;
		}
		
		boolean exit = false;
		
		try
		{
			DocumentBuilderFactory dbFactory = this.createDocumentBuilderFactory();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(xml);
			
			//optional
			doc.getDocumentElement().normalize();
			NodeList worklist = doc.getChildNodes();
			
				for (int i = 0; i < worklist.getLength(); i++) //for11
				{
					Node child = worklist.item(i);
					if(child.getNodeName().equalsIgnoreCase("TS"))
					{
						//Unterebene
						NodeList typ = child.getChildNodes();
						for (int j = 0; j < typ.getLength(); j++) //for22
						{
							child = typ.item(j);
							// Matches message in any case, but buildMessage looks the element up
							// by the exact lower-case tag name.
							if(child.getNodeName().equalsIgnoreCase("message"))
							{
								logDebug("Datei wurde als Message erkannt");
								// buildMessage adds the message to messageList only when it
								// returns true.
								exit = this.buildMessage(doc, xml, messageList);
							}
							else if(child.getNodeType() == Node.ELEMENT_NODE) //else2
							{
								logDebug("Datei ist keine Messagedatei");
								exit = false;
							}
						}
					}
					else //else1
					{
						// As in readXMLOrder, every top-level node not named TS resets the result,
						// so the last one decides.
						logDebug("Datei ist keine Messagedatei");
						exit = false;
					}
				}
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			// Parse failures are logged; nothing is added to messageList.
			logError(e.getMessage());
			e.printStackTrace();
		}
		
		return exit;

	}
	
	
	/**
	 * Liest die Konfigurationsdatei "dynconfig.xml" aus
	 * 
	 * @param xml Die zu lesende dynconfig.xml Datei
	 * @param actConfig Aktuelle Konfiguration der App
	 * @return true = gelesen und gebaut
	 * @return false = nicht gelesen oder gebaut
	 */
	public boolean readXMLConfig(File xml, Config actConfig)
	{
		logDebug("starte das Auslesen von Config-Datei "+xml.getName());
		
		if(!xml.exists())
		{
			logDebug("Datei nicht vorhanden");
			return false;
		}
		
		boolean exit = false;
		
		try
		{
			DocumentBuilderFactory dbFactory = this.createDocumentBuilderFactory();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(xml);
			
			//optional
			doc.getDocumentElement().normalize();
			NodeList worklist = doc.getChildNodes();
			
				for (int i = 0; i < worklist.getLength(); i++) //for1
				{
					Node child = worklist.item(i);
					// Unlike the other files, the config has no TS wrapper: the root itself must
					// be named Configuration, in any case.
					if(child.getNodeName().equalsIgnoreCase("Configuration"))
					{
						logDebug("Datei wurde als dynconfig erkannt");
						// buildConfig writes each parameter straight into actConfig as it is read,
						// so settings applied before a failure stay in place.
						exit = this.buildConfig(doc, actConfig);
					}
					else //else1
					{
						// A top-level comment or processing instruction also lands here and turns
						// an earlier true into false.
						logDebug("Datei ist keine Configdatei");
						exit = false;
					}
				}
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			logError(e.getMessage());
			e.printStackTrace();
		}
		
		return exit;

	}
	
	
	/**
	 * Liest eine Auftrags-XML-Datei aus und befüllt entsprechend
	 * die Knotenpunkte ein Auftragsobjekt
	 * 
	 * @param doc Das Dokumt der XML-Datei
	 * @param xml Die XML-Datei
	 * @param orderList Liste aller Orders
	 * @return true = erfolgreich
	 */
	private boolean buildOrder(Document doc, File xml, OrderList orderList)
	{
		//Deklaration der verschiedenen, benötigten Objekte und Inhaltsvariablen
		Order order = new Order(xml.getName(), xml);
		// The two stations are filled in place by buildOrderStation and attached to the order only
		// after parsing has finished.
		OrderStation from = new OrderStation();
		OrderStation to = new OrderStation();
		Container cont1 = new Container();
		Container cont2 = new Container();
		Status status = new Status();
		
		// The containers and status are attached up front, so the field setters below change the
		// very objects the order holds.
		order.setCont1(cont1);
		order.setCont2(cont2);
		order.setStatus(status);
		
		boolean check;
				
		try
			{	
				// The whole document is searched. Text F in any case gives FERNVERKEHR and
				// anything else, even empty text, gives NAHVERKEHR; with several traffic elements
				// the last one wins, and with none the traffic stays unset here.
				NodeList nTraffic = doc.getElementsByTagName("traffic");
				for (int i = 0; i < nTraffic.getLength(); i++) //for1
				{
					
					Node tNode = nTraffic.item(i);
					String tString = tNode.getTextContent();
					if(tString.equalsIgnoreCase("F"))
					{
						order.setTraffic(Traffic.FERNVERKEHR);
					}
					else
					{
						order.setTraffic(Traffic.NAHVERKEHR);
					}
				}
				
				// getElementsByTagName is case-sensitive and searches the whole document; with
				// several order elements each one overwrites the same Order, so the last one wins.
				NodeList nList = doc.getElementsByTagName("order");
				// check ends up holding the result of the last address block built. Example: a
				// pickup block without addressdata gives false, then a delivery block after it
				// that builds gives true, so true is returned.
				check = false;
				for (int i = 0; i < nList.getLength(); i++) //for11
				{
					Node node = nList.item(i);
					
					if(node.getNodeType() == Node.ELEMENT_NODE)
					{
						Element oElement = (Element) node;
						
						// A missing key attribute yields an empty string, which is stored as the
						// order number.
						order.setOrderNumber(oElement.getAttribute("key"));
						
						// A missing "type" attribute yields "", and an unknown value also fails.
						// Either way valueOf throws IllegalArgumentException, which the catch
						// below handles like a bad number: the order is discarded.
						order.setTransportDirection(TransportDirection.valueOf(oElement.getAttribute("type").toUpperCase()));
						
						// Only direct children of the order element are looked at; deeper data is
						// read by the nested loops and buildOrderStation.
						NodeList oList = oElement.getChildNodes();
						for (int j = 0; j < oList.getLength(); j++) //for2
						{
							Node oNode = oList.item(j);
							String name = oNode.getNodeName();
							
							// Text nodes are skipped; comment nodes pass through but match no
							// branch.
							if(!name.equalsIgnoreCase("#text"))
							{
								if(name.equalsIgnoreCase("driver"))
								{
									NodeList dList = oNode.getChildNodes();
									for (int k = 0; k < dList.getLength(); k++) //for3
									{
										Node dNode = dList.item(k);
										String name2 = dNode.getNodeName();
										if(name2.equalsIgnoreCase("customer"))
										{
											NodeList cList = dNode.getChildNodes();
											for (int m = 0; m < cList.getLength(); m++) //for4
											{
												Node cNode = cList.item(m);
												if(cNode.getNodeName().equalsIgnoreCase("customerkey"))
												{
													Element cElement = (Element) cNode;
													// parseInt does not trim, so an empty key or one
													// padded with spaces throws just like a non-numeric
													// one.
													order.setFzNumber(Integer.parseInt(cElement.getAttribute("key")));
												}
											}
										}
									}
								}
								else if(name.equalsIgnoreCase("POPickUpAddress"))
								{
									// The flag true makes buildOrderStation write reference1 as
									// the pickup reference on both containers.
									check = this.buildOrderStation(oNode, from, cont1, cont2, true);
								}
								else if(name.equalsIgnoreCase("PODeliveryAddress"))
								{
									// The flag false makes reference1 the turn-in reference on
									// both containers.
									check = this.buildOrderStation(oNode, to, cont1, cont2, false);
								}
								else if(name.equalsIgnoreCase("pickUpToTime"))
								{
								}
								else if(name.equalsIgnoreCase("pickUpFromTime"))
								{
									// The due dates are stored as the raw text; the pickup station
									// takes pickUpFromTime and the delivery station takes
									// deliveryToTime.
									from.setDueDate(oNode.getTextContent());
									
								}
								else if(name.equalsIgnoreCase("deliveryToTime"))
								{
									to.setDueDate(oNode.getTextContent());
								}
								else if(name.equalsIgnoreCase("deliveryFromTime"))
								{
								}
								else if(name.equalsIgnoreCase("info1"))
								{
									order.setNoticeGeneral(oNode.getTextContent());
								}
								else if(name.equalsIgnoreCase("info2"))
								{
									order.setNoticePrivate(oNode.getTextContent());
								}
								else if(name.equalsIgnoreCase("userdef1"))
								{
								}
								else if(name.equalsIgnoreCase("vehicleName"))
								{
									order.setLicencePlateFZ(oNode.getTextContent());
								}
								else if(name.equalsIgnoreCase("chassisName"))
								{
									order.setLicencePlateChassis(oNode.getTextContent());
								}
								else if(name.equalsIgnoreCase("chassis"))
								{
									// Empty text leaves the chassis number unset; any other text
									// must be a plain integer with no spaces.
									if(!oNode.getTextContent().isEmpty())
										order.setChassisNumber(Integer.parseInt(oNode.getTextContent()));
								}
								
								else if(name.equalsIgnoreCase("dangerousGoods1"))
								{
									Element dgElement = (Element) oNode;
									String danggoodsstring1 = dgElement.getAttribute("value");
									// Only the value true, in any case, calls the setter, so it is
									// only ever given true; false, other text or a missing
									// attribute leaves the container's default. dangerousGoods2,
									// CanUsePictureTransfer, plateA1, plateA2 and douane follow
									// the same rule.
									if(danggoodsstring1.equalsIgnoreCase("true"))
									{
										cont1.setDangGoods(Boolean.parseBoolean(danggoodsstring1));
									}
								}
								else if(name.equalsIgnoreCase("dangerousGoods2"))
								{
									Element dgElement = (Element) oNode;
									String danggoodsstring2 = dgElement.getAttribute("value");
									if(danggoodsstring2.equalsIgnoreCase("true"))
									{
										cont2.setDangGoods(Boolean.parseBoolean(danggoodsstring2));
									}
								}
								else if(name.equalsIgnoreCase("CanUsePictureTransfer"))
								{
									Element dgElement = (Element) oNode;
									String pictureTransfer = dgElement.getAttribute("value");
									if(pictureTransfer.equalsIgnoreCase("true"))
									{
										// Picture transfer is set on the first container only.
										cont1.setUsePictureTransfer(Boolean.parseBoolean(pictureTransfer));
									}
								}
								else if(name.equalsIgnoreCase("TemperatureWatchdog"))
								{
									Element dgElement = (Element) oNode;
									String temperatureWatchdogString = dgElement.getAttribute("value");
									String temperatureWatchdogIntervallString = dgElement.getAttribute("intervall");
									// The interval attribute is required: value true with
									// intervall 15 sets the interval to 15 and then the flag,
									// while value true without intervall sets neither.
									if(!temperatureWatchdogIntervallString.isEmpty())
									{
										cont1.setTemperatureWatchdogInterval(Integer.parseInt(temperatureWatchdogIntervallString));
										
										if(temperatureWatchdogString.equalsIgnoreCase("true"))
										{
											cont1.setTemperatureWatchdog(Boolean.parseBoolean(temperatureWatchdogString));
										}
									}
								}
								else if(name.equalsIgnoreCase("plateA1"))
								{
									Element dgElement = (Element) oNode;
									String sign1String = dgElement.getAttribute("value");
									
									if(sign1String.equalsIgnoreCase("true"))
									{
										cont1.setaSign(Boolean.parseBoolean(sign1String));
									}
								}
								else if(name.equalsIgnoreCase("plateA2"))
								{
									Element dgElement = (Element) oNode;
									String sign2String = dgElement.getAttribute("value");
									if(sign2String.equalsIgnoreCase("true"))
									{
										cont2.setaSign(Boolean.parseBoolean(sign2String));
									}
								}
								else if(name.equalsIgnoreCase("distance"))
								{
									// Empty text gives 0; otherwise parseFloat needs a dot as
									// decimal separator, so 12.5 works and 12,5 throws and aborts
									// the order.
									if(oNode.getTextContent().isEmpty())
									{
										order.setDistance(0);
									}
									else
									order.setDistance(Float.parseFloat(oNode.getTextContent()));
								}
								else if(name.equalsIgnoreCase("ship1"))
								{
									order.setSeeShip(oNode.getTextContent());
								}
								else if(name.equalsIgnoreCase("reeder1"))
								{
									order.setShipOwner(oNode.getTextContent());
								}
								else if(name.equalsIgnoreCase("harbour11"))
								{
									order.setOverseasHarbor(oNode.getTextContent());
								}
								else if(name.equalsIgnoreCase("containerNo1"))
								{
									// Empty container numbers are skipped, so a value set by an
									// earlier order element stays.
									if(!oNode.getTextContent().isEmpty())
										order.setContNumber1(oNode.getTextContent());
								}
								else if(name.equalsIgnoreCase("containerNo2"))
								{
									if(!oNode.getTextContent().isEmpty())
									order.setContNumber2(oNode.getTextContent());
								}
								else if(name.equalsIgnoreCase("length1"))
								{
									// Container lengths are whole numbers; empty text leaves the
									// size unset.
									if(!oNode.getTextContent().isEmpty())
									cont1.setSize(Integer.parseInt(oNode.getTextContent()));
								}
								else if(name.equalsIgnoreCase("length2"))
								{
									if(!oNode.getTextContent().isEmpty())
									cont2.setSize(Integer.parseInt(oNode.getTextContent()));
								}
								else if(name.equalsIgnoreCase("type1"))
								{
									if(!oNode.getTextContent().isEmpty())
									cont1.setType(oNode.getTextContent());
								}
								else if(name.equalsIgnoreCase("type2"))
								{
									if(!oNode.getTextContent().isEmpty())
									cont2.setType(oNode.getTextContent());
								}
								else if(name.equalsIgnoreCase("weight"))
								{
									// Weights are parsed as float; weight goes to the first
									// container and weight2 to the second.
									if(!oNode.getTextContent().isEmpty())
									cont1.setGoodsWeight(Float.parseFloat(oNode.getTextContent()));
								}
								else if(name.equalsIgnoreCase("weight2"))
								{
									if(!oNode.getTextContent().isEmpty())
									cont2.setGoodsWeight(Float.parseFloat(oNode.getTextContent()));
								}
								else if(name.equalsIgnoreCase("unitName"))
								{
									if(!oNode.getTextContent().isEmpty())
									cont1.setGoods(oNode.getTextContent());
								}
								else if(name.equalsIgnoreCase("unitName2"))
								{
									if(!oNode.getTextContent().isEmpty())
									cont2.setGoods(oNode.getTextContent());
								}
								else if(name.equalsIgnoreCase("ncts1"))
								{
									// NCTS numbers must be integers that fit in an int; longer
									// digit strings throw and abort the order.
									if(!oNode.getTextContent().isEmpty())
									cont1.setNctsNr(Integer.parseInt(oNode.getTextContent()));
								}
								else if(name.equalsIgnoreCase("ncts2"))
								{
									if(!oNode.getTextContent().isEmpty())
									cont2.setNctsNr(Integer.parseInt(oNode.getTextContent()));
								}
								else if(name.equalsIgnoreCase("douane"))
								{
									Element dgElement = (Element) oNode;
									String douaneString = dgElement.getAttribute("value");
									if(douaneString.equalsIgnoreCase("true"))
									{
										order.setCustoms(Boolean.parseBoolean(douaneString));
									}
								}
								else if(name.equalsIgnoreCase("closing"))
								{
									
								}
								else if(name.equalsIgnoreCase("tare"))
								{
									
								}
								else if(name.equalsIgnoreCase("tare2"))
								{
									
								}
								else if(name.equalsIgnoreCase("actStatus"))
								{
									// StatusE.valueOf needs the exact constant name, with no
									// trimming or case change. Any other text throws
									// IllegalArgumentException and discards the order.
									status.setActStatus(StatusE.valueOf(oNode.getTextContent()));
									
								}
								
							}
							
						}
							
					}
					
				}

			}
		catch (IllegalArgumentException e)
		{
			// Any non-numeric number field or unknown type or status aborts the whole order
			// (NumberFormatException is an IllegalArgumentException). Returning here skips the NEW
			// status handling and orderList.addOrder, so nothing is stored or written.
			logError(e.toString());
			return false;
		}

		// Auslesen ob ein Auftrag neu ist.
		if(order.getStatus().getActStatus() == null)
		{
			// Only a file without an actStatus element is treated as new: its status becomes NEW
			// and updateOrderXML and writeStatusXML are called before the order is stored. Files
			// that already carry a status skip both calls.
			status.setActStatus(StatusE.NEW);
			order.updateOrderXML();
			order.writeStatusXML(null, null, null, null, null, null);
		}
		
		// The stations are attached only now, after every address block has filled them.
		order.setFrom(from);
		order.setTo(to);
		// The order is added even when check is false, for example when no address data was found.
		// Only an IllegalArgumentException keeps it out of the list.
		orderList.addOrder(order);
		
		// The result reports the address parsing, not whether the order was stored.
		return check;
	}

	
	/**
	 * Liest alle zum Aufbau einer Auftragsstation benötigten Daten aus der
	 * XML-Datei aus und schreibt sie in das Objekt
	 * @param oNode = der Knotenpunkt, der die Station repräsentiert
	 * @param station = das Objekt, welches befüllt wird
	 * @param cont1 = das Erste Objekt, welches befüllt wird
	 * @param cont2 = das Zweite Objekt, welches befüllt wird
	 * @param from = sagt der Methode, welches Container Objekt entsprchend befüllt werden muss
	 * @return true = erfolgreich, false = keine Adressdaten gefunden oder Fehler
	 */
	private boolean buildOrderStation(Node oNode, OrderStation station, Container cont1, Container cont2, boolean from)
	{
		// Holds the last addressdata node found; it stays null when the station has no
		// address/addressdata pair.
		Node addressDataNode = null;
		try
		{
		NodeList sList = oNode.getChildNodes();
		for (int i = 0; i < sList.getLength(); i++) //for1
		{
			Node aNode = sList.item(i);
			
			// The search goes two levels down, station to address to addressdata; when several
			// exist, the last one found is used.
			if(aNode.getNodeName().equalsIgnoreCase("address"))
			{
				NodeList aList = aNode.getChildNodes();
				for (int j = 0; j < aList.getLength(); j++) //for11
				{
					Node adNode = aList.item(j);
					if(adNode.getNodeName().equalsIgnoreCase("addressdata"))
					{
						addressDataNode = adNode;
					}
				}
			}
		}
		
		if(addressDataNode == null)
		{
			// Without address data the station is left untouched and the caller gets false.
			return false;
		}
		
			NodeList sList2 = addressDataNode.getChildNodes();
			for (int l = 0; l < sList2.getLength(); l++) //for2
			{
				Node zNode = sList2.item(l);
				String name1 = zNode.getNodeName();
				// Names, street, city, district and country are copied as raw text; zip is the
				// only field converted.
				if(name1.equalsIgnoreCase("personName"))
				{
					station.setName(zNode.getTextContent());
				}
				else if(name1.equalsIgnoreCase("personName2"))
				{
				}
				else if(name1.equalsIgnoreCase("street1"))
				{
					station.setStreet(zNode.getTextContent());
				}
				else if(name1.equalsIgnoreCase("zip"))
				{
					// Empty zip gives 0; otherwise it must be a plain integer, and text such as a
					// zip with a letter prefix throws.
					if(zNode.getTextContent().isEmpty())
					{
						station.setPlz(0);
					}
					else
					station.setPlz(Integer.parseInt(zNode.getTextContent()));
				}
				else if(name1.equalsIgnoreCase("city"))
				{
					station.setCity(zNode.getTextContent());
				}
				else if(name1.equalsIgnoreCase("district"))
				{
					station.setDistrict(zNode.getTextContent());
				}
				else if(name1.equalsIgnoreCase("country"))
				{
					
					station.setCountry(zNode.getTextContent());
				}
				else if(name1.equalsIgnoreCase("loadingPoint"))
				{
				}
				else if(name1.equalsIgnoreCase("reference1"))
				{
					// The same reference number goes to both containers, whether or not the order
					// has a second one.
					if(from)
					{
						cont1.setPickUpRefNr(zNode.getTextContent());
						cont2.setPickUpRefNr(zNode.getTextContent());
					}
					else
					{
						cont1.setTurnInRefNr(zNode.getTextContent());
						cont2.setTurnInRefNr(zNode.getTextContent());
					}
				}
				
			}

		}
		catch (Exception e)
		{
			// Any exception, such as a bad zip, returns false but keeps the fields already
			// written, and since it is caught here the order is still built and stored.
			return false;
		}

		return true;
	}


	/**
	 * Baut aus einer Message-XML-Datei ein Message-Objekt auf
	 * 
	 * @param doc
	 * @param xml
	 * @param messageList
	 * @return true = erfolgreich, false = nicht erfolgreich
	 */
	private boolean buildMessage(Document doc, File xml, MessageList messageList)
	{
		// The message is tied to its file name and file.
		Message message = new Message(xml.getName(), xml);
		
		try
		{
			// Case-sensitive and document-wide; with several message elements each one overwrites
			// the same Message.
			NodeList messageNodeList = doc.getElementsByTagName("message");
	
			//1.Ebene der Knoten
			for (int j = 0; j < messageNodeList.getLength(); j++) //for1
			{
				Node messNode = messageNodeList.item(j);
				if(messNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element mElement = (Element) messNode;
					
					String reach = mElement.getAttribute("reach");
					
					// Only LOCAL, in any case, gives NAHVERKEHR; any other or missing value gives
					// FERNVERKEHR, the reverse default of the order traffic, where only F gives
					// FERNVERKEHR.
					if(reach.equalsIgnoreCase("LOCAL"))
					{
						message.setTraffic(Traffic.NAHVERKEHR);
					}
					else
					{
						message.setTraffic(Traffic.FERNVERKEHR);
					}
	
					// getElementsByTagName on an element searches all its descendants, not only
					// direct children; when several date elements exist, the last one wins.
					NodeList aList = mElement.getElementsByTagName("date");
					for (int i = 0; i < aList.getLength(); i++)
					{
						Node aNode = aList.item(i);
						String aString = aNode.getTextContent();
						message.setDate(dataHelper.createMessageDate(aString));
					}
	
					aList = mElement.getElementsByTagName("isRead");
					for (int i = 0; i < aList.getLength(); i++)
					{
						Node aNode = aList.item(i);
						String aString = aNode.getTextContent();	//festlegen ob gelesen oder ungelesen
						
						// Only true in any case gives true; text such as 1 or a padded true gives
						// false without an error.
						message.setRead(Boolean.parseBoolean(aString));
					}
	
					aList = mElement.getElementsByTagName("messagetext");
					for (int i = 0; i < aList.getLength(); i++)
					{
						Node aNode = aList.item(i);
						String aString = aNode.getTextContent();
						
						message.setText(aString);
					}
	
					aList = mElement.getElementsByTagName("customerkey");
					for (int i = 0; i < aList.getLength(); i++)
					{
						Node aNode = aList.item(i);
						Element kElement = (Element) aNode;
						String aString = kElement.getAttribute("key");
						
						// An empty or non-numeric key throws NumberFormatException, which returns
						// false before the message is added.
						message.setFzNumber(Integer.parseInt(aString));
					}
					
				}
				
			}
			
			//für neue Nachrichten ohne Zeitangabe
			if(message.getDate() == null)
			{
				// A message without a date element takes its date from the file name; if
				// dataHelper cannot build one, the message is not added.
				String fileName = xml.getName();
				Date date = this.dataHelper.createDateFromFileName(fileName);
				if(date == null)
				{
					return false;
				}
				message.setDate(date);
			}
			
			//Liste aktualisieren
			messageList.addMessage(message);

			return true;
			
		}
		catch (NumberFormatException e)
		{
			// Only printed to the console, not to the TMB logger; the message is not added.
			e.printStackTrace();
			return false;
		}
	
	}
	
	
	/**
	 * Copies each param element's key and value into actConfig. Keys are compared ignoring case,
	 * unknown keys are ignored, and a later param with the same key overrides an earlier one.
	 * Every conversion has its own catch, so a bad value such as Port set to abc leaves only that
	 * setting unchanged while the rest still apply.
	 */
	private boolean buildConfig(Document doc, Config actConfig)
	{
		try
		{
			NodeList paramNodeList = doc.getElementsByTagName("param");
	
			//1.Ebene der Knoten
			for (int j = 0; j < paramNodeList.getLength(); j++) //for1
			{
				Node paramNode = paramNodeList.item(j);
				if(paramNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element paramElement = (Element) paramNode;
					
					// A missing key or value attribute yields an empty string; an empty number
					// value fails to parse and is skipped, while Firma, Host and HostBackup store
					// it as it is.
					String key = paramElement.getAttribute("key");
					String value = paramElement.getAttribute("value");
					
					if(key.equalsIgnoreCase("TSRetryTime"))
					{
						try
						{
							actConfig.setIntervallConnectionInMinutes(Integer.parseInt(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("User"))
					{
						try
						{
							actConfig.setFzNummer(Integer.parseInt(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("Firma"))
					{
						actConfig.setKundenZugang(value);
					}
					else if(key.equalsIgnoreCase("GPSSaveInterval"))
					{
						try
						{
							actConfig.setIntervallGPSInMinutes(Integer.parseInt(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("Language"))
					{
						try
						{
							// The language text is upper-cased before lookup, so its case in the
							// file does not matter; LogLevel, PrintConnection, SupportConnection
							// and UpdateRing below need the exact constant name.
							actConfig.setLanguage(Language.valueOf(value.toUpperCase()));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("Host"))
					{
							actConfig.setHost(value);
					}
					else if(key.equalsIgnoreCase("Port"))
					{
						try
						{
							actConfig.setPort(Integer.parseInt(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
					}
					else if(key.equalsIgnoreCase("LogLevel"))
					{
						try
						{
							actConfig.setLogLevel(LogLevel.valueOf(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("PrintConnection"))
					{
						try
						{
							actConfig.setPrintConnection(PrintConnection.valueOf(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("SupportConnection"))
					{
						try
						{
							actConfig.setSupportConnection(SupportConnection.valueOf(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("UID"))
					{
						try
						{
							actConfig.setUID(Integer.parseInt(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("MaxLogSize"))
					{
						try
						{
							// The log sizes are parsed as long, so values beyond the int range are
							// accepted here.
							actConfig.setMaxLogSize(Long.parseLong(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("MaxLogSizeDebug"))
					{
						try
						{
							actConfig.setMaxLogSizeDebug(Long.parseLong(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("MaxLogAge"))
					{
						try
						{
							actConfig.setMaxLogAge(Integer.parseInt(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("MaxLogAgeDebug"))
					{
						try
						{
							actConfig.setMaxLogAgeDebug(Integer.parseInt(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("UseSSL"))
					{
						try
						{
							// parseBoolean never throws; any text other than true in any case
							// stores false instead of keeping the old value.
							actConfig.setUseSSL(Boolean.parseBoolean(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("HostBackup"))
					{
						try
						{
							actConfig.setHostBackup(value);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("PortSSL"))
					{
						try
						{
							actConfig.setPortSSL(Integer.parseInt(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("WatchRoaming"))
					{
						try
						{
							actConfig.setWatchRoaming(Boolean.parseBoolean(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(key.equalsIgnoreCase("UpdateRing"))
				{
					try
					{
						actConfig.setUpdateRing(Ring.valueOf(value));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if(key.equalsIgnoreCase("LastSyncTime"))
				{
					try
					{
						// Any exception from the date conversion or the setter leaves the previous
						// date and does not stop the remaining parameters.
						actConfig.setLastActDate(dataHelper.createDateFromString(value));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if(key.equalsIgnoreCase("LastDownloadTime"))
				{
					try
					{
						actConfig.setLastDownDate(dataHelper.createDateFromString(value));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if(key.equalsIgnoreCase("SyncSuccess"))
					{
						try
						{
							actConfig.setSyncSuccess(Boolean.parseBoolean(value));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				else if(key.equalsIgnoreCase("GPSSuccess"))
				{
					try
					{
						actConfig.setActiveGPS(Boolean.parseBoolean(value));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if(key.equalsIgnoreCase("AutoStartJobGPS"))
				{
					try
					{
						actConfig.setAutoStartJobGPS(Boolean.parseBoolean(value));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if(key.equalsIgnoreCase("AutoStartJobSync"))
				{
					try
					{
						actConfig.setAutoStartJobSync(Boolean.parseBoolean(value));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if(key.equalsIgnoreCase("ShowSyncHint"))
				{
					try
					{
						actConfig.setShowSyncHint(Boolean.parseBoolean(value));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if(key.equalsIgnoreCase("ShowGPSCollectHint"))
				{
					try
					{
						actConfig.setShowGPSCollectHint(Boolean.parseBoolean(value));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
				
		}

	}
	catch (NumberFormatException e1)
	{
		e1.printStackTrace();
		// Every parse above has its own catch, so this outer handler only sees exceptions raised
		// outside them.
		return false;
	}

	// True even when single parameters failed to convert, since those failures are caught and only
	// printed.
	return true;
}
	

	/**
	 * Reads the key attribute of the first change element and calls delete on the first order
	 * whose number matches it, ignoring case. The file is then deleted, and the result of that
	 * deletion is returned whether or not an order matched.
	 */
	private boolean deleteOrder(Document doc, File xml, OrderList orderList)
	{
		Element cElement = (Element) doc.getElementsByTagName("change").item(0);
		String orderKey = cElement.getAttribute("key");

		for (Order order : orderList.values())
		{
			if(order.getOrderNumber().equalsIgnoreCase(orderKey))
			{
				order.delete();
				// Only the first match is deleted; another order with the same number stays in the
				// list.
				break;
			}
		}
		
		
		return this.fileHelper.deleteFile(xml);
	}
	
	
	/**
	 * Liest eine Dakosy-XML-Datei aus und erstellt entsprechend ein 
	 * Dakosy-Objekt und weist dieses der entsprechenden Order zu
	 * @param doc
	 * @param xml
	 * @param orderList
	 * @return true = Order zugewiesen, false = keine passende Order gefunden
	 */
	private boolean buildDakosy(Document doc, File xml, OrderList orderList)
	{
		// The Dakosy object keeps a reference to its file; it is stored only if a matching order
		// is found below.
		Dakosy dakosy = new Dakosy(xml);
		
		// readXMLDakosy only calls this for an element spelled exactly "Dakosy", as the
		// case-sensitive getElementsByTagName needs, so item(0) is never null.
		Node dNode = doc.getElementsByTagName("Dakosy").item(0);
		// Only direct children of the Dakosy element are read; with repeated tags the last one
		// wins.
		NodeList docList = dNode.getChildNodes();
		for (int i = 0; i < docList.getLength(); i++) //for1
		{
			dNode = docList.item(i);

			
			String name = dNode.getNodeName();
			if(!name.equalsIgnoreCase("#text"))
			{
				if(name.equalsIgnoreCase("driver"))
				{
					NodeList dList = dNode.getChildNodes();
					for (int k = 0; k < dList.getLength(); k++) //for2
					{
						Node dNode1 = dList.item(k);
						String name2 = dNode1.getNodeName();
						if(name2.equalsIgnoreCase("customer"))
						{
							NodeList cList = dNode1.getChildNodes();
							for (int m = 0; m < cList.getLength(); m++) //for3
							{
								Node cNode = cList.item(m);
								if(cNode.getNodeName().equalsIgnoreCase("customerkey"))
								{
									Element cElement = (Element) cNode;
									cElement.getAttribute("key");
								}
							}
						}
					}
				}
				else if(name.equalsIgnoreCase("Auftragsnummer"))
				{
					// This order number is the key used below to find the order the data belongs
					// to.
					dakosy.setOrderNumber(dNode.getTextContent());
				}
				else if(name.equalsIgnoreCase("TP_Ref1"))
				{
					dakosy.setTpRef1(dNode.getTextContent());
				}
				else if(name.equalsIgnoreCase("TP_Ref2"))
				{
					dakosy.setTpRef2(dNode.getTextContent());
				}
				else if(name.equalsIgnoreCase("Timeslot1"))
				{
					dakosy.setLoadingTime1(dNode.getTextContent());
				}
				else if(name.equalsIgnoreCase("Timeslot2"))
				{
					dakosy.setLoadingTime2(dNode.getTextContent());
				}
			}
		}
		
		//Geht die Liste der Orderobjekte einmal durch
		String searchedOrderNumber = dakosy.getOrderNumber();
		// The first order whose number matches, ignoring case, receives the data; later orders are
		// not checked.
		for (Order order : orderList.values())
		{
			String actOrderNumber = order.getOrderNumber();
			
			//Bei gleicher Auftragsnummer wird das Dakosy-Objekt zugewiesen
			if(actOrderNumber.equalsIgnoreCase(searchedOrderNumber))
			{
				order.setDakosy(dakosy);
				//abbrechen dank return
				return true;
			}
		}
		
		// With no matching order the Dakosy object is dropped and the file is neither deleted nor
		// changed.
		return false;
	}
	
	/**
	 * Löscht Dakosy zu einem Auftrag.
	 * 
	 * @param doc
	 * @param xml
	 * @param orderList
	 * @return true = Auftrag gefunden, false = kein passender Auftrag
	 */
	private boolean deleteDakosy(Document doc, File xml, OrderList orderList)
	{
		// The lookup is case-sensitive and uses the first DelDakosy element in the document.
		Node dNode = doc.getElementsByTagName("DelDakosy").item(0);
		NodeList docList = dNode.getChildNodes();
		String orderNumber = "";
		for (int i = 0; i < docList.getLength(); i++) //for1
		{
			dNode = docList.item(i);
			
			String name = dNode.getNodeName();
			if(!name.equalsIgnoreCase("#text"))
			{
				if(name.equalsIgnoreCase("driver"))
				{
					NodeList dList = dNode.getChildNodes();
					for (int k = 0; k < dList.getLength(); k++) //for2
					{
						Node dNode1 = dList.item(k);
						String name2 = dNode1.getNodeName();
						if(name2.equalsIgnoreCase("customer"))
						{
							NodeList cList = dNode1.getChildNodes();
							for (int m = 0; m < cList.getLength(); m++) //for3
							{
								Node cNode = cList.item(m);
								if(cNode.getNodeName().equalsIgnoreCase("customerkey"))
								{
									Element cElement = (Element) cNode;
									cElement.getAttribute("key");
								}
							}
						}
					}
				}
				else if(name.equalsIgnoreCase("Auftragsnummer"))
				{
					// With several Auftragsnummer elements the last one is used.
					orderNumber = dNode.getTextContent();
				}
				else if(name.equalsIgnoreCase("deleted"))
				{
					dNode.getTextContent().equalsIgnoreCase("true");
				}
			}
		}
		
		// Geht die Liste der Orderobjekte einmal durch
		for (Order order : orderList.values())
		{
			// Bei gleicher Auftragsnummer wird das Dakosy-Objekt entfernt
			if(orderNumber.equals(order.getOrderNumber()))
			{
				order.delDakosy();
				// The file is deleted only after an order matched, and the result of the deletion
				// does not affect the return value.
				this.fileHelper.deleteFile(xml);
				//abbrechen dank return
				return true;
			}
		}
		
		// No matching order: the Dakosy data stays on every order and the file is kept.
		return false;
	}
	
}
