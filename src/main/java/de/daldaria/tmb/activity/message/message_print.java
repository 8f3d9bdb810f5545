package de.daldaria.tmb.activity.message;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.print.PrintManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import de.daldaria.tmb.Helper.DataHelper;
import de.daldaria.tmb.R;
import de.daldaria.tmb.filehandling.FileHelper;
import de.daldaria.tmb.filehandling.PrintPDFAdapter;
import de.daldaria.tmb.logger.TMBLogger;

import java.io.File;
import java.util.Set;

/**
 * This activity handles the printing of messages
 *
 * @see AppCompatActivity
 */
public class message_print extends AppCompatActivity {

    /**
     * Both helpers and the activity log through the logger passed in by the previous activity. The
     * logger extra must be present, because onStop writes to it without a null check.
     */
    private FileHelper fileHelper;
    private DataHelper dataHelper;
    private TMBLogger tmbLogger;

    private TextView tv_mesPrint_filetv;

    private Button btn_mesPrint_cancel;
    private Button btn_mesPrint_print;

    private Spinner spn_mesPrint_pages;
    private Spinner spn_mesPrint_selectPrinter;

    private ProgressBar ls_mesPrint_printing;

    private File file;

    private Set<BluetoothDevice> devices;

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
        setContentView(R.layout.activity_message_print);

        // The logger must be read before the helpers are created, since each helper receives it
        // right away.
        tmbLogger = (TMBLogger) getIntent().getSerializableExtra(TMBLogger.EXTRANAME);
        fileHelper = new FileHelper();
        fileHelper.setTMBLogger(tmbLogger);
        dataHelper = new DataHelper();
        dataHelper.setTMBLogger(tmbLogger);
        ls_mesPrint_printing = findViewById(R.id.ls_mesPrint_printing);
        ls_mesPrint_printing.setVisibility(View.GONE);

        Intent intent = getIntent();
        // The caller must put the file path under the "file" extra. new File throws
        // NullPointerException when the path is null.
        file = new File(intent.getStringExtra("file"));

        btn_mesPrint_cancel = findViewById(R.id.btn_mesPrint_cancel);
        btn_mesPrint_print = findViewById(R.id.btn_mesPrint_print);

        spn_mesPrint_pages = findViewById(R.id.spn_mesPrint_pages);
        spn_mesPrint_selectPrinter = findViewById(R.id.spn_mesPrint_selectPrinter);

        tv_mesPrint_filetv = findViewById(R.id.tv_mesPrint_filetv);

        btn_mesPrint_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel deletes the file only when it ends in ".txt". Any other file type is left
                // in place.
                if (file.getName().endsWith(".txt")) {
                    fileHelper.deleteFile(file);
                }
                finish();
            }
        });
        btn_mesPrint_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and the progress bar shown while printing starts. The
                // button stays disabled until onStart runs again.
                v.setEnabled(false);
                ls_mesPrint_printing.setVisibility(View.VISIBLE);
                String name = spn_mesPrint_selectPrinter.getSelectedItem().toString();
                // devices is filled in onStart by getBluetoothPrinters, so this listener relies on
                // onStart having run. doPrint runs once for every bonded device whose name matches
                // the selection, ignoring case. The device itself is never handed to the print
                // job.
                for (BluetoothDevice device : devices) {
                    if (device.getName().equalsIgnoreCase(name)) {
                        doPrint(file);
                    }
                }
                ls_mesPrint_printing.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Android activity lifecycle method <br>
     * This method initialise the spinner and fill its with data
     */
    @Override
    public void onStart() {
        super.onStart();

        // The page spinner offers the values "1" to "10".
        String[] pages = new String[10];
        for (int i = 0; i < 10; i++) {
            pages[i] = String.valueOf(i + 1);
        }
        dataHelper.fillSpinner(this, spn_mesPrint_pages, pages);

        // getBluetoothPrinters must run before the check below, because it also stores the bonded
        // set in devices.
        dataHelper.fillSpinner(this, spn_mesPrint_selectPrinter, getBluetoothPrinters());

        tv_mesPrint_filetv.setText(file.getName());

        // Printing is allowed only when at least one bonded device exists. Otherwise the spinner
        // holds just the placeholder entry.
        if (devices != null && devices.size() > 0) {
            btn_mesPrint_print.setEnabled(true);
        } else {
            btn_mesPrint_print.setEnabled(false);
        }
    }

    /**
     * Android activity lifecycle method <br>
     * This method writes a debug message when the activity stops
     */
    @Override
    public void onStop() {
        super.onStop();
        tmbLogger.writeDebug("Beende Activity 'Lese Nachricht");
    }


    /**
     * {@link #getBluetoothPrinters()} returns the name of Bluetooth Devices
     * If no Bluetooth device exists, it returns a default message
     *
     * @return a {@link String}-Array containing all Bluetooth devices or a default message
     */
    private String[] getBluetoothPrinters() {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager.getAdapter();

        // The stored set is the same one iterated here, so spinner entries follow the set's
        // iteration order.
        devices = adapter.getBondedDevices();
        String[] printer;
        if (devices != null && devices.size() > 0) {
            printer = new String[devices.size()];
            int i = 0;
            for (BluetoothDevice d : devices) {
                printer[i] = d.getName();
                i++;
            }
        } else {
            // The placeholder is a single entry. In this case devices is null or empty, so onStart
            // leaves the print button disabled.
            printer = new String[]{"Keine Bluetooth-Gerät gefunden"};
        }
        return printer;
    }

    /**
     * to create an Object of {@link PrintManager} and start printing of the delivered file
     *
     * @param file {@link File}
     */

    private void doPrint(File file) {
        PrintManager manager = (PrintManager) getSystemService(PRINT_SERVICE);
        // The job name is the app name followed by " Document".
        String jobName = getString(R.string.app_name) + " Document";

        PrintPDFAdapter adapter = new PrintPDFAdapter(file);

        // With null attributes, the print settings are left to the system print dialog.
        manager.print(jobName, adapter, null);
    }
}
