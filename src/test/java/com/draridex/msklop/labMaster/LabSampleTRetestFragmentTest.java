/*
 * Robolectric tests of the retest screen. The tests cover requesting a retest through its dialog,
 * reopening a stored retest and changing its ticked parameters, and the drawer hiding the item
 * from a user without the right. Each data test creates a received label with its process, opens
 * the screen from the drawer and drives spinners that fill from server answers, so the helpers
 * wait for each list before picking. Results are checked against the store's retest list, read
 * while holding the store's lock.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draridex.msklop.AppTest;
import com.draridex.msklop.R;
import com.draridex.msklop.common.DrawerActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class LabSampleTRetestFragmentTest extends AppTest {

    @Test
    public void requestedRetestIsListed() {
        // The process gives the lot, sample, label and process ids the dialog and the checks use.
        Store.Process pr = processedLabel();
        View v = openRetest("admin");
        v.findViewById(R.id.btnRetest).performClick();
        Dialog d = dialogWith(R.id.btnPopSave);

        // Save with nothing chosen is refused with the code's message and sends nothing.
        d.findViewById(R.id.btnPopSave).performClick();
        // With nothing picked the save is refused, and the message names the lot.
        assertEquals("Please select lot no", ShadowToast.getTextOfLatestToast());

        // Each list loads after the previous pick, so the order group, material, lot, sample,
        // label is needed.
        pick(d.findViewById(R.id.spinnerAddCommGrp), "Cereals");
        pick(d.findViewById(R.id.spinnerAddComm), "Wheat");
        pick(d.findViewById(R.id.spinnerAddLotNo), server.store().lot(pr.lotId).lotCode);
        pick(d.findViewById(R.id.spinnerAddSample), pr.sampleNo);
        pick(d.findViewById(R.id.spinnerAddLabel), pr.labelNo);
        // The parameter checkboxes appear only after the label is chosen; 73 is one of the
        // process's two parameters.
        waitFor(() -> box(d, "73") != null);
        box(d, "73").setChecked(true);
        d.findViewById(R.id.btnPopSave).performClick();
        // The dialog closing is the sign that the save was answered.
        waitFor(() -> !d.isShowing());

        Store.Retest r = retestOf(pr);
        assertEquals(Arrays.asList("73"), r.paramIds);
        // The request is stored under the logged-in user.
        assertEquals("admin", r.user);

        // The same retest is then found by the screen's own search, showing its label and user.
        View row = search(v, pr);
        assertEquals(pr.labelNo, ((TextView) row.findViewById(R.id.txtLabelNo)).getText().toString());
        assertEquals("admin", ((TextView) row.findViewById(R.id.txtUser)).getText().toString());
    }

    @Test
    public void openedRetestShowsItsTicksAndStoresTheChange() {
        Store.Process pr = processedLabel();
        // A retest of parameter 71 by another user is added straight to the store, under its lock,
        // as if requested earlier.
        synchronized (server.store()) {
            Store.Retest r = new Store.Retest();
            r.processId = pr.processId;
            r.labelNo = pr.labelNo;
            r.lotId = pr.lotId;
            r.sampleNo = pr.sampleNo;
            r.user = "analyst";
            r.paramIds.add("71");
            server.store().retests.add(r);
        }
        View v = openRetest("admin");
        search(v, pr).findViewById(R.id.tableRowMain).performClick();
        Dialog d = dialogWith(R.id.btnPopSave);
        waitFor(() -> box(d, "73") != null);
        // The ticks reflect the stored paramIds: 71 on, 73 off.
        assertTrue(box(d, "71").isChecked());
        assertFalse(box(d, "73").isChecked());

        // With every tick removed the save is refused with its message.
        box(d, "71").setChecked(false);
        d.findViewById(R.id.btnPopSave).performClick();
        assertEquals("Please add minimum one parameter", ShadowToast.getTextOfLatestToast());

        box(d, "73").setChecked(true);
        d.findViewById(R.id.btnPopSave).performClick();
        waitFor(() -> !d.isShowing());
        // The saved list is exactly ["73"], so the save replaces the earlier ticks instead of
        // adding to them.
        assertEquals(Arrays.asList("73"), retestOf(pr).paramIds);
    }

    @Test
    public void drawerHidesRetestWithoutThePermission() {
        loginAs("registrar", "11");
        NavigationView nav = drawer(0).findViewById(R.id.nav_view);
        // Logged in as registrar, the drawer menu has no retest item.
        assertNull(nav.getMenu().findItem(R.id.nav_labSampleRetest));
    }

    /** A received label of a Wheat lot in office 11 with its process (results 71 C and 73 P). */
    private Store.Process processedLabel() {
        // The label is received today, which creates the process used by the retest.
        return receive(lot("11", "31", "2025-03-05", "71", "73").samples.get(0), Store.today());
    }

    /** Opens the Retest screen from the drawer, once the user's permissions are in. */
    private View openRetest(String user) {
        // The login must come first so the drawer builds its menu from this user's permissions.
        loginAs(user, "11");
        DrawerActivity activity = drawer(R.id.nav_labSampleRetest);
        // Navigation completes later, so the test waits until the shown fragment is the retest
        // screen.
        waitFor(() -> current(activity) instanceof LabSampleTRetestFragment);
        View v = current(activity).getView();
        // A count above one means the groups have arrived beyond the spinner's first item.
        waitFor(() -> ((Spinner) v.findViewById(R.id.spinnerCommodityGrp)).getCount() > 1);
        return v;
    }

    private static Fragment current(DrawerActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The shown screen is the primary navigation fragment in the nav host's child manager, not
        // in the activity's manager.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Searches Cereals / Wheat for the process's lot code; returns the one row listed. */
    private View search(View v, Store.Process pr) {
        pick(v.findViewById(R.id.spinnerCommodityGrp), "Cereals");
        pick(v.findViewById(R.id.spinnerCommodity), "Wheat");
        ((EditText) v.findViewById(R.id.editLotNo)).setText(server.store().lot(pr.lotId).lotCode);
        v.findViewById(R.id.btn_search).performClick();
        RecyclerView rv = v.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The RecyclerView is measured and laid out at 1000 by 1000 so that its first row gets a
        // view that can be read and clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        return rv.getChildAt(0);
    }

    /** Selects an entry of a spinner once the server's list has brought it. */
    private static void pick(Spinner spinner, String text) {
        // The test waits until the entry exists and selects it. The last waitFor, whose condition
        // is already true, lets work queued by the selection run before the next pick.
        waitFor(() -> position(spinner, text) >= 0);
        spinner.setSelection(position(spinner, text));
        waitFor(() -> true);
    }

    private static int position(Spinner spinner, String text) {
        // Items are matched with equals against the text; -1 when absent.
        for (int i = 0; i < spinner.getCount(); i++) if (text.equals(spinner.getItemAtPosition(i))) return i;
        return -1;
    }

    /** The parameter checkbox with this id (its text) in either table of the dialog, or null. */
    private static CheckBox box(Dialog d, String paramId) {
        // The physical table is searched before the chemical one. In each row the checkbox is the
        // first child of the first child, and its text is the parameter id.
        for (int table : new int[] {R.id.tblPhysicalParamList, R.id.tblChemicalParamList}) {
            ViewGroup t = d.findViewById(table);
            for (int i = 0; i < t.getChildCount(); i++) {
                CheckBox cb = (CheckBox) ((ViewGroup) ((ViewGroup) t.getChildAt(i)).getChildAt(0)).getChildAt(0);
                if (cb.getText().toString().equals(paramId)) return cb;
            }
        }
        return null;
    }

    private static Store.Retest retestOf(Store.Process pr) {
        synchronized (server.store()) {
            // The first retest whose processId matches, or null if none does.
            for (Store.Retest r : server.store().retests) if (r.processId.equals(pr.processId)) return r;
        }
        return null;
    }
}
