package com.draridex.msklop;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.draridex.msklop.common.DrawerActivity;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.Store;

/**
 * Shared set-up of the result screens (job status, MIS report): lots with approved results in the
 * stub's store, opening a screen from the drawer with Cereals / Wheat and two dates picked, and
 * reading the .xlsx an export writes.
 */
public abstract class ReportScreenTest extends AppTest {

    /**
     * A lot of material commId in office 11 as the shared convention has the earlier screens leave
     * it: one received sample with its label, a Process for the label with one Result a parameter
     * of the material (pValue = the value, unit %), approved (cValue, publishDt) when publishDt is
     * not "". values: one a parameter of commId, in the store's order; dates yyyy-MM-dd.
     */
    protected static Store.Process approvedLot(String commId, String lotDt, String publishDt, String... values) {
        // Every parameter of the material gets a Result, so values must give one value for each.
        // Fewer throw, more are ignored.
        Store.Lot lot = lot("11", commId, lotDt, server.store().params.stream()
                .filter(p -> p.commId.equals(commId)).map(p -> p.id).toArray(String[]::new));
        lot.quantity = "100";
        lot.samplingSize = "2";
        lot.source = "Farm A";
        lot.challanNo = "CH-" + lot.lotId;
        Store.Process pr = receive(lot.samples.get(0), lotDt);
        pr.publishDt = publishDt;
        int i = 0;
        for (Store.Result r : pr.results) {
            r.pValue = values[i++];
            // Unapproved results keep cValue empty, so the screens see them as pending.
            r.cValue = publishDt.isEmpty() ? "" : r.pValue;
            r.uomId = "63";
        }
        return pr;
    }

    /** Logs admin in at office 11, opens the drawer's destination navId, picks Cereals / Wheat and the dates. */
    protected DrawerActivity open(int navId, String from, String to) {
        loginAs("admin", "11");
        DrawerActivity activity = drawer(navId);   // the menu answer is in (job status rows read it)
        pick(activity.findViewById(R.id.spinnerCommodityGrp), 1);
        pick(activity.findViewById(R.id.spinnerCommodity), 1);
        TextView materialId = activity.findViewById(R.id.textViewCommodity);
        // Waits for the material id that the selection fills in, so the dates are set after the
        // screen has handled the pick.
        waitFor(() -> materialId.getText().toString().equals("31"));
        ((Button) activity.findViewById(R.id.editFromDt)).setText(from);
        ((Button) activity.findViewById(R.id.editToDt)).setText(to);
        return activity;
    }

    /** The workbook in Downloads/LOP that the app's ACTION_VIEW intent names. */
    protected static XSSFWorkbook workbook(Intent view) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "LOP");
        // The file name is the last path segment of the intent's uri.
        return new XSSFWorkbook(new File(dir, view.getData().getLastPathSegment()));
    }

    /** The row's non-empty cells as text. */
    protected static List<String> cells(Row row) {
        List<String> out = new ArrayList<>();
        // getLastCellNum is one past the last cell index. Absent or empty cells format to "" and
        // are dropped, so list positions are not column positions.
        for (int i = 0; i < row.getLastCellNum(); i++) {
            String s = new DataFormatter().formatCellValue(row.getCell(i));
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }
}
