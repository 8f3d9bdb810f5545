package de.daldaria.tmb;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataHelper {

    /**
     * Erstellt aus dem aktuellen Datum einen Timestamp für GPS-Datensätze
     *
     * @return dd.MM.yyyy HH:mm:ss-Timestamp
     */
    public String createGPSTimeStamp() {
        Main.tmbLogger.writeDebug("Erstelle TimeStamp mit dem Format 'dd.MM.yyyy HH:mm:ss' aus dem aktuellen Datum");

        return createStringfromDate("dd.MM.yyyy HH:mm:ss", new Date());
    }

    /**
     * Erstellt aus dem aktuellen Datum einen Timestamp für GPS-Dateinamen
     *
     * @return G_yyyyMMddHHmmss-Filename
     */
    public String creatGPSFileName() {
        Main.tmbLogger.writeDebug("Erstelle TimeStamp mit dem Format 'yyyyMMddHHmmss' aus dem aktuellen Datum");

        return "G_" + createStringfromDate("yyyyMMddHHmmss", new Date());
    }

    /**
     * Erstellt aus dem Dateinamen das Datum.
     * <p/>
     * Wird der Dateiname mit einem "_" separiert, ist der letzte Teil der Zeitstempel (yyMMddHHmmss). Aus diesem wird das Datum ermittelt
     *
     * @param fileName: Dateiname. null oder leere Strings geben null zurück
     * @return Datum, null im Fehlerfall
     */
    public Date createDateFromFileName(String fileName) {
        String[] fileParts;
        String fileEnd;
        String year;
        String month;
        String date;
        String hour;
        String minute;
        String second;

        Main.tmbLogger.writeDebug("Erstelle Datum aus dem Dateinamen");

        if (fileName == null
                || fileName.isEmpty())
            return null;

        fileParts = fileName.split("_");
        fileEnd = fileParts[fileParts.length - 1];

        year = "20" + fileEnd.subSequence(0, 2);
        month = fileEnd.substring(2, 4);
        date = fileEnd.substring(4, 6);
        hour = fileEnd.substring(6, 8);
        minute = fileEnd.substring(8, 10);
        second = fileEnd.substring(10, 12);

        return createMessageDate(date + "." + month + "." + year + " " + hour + ":" + minute + ":" + second);
    }

    /**
     * Konvertiert String in ein Datum
     *
     * @param messageDate: eine Zeitangabe als String im Format dd.MM.yyyy HH:mm:ss
     * @return Das erstellte Datum, null im Fehlerfall
     */
    public Date createMessageDate(String messageDate) {
        Date messageDatetime;
        DateFormat dateFormat;

        Main.tmbLogger.writeDebug("Erstell aus dem Übergebenen String ein Datum");

        dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);
        try {
            messageDatetime = dateFormat.parse(messageDate);
        } catch (ParseException pe) { //Datum konnte nicht erstellt werden
            Main.tmbLogger.writeError(pe.getMessage());
            pe.printStackTrace();
            return null;
        }

        return messageDatetime;
    }

    /**
     * Erstellt aus dem aktuellen Datum einen Zeitstempel
     *
     * @return dd.MM.yyyy HH:mm:ss-Timestamp
     */
    public String createMessageTimeStamp() {
        Main.tmbLogger.writeDebug("Erstelle TimeStamp mit dem Format 'dd.MM.yyyy HH:mm:ss' aus dem aktuellen Datum");

        return createStringfromDate("dd.MM.yyyy HH:mm:ss", new Date());
    }

    /**
     * Erstellt aus dem aktuellen Datum einen Zeitstempel für Nachrichten
     *
     * @return M_yyyyMMddHHmmssSSS Filename
     */
    public String createMessageFileName() {
        Main.tmbLogger.writeDebug("Erstelle Dateinamen mit dem Format 'yyyyMMddHHmmssSSS' aus dem aktuellen Datum");

        return "M_" + createStringfromDate("yyyyMMddHHmmssSSS", new Date());
    }

    /**
     * Erstellt aus dem aktuellen Datum einen Zeitstempel für Statusnachrichten
     *
     * @return S_yyyyMMddHHmmssSSS Filename
     */
    public String createStatusMessageFileName() {
        Main.tmbLogger.writeDebug("Erstelle Dateinamen mit dem Format 'yyyyMMddHHmmssSSS' aus dem aktuellen Datum");

        return "S_" + createStringfromDate("yyyyMMddHHmmssSSS", new Date());
    }

    /**
     * Erstellt aus dem aktuellen Datum einen Zeitstempel für Logfiles
     *
     * @return L_yyyyMMddHHmmssSSS Filename
     */
    public String createLogFileName() {
        Main.tmbLogger.writeDebug("Erstelle Dateinamen mit dem Format 'yyyyMMddHHmmssSSS' aus dem aktuellen Datum");

        return "L_" + createStringfromDate("yyyyMMddHHmmssSSS", new Date());
    }

    /**
     * Erstellt aus dem übergebenen Datum einen String
     *
     * @param date: Zu konvertierendes Date-Object
     * @return: HH:mm
     */
    public String createClockTime(Date date) {
        Main.tmbLogger.writeDebug("Erstelle aus dem übergebenem Datum ein String mit dem Format 'HH:mm'");
        return createStringfromDate("HH:mm", date);
    }

    /**
     * Erstellt aus dem DakosyFileName ein Datum
     *
     * @param dakosyFileName: Dateiname
     * @return: DateTime aus dem Dakosy-Dateinamen
     */
    public String createDakosySortDateFromFileName(String dakosyFileName) {
        SimpleDateFormat dakosyDateFormatter;
        SimpleDateFormat destinationDateFormatter;
        Date dakosyDate;
        String[] fileNameParts;
        String datePart;

        Main.tmbLogger.writeDebug("Erstelle SortierungsTimeStamp für Dakosy-Dateien");

        dakosyDateFormatter = new SimpleDateFormat("ddMMyyyyHHmm", Locale.GERMANY);
        destinationDateFormatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.GERMANY);

        fileNameParts = dakosyFileName.split("_");
        if (fileNameParts.length < 3)
            return null;

        datePart = fileNameParts[fileNameParts.length - 1].substring(0, 12);

        try {
            dakosyDate = dakosyDateFormatter.parse(datePart);

            return destinationDateFormatter.format(dakosyDate);
        } catch (ParseException e) {
            Main.tmbLogger.writeError(e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Erstellt aus dem aktuellen Datum einen String
     *
     * @return: String des aktuellen Datums
     */
    public String createTimeStamp() {
        return createTimeStamp(new Date());
    }

    /**
     * Erstellt aus dem übergebenen Datum einen String
     *
     * @param date: Zu konvertierendes Date-Object
     * @return: dd.MM.yyyy HH:mm:ss
     */
    public String createTimeStamp(Date date) {
        if (date == null)
            return "";

        return createStringfromDate("dd.MM.yyyy HH:mm:ss", date);
    }

    /**
     * Füllt Spinner mit Daten
     *
     * @param activity: Aktuelle Activity
     * @param spinner:  Spinner
     * @param values:   Daten
     */
    @SuppressWarnings("unchecked")
    public void fillSpinner(Activity activity, Spinner spinner, String[] values) {
        List<String> spinnerArray;
        @SuppressWarnings("rawtypes") ArrayAdapter spinnerArrayAdapter;

        Main.tmbLogger.writeDebug("Fülle " + spinner.getId() + " mit Daten");

        spinnerArray = new ArrayList<>();
        Collections.addAll(spinnerArray, values);

        spinnerArrayAdapter = new ArrayAdapter<>(activity, R.layout.support_simple_spinner_dropdown_item, spinnerArray);
        spinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Setzt Spinnerwert auf übergebenen Wert
     *
     * @param spinner: Spinner
     * @param value:   aktuelle Spinnerwert
     */
    public void setActValueOnSpinner(Spinner spinner, String value) {
        Main.tmbLogger.writeDebug("Selektiere " + value + " im Spinner " + spinner.getId());

        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (((String) spinner.getAdapter().getItem(i)).equals(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Gibt aus einem Datum einen nach den angegebenen Schlüssel angepassten String zurück
     *
     * @param pattern: Anpassungsschlüssel
     * @param date:    Zu konvertierendes Date-Obejct
     * @return: String des angepassten Datums
     */
    public String createStringfromDate(String pattern, Date date) {
        DateFormat dateFormat;

        if (!pattern.equalsIgnoreCase("") && date != null) {
            try {
                dateFormat = new SimpleDateFormat(pattern, Locale.GERMANY);
                return dateFormat.format(date);
            } catch (Exception e) {
                return "";
            }
        } else
            return "";
    }
}
