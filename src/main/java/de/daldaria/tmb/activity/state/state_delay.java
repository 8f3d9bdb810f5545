/*
 * Reports a delay for the order passed in the intent, with a reason and a delay time in hours and
 * minutes. onStart builds the hour and minute labels by adding a unit word to each value, and
 * fills the three spinners. Confirming takes the first two characters of each time label and joins
 * them into one delay time. It then writes a status XML file with the reason, the time and the
 * order data, starts the upload task and closes the activity.
 */
package de.daldaria.tmb.activity.state;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import de.daldaria.tmb.Alerter;
import de.daldaria.tmb.Folders;
import de.daldaria.tmb.Helper.AsyncTaskHelper;
import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.Helper.TextHelper;
import de.daldaria.tmb.R;
import de.daldaria.tmb.filehandling.HashMapCode;
import de.daldaria.tmb.filehandling.XMLWriter;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.Order;
import de.daldaria.tmb.order.StatusE;

import java.io.File;
import java.util.HashMap;

/**
 * Statusübertragung Auftragsverzögerung
 */

public class state_delay extends AppCompatActivity {

    /**
     * In onStart the hour and minute spinners get labels made of a value, a space and a unit word.
     * The click handler depends on that layout.
     */
    private Spinner spn_staDelay_reason;
    private Spinner spn_staDelay_minute;
    private Spinner spn_staDelay_hour;

    private Button btn_staDelay_abort;
    private Button btn_staDelay_ok;


    private DataHelper dataHelper;
    private Alerter alerter;
    private XMLWriter xmlWriter;
    private TMBLogger tmbLogger;
    private AsyncTaskHelper asyncTaskHelper;
    private TextHelper textHelper;

    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_delay);

        tmbLogger = (TMBLogger) getIntent().getSerializableExtra(TMBLogger.EXTRANAME);
        order = (Order) getIntent().getSerializableExtra(Order.EXTRANAME);

        alerter = new Alerter();
        alerter.setTMBLogger(tmbLogger);
        xmlWriter = new XMLWriter();
        xmlWriter.setTMBLogger(tmbLogger);
        dataHelper = new DataHelper();
        dataHelper.setTMBLogger(tmbLogger);
        asyncTaskHelper=new AsyncTaskHelper();
        asyncTaskHelper.setTMBLogger(tmbLogger);
        textHelper=new TextHelper();


        tmbLogger.writeDebug("Starte Activity 'Status Verzögerung'");

        // finish does not stop onCreate, so the views and listeners below are still set up after
        // the alert.
        if(order==null){
            tmbLogger.writeError("Auftrag nicht gefunden");
            alerter.createPosAlert(this, "Fehler", "Auftrag wurde nicht gefunden. Bitte noch einmal Versuchen", null);
            this.finish();
        }

        spn_staDelay_reason = findViewById(R.id.spn_staDelay_reason);
        spn_staDelay_minute = findViewById(R.id.spn_staDelay_minute);
        spn_staDelay_hour = findViewById(R.id.spn_staDelay_hour);

        btn_staDelay_abort = findViewById(R.id.btn_staDelay_abort);
        btn_staDelay_ok = findViewById(R.id.btn_staDelay_ok);

        btn_staDelay_abort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_staDelay_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sFileName = dataHelper.createStatusMessageFileName() + ".xml";
                String sFilePath = Folders.STATUS_FILES.getPath();

                String delayReason =(String) spn_staDelay_reason.getSelectedItem();
                delayReason=textHelper.replaceAllUnusableChars(delayReason);
                // This takes the first two characters of the label, for example "01 Stunde" gives
                // "01". Each value must therefore be exactly two characters, or the substring
                // would include the space or cut the value short.
                String hour = spn_staDelay_hour.getSelectedItem().toString().substring(0, 2);
                String minute = spn_staDelay_minute.getSelectedItem().toString().substring(0, 2);

                File file = new File(sFilePath + "/" + sFileName);

                HashMap<HashMapCode, String> input = new HashMap<>();
                input.put(HashMapCode.TYPE, "Status");
                input.put(HashMapCode.STATUS, StatusE.DELAY.name());
                input.put(HashMapCode.FZNUMBER, String.valueOf(order.getFzNumber()));
                input.put(HashMapCode.ORDERNAME, order.getOrderNumber());
                input.put(HashMapCode.DATE, dataHelper.createTimeStamp());
                input.put(HashMapCode.DELAYREASON, delayReason);
                // The hour and minute are joined without a separator, for example "01" and "30"
                // give "0130".
                input.put(HashMapCode.DELAYTIME, hour + minute);

                // The file is written before the upload task starts, and the activity closes last.
                xmlWriter.writeXML(input, file);

                tmbLogger.writeDebug("Schreibe Status 'Verzögerung' für Auftrag "+order.getOrderNumber());

                asyncTaskHelper.runTaskUpload(state_delay.this, true);

                finish();

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        tmbLogger.writeDebug("Fülle DropDown Felder");
        // The unit words come from string resources and are added to the array entries in place.
        String[] delayTimeHour = DelayHour.getHoursInArray();
        for (int i = 0; i < delayTimeHour.length; i++) {
            // Only "01" gets the singular hour word. Every other value, "00" included, gets the
            // plural.
            if(delayTimeHour[i].equals("01")){
                delayTimeHour[i] += " " + getResources().getString(R.string.Stunde);
            }else {
                delayTimeHour[i] += " " + getResources().getString(R.string.Stunden);
            }
        }
        String[] delayTimeMinute = DelayMinute.getMinutesInArray();
        for (int i = 0; i < delayTimeMinute.length; i++) {
            // Minutes always get the plural word, whatever their value.
            delayTimeMinute[i] += " " + getResources().getString(R.string.Minuten);
        }

        // The reasons are shown as they are, while the hour and minute spinners show the labels
        // built above.
        dataHelper.fillSpinner(this, spn_staDelay_reason, DelayReason.getReasonInArray());
        dataHelper.fillSpinner(this, spn_staDelay_hour, delayTimeHour);
        dataHelper.fillSpinner(this, spn_staDelay_minute, delayTimeMinute);
    }

    @Override
    public void onStop() {
        super.onStop();
        tmbLogger.writeDebug("Beenden der Activity 'Status Verzögerung'");
    }
}
