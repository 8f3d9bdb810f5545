/*
 * Main screen that takes the logger, configuration and order list from the launching intent and
 * shows the orders as a table sorted by order number. The user picks a row to open its details, or
 * opens messages, log or settings, starts a sync, or checks for an update. The selection is held
 * as the chosen row's view ID, and the order is found through a hidden file-name cell in that row.
 * onStart registers for sync events, reloads data and redraws, onAfterSync redraws after a sync,
 * and onStop unregisters.
 */
package de.daldaria.tmb.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.daldaria.tmb.Alerter;
import de.daldaria.tmb.Config;
import de.daldaria.tmb.Eventhandling.EventSynced;
import de.daldaria.tmb.Eventhandling.IEventSynced;
import de.daldaria.tmb.Helper.AsyncTaskHelper;
import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.Helper.PermissionHelper;
import de.daldaria.tmb.Main;
import de.daldaria.tmb.R;
import de.daldaria.tmb.ThirdPartyApp;
import de.daldaria.tmb.activity.log.Log;
import de.daldaria.tmb.activity.message.messages_overview;
import de.daldaria.tmb.activity.order_detail.TelematicBox_OrderDetail;
import de.daldaria.tmb.activity.settings.standard_settings;
import de.daldaria.tmb.filehandling.PrintConnection;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.Message;
import de.daldaria.tmb.order.MessageList;
import de.daldaria.tmb.order.Order;
import de.daldaria.tmb.order.OrderList;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

public class TelematicBox extends AppCompatActivity implements IEventSynced{
    /**
     * Shown when a sync is started; hidden again by onPostCreate, refreshScreen and onAfterSync.
     */
    private View loading_spinner;

    private Button btn_main_stdSet;
    private Button btn_main_mess;
    private Button btn_main_det;
    private Button btn_main_log;
    private Button btn_main_abg;
    private Button btn_main_update;

    private TextView tv_main_timeLastEmpf;
    private TextView tv_main_timeLastAbg;
    private TextView tv_main_ver;
    private TextView tv_main_gps;

    private TextView tv_main_tblPort;
    private TextView tv_main_tblStatus;
    private TextView tv_main_tblFrom;
    private TextView tv_main_tblTo;
    private TextView tv_main_tblNumber;

    /**
     * 0 means no row is selected; table rows get IDs from 100 up, so 0 never matches a row.
     */
    private int selectedRowID;
    /**
     * IDs of the rows fillTable has added, so the next rebuild can remove them before adding new
     * ones.
     */
    private ArrayList<Integer> rows = new ArrayList<Integer>();

    private TMBLogger tmbLogger;
    private Alerter alerter;
    private Config config;
    private OrderList orderList;
    private DataHelper dataHelper;
    private PermissionHelper permissionHelper;
    private AsyncTaskHelper asyncTaskHelper;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onStart, so the spinner is hidden once the first refresh is
        // done.
        loading_spinner.setVisibility(View.GONE);
        tmbLogger.writeDebug("Activtiy TelematicBox gestartet");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telematic_box);

        // All three objects come from the launching intent and are used below without null checks,
        // so the intent must carry them.
        tmbLogger = (TMBLogger) getIntent().getSerializableExtra(TMBLogger.EXTRANAME);
        config = (Config) getIntent().getSerializableExtra(Config.EXTRANAME);
        orderList = (OrderList) getIntent().getSerializableExtra(OrderList.EXTRANAME);

        //alerter kann Fehlermeldungen, Warnungen, Hinweise anzeigen. Utilities
        alerter = new Alerter();
        alerter.setTMBLogger(tmbLogger);

        dataHelper = new DataHelper();
        dataHelper.setTMBLogger(tmbLogger);

        //permission API Berechtigungen
        permissionHelper = new PermissionHelper();
        permissionHelper.setContext(this);
        permissionHelper.setTMBLogger(tmbLogger);


        asyncTaskHelper = new AsyncTaskHelper();
        asyncTaskHelper.setTMBLogger(tmbLogger);

        tmbLogger.writeDebug("Create Activity TelematicBox");

        loading_spinner = findViewById(R.id.ls_main_sync);

        btn_main_stdSet = findViewById(R.id.btn_main_stdSet);
        btn_main_mess = findViewById(R.id.btn_main_nach);
        btn_main_det = findViewById(R.id.btn_main_det);
        btn_main_log = findViewById(R.id.btn_main_log);
        btn_main_abg = findViewById(R.id.btn_main_abg);
        btn_main_update = findViewById(R.id.btn_main_update);

        tv_main_timeLastEmpf = findViewById(R.id.tv_main_timeLastEmpf);
        tv_main_timeLastAbg = findViewById(R.id.tv_main_timeLastAbg);
        tv_main_ver = findViewById(R.id.tv_main_ver);
        tv_main_gps = findViewById(R.id.tv_main_gps);

        tv_main_tblPort = findViewById(R.id.tv_main_tblPort);
        tv_main_tblStatus = findViewById(R.id.tv_main_tblStatus);
        tv_main_tblFrom = findViewById(R.id.tv_main_tblFrom);
        tv_main_tblTo = findViewById(R.id.tv_main_tblTo);
        tv_main_tblNumber = findViewById(R.id.tv_main_tblNumber);

        //Button Einstellungen/Settings
        btn_main_stdSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startStandardSettings();
            }
        });

        //Button Nachrichten
        btn_main_mess.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TelematicBox.this, messages_overview.class);
                //Zum Übergeben der Objekte 
                intent.putExtra(TMBLogger.EXTRANAME, tmbLogger);
                intent.putExtra(MessageList.EXTRANAME, orderList.getMessageList());
                intent.putExtra(Config.EXTRANAME, config);
                startActivity(intent);
            }
        });

        //Button Details
        btn_main_det.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No row has been clicked since the table was last built, so there is no order to
                // open.
                if (selectedRowID == 0){
                    tmbLogger.writeInfo("Keine Strecke ausgewählt. Öffnen von Order-Detail wird abgebrochen");
                    alerter.createPosAlert(TelematicBox.this, "Fehler", "Bitte erst eine Strecke auswählen", null);
                }else{
                    // getRowValue returns the text of the row's hidden last cell, which fillTable
                    // fills with the file name, and that string is the lookup key here.
                    final Order order = orderList.get(getRowValue());
                    if(order.getStatus().hasBeforOrder()){
                        // Only the confirm button gets a handler; declining just closes the dialog
                        // and opens nothing.
                        alerter.createDecisionAlert(TelematicBox.this, "Vorheriger Auftrag", "Es gibt einen vorherigen Auftrag"+System.lineSeparator()+"Möchten sie trotzdem diesen Auftrag bearbeiten?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startOrderDetail(order);

                                //Die Verknüpfung der beiden Aufträge wird aufgelöst
                                String bevorOrderName = order.getStatus().getBevorOrderName();
                                order.getStatus().setBevorOrderName("");
                                orderList.get(bevorOrderName).getStatus().setNextOrderName("");
                            }
                        }, null);
                    }else{
                        startOrderDetail(order);
                    }
                }
            }
        });

        //Button Abgleichen
        btn_main_abg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner stays visible until onAfterSync hides it when the sync reports back.
                loading_spinner.setVisibility(View.VISIBLE);
                asyncTaskHelper.runTaskSync(TelematicBox.this, true);
            }
        });

        //Button Log
        btn_main_log.setOnClickListener(new View.OnClickListener() {
            @Override
            //startet den View "log"
            public void onClick(View view) {
                Intent intent = new Intent(TelematicBox.this, Log.class);
                intent.putExtra(TMBLogger.EXTRANAME, tmbLogger);
                startActivity(intent);
            }
        });

        //Button Update
        btn_main_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                asyncTaskHelper.runTaskFetchTMBVersion(TelematicBox.this);
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        tmbLogger.writeDebug("Restart von Activity TelematicBox");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so sync results only reach this screen while it
        // is started.
        EventSynced.getInstance().register(this);

        // Data is reloaded before the screen is drawn so the table shows the reloaded orders.
        refreshData();
        refreshScreen();
        // Row IDs restart at 100 on every rebuild, so an old selection could point to a different
        // order; it is cleared instead.
        selectedRowID = 0;
        // The print-app check runs while the static flag is set and clears it, so it is offered
        // only once until the flag is set again.
        if(Main.firstStart) {
            boolean printAppMissing;
            if (config.getPrintConnection() == PrintConnection.BLUETOOTH){
                printAppMissing = !config.getVersion().isPrintHandInstalled();
            } else if ( config.getPrintConnection() == PrintConnection.WIFI) {
                printAppMissing = !config.getVersion().isHPPrintServiceInstalled();
            } else {
                // Any other connection type counts as missing, so the dialog appears, but
                // installThirdPartyApps then starts no download because it handles only BLUETOOTH
                // and WIFI.
                printAppMissing = true;
            }
            if (printAppMissing){
                alerter.createDecisionAlert(this, "Keine Druck-App gefunden", "Möchten sie die Druck-App herunterladen und installieren?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        installThirdPartyApps();
                    }
                }, null);
            }
            Main.firstStart = false;
        }
        // Permissions are requested only when GPS is enabled in the configuration and they are not
        // yet granted.
        if(config.isEnableGPS()){
            if(!permissionHelper.hasPermissions(permissionHelper.getGPSPermissions())){
                permissionHelper.requestPermissions(permissionHelper.getGPSPermissions(), this);
            }
        }
        // Runs last, so the settings screen opens on top after all other start steps.
        checkFZ();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventSynced.getInstance().unRegister(this);
    }

    /**
     * The bundle is copied into the intent's extras only when it is not null; a null bundle starts
     * the target without extras.
     */
    public void OpenActivity(Context source, Class<?> target, Bundle data) {
        Intent intent = new Intent(source, target);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }

    /**
     * Rebuilds the table, the labels, the sync times and the GPS text from the current data, then
     * hides the spinner.
     */
    public void refreshScreen(){
        fillTable();
        setFieldText();
        setClock();
        loading_spinner.setVisibility(View.GONE);
    }

    /**
     * Reloads the configuration and the order list's data in place; callers run it before
     * refreshScreen.
     */
    public void refreshData(){
        config.reloadConfig(this, config);
        orderList.loadData();
    }

    private void setClock() {
        Date timeLastEmpf = config.getLastDownDate();
        Date timeLastAbg = config.getLastActDate();

        tv_main_timeLastEmpf.setText(dataHelper.createClockTime(timeLastEmpf));
        tv_main_timeLastAbg.setText(dataHelper.createClockTime(timeLastAbg));

        // The last sync time is green if the last sync succeeded and red if it failed.
        if(config.isSyncSuccess()){
            tv_main_timeLastAbg.setTextColor(Color.GREEN);
        }else{
            tv_main_timeLastAbg.setTextColor(Color.RED);
        }
    }

    private void fillTable() {
        TableLayout tableLayout = findViewById(R.id.tl_main_orders);
        //Löscht alle Zeilen der Tabelle vor dem neuen hinzufügen wieder heraus
        for (int row : rows) {
            tableLayout.removeView(findViewById(row));
        }

        //Baut die nach Auftragsnummer sortierte TreeMap orderByOrderNumber
        TreeMap<String, Order> orderByOrderNumber = new TreeMap<String, Order>();
        for (Order order : orderList.values()) {
            orderByOrderNumber.put(order.getOrderNumber(),order);
        }

        // Starts above 0 so no row ID collides with the "no selection" value; rows get 100, 101,
        // 102 and so on in sorted order.
        int rowIndex = 100;
        //Die Vars zum anhängen von neuen Zeilen
        TextView tvDakosy, tvStatus, tvFrom, tvTo, tvNumber, tvFileName;
        TableRow tableRow;

        //neue Tabellenzeilen dynamisch hinzufügen
        for (Order o : orderByOrderNumber.values()) {
            tableRow = new TableRow(this);
            tableRow.setId(rowIndex);
            rowIndex++;
            // "Anm." marks an order whose hasDakosy() is true; other orders get an empty cell.
            String dakosy = o.hasDakosy() ? "Anm." : "";
            String status = o.getStatus().getActStatus().getShortName();
            String from = o.getFrom().getCity();
            String to = o.getTo().getCity();
            String number = o.getOrderNumber();
            String fileName = o.getFileName();

            //create new row:port
            tvDakosy = createTextView(dakosy);
            tvStatus = createTextView(status);
            tvFrom = createTextView(from);
            tvTo = createTextView(to);
            tvNumber = createTextView(number);
            // The file name cell must stay the last child, because getRowValue reads the last
            // child to find the order.
            tvFileName = createTextView(fileName);

            tableRow.addView(tvDakosy);
            tableRow.addView(tvStatus);
            tableRow.addView(tvFrom);
            tableRow.addView(tvTo);
            tableRow.addView(tvNumber);
            tableRow.addView(tvFileName);
            // Hidden, so the file name is kept in the row for lookup without being shown.
            tvFileName.setVisibility(View.GONE);
            tableLayout.addView(tableRow);
            rows.add(tableRow.getId());
        }
    }

    /**
     * Each cell gets one of these listeners, so a click on any cell selects the whole row it sits
     * in.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TableRow parent = (TableRow)v.getParent();
                TableLayout tableLayout = (TableLayout) parent.getParent();

                //Reset table color
                int defaultColor = parent.getDrawingCacheBackgroundColor();
                for (int i = 0; i < tableLayout.getChildCount(); i++){
                    tableLayout.getChildAt(i).setBackgroundColor(defaultColor);
                }

                //Row Color
                parent.setBackgroundColor(getResources().getColor(R.color.lightBlue));
                // The row's view ID is stored, not the order, so the order is looked up again when
                // Details is pressed.
                selectedRowID = parent.getId();
            }
        };
    }

    /**
     * Returns null when no view has the stored ID, otherwise the text of the row's last cell, the
     * hidden file name.
     */
    private String getRowValue() {
        TableRow tableRow = findViewById(selectedRowID);
        if(tableRow == null){
            return null;
        }else{
            int index = tableRow.getChildCount() - 1;
            TextView textView = (TextView) tableRow.getChildAt(index);
            return textView.getText().toString();
        }
    }

    /**
     * Builds one table cell with fixed padding, size and colour, and with its own listener for row
     * selection.
     */
    private TextView createTextView(String content) {
        TextView tv = new TextView(this);
        tv.setText(content);
        tv.setOnClickListener(createClickListener());
        tv.setPadding(10, 10, 10, 10);

        tv.setTextSize(18);
        tv.setTextColor(getResources().getColor(R.color.black));
        return tv;
    }

    private void setFieldText() {
        btn_main_abg.setText(getResources().getString(R.string.btn_main_abg));
        btn_main_det.setText(getResources().getString(R.string.Details));
        btn_main_log.setText(getResources().getString(R.string.Log));
        btn_main_stdSet.setText(getResources().getString(R.string.Einstellungen));
        btn_main_update.setText(getResources().getString(R.string.Update));
        tv_main_tblPort.setText(R.string.Hafen);
        tv_main_tblStatus.setText(R.string.Status);
        tv_main_tblFrom.setText(R.string.Von);
        tv_main_tblTo.setText(R.string.Nach);
        tv_main_tblNumber.setText(R.string.Nr_);

        //Berechnung der ungelesenen und gesamten Nachrichten
        MessageList messageList = orderList.getMessageList();
        String messages = getResources().getString(R.string.Nachrichten);
        // Counts all messages and those not yet read; with 5 messages of which 2 are unread, the
        // button reads the label followed by " (2/5)".
        int messagesAmountGesamt = messageList.size();
        int messagesAmountNotRead = 0;
        for (Message m: messageList.values()) {
            if(!m.isRead()){
                messagesAmountNotRead++;
            }
        }
        //Berechnung Ende

        btn_main_mess.setText(messages+" ("+messagesAmountNotRead+"/"+messagesAmountGesamt+")");
        //Versionsnummer
        tv_main_ver.setText(config.getVersion().getAppVersion()+"."+config.getVersion().getAppVersionCode());
        // GPS is shown as active only if autostart is on, the interval is above 0 and GPS is
        // active; any one failing shows it as inactive.
        if(config.isAutoStartJobGPS() && config.getIntervallGPS() > 0 && config.isActiveGPS()){
            tv_main_gps.setText(R.string.GPSAktiv);
        }else{
            tv_main_gps.setText(R.string.GPSNichtAktiv);
        }
    }

    /**
     * Checks again which print app is missing for the current connection, since the answer may be
     * given later than the dialog opened, and starts the download only for that one.
     */
    private void installThirdPartyApps(){
        tmbLogger.writeDebug( "Prüfe Drittanbieter-Apps");

        if(config.getPrintConnection() == PrintConnection.BLUETOOTH) {
            if (!config.getVersion().isPrintHandInstalled()) {
                tmbLogger.writeDebug("PrintHand nicht installiert");
                UpdateThirdPartyApps();
            }
        }
        if (config.getPrintConnection() == PrintConnection.WIFI) {
            if (!config.getVersion().isHPPrintServiceInstalled()) {
                tmbLogger.writeDebug("HPPrintService nicht installiert");
                UpdateThirdPartyApps();
            }
        }
        // Clears the first-start flag so the offer is not shown again.
        Main.firstStart = false;
    }

    /**
     * installThirdPartyApps, the only caller, calls this only for BLUETOOTH or WIFI, so one of the
     * two checks always sets the app before the task starts.
     */
    private void UpdateThirdPartyApps(){
        ThirdPartyApp thirdPartyApp = null;

        if(config.getPrintConnection() == PrintConnection.BLUETOOTH){
            tmbLogger.writeDebug("PrintHand nicht installiert");
            thirdPartyApp = ThirdPartyApp.PRINTHAND;
        }
        if(config.getPrintConnection() == PrintConnection.WIFI) {
            tmbLogger.writeDebug("HPPrintService nicht installiert");
            thirdPartyApp = ThirdPartyApp.HPPRINTSERVICE;
        }

        asyncTaskHelper.runTask3PAUpdate(this, thirdPartyApp);
    }

    //Öffnet die Einstellungen, solange keine gültige FZ-Nummer gesetzt ist
    private void checkFZ() {
        // Zero and negative numbers count as not set; since onStart calls this each time, settings
        // reopen on every start until a positive number is saved.
        if (config.getFzNummer()<= 0) {
            startStandardSettings();
        }
    }

    /**
     * Settings get the shared logger and configuration so changes are made on the same objects.
     */
    private void startStandardSettings(){
        Bundle bundle = new Bundle();
        bundle.putSerializable(TMBLogger.EXTRANAME, tmbLogger);
        bundle.putSerializable(Config.EXTRANAME, config);
        OpenActivity(this, standard_settings.class, bundle);
    }

    /**
     * The chosen order is passed together with the logger and configuration to the detail screen.
     */
    private void startOrderDetail(Order order){
        tmbLogger.writeDebug("Starte Activity Order-Detail");
        Bundle bundle = new Bundle();
        bundle.putSerializable(Order.EXTRANAME, order);
        bundle.putSerializable(TMBLogger.EXTRANAME, tmbLogger);
        bundle.putSerializable(Config.EXTRANAME, config);
        OpenActivity(this, TelematicBox_OrderDetail.class, bundle);
    }

    /**
     * Von Interface IEventSynced implementiert
     * @param isDownloaded
     * @param isSynced
     * @param date
     */
    @Override
    public void onAfterSync(boolean isDownloaded, boolean isSynced, Date date) {
        // The sync result and its time are stored on every sync, even a failed one.
        config.setSyncSuccess(isSynced);
        config.setLastActDate(date);

        // The order data is reloaded and the download time updated only when new data was
        // downloaded; otherwise the table is only redrawn.
        if(isDownloaded){
            refreshData();
            config.setLastDownDate(date);
        }
        refreshScreen();
        // The table was rebuilt, so the stored row ID is cleared as in onStart.
        selectedRowID = 0;
        loading_spinner.setVisibility(View.GONE);
    }
}
