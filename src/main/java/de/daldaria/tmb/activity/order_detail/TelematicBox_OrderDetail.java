/*
 * Displays one order in a five-tab pager plus a header with traffic type, current status and sync
 * times, and lets the user go back, write a message, print the waybill or advance the order's
 * status. onCreate reads the logger, config and order from the launching intent, builds the
 * helpers and wires the buttons; onStart and each accepted status result call refreshScreen to
 * update the header. The status button opens one of four state activities for result, chosen by
 * the current status, and the returned order replaces the order field. At status ABBO the same
 * button instead asks whether to delete the order.
 */
package de.daldaria.tmb.activity.order_detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.daldaria.tmb.Alerter;
import de.daldaria.tmb.Config;
import de.daldaria.tmb.Helper.AsyncTaskHelper;
import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.R;
import de.daldaria.tmb.activity.message.message_detail_new;
import de.daldaria.tmb.activity.state.state_abbo;
import de.daldaria.tmb.activity.state.state_abvo;
import de.daldaria.tmb.activity.state.state_anbo;
import de.daldaria.tmb.activity.state.state_anvo;
import de.daldaria.tmb.filehandling.Printer;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.Message;
import de.daldaria.tmb.order.Order;
import de.daldaria.tmb.order.StatusE;

public class TelematicBox_OrderDetail extends AppCompatActivity {

    /**
     * Request code that marks results coming back from the state activities; onActivityResult
     * ignores any other code.
     */
    private final int REQUEST_STATE_RESULT = 1;
    private TMBLogger tmbLogger;
    private Config config;
    private DataHelper dataHelper;
    private AsyncTaskHelper asyncTaskHelper;
    private Alerter alerter;
    /**
     * Current order, replaced by the order returned from a state activity and read by the pager
     * adapter whenever it builds a tab.
     */
    private Order order;
    private Button btn_mainDet_back, btn_mainDet_print, btn_mainDet_state, btn_mainDet_mes;
    private TextView tv_mainDet_orderType, tv_mainDet_aclState, tv_mainDet_laCon, tv_mainDet_laEmpOr;
    /**
     * Receives the logger and the configured print connection in onCreate, before any print click
     * can reach it.
     */
    private Printer printer;
    /**
     * The {@link PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link FragmentStatePagerAdapter}
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telematicbox_orderdetail);

        // Intents und Bundles
        tmbLogger = (TMBLogger) getIntent().getSerializableExtra(TMBLogger.EXTRANAME);
        config = (Config) getIntent().getSerializableExtra(Config.EXTRANAME);
        // The extras are read under the same EXTRANAME keys this activity uses when passing them
        // on to the message and state screens.
        order = (Order) getIntent().getSerializableExtra(Order.EXTRANAME);

        // Initialisieren von Variablen
        alerter = new Alerter();
        alerter.setTMBLogger(tmbLogger);
        dataHelper = new DataHelper();
        dataHelper.setTMBLogger(tmbLogger);
        printer = new Printer();
        printer.setTMBLogger(tmbLogger);
        // config must be non-null at this point, since its print connection is read immediately.
        printer.setPrintConnection(config.getPrintConnection());
        asyncTaskHelper = new AsyncTaskHelper();
        asyncTaskHelper.setTMBLogger(tmbLogger);

        tmbLogger.writeDebug("Starte Activity 'OrderDetail'");

        // A missing order is logged and reported in a dialog, and finish() is requested so the
        // activity closes.
        if (order == null) {
            tmbLogger.writeError("Auftrag nicht gefunden");
            alerter.createPosAlert(this, "Fehler", "Auftrag wurde nicht gefunden. Bitte noch einmal Versuchen", null);
            finish();
        }

        // Create the adapter that will return a fragment for each of the five
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page and takes each tab's label from
        // getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        // Buttons & Text-Views
        btn_mainDet_back = findViewById(R.id.btn_mainDet_back);
        btn_mainDet_print = findViewById(R.id.btn_mainDet_print);
        btn_mainDet_state = findViewById(R.id.btn_mainDet_state);
        btn_mainDet_mes = findViewById(R.id.btn_mainDet_mes);
        tv_mainDet_orderType = findViewById(R.id.tv_mainDet_orderType);
        tv_mainDet_aclState = findViewById(R.id.tv_mainDet_aclState);
        tv_mainDet_laCon = findViewById(R.id.tv_mainDet_laCon);
        tv_mainDet_laEmpOr = findViewById(R.id.tv_mainDet_laEmpOr);

        // Aktion bei Press-Events
        // Schliessen
        btn_mainDet_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Nachricht versenden
        btn_mainDet_mes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only config and logger are passed; the message screen gets no order and is
                // started without expecting a result.
                Intent intent = new Intent(TelematicBox_OrderDetail.this, message_detail_new.class);

                intent.putExtra(Config.EXTRANAME, config);
                intent.putExtra(TMBLogger.EXTRANAME, tmbLogger);
                startActivity(intent);
            }
        });
        // Drucken
        btn_mainDet_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message wayBill = order.getWayBill();

                // With no waybill the user always gets a dialog, but a new waybill is requested in
                // the background only when the status is not ABBO. Example: status ANBO with no
                // waybill shows the re-request text and starts runTaskRequestWaybill; status ABBO
                // only shows the text.
                if (wayBill == null) {
                    String msg;

                    if (order.getStatus().getActStatus() == StatusE.ABBO) {
                        msg = "Der Frachtbrief zu diesem Auftrag wurde nicht gefunden." + System.lineSeparator()
                                + System.lineSeparator() + "Frachtbrief kann aufgrund des Status nicht neu angefordert werden";
                    } else {
                        msg = "Der Frachtbrief zu diesem Auftrag wurde nicht gefunden." + System.lineSeparator()
                                + System.lineSeparator() + "Frachtbrief wird erneut angefordert.";

                        // Frachtbrief nachfordern
                        asyncTaskHelper.runTaskRequestWaybill(TelematicBox_OrderDetail.this, order);
                    }

                    alerter.createPosAlert(TelematicBox_OrderDetail.this, "Kein Frachtbrief", msg, null);
                } else {
                    // An existing waybill is printed from its attached file through the print
                    // connection set in onCreate.
                    printer.printPDF(TelematicBox_OrderDetail.this, wayBill.getAttachFile());
                }
            }
        });
        // Status bearbeiten / Auftrag loeschen
        btn_mainDet_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatusE status = order.getStatus().getActStatus();

                // Each of the four statuses maps to the next state screen: NEW opens state_anvo,
                // ANVO opens state_abvo, ABVO opens state_anbo and ANBO opens state_abbo. The
                // screen receives the order and logger and is started for a result so the changed
                // order can come back.
                if (status != StatusE.ABBO) {
                    Intent intent = new Intent();

                    intent.putExtra(Order.EXTRANAME, order);
                    intent.putExtra(TMBLogger.EXTRANAME, tmbLogger);

                    if (status == StatusE.NEW) {
                        intent.setClass(TelematicBox_OrderDetail.this, state_anvo.class);
                    } else if (status == StatusE.ANVO) {
                        intent.setClass(TelematicBox_OrderDetail.this, state_abvo.class);
                    } else if (status == StatusE.ABVO) {
                        intent.setClass(TelematicBox_OrderDetail.this, state_anbo.class);
                    } else if (status == StatusE.ANBO) {
                        intent.setClass(TelematicBox_OrderDetail.this, state_abbo.class);
                    }

                    startActivityForResult(intent, REQUEST_STATE_RESULT);
                } else {
                    // At ABBO the button deletes instead; pos(order) binds the order held at click
                    // time to the dialog's positive action.
                    alerter.createDecisionAlert(TelematicBox_OrderDetail.this, "Auftrag Löschen", "Wollen Sie den aktuellen" +
                            " Auftrag löschen?", pos(order), null);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start of the activity, including when returning from another screen, so
        // the header shows the current config and order.
        refreshScreen();
    }

    @Override
    public void onStop() {
        super.onStop();
        tmbLogger.writeDebug("Beende Activity 'OrderDetails'");
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Abfangen des Ergebnisses aus der anderen Activity
     *
     * @see Activity#onActivityResult(int, int, Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_STATE_RESULT) {
            handleStateActivityResult(resultCode, data);
        }
    }

    /**
     * Methode um das Ergebnis der Activity 'state' ab zu fangen
     *
     * @param resultCode Gibt an, ob die andere Activity gespeichert hat oder nicht
     * @param data       Hält die Daten (Auftrag) mit dem geänderten Status
     */
    private void handleStateActivityResult(int resultCode, Intent data) {
        // Only RESULT_OK replaces the order; a cancelled state screen leaves the order and header
        // untouched. The result intent must carry the order under Order.EXTRANAME. Tabs the
        // adapter has already built keep the order they were created with, and only the header is
        // refreshed here.
        if (resultCode == Activity.RESULT_OK) {
            order = (Order) data.getSerializableExtra(Order.EXTRANAME);

            refreshScreen();
        }
    }

    /**
     * Aktualisieren der Anzeige
     */
    private void refreshScreen() {
        // Header fields: the traffic long name, the current status medium name, and two clock
        // times built from the config's last activity and last download dates.
        tmbLogger.writeInfo("Zeige Auftrag '" + order.getOrderNumber() + "' an");
        tv_mainDet_orderType.setText(order.getTraffic().getLongName());
        tv_mainDet_aclState.setText(order.getStatus().getActStatus().getMediumName());
        tv_mainDet_laCon.setText(dataHelper.createClockTime(config.getLastActDate()));
        tv_mainDet_laEmpOr.setText(dataHelper.createClockTime(config.getLastDownDate()));
        // The last-contact time is green after a successful sync and red otherwise.
        if (config.isSyncSuccess()) {
            tv_mainDet_laCon.setTextColor(Color.GREEN);
        } else {
            tv_mainDet_laCon.setTextColor(Color.RED);
        }

        // Bei Status ABBO wird Status bearbeiten zum Button Löschen gemacht
        if (order.getStatus().getActStatus() == StatusE.ABBO) {
            // Only the label changes here; the click handler decides between delete and edit from
            // the status on each click.
            btn_mainDet_state.setText(getResources().getString(R.string.Loeschen));
        }
    }

    /**
     * Methode fuer den Positive Button zum Alert Auftrag Löschen
     *
     * @return OnClickListener
     */
    private DialogInterface.OnClickListener pos(final Order order) {
        // The parameter is final so the listener keeps the order passed at click time; confirming
        // deletes it and closes this screen.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                order.delete();
                finish();
            }
        };
    }

    /**
     * Supplies the five tabs; each page gets a fragment built from the order field at the moment
     * the adapter first asks for that position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 4 match getCount; any position outside that range returns null.
            switch (position) {
                case 0:
                    return Fragment_OrderDetail_allg.newInstance(order);
                case 1:
                    return Fragment_OrderDetail_From.newInstance(order);
                case 2:
                    return Fragment_OrderDetail_To.newInstance(order);
                case 3:
                    return Fragment_OrderDetail_Cont1.newInstance(order);
                case 4:
                    return Fragment_OrderDetail_Cont2.newInstance(order);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Show 5 total pages.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The first three titles come from string resources, while the last two use fixed
            // labels.
            switch (position) {
                case 0:
                    return getString(R.string.Allgemein);
                case 1:
                    return getString(R.string.Von);
                case 2:
                    return getString(R.string.Nach);
                case 3:
                    return "Cont. 1";
                case 4:
                    return "Cont. 2";
            }
            return null;
        }
    }
}
