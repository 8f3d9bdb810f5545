/*
 * Sets the ANVO status, which the log calls 'Ankunft Versandort', for one order without further
 * input. OK sets the status, saves the order and a status record, starts the upload and closes
 * with the order as result; Abort closes with RESULT_CANCELED.
 */
package de.daldaria.tmb.activity.state;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import de.daldaria.tmb.Alerter;
import de.daldaria.tmb.Helper.AsyncTaskHelper;
import de.daldaria.tmb.R;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.Order;
import de.daldaria.tmb.order.StatusE;

/**
 * Activity welche den Status "ANVO" für einen Auftrag setzt.
 *
 */

public class state_anvo extends state_base {
    private TextView tv_staAnVo_orderTypetv;
    private TextView tv_staAnVo_actStatv;
    private TextView tv_staAnVo_newStatv;

    private Button btn_staba_complains;

    private TMBLogger tmbLogger;
    private Order order;
    private Alerter alerter;
    private AsyncTaskHelper asyncTaskHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_anvo);

        tmbLogger = getTmbLogger();
        order = getOrder();
        alerter = getAlerter();
        asyncTaskHelper = getAsyncTaskHelper();

        tmbLogger.writeDebug("Starte Activity 'Status Ankunft Versandort'");

        tv_staAnVo_orderTypetv = findViewById(R.id.tv_staAnVo_orderTypetv);
        tv_staAnVo_actStatv = findViewById(R.id.tv_staAnVo_actStatv);
        tv_staAnVo_newStatv = findViewById(R.id.tv_staAnVo_newStatv);

        btn_staba_complains = findViewById(R.id.btn_staba_com);
    }

    @Override
    protected void handleClickOK() {
        // Nothing besides the status is entered on this screen, so every writeStatusXML argument
        // is null.
        order.getStatus().setActStatus(StatusE.ANVO);
        order.updateOrderXML();
        order.writeStatusXML(null, null, null, null, null, null);

        //Status versenden
        tmbLogger.writeDebug("Schreibe Status 'Ankunft Versandort' für Auftrag " + order.getOrderNumber());
        asyncTaskHelper.runTaskUpload(this, true);
        close(false);
    }

    @Override
    protected void handleClickAbort() {
        close(true);
    }

    @Override
    protected void checkUIStates() {
        // Only the complaints button is disabled here; this screen never changes the OK button.
        btn_staba_complains.setEnabled(false);
    }

    /**
     * Closes this screen when the user returns from the delay or complaints screen, leaving the
     * caller with RESULT_CANCELED.
     */
    public void onRestart() {
        super.onRestart();
        finish();
    }

    public void onStart() {
        super.onStart();

        tv_staAnVo_orderTypetv.setText(order.getTraffic().getLongName());
        tv_staAnVo_actStatv.setText(order.getStatus().getActStatus().getMediumName());
        tv_staAnVo_newStatv.setText(order.getStatus().getNextStatus().getMediumName());
    }

    public void onStop() {
        super.onStop();

        tmbLogger.writeDebug("Beende Activity 'Status Ankunft Versandort'");
    }
}
