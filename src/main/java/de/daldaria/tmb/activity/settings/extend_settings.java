/*
 * Edits the advanced settings held in the shared Config. refreshScreen, which the base class calls
 * on each start, copies the Config values into the fields, spinners and switches. onClickOK writes
 * them back through updateConfig and saveSettings, and then close() returns the Config to the
 * caller. Changing the vehicle number first asks for confirmation and then wipes the app's data
 * folders. The super-admin screen is reached through admin_pw: on RESULT_OK, handlePWResult opens
 * it with the current Config, and the base class takes back the Config it returns.
 */
package de.daldaria.tmb.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import de.daldaria.tmb.Alerter;
import de.daldaria.tmb.Config;
import de.daldaria.tmb.Folders;
import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.Main;
import de.daldaria.tmb.R;
import de.daldaria.tmb.SupportConnection;
import de.daldaria.tmb.filehandling.FileHelper;
import de.daldaria.tmb.filehandling.PrintConnection;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.updateRing.Ring;

import java.io.File;

public class extend_settings extends settings_base {

    /**
     * Request code for the password prompt. It differs from the base class's
     * REQUEST_SETTINGS_RESULT (1), so onActivityResult can route both results.
     */
    private final int REQUEST_PW_RESULT = 2;

    private FileHelper fileHelper;
    private TMBLogger tmbLogger;
    private Alerter alerter;
    private DataHelper dataHelper;

    private EditText edt_etdSet_fz;
    private EditText edt_etdSet_kunde;
    private EditText edt_etdSet_uid;
    private Spinner spn_etdSet_support;
    private Spinner spn_etdSet_print;
    private Switch sw_edtSet_showSyncHint;
    private Switch sw_edtSet_showGPSCollectHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extend_settings);

        // These helpers are built in settings_base.onCreate, so super.onCreate must have run
        // first.
        tmbLogger = getTmbLogger();
        alerter = getAlerter();
        dataHelper = getDataHelper();
        fileHelper = new FileHelper();
        fileHelper.setTMBLogger(tmbLogger);

        tmbLogger.writeDebug("Starte Activity 'Erweiterte Einstellungen'");

        edt_etdSet_fz = findViewById(R.id.edt_etdSet_fz);
        edt_etdSet_kunde = findViewById(R.id.edt_etdSet_kunde);
        edt_etdSet_uid = findViewById(R.id.edt_etdSet_uid);
        spn_etdSet_print = findViewById(R.id.spn_edtSet_print);
        spn_etdSet_support = findViewById(R.id.spn_edtSet_support);
        sw_edtSet_showSyncHint = findViewById(R.id.sw_edtSet_showSyncHint);
        sw_edtSet_showGPSCollectHint = findViewById(R.id.sw_edtSet_showGPSCollectHint);

        // The customer field is checked when it loses focus. An invalid entry is reported and
        // emptied, and checkKunde accepts an empty value.
        edt_etdSet_kunde.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (!checkKunde(edt_etdSet_kunde)) {
                        tmbLogger.writeInfo("Kunden-Eingabe fehlerhaft");
                        alerter.createPosAlert(extend_settings.this, "Fehler", "Kundenzugang fehlerhaft." +
                                System.lineSeparator() + "Es müssen mindestens 4 Zeichen eingetragen werden." +
                                System.lineSeparator() + "Die ersten 3 Zeichen müssen Zahlen sein und die restlichen Zeichen müssen aus Buchstaben bestehen", null);
                        edt_etdSet_kunde.setText("");
                    }
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        tmbLogger.writeDebug("Beende Activity 'Erweiterte Einstellungen'");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets settings_base take back the Config returned by the super-admin
        // screen under REQUEST_SETTINGS_RESULT.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PW_RESULT) {
            handlePWResult(resultCode, data);
        }
    }

    /**
     * Only RESULT_OK from admin_pw opens the super-admin screen. The current Config and the logger
     * go along as extras, and the reply comes back as REQUEST_SETTINGS_RESULT.
     */
    protected void handlePWResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Intent i = new Intent(this, super_admin_settings.class);
            i.putExtra(Config.EXTRANAME, getConfig());
            i.putExtra(TMBLogger.EXTRANAME, tmbLogger);
            startActivityForResult(i, REQUEST_SETTINGS_RESULT);
        }
    }

    @Override
    protected void refreshScreen() {
        // This runs on each start and after a returned Config, so each spinner is filled before
        // its stored value is selected.
        super.refreshScreen();
        tmbLogger.writeDebug("Schreiben der Werte aus der Config in die EditFelder");
        edt_etdSet_fz.setText(String.valueOf(getConfig().getFzNummer()));
        edt_etdSet_kunde.setText(getConfig().getKundenZugang());
        edt_etdSet_uid.setText(String.valueOf(getConfig().getUID()));

        sw_edtSet_showSyncHint.setChecked(getConfig().isShowSyncHint());
        sw_edtSet_showGPSCollectHint.setChecked(getConfig().isShowGPSCollectHint());

        // The spinner shows the connection list names, and updateConfig maps the selection back to
        // the enum by the same name.
        dataHelper.fillSpinner(this, spn_etdSet_print, PrintConnection.getMethodsInArray());
        dataHelper.setActValueOnSpinner(spn_etdSet_print, getConfig().getPrintConnection().getListName());

        dataHelper.fillSpinner(this, spn_etdSet_support, SupportConnection.getMethodsInArray());
        dataHelper.setActValueOnSpinner(spn_etdSet_support, getConfig().getSupportConnection().getListName());
    }

    public void onClickOK(View view) {
        tmbLogger.writeDebug("Speichere Einstellungen in Config");
        // The vehicle number is compared as text. Typing "007" while the Config holds 7 counts as
        // a change, because String.valueOf(7) is "7".
        if (!edt_etdSet_fz.getText().toString().equals(String.valueOf(getConfig().getFzNummer()))) {
            // Only the confirming button has a listener. With the null second listener, dismissing
            // the dialog keeps both the data and the settings unchanged.
            alerter.createDecisionAlert(this, "Warnung", "Das Fahrzeug wurde geändert. Wenn sie fortfahren werden alle Daten auf dem Gerät gelöscht.",
                 new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The false flag skips the success alert, because close() follows a save.
                        deleteAll(false);
                        if (saveSettings()) {
                            close();
                        }
                    }
                }, null);
        } else if (saveSettings()) {
            close();
        }
    }

    public void onClickDeleteAll(View view) {
        alerter.createDecisionAlert(this, "Warnung", "Wollen sie wirklich alle vorhandenen Daten Löschen?",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAll(true);
                    }
                }, null);
    }

    public void onClickSASettings(View view) {
        // Current edits are copied into the Config first, so the super-admin screen receives them.
        // A false return on bad numbers is not checked, and the prompt still opens.
        updateConfig();
        Intent intent = new Intent(this, admin_pw.class);
        // The expected password for this prompt travels to admin_pw as an extra.
        intent.putExtra(admin_pw.EXTRANAMEPW, "73754");
        intent.putExtra(TMBLogger.EXTRANAME, tmbLogger);
        startActivityForResult(intent, REQUEST_PW_RESULT);
    }

    /**
     * Accepts an empty value, or at least four characters where the first three are digits and the
     * rest are ASCII letters. For example, "123AB" passes, "12AB3" fails on "12A", and "1234"
     * fails because its remainder "4" is not a letter.
     */
    private boolean checkKunde(EditText edt_kunde) {
        tmbLogger.writeDebug("Prüfe Kunden-Eingabe");
        String kunde = edt_kunde.getText().toString();
        //wenn Leer dann ok
        if (kunde.isEmpty()) {
            return true;
        } else {
            if (kunde.length() >= 4) {
                //Trennen in Zahl und Buchstaben
                String zahl = kunde.substring(0, 3);
                String buchstaben = kunde.substring(3);

                if (zahl.matches("[0-9]+")) {
                    if (buchstaben.matches("[A-Za-z]+")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    //
    // deletes all files in the app folders except the home directory and dynconfig.xml
    //
    private void deleteAll(boolean showSuccessAlert) {
        // HOMEDIRECTORY is skipped entirely. For every other folder, listFiles returns only its
        // direct entries.
        for (Folders folder : Folders.values()) {
            if (folder != Folders.HOMEDIRECTORY) {
                File dir = new File(folder.getPath());
                File[] files = dir.listFiles();
                // listFiles returns null when the folder is missing or unreadable, so such a
                // folder is skipped instead of throwing.
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    // The name match ignores case, so a file named DynConfig.XML is kept as well.
                    if (!file.getName().equalsIgnoreCase("dynconfig.xml")) {
                        fileHelper.deleteFile(file);
                    }
                }
            }
        }

        tmbLogger.writeInfo("Alle Daten gelöscht");
        if (showSuccessAlert)
            alerter.createPosAlert(this, "Erfolg", "Alle Daten erfolgreich gelöscht", null);
    }

    private boolean updateConfig() {

        try {
            // Writes every field into the Config and returns true. If the vehicle number or UID is
            // not a whole number, it returns false with an alert; an empty field also throws in
            // Integer.parseInt.
            String kunde = edt_etdSet_kunde.getText().toString();
            // A bad vehicle number or UID throws before any Config field changes.
            int fz = Integer.parseInt(edt_etdSet_fz.getText().toString());
            int uid = Integer.parseInt(edt_etdSet_uid.getText().toString());
            boolean versionChanged = false;
            // A new customer access or vehicle number marks the version data for rewriting. A
            // changed UID alone does not.
            if (!getConfig().getKundenZugang().equals(kunde) || getConfig().getFzNummer() != fz) {
                versionChanged = true;
            }
            getConfig().setKundenZugang(kunde);
            getConfig().setFzNummer(fz);
            getConfig().setUID(uid);
            getConfig().setShowSyncHint(sw_edtSet_showSyncHint.isChecked());
            getConfig().setShowGPSCollectHint(sw_edtSet_showGPSCollectHint.isChecked());

            // Spinner items are matched to enum constants by list name. If none matches, the
            // Config keeps its previous connection.
            String selectedItem = (String) spn_etdSet_print.getSelectedItem();
            for (PrintConnection pc : PrintConnection.values()) {
                if (pc.getListName().equals(selectedItem)) {
                    getConfig().setPrintConnection(pc);
                    break;
                }
            }

            selectedItem = (String) spn_etdSet_support.getSelectedItem();
            for (SupportConnection sc : SupportConnection.values()) {
                if (sc.getListName().equals(selectedItem)) {
                    getConfig().setSupportConnection(sc);
                    break;
                }
            }

            if (versionChanged) {

                Ring ring = getConfig().getUpdateRing();
                // The version XML is rewritten from the new values, together with the Config's
                // current update ring.
                getConfig().getVersion().writeVersionXML(String.valueOf(fz), kunde, ring, uid);
            }
            return true;

        } catch (NumberFormatException ex) {
            // The error is reported and saveSettings does not save.
            tmbLogger.writeError("Speichern nicht erfolgreich. Es wurden ferlerhafte Werte eingetragen!");
            alerter.createPosAlert(this, "Fehler", "Beim Speichern wurden fehlerhafte Werte gefunden."
                    + System.lineSeparator() + System.lineSeparator() + "Bitte prüfen und korrigieren sie Ihre Eingaben.", null);
            return false;
        }


    }

    private boolean saveSettings() {
        // If updateConfig rejects the input, nothing is saved and Main.firstStart stays untouched.
        if (!updateConfig()) {
            return false;
        }

        // This is set on every successful save.
        Main.firstStart = true;
        tmbLogger.writeInfo("Speichere Einstellungen in Datei");
        // The Config is written to file before close() hands the same object back to the caller.
        getConfig().saveConfig();
        return true;
    }


}
