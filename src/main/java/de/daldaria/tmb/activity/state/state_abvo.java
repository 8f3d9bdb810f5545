/*
 * Sets the ABVO status, which the log calls 'Abfahrt Versandort', for one order. The screen shows
 * traffic type, current and next status and the chassis number, and takes up to two container
 * numbers plus confirmation checkboxes. Every text or checkbox change reruns checkUIStates, which
 * shows or hides the container and chassis blocks and enables OK through canEnableButtonOK. On OK,
 * saveStatus rejects unusable characters and validates edited fields with checkContainer. It then
 * copies the numbers to all orders whose number shares prefix and suffix, saves this order as ABVO
 * and starts an upload before the activity closes with the order as result.
 */
package de.daldaria.tmb.activity.state;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import de.daldaria.tmb.order.TransportDirection;

/**
 * Activity welche den Status "ABVO" für einen Auftrag setzt. Hier werden außerdem die
 * Containernummern erfasst und geprüft sowie das Chassis im Nahverkehr angezeigt.
 * Dementsprechend ist die Aktivity stark an den beteiligten Auftrag gekoppelt.
 *
 */

public class state_abvo extends state_base {
    /**
     * Blocks for container 1, container 2 and the chassis; checkUIStates sets each to VISIBLE or
     * INVISIBLE, so hidden blocks still take their layout space.
     */
    private ConstraintLayout cl_staAbVo_cont1;
    private ConstraintLayout cl_staAbVo_cont2;
    private ConstraintLayout cl_staAbVo_chassis;

    private TextView tv_staAbVo_orderTypetv;
    private TextView tv_staAbVo_chNrtv;
    private TextView tv_staAbVo_actStatv;
    private TextView tv_staAbVo_newStatv;

    /**
     * Container number inputs; onStart fills them from the order, and checkUIStates makes them
     * editable only while the stored number is still empty.
     */
    private EditText edt_staAbVo_con1;
    private EditText edt_staAbVo_con2;

    /**
     * Confirmation checkboxes; they gate the OK button in canEnableButtonOK for collection and
     * non-Fernverkehr orders, but saveStatus never reads them.
     */
    private CheckBox chb_staAbVo_chAu;
    private CheckBox chb_staAbVo_con1;
    private CheckBox chb_staAbVo_con2;

    private Button btn_staba_ok;
    private Button btn_staba_abort;
    private Button btn_staba_delay;
    private Button btn_staba_complains;

    /**
     * Taken from state_base in onCreate, so they are only set after super.onCreate has read the
     * intent.
     */
    private Order order;
    private TMBLogger tmbLogger;
    private Alerter alerter;
    private TextHelper textHelper;
    private AsyncTaskHelper asyncTaskHelper;

    /**
     * True means the field has been validated since its last edit. Any text change sets both flags
     * to false, so saveStatus runs checkContainer on the next OK. Because onStart fills the fields
     * with setText, which fires the TextWatcher, both flags are already false on the first OK.
     */
    private boolean checkContainer1 = true;
    private boolean checkContainer2 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_abvo);

        tmbLogger = getTmbLogger();
        order = getOrder();
        alerter = getAlerter();
        asyncTaskHelper = getAsyncTaskHelper();
        textHelper = new TextHelper();

        tmbLogger.writeDebug("Starte Activity 'Status Abfahrt Versandtort'");

        cl_staAbVo_cont1 = findViewById(R.id.cl_staAbVo_cont1);
        cl_staAbVo_cont2 = findViewById(R.id.cl_staAbVo_cont2);
        cl_staAbVo_chassis = findViewById(R.id.cl_staAbVo_chassis);

        tv_staAbVo_orderTypetv = findViewById(R.id.tv_staAbVo_orderTypetv);
        tv_staAbVo_chNrtv = findViewById(R.id.tv_staAbVo_chNrtv);
        tv_staAbVo_actStatv = findViewById(R.id.tv_staAbVo_actStatv);
        tv_staAbVo_newStatv = findViewById(R.id.tv_staAbVo_newStatv);

        edt_staAbVo_con1 = findViewById(R.id.edt_staAbVo_con1);
        edt_staAbVo_con2 = findViewById(R.id.edt_staAbVo_con2);

        chb_staAbVo_chAu = findViewById(R.id.chb_staAbVo_chAu);
        chb_staAbVo_con1 = findViewById(R.id.chb_staAbVo_con1Ch);
        chb_staAbVo_con2 = findViewById(R.id.chb_staAbVo_con2Ch);

        btn_staba_ok = findViewById(R.id.btn_staba_ok);
        btn_staba_abort = findViewById(R.id.btn_staba_abort);
        btn_staba_delay = findViewById(R.id.btn_staba_delay);
        btn_staba_complains = findViewById(R.id.btn_staba_com);

        // Listeners are attached before onStart fills the fields, so that first setText also
        // triggers checkUIStates and clears the check flags.
        edt_staAbVo_con1.addTextChangedListener(edtTextWatcher(order));
        edt_staAbVo_con2.addTextChangedListener(edtTextWatcher(order));
        chb_staAbVo_chAu.setOnCheckedChangeListener(chbListener(order));
        chb_staAbVo_con1.setOnCheckedChangeListener(chbListener(order));
        chb_staAbVo_con2.setOnCheckedChangeListener(chbListener(order));
    }

    /**
     * Finishing on restart closes this screen when the user comes back from the delay or
     * complaints screen started by state_base; no result is set, so the caller gets
     * RESULT_CANCELED.
     */
    public void onRestart() {
        super.onRestart();
        finish();
    }

    /**
     * state_base.onStart has already called checkUIStates at this point; the setText calls below
     * run it again through the TextWatcher, now with the order's stored container numbers.
     */
    public void onStart() {
        super.onStart();

        tv_staAbVo_orderTypetv.setText(order.getTraffic().getLongName());
        tv_staAbVo_actStatv.setText(order.getStatus().getActStatus().getMediumName());
        tv_staAbVo_newStatv.setText(order.getStatus().getNextStatus().getMediumName());
        tv_staAbVo_chNrtv.setText(String.valueOf(order.getChassisNumber()));
        edt_staAbVo_con1.setText(order.getCont1().getContainerNumber());
        edt_staAbVo_con2.setText(order.getCont2().getContainerNumber());
    }

    public void onStop() {
        super.onStop();

        tmbLogger.writeDebug("Beendet Activity 'Status Abfahrt Bestimmungsort'");
    }

    @Override
    protected void handleClickOK() {
        // Closes with RESULT_OK only when saveStatus stored everything; on false the screen stays
        // open, and saveStatus has already shown an alert.
        if(saveStatus())
            close(false);
    }

    @Override
    protected void handleClickAbort() {
        close(true);
    }

    @Override
    protected void checkUIStates() {
        // Example: a Nahverkehr delivery with one container and no stored number shows the chassis
        // and container 1, hides container 2 and leaves field 1 editable; for a COLLECTION both
        // fields stay read-only.
        boolean c1Used = order.getCont1().isUsed();
        boolean c2Used = order.getCont2().isUsed();
        boolean shouldShowChassis = (order.getTraffic() == Traffic.NAHVERKEHR);
        boolean containerEnabled1 = c1Used && (order.getTransportDirection() != TransportDirection.COLLECTION) && order.getCont1().getContainerNumber().isEmpty();
        boolean containerEnabled2 = c2Used && (order.getTransportDirection() != TransportDirection.COLLECTION) && order.getCont2().getContainerNumber().isEmpty();

        if(shouldShowChassis){
            cl_staAbVo_chassis.setVisibility(ConstraintLayout.VISIBLE);
        } else{
            cl_staAbVo_chassis.setVisibility(ConstraintLayout.INVISIBLE);
        }

        if(c1Used){
            cl_staAbVo_cont1.setVisibility(ConstraintLayout.VISIBLE);
        } else {
            cl_staAbVo_cont1.setVisibility(ConstraintLayout.INVISIBLE);
        }

        if(c2Used){
            cl_staAbVo_cont2.setVisibility(ConstraintLayout.VISIBLE);
        } else {
            cl_staAbVo_cont2.setVisibility(ConstraintLayout.INVISIBLE);
        }

        edt_staAbVo_con1.setEnabled(containerEnabled1);
        edt_staAbVo_con2.setEnabled(containerEnabled2);

        // The complaints button is disabled on every UI check; OK follows the rules in
        // canEnableButtonOK.
        btn_staba_complains.setEnabled(false);
        btn_staba_ok.setEnabled(canEnableButtonOK(order));
    }

    /**
     * Funktion zum speichern des Status
     * @return Boolen false bei ungültigen Eingaben oder Fehler beim Speichern dieses oder zugehöriger Aufträge, ansonsten true
     */
    private boolean saveStatus(){
        tmbLogger.writeDebug("Status ABVO: Button OK-Click Start");
        // Collects the container checks; when both fields are checked, both must pass.
        boolean isOK = true;

        String con1 = edt_staAbVo_con1.getText().toString();
        String con2 = edt_staAbVo_con2.getText().toString();

        // Characters are tested first; if either field has unusable ones, the else branch cleans
        // the fields instead of saving.
        if(!textHelper.containsUnusableChars(con1) && !textHelper.containsUnusableChars(con2)) {
            // Only fields edited since the last validation are checked; each flag goes back to
            // true after its check whatever the result, so an unchanged field is not checked again
            // on the next OK.
            if (!checkContainer1 || !checkContainer2) {
                if (!checkContainer1) {
                    isOK = checkContainer(edt_staAbVo_con1);
                    checkContainer1 = true;
                }
                if (!checkContainer2) {
                    // Field 2 is validated only when the order uses a second container; otherwise
                    // just its flag is reset.
                    if (order.getCont2().isUsed()) {
                        boolean checkCont2 = checkContainer(edt_staAbVo_con2);
                        if (checkCont2 && isOK)
                            isOK = true;
                        else
                            isOK = false;
                    }
                    checkContainer2 = true;
                }
            }

            if (!isOK)
                return false;

            // Passed as the first two arguments of writeStatusXML: "1" in Nahverkehr, "0" in every
            // other traffic.
            String chassis = "0";

            //Im Nahverkehr wird das Chassis gemeldet
            if (order.getTraffic() == Traffic.NAHVERKEHR) {
                chassis = "1";
            }

            // The order number needs at least one hyphen, or index 1 is out of range; for
            // "4711-20-3" the prefix is "4711" and the suffix "20", and later parts are ignored.
            String mOrderNr = order.getOrderNumber();
            String[] splMnOrderNr = mOrderNr.split("-");
            String mPrefix = splMnOrderNr[0];
            String mSuffix = splMnOrderNr[1];

            //Containernummern allen Aufträgen mit gleichem Präfix und Suffix der Auftragsnummer zuweisen
            for (Order orderOfList : order.getOrderList().values()) {
                String actOrderNr = orderOfList.getOrderNumber();
                String[] splActOrderNr = actOrderNr.split("-");
                String actOPrefix = splActOrderNr[0];
                String actOSuffix = splActOrderNr[1];

                if (actOPrefix.equals(mPrefix) && actOSuffix.equals(mSuffix)) {
                    //Zugewiesene Order auch updaten
                    orderOfList.setContNumber1(con1);
                    if (orderOfList.getCont2().isUsed()) {
                        orderOfList.setContNumber2(con2);
                    }
                    if (orderOfList.updateOrderXML() == false) {
                        tmbLogger.writeError("Fehler Update OrderXML für Auftrag " + orderOfList.getOrderNumber() + "  ABVO 1.Versuch");
                        if (orderOfList.updateOrderXML() == false) {
                            tmbLogger.writeError("Fehler Update OrderXML für Auftrag " + orderOfList.getOrderNumber() + "  ABVO 2.Versuch");
                            alerter.createPosAlert(this, "Fehler", "Fehler beim aktualisieren des Status", null);
                            return false;
                        }
                    }
                }
            }

            // The status is set before saving so both the order XML and the status XML carry ABVO;
            // the upload starts only if both writes succeed, otherwise an alert is shown and false
            // keeps the screen open.
            order.getStatus().setActStatus(StatusE.ABVO);
            boolean odrSaved = order.updateOrderXML();
            boolean statSaved = order.writeStatusXML(chassis, chassis, "0", null, null, null);
            if (odrSaved && statSaved) {
                //Status versenden
                tmbLogger.writeDebug("Schreibe Status 'Abfahrt Versandort' für Auftrag " + order.getOrderNumber());
                asyncTaskHelper.runTaskUpload(this, true);
            } else {
                alerter.createPosAlert(this, "Fehler", "Fehler beim aktualisieren des Status", null);
                return false;
            }

            tmbLogger.writeDebug("Status ABVO: Button OK-Click Ende");
            return true;
        } else {
            // The cleaned texts go back into the fields; these setText calls fire the TextWatcher,
            // which clears the check flags so the next OK validates them again.
            con1 = textHelper.removeAllUnusableChars(con1);
            edt_staAbVo_con1.setText(con1);

            con2 = textHelper.removeAllUnusableChars(con2);
            edt_staAbVo_con2.setText(con2);

            alerter.createPosAlert(this, "Fehlerhafte Zeichen in der Containernummer", "In der Containernummer waren ungültige Zeichen. Bitte erneut prüfen", null);
            return false;
        }
    }

    /**
     * Überprüft ob der Button für den Status betägigt werden kann
     * @param order Auftrag aus der Activity
     * @return Wahrheitswert ob der Statusbutton klickbar ist
     */
    private boolean canEnableButtonOK(Order order){
        // Reads the current field and checkbox state through fresh findViewById lookups of the
        // same ids. A number counts as filled at 11 or more characters, spaces included, so
        // "ABCD1234567" passes and "ABCD123456" does not.
        TransportDirection transportDirection = order.getTransportDirection();
        Traffic traffic = order.getTraffic();

        EditText conEdit1 = findViewById(R.id.edt_staAbVo_con1);
        EditText conEdit2 = findViewById(R.id.edt_staAbVo_con2);

        CheckBox chbChassis = findViewById(R.id.chb_staAbVo_chAu);
        CheckBox chbCon1 = findViewById(R.id.chb_staAbVo_con1Ch);
        CheckBox chbCon2 = findViewById(R.id.chb_staAbVo_con2Ch);

        String con1 = conEdit1.getText().toString();
        String con2 = conEdit2.getText().toString();

        boolean chChecked = chbChassis.isChecked();
        boolean c1Checked = chbCon1.isChecked();
        boolean c2Checked = chbCon2.isChecked();

        boolean con1Filled = con1.length() >=11;
        boolean con2Filled = con2.length() >=11;

        //Abholung
        if (transportDirection == TransportDirection.COLLECTION){
            if (traffic == Traffic.FERNVERKEHR){
                return true;
            }

            if (order.getCont2().isUsed()){
                return (chChecked && c1Checked && c2Checked);
            }
            return (chChecked && c1Checked);
        }

        //Keine Abholung, Fernverkehr
        if(traffic == Traffic.FERNVERKEHR){
            if(order.getCont2().isUsed()){
                return (con1Filled && con2Filled);
            }
            return con1Filled;
        }

        //Nahverkehr
        if (order.getCont2().isUsed())
            return (chChecked && c1Checked && c2Checked && con1Filled && con2Filled);

        return (chChecked && c1Checked && con1Filled);
    }

    /**
     * Prüft die Eingegebenen Container-Felder auf ihre korrektheit.
     * @param edt_con EditText welches überprüft werden soll
     * @return Boolen ob die Daten korrekt sind
     */
    private boolean checkContainer(EditText edt_con){
        // Spaces are removed before counting, so "ABCD 1234567" counts as 11 characters; the field
        // itself keeps its spaces. Empty input and input under 11 characters each get their own
        // alert and return false.
        String con = edt_con.getText().toString();
        con = con.replaceAll(" ", "");

        if(con.length() > 0){
            if(con.length() >= 11){
                // The content test order.getCont1().checkContNumber runs only for non-collection
                // orders while a stored number is still empty; with two containers it runs if
                // either one is empty. Every other case accepts any input of 11 or more
                // characters.
                if(order.getTransportDirection()!= TransportDirection.COLLECTION){
                    if(order.getCont2().isUsed()){
                        if((order.getCont1().getContainerNumber().isEmpty() || order.getCont2().getContainerNumber().isEmpty())){
                            if(!order.getCont1().checkContNumber(con)){
                                alerter.createPosAlert(this, "Fehler", "Containernummer eventuell falsch "+System.lineSeparator()+"Bitte Prüfen", null);
                                return false;
                            }
                        }
                    } else {
                        if(order.getCont1().getContainerNumber().isEmpty()) {
                            if (!order.getCont1().checkContNumber(con)) {
                                alerter.createPosAlert(this, "Fehler", "Containernummer eventuell falsch " + System.lineSeparator() + "Bitte Prüfen", null);
                                return false;
                            }
                        }
                    }
                }

                return true;
            }
            alerter.createPosAlert(this, "Fehler", "Die Containernummer muss aus 11 Zeichen ohne Leerzeichen bestehen " +
                    System.lineSeparator() +"Beispiel: ABCD1234567", null);
            return false;
        } else{
            alerter.createPosAlert(this, "Fehler", "Sie müssen die Containernummern eingeben", null);
            return false;
        }
    }

    private TextWatcher edtTextWatcher(final Order order){
        return new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke: the UI state is recomputed, and both fields are marked
                // unchecked even though only one changed.
                checkUIStates();
                checkContainer1 = false;
                checkContainer2 = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    private CompoundButton.OnCheckedChangeListener chbListener(final Order order){
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checkbox change only recomputes the UI states, chiefly whether OK is enabled.
                checkUIStates();
            }
        };
    }
}
