package de.daldaria.tmb.activity.message;

import android.content.Intent;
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
import de.daldaria.tmb.R;
import de.daldaria.tmb.logger.TMBLogger;
import de.daldaria.tmb.order.Message;
import de.daldaria.tmb.order.MessageList;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

/**
 * This activity handles the list and sorting of messages
 *
 * @see AppCompatActivity
 * @see IEventSynced
 */
public class messages_overview extends AppCompatActivity implements IEventSynced {

    private Config config;
    private MessageList messageList;
    private TMBLogger tmbLogger;
    private Alerter alerter;
    private TableLayout tl;

    private Button btn_mesOve_back;
    private Button btn_mesOve_new;
    private Button btn_mesOve_read;

    /**
     * The value 0 means no row is selected. Row ids start at 1 in fillTable, so 0 never names a
     * row.
     */
    private int selectedRowID;

    /**
     * This list holds the ids of rows added by fillTable, so the next fill can remove them from
     * the table.
     */
    private ArrayList<Integer> rows = new ArrayList<>();

    /**
     * Android activity lifecycle method <br>
     * This method does all the initialisations and reads the intent data from previous activity.<br>
     * Also this method sets OnClick-listener to buttons
     *
     * @param savedInstanceState {@link Bundle}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_overview);

        // The config, logger and message list extras are all required. The logger and message list
        // are used below without null checks.
        config = (Config) getIntent().getSerializableExtra(Config.EXTRANAME);
        tmbLogger = (TMBLogger) getIntent().getSerializableExtra(TMBLogger.EXTRANAME);
        messageList = (MessageList) getIntent().getSerializableExtra(MessageList.EXTRANAME);
        alerter = new Alerter();
        alerter.setTMBLogger(tmbLogger);

        tmbLogger.writeDebug("Starte Activity 'Nachrichtenübersicht'");
        tl = findViewById(R.id.tl_mesOve_messages);

        btn_mesOve_back = findViewById(R.id.btn_mesOve_back);
        btn_mesOve_new = findViewById(R.id.btn_mesOve_new);
        btn_mesOve_read = findViewById(R.id.btn_mesOve_read);

        btn_mesOve_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_mesOve_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(messages_overview.this, message_detail_new.class);
                i.putExtra(TMBLogger.EXTRANAME, tmbLogger);
                i.putExtra(Config.EXTRANAME, config);
                startActivity(i);
            }
        });
        btn_mesOve_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading a message requires a selected row. Otherwise an alert is shown and
                // nothing is opened.
                if (selectedRowID == 0) {
                    alerter.createPosAlert(messages_overview.this, "Fehler", "Bitte wählen sie erst eine Nachricht aus", null);
                    return;
                }
                // The key comes from the hidden file-name column of the selected row.
                Message message = messageList.get(getRowValue());

                Intent i = new Intent(messages_overview.this, message_detail_read.class);
                i.putExtra(TMBLogger.EXTRANAME, tmbLogger);
                i.putExtra(Message.EXTRANAME, message);
                i.putExtra(Config.EXTRANAME, config);
                startActivity(i);
            }
        });
    }

    /**
     * Android activity lifecycle method <br>
     * This method registers this activity to the eventhandler listener
     * and run some initialising methods
     */
    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered in onStart and removed in onStop, so sync events refresh the
        // table only between those calls.
        EventSynced.getInstance().register(this);
        reloadMessages();
        tmbLogger.writeDebug("Fülle Tablle mit Daten");
        fillTable(tl);
        // The selection is cleared after every refill, because row ids are reassigned starting at
        // 1.
        selectedRowID = 0;
    }

    /**
     * Android activity lifecycle method <br>
     * This method un register this activity from the eventhandler listener
     */
    @Override
    public void onStop() {
        super.onStop();
        EventSynced.getInstance().unRegister(this);
        tmbLogger.writeDebug("Beende Activity 'Nachrichtenübersicht'");
    }

    /**
     * <code>{@link #fillTable(TableLayout) fillTable} </code>is the method that
     * filling the message-list into the tablelayout
     *
     * @param tl {@link TableLayout}
     */
    private void fillTable(TableLayout tl) {
        // Rows from the previous fill are removed by id before the table is rebuilt.
        for (Integer i : rows) {
            tl.removeView(findViewById(i));
        }
        // The TreeMap orders messages by key in ascending string order. Messages with equal keys
        // replace each other, so only the last one iterated appears.
        TreeMap<String, Message> sortedList = new TreeMap<>();

        for (Message message : messageList.values()) {
            // The key is the last "_"-separated part of the file name, so "a_b_0815.txt" gives
            // "0815.txt". A name without "_" loses its first two characters, so "xy0815" gives
            // "0815".
            String[] split = message.getFileName().split("_");
            String filename = split[split.length - 1];
            if (split.length < 2) {
                filename = filename.substring(2);
            }
            sortedList.put(filename, message);
        }

        // Ids start at 1 because 0 is reserved for "no selection". The ids follow the sorted
        // order.
        int count = 1;
        for (Message message : sortedList.values()) {
            TableRow tr = new TableRow(this);
            tr.setId(count);
            String status;
            if (message.isRead()) {
                status = "gelesen";
            } else {
                status = "Neu";
            }
            String sender = message.getMessageSender();
            String date = message.getStringDate();
            String filename = message.getFileName();

            // Columns are added in this order: status, sender, date, file name. getRowValue reads
            // the file name at child index 3, so the order must stay as it is.
            TextView tvStatus = createTextView(status);
            TextView tvSender = createTextView(sender);
            TextView tvDate = createTextView(date);
            TextView tvFile = createTextView(filename);
            // The file-name column is hidden and kept only for looking up the selected message.
            tvFile.setVisibility(View.GONE);

            tr.addView(tvStatus);
            tr.addView(tvSender);
            tr.addView(tvDate);
            tr.addView(tvFile);

            tl.addView(tr);
            rows.add(tr.getId());

            count++;
        }
    }

    /**
     * {@link #createClickListener()} is the method which handles
     * the click-listener for each {@link TextView} which is in the {@link TableRow}
     *
     * @return an {@link android.view.View.OnClickListener}
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener sits on each cell. Its parent is the row, and the row's parent is
                // the table.
                TableRow row = (TableRow) v.getParent();
                TableLayout table = (TableLayout) row.getParent();

                // Every row is reset to the clicked row's drawing-cache background color before
                // the clicked row is highlighted.
                int color = row.getDrawingCacheBackgroundColor();
                for (int i = 0; i < table.getChildCount(); i++) {
                    table.getChildAt(i).setBackgroundColor(color);
                }
                row.setBackgroundColor(getResources().getColor(R.color.lightBlue));
                // Tapping any cell selects its whole row.
                selectedRowID = row.getId();
            }
        };
    }

    /**
     * {@link #getRowValue()} is the method which returns the selected
     * filename of the selected row
     *
     * @return returns a {@link String} which is the filename
     */
    private String getRowValue() {
        // Returns null when no row carries the stored id, for example while selectedRowID is 0.
        TableRow row = findViewById(selectedRowID);
        if (row == null) {
            return null;
        }

        // Index 3 is the file-name column, which fillTable adds last.
        TextView txt = (TextView) row.getChildAt(3);

        return txt.getText().toString();
    }

    /**
     * {@link #createTextView(String)} is the method which creates the view that will be insert to the {@link TableRow}
     *
     * @param value {@link String}
     * @return an object of {@link TextView} with content of the delivered parameter
     */
    private TextView createTextView(String value) {
        TextView out = new TextView(this);
        out.setText(value);
        out.setOnClickListener(createClickListener());
        out.setPadding(10, 10, 10, 10);
        out.setTextSize(18);
        out.setTextColor(getResources().getColor(R.color.black));
        return out;
    }

    /**
     * This is the method that handles the eventing from the messages synchronizing.<br>
     * After a sync this method will run
     *
     * @param isDownloaded {@link Boolean}
     * @param isSynced     {@link Boolean}
     * @param date         {@link Date}
     */
    @Override
    public void onAfterSync(boolean isDownloaded, boolean isSynced, Date date) {
        // The table is reloaded and rebuilt after every sync, whatever isDownloaded and isSynced
        // say, so the selection is cleared as in onStart.
        reloadMessages();
        fillTable(tl);
        selectedRowID = 0;
    }

    /**
     * Liest die Nachrichten neu ein. Die Frachtbriefe erstellt nur die OrderList, daher bleiben sie erhalten
     */
    private void reloadMessages() {
        ArrayList<Message> wayBills = new ArrayList<>();
        for (Message message : messageList.values()) {
            if (message.isFrachtbrief()) {
                wayBills.add(message);
            }
        }
        messageList.loadData();
        for (Message wayBill : wayBills) {
            messageList.addMessage(wayBill);
        }
    }
}
