package com.draridex.msklop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.draridex.msklop.common.DrawerActivity;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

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

    /** Spinners select as on a device: the listener once, from layout (not also from setSelection). */
    @BeforeClass
    public static void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * A lot of material commId in office 11 as the shared convention has the earlier screens leave
     * it: one received sample with its label, a Process for the label with one Result a parameter
     * of the material (pValue = the value, unit %), approved (cValue, publishDt) when publishDt is
     * not "". values: one a parameter of commId, in the store's order; dates yyyy-MM-dd.
     */
    protected static Store.Process approvedLot(String commId, String lotDt, String publishDt, String... values) {
        Store st = server.store();
        Store.Lot lot = new Store.Lot();
        lot.lotId = st.nextId();
        lot.lotCode = "LOT/" + lot.lotId;
        lot.officeId = "11";
        lot.commId = commId;
        lot.lotDt = lotDt;
        lot.quantity = "100";
        lot.samplingSize = "2";
        lot.source = "Farm A";
        lot.challanNo = "CH-" + lot.lotId;
        Store.Sample s = new Store.Sample();
        s.lotId = lot.lotId;
        s.sampleNo = "S" + lot.lotId;
        s.labelNo = "L" + lot.lotId;
        s.status = "R";
        s.receiveDt = lotDt;
        lot.samples.add(s);
        st.lots.add(lot);

        Store.Process pr = new Store.Process();
        pr.processId = st.nextId();
        pr.labelNo = s.labelNo;
        pr.lotId = lot.lotId;
        pr.sampleNo = s.sampleNo;
        pr.processDt = lotDt;
        pr.publishDt = publishDt;
        int i = 0;
        for (Store.Param p : st.params) {
            if (!p.commId.equals(commId)) continue;
            Store.Result r = new Store.Result();
            r.paramId = p.id;
            r.paramType = p.type;
            r.pValue = values[i++];
            r.cValue = publishDt.isEmpty() ? "" : r.pValue;
            r.uomId = "63";
            pr.results.add(r);
        }
        st.processes.add(pr);
        return pr;
    }

    /** Logs admin in at office 11, opens the drawer's destination navId, picks Cereals / Wheat and the dates. */
    protected DrawerActivity open(int navId, String from, String to) {
        loginAs("admin", "11");
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        waitFor(() -> prefs().getPermJobReg() != null);   // the menu answer is in (job status rows read it)
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(navId);
        shadowOf(Looper.getMainLooper()).idle();
        pickFirst(activity.findViewById(R.id.spinnerCommodityGrp));
        pickFirst(activity.findViewById(R.id.spinnerCommodity));
        TextView materialId = activity.findViewById(R.id.textViewCommodity);
        waitFor(() -> materialId.getText().toString().equals("31"));
        ((Button) activity.findViewById(R.id.editFromDt)).setText(from);
        ((Button) activity.findViewById(R.id.editToDt)).setText(to);
        return activity;
    }

    /** Waits for the server's entries, then picks the first one after the placeholder. */
    protected static void pickFirst(Spinner spinner) {
        waitFor(() -> spinner.getCount() > 1);
        spinner.setSelection(1);
    }

    /** The workbook in Downloads/LOP that the app's ACTION_VIEW intent names. */
    protected static XSSFWorkbook workbook(Intent view) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "LOP");
        return new XSSFWorkbook(new File(dir, view.getData().getLastPathSegment()));
    }

    /** The row's non-empty cells as text. */
    protected static List<String> cells(Row row) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < row.getLastCellNum(); i++) {
            String s = new DataFormatter().formatCellValue(row.getCell(i));
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }
}
