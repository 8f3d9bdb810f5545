/*
 * Asks for a password and reports the outcome to the caller. onCreate reads the logger and the
 * expected password from the launching Intent, and onClickOK compares the typed text with that
 * password. On a match it sets RESULT_OK and finishes. On a mismatch it shows an alert and clears
 * the field. Abort, or coming back after being stopped, finishes without setting a result, so the
 * caller gets the default canceled result.
 */
package de.daldaria.tmb.activity.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import de.daldaria.tmb.Alerter;
import de.daldaria.tmb.R;
import de.daldaria.tmb.logger.TMBLogger;

public class admin_pw extends AppCompatActivity {

    /**
     * Extra key under which the caller puts the expected password.
     */
    public final static String EXTRANAMEPW = "de.daldaria.tmb.password";

    private Alerter alerter;
    private TMBLogger tmbLogger;

    private EditText edt_adminPW;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_pw);

        // Both callers in this document put the logger under TMBLogger.EXTRANAME next to the
        // password, and it is used right away.
        tmbLogger = (TMBLogger) getIntent().getSerializableExtra(TMBLogger.EXTRANAME);
        alerter = new Alerter();
        alerter.setTMBLogger(tmbLogger);

        tmbLogger.writeDebug("Starte Activity 'Admin Passwort'");

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(EXTRANAMEPW)) {
            password = extras.getString(EXTRANAMEPW, "");
            // If the password is empty, an empty entry would match it, so the activity finishes at
            // once.
            if (password.isEmpty()) {
                tmbLogger.writeError("Parameter Ungültig. Activity wird beendet!");
                finish();
            }
            edt_adminPW = findViewById(R.id.edt_adminPW);
        } else {
            tmbLogger.writeError("Keine Parameter für diese Activity gefunden. Activity wird beendet!");
            finish();
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        tmbLogger.writeDebug("Beende Activity 'Admin Passwort'");
    }

    public void onClickOK(View view) {
        String eingabe = edt_adminPW.getText().toString();
        // String.equals compares exactly and is case-sensitive, with no trimming of the input.
        if (eingabe.equals(password)) {
            tmbLogger.writeDebug("Passwort richtig.");
            setResult(RESULT_OK);
            finish();
        } else {
            tmbLogger.writeDebug("Passwort falsch.");
            alerter.createPosAlert(this, "Fehler", "Das Passwort ist falsch!", null);
            // The field is emptied so the next attempt starts from a blank entry.
            edt_adminPW.setText("");
        }
    }

    public void onClickAbort(View view) {
        finish();
    }

}
