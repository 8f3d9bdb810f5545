/*
 * Base for the settings screens. onCreate reads a Config and a logger from the launching Intent
 * and builds an Alerter and a DataHelper around that logger, which subclasses fetch through the
 * getters after calling super.onCreate. On every start, and whenever a child screen returns
 * RESULT_OK with a Config, it calls the checkUIStates and refreshScreen hooks so the screen shows
 * the current values. close() hands the edited Config back to the caller with RESULT_OK.
 */
package de.daldaria.tmb.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import de.daldaria.tmb.Alerter;
import de.daldaria.tmb.Config;
import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.logger.TMBLogger;

public abstract class settings_base extends AppCompatActivity {


    /**
     * Request code that subclasses use when opening another settings screen whose Config should be
     * taken back.
     */
    protected final int REQUEST_SETTINGS_RESULT = 1;

    /**
     * The Config this screen edits. A child screen's returned Config replaces it wholesale.
     */
    private Config config;

    private Alerter alerter;
    private DataHelper dataHelper;
    private TMBLogger tmbLogger;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        config = (Config) getIntent().getSerializableExtra(Config.EXTRANAME);
        tmbLogger = (TMBLogger) getIntent().getSerializableExtra(TMBLogger.EXTRANAME);
        alerter = new Alerter();
        alerter.setTMBLogger(tmbLogger);
        dataHelper = new DataHelper();
        dataHelper.setTMBLogger(tmbLogger);
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkUIStates();
        refreshScreen();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_SETTINGS_RESULT is handled here. Subclasses call super and then route their
        // own request codes.
        if (requestCode == REQUEST_SETTINGS_RESULT) {
            handleSettingsResult(resultCode, data);
        }
    }

    protected void handleSettingsResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The gate is RESULT_OK, which in this document only close() sets, together with the
            // Config extra. standard_settings finishes without a result, so its return is ignored.
            config = (Config) data.getSerializableExtra(Config.EXTRANAME);
            checkUIStates();
            refreshScreen();
        }
    }

    /**
     * Empty hooks for subclasses. onStart calls checkUIStates before refreshScreen.
     */
    protected void checkUIStates() {
    }

    protected void refreshScreen() {
    }

    protected void close() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(Config.EXTRANAME, config);
        // The caller receives the Config only through this result Intent.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    protected Config getConfig() {
        return config;
    }

    protected TMBLogger getTmbLogger() {
        return tmbLogger;
    }

    protected Alerter getAlerter() {
        return alerter;
    }

    protected DataHelper getDataHelper() {
        return dataHelper;
    }
}
