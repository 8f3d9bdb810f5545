/*
 * Checks startup with one sample order: the main table shows its number and place, and startup
 * writes a version file for vehicle 4711 with customer number 999 into the upload folder.
 */
package de.daldaria.tmb;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.daldaria.tmb.activity.TelematicBox;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainTest extends AppTestBase {

    @Test
    public void startShowsOrderAndWritesVersion() throws Exception {
        writeConfig();
        write(Folders.DOWNLOAD_FILES, ORDER, sample(ORDER));

        TelematicBox main = startApp();

        TableLayout table = main.findViewById(R.id.tl_main_orders);
        // The last child of the table is the order row; column 4 holds the order number and column
        // 2 the place.
        TableRow row = (TableRow) table.getChildAt(table.getChildCount() - 1);
        assertEquals("100234-01-1-0", ((TextView) row.getChildAt(4)).getText().toString());
        assertEquals("Hamburg", ((TextView) row.getChildAt(2)).getText().toString());
        File version = new File(Folders.UPLOAD.getPath(), "vers_4711.xml");
        assertTrue(version.exists());
        assertTrue(read(version).contains("<kundennummer>999</kundennummer>"));
    }
}
