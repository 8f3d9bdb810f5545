/*
 * Lets the user pick a complaint reason for the order passed in the intent and saves it as a
 * status message. The logger and order come in as serializable intent extras, and the logger is
 * handed to each helper. The reason list is loaded into the spinner in onStart. Confirming writes
 * a status XML file to the status folder, starts the upload task and closes the activity.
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
 * Statusübertragung Reklamation
 */

public class state_complains extends AppCompatActivity {

    /**
     * Holds the complaint reasons, which onStart loads each time the activity becomes visible.
     */
    private Spinner spn_staCom_reason;

    private Button btn_staCom_abort;
    private Button btn_staCom_ok;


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
        setContentView(R.layout.activity_state_complains);

        // Both extras are read before the helpers are built, because each helper gets this logger
        // through setTMBLogger.
        tmbLogger = (TMBLogger) getIntent().getSerializableExtra(TMBLogger.EXTRANAME);
        order = (Order) getIntent().getSerializableExtra(Order.EXTRANAME);

        alerter = new Alerter();
        alerter.setTMBLogger(tmbLogger);
        dataHelper = new DataHelper();
        dataHelper.setTMBLogger(tmbLogger);
        textHelper=new TextHelper();
        xmlWriter = new XMLWriter();
        xmlWriter.setTMBLogger(tmbLogger);
        asyncTaskHelper = new AsyncTaskHelper();
        asyncTaskHelper.setTMBLogger(tmbLogger);

        tmbLogger.writeDebug("Starte Activity 'Status Reklamation'");

        // finish only asks Android to close the activity, so the rest of onCreate still runs after
        // the alert is shown.
        if(order==null){
            tmbLogger.writeError("Auftrag nicht gefunden");
            alerter.createPosAlert(this, "Fehler", "Auftrag wurde nicht gefunden. Bitte noch einmal Versuchen", null);
            this.finish();
        }

        spn_staCom_reason = findViewById(R.id.spn_staCom_reason);
        btn_staCom_abort = findViewById(R.id.btn_staCom_abort);
        btn_staCom_ok = findViewById(R.id.btn_staCom_OK);

        btn_staCom_abort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_staCom_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The file name comes from the helper with ".xml" added, and the full path is the
                // status folder, a slash, then that name.
                String sFileName = dataHelper.createStatusMessageFileName() + ".xml";
                String sFilePath = Folders.STATUS_FILES.getPath();

                String complainReason =(String) spn_staCom_reason.getSelectedItem();
                // The selected reason is cleaned before it goes into the XML.
                complainReason=textHelper.replaceAllUnusableChars(complainReason);

                File file = new File(sFilePath + "/" + sFileName);

                // The map keys tell XMLWriter which fields to write. The status is the enum
                // constant's name, and the vehicle number is turned into a string.
                HashMap<HashMapCode, String> input = new HashMap<>();
                input.put(HashMapCode.TYPE, "Status");
                input.put(HashMapCode.STATUS, StatusE.REKlAMATION.name());
                input.put(HashMapCode.FZNUMBER, String.valueOf(order.getFzNumber()));
                input.put(HashMapCode.ORDERNAME, order.getOrderNumber());
                input.put(HashMapCode.DATE, dataHelper.createTimeStamp());
                input.put(HashMapCode.REKLAMATION, complainReason);

                // The file is written before the upload task starts, and the activity closes only
                // after both steps.
                xmlWriter.writeXML(input, file);

                tmbLogger.writeDebug("Schreibe Status 'Reklamation' für Auftrag "+order.getOrderNumber());

                asyncTaskHelper.runTaskUpload(state_complains.this, true);

                finish();

            }
        });

    }

    /**
     * The spinner is filled here rather than in onCreate, so the list is loaded again each time
     * the activity starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        dataHelper.fillSpinner(this, spn_staCom_reason, ComplainReason.getComplainReasonInArray());
    }

    @Override
    public void onStop() {
        super.onStop();
        tmbLogger.writeDebug("Beende Activity 'Status Reklamation'");
    }
}
