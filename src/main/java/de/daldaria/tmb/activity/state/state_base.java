/*
 * Shared base for the status screens. onCreate takes the order and logger from the starting intent
 * and builds an Alerter and an AsyncTaskHelper bound to that logger, which subclasses read through
 * the getters. onStart calls the checkUIStates hook, and the public onClick methods forward to the
 * handleClick hooks, which do nothing here. close hands the order back with RESULT_OK or reports
 * RESULT_CANCELED, while delay and complaints open their own screens with the same order and
 * logger.
 */
package de.daldaria.tmb.activity.state;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import de.daldaria.tmb.Alerter;
import de.daldaria.tmb.Helper.AsyncTaskHelper;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.Order;

/**
 * Basis-Klasse von allen Aktivitäten die einen Status ändern.
 * Beinhaltet auch teile der OnClick Logic der Buttons.
 */

public abstract class state_base extends AppCompatActivity {
    private Order order;
    private TMBLogger tmbLogger;
    private Alerter alerter;
    private AsyncTaskHelper asyncTaskHelper;

    protected Order getOrder(){
        return order;
    }

    protected TMBLogger getTmbLogger(){
        return tmbLogger;
    }

    protected Alerter getAlerter(){
        return alerter;
    }

    protected AsyncTaskHelper getAsyncTaskHelper(){
        return asyncTaskHelper;
    }

    /**
     * Subclasses must call super.onCreate before using the getters, since all four fields are
     * filled here. If no order was passed, the error is logged and alerted and finish is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        order = (Order) intent.getSerializableExtra(Order.EXTRANAME);
        tmbLogger = (TMBLogger) intent.getSerializableExtra(TMBLogger.EXTRANAME);
        alerter = new Alerter();
        alerter.setTMBLogger(tmbLogger);
        asyncTaskHelper = new AsyncTaskHelper();
        asyncTaskHelper.setTMBLogger(tmbLogger);

        if (order == null) {
            tmbLogger.writeError("Auftrag nicht gefunden");
            alerter.createPosAlert(this, "Fehler", "Auftrag wurde nicht gefunden. Bitte noch einmal Versuchen", null);
            finish();
        }
    }

    /**
     * Runs after the subclass's onCreate, so a subclass's checkUIStates override can already use
     * its views.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkUIStates();
    }

    protected void handleClickOK(){

    }

    protected void handleClickAbort(){

    }

    protected void handleClickDelay(){

    }

    protected void handleClickComplains(){

    }

    protected void checkUIStates(){
    }


    /**
     * Only a successful close puts the order into the result under Order.EXTRANAME, so the caller
     * can take over its changes; an aborted close returns an empty intent with RESULT_CANCELED.
     */
    protected void close(boolean aborted){
        Intent resultIntent = new Intent();
        if(aborted){
            setResult(Activity.RESULT_CANCELED, resultIntent);
        }
        else {
            resultIntent.putExtra(Order.EXTRANAME, order);
            // Set up the new Intent to return the data
            setResult(Activity.RESULT_OK, resultIntent);
        }
        finish();
    }

    /**
     * Public with a View parameter, the form Android needs for click handlers named in a layout's
     * onClick attribute.
     */
    public void onClickOK(View view){
        handleClickOK();
    }

    public void onClickAbort(View view){
        handleClickAbort();
    }

    /**
     * The hook runs first, then state_delay starts with the same order and logger extras. It is
     * not started for a result, and the status screens finish themselves in onRestart once the
     * user comes back.
     */
    public void onClickDelay(View view){
        handleClickDelay();
        Intent delayIntent = new Intent(this, state_delay.class);
        delayIntent.putExtra(Order.EXTRANAME, order);
        delayIntent.putExtra(TMBLogger.EXTRANAME, tmbLogger);
        startActivity(delayIntent);
    }

    public void onClickComplains(View view){
        handleClickComplains();
        Intent complainsIntent = new Intent(this, state_complains.class);
        complainsIntent.putExtra(Order.EXTRANAME, order);
        complainsIntent.putExtra(TMBLogger.EXTRANAME, tmbLogger);
        startActivity(complainsIntent);
    }
}
