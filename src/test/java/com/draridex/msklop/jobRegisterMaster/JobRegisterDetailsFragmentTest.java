/*
 * Robolectric tests for the job register search-and-edit screen, run against the stub store. Each
 * test first seeds lots with addLot, then calls open, which logs in, sets the job-register
 * permission and hosts the fragment. After that, search picks a group and material and presses
 * Search. Tapping a row opens the edit dialog. Its Save or Cancel writes back into the same
 * Store.Lot objects the test holds, so the assertions read lot fields directly and then search
 * again to check what the list shows. The print test renders with native graphics and reads the
 * downloaded PDF back with PDFBox.
 */
package com.draridex.msklop.jobRegisterMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draridex.msklop.AppTest;
import com.draridex.msklop.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class JobRegisterDetailsFragmentTest extends AppTest {

    /**
     * Set by open; view, row and search all read from it, so each test must call open before
     * touching the screen.
     */
    private FragmentActivity activity;

    /** Opens the search as admin in office 11 with the job-register permission edit|add|view|del. */
    private void open(String permission) {
        loginAs("admin", "11");
        // Tests pass either 1|1|1|1 or 0|1|1|0. A 0 in the first (edit) field is what hides Save
        // and Cancel in the edit dialog.
        prefs().setPermJobReg(permission);
        // the storage permissions that Search asks for are granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = host(new JobRegisterDetailsFragment());
    }

    /**
     * The unchecked generic return lets callers assign to View, RecyclerView or EditText without a
     * cast. A wrong target type surfaces as a ClassCastException at the assignment.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** A lot of office 11 with one sample (Chemical Lab, Oven Drying, KG, parameter Oil Content). */
    private Store.Lot addLot(String commId) {
        // "77" becomes the sample's parameter id, which the edit test later expects to survive a
        // save.
        Store.Lot lot = lot("11", commId, Store.today(), "77");
        lot.noSamples = "1";
        // Only the first sample that the lot helper created is filled, matching noSamples of one.
        Store.Sample x = lot.samples.get(0);
        x.labId = "41";
        x.methId = "51";
        x.uomId = "61";
        x.qty = "1";
        x.noPack = "2";
        return lot;
    }

    /** Picks group and material by position and presses Search. */
    private RecyclerView search(int group, int material) {
        pick(view(R.id.spinnerCommodityGrp), group);
        // Idling between the two picks lets the material list that depends on the chosen group
        // arrive before a position in it is picked.
        idle();
        pick(view(R.id.spinnerCommodity), material);
        view(R.id.btn_search).performClick();
        idle();
        return view(R.id.rv);
    }

    private View row(int i) {
        RecyclerView rv = view(R.id.rv);
        // getChildAt counts laid-out rows on screen, not adapter positions, so the wait is for at
        // least i+1 rows to be attached.
        waitFor(() -> rv.getChildCount() > i);
        return rv.getChildAt(i);
    }

    /** Taps the first row and waits for the edit dialog to be filled. */
    private Dialog edit() {
        row(0).findViewById(R.id.tableRowMain).performClick();
        idle();
        // The dialog is located by its cancel button id; it is found even when that button is
        // GONE, as in the read-only cases.
        return dialogWith(R.id.btnSCancel);
    }

    @Test
    public void searchListsTheLotsFiveToAPage() {
        // Holds the ten lots of the searched material in creation order. The lot added next
        // belongs to another material and must not be counted.
        List<Store.Lot> lots = new ArrayList<>();
        for (int i = 0; i < 10; i++) lots.add(addLot("32"));
        addLot("31");
        open("1|1|1|1");
        RecyclerView rv = search(1, 2);

        // Ten matching lots at five per page: the first page holds five and Previous starts
        // disabled.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertFalse(view(R.id.prevBtn).isEnabled());
        view(R.id.nextBtn).performClick();
        assertEquals(5, rv.getAdapter().getItemCount());
        // newest first: the second page starts with the fifth lot
        assertEquals(lots.get(4).lotCode, text(row(0), R.id.textViewLotNo));
        assertEquals("Rice", text(row(0), R.id.textViewCommNm));
        // ten lots make two pages: no empty third one
        assertFalse(view(R.id.nextBtn).isEnabled());
        assertTrue(view(R.id.prevBtn).isEnabled());
    }

    @Test
    public void searchWithoutMaterialSendsNothing() {
        open("1|1|1|1");
        // Position 0 leaves no material chosen; the fragment only toasts and never installs an
        // adapter.
        RecyclerView rv = search(1, 0);
        assertEquals("Please select material", ShadowToast.getTextOfLatestToast());
        assertEquals(null, rv.getAdapter());
    }

    @Test
    public void anEditIsStoredAndShownByTheNextSearch() {
        Store.Lot lot = addLot("33");
        String label = lot.samples.get(0).labelNo;
        open("1|1|1|1");
        search(2, 1);
        Dialog dialog = edit();
        assertEquals(lot.lotCode, text(dialog.getWindow().getDecorView(), R.id.textViewLotNo));
        assertEquals("Mustard Seed", text(dialog.getWindow().getDecorView(), R.id.textViewCommodity));
        ((EditText) dialog.findViewById(R.id.editTextSource)).setText("Farm B");
        dialog.findViewById(R.id.btnSave).performClick();
        idle();

        assertEquals("Data update Successfully...", text(dialogWith(R.id.txtMsg).getWindow().getDecorView(), R.id.txtMsg));
        // Only the source changes. Material, label number and parameter id must come through the
        // update unchanged.
        assertEquals("Farm B", lot.source);
        assertEquals("33", lot.commId);
        assertEquals(label, lot.samples.get(0).labelNo);
        assertEquals("77", lot.samples.get(0).params.get(0).paramId);
        // Searching again re-reads the store, so the row proves the server kept the edit.
        view(R.id.btn_search).performClick();
        idle();
        assertEquals("Farm B", text(row(0), R.id.textViewSource));
    }

    @Test
    public void aCancelledLotShowsIAndOpensReadOnly() {
        Store.Lot lot = addLot("33");
        open("1|1|1|1");
        search(2, 1);
        edit().findViewById(R.id.btnSCancel).performClick();
        idle();
        assertEquals("Job Cancel Successfully...", text(dialogWith(R.id.txtMsg).getWindow().getDecorView(), R.id.txtMsg));
        // Cancelling sets status to "I" in the store. The next search then shows the cancel
        // marker, and the dialog opens without Save or Cancel even with full permission.
        assertEquals("I", lot.status);

        view(R.id.btn_search).performClick();
        idle();
        assertEquals("I", text(row(0), R.id.textViewStatus));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.textViewCancel).getVisibility());
        Dialog again = edit();
        assertEquals(View.GONE, again.findViewById(R.id.btnSave).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btnSCancel).getVisibility());
    }

    @Test
    public void withoutEditPermissionTheLotCannotBeSavedOrCancelled() {
        addLot("33");
        // No edit and no delete permission: the dialog still opens but offers neither action.
        open("0|1|1|0");
        search(2, 1);
        Dialog dialog = edit();
        assertEquals(View.GONE, dialog.findViewById(R.id.btnSave).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnSCancel).getVisibility());
    }

    /** Native graphics: texts measure as on a device, so the row's width is real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void printDownloadsTheLabelPdfAndOpensIt() throws Exception {
        Store.Lot lot = addLot("33");
        // Long quantity, source and challan values widen the row, so the following check proves
        // the print icon is not pushed past the list's right edge.
        lot.quantity = "350";
        lot.source = "Store lot 7, Port Office";
        lot.challanNo = "CH/2026/0042";
        open("1|1|1|1");
        search(2, 1);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Print is on the screen: its right edge lies within the list's
        View print = row(0).findViewById(R.id.printImg);
        // Window x/y pairs; index 0 is the x offset used for the right-edge comparison.
        int[] at = new int[2], list = new int[2];
        print.getLocationInWindow(at);
        view(R.id.rv).getLocationInWindow(list);
        assertTrue(print.getWidth() > 0 && at[0] + print.getWidth() <= list[0] + view(R.id.rv).getWidth());
        print.performClick();
        // Polls until an activity start is recorded, and only then inspects the file and intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Exactly one PDF is expected under Downloads/LOP.
        File[] files = new File(downloads, "LOP").listFiles();
        assertEquals(1, files.length);
        // try-with-resources closes the PDDocument even when an assertion inside fails.
        try (PDDocument pdf = PDDocument.load(files[0])) {
            String labels = new PDFTextStripper().getText(pdf);
            assertTrue(labels, labels.contains("LOT NO: " + lot.lotCode));
            assertTrue(labels, labels.contains("LABEL NO: " + lot.samples.get(0).labelNo));
        }
    }
}
