package com.draridex.msklop.labMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draridex.msklop.AppTest;
import com.draridex.msklop.R;
import com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper;
import com.draridex.msklop.common.DrawerActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

/** Analysis of a received label's process (and its approval) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LabSampleProcessTest extends AppTest {

    private Store.Process process;

    /** A received label with its process, as receiving leaves it (chemical 71, physical 73). */
    @Before
    public void receivedLabel() {
        Store st = server.store();
        Store.Lot lot = new Store.Lot();
        lot.lotId = st.nextId();
        lot.lotCode = "LOT/" + lot.lotId;
        lot.officeId = "11";
        lot.commId = "31";
        lot.lotDt = Store.today();
        lot.noSamples = "1";
        Store.Sample smp = new Store.Sample();
        smp.lotId = lot.lotId;
        smp.sampleNo = "S0001";
        smp.noPack = "3";
        smp.labelNo = "L" + lot.lotId;
        smp.status = "R";
        smp.receiveDt = Store.today();
        lot.samples.add(smp);
        process = new Store.Process();
        process.processId = st.nextId();
        process.labelNo = smp.labelNo;
        process.lotId = lot.lotId;
        process.sampleNo = smp.sampleNo;
        process.processDt = Store.today();
        for (String[] x : new String[][] {{"71", "C"}, {"73", "P"}}) {
            Store.SampleParam sp = new Store.SampleParam();
            sp.paramId = x[0];
            sp.paramType = x[1];
            smp.params.add(sp);
            Store.Result r = new Store.Result();
            r.paramId = x[0];
            r.paramType = x[1];
            process.results.add(r);
        }
        st.lots.add(lot);
        st.processes.add(process);
        loginAs("admin", "11");
    }

    /** Hosts a list fragment the way the drawer's NavHostFragment does. */
    private View host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    /** Picks the seed group 21 and material 31 (Wheat), types this lot and searches. */
    private RecyclerView search(View root) {
        Spinner group = root.findViewById(R.id.spinnerCommodityGrp);
        Spinner material = root.findViewById(R.id.spinnerCommodity);
        waitFor(() -> group.getCount() == 3);
        group.setSelection(1);
        waitFor(() -> material.getCount() == 3);
        material.setSelection(1);
        waitFor(() -> "31".equals(((TextView) root.findViewById(R.id.textViewCommodity)).getText().toString()));
        ((EditText) root.findViewById(R.id.editLotNo)).setText(server.store().lot(process.lotId).lotCode);
        root.findViewById(R.id.btn_search).performClick();
        RecyclerView rv = root.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(1, rv.getAdapter().getItemCount());
        return rv;
    }

    /** Taps the first row and waits for its popup to be filled from the details. */
    private Dialog open(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).performClick();
        Dialog popup = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.tblChemicalParamList) != null)
                .reduce((a, b) -> b).get();
        waitFor(() -> ((TableLayout) popup.findViewById(R.id.tblChemicalParamList)).getChildCount() > 0);
        return popup;
    }

    /** The checkbox and value card of a parameter row (checkbox text = paramId). */
    private static ViewGroup paramRow(Dialog popup, int table) {
        return (ViewGroup) ((ViewGroup) ((TableLayout) popup.findViewById(table)).getChildAt(0)).getChildAt(0);
    }

    private static String shownValue(ViewGroup row) {
        return ((TextView) ((ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(1)).getChildAt(1)).getText().toString();
    }

    @Test
    public void analysisFromTheDrawerSavesTheTickedResultAndShowsItAgain() {
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        waitFor(() -> prefs().getPermAnalysis() != null);
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_labSampleAnlys, 0);
        waitFor(() -> drawer.findViewById(R.id.spinnerCommodityGrp) != null);
        RecyclerView rv = search(drawer.findViewById(R.id.nav_host_fragment));

        Dialog popup = open(rv);
        assertEquals(process.labelNo, ((EditText) popup.findViewById(R.id.editLabel)).getText().toString());
        ViewGroup chem = paramRow(popup, R.id.tblChemicalParamList);
        chem.getChildAt(1).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editValue)).setText("12.5");
        ((EditText) edit.findViewById(R.id.editMethodNo)).setText("M-7");
        ((Spinner) edit.findViewById(R.id.spinnerMethod)).setSelection(1);
        ((Spinner) edit.findViewById(R.id.spinnerUOM)).setSelection(2);
        waitFor(() -> "52".equals(((EditText) edit.findViewById(R.id.editMethod)).getText().toString()));
        edit.findViewById(R.id.btnSave).performClick();
        ((CheckBox) chem.getChildAt(0)).setChecked(true);
        popup.findViewById(R.id.btnSave).performClick();
        waitFor(() -> !popup.isShowing());

        assertEquals("Data saved successfully...", ShadowToast.getTextOfLatestToast());
        Store.Result moisture = process.results.get(0), foreign = process.results.get(1);
        assertEquals("12.5", moisture.pValue);
        assertEquals("52", moisture.methodId);
        assertEquals("M-7", moisture.methodNo);
        assertEquals(server.store().uoms.get(2).id, moisture.uomId);
        assertEquals("", foreign.pValue);

        Dialog again = open(rv);
        assertEquals("12.5", shownValue(paramRow(again, R.id.tblChemicalParamList)));
        assertEquals("", shownValue(paramRow(again, R.id.tblPhysicalParamList)));
    }

    @Test
    public void saveWithNothingTickedSendsNothingAndAnExpiredSessionStoresNothing() {
        prefs().setPermAnalysis("1|1|1|1");
        Dialog popup = open(search(host(new LabSampleTProcessAnlysDetailsFragment())));

        popup.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Select Minimum One Parameter", ShadowToast.getTextOfLatestToast());
        assertFalse(ProgressHelper.isDialogVisible());
        assertTrue(popup.isShowing());

        server.store().tokens.put("admin", "another-session");
        ((EditText) popup.findViewById(R.id.editRecognitionNo)).setText("R-9");
        ((CheckBox) paramRow(popup, R.id.tblPhysicalParamList).getChildAt(0)).setChecked(true);
        popup.findViewById(R.id.btnSave).performClick();
        waitFor(() -> !popup.isShowing());
        assertEquals("Your session has expired!", ShadowToast.getTextOfLatestToast());
        assertEquals("", process.recogNo);
    }

    @Test
    public void withoutEditPermissionTheAnalysisPopupHasNoSave() {
        prefs().setPermAnalysis("0|1|1|1");
        Dialog popup = open(search(host(new LabSampleTProcessAnlysDetailsFragment())));
        assertEquals(View.GONE, popup.findViewById(R.id.btnSave).getVisibility());
    }
}
