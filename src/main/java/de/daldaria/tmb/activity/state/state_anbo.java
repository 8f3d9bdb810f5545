/*
 * Sets the ANBO status, which the log calls 'Ankunft Bestimmungsort', for one order, with an
 * optional customs confirmation. The customs checkbox is shown only for orders that need customs,
 * and then it must be ticked before OK is enabled; each change of it reruns checkUIStates. On OK
 * the status becomes ANBO and is saved and written with the checkbox label as customs text. An
 * upload then starts and the activity closes with the order as result.
 */
package de.daldaria.tmb.activity.state;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.daldaria.tmb.Helper.AsyncTaskHelper;
import de.daldaria.tmb.R;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.Order;
import de.daldaria.tmb.order.StatusE;

/**
 * Activity welche den Status "ANBO" für einen Auftrag setzt.
 *
 */

public class state_anbo extends state_base {
    private TextView tv_staAnBo_orderTypetv;
    private TextView tv_staAnBo_actStatv;
    private TextView tv_staAnBo_newStatv;

    /**
     * Shown and required only when order.isCustoms() is true.
     */
    private CheckBox chb_staAnBo_zoll;
    private Button btn_staba_ok;
    private Button btn_staba_abort;
    private Button btn_staba_delay;
    private Button btn_staba_complains;

    private TMBLogger tmbLogger;
    private Order order;
    private AsyncTaskHelper asyncTaskHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_anbo);

        tmbLogger = getTmbLogger();
        order = getOrder();
        asyncTaskHelper = getAsyncTaskHelper();

        tmbLogger.writeDebug("Starte Activity 'Status Ankunft Bestimmungsort'");

        tv_staAnBo_orderTypetv = findViewById(R.id.tv_staAnBo_orderTypetv);
        tv_staAnBo_actStatv = findViewById(R.id.tv_staAnBo_actStatv);
        tv_staAnBo_newStatv = findViewById(R.id.tv_staAnBo_newStatv);

        chb_staAnBo_zoll = findViewById(R.id.chb_staAnBo_zoll);

        btn_staba_ok = findViewById(R.id.btn_staba_ok);
        btn_staba_abort = findViewById(R.id.btn_staba_abort);
        btn_staba_delay = findViewById(R.id.btn_staba_delay);
        btn_staba_complains = findViewById(R.id.btn_staba_com);

        chb_staAnBo_zoll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkUIStates();
            }
        });
    }

    @Override
    protected void handleClickOK() {
        // Stays empty when the box is unticked, so the status is written with an empty customs
        // text; when ticked, the checkbox's own label text is sent.
        String customsText ="";

        if(chb_staAnBo_zoll.isChecked())
            customsText = chb_staAnBo_zoll.getText().toString();

        order.getStatus().setActStatus(StatusE.ANBO);
        order.updateOrderXML();
        order.writeStatusXML(null, null, null, customsText, null, null);

        //Status versenden
        tmbLogger.writeDebug("Schreibe Status 'Ankunft Bestimmungsort' für Auftrag " + order.getOrderNumber());
        asyncTaskHelper.runTaskUpload(this, true);
        close(false);
    }

    @Override
    protected void handleClickAbort() {
        close(true);
    }

    @Override
    protected void checkUIStates() {
        // Called by state_base.onStart and on each tick change; INVISIBLE keeps the checkbox's
        // layout space when it is hidden.
        btn_staba_complains.setEnabled(false);

        if(order.isCustoms()){
            chb_staAnBo_zoll.setVisibility(CheckBox.VISIBLE);
            btn_staba_ok.setEnabled(chb_staAnBo_zoll.isChecked());
        }
        else{
            chb_staAnBo_zoll.setVisibility(CheckBox.INVISIBLE);
            btn_staba_ok.setEnabled(true);
        }
    }

    /**
     * Closes this screen when the user returns from the delay or complaints screen; no result is
     * set, so the caller gets RESULT_CANCELED.
     */
    public void onRestart() {
        super.onRestart();
        finish();
    }

    public void onStart() {
        super.onStart();

        tv_staAnBo_orderTypetv.setText(order.getTraffic().getLongName());
        tv_staAnBo_actStatv.setText(order.getStatus().getActStatus().getMediumName());
        tv_staAnBo_newStatv.setText(order.getStatus().getNextStatus().getMediumName());
    }

    public void onStop() {
        super.onStop();

        tmbLogger.writeDebug("Beende Activity 'Status Ankunft Bestimmungsort'");
    }
}
