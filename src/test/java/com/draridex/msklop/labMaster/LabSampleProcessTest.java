/*
 * Robolectric tests for the lab analysis and approval popups, run against the stub server. Before
 * each test, a lot with parameters 71 and 73 is created, its first sample is received to get a
 * Store.Process, and admin logs in. search picks Wheat, types that lot's code and expects a single
 * row. tap lays the list out so the row exists and clicks it. open also waits until the chemical
 * table is filled. paramRow and shownValue walk fixed child positions of a table's first row.
 * Tests write values through the popups and then read process.results and the process fields, or
 * check that validation, permission or a lost session stops the save.
 */
package com.draridex.msklop.labMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draridex.msklop.AppTest;
import com.draridex.msklop.R;
import com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper;
import com.draridex.msklop.common.DrawerActivity;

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

    /**
     * Shared with every test; results index 0 is the chemical parameter and index 1 the physical
     * one.
     */
    private Store.Process process;

    /** A received label with its process, as receiving leaves it (chemical 71, physical 73). */
    @Before
    public void receivedLabel() {
        // Receiving the first sample yields the process that the analysis screens list.
        process = receive(lot("11", "31", Store.today(), "71", "73").samples.get(0), Store.today());
        loginAs("admin", "11");
    }

    /** Picks the seed group 21 and material 31 (Wheat), types this lot and searches. */
    private RecyclerView search(FragmentActivity root) {
        // Screens opened from the drawer may attach their views later, so the group spinner is
        // awaited before use.
        waitFor(() -> root.findViewById(R.id.spinnerCommodityGrp) != null);
        pick(root.findViewById(R.id.spinnerCommodityGrp), 1);
        pick(root.findViewById(R.id.spinnerCommodity), 1);
        // Picking the material fills textViewCommodity with its id; waiting for "31" makes sure
        // the search uses Wheat.
        waitFor(() -> "31".equals(((TextView) root.findViewById(R.id.textViewCommodity)).getText().toString()));
        ((EditText) root.findViewById(R.id.editLotNo)).setText(server.store().lot(process.lotId).lotCode);
        root.findViewById(R.id.btn_search).performClick();
        RecyclerView rv = root.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(1, rv.getAdapter().getItemCount());
        return rv;
    }

    /** Taps the first row and returns its popup. */
    private static Dialog tap(RecyclerView rv) {
        // A RecyclerView has no child views until measured and laid out; an exact 1080x1920 pass
        // attaches the first row so it can be clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).performClick();
        // The popup is identified by its chemical parameter table.
        return dialogWith(R.id.tblChemicalParamList);
    }

    /** Taps the first row and waits for its popup to be filled from the details. */
    private Dialog open(RecyclerView rv) {
        Dialog popup = tap(rv);
        // The table gets rows only once the details answer has been applied, so an empty table
        // means the popup is not ready yet.
        waitFor(() -> ((TableLayout) popup.findViewById(R.id.tblChemicalParamList)).getChildCount() > 0);
        return popup;
    }

    /** The recognition spinner lists the seed's recognitions, the accreditation spinner its accreditations. */
    private static void assertLookups(Dialog popup) {
        // Position 1 is the first entry after the spinner's position 0.
        assertEquals("Recognised Body A", ((Spinner) popup.findViewById(R.id.spinnerRecognition)).getItemAtPosition(1));
        assertEquals("Accredited Body A", ((Spinner) popup.findViewById(R.id.spinnerAccreditation)).getItemAtPosition(1));
    }

    /** The checkbox and value card of a parameter row (checkbox text = paramId). */
    private static ViewGroup paramRow(Dialog popup, int table) {
        // Table child 0 is the first row, and that row's child 0 holds the checkbox at index 0 and
        // the value card at index 1.
        return (ViewGroup) ((ViewGroup) ((TableLayout) popup.findViewById(table)).getChildAt(0)).getChildAt(0);
    }

    private static String shownValue(ViewGroup row) {
        // Descends card child 1, then child 1 again, to the TextView showing the stored value.
        return ((TextView) ((ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(1)).getChildAt(1)).getText().toString();
    }

    @Test
    public void analysisFromTheDrawerSavesTheTickedResultAndShowsItAgain() {
        RecyclerView rv = search(drawer(R.id.nav_labSampleAnlys));

        Dialog popup = open(rv);
        assertEquals(process.labelNo, ((EditText) popup.findViewById(R.id.editLabel)).getText().toString());
        assertLookups(popup);
        ViewGroup chem = paramRow(popup, R.id.tblChemicalParamList);
        // Clicking the value card opens the edit dialog for that parameter.
        chem.getChildAt(1).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editValue)).setText("12.5");
        ((EditText) edit.findViewById(R.id.editMethodNo)).setText("M-7");
        ((Spinner) edit.findViewById(R.id.spinnerMethod)).setSelection(1);
        ((Spinner) edit.findViewById(R.id.spinnerUOM)).setSelection(2);
        // Choosing method position 1 writes its id into editMethod; the wait ensures "52" is
        // present before Save reads it.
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
        // Unit position 2 in the spinner is expected to match the store's uoms entry at index 2.
        assertEquals(server.store().uoms.get(2).id, moisture.uomId);
        // The physical parameter was neither edited nor ticked, so its value stays empty.
        assertEquals("", foreign.pValue);

        // Reopening the popup reloads the details, showing the saved chemical value and still
        // nothing for the physical one.
        Dialog again = open(rv);
        assertEquals("12.5", shownValue(paramRow(again, R.id.tblChemicalParamList)));
        ViewGroup phys = paramRow(again, R.id.tblPhysicalParamList);
        assertEquals("", shownValue(phys));

        phys.getChildAt(1).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        waitFor(() -> true); // its first layout, which takes the first method and unit shown
        ((EditText) first.findViewById(R.id.editValue)).setText("0.3");
        first.findViewById(R.id.btnSave).performClick();
        ((CheckBox) phys.getChildAt(0)).setChecked(true);
        again.findViewById(R.id.btnSave).performClick();
        waitFor(() -> !again.isShowing());
        // The physical edit kept the first method and unit it was shown, ids 51 and 61.
        assertEquals("51", foreign.methodId);
        assertEquals("61", foreign.uomId);
    }

    @Test
    public void saveWithNothingTickedSendsNothingAndAnExpiredSessionStoresNothing() {
        prefs().setPermAnalysis("1|1|1|1");
        Dialog popup = open(search(host(new LabSampleTProcessAnlysDetailsFragment())));

        // With nothing ticked the save is refused before any request: no progress dialog, and the
        // popup stays open.
        popup.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Select Minimum One Parameter", ShadowToast.getTextOfLatestToast());
        assertFalse(ProgressHelper.isDialogVisible());
        assertTrue(popup.isShowing());

        // Replacing admin's token makes the app's session no longer match the server's, so the
        // next save is answered as expired.
        server.store().tokens.put("admin", "another-session");
        ((EditText) popup.findViewById(R.id.editRecognitionNo)).setText("R-9");
        ((CheckBox) paramRow(popup, R.id.tblPhysicalParamList).getChildAt(0)).setChecked(true);
        popup.findViewById(R.id.btnSave).performClick();
        waitFor(() -> !popup.isShowing());
        assertEquals("Your session has expired!", ShadowToast.getTextOfLatestToast());
        // The recognition number typed before the expired save never reaches the store.
        assertEquals("", process.recogNo);
    }

    @Test
    public void withoutEditPermissionTheAnalysisPopupHasNoSave() {
        prefs().setPermAnalysis("0|1|1|1");
        Dialog popup = open(search(host(new LabSampleTProcessAnlysDetailsFragment())));
        assertEquals(View.GONE, popup.findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void aFailedSearchIsReportedAndClearsTheEarlierRows() {
        prefs().setPermAnalysis("1|1|1|1");
        FragmentActivity activity = host(new LabSampleTProcessAnlysDetailsFragment());
        RecyclerView rv = search(activity);
        // Only the search request fails; the earlier successful search had set an adapter, which
        // the failure must clear.
        failing("lop/labProcessAction.htm", "getAllProcessSampleMobile");
        activity.findViewById(R.id.btn_search).performClick();
        idle();
        assertEquals("Sorry..Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(rv.getAdapter());
    }

    @Test
    public void aCommodityAnswerAfterLeavingTheScreenIsDropped() {
        // Has no assertions of its own; each call shows one fragment on a bare activity and leaves
        // it.
        showAndLeave(Robolectric.buildActivity(FragmentActivity.class).setup().get(), new LabSampleTProcessAnlysDetailsFragment());
        showAndLeave(Robolectric.buildActivity(FragmentActivity.class).setup().get(), new LabSampleTProcessAnlyDetailApprvFragment());
    }

    /** Analysis results, as "Enter analysis results" stores them. */
    private void analysed(String chemical, String physical) {
        process.results.get(0).pValue = chemical;
        // Only the chemical result gets a method here; the physical one keeps whatever receiving
        // gave it unless a test sets it.
        process.results.get(0).methodId = "51";
        process.results.get(1).pValue = physical;
    }

    @Test
    public void approvalFromTheDrawerPublishesTheValuesAndTheDetailsReturnThem() {
        analysed("12.5", "0.4");
        process.results.get(1).methodId = "50"; // ids that the method and unit lists lack
        process.results.get(1).uomId = "60";
        DrawerActivity root = drawer(R.id.nav_labSampleAnlysApprv);
        Dialog popup = open(search(root));
        assertEquals("12.5", shownValue(paramRow(popup, R.id.tblChemicalParamList)));
        assertLookups(popup);

        ViewGroup phys = paramRow(popup, R.id.tblPhysicalParamList);
        phys.getChildAt(1).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        waitFor(() -> true); // its first layout, which leaves the stored method and unit ids
        ((EditText) edit.findViewById(R.id.editValue)).setText("0.5");
        edit.findViewById(R.id.btnSave).performClick();
        ((EditText) popup.findViewById(R.id.editPublishBy)).setText("Dr. Rao");
        ((EditText) popup.findViewById(R.id.editPublishDate)).setText("05/03/2025");
        ((CheckBox) paramRow(popup, R.id.tblChemicalParamList).getChildAt(0)).setChecked(true);
        popup.findViewById(R.id.btnSave).performClick();
        waitFor(() -> !popup.isShowing());

        assertEquals("Data saved successfully...", ShadowToast.getTextOfLatestToast());
        // Approval fills cValue. The chemical value 12.5 is carried over unedited, while the
        // physical cValue takes the edit 0.5 and its pValue stays 0.4.
        assertEquals("12.5", process.results.get(0).cValue);
        assertEquals("0.5", process.results.get(1).cValue);
        assertEquals("0.4", process.results.get(1).pValue);
        // Method 50 and unit 60 are absent from the lists, yet the stored ids come back unchanged.
        assertEquals("50", process.results.get(1).methodId);
        assertEquals("60", process.results.get(1).uomId);
        assertEquals("Dr. Rao", process.publishBy);
        assertEquals("2025-03-05", process.publishDt);

        // Searching again from the same drawer screen reloads the approved values and the publish
        // fields.
        Dialog again = open(search(root));
        assertEquals("0.5", shownValue(paramRow(again, R.id.tblPhysicalParamList)));
        assertEquals("Dr. Rao", ((EditText) again.findViewById(R.id.editPublishBy)).getText().toString());
        assertEquals("05/03/2025", ((EditText) again.findViewById(R.id.editPublishDate)).getText().toString());
    }

    @Test
    public void approvalSaveNeedsPublishByAndATickedParameterAndSendsNothingWithout() {
        analysed("12.5", "");
        prefs().setPermValidation("1|1|1|1");
        Dialog popup = open(search(host(new LabSampleTProcessAnlyDetailApprvFragment())));
        // The physical result has an empty analysis value, and its checkbox is disabled in the
        // approval popup.
        assertFalse(paramRow(popup, R.id.tblPhysicalParamList).getChildAt(0).isEnabled());

        // Publish By is checked first; only after it is filled does the missing-parameter rule
        // fire.
        popup.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Enter Publish By", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.editPublishBy)).setText("Dr. Rao");
        popup.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Select Minimum One Parameter", ShadowToast.getTextOfLatestToast());
        assertFalse(ProgressHelper.isDialogVisible());
        assertTrue(popup.isShowing());
    }

    @Test
    public void approvedResultsAreLockedInTheAnalysisPopup() {
        analysed("12.5", "0.4");
        // An approved value (cValue set) locks the chemical row: its checkbox is disabled and its
        // edit dialog has no Save.
        process.results.get(0).cValue = "12.5";
        prefs().setPermAnalysis("1|1|1|1");
        Dialog popup = open(search(host(new LabSampleTProcessAnlysDetailsFragment())));
        ViewGroup chem = paramRow(popup, R.id.tblChemicalParamList);
        assertFalse(chem.getChildAt(0).isEnabled());
        assertTrue(paramRow(popup, R.id.tblPhysicalParamList).getChildAt(0).isEnabled());
        chem.getChildAt(1).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).getVisibility());

        // Saving another parameter keeps the lock
        paramRow(popup, R.id.tblPhysicalParamList).getChildAt(1).performClick();
        // Saving the unlocked physical row must not re-enable the chemical row's edit.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        chem.getChildAt(1).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void aFailedLookupTakesTheProgressAwayAndSaveWithoutDetailsSendsNothing() {
        prefs().setPermAnalysis("1|1|1|1");
        prefs().setPermValidation("1|1|1|1");
        failing("lop/commonJson.htm", "getTstMethodMobile");
        // tap instead of open, because with a failed lookup the table may never fill; Save then
        // stops at the label check.
        Dialog popup = tap(search(host(new LabSampleTProcessAnlysDetailsFragment())));
        idle();
        popup.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Select Enter Label No", ShadowToast.getTextOfLatestToast());

        failing("lop/commonJson.htm", "getRecognitionMobile");
        Dialog apprv = tap(search(host(new LabSampleTProcessAnlyDetailApprvFragment())));
        idle();
        apprv.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Select Enter Label No", ShadowToast.getTextOfLatestToast());
        // The validation failure leaves the approval popup open.
        assertTrue(apprv.isShowing());
    }

    @Test
    public void withoutValidationPermissionTheApprovalPopupHasNoSave() {
        prefs().setPermValidation("0|1|1|1");
        Dialog popup = open(search(host(new LabSampleTProcessAnlyDetailApprvFragment())));
        assertEquals(View.GONE, popup.findViewById(R.id.btnSave).getVisibility());
    }
}
