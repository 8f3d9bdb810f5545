/*
 * Tests the main order table and the order detail screen. writeOrder derives more orders from the
 * sample by swapping number and line in both file name and content, so tests can build several
 * orders and check how they are sorted, selected and opened. Order rows get ids from 100 upward in
 * sorted order; tapping a cell selects a row, and the detail button opens it, sometimes only after
 * a dialog. The detail test checks header fields, the note and registration dialogs and two
 * container tabs of the pager.
 */
package de.daldaria.tmb;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TableRow;
import android.widget.TextView;

import de.daldaria.tmb.activity.TelematicBox;
import de.daldaria.tmb.activity.order_detail.TelematicBox_OrderDetail;

import org.junit.Test;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Hauptbildschirm (Auftragsliste, Auswahl, Details) und Auftragsdetail (Kopf, Tabs, Dialoge) */
public class OrderTest extends AppTestBase {

    /** Auftrag aus der Beispieldatei mit anderer Nummer und Zeile */
    static File writeOrder(String nummer, int zeile, String stamp, String content) throws IOException {
        // For example ("100100", 1, stamp) writes 4711_100100_01_1_<stamp>.xml whose content
        // carries order number 100100-01-1-0 in place of the sample's.
        return write(Folders.DOWNLOAD_FILES, "4711_" + nummer + "_01_" + zeile + "_" + stamp + ".xml",
                content.replace("100234-01-1-0", nummer + "-01-" + zeile + "-0"));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Meldungstext des zuletzt gezeigten Dialogs */
    static void openOrder(TelematicBox main, int row) {
        ((TableRow) main.findViewById(row)).getChildAt(2).performClick();
        // Tapping cell 2 selects the row before the detail button is pressed; idling lets the
        // resulting dialog or activity start appear.
        main.findViewById(R.id.btn_main_det).performClick();
        idle();
    }

    @Test
    public void mainScreenSortsSelectsAndOpensOrders() throws Exception {
        writeConfig();
        writeOrder("100234", 1, "200301143055", sample(ORDER));
        writeOrder("100234", 2, "200301143056", sample(ORDER));
        writeOrder("100100", 1, "200301143057", sample(ORDER));
        TelematicBox main = startApp();

        // Rows are sorted by order number and then by line, so 100100 comes first although it was
        // written last.
        assertEquals("100100-01-1-0", ((TextView) ((TableRow) main.findViewById(100)).getChildAt(4)).getText());
        assertEquals("100234-01-1-0", ((TextView) ((TableRow) main.findViewById(101)).getChildAt(4)).getText());
        assertEquals("100234-01-2-0", ((TextView) ((TableRow) main.findViewById(102)).getChildAt(4)).getText());

        main.findViewById(R.id.btn_main_det).performClick();
        idle();
        // Without a selected row the detail button only shows a hint.
        assertEquals("Bitte erst eine Strecke auswählen", dialogMessage());

        openOrder(main, 101);
        assertEquals("100234-01-1-0", text(next(TelematicBox_OrderDetail.class), R.id.tv_mainDet_orderNrtv));

        openOrder(main, 102);
        assertEquals("Es gibt einen vorherigen Auftrag" + System.lineSeparator()
                + "Möchten sie trotzdem diesen Auftrag bearbeiten?", dialogMessage());
        confirm();
        assertEquals("100234-01-2-0", text(next(TelematicBox_OrderDetail.class), R.id.tv_mainDet_orderNrtv));
    }

    @Test
    public void syncClearsTheSelectedRow() throws Exception {
        writeConfig();
        startServer();
        writeOrder("100300", 1, "200301143057", sample(ORDER));
        TelematicBox main = startApp();
        ((TableRow) main.findViewById(100)).getChildAt(2).performClick();

        // Der Abgleich bringt Auftrag 100234, der jetzt in Zeile 100 steht
        sync(main);
        // The sync brings order 100234, which sorts before 100300, so row 100 now holds another
        // order and the earlier selection no longer counts.
        assertEquals("100234-01-1-0", ((TextView) ((TableRow) main.findViewById(100)).getChildAt(4)).getText());
        main.findViewById(R.id.btn_main_det).performClick();
        idle();
        assertEquals("Bitte erst eine Strecke auswählen", dialogMessage());
    }

    @Test
    public void ordersAndRegistrationsWithTheSameStampAreAllShown() throws Exception {
        writeConfig();
        writeOrder("100234", 1, "200301143055", sample(ORDER));
        // Both orders and both registrations share one stamp; all four have to be read and
        // matched, with none dropped as a duplicate.
        writeOrder("100100", 1, "200301143055", sample(ORDER));
        write(Folders.DAKOSY, DAKOSY, sample(DAKOSY));
        write(Folders.DAKOSY, "4711_100100_010320201430.xml", sample(DAKOSY).replace("100234-01-1-0", "100100-01-1-0"));
        TelematicBox main = startApp();

        assertEquals("100100-01-1-0", ((TextView) ((TableRow) main.findViewById(100)).getChildAt(4)).getText());
        assertEquals("100234-01-1-0", ((TextView) ((TableRow) main.findViewById(101)).getChildAt(4)).getText());
        assertEquals("Anm.", ((TextView) ((TableRow) main.findViewById(100)).getChildAt(0)).getText());
        assertEquals("Anm.", ((TextView) ((TableRow) main.findViewById(101)).getChildAt(0)).getText());
    }

    @Test
    public void orderDetailShowsHeaderTabsAndDialogs() throws Exception {
        writeConfig();
        // Fills the second container and removes the first reference, so the tabs show both a
        // filled and an empty field.
        write(Folders.DOWNLOAD_FILES, ORDER, sample(ORDER).replace("<containerNo2></containerNo2>", "<containerNo2>MSCU1234565</containerNo2>")
                .replace("<reference1>DL-REF-1</reference1>", ""));
        write(Folders.DAKOSY, DAKOSY, sample(DAKOSY));
        openOrder(startApp(), 100);
        TelematicBox_OrderDetail detail = next(TelematicBox_OrderDetail.class);

        assertEquals("Fernverkehr", text(detail, R.id.tv_mainDet_orderType));
        assertEquals("Neu", text(detail, R.id.tv_mainDet_aclState));
        assertEquals("HH-AB 123", text(detail, R.id.tv_mainDet_kenntv));
        assertEquals("815", text(detail, R.id.tv_mainDet_chaNrtv));
        assertEquals("MSC Example", text(detail, R.id.tv_mainDet_shiptv));
        assertEquals("Hamburg", text(detail, R.id.tv_mainDetFrom_locatv));

        detail.findViewById(R.id.btn_mainDet_privNote).performClick();
        assertEquals("Private Bemerkung", dialogMessage());
        detail.findViewById(R.id.btn_mainDet_geneNote).performClick();
        assertEquals("Allgemeine Bemerkung", dialogMessage());
        detail.findViewById(R.id.btn_mainDet_dak).performClick();
        // The registration dialog starts with the references and the time slot from the
        // registration sample, joined by the platform line separator.
        assertTrue(dialogMessage().startsWith("TPRef: TP123/TP456" + System.lineSeparator() + "TimeSlot: 02.03.2020 09:00-10:00"));

        ViewPager pager = detail.findViewById(R.id.container);
        // Tab 3 shows the destination and the first container, tab 4 the second container; idling
        // lets the pager build each page.
        pager.setCurrentItem(3);
        idle();
        assertEquals("Dresden", text(detail, R.id.tv_mainDetTo_locatv));
        assertEquals("CSQU3054383", text(detail, R.id.tv_orderDetCont1_contNrtv));
        assertEquals("Maschinenteile", text(detail, R.id.tv_orderDetCont1_producttv));
        pager.setCurrentItem(4);
        idle();
        assertEquals("MSCU1234565", text(detail, R.id.tv_orderDetCont2_contNrtv));
        assertEquals("PU-REF-1", text(detail, R.id.tv_orderDetCont2_pickUpRefNrtv));
        assertEquals("", text(detail, R.id.tv_orderDetCont2_turnInReftv));
    }
}
