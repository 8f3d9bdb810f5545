/*
 * Shows a message or a Frachtbrief and offers actions on it: delete, print the attachment or
 * Frachtbrief, request a Frachtbrief for the first order, print the text, and resend. onCreate
 * reads the logger, Message and Config from the intent and sets up the helpers and button
 * handlers. onStart marks the message read, saves it and fills the views, enabling buttons by
 * attachment, Frachtbrief status and sender. Text printing writes temporary files that are listed
 * in toDelete and removed in onStop.
 */
package de.daldaria.tmb.activity.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import de.daldaria.tmb.Alerter;
import de.daldaria.tmb.Config;
import de.daldaria.tmb.Folders;
import de.daldaria.tmb.Helper.AsyncTaskHelper;
import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.R;
import de.daldaria.tmb.filehandling.FileHelper;
import de.daldaria.tmb.filehandling.FileWriter;
import de.daldaria.tmb.filehandling.Printer;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.Message;
import de.daldaria.tmb.order.Order;
import de.daldaria.tmb.order.Traffic;

import java.io.File;
import java.util.ArrayList;

public class message_detail_read extends AppCompatActivity {
    /**
     * Zeigt eine Nachricht oder einen Frachtbrief an
     */

    private TMBLogger tmbLogger;
    private Alerter alerter;
    private Config config;
    private Printer printer;
    private FileHelper fileHelper;
    private DataHelper dataHelper;
    private FileWriter fileWriter;
    private AsyncTaskHelper asyncTaskHelper;

    private TextView tv_mesDetRead_sendertv;
    private TextView tv_mesDetRead_atachtv;
    private TextView tv_mesDetRead_messagetv;
    private TextView tv_mesDetRead_recivTimetv;
    private EditText edt_mesDetRead_text;
    private RadioButton rb_mesDetRead_fern;
    private RadioButton rb_mesDetRead_nah;
    private Button btn_mesDetRead_back;
    private Button btn_mesDetRead_del;
    private Button btn_mesDetRead_atach;
    private Button btn_mesDetRead_hfbAnf;
    private Button btn_mesDetRead_txtprn;
    private Button btn_mesDetRead_reSend;

    /**
     * Set from the intent in onCreate, and every handler and onStart act on this one object.
     */
    private Message message;

    //Liste mit temporären Dateinen
    private ArrayList<File> toDelete = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_read);

        Intent intent = getIntent();
        tmbLogger = (TMBLogger) intent.getSerializableExtra(TMBLogger.EXTRANAME);
        message = (Message) intent.getSerializableExtra(Message.EXTRANAME);
        config = (Config) intent.getSerializableExtra(Config.EXTRANAME);

        alerter = new Alerter();
        alerter.setTMBLogger(tmbLogger);

        printer = new Printer();
        printer.setTMBLogger(tmbLogger);
        // Config must be in the intent, because the printer takes its connection from it here.
        printer.setPrintConnection(config.getPrintConnection());

        fileHelper = new FileHelper();
        fileHelper.setTMBLogger(tmbLogger);
        dataHelper = new DataHelper();
        dataHelper.setTMBLogger(tmbLogger);
        fileWriter = new FileWriter();
        fileWriter.setTMBLogger(tmbLogger);
        asyncTaskHelper = new AsyncTaskHelper();
        asyncTaskHelper.setTMBLogger(tmbLogger);

        tmbLogger.writeDebug("Starte Activity 'Lese Nachricht'");
        tmbLogger.writeInfo("Zeige Nachricht '" + message.getFileName() + "' an");

        //Definiere Views
        edt_mesDetRead_text = findViewById(R.id.edt_mesDetRead_text);
        btn_mesDetRead_back = findViewById(R.id.btn_mesDetRead_back);
        btn_mesDetRead_del = findViewById(R.id.btn_mesDetRead_del);
        btn_mesDetRead_hfbAnf = findViewById(R.id.btn_mesDetRead_hfbAnf);
        btn_mesDetRead_txtprn = findViewById(R.id.btn_mesDetRead_txtprn);
        btn_mesDetRead_atach = findViewById(R.id.btn_mesDetRead_atach);
        btn_mesDetRead_reSend = findViewById(R.id.btn_mesDetRead_resend);
        rb_mesDetRead_fern = findViewById(R.id.rb_mesDetRead_fern);
        rb_mesDetRead_nah = findViewById(R.id.rb_mesDetRead_nah);
        tv_mesDetRead_sendertv = findViewById(R.id.tv_mesDetRead_sendertv);
        tv_mesDetRead_atachtv = findViewById(R.id.tv_mesDetRead_atachtv);
        tv_mesDetRead_messagetv = findViewById(R.id.tv_mesDetRead_messagetv);
        tv_mesDetRead_recivTimetv = findViewById(R.id.tv_mesDetRead_recivTimetv);


        //Buttons
        //Button zurück
        btn_mesDetRead_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Beende die Activity
                finish();
            }
        });

        //Button löschen
        btn_mesDetRead_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Löscht Nachricht
                if(message.delete()){
                    alerter.createPosAlert(message_detail_read.this, "Nachricht gelöscht", "Diese Nachricht wurde erfolgreich gelöscht", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //beende die Activity
                            finish();
                        }
                    });
                }else{
                    String deleteMessage = message.getDeleteMessage();
                    // An empty reason from getDeleteMessage is replaced by a generic text so the
                    // dialog still has a message to show.
                    if(deleteMessage.equals("")){
                        deleteMessage = "Diese Nachricht wurde nicht gelöscht";
                    }
                    alerter.createPosAlert(message_detail_read.this, "Nachricht nicht gelöscht", deleteMessage, null);
                }
            }
        });

        //Button Anhang drucken
        btn_mesDetRead_atach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Wenn es ein HFB ist, so drucke diesen Direkt
                if(message.isFrachtbrief()){
                    printer.printPDF(message_detail_read.this, message.getFilePath());
                }else{
                    //drucke den Anhang
                    printer.printPDF(message_detail_read.this, message.getAttachFile());
                }
            }
        });

        //Button Hfb anfordern fuer Auftraege
        btn_mesDetRead_hfbAnf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //überprüfe ob ein Auftrag vorhanden ist
                ArrayList<Order> aftragsList = message.getOrders();
                // Only the first order is used even when the message lists several, and a null or
                // empty list leads to an error dialog.
                if(aftragsList != null && aftragsList.size() > 0){
                    Order auftrag = aftragsList.get(0);
                    //Fordere den Frachtbrief zum ersten Auftrag an
                    asyncTaskHelper.runTaskRequestWaybill(message_detail_read.this, auftrag);
                }else{
                    alerter.createPosAlert(message_detail_read.this, "Fehler", "Auftrag zu diesem Frachtbrief nicht gefunden", null);
                }
            }
        });

        //Button Nachricht als Text drucken
        btn_mesDetRead_txtprn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Temp Datei, wird wieder Gelöscht
                File file = new File(Folders.PROTOKOLL_FILES.getPath() + "/TempFile" + (toDelete.size() + 1) + ".txt");
                if(file.exists()){
                    fileHelper.deleteFile(file);
                }
                // Prints the field's current content, so any edits made in the view are included.
                String text = edt_mesDetRead_text.getText().toString();

                //Schreibe in die Temp Datei
                fileHelper.createNewFile(file);
                fileWriter.writeToFile(file, text);

                //Lösche diese am Schluss der Activity
                toDelete.add(file);

                //Drucke diese nun
                printer.printTXT(message_detail_read.this, file);
            }
        });

        //Button Nachricht erneut senden
        btn_mesDetRead_reSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Kopiere Dateien in die Upload Warteschlange
                File dataFile = new File(Folders.SENT_MESSAGES.getPath() + "/" + message.getFileName());
                // The queued copy gets a newly generated name instead of the original file name.
                File uploadFile = new File(Folders.UPLOAD.getPath() + "/" + dataHelper.createMessageFileName() + ".xml");
                if(fileHelper.copyFile(dataFile, uploadFile)){
                    //Starte den Upload
                    asyncTaskHelper.runTaskUpload(message_detail_read.this, true);

                    tmbLogger.writeInfo("Nachricht " + message.getFileName() + " erneut gesendet");
                    alerter.createPosAlert(message_detail_read.this, "Nachricht versendet", "Die Nachricht wurde erneut versendet", null);
                }else{
                    tmbLogger.writeError("Fehler beim erneuten Sender der Nachricht " + message.getFileName());
                    alerter.createPosAlert(message_detail_read.this, "Fehler", "Beim erneuten senden ist ein Fehler aufgetreten", null);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so the read flag is set and saved again on
        // every return from another screen.
        message.setRead(true);
        message.updateMessage();

        String text = message.getText();
        String recTime = message.getStringDate();
        String sender = message.getMessageSender();
        String fileName = message.getFileName();
        edt_mesDetRead_text.setText(text);
        tv_mesDetRead_recivTimetv.setText(recTime);
        tv_mesDetRead_sendertv.setText(sender);

        // Any other traffic value leaves both radio buttons unchecked.
        if(message.getTraffic() == Traffic.FERNVERKEHR){
            rb_mesDetRead_fern.setChecked(true);
        }else if(message.getTraffic() == Traffic.NAHVERKEHR){
            rb_mesDetRead_nah.setChecked(true);
        }

        // The extension alone decides the label: .xml or .XML means a message, and anything else
        // is shown as a Frachtbrief.
        if(fileName.endsWith(".xml") || fileName.endsWith(".XML")){
            //es ist eine Nachrciht
            tv_mesDetRead_messagetv.setText("Nachricht");
        }else{
            //es ist ein Frachtbrief
            tv_mesDetRead_messagetv.setText("Frachtbrief");
        }

        //Ist ein Anhang definiert?
        if(message.isAttachment()){
            //zeige diesen an
            String atachName = message.getAttachFile().getName();
            tv_mesDetRead_atachtv.setText(atachName);
            btn_mesDetRead_atach.setEnabled(true);
        }else{
            //keinen Anhang
            btn_mesDetRead_atach.setEnabled(false);
        }

        //ist es ein HFB?
        if(message.isFrachtbrief()){
            btn_mesDetRead_hfbAnf.setEnabled(true);
        }else{
            btn_mesDetRead_hfbAnf.setEnabled(false);
        }

        //wenn es keine gesendete Nachricht ist, so ist das erneute senden nicht möglich
        if(!sender.equalsIgnoreCase("Fahrer")){
            btn_mesDetRead_reSend.setEnabled(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        //Lösche alle temporären Dateien
        for (File file : toDelete) {
            fileHelper.deleteFile(file);
        }
        // Clearing the list starts the temp file numbering again at 1 on the next visit.
        toDelete.clear();
        tmbLogger.writeDebug("Beende Activity 'Lese Nachricht");
    }
}
