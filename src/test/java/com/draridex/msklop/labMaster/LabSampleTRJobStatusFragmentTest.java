/*
 * Robolectric tests of the test-result job status report. The setup leaves exactly three approved
 * lots in an emptied store. Each test picks Cereals / Wheat and a date range, then checks one of
 * these: the list, one label's results popup, its Excel export, or the refusal of a range over 180
 * days. openResults chains the search, a row tap and two spinner picks, waiting for each
 * asynchronous load, so both popup tests share that path.
 */
package com.draridex.msklop.labMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draridex.msklop.R;
import com.draridex.msklop.ReportScreenTest;
import com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper;
import com.draridex.msklop.common.DrawerActivity;
import com.draridex.msklop.view.labViewHolder.LabSampleTRJobStatusHolder;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.Store;

/**
 * open, approvedLot, dialogWith, pick, texts, workbook and cells come from ReportScreenTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LabSampleTRJobStatusFragmentTest extends ReportScreenTest {

    /**
     * The process of the in-range Wheat lot; the popup and the workbook are checked against its
     * lot, sample and label.
     */
    private Store.Process done;
    /**
     * Set by search and read by the export test for the started intent.
     */
    private DrawerActivity activity;
    private RecyclerView rv;

    /** A Wheat lot analysed and approved (Moisture analysed 11.9, approved 11.2), one of Rice, one older. */
    @Before
    public void lots() {
        // Emptying the store first leaves only the three lots below, so counts and row positions
        // are exact.
        server.store().lots.clear();
        server.store().processes.clear();
        // As the assertions show, the four values land on Moisture and Protein (chemical), then
        // Foreign Matter and Broken Grains (physical).
        done = approvedLot("31", "2025-03-01", "2025-03-10", "11.2", "12.1", "0.4", "1.5");
        // Giving the analysed value a different number proves the screens show the approved 11.2
        // instead.
        done.results.get(0).pValue = "11.9";
        // Material 32 is not Wheat, so the Wheat search leaves it out.
        approvedLot("32", "2025-03-01", "2025-03-10", "7", "7");
        // Dated 2024-01-01, outside every range searched here.
        approvedLot("31", "2024-01-01", "", "8", "8", "8", "8");
    }

    /** Opens the screen with Cereals / Wheat and the dates picked and taps Search. */
    private void search(String from, String to) {
        activity = open(R.id.nav_labSampleJobStatus, from, to);
        activity.findViewById(R.id.btn_search).performClick();
        // Captured right after the tap; its adapter stays null until an answer arrives.
        rv = activity.findViewById(R.id.rv);
    }

    /** Searches, taps the lot's row, picks its sample and label; returns the popup. */
    private Dialog openResults() {
        // The range covers the lot of 2025-03-01 but not the 2024 one.
        search("01/02/2025", "31/03/2025");
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        ((LabSampleTRJobStatusHolder) rv.findViewHolderForAdapterPosition(0)).tableRowMain.performClick();
        Dialog popup = dialogWith(R.id.spinnerPopSampleNo);
        // Index 1 is picked in both spinners, and the label's list loads after the sample pick.
        pick(popup.findViewById(R.id.spinnerPopSampleNo), 1);
        pick(popup.findViewById(R.id.spinnerPopLabel), 1);
        TableLayout chemical = popup.findViewById(R.id.tblChemicalParamList);
        // The parameter tables are filled only after the label's results arrive.
        waitFor(() -> chemical.getChildCount() > 0);
        return popup;
    }

    @Test
    public void searchListsTheLotsOfTheMaterialInTheRange() {
        search("01/02/2025", "31/03/2025");
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);

        // One row: the Rice lot and the 2024 lot are filtered out.
        assertEquals(1, rv.getAdapter().getItemCount());
        LabSampleTRJobStatusHolder row = (LabSampleTRJobStatusHolder) rv.findViewHolderForAdapterPosition(0);
        assertEquals(server.store().lot(done.lotId).lotCode, row.textViewLotNo.getText().toString());
        assertEquals("Wheat", row.textViewCommNm.getText().toString());
        assertEquals("01/03/2025", row.textViewLotDt.getText().toString());
        // an active lot shows no cancel mark
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.textViewCancel).getVisibility());
    }

    @Test
    public void aLabelShowsItsApprovedValuesUnitsAndProcessDate() {
        Dialog popup = openResults();

        assertEquals("01/03/2025", ((TextView) popup.findViewById(R.id.editPopProcessDt)).getText().toString());
        // Each parameter adds four label and value pairs, read in order. The chemical and physical
        // tables hold their own two parameters, and Moisture shows 11.2.
        assertEquals(List.of("Param Name :", "Moisture", "Test Count :", "1", "Uom :", "%", "Value :", "11.2",
                "Param Name :", "Protein", "Test Count :", "1", "Uom :", "%", "Value :", "12.1"),
                texts(popup.findViewById(R.id.tblChemicalParamList), new ArrayList<>()));
        assertEquals(List.of("Param Name :", "Foreign Matter", "Test Count :", "1", "Uom :", "%", "Value :", "0.4",
                "Param Name :", "Broken Grains", "Test Count :", "1", "Uom :", "%", "Value :", "1.5"),
                texts(popup.findViewById(R.id.tblPhysicalParamList), new ArrayList<>()));
    }

    @Test
    public void exportWritesTheLabelsResultsToAWorkbook() throws Exception {
        Dialog popup = openResults();
        popup.findViewById(R.id.btnExporExcel).performClick();

        // Export starts a view intent for the file, which workbook opens.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.ms-excel", view.getType());
        try (XSSFWorkbook wb = workbook(view)) {
            Sheet sheet = wb.getSheet("Report List");
            assertEquals(List.of("LOT NO", server.store().lot(done.lotId).lotCode), cells(sheet.getRow(0)));
            assertEquals(List.of("SAMPLE NO", done.sampleNo), cells(sheet.getRow(1)));
            assertEquals(List.of("LABEL NO", done.labelNo), cells(sheet.getRow(2)));
            assertEquals(List.of("PROCESS DATE", "01/03/2025"), cells(sheet.getRow(3)));
            // Row 4 is not checked. The table header sits at row 5 and the four parameters at rows
            // 6 to 9, chemical first, so Broken Grains is at row 9 and row 10 is absent.
            assertEquals(List.of("PARAMETER TYPE", "PARAMETER NAME", "UOM", "VALUE", "TEST COUNT"), cells(sheet.getRow(5)));
            assertEquals(List.of("Chemical", "Moisture", "%", "11.2", "1"), cells(sheet.getRow(6)));
            assertEquals(List.of("Physical", "Broken Grains", "%", "1.5", "1"), cells(sheet.getRow(9)));
            assertNull(sheet.getRow(10));
        }
    }

    @Test
    public void aRangeOverOneHundredEightyDaysSendsNothing() {
        // From 1 January to 1 July 2025 is 31+28+31+30+31+30 = 181 days, one over the limit.
        search("01/01/2025", "01/07/2025");   // 181 days

        assertEquals("Please select dates between 180 days", ShadowToast.getTextOfLatestToast());
        assertFalse(ProgressHelper.isDialogVisible());   // the search shows it just before sending
        // Pending work is given a chance to run, to show that no late answer sets an adapter.
        waitFor(() -> true);
        assertNull(rv.getAdapter());
    }
}
