/*
 * Robolectric tests for the job register entry form. open logs in and hosts the fragment. fillJob
 * walks the whole form: memo date, group, material and sample count, then one popup per sample
 * card for lab, unit, method, quantity, packets and one parameter. savedMessage presses Save and
 * reads the message popup. Tests then compare the newest lot in the stub store with what was
 * typed, or check that a validation toast leaves the lot count unchanged.
 */
package com.draridex.msklop.jobRegisterMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.draridex.msklop.AppTest;
import com.draridex.msklop.R;
import com.draridex.msklop.common.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class JobRegisterFragmentTest extends AppTest {

    /**
     * Set by open; view reads from it.
     */
    private FragmentActivity activity;

    /** Opens the screen as admin in office 11 and waits for its lookup lists. */
    private void open() {
        loginAs("admin", "11");
        activity = host(new JobRegisterFragment());
    }

    private <T extends android.view.View> T view(int id) {
        return activity.findViewById(id);
    }

    /** Memo date today, Cereals / Wheat, n samples each with lab, qty, packets, unit, method and one parameter. */
    private void fillJob(int n) {
        view(R.id.textViewDt).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pick(view(R.id.spinnerCommodityGrp), 1);
        idle();
        pick(view(R.id.spinnerCommodity), 1);
        idle();
        ((EditText) view(R.id.editTextNoOfSmp)).setText(String.valueOf(n));
        // The typed count takes effect only when OK is pressed; a later test shows that changing
        // it without OK blocks Save.
        view(R.id.btnOK).performClick();
        idle();
        ViewGroup cards = view(R.id.linearLayoutSampleGrid);
        assertEquals(n, cards.getChildCount());
        for (int i = 0; i < n; i++) {
            cards.getChildAt(i).performClick();
            Dialog sample = ShadowDialog.getLatestDialog();
            pick(sample.findViewById(R.id.spinnerAPOPLab), 1);
            pick(sample.findViewById(R.id.spinnerAPOPUOM), 1);
            pick(sample.findViewById(R.id.spinnerAPOPMethod), 1);
            ((EditText) sample.findViewById(R.id.editAPOPQuantity)).setText("2.5");
            ((EditText) sample.findViewById(R.id.editAPOPPack)).setText("4");
            // Saving a sample before it has a parameter must be refused with a toast; the loop
            // then adds one and saves again.
            sample.findViewById(R.id.btnPopSave).performClick();
            assertEquals("Please add minimum one parameter", ShadowToast.getTextOfLatestToast());
            // The first sample gets a physical parameter and every later one a chemical parameter,
            // so the stored types differ (P then C).
            sample.findViewById(i == 0 ? R.id.addPhyParam : R.id.addChemParam).performClick();
            Dialog param = ShadowDialog.getLatestDialog();
            pick(param.findViewById(R.id.spinnerPopParam), 1);
            // Add puts the picked parameter in the list; the popup's own Save then closes it.
            param.findViewById(R.id.btnPopAdd).performClick();
            param.findViewById(R.id.btnPopSave).performClick();
            sample.findViewById(R.id.btnPopSave).performClick();
            // The sample popup closes only once every field and a parameter are set.
            assertFalse(sample.isShowing());
        }
        ((EditText) view(R.id.editTextSource)).setText("Farm A");
    }

    private String savedMessage() {
        view(R.id.btnSave).performClick();
        idle();
        // The latest dialog is the message popup shown after Save, both on success and on an
        // expired session.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg)).getText().toString();
    }

    @Test
    public void aLotWithTwoSamplesIsStoredWithItsParameters() {
        open();
        fillJob(2);
        String message = savedMessage();

        // The newly saved lot is taken to be the last one in the store's list.
        Store.Lot lot = server.store().lots.get(server.store().lots.size() - 1);
        assertEquals("Data Saved Successfully...\nLOT NO: " + lot.lotCode, message);
        assertEquals("31", lot.commId);
        assertEquals("11", lot.officeId);
        assertEquals(Store.today(), lot.lotDt);
        assertEquals("Farm A", lot.source);
        assertEquals(2, lot.samples.size());
        Store.Sample first = lot.samples.get(0), second = lot.samples.get(1);
        // Joining the five fields with | compares them in one assertion: lab, quantity, packets,
        // method, unit.
        assertEquals("41|2.5|4|51|61", first.labId + "|" + first.qty + "|" + first.noPack + "|" + first.methId + "|" + first.uomId);
        // Parameter id followed by type letter: the physical pick for sample one, the chemical
        // pick for sample two.
        assertEquals("73P", first.params.get(0).paramId + first.params.get(0).paramType);
        assertEquals("71C", second.params.get(0).paramId + second.params.get(0).paramType);
        // Each sample gets its own label number.
        assertFalse(first.labelNo.equals(second.labelNo));
        // the form is cleared for the next job
        assertEquals(0, ((LinearLayout) view(R.id.linearLayoutSampleGrid)).getChildCount());
        assertEquals("", ((TextView) view(R.id.textViewDt)).getText().toString());
        assertEquals(0, ((Spinner) view(R.id.spinnerCommodityGrp)).getSelectedItemPosition());
    }

    @Test
    public void anExpiredSessionStoresNothingAndLogsOut() {
        open();
        fillJob(1);
        int lots = server.store().lots.size();
        // With no tokens left the server refuses the session, so Save stores no lot.
        server.store().tokens.clear();
        assertEquals("Your session has expired!", savedMessage());
        assertEquals(lots, server.store().lots.size());
        // Pressing Ok on the expiry message finishes the activity and starts LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWithoutMemoDateSendsNothing() {
        open();
        int lots = server.store().lots.size();
        // The memo date is checked before anything else; an empty form sends no request.
        view(R.id.btnSave).performClick();
        idle();
        assertEquals("Please select memo date", ShadowToast.getTextOfLatestToast());
        assertEquals(lots, server.store().lots.size());
    }

    @Test
    public void saveAfterTheCountChangedWithoutOkSendsNothing() {
        open();
        fillJob(1);
        int lots = server.store().lots.size();
        // a new count drops the sample cards; OK is not pressed again
        ((EditText) view(R.id.editTextNoOfSmp)).setText("2");
        // The sample grid no longer matches the count, so the form reports missing sample details.
        view(R.id.btnSave).performClick();
        idle();
        assertEquals("Please fill up all sample details", ShadowToast.getTextOfLatestToast());
        assertEquals(lots, server.store().lots.size());
    }

    @Test
    public void aFailedPhysicalParameterRequestKeepsTheScreenWorking() {
        // the chemical parameters load; the physical ones answer a server error with no message
        failing("lop/commonJson.htm", "getParamByCommMobile", p -> "P".equals(p.get("pGrpType")));
        open();
        pick(view(R.id.spinnerCommodityGrp), 1);
        idle();
        pick(view(R.id.spinnerCommodity), 1);
        idle();
        ((EditText) view(R.id.editTextNoOfSmp)).setText("1");
        view(R.id.btnOK).performClick();
        idle();
        // One card still appears despite the failed physical request.
        assertEquals(1, ((ViewGroup) view(R.id.linearLayoutSampleGrid)).getChildCount());
    }

    @Test
    public void quantityTakesTenDigitsBeforeThePointAndThreeAfter() {
        open();
        EditText qty = view(R.id.editTextQty);
        // Typing one character at a time runs the input filter per keystroke: 12345678901.12345
        // keeps the first ten integer digits and three decimals, giving 1234567890.123.
        for (char c : "12345678901.12345".toCharArray()) qty.getText().append(c);
        assertEquals("1234567890.123", qty.getText().toString());
    }
}
