/*
 * Shows the basic settings: language, device UID, support tools, log upload and access to the
 * advanced screen. Choosing a language in the spinner writes it to the Config and switches the app
 * language at once, and onClickOK saves the Config to file. The advanced screen opens only after
 * admin_pw returns RESULT_OK, and the base class takes over the Config that screen returns. On
 * each start, if no support connection is set, a dialog asks the user to choose between the two
 * remote-support modes.
 */
package de.daldaria.tmb.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import de.daldaria.tmb.Alerter;
import de.daldaria.tmb.Config;
import de.daldaria.tmb.Helper.AsyncTaskHelper;
import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.R;
import de.daldaria.tmb.SupportConnection;
import de.daldaria.tmb.ThirdPartyApp;
import de.daldaria.tmb.filehandling.PrintConnection;
import de.daldaria.tmb.language.Language;
import de.daldaria.tmb.language.LanguageHelper;
import de.daldaria.tmb.logger.TMBLogger;

public class standard_settings extends settings_base {

    /**
     * Request code for the password prompt. It differs from REQUEST_SETTINGS_RESULT, so the two
     * results can be told apart.
     */
    private final int REQUEST_PW_RESULT = 2;

    private TextView tv_stdSet_deviceNametv;
    private Spinner spn_Lang;

    private TMBLogger tmbLogger;
    private Alerter alerter;
    private DataHelper dataHelper;
    private LanguageHelper languageHelper;
    private AsyncTaskHelper asyncTaskHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_settings);

        tmbLogger = getTmbLogger();
        alerter = getAlerter();
        dataHelper = getDataHelper();
        languageHelper = new LanguageHelper();
        languageHelper.setTMBLogger(tmbLogger);
        asyncTaskHelper = new AsyncTaskHelper();
        asyncTaskHelper.setTMBLogger(tmbLogger);

        tmbLogger.writeDebug("Starte Activity 'Standard Einstellungen'");

        tv_stdSet_deviceNametv = findViewById(R.id.tv_stdSet_deviceNametv);
        spn_Lang = findViewById(R.id.spin_lang);


        // Comparing with the active language means that a selection event for the already active
        // language, such as when refreshScreen fills the spinner, saves and switches nothing.
        spn_Lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Language actLang = languageHelper.getActLang(standard_settings.this);
                // Spinner items are Language constant names, so valueOf maps them back. An item
                // that is not a constant name would throw IllegalArgumentException.
                Language spnLang = Language.valueOf((String) spn_Lang.getSelectedItem());
                if (spnLang != actLang) {
                    tmbLogger.writeDebug("Sprache geändert auf " + spnLang.name());
                    getConfig().setLanguage(spnLang);
                    languageHelper.changeLanguage(standard_settings.this, spnLang);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after the base onStart has refreshed the screen, so the support-mode choice
        // appears over the filled-in values.
        chooseTeamviewer();
    }

    @Override
    public void onStop() {
        super.onStop();
        tmbLogger.writeDebug("Beende Activity 'Standard Einstellungen'");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets settings_base take back the Config that extend_settings
        // returns.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PW_RESULT) {
            handlePWResult(resultCode, data);

        }
    }

    protected void handlePWResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK from admin_pw opens the advanced screen, which receives the current
            // Config and the logger.
            Intent i = new Intent(this, extend_settings.class);
            i.putExtra(Config.EXTRANAME, getConfig());
            i.putExtra(TMBLogger.EXTRANAME, tmbLogger);
            startActivityForResult(i, REQUEST_SETTINGS_RESULT);
        }
    }

    @Override
    protected void refreshScreen() {
        super.refreshScreen();

        dataHelper.fillSpinner(this, spn_Lang, Language.getLanguageInArray());
        dataHelper.setActValueOnSpinner(spn_Lang, languageHelper.getActLang(this).name());

        // The device name field shows the UID stored in the Config.
        tv_stdSet_deviceNametv.setText(String.valueOf(getConfig().getUID()));
    }

    /**
     * The language and support connection chosen here are saved, because the main screen reads
     * dynconfig again. This uses finish() without close(), so the caller gets no Config back.
     */
    public void onClickOK(View view) {
        getConfig().saveConfig();
        finish();
    }

    public void onClickSendLog(View view) {
        // The logger's three upload calls run first, and then the upload task is started through
        // AsyncTaskHelper.
        tmbLogger.uploadLogfileInfo();
        tmbLogger.uploadLogfileError();
        tmbLogger.uploadLogfileDebug();
        asyncTaskHelper.runTaskUpload(this, true);
    }

    public void onClickExtendSettings(View view) {
        Intent intent = new Intent(this, admin_pw.class);
        // This prompt gets its own expected password, separate from the one extend_settings uses
        // for the super-admin screen.
        intent.putExtra(admin_pw.EXTRANAMEPW, "2222");
        intent.putExtra(TMBLogger.EXTRANAME, tmbLogger);
        startActivityForResult(intent, REQUEST_PW_RESULT);
    }

    public void onClickSupport(View view) {

            tmbLogger.writeInfo("Starte TeamViewer");


        final Intent intent;
        PackageManager manager = getPackageManager();
        // The package to launch depends on the chosen support mode. With no mode set, intent stays
        // null and the download offer appears. The installed checks only gate debug log lines.
        if(getConfig().getSupportConnection() == SupportConnection.HOST){
            if(getConfig().getVersion().isTeamviewerHostInstalled()){
                tmbLogger.writeDebug("Suche nach Host version");
            }
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, which leads to the download offer below.
            intent = manager.getLaunchIntentForPackage("com.teamviewer.host.market");

        }else if(getConfig().getSupportConnection() == SupportConnection.QUICKSUPPORT){
            if(getConfig().getVersion().isTeamviewerQSInstalled()){
                tmbLogger.writeDebug("Suche nach Quicksupport version");
            }
            intent = manager.getLaunchIntentForPackage("com.teamviewer.quicksupport.market");

        }else{
            intent = null;
        }

        if (intent != null) {
                tmbLogger.writeDebug("TeamViewer gefunden");
                startActivity(intent);
            } else {
                tmbLogger.writeError("Teamviewer nicht gefunden");
                alerter.createDecisionAlert(this, "TeamViewer nicht gefunden", "Möchten sie TeamViewer herunterladen und installieren?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        installTeamViewer();
                    }
                }, null);
            }
    }

    public void onClickUpdateSupport(View view) {
            installTeamViewer();
    }

    public void onClickUpdatePrinter(View view) {
        installPrintAPP();
    }

    private void installTeamViewer() {
        // Maps the support mode to the app to install. Without a mode, it returns before starting
        // any task.
        SupportConnection supportConnection = getConfig().getSupportConnection();
        ThirdPartyApp tpa = null;
        if (supportConnection == SupportConnection.HOST) {
            tpa = ThirdPartyApp.TEAMVIEWERHOST;
        } else if (supportConnection == SupportConnection.QUICKSUPPORT) {
            tpa = ThirdPartyApp.TEAMVIEWERQS;
        } else {
            return;
        }

        asyncTaskHelper.runTask3PAUpdate(this, tpa);
    }

    private void installPrintAPP() {
        // For any print connection other than BLUETOOTH or WIFI, tpa stays null and is still
        // passed to runTask3PAUpdate.
        ThirdPartyApp tpa = null;
        if (getConfig().getPrintConnection() == PrintConnection.BLUETOOTH) {
            tpa = ThirdPartyApp.PRINTHAND;
        } else if (getConfig().getPrintConnection() == PrintConnection.WIFI) {
            tpa = ThirdPartyApp.HPPRINTSERVICE;
        }

        asyncTaskHelper.runTask3PAUpdate(this, tpa);
    }

    private void chooseTeamviewer() {
        // The user is asked only while no support connection is stored. The choice is set on the
        // in-memory Config and reaches the file only when onClickOK saves it.
        if (getConfig().getSupportConnection() == null) {

            String message = "Host: Jederzeit Zugang des Support-Teams ohne nachfragen" + System.lineSeparator() +
                    System.lineSeparator() +
                    "QuickSupport: Zugang für das Support-Team erst nach durchgabe der ID + Zustimmung des Benutzers";
            String host = SupportConnection.HOST.getListName();
            String qs = SupportConnection.QUICKSUPPORT.getListName();

            DialogInterface.OnClickListener hostChosen = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getConfig().setSupportConnection(SupportConnection.HOST);
                }
            };

            DialogInterface.OnClickListener qsChosen = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getConfig().setSupportConnection(SupportConnection.QUICKSUPPORT);
                }
            };

            alerter.createNonCancelableDecisionAlert(this, "Auswahl TeamViewer", message, host, qs, hostChosen, qsChosen);
        }
    }
}
