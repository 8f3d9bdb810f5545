/*
 * Lets the driver write a new message, choose long-distance or local traffic, and send it.
 * onCreate reads the logger and Config from the intent, hands the logger to the helpers and wires
 * the listeners. The radio buttons and the text watcher call checkSend, which enables the send
 * button only when a traffic type is picked and text is present. Sending writes the message as XML
 * into the sent-messages folder, builds a read Message for it, copies the file into the upload
 * folder, starts the upload task and closes the activity.
 */
package de.daldaria.tmb.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import de.daldaria.tmb.Alerter;
import de.daldaria.tmb.Config;
import de.daldaria.tmb.Folders;
import de.daldaria.tmb.Helper.AsyncTaskHelper;
import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.Helper.TextHelper;
import de.daldaria.tmb.R;
import de.daldaria.tmb.filehandling.FileHelper;
import de.daldaria.tmb.filehandling.HashMapCode;
import de.daldaria.tmb.filehandling.XMLWriter;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.Message;
import de.daldaria.tmb.order.Traffic;

import java.io.File;
import java.util.HashMap;

public class message_detail_new extends AppCompatActivity {
    /**
     * Activity zum erstellen einer neuen Nachricht
     */


    private TMBLogger tmbLogger;
    /**
     * Helpers created in onCreate; all of them except textHelper get the shared logger before use.
     */
    private Alerter alerter;
    private Config config;
    private XMLWriter xmlWriter;
    private FileHelper fileHelper;
    private DataHelper dataHelper;
    private AsyncTaskHelper asyncTaskHelper;
    private TextHelper textHelper;

    TextView tv_mesDetNew_tc;
    Button btn_mesDetNew_back;
    Button btn_mesDetNew_send;
    EditText edt_mesDetNew_text;
    RadioButton rb_mesDetNew_fern;
    RadioButton rb_mesDetNew_nah;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_new);

        Intent intent = getIntent();
        tmbLogger = (TMBLogger) intent.getSerializableExtra(TMBLogger.EXTRANAME);
        // Config must be present in the intent, since the send handler reads the vehicle number
        // from it.
        config = (Config) intent.getSerializableExtra(Config.EXTRANAME);

        alerter = new Alerter();
        alerter.setTMBLogger(tmbLogger);
        xmlWriter = new XMLWriter();
        xmlWriter.setTMBLogger(tmbLogger);
        fileHelper = new FileHelper();
        fileHelper.setTMBLogger(tmbLogger);
        dataHelper = new DataHelper();
        dataHelper.setTMBLogger(tmbLogger);
        asyncTaskHelper = new AsyncTaskHelper();
        asyncTaskHelper.setTMBLogger(tmbLogger);
        textHelper = new TextHelper();

        tmbLogger.writeDebug("Starte Activity 'Neue Nachricht'");

        tv_mesDetNew_tc = findViewById(R.id.tv_mesDetNew_textCount);

        btn_mesDetNew_back = findViewById(R.id.btn_mesDetNew_back);
        btn_mesDetNew_send = findViewById(R.id.btn_mesDetNew_send);
        edt_mesDetNew_text = findViewById(R.id.edt_mesDetNew_text);
        rb_mesDetNew_fern = findViewById(R.id.rb_mesDetNew_fern);
        rb_mesDetNew_nah = findViewById(R.id.rb_mesDetNew_nah);

        // Both radio buttons recheck the send condition, because picking one can decide whether
        // sending is allowed.
        rb_mesDetNew_fern.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkSend();
            }
        });
        rb_mesDetNew_nah.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkSend();
            }
        });


        // Each edit updates the remaining-character counter and rechecks whether sending is
        // allowed.
        edt_mesDetNew_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {/*unbenutzt*/}
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                //setze die Anzahl der verfügbaren Zeichen
                // Shows the characters left out of 250; for example, 12 typed characters leave
                // 238.
                tv_mesDetNew_tc.setText(String.valueOf(250 - sequence.length()));

                checkSend();
            }
            @Override
            public void afterTextChanged(Editable editable) {/*unbenutzt*/}
        });

        //Button zurück
        btn_mesDetNew_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Beende die Activity
                finish();
            }
        });

        //Button senden
        btn_mesDetNew_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<HashMapCode, String> map = new HashMap<>();

                boolean isNahverkehr = rb_mesDetNew_nah.isChecked();
                // The text goes through replaceAllUnusableChars before it is stored, so the XML
                // and the Message both hold the cleaned text, not the raw input.
                String msgText = textHelper.replaceAllUnusableChars(edt_mesDetNew_text.getText().toString());
                String fzNummer = String.valueOf(config.getFzNummer());
                String date = dataHelper.createMessageTimeStamp();
                // The same name is reused below for the upload copy, so the sent file and the
                // queued file share it.
                String fName = dataHelper.createMessageFileName();
                File sentFile = new File(Folders.SENT_MESSAGES.getPath() + "/" + fName + ".xml");
                Traffic traffic;
                // checkSend enables sending only when one of the two radio buttons is checked, so
                // an unchecked local button here means long-distance was chosen.
                if(isNahverkehr){
                    traffic = Traffic.NAHVERKEHR;
                }else{
                    traffic = Traffic.FERNVERKEHR;
                }

                // These entries become the XML content, and TRAFFIC stores the enum's XML name
                // rather than its constant name.
                map.put(HashMapCode.TYPE, "message");
                map.put(HashMapCode.FZNUMBER, fzNummer);
                map.put(HashMapCode.TEXT, msgText);
                map.put(HashMapCode.DATE, date);
                map.put(HashMapCode.TRAFFIC, traffic.getXmlName());

                tmbLogger.writeInfo("Schreibe neue Nachticht");
                // If writing fails, the activity stays open with an error dialog, and no Message
                // or upload copy is created.
                if(!xmlWriter.writeXML(map, sentFile)){
                    alerter.createPosAlert(message_detail_new.this, "Fehler", "Nachricht konnte nicht erstellt werden", null);
                    return;
                }

                //erstelle ein neues Nachricht Objekt
                Message message = new Message(sentFile.getName(), sentFile);
                message.setRead(true);
                // fzNummer was built with String.valueOf from the config value, so parsing it back
                // gives the same number.
                message.setFzNumber(Integer.parseInt(fzNummer));
                // The date is rebuilt from the same timestamp string that was written into the
                // XML, which keeps the file and the object in step.
                message.setDate(dataHelper.createMessageDate(date));
                message.setText(msgText);
                message.setSender("Fahrer");
                message.setTraffic(traffic);
                message.updateMessage();

                //Kopiere Nachricht in die Upload Warteschlange
                File uploadFile = new File(Folders.UPLOAD.getPath() + "/" + sentFile.getName());
                // A failed copy skips the upload, but the activity still finishes, and the message
                // stays in the sent folder.
                if(fileHelper.copyFile(sentFile, uploadFile)){
                    //Starte den Upload
                    asyncTaskHelper.runTaskUpload(message_detail_new.this, true);
                }

                //Beende die Activity
                finish();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        tmbLogger.writeDebug("Beende Activity 'Neue Nachricht'");
    }

    //Überprüft ob ein senden möglich ist
    private void checkSend(){
        if((rb_mesDetNew_fern.isChecked() || rb_mesDetNew_nah.isChecked()) && !edt_mesDetNew_text.getText().toString().isEmpty()){
            btn_mesDetNew_send.setEnabled(true);
        }else{
            btn_mesDetNew_send.setEnabled(false);
        }
    }
}
