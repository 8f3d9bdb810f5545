/*
 * Turns an HTML file listing from the server into the list of file names meant for one vehicle.
 * The public getFilesToDownload parses the page into a DOM and collects the text of every link
 * that contains an underscore. It then keeps only the names whose part before the first underscore
 * equals vehicleNo. A listing that cannot be read gives null along the whole chain, while a
 * readable listing with no matches gives an empty list. vehicleNo has to be set before the call,
 * since the filter calls equals on it.
 */
package de.daldaria.tmb.filehandling;

import de.daldaria.tmb.LogableObject;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HTMLReader extends LogableObject {

    /**
     * Vehicle number compared exactly against the trimmed prefix of each file name, so "12" does
     * not match "012".
     */
    private String vehicleNo;

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public ArrayList<String> getFilesToDownload(String html) {
        return getFilesToDownload(getFilesOnServer(html));
    }


    /**
     * Gives null when the text holds no lowercase "<html>" tag or when parsing fails; the parser
     * is an XML parser, so the page must be well-formed markup to be read.
     */
    private Document stringToDocument(String html) {


        logDebug("Analyse des HTML-Documents");

        Document document = null;

        // Everything before the tag, such as a doctype or leading text, is cut off before parsing.
        int beginning = html.indexOf("<html>");

        if (beginning == -1) {
            return null;
        }

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

            // Externe Entities nicht aufloesen, sofern der Parser dies unterstuetzt
            try {
                // With external entities off, the parser does not read content that the page
                // references from outside; parsers without these features throw, which is ignored,
                // and parsing goes on with their defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // Parser kennt diese Features nicht
            }

            DocumentBuilder docBuilder = factory.newDocumentBuilder();

            InputSource inputSource = new InputSource(new StringReader(html.substring(beginning)));

            document = docBuilder.parse(inputSource);

        } catch (SAXException | ParserConfigurationException e) {
            // Errors are only printed, so document stays null and callers see the same null as for
            // a missing tag.
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return document;
    }

    private ArrayList<String> getFilesOnServer(String html) {

        logDebug("Suchen nach Dateien auf dem Server");

        ArrayList<String> files = new ArrayList<>();

        Document document = stringToDocument(html);

        // An unreadable listing gives null, which the sync counts as a failure.
        if (document == null) {
            logError("Dateiliste des Servers konnte nicht gelesen werden");
            return null;
        }

        NodeList nodeList = document.getElementsByTagName("a");

        for (int i = 0; i < nodeList.getLength(); i++) {

            // getTextContent returns the visible link text, not the href, so the listing must show
            // the file names as link text.
            String fileName = nodeList.item(i).getTextContent();

            // Only names with an underscore can carry a vehicle prefix; surrounding whitespace is
            // dropped, e.g. " 12_abc.pdf " is stored as "12_abc.pdf".
            if (fileName.contains("_")) {
                files.add(fileName.trim());
            }
        }

        logDebug(files.size() + " Dateien auf dem Server gefunden gefunden");

        return files;
    }

    private ArrayList<String> getFilesToDownload(ArrayList<String> allFiles) {

        logDebug("Suche nach Dateien f\u00fcr dieses Fahrzeug");

        if (allFiles == null) {
            return null;
        }

        ArrayList<String> filesToDownload = new ArrayList<>();

        for (String fileName : allFiles) {
            // split takes "_" as a regular expression that matches the literal underscore; e.g.
            // "12_A_1.pdf" gives "12" at index 0.
            String[] fileNameSplitted = fileName.split("_");

            String vehicleNoInFileName = fileNameSplitted[0].trim();

            // The comparison is exact and case-sensitive.
            if (vehicleNo.equals(vehicleNoInFileName)) {
                filesToDownload.add(fileName);
            }
        }

        logInfo(filesToDownload.size() + " Dateien f\u00fcr dieses Fahrzeug gefunden");

        return filesToDownload;
    }
}
