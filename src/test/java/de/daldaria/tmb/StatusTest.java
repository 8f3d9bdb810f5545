/*
 * Drives an order through its status screens on Robolectric and checks both the order XML and the
 * status files uploaded to the test server. step opens the status screen from the order detail and
 * ok confirms it. assertStep then passes the screen's result back to the detail, because the
 * detail updates the order only after receiving it, and checks the stored status and the upload.
 * Other tests cover declining a follow-up order that a sync has deleted, delay and complaint
 * reports, a status folder that cannot be written, and the container check digit.
 */
package de.daldaria.tmb;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import de.daldaria.tmb.activity.TelematicBox;
import de.daldaria.tmb.activity.order_detail.TelematicBox_OrderDetail;
import de.daldaria.tmb.activity.state.state_abbo;
import de.daldaria.tmb.activity.state.state_abvo;
import de.daldaria.tmb.activity.state.state_anbo;
import de.daldaria.tmb.activity.state.state_anvo;
import de.daldaria.tmb.activity.state.state_complains;
import de.daldaria.tmb.activity.state.state_delay;
import de.daldaria.tmb.order.Container;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static de.daldaria.tmb.OrderTest.openOrder;
import static de.daldaria.tmb.OrderTest.text;
import static de.daldaria.tmb.OrderTest.writeOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Statusschritte NEW bis ABBO mit Folgeauftrag und Löschen, Verzögerung und Reklamation, Prüfziffer */
public class StatusTest extends AppTestBase {

    /**
     * Presses the detail's status button and expects the screen for the next step. Which screen
     * opens depends on the order's current status.
     */
    private <T extends Activity> T step(Activity detail, Class<T> type) {
        detail.findViewById(R.id.btn_mainDet_state).performClick();
        return next(type);
    }

    private static void ok(Activity state) {
        state.findViewById(R.id.btn_staba_ok).performClick();
        idle();
    }

    /** Ergebnis des Status-Bildschirms an das Auftragsdetail, dann Auftrags-XML und hochgeladene Status-Datei prüfen */
    private void assertStep(Activity detail, Activity state, File orderFile, String status, String type, String field) throws Exception {
        assertTrue(state.isFinishing());
        // The state screen's own intent stands in for the request intent. Its result code and data
        // reach the detail as they would on a device.
        shadowOf(detail).receiveResult(state.getIntent(), shadowOf(state).getResultCode(), shadowOf(state).getResultIntent());
        idle();
        assertTrue(read(orderFile).contains("<actStatus>" + status + "</actStatus>"));
        // Every step checked here belongs to the first order, key 100234-01-1-0.
        assertUploaded("100234-01-1-0", type, field);
    }

    private void assertUploaded(String key, String type, String field) throws Exception {
        // Waits until the status folder is empty, meaning every status file has been sent, before
        // it searches the server side.
        waitFor("Upload", () -> folder(Folders.STATUS_FILES).list().length == 0);
        for (File file : uploaded("").listFiles()) {
            String xml = read(file);
            // A status file matches only with the S_ prefix, the order key, the type and the
            // field. An empty field matches any file that meets the other three conditions.
            if (file.getName().startsWith("S_") && xml.contains("orderKey=\"" + key + "\"") && xml.contains("type=\"" + type + "\"") && xml.contains(field)) {
                return;
            }
        }
        throw new AssertionError("kein Status " + type + " für " + key + " hochgeladen");
    }

    @Test
    public void statusStepsFromNewToDeleteWriteAndUploadStatus() throws Exception {
        writeConfig();
        startServer();
        // Removes the container number from the sample order, so the ABVO screen has to take one
        // from the user.
        String order = sample(ORDER).replace("CSQU 305438 3", "");
        File first = write(Folders.DOWNLOAD_FILES, ORDER, order);
        // A second order with the same number and sequence 2 acts as the follow-up order.
        File second = writeOrder("100234", 2, "200301143056", order);
        openOrder(startApp(), 100);
        TelematicBox_OrderDetail detail = next(TelematicBox_OrderDetail.class);

        state_anvo anvo = step(detail, state_anvo.class);
        ok(anvo);
        assertStep(detail, anvo, first, "ANVO", "CONSIGNOR_START", "");
        assertEquals("Ankunft VO", text(detail, R.id.tv_mainDet_aclState));

        state_abvo abvo = step(detail, state_abvo.class);
        EditText container = abvo.findViewById(R.id.edt_staAbVo_con1);
        // This number differs from the valid one only in its check digit. The screen warns and
        // stays open.
        container.setText("CSQU3054384");
        ok(abvo);
        assertTrue(dialogMessage().startsWith("Containernummer eventuell falsch"));
        assertFalse(abvo.isFinishing());
        container.setText("CSQU3054383");
        ok(abvo);
        assertStep(detail, abvo, first, "ABVO", "CONSIGNOR_END", "<info1>CSQU3054383</info1>");
        // The container number entered at ABVO is also written into the follow-up order.
        assertTrue(read(second).contains("<containerNo1>CSQU3054383</containerNo1>"));

        state_anbo anbo = step(detail, state_anbo.class);
        ok(anbo);
        assertStep(detail, anbo, first, "ANBO", "CONSIGNEE_START", "");

        state_abbo abbo = step(detail, state_abbo.class);
        ok(abbo);
        // Finishing the first order offers to start the follow-up. Confirming it reports ABVO for
        // the follow-up with the same container number.
        assertEquals("Möchten sie den Folgeauftrag starten?", dialogMessage());
        confirm();
        assertStep(detail, abbo, first, "ABBO", "CONSIGNEE_END", "");
        assertUploaded("100234-01-2-0", "CONSIGNOR_END", "<info1>CSQU3054383</info1>");
        assertTrue(read(second).contains("<actStatus>ABVO</actStatus>"));
        assertEquals("Abfahrt BO", text(detail, R.id.tv_mainDet_aclState));
        // After ABBO the status button turns into a delete button.
        assertEquals("Löschen", text(detail, R.id.btn_mainDet_state));

        detail.findViewById(R.id.btn_mainDet_state).performClick();
        confirm();
        // Deleting removes only the finished order's file. The follow-up stays, and the detail
        // closes.
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void declinedFollowUpOrderThatASyncDeletedClosesAbbo() throws Exception {
        writeConfig();
        startServer();
        // The first order already stands at ANBO, so the status button opens ABBO directly.
        writeOrder("100500", 1, "200301143055", sample(ORDER).replace("</order>", "<actStatus>ANBO</actStatus></order>"));
        writeOrder("100500", 2, "200301143056", sample(ORDER));
        TelematicBox main = startApp();
        openOrder(main, 100);
        state_abbo abbo = step(next(TelematicBox_OrderDetail.class), state_abbo.class);

        // Die Disposition löscht den Folgeauftrag, ein Abgleich holt das
        Files.write(new File(serverData, "999/import/4711_100500_01_2_DEL_200302080000.xml").toPath(),
                "<TS><change key=\"100500-01-2-0\"/></TS>".getBytes(StandardCharsets.UTF_8));
        // The sync fetches the delete file from the server, removing the follow-up while the ABBO
        // screen is open.
        sync(main);
        ok(abbo);
        assertEquals("Möchten sie den Folgeauftrag starten?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(abbo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(abbo).getResultCode());
    }

    @Test
    public void delayAndComplaintFromStatusScreenWriteStatusFiles() throws Exception {
        writeConfig();
        startServer();
        write(Folders.DOWNLOAD_FILES, ORDER, sample(ORDER).replace("</order>", "<actStatus>ANBO</actStatus></order>"));
        openOrder(startApp(), 100);
        state_abbo abbo = step(next(TelematicBox_OrderDetail.class), state_abbo.class);

        abbo.findViewById(R.id.btn_staba_delay).performClick();
        state_delay delay = next(state_delay.class);
        ((Spinner) delay.findViewById(R.id.spn_staDelay_hour)).setSelection(2);
        ((Spinner) delay.findViewById(R.id.spn_staDelay_minute)).setSelection(3);
        delay.findViewById(R.id.btn_staDelay_ok).performClick();
        assertUploaded("100234-01-1-0", "DELAYED", "<info1>Verkehrsproblem</info1>");
        assertUploaded("100234-01-1-0", "DELAYED", "<info2>0215</info2>");

        abbo.findViewById(R.id.btn_staba_com).performClick();
        next(state_complains.class).findViewById(R.id.btn_staCom_OK).performClick();
        // A complaint confirmed without changing the defaults is reported as PROBLEM. The reason
        // is matched only by its first characters.
        assertUploaded("100234-01-1-0", "PROBLEM", "<info1>Container besch");
    }

    @Test
    public void unwrittenStatusFileKeepsStepAndShowsError() throws Exception {
        writeConfig();
        File order = write(Folders.DOWNLOAD_FILES, ORDER, sample(ORDER).replace("</order>", "<actStatus>ANBO</actStatus></order>"));
        writeOrder("100300", 1, "200301143056", sample(ORDER).replace("</order>", "<actStatus>ANVO</actStatus></order>"));
        TelematicBox main = startApp();
        // The status folder is deleted after the app has started, so the next status XML cannot be
        // written.
        assertTrue(new File(Folders.STATUS_FILES.getPath()).delete());
        openOrder(main, 100);
        state_abbo abbo = step(next(TelematicBox_OrderDetail.class), state_abbo.class);

        ok(abbo);

        assertEquals("Die XML für den neuen Status konnte nicht erstellt werden.", dialogMessage());
        // The failed write keeps the order at its old status instead of advancing it.
        assertTrue(read(order).contains("<actStatus>ANBO</actStatus>"));

        // ABVO bleibt offen, der Status wurde nicht gemeldet
        openOrder(main, 101);
        state_abvo abvo = step(next(TelematicBox_OrderDetail.class), state_abvo.class);
        ((EditText) abvo.findViewById(R.id.edt_staAbVo_con1)).setText("CSQU3054383");
        ok(abvo);
        // With the folder still missing, ABVO reports an error and stays open.
        assertEquals("Fehler beim aktualisieren des Status", dialogMessage());
        assertFalse(abvo.isFinishing());
    }

    @Test
    public void containerCheckDigitRule() {
        // The valid numbers include ones from the special ranges of three owner codes. The invalid
        // ones have a wrong last digit, one digit too few, or a digit inside the owner code.
        Container container = new Container();
        // Standard, SUDU/HLCU/MMCU außerhalb und innerhalb ihrer Sonderbereiche
        for (String valid : new String[]{"CSQU3054383", "SUDU1234569", "HLCU1234568", "MMCU3001238", "SUDU2145676", "HLCU2145674", "MMCU2001237"}) {
            assertTrue(valid, container.checkContNumber(valid));
        }
        for (String invalid : new String[]{"CSQU3054384", "SUDU2145677", "MMCU3001231", "CSQU305438", "CSQ13054383"}) {
            assertFalse(invalid, container.checkContNumber(invalid));
        }
    }
}
