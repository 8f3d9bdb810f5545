package de.daldaria.tmb.Helper;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import de.daldaria.tmb.LogableObject;
import de.daldaria.tmb.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class DataHelper extends LogableObject implements Serializable {

    /**
     * Erstellt einen TimeStamp fuer aktuelles Datum im Format dd.MM.yyyy HH:mm:ss
     *
     * @return GPS-TimeStamp (String)
     */
    public String createGPSTimeStamp() {
        Date actdate;

        logDebug("Erstelle TimeStamp mit dem Format 'dd.MM.yyyy HH:mm:ss' aus dem aktuellen Datum");
        actdate = new Date();
        return createStringfromDate("dd.MM.yyyy HH:mm:ss", actdate);
    }

    /**
     * Erstellt einen Dateinamen für die GPS-Datei aus dem aktuellem Datum
     *
     * @return Dateiname
     */
    public String creatGPSFileName() {
        String tmp;
        Date actdate;

        logDebug("Erstelle TimeStamp mit dem Format 'yyyyMMddHHmmss' aus dem aktuellen Datum");
        actdate = new Date();
        tmp = createStringfromDate("yyyyMMddHHmmss", actdate);
        return "G_" + tmp;
    }

    /**
     * Erstellt aus dem Dateinamen ein Date-Objekt
     *
     * @param filename
     * @return
     */
    public Date createDateFromFileName(String filename) {
        logDebug("Erstelle Datum aus dem Dateinamen");
        String[] tmp_array;
        String tmp;
        String messageTimestamp;
        String year;
        String month;
        String day;
        String hour;
        String minute;
        String second;

        if (filename != null && filename.isEmpty() == false) {
            tmp_array = filename.split("_");
            tmp = tmp_array[tmp_array.length - 1];

            year = "20" + tmp.subSequence(0, 2);
            month = tmp.substring(2, 4);
            day = tmp.substring(4, 6);
            hour = tmp.substring(6, 8);
            minute = tmp.substring(8, 10);
            second = tmp.substring(10, 12);

            messageTimestamp = day + "." + month + "." + year + " " + hour + ":" + minute + ":" + second;

            return this.createMessageDate(messageTimestamp);
        } else {
            return null;
        }
    }

    /**
     * Erstellt aus dem uebergebenen String ein Datum
     *
     * @param date
     * @return
     */
    public Date createMessageDate(String date) {
        logDebug("Erstell aus dem Übergebenen String ein Datum");
        SimpleDateFormat sdf;
        Date returnDate = null;

        sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);
        try {
            returnDate = sdf.parse(date);
        } catch (ParseException e) {
            logError(e.getMessage());
            e.printStackTrace();
        }

        return returnDate;
    }

    /**
     * Erstellt einen TimeStamp fuer aktuelles Datum im Format dd.MM.yyyy HH:mm:ss
     *
     * @return TimeStamp (String)
     */
    public String createMessageTimeStamp() {
        Date actdate;

        logDebug("Erstelle TimeStamp mit dem Format 'dd.MM.yyyy HH:mm:ss' aus dem aktuellen Datum");
        actdate = new Date();
        return createStringfromDate("dd.MM.yyyy HH:mm:ss", actdate);
    }

    /**
     * Erstellt einen Dateinamen für die Message-Datei aus dem aktuellem Datum
     *
     * @return Dateiname
     */
    public String createMessageFileName() {
        String tmp;
        Date actdate;

        logDebug("Erstelle Dateinamen mit dem Format 'yyyyMMddHHmmssSSS' aus dem aktuellen Datum");
        actdate = new Date();
        tmp = createStringfromDate("yyyyMMddHHmmssSSS", actdate);
        return "M_" + tmp;
    }

    /**
     * Erstellt aus dem aktuellen Datum ein Dateinamen fuer statusnachrichten
     *
     * @return Dateinamen
     */
    public String createStatusMessageFileName() {
        String tmp;
        Date actdate;

        logDebug("Erstelle Dateinamen mit dem Format 'yyyyMMddHHmmssSSS' aus dem aktuellen Datum");
        actdate = new Date();
        tmp = createStringfromDate("yyyyMMddHHmmssSSS", actdate);
        return "S_" + tmp;
    }

    /**
     * Erstellt aus dem aktuellen Datum ein Dateinamen fuer LogNachrichten
     *
     * @return Dateinamen
     */
    public String createLogFileName() {
        String tmp;
        Date actdate;

        logDebug("Erstelle Dateinamen mit dem Format 'yyyyMMddHHmmssSSS' aus dem aktuellen Datum");
        actdate = new Date();
        tmp = createStringfromDate("yyyyMMddHHmmssSSS", actdate);
        return "L_" + tmp;
    }

    /**
     * Erstellt einen aus der uebergebenen Uhzeit einen String
     *
     * @param time
     * @return
     */
    public String createClockTime(java.util.Date time) {
        logDebug("Erstelle aus dem übergebenem Datum ein String mit dem Format 'HH:mm'");
        return this.createStringfromDate("HH:mm", time);
    }

    /**
     * Erstellt einen Zeitstempel fuer die Sortierung
     * @param filename
     * @return
     */
    public String createDakosySortDateFromFileName(String filename)
    {
        logDebug("Erstelle SortierungsTimeStamp für Dakosy-Dateien");
        SimpleDateFormat sdf_in;
        SimpleDateFormat sdf_out;
        Date tmp_date;

        sdf_in = new SimpleDateFormat("ddMMyyyyHHmm", Locale.GERMANY);
        sdf_out = new SimpleDateFormat("yyyyMMddHHmm", Locale.GERMANY);
        String[] tmp_array;
        String tmp;

        tmp_array = filename.split("_");
        if (tmp_array.length >= 3) {
            tmp = tmp_array[tmp_array.length - 1].substring(0, 12);
            try {
                tmp_date = sdf_in.parse(tmp);
                tmp = sdf_out.format(tmp_date);

                return tmp;
            } catch (ParseException e) {
               logError(e.getMessage());
                e.printStackTrace();
            }
        } else {
            return null;
        }

        return null;
    }

    /**
     * Liefert den aktuellen Timestamp zurück
     * @return Timestamp
     */
    public String createTimeStamp() {
        return createTimeStamp(new Date());
    }

    /**
     * Erstellt aus dem übergebenen Datum einen Timestamp im Format "dd.MM.yyyy HH:mm:ss"
     * @param timeStamp
     * @return Timestamp als String
     */
    public String createTimeStamp(Date timeStamp)
    {
        if(timeStamp == null)
        {
            return "";
        }
        else
        {
            return createStringfromDate("dd.MM.yyyy HH:mm:ss", timeStamp);
        }
    }

    /**
     * Füllt den Spinner mit Daten
     *
     * @param spinner
     * @param data
     */
    public void fillSpinner(Activity activity, Spinner spinner, String[] data) {
        logDebug("Fülle " + spinner.getId() + " mit Daten");

        ArrayList<String> spinnerArray = new ArrayList<String>();
        Collections.addAll(spinnerArray, data);
        ArrayAdapter<String> stringArrayList = new ArrayAdapter<String>(activity, R.layout.support_simple_spinner_dropdown_item, spinnerArray);
        spinner.setAdapter(stringArrayList);
    }

    /**
     * Setzt den im Spinner uebergebenen Wert auf aktiv
     *
     * @param spinner
     * @param value
     */
    public void setActValueOnSpinner(Spinner spinner, String value) {
        logDebug("Selektiere " + value + " im Spinner " + spinner.getId());
        int count;

        count = spinner.getAdapter().getCount();

        for (int x = 0; x < count; x++) {
            if (((String) spinner.getAdapter().getItem(x)).equals(value)) {
                spinner.setSelection(x);
                break;
            }
        }


    }

    /**
     * Erstellt einen String aus dem übergebenen Datum
     * @param format
     * @param date
     * @return
     */
    public String createStringfromDate(String format, Date date)
    {
        String result;

        if(format.equalsIgnoreCase("") || date == null)
        {
            return "";
        }

        try{
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.GERMANY);
            result = sdf.format(date);
        } catch (Exception ex){
            return "";
        }

        return result;
    }

    public Date createDateFromString(String dateAsString)
    {
        return this.createDateFromString("dd.MM.yyyy HH:mm:ss", dateAsString);
    }

    /**
     * Erstellt ein DateObjekt aus einem String, wenn dies nicht möglich ist, wird null zurückgegeben
     * @param pattern
     * @param dateAsString
     * @return
     */
    public Date createDateFromString(String pattern, String dateAsString)
    {
        SimpleDateFormat sdf;
        Date result;

        sdf = new SimpleDateFormat(pattern, Locale.GERMANY);
        result = null;

        try {
            result = sdf.parse(dateAsString);
        }
        catch (Exception e)
        {
            //Do nothing
        }

        return result;
    }
}
