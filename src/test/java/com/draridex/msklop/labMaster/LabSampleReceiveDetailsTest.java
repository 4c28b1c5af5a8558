/*
 * Robolectric tests for the lab sample receive search on a 400x800dp screen. Before each test the
 * lots are cleared, one wheat lot is created with sample S0 received and S1 to S10 pending, and
 * the screen is opened from the drawer. search picks group, material and status and waits for a
 * new adapter. openParams searches the received status and opens the first row's parameter popup.
 * Tests cover validation toasts, paging and reset, the popup's table, and the Excel export that is
 * opened with a view intent.
 */
package com.draridex.msklop.labMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draridex.msklop.AppTest;
import com.draridex.msklop.R;
import com.draridex.msklop.common.DrawerActivity;
import com.draridex.msklop.view.labViewHolder.LabSampleSearchViewHolder;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.Store;

/** On a phone-sized screen, so that the list gets room below the search form. */
@Config(qualifiers = "w400dp-h800dp")
@RunWith(RobolectricTestRunner.class)
public class LabSampleReceiveDetailsTest extends AppTest {

    /**
     * The lot built in setup; the export test compares its lotCode with the sheet.
     */
    private Store.Lot lot;
    private DrawerActivity activity;
    private RecyclerView rv;

    /**
     * A wheat lot of office 11: sample S0 received on 06/03/2024 with two parameters of two
     * groups, S1..S10 pending; the search screen open from the drawer.
     */
    @Before
    public void openSearch() {
        loginAs("admin", "11");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clearing the store's lots means only this lot's samples can match the search.
        server.store().lots.clear();
        lot = lot("11", "31", "2024-03-05", "73", "71");
        lot.samples.get(0).sampleNo = "S0";
        receive(lot.samples.get(0), "2024-03-06");
        // Ten pending samples whose ids are the lot id plus -1 to -10, enough for two pages of
        // five.
        for (int i = 1; i <= 10; i++) sample(lot, "S" + i, lot.lotId + "-" + i);

        activity = drawer(R.id.nav_labSampleReceiveDetails);
        rv = activity.findViewById(R.id.rv);
    }

    /** Picks Wheat (group 21) and the status, searches and waits for the first page. */
    private void search(int statusPosition) {
        pick(activity.findViewById(R.id.spinnerCommodityGrp), 1);
        pick(activity.findViewById(R.id.spinnerCommodity), 1);
        pick(activity.findViewById(R.id.spinnerSampleStatus), statusPosition);
        // The wait ends when the adapter object differs from the one before the click, so each
        // search must install a new adapter.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        activity.findViewById(R.id.btn_search).performClick();
        waitFor(() -> rv.getAdapter() != before);
    }

    /** The received sample's parameter popup. */
    private Dialog openParams() {
        search(0);
        // Row at adapter position 0, cast to reach its image view.
        LabSampleSearchViewHolder row = (LabSampleSearchViewHolder) rv.findViewHolderForAdapterPosition(0);
        row.imgView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tblParaList) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void searchFindsReceivedAndPendingSamplesFiveToAPage() {
        // Validation runs in order: commodity first, then material.
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals("Please select commodity", ShadowToast.getTextOfLatestToast());
        pick(activity.findViewById(R.id.spinnerCommodityGrp), 1);
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals("Please select material", ShadowToast.getTextOfLatestToast());

        search(0);
        // Status position 0 lists only received samples, here just S0.
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        assertEquals("S0", text(row, R.id.textViewSampleNo));
        // The stored receive date 2024-03-06 is shown as 06/03/2024.
        assertEquals("06/03/2024", text(row, R.id.textViewRecvDt));
        assertEquals("Wheat", text(row, R.id.textViewCommodity));

        // Ten pending samples make two full pages; Next stops at the second.
        search(1);
        View next = activity.findViewById(R.id.nextBtn), prev = activity.findViewById(R.id.prevBtn);
        assertEquals(5, rv.getAdapter().getItemCount());
        assertTrue(next.isEnabled());
        assertFalse(prev.isEnabled());
        next.performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(5, rv.getAdapter().getItemCount());
        // Second page starts at S6 after S1 to S5 on the first.
        assertEquals("S6", text(rv.getChildAt(0), R.id.textViewSampleNo));
        assertFalse(next.isEnabled());
        assertTrue(prev.isEnabled());

        // Reset clears the commodity and puts the status back to "P".
        activity.findViewById(R.id.btn_Reset).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("", text(activity.findViewById(R.id.nav_host_fragment), R.id.textViewCommodity));
        assertEquals("P", text(activity.findViewById(R.id.nav_host_fragment), R.id.editSampleStatus));
    }

    @Test
    public void parameterListShowsTheSamplesParametersByGroup() {
        // The popup's table is flattened into label/value texts, one group of three pairs per
        // parameter.
        assertEquals(Arrays.asList("Sample No :", "S0", "Param Grp :", "Chemical", "Parameter :", "Moisture",
                "Sample No :", "S0", "Param Grp :", "Physical", "Parameter :", "Foreign Matter"),
                texts(openParams().findViewById(R.id.tblParaList), new ArrayList<>()));
    }

    @Test
    public void exportWritesTheParametersToAWorkbookAndOpensIt() throws Exception {
        openParams().findViewById(R.id.btnExcelExport).performClick();

        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MskLab").listFiles();
        assertEquals(1, files.length);
        try (XSSFWorkbook wb = new XSSFWorkbook(files[0])) {
            Sheet sheet = wb.getSheet("Parameter List");
            // getLastRowNum is zero-based: 2 means a header row plus two parameter rows.
            assertEquals(2, sheet.getLastRowNum());
            Row first = sheet.getRow(1);
            assertEquals("Lot No", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals(Arrays.asList(lot.lotCode, "S0", "Chemical", "Moisture"),
                    Arrays.asList(first.getCell(0).getStringCellValue(), first.getCell(1).getStringCellValue(),
                            first.getCell(2).getStringCellValue(), first.getCell(3).getStringCellValue()));
            assertEquals("Foreign Matter", sheet.getRow(2).getCell(3).getStringCellValue());
        }
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed over through the app's content provider authority rather than a file
        // path.
        assertEquals("com.draridex.msklop.provider", view.getData().getAuthority());
        assertEquals("application/vnd.ms-excel", view.getType());
    }
}
