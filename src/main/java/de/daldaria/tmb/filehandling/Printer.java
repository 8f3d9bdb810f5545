package de.daldaria.tmb.filehandling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.daldaria.tmb.LogableObject;
import de.daldaria.tmb.R;
import de.daldaria.tmb.connection.MimeType;

import java.io.File;

/**
 * Dient dazu die PDF-Dokumente auf den Drucker auszudrucken
 */
public class Printer extends LogableObject {

    /**
     * Die Art der Verbindung zum Drucker
     */
    private PrintConnection printConnection = PrintConnection.NONE;

    /**
     * Used only to read the text of TXT files printed over WIFI.
     */
    private FileReader fileReader;

    /**
     * Holds the WebView of a TXT print until it has loaded the page and handed it to the print
     * framework.
     */
    private WebView webView;

    public Printer() {
        super();

        fileReader = new FileReader();
    }

    public PrintConnection getPrintConnection() {
        return printConnection;
    }

    public void setPrintConnection(PrintConnection printConnection) {
        this.printConnection = printConnection;
    }

    /**
     * Druckt das als Parameter &uuml;bergebene PDF-File aus
     *
     * @param context Activity, von der aus dieses PDF gedruckt werden soll
     * @param file    Das PDF
     */
    public boolean printPDF(final Context context, File file) {

        // Logged before the checks, so a null file shows up as "null" in the log.
        logInfo("Drucken der Datei " + (file != null ? file.getName() : null));

        // Returns false without printing for a null or missing file or a null context.
        if (file == null || !file.exists() || context == null) {
            return false;
        }

        //Wenn mit Wifi gedruckt werden soll
        if (printConnection == PrintConnection.WIFI) {

            logInfo("Druckmethode WIFI ausgewählt");

            PrintManager printManager = (PrintManager) context
                    .getSystemService(Context.PRINT_SERVICE);
            // Job name is the app name, a space, then the file name.
            String jobName = context.getString(R.string.app_name)
                    + " " + file.getName();

            PrintPDFAdapter printAdapter = new PrintPDFAdapter(file);

            PrintJob printJob = printManager.print(jobName, printAdapter, null);

            // The job has only been queued here; like the Bluetooth path, true means it was handed
            // on, not that it was printed.
            return printJob != null;
        } else if (printConnection == PrintConnection.BLUETOOTH) { //Wenn per Bluetooth gedruckt werden soll

            logInfo("Druckmethode Bluetooth ausgewählt");

            // The authority must match the FileProvider declared for the app, and the file must
            // lie in a path it exposes; otherwise getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, "de.daldaria.tmb.provider", file);

            return printFileBluetooth(context, uri, MimeType.PDF);

        } else { //Alle anderen Verbindungstypen nicht implementiert

            logError("Druckmethode nicht implementiert");

            return false;
        }
    }

    /**
     * Druckt das als Parameter übergebene TXT-File aus
     *
     * @param activity Activity, von der aus diese Datei gedruckt werden soll
     * @param file     Das TXT
     */
    public boolean printTXT(final Activity activity, final File file) {

        logInfo("Drucken der Datei " + (file != null ? file.getName() : null));

        if (file == null || !file.exists() || activity == null) {
            return false;
        }

        //Wenn mit Wifi gedruckt werden soll
        if (printConnection == PrintConnection.WIFI) {

            logInfo("Druckmethode WIFI ausgewählt");

            String txt = TextUtils.htmlEncode(fileReader.readTXTFile(file));
            // Line breaks become <br /> because HTML collapses newlines; only
            // System.lineSeparator() is matched, and it is read as a regular expression.
            txt = txt.replaceAll(System.lineSeparator(),"<br />");

            webView = new WebView(activity);

            // The page is printed only once the WebView has loaded it.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                    PrintDocumentAdapter printAdapter =
                            view.createPrintDocumentAdapter("");

                    String jobName = activity.getString(R.string.app_name) + " " + file.getName();

                    // No attributes are set, so the print dialog supplies media size, orientation
                    // and the rest.
                    PrintAttributes.Builder builder = new PrintAttributes.Builder();
                    PrintAttributes printAttributes = builder.build();

                    printManager.print(jobName, printAdapter, printAttributes);
                    webView = null;
                }
            });

            webView.loadDataWithBaseURL(null,
                    "<html><body><p>" + txt + "</p></body></html>",
                    "text/HTML", "UTF-8", null);

            // The print job follows once the page has loaded; true means it was handed on.
            return true;
        } else if (printConnection == PrintConnection.BLUETOOTH) { //Wenn per Bluetooth gedruckt werden soll

            logInfo("Druckmethode Bluetooth ausgewählt");

            // Same FileProvider authority as in printPDF; the same path rules apply.
            Uri uri = FileProvider.getUriForFile(activity, "de.daldaria.tmb.provider", file);

            return printFileBluetooth(activity, uri, MimeType.PLAINTEXT);

        } else { //Alle anderen Verbindungstypen nicht implementiert

            logError("Druckmethode nicht implementiert");

            return false;
        }
    }

    /**
     * Druckt ein File per Bluetooth aus.
     * <p/>
     * Benötigt die App PrintHand (com.dynamixsoftware.printhand)
     *
     * @param context Activity, von der aus die Datei gedruckt wird
     * @param fileUri Die Datei
     * @param type    MimeType der Datei
     * @return Konnte das Intent gestartet werden
     */
    private boolean printFileBluetooth(Context context, Uri fileUri, MimeType type) {

        // Needs the PrintHand package installed; if it is missing, NameNotFoundException is caught
        // and false is returned. Any other exception, including one thrown by startActivity,
        // reaches the caller.
        try {

            String appID = "com.dynamixsoftware.printhand";

            PackageInfo printHandPackageInfo = context.getPackageManager().getPackageInfo
                    (appID, PackageManager.GET_ACTIVITIES);

            // Read access is granted directly to the package and through the intent flag, so
            // PrintHand can open the content URI.
            context.grantUriPermission(printHandPackageInfo.packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent printHandIntent = new Intent(Intent.ACTION_VIEW);
            printHandIntent.setPackage(printHandPackageInfo.packageName);
            printHandIntent.setDataAndType(fileUri, type.getMime());
            printHandIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(printHandIntent);

            // true only means the intent was started, not that a page was printed.
            logInfo("Datei gedruckt");

            return true;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            logError(e.getMessage());

        }

        return false;
    }
}
