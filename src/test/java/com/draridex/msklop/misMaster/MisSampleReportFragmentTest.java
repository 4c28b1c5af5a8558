/*
 * Robolectric tests of the MIS sample report export for Cereals / Wheat. One test exports March
 * 2025 with four approved lots and checks that only the lot published inside the range reaches the
 * workbook, with one column per parameter. Another leaves the screen before its lists arrive. The
 * third refuses a range over 180 days without producing a file.
 */
package com.draridex.msklop.misMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.draridex.msklop.R;
import com.draridex.msklop.ReportScreenTest;
import com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper;
import com.draridex.msklop.common.DrawerActivity;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class MisSampleReportFragmentTest extends ReportScreenTest {

    /** Opens the screen with Cereals / Wheat and the dates picked, storage allowed, and taps Export. */
    private DrawerActivity export(String from, String to) {
        // Storage read and write are granted first so the export is not stopped to ask for them.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DrawerActivity activity = open(R.id.nav_misSampleReport, from, to);
        activity.findViewById(R.id.btn_export).performClick();
        return activity;
    }

    @Test
    public void exportWritesThePublishedSamplesOfTheRangeWithTheirValues() throws Exception {
        // Only this Wheat lot has a publish date, 05/03/2025, inside March. Its lot date
        // 20/02/2025 lies before the range, so the range is applied to the publish date.
        Store.Process in = approvedLot("31", "2025-02-20", "2025-03-05", "11.2", "12.1", "0.4", "1.5");
        approvedLot("31", "2025-02-20", "2025-06-01", "9", "9", "9", "9");   // published later
        approvedLot("31", "2025-02-20", "", "8", "8", "8", "8");             // not approved
        approvedLot("32", "2025-02-20", "2025-03-05", "7", "7");             // other material

        DrawerActivity activity = export("01/03/2025", "31/03/2025");
        // The file is written in the background. Peeking waits for the start without taking the
        // intent, so it can still be read next.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.ms-excel", view.getType());
        // The file is handed out through the app's content provider authority.
        assertEquals("com.draridex.msklop.provider", view.getData().getAuthority());
        try (XSSFWorkbook wb = workbook(view)) {
            Sheet sheet = wb.getSheet("Report List");
            assertEquals(List.of("LOT NO", "LOT DATE", "SAMPLE NO", "LABEL", "CHALLAN", "SOURCE", "QTY (MT)",
                    "SAMPLING SIZE", "PUBLISH DATE", "Moisture", "Protein", "Foreign Matter", "Broken Grains"),
                    cells(sheet.getRow(0)));
            Store.Lot lot = server.store().lot(in.lotId);
            assertEquals(List.of(lot.lotCode, "20/02/2025", in.sampleNo, in.labelNo, lot.challanNo, "Farm A", "100",
                    "2", "05/03/2025", "11.2", "12.1", "0.4", "1.5"), cells(sheet.getRow(1)));
            // No second data row: the lots published later, not approved and of another material
            // are all left out.
            assertNull(sheet.getRow(2));
        }
    }

    @Test
    public void leavingBeforeTheGroupsArriveIsNoCrash() {
        loginAs("admin", "11");
        showAndLeave(drawer(0), new MisSampleReportFragment());
        // The progress dialog must not be left showing after leaving.
        assertFalse(ProgressHelper.isDialogVisible());
    }

    @Test
    public void aRangeOverOneHundredEightyDaysSendsNothing() {
        // 1 January to 1 July 2025 is 181 days, one over the limit.
        DrawerActivity activity = export("01/01/2025", "01/07/2025");   // 181 days

        assertEquals("Please select dates between 180 days", ShadowToast.getTextOfLatestToast());
        assertFalse(ProgressHelper.isDialogVisible());   // the export shows it just before sending
        waitFor(() -> true);
        // Nothing is started, so no file was produced.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
