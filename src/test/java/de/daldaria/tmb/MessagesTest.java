/*
 * Tests the message screens end to end: writing a new message, reading incoming and own messages,
 * printing text and attachments, deleting, resending and requesting a waybill. Each test writes
 * config and message files first, then starts the app and walks from the main screen to the
 * overview and a detail screen with next, which consumes one started activity per call. Tests that
 * upload run the local server, wait until the app's upload folder is empty and then compare the
 * file the server received with the local copy.
 */
package de.daldaria.tmb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import de.daldaria.tmb.activity.TelematicBox;
import de.daldaria.tmb.activity.message.message_detail_new;
import de.daldaria.tmb.activity.message.message_detail_read;
import de.daldaria.tmb.activity.message.messages_overview;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nachrichtenübersicht, neue Nachricht, Nachricht lesen (auch Frachtbriefe) */
public class MessagesTest extends AppTestBase {
    /**
     * The waybill PDF name carries the order number and line of the sample order.
     */
    private static final String WAYBILL = "4711_100234_01_1_200301143055.pdf";
    /**
     * Name of an own sent message; its 17 digits after M_ fit the pattern that new messages get.
     */
    private static final String OWN = "M_20200301150000000.xml";


    @Test
    public void newMessageIsSentAndUploaded() throws Exception {
        writeConfig();
        startServer();
        message_detail_new screen = openNew(overview(startApp()));
        TextView send = screen.findViewById(R.id.btn_mesDetNew_send);

        ((EditText) screen.findViewById(R.id.edt_mesDetNew_text)).setText("Ankunft 15 Uhr");
        // Send stays disabled while no reach option is chosen, even when text has been entered.
        assertFalse(send.isEnabled());
        // Choosing this option leads to reach LOCAL in the written XML.
        screen.findViewById(R.id.rb_mesDetNew_nah).performClick();
        assertTrue(send.isEnabled());
        send.performClick();

        // The message is written to the sent folder, which must then hold exactly this one file.
        File[] sent = folder(Folders.SENT_MESSAGES).listFiles();
        assertEquals(1, sent.length);
        assertTrue(sent[0].getName().matches("M_\\d{17}\\.xml"));
        String xml = read(sent[0]);
        assertTrue(xml.contains("reach=\"LOCAL\""));
        assertTrue(xml.contains("<customerkey key=\"4711\"/>"));
        assertTrue(xml.contains("<messagetext>Ankunft 15 Uhr</messagetext>"));
        // An empty upload folder means the queued copy has been sent; the server's file must have
        // the same content as the local one.
        waitFor("Upload der Nachricht", () -> folder(Folders.UPLOAD).list().length == 0);
        assertEquals(xml, read(uploaded(sent[0].getName())));
    }

    @Test
    public void readMessageIsMarkedReadPrintedDeletedAndOwnOneResent() throws Exception {
        writeConfig();
        startServer();
        File incoming = write(Folders.MESSAGE_FILES, MESSAGE, sample(MESSAGE));
        // Own message built from the incoming sample and already marked read; the overview shows
        // it in row 2 with the driver as sender.
        File own = write(Folders.SENT_MESSAGES, OWN, sample(MESSAGE).replace("</date>", "</date><isRead>true</isRead>"));
        messages_overview overview = overview(startApp());

        // The incoming message comes first; the columns are state, sender and date.
        TableRow first = overview.findViewById(1);
        assertEquals("Neu", cell(first, 0));
        assertEquals("Disponent", cell(first, 1));
        assertEquals("01.03.2020 14:30:55", cell(first, 2));
        assertEquals("Fahrer", cell(overview.findViewById(2), 1));

        message_detail_read screen = open(overview, 1);
        assertEquals("Bitte Container CSQU3054383 abholen.", text(screen, R.id.edt_mesDetRead_text));
        // Opening the message rewrites its file with the read flag.
        assertTrue(read(incoming).contains("<isRead>true</isRead>"));
        // Resend is disabled for this incoming message and enabled later for the own one.
        assertFalse(screen.findViewById(R.id.btn_mesDetRead_resend).isEnabled());
        // With the printing app installed, text print starts an activity with a plain-text
        // temporary file from the log folder.
        installPrintHand();
        screen.findViewById(R.id.btn_mesDetRead_txtprn).performClick();
        Intent print = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("text/plain", print.getType());
        assertTrue(print.getData().toString().endsWith("/Protokoll_Files/TempFile1.txt"));
        screen.findViewById(R.id.btn_mesDetRead_del).performClick();
        // Delete asks first; confirming removes the file and finishes the screen.
        confirm();
        assertFalse(incoming.exists());
        assertTrue(screen.isFinishing());

        screen = open(overview, 2);
        assertEquals("Fahrer", text(screen, R.id.tv_mesDetRead_sendertv));
        // The resent upload gets an M_ name of its own, so the check looks for the single M_ file
        // on the server rather than the original name.
        screen.findViewById(R.id.btn_mesDetRead_resend).performClick();
        waitFor("Upload der erneut gesendeten Nachricht", () -> folder(Folders.UPLOAD).list().length == 0);
        // Only message uploads are counted, not other files the app uploads to the server.
        String[] uploads = new File(serverData, "upload/4711").list((dir, name) -> name.startsWith("M_"));
        assertEquals(1, uploads.length);
        assertEquals(read(own), read(uploaded(uploads[0])));
    }

    @Test
    public void syncClearsTheSelectedMessage() throws Exception {
        writeConfig();
        startServer();
        write(Folders.SENT_MESSAGES, OWN, sample(MESSAGE).replace("</date>", "</date><isRead>true</isRead>"));
        TelematicBox main = startApp();
        messages_overview overview = overview(main);
        ((TableRow) overview.findViewById(1)).getChildAt(0).performClick();

        // Der Abgleich bringt die Nachricht des Disponenten, die jetzt in Zeile 1 steht
        sync(main);
        // Sync rebuilds the table, so the earlier selection of row 1 no longer counts, and Read
        // has to ask for a selection.
        assertEquals("Disponent", cell(overview.findViewById(1), 1));
        overview.findViewById(R.id.btn_mesOve_read).performClick();
        idle();
        assertEquals("Bitte wählen sie erst eine Nachricht aus", dialogMessage());
    }

    @Test
    public void newMessageIsNotSentWhenItCannotBeWritten() throws Exception {
        writeConfig();
        message_detail_new screen = openNew(overview(startApp()));
        // Der Ordner für gesendete Nachrichten fehlt
        assertTrue(folder(Folders.SENT_MESSAGES).delete());

        ((EditText) screen.findViewById(R.id.edt_mesDetNew_text)).setText("Ankunft 15 Uhr");
        screen.findViewById(R.id.rb_mesDetNew_nah).performClick();
        screen.findViewById(R.id.btn_mesDetNew_send).performClick();
        idle();
        // On failure the screen stays open and keeps the entered text for another attempt.
        assertEquals("Nachricht konnte nicht erstellt werden", dialogMessage());
        assertFalse(screen.isFinishing());
        assertEquals("Ankunft 15 Uhr", text(screen, R.id.edt_mesDetNew_text));
    }

    @Test
    public void waybillIsPrintedThroughPrintHandAndRequested() throws Exception {
        writeConfig();
        startServer();
        // The order sample is written next to a PDF named after its order number and line, which
        // the message screen shows as a waybill.
        write(Folders.DOWNLOAD_FILES, ORDER, sample(ORDER));
        write(Folders.MESSAGE_FILES, WAYBILL, "%PDF-1.4");
        installPrintHand();

        message_detail_read screen = open(overview(startApp()), 1);
        assertEquals("Frachtbrief", text(screen, R.id.tv_mesDetRead_messagetv));
        screen.findViewById(R.id.btn_mesDetRead_atach).performClick();
        Intent print = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, print.getAction());
        // The attachment goes to the printing app's package as a view intent for the PDF, using
        // the app provider's content URI.
        assertEquals("com.dynamixsoftware.printhand", print.getPackage());
        assertEquals("application/pdf", print.getType());
        assertTrue(print.getData().toString().startsWith("content://de.daldaria.tmb.provider/"));
        assertTrue(print.getData().toString().endsWith("/Message_Files/" + WAYBILL));

        // The request counts as done once exactly one PDF for this order and line appears in the
        // server's import folder.
        screen.findViewById(R.id.btn_mesDetRead_hfbAnf).performClick();
        File imports = new File(serverData, "999/import");
        waitFor("Frachtbrief angefordert", () -> imports.list((dir, name) -> name.startsWith("4711_100234_01_1_") && name.endsWith(".pdf")).length == 1);
    }

    @Test
    public void attachmentAndTextArePrintedOverWifi() throws Exception {
        // With the WIFI print connection both print buttons are pressed, and the only check is
        // that the screen stays open.
        writeConfig("PrintConnection", "WIFI");
        write(Folders.MESSAGE_FILES, MESSAGE, sample(MESSAGE));
        write(Folders.MESSAGE_FILES, "4711_200301143055.pdf", "%PDF-1.4");
        message_detail_read screen = open(overview(startApp()), 1);

        screen.findViewById(R.id.btn_mesDetRead_atach).performClick();
        screen.findViewById(R.id.btn_mesDetRead_txtprn).performClick();
        idle();

        assertFalse(screen.isFinishing());
    }

    @Test
    public void faultyMessageFileDoesNotStopReadingTheOthers() throws Exception {
        writeConfig();
        // The empty file makes reading that message fail; the logged error must not stop the
        // message in the incoming folder from being shown.
        write(Folders.MESSAGE_FILES, "4711_200301120000.xml", "");
        write(Folders.MESSAGE_FILES, "4711_200301143055.pdf", "%PDF-1.4");
        write(Folders.INCOMMING_MESSAGES, MESSAGE, sample(MESSAGE));

        messages_overview overview = overview(startApp());

        assertEquals("Disponent", cell(overview.findViewById(1), 1));
        assertTrue(read(new File(Folders.PROTOKOLL_FILES.getPath(), "Error.logtxt")).contains("Fehler beim einlesen der Nachrichten"));
    }

    /** PrintHand (Druck über Bluetooth) ist auf dem Gerät installiert */
    private static void installPrintHand() {
        // Only the package name is set, which is enough for the package manager shadow to list the
        // package as installed.
        PackageInfo printHand = new PackageInfo();
        printHand.packageName = "com.dynamixsoftware.printhand";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(printHand);
    }

    private messages_overview overview(TelematicBox main) {
        main.findViewById(R.id.btn_main_nach).performClick();
        return next(messages_overview.class);
    }

    private message_detail_new openNew(messages_overview overview) {
        overview.findViewById(R.id.btn_mesOve_new).performClick();
        return next(message_detail_new.class);
    }

    /** Tippt die Zeile an und öffnet sie mit "Lesen" */
    private message_detail_read open(messages_overview overview, int rowId) {
        ((TableRow) overview.findViewById(rowId)).getChildAt(0).performClick();
        overview.findViewById(R.id.btn_mesOve_read).performClick();
        return next(message_detail_read.class);
    }

    private static String cell(TableRow row, int index) {
        return ((TextView) row.getChildAt(index)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
