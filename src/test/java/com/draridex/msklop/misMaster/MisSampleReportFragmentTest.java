package com.draridex.msklop.misMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.draridex.msklop.AppTest;
import com.draridex.msklop.ApprovedLots;
import com.draridex.msklop.R;
import com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper;
import com.draridex.msklop.common.DrawerActivity;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class MisSampleReportFragmentTest extends AppTest {

    /** Opens the screen from the drawer's graph and picks Cereals / Wheat and the two dates. */
    private DrawerActivity open(String from, String to) {
        loginAs("admin", "11");
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // On a device Downloads lies under the external storage root that provider_paths names.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_misSampleReport);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner group = activity.findViewById(R.id.spinnerCommodityGrp);
        waitFor(() -> group.getCount() > 1);
        group.setSelection(1);
        Spinner material = activity.findViewById(R.id.spinnerCommodity);
        waitFor(() -> material.getCount() > 1);
        material.setSelection(1);
        TextView materialId = activity.findViewById(R.id.textViewCommodity);
        waitFor(() -> materialId.getText().toString().equals("31"));
        ((Button) activity.findViewById(R.id.editFromDt)).setText(from);
        ((Button) activity.findViewById(R.id.editToDt)).setText(to);
        activity.findViewById(R.id.btn_export).performClick();
        return activity;
    }

    @Test
    public void exportWritesThePublishedSamplesOfTheRangeWithTheirValues() throws Exception {
        Store st = server.store();
        Store.Process in = ApprovedLots.add(st, "31", "2025-02-20", "2025-03-05", "11.2", "12.1", "0.4", "1.5");
        ApprovedLots.add(st, "31", "2025-02-20", "2025-06-01", "9", "9", "9", "9");   // published later
        ApprovedLots.add(st, "31", "2025-02-20", "", "8", "8", "8", "8");             // not approved
        ApprovedLots.add(st, "32", "2025-02-20", "2025-03-05", "7", "7");             // other material

        DrawerActivity activity = open("01/03/2025", "31/03/2025");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.ms-excel", view.getType());
        assertEquals("com.draridex.msklop.provider", view.getData().getAuthority());
        File file = new File(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "LOP"), view.getData().getLastPathSegment());
        try (XSSFWorkbook wb = new XSSFWorkbook(file)) {
            Sheet sheet = wb.getSheet("Report List");
            assertEquals(List.of("LOT NO", "LOT DATE", "SAMPLE NO", "LABEL", "CHALLAN", "SOURCE", "QTY (MT)",
                    "SAMPLING SIZE", "PUBLISH DATE", "Moisture", "Protein", "Foreign Matter", "Broken Grains"),
                    cells(sheet.getRow(0)));
            Store.Lot lot = st.lot(in.lotId);
            assertEquals(List.of(lot.lotCode, "20/02/2025", in.sampleNo, in.labelNo, lot.challanNo, "Farm A", "100",
                    "2", "05/03/2025", "11.2", "12.1", "0.4", "1.5"), cells(sheet.getRow(1)));
            assertNull(sheet.getRow(2));
        }
    }

    @Test
    public void aRangeOverOneHundredEightyDaysSendsNothing() {
        DrawerActivity activity = open("01/01/2025", "01/07/2025");   // 181 days

        assertEquals("Please select dates between 180 days", ShadowToast.getTextOfLatestToast());
        assertFalse(ProgressHelper.isDialogVisible());   // the export shows it just before sending
        waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static List<String> cells(Row row) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < row.getLastCellNum(); i++) out.add(new DataFormatter().formatCellValue(row.getCell(i)));
        return out;
    }
}
