package de.daldaria.tmb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import de.daldaria.tmb.Helper.ServiceHelper;
import de.daldaria.tmb.activity.TelematicBox;
import de.daldaria.tmb.filehandling.FileHandler;
import de.daldaria.tmb.jobScheduling.JobHelper;
import de.daldaria.tmb.language.Language;
import de.daldaria.tmb.language.LanguageHelper;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.OrderList;
import de.daldaria.tmb.updateRing.Ring;

import java.io.File;

/**
 * Mainactivity, die beim Programmstart ausgeführt wird
 * Führt nötige Prüfungen durch und startet alle Checks und Jobs
 */
public class Main extends AppCompatActivity {
    public static boolean firstStart;                                                               ///< Ist die App bereits einmal gestartet?

    private Config config;                                                                          ///< Config der TelematicBox
    private TMBLogger tmbLogger;                                                                    ///< Logger der TelematicBox
    private FileHandler fileHandler;                                                                ///< File Handler
    private LanguageHelper languageHelper;                                                          ///< Languagehelper der TMB
    private Alerter alrt;                                                                           ///< Alerter, der Dialoge erstellen kann
    private JobHelper jobHelper;                                                                    ///< JobHelper, der für das Startigen von Jobs zuständig ist
    private OrderList orderList;                                                                    ///< OrderList, in der alle Aufträge gehalten werden

    private Handler delayedStartHandler;                                                            ///< Handler für den verzögerten Start
    private Runnable delayedStartRunnable;                                                          ///< Runnable Method für den verzögerten Start
    private Handler startCheckHandler;                                                              ///< Handler für die StartChecks
    private Runnable startCheckRunnable;                                                            ///< RunnableMethod für die StartChecks

    /**
     * Wird beim ersten Start der Activity ausgeführt
     * @param savedInstanceState Instanz für veränderte Konfigurationsänderungen
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash icon is shown at once. All checks run later from handlers, so the first frame
        // is not held up by file or config work.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Icon setzen und anzeigen
        ImageView mainImage = findViewById(R.id.imageView);
        mainImage.setImageDrawable(getResources().getDrawable(R.drawable.start_icon));
        mainImage.setVisibility(View.VISIBLE);

        delayedStartHandler = new Handler();
        startCheckHandler = new Handler();

        tmbLogger = new TMBLogger();
        fileHandler = new FileHandler();
        // Each helper gets the shared logger right after it is created, so every later call from
        // startCheck can log through the same logger.
        fileHandler.setTMBLogger(tmbLogger);
        config = new Config(this);
        config.setTMBLogger(tmbLogger);
        languageHelper = new LanguageHelper();
        languageHelper.setTMBLogger(tmbLogger);
        alrt = new Alerter();
        alrt.setTMBLogger(tmbLogger);
        jobHelper = new JobHelper();
        jobHelper.setTMBLogger(tmbLogger);
        orderList = new OrderList();
        orderList.setTMBLogger(tmbLogger);
        firstStart = true;
    }

    /**
     * Wird gestartet, wenn die App ins Foreground geholt wird.
     * Beendet die Main-Activity nach jedem Neustart
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this stopped activity closes it instead of showing the splash again. The
        // splash and the checks only run from a fresh onCreate.
        finish();
    }

    /**
     * Startet die App in den Vordergrund
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The checks fire at 500 ms and the GUI at 2000 ms. A failed check calls finish(), which
        // leads to onStop, and that cancels the pending GUI start.
        scheduleDelayedStart();
        scheduleStartCheck();
    }

    /**
     * Aktion beim stoppen der Activity
     */
    @Override
    protected void onStop(){
        super.onStop();
        // This cancels both pending starts while the activity is not visible, so neither the GUI
        // launch nor the checks run in the background.
        delayedStartHandler.removeCallbacks(delayedStartRunnable);
        startCheckHandler.removeCallbacks(startCheckRunnable);
    }

    /**
     * Diese Methode prüft alle notwendigen Verzeichnisse der TelematicBox und legt sie an.
     * @return Sind alle Verzeichnisse vorhanden?
     */
    private boolean CheckFolders() {
        // This stops at the first folder that can neither be found nor created, so later folders
        // are not attempted. It returns true only if every folder exists afterwards.
        boolean foldersExist = true;
        for (Folders folder : Folders.values()) {
            if(!foldersExist)
                break;

            File fold = new File(folder.getPath());
            if (!fold.exists()){
                if(!fold.mkdirs()){
                    //Es ist NICHT möglich, das Verzeichnis anzulegen
                    foldersExist = false;
                }
            }
        }
        return foldersExist;
    }

    /**
     * Setzt die Start-Sprache der TelematicBox
     */
    private void setStartLanguage(){
        //Sprache setzen, falls falsch
        Language actualLanguage = languageHelper.getActLang(this);
        Language targetLanguage = config.getLanguage();
        // Enum constants are compared by identity. The locale is only switched when it differs
        // from the configured language.
        if (actualLanguage != targetLanguage) {
            languageHelper.changeLanguage(this, targetLanguage);
        }
    }

    /**
     * Startet alle automatisch startenden Jobs
     */
    private void startJobs(){

        //GPS-Service starten
        if (config.isAutoStartJobGPS()) {
            ServiceHelper.startServiceGPS(this);
        }

        //Zeit für den zyklischen Sync-Job zum Versand laden
        if (config.isAutoStartJobSync()) {
            jobHelper.ScheduleSyncDataJob(this, config.getIntervallConnection());
        }
    }

    /**
     * Diese Methode startet einen Handler, der nach 2 Sekunden die eigentliche GUI startet
     */
    private void scheduleDelayedStart(){
        // A new runnable is built on every onStart and replaces the field, so onStop always
        // cancels the most recent one.
        delayedStartRunnable = new Runnable() {
            @Override
            public void run() {
                delayedStartHandler.removeCallbacks(delayedStartRunnable);
                startTelematicBox();
            }
        };

        //Execute the runnable in 2000 milliseconds = 2 seconds
        delayedStartHandler.postDelayed(delayedStartRunnable, 2000);
    }

    /**
     * Diese Methode startet einen Handler, der nach 0,5 Sekunden die StartCheck-Methode startet
     */
    private void scheduleStartCheck(){
        startCheckRunnable = new Runnable() {
            @Override
            public void run() {
                startCheckHandler.removeCallbacks(startCheckRunnable);
                startCheck();
            }
        };

        startCheckHandler.postDelayed(startCheckRunnable, 500);
    }

    /**
     * Methode, die nach 2 Sekunden die eigentliche GUI startet und dabei alle notwendigen Daten mitgibt
     */
    private void startTelematicBox(){
        Intent myIntent = new Intent(Main.this, TelematicBox.class);
        // The logger, config and order list are handed to the next activity as intent extras, so
        // each must stay Serializable or Parcelable.
        myIntent.putExtra(TMBLogger.EXTRANAME, tmbLogger);
        myIntent.putExtra(Config.EXTRANAME, config);
        myIntent.putExtra(OrderList.EXTRANAME, orderList);
        startActivity(myIntent);
    }

    /**
     * Führt alle notwendigen Prüfungen aus
     */
    private void startCheck(){
        // Folders are checked before the config is loaded. Each failure shows an alert, finishes
        // the activity and returns, so no later step runs.
        boolean foldersExist = CheckFolders();
        //Sind alle Verzeichnisse vorhanden?
        if (!foldersExist){
            String fehlerText = "Einige Ordner sind nicht vorhanden und können nicht erstellt werden." + System.lineSeparator();
            fehlerText += "TelematicBox wird Beendet." + System.lineSeparator();
            fehlerText += "Bitte wenden sie sich an den Support von Musterfirma";

            alrt.createPosAlert(this, "Fehler", fehlerText, null);
            finish();
            return;
        }

        //Ist die dynconfig lesbar?
        if (!config.loadConfig(config)){
            String fehlerText = "Die dynconfig konnte nicht eingelesen werden." + System.lineSeparator();
            fehlerText += "TelematicBox wird Beendet." + System.lineSeparator();
            fehlerText += "Bitte wenden sie sich an den Support von Musterfirma";

            alrt.createPosAlert(this, "Fehler", fehlerText, null);
            finish();
            return;
        }

        tmbLogger.setSettingsFromConfig(config);
        //Ist die aktuelle Sprache identisch mit der des Konfigfiles?
        tmbLogger.writeInfo("Start der TelematicBox APP");
        // This must come after loadConfig, because the target language is read from the loaded
        // config.
        setStartLanguage();

        //Fahrzeugnummer + Kunde ermitteln
        String strFzNr = String.valueOf(config.getFzNummer());
        // Only the first three characters are kept. For example, "01234" becomes "012", and
        // writeVersionXML then drops a leading '0', writing "12".
        String strKunde = config.getKundenZugang().substring(0, 3);
        Ring ring = config.getUpdateRing();
        int uid = config.getUID();
        //Versionsinfo (xml) der TelematicBox schreiben
        config.getVersion().writeVersionXML(strFzNr, strKunde, ring, uid);
        startJobs();
    }
}
