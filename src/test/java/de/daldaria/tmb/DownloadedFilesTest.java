/*
 * Tests how files that arrive through sync, or already lie in the app folders, are sorted, shown
 * and removed. The first test runs three sync rounds against the local server, offers a new file
 * in the server's import folder before each round, and afterwards checks the main order table, the
 * download folders and the message attachment. The second test writes indented copies of the
 * sample files straight into the folders and checks that startup reads them without logging the
 * reader's failure messages.
 */
package de.daldaria.tmb;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.daldaria.tmb.activity.TelematicBox;
import de.daldaria.tmb.activity.message.message_detail_read;
import de.daldaria.tmb.activity.message.messages_overview;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Heruntergeladene Dateien: Abgleich, Einsortieren, DelOrder, Hafenanmeldung, Nachrichtenanhang */
public class DownloadedFilesTest extends AppTestBase {


    @Test
    public void syncedFilesAttachRegistrationAndAttachmentThenDeleteRegistrationAndOrder() throws Exception {
        writeConfig();
        startServer();
        // Offered before the app starts, so the first sync downloads this attachment together with
        // the order and registration already in the copied import folder.
        offer("4711_200301143055.pdf", "%PDF-1.4");
        TelematicBox main = startApp();

        sync(main);
        // Column 0 shows the registration marker once a registration for the order exists; column
        // 4 holds the order number.
        assertEquals("Anm.", cell(main, 0));
        assertEquals("100234-01-1-0", cell(main, 4));
        // After sync the download folder is empty, because the files have been moved into their
        // target folders.
        assertEquals(0, folder(Folders.DOWNLOAD).list().length);
        main.findViewById(R.id.btn_main_nach).performClick();
        messages_overview overview = next(messages_overview.class);
        ((TableRow) overview.findViewById(1)).getChildAt(0).performClick();
        overview.findViewById(R.id.btn_mesOve_read).performClick();
        message_detail_read screen = next(message_detail_read.class);
        assertEquals("4711_200301143055.pdf", ((TextView) screen.findViewById(R.id.tv_mesDetRead_atachtv)).getText().toString());
        assertTrue(screen.findViewById(R.id.btn_mesDetRead_atach).isEnabled());

        // A deletion record with deleted=true for the order number removes both the marker and the
        // registration file.
        offer("4711_100234_020320201430.xml", "<TS><DelDakosy><Auftragsnummer>100234-01-1-0</Auftragsnummer><deleted>true</deleted></DelDakosy></TS>");
        sync(main);
        assertEquals("", cell(main, 0));
        assertEquals(0, folder(Folders.DAKOSY).list().length);

        // The DEL file names the order key in a change element; after sync the order file and its
        // table row are both gone.
        offer("4711_100234_01_1_DEL_200302080000.xml", "<TS><change key=\"100234-01-1-0\"/></TS>");
        sync(main);
        assertEquals(0, folder(Folders.DOWNLOAD_FILES).list().length);
        assertEquals(0, orderRows(main));
    }

    @Test
    public void indentedFilesAreReadWithoutErrors() throws Exception {
        writeConfig();
        // Same samples as in the other tests, only reformatted, so any read failure here comes
        // from the whitespace between elements.
        write(Folders.DOWNLOAD_FILES, ORDER, indented(sample(ORDER)));
        write(Folders.DAKOSY, DAKOSY, indented(sample(DAKOSY)));
        write(Folders.MESSAGE_FILES, MESSAGE, indented(sample(MESSAGE)));

        TelematicBox main = startApp();

        assertEquals("Anm.", cell(main, 0));
        File errorLog = new File(Folders.PROTOKOLL_FILES.getPath(), "Error.logtxt");
        // The error log may not exist when nothing has failed, so an empty string stands in for
        // it.
        String errors = errorLog.exists() ? read(errorLog) : "";
        assertFalse(errors, errors.contains("Auftrag " + ORDER + " konnte nicht eingelesen werden"));
        assertFalse(errors, errors.contains("Datei " + DAKOSY + " konnte nicht eingelesen werden"));
        assertFalse(errors, errors.contains("Fehler beim einlesen der Nachrichten"));
    }

    /** Ein Element je Zeile, eingerückt wie üblich */
    private static String indented(String xml) {
        // Inserts a newline and four spaces after every closing or self-closing tag that is
        // directly followed by another tag; for example </a><b> becomes </a>, newline, four
        // spaces, <b>. Opening tags and text content stay unchanged.
        return xml.replaceAll("(/>|</[^>]+>)(?=<)", "$1\n    ");
    }

    /** Legt eine Datei für Fahrzeug 4711 in den Import-Ordner des Servers */
    private void offer(String name, String content) throws Exception {
        // Writes into the server's data copy, so startServer must run first; serverData is null
        // before that.
        Files.write(new File(serverData, "999/import/" + name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }


    private static TableLayout table(TelematicBox main) {
        return main.findViewById(R.id.tl_main_orders);
    }

    private static int orderRows(TelematicBox main) {
        int rows = 0;
        for (int i = 0; i < table(main).getChildCount(); i++) {
            // Only rows with an id of 100 or more are counted, because those are the order rows;
            // lower ids belong to other rows of the table.
            rows += table(main).getChildAt(i).getId() >= 100 ? 1 : 0;
        }
        return rows;
    }

    /** Zelle der (einzigen) Auftragszeile */
    private static String cell(TelematicBox main, int index) {
        // Takes the last child of the table, which the assertion requires to be an order row; with
        // several orders only the last one is read.
        TableRow row = (TableRow) table(main).getChildAt(table(main).getChildCount() - 1);
        assertTrue(row.getId() >= 100);
        return ((TextView) row.getChildAt(index)).getText().toString();
    }
}
