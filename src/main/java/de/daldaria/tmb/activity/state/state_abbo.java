/*
 * Sets an order to status ABBO, which the log names 'Abfahrt Bestimmungsort'. onStart shows the
 * current and next status, traffic type, chassis and container numbers, and checkUIStates hides
 * the second-container and chassis controls when they do not apply. On OK, handleClickOK cleans
 * the seal numbers, switches the status, stores the order XML and writes a status XML, reverting
 * to ANBO if that write fails. After success it either asks about a follow-up order, answered by
 * pos or neg, or uploads at once. Each of these paths ends with runTaskUpload and close(false),
 * except when pos cannot find the follow-up order.
 */
package de.daldaria.tmb.activity.state;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import de.daldaria.tmb.Alerter;
import de.daldaria.tmb.Helper.AsyncTaskHelper;
import de.daldaria.tmb.Helper.TextHelper;
import de.daldaria.tmb.R;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.Order;
import de.daldaria.tmb.order.StatusE;
import de.daldaria.tmb.order.Traffic;

public class state_abbo extends state_base {

    private Order order;
    private TMBLogger tmbLogger;
    private Alerter alerter;
    private TextHelper textHelper;
    private AsyncTaskHelper asyncTaskHelper;


    private TextView tv_staAbBo_orderTypetv, tv_staAbBo_chNrtv, tv_staAbBo_cont1tv, tv_staAbBo_cont2tv, tv_staAbBo_actStatv, tv_staAbBo_newStatv;
    private EditText edt_staAbBo_plomNr1, edt_staAbBo_plomNr2;
    private ConstraintLayout cl_staAbBo_plomNr2, cl_staAbBo_cont2, cl_staAbBo_chassis;
    private CheckBox chb_staAbBo_chAb, chb_staAbBo_con1Ab, chb_staAbBo_con2Ab;
    private Button btn_staba_ok, btn_staba_abort, btn_staba_delay, btn_staba_complains;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_abbo);

        tmbLogger = getTmbLogger();
        // The order comes from the base class; pos and neg also reach its follow-up order through
        // its order list.
        order = getOrder();
        alerter = getAlerter();
        asyncTaskHelper = getAsyncTaskHelper();
        // TextHelper is created locally; it is used only to clean the seal numbers.
        textHelper = new TextHelper();

        tmbLogger.writeDebug("Starte Activity 'Status Abfahrt Bestimmungsort'");


        tv_staAbBo_orderTypetv = findViewById(R.id.tv_staAbBo_orderTypetv);
        tv_staAbBo_chNrtv = findViewById(R.id.tv_staAbBo_chNrtv);
        tv_staAbBo_cont1tv = findViewById(R.id.tv_staAbBo_cont1tv);
        tv_staAbBo_cont2tv = findViewById(R.id.tv_staAbBo_cont2tv);
        tv_staAbBo_actStatv = findViewById(R.id.tv_staAbBo_actStatv);
        tv_staAbBo_newStatv = findViewById(R.id.tv_staAbBo_newStatv);

        edt_staAbBo_plomNr1 = findViewById(R.id.edt_staAbBo_plomNr1);
        edt_staAbBo_plomNr2 = findViewById(R.id.edt_staAbBo_plomNr2);
        cl_staAbBo_plomNr2 = findViewById(R.id.cl_staAbBo_plomNr2);
        cl_staAbBo_cont2 = findViewById(R.id.cl_staAbBo_cont2);
        cl_staAbBo_chassis = findViewById(R.id.cl_staAbBo_chassis);

        chb_staAbBo_chAb = findViewById(R.id.chb_staAbBo_chAb);
        chb_staAbBo_con1Ab = findViewById(R.id.chb_staAbBo_con1Ab);
        chb_staAbBo_con2Ab = findViewById(R.id.chb_staAbBo_con2ab);

        btn_staba_ok = findViewById(R.id.btn_staba_ok);
        btn_staba_abort = findViewById(R.id.btn_staba_abort);
        btn_staba_delay = findViewById(R.id.btn_staba_delay);
        btn_staba_complains = findViewById(R.id.btn_staba_com);
    }


    @Override
    protected void handleClickOK() {
        // Checkbox states matter only for NAHVERKEHR; for any other traffic type, chassis and both
        // containers are sent as "0".
        boolean chAb = chb_staAbBo_chAb.isChecked();
        boolean con1Ab = chb_staAbBo_con1Ab.isChecked();
        boolean con2Ab = chb_staAbBo_con2Ab.isChecked();
        String chassis="0", cont1="0", cont2="0";
        String plomNr1, plomNr2;

        //--------------------------------------------------------
        // Setze die Vorgaben abhängig vom Fahrttyp
        //--------------------------------------------------------
        if (order.getTraffic() == Traffic.NAHVERKEHR) {
            // getStaAbBo turns each checkbox state into the flag text sent for that unit; cont2
            // stays "0" when the order's second container is not in use.
            chassis = order.getStatus().getStaAbBo(chAb);
            cont1 = order.getStatus().getStaAbBo(con1Ab);
            if (order.getCont2().isUsed()) {
                cont2 = order.getStatus().getStaAbBo(con2Ab);
            }
        }

        //-----------------------------------------------------------
        // Anpassen PlombNr
        //-----------------------------------------------------------
        // PlombNr1 Entfernen überflüssiger Zeichen
        plomNr1 = edt_staAbBo_plomNr1.getText().toString();
        // The cleaned text is written back into the field, so the screen shows exactly what goes
        // into the status XML.
        plomNr1 = textHelper.removeAllUnusableChars(plomNr1);
        edt_staAbBo_plomNr1.setText(plomNr1);

        // PlombNr2 Entfernen überflüssiger Zeichen
        plomNr2 = edt_staAbBo_plomNr2.getText().toString();
        plomNr2 = textHelper.removeAllUnusableChars(plomNr2);
        edt_staAbBo_plomNr2.setText(plomNr2);

        //-----------------------------------------------------------
        // State setzen und XML schreiben
        //-----------------------------------------------------------
        order.getStatus().setActStatus(StatusE.ABBO);
        // The order XML is saved with ABBO before the status XML is written, so a failed write has
        // to undo this save as well.
        order.updateOrderXML();

        // Passes the three flags, null as the fourth argument and the two cleaned seal numbers;
        // the boolean result chooses between rollback and the follow-up step.
        boolean ret = order.writeStatusXML(chassis, cont1, cont2, null, plomNr1, plomNr2);

        // Im Fehlerfall muss der Status auf ANBO zurückgesetzt werden
        if (!ret) {
            // Rollback sets ANBO and saves the order XML again, so the stored order no longer
            // shows ABBO.
            order.getStatus().setActStatus(StatusE.ANBO);
            order.updateOrderXML();

            tmbLogger.writeError("XML für Status Abfahrt Bestimmungsort konnte nicht erstellt werden.");
            alerter.createPosAlert(this, "Fehler beim setzen des Status Abfahrt Bestimmungsort",
                    "Die XML für den neuen Status konnte nicht erstellt werden.",
                    null);

            // close(true) is the same call the abort button makes; the return skips the follow-up
            // step and the upload.
            close(true);
            return;
        }

        // With a follow-up order, the upload waits for the user's answer and is run by pos or neg.
        if (order.getStatus().hasNextOrder()) {
            alerter.createDecisionAlert(this, "Folgeauftrag",
                    "Möchten sie den Folgeauftrag starten?",
                    pos(),
                    neg());
        }
        else {
            // Without a follow-up order, the status is uploaded directly and the screen closes.
            asyncTaskHelper.runTaskUpload(this, true);
            close(false);
        }
    }


    @Override
    protected void handleClickAbort() {
        close(true);
    }


    @Override
    protected void checkUIStates() {
        // INVISIBLE hides the views but keeps their layout space, so the layout does not shift
        // when the second container is unused.
        if (order.getCont2().isUsed()) {
            cl_staAbBo_plomNr2.setVisibility(View.VISIBLE);
            cl_staAbBo_cont2.setVisibility(View.VISIBLE);
            chb_staAbBo_con2Ab.setVisibility(View.VISIBLE);
        }
        else {
            cl_staAbBo_plomNr2.setVisibility(View.INVISIBLE);
            cl_staAbBo_cont2.setVisibility(View.INVISIBLE);
            chb_staAbBo_con2Ab.setVisibility(View.INVISIBLE);
        }

        // The chassis row shows only for NAHVERKEHR, the same case in which handleClickOK reads
        // the chassis checkbox.
        if (order.getTraffic() == Traffic.NAHVERKEHR) {
            cl_staAbBo_chassis.setVisibility(View.VISIBLE);
        }
        else {
            cl_staAbBo_chassis.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void onRestart(){
        super.onRestart();
        // Coming back to this screen after it was stopped finishes it instead of showing it again.
        this.finish();
    }


    @Override
    public void onStart(){
        super.onStart();

        // Labels are refreshed from the order on every start; the second container's number is set
        // even when its row is hidden.
        tv_staAbBo_actStatv.setText(order.getStatus().getActStatus().getMediumName());
        tv_staAbBo_newStatv.setText(order.getStatus().getNextStatus().getMediumName());
        tv_staAbBo_orderTypetv.setText(order.getTraffic().getLongName());
        tv_staAbBo_chNrtv.setText(String.valueOf(order.getChassisNumber()));
        tv_staAbBo_cont1tv.setText(order.getCont1().getContainerNumber());
        tv_staAbBo_cont2tv.setText(order.getCont2().getContainerNumber());
    }
    @Override
    public void onStop(){
        super.onStop();

        tmbLogger.writeDebug("Beende Activity 'Status Abfahrt Bestimmungsort'");
    }





    //---------------------------------------------------------------------------------------------------
    // Alle OnClick Listener und Funktionen
    //---------------------------------------------------------------------------------------------------

    private DialogInterface.OnClickListener pos() {
        // Runs when the user accepts the follow-up order. It looks the follow-up up by the name
        // stored in the current status; if no order has that name, only an alert is shown, and the
        // screen stays open with no upload.
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Order orderNext;
                orderNext = order.getOrderList().get(order.getStatus().getNextOrderName());

                if (orderNext == null) {
                    alerter.createPosAlert(state_abbo.this, "Fehler",
                            "Folgeauftrag nicht gefunden", null);
                    return;
                }

                // Flags default to "0". For a NAHVERKEHR follow-up, chassis and first container
                // become "1", and the second container becomes "1" only if the current order's
                // second container is in use. Example: a current order with an unused second
                // container gives "1", "1", "0".
                String chassis = "0", cont1 = "0", cont2 = "0";

                if (orderNext.getTraffic() == Traffic.NAHVERKEHR) {
                    if (!order.getCont2().isUsed()) {
                        chassis = "1";
                        cont1 = "1";
                        cont2 = "0";
                    }
                    else {
                        chassis = cont1 = cont2 = "1";
                    }
                }


                // Status des Folgeauftrags setzen und XML schreiben
                orderNext.getStatus().setActStatus(StatusE.ANVO);
                // The follow-up order passes through ANVO with no flags and then ABVO with the
                // flags, which writes two status XMLs in that order.
                orderNext.writeStatusXML(null, null, null, null, null, null);

                orderNext.getStatus().setActStatus(StatusE.ABVO);
                orderNext.writeStatusXML(chassis, cont1, cont2, null, null, null);


                // The order XML is saved once, after the last status change, so it stores ABVO.
                orderNext.updateOrderXML();


                // Upload der Status
                tmbLogger.writeDebug("Schreibe Status 'Abfahrt Bestimmungsort' für Auftrag " + order.getOrderNumber());
                // This is the same upload and close(false) as the path without a follow-up order
                // in handleClickOK.
                asyncTaskHelper.runTaskUpload(state_abbo.this, true);
                close(false);

            }
        };
    }


    private DialogInterface.OnClickListener neg() {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Declining clears the follow-up order's predecessor name to "" before uploading,
                // if that order is still in the list.
                String orderName = order.getStatus().getNextOrderName();
                if (order.getOrderList().get(orderName) != null) {
                    order.getOrderList().get(orderName).getStatus().setBevorOrderName("");
                }
                // Upload and close follow whether or not the follow-up order was found in the
                // list.
                asyncTaskHelper.runTaskUpload(state_abbo.this, true);
                close(false);
            }
        };
    }
}
