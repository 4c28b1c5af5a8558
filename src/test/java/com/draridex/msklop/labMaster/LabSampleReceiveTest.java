/*
 * Robolectric tests of receiving a lab sample by its label, run against the stub server's store.
 * Each test starts logged in as admin of office 11 with one registered lot, whose first sample is
 * kept in a field. The main test follows this path: the camera permission request, the scanner
 * returning the label through preferences, the drawer showing the looked-up details, the submit
 * updating the stored sample, and OK clearing the held label and reopening the scanner. The other
 * tests cover a missing login, an already received sample and a replaced session token. Background
 * loads are awaited with waitFor before each assertion.
 */
package com.draridex.msklop.labMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.draridex.msklop.AppTest;
import com.draridex.msklop.R;
import com.draridex.msklop.common.DrawerActivity;
import com.draridex.msklop.common.HomeFragment;
import com.draridex.msklop.common.LoginActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

/**
 * Robolectric simulates activities, dialogs, toasts and permissions on the JVM. prefs, server,
 * lot, host, drawer, loginAs and waitFor are inherited from AppTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LabSampleReceiveTest extends AppTest {

    /**
     * The lot's first sample as held by the store, so its status and receiveDt show what the
     * server did. Setting its status before a screen loads changes what the server answers.
     */
    private Store.Sample sample;

    /** A registered lot of office 11 dated 05/03/2024 with one pending sample, two parameters. */
    @Before
    public void registerLot() {
        loginAs("admin", "11");
        // The arguments after the date are two parameter ids, which is why the process created on
        // receipt later holds two results.
        sample = lot("11", "31", "2024-03-05", "71", "72").samples.get(0);
    }

    private static String text(Activity a, int id) {
        // Searches from the window's decor view, so views inside hosted fragments are found as
        // well.
        return text(a.getWindow().getDecorView(), id);
    }

    private static Intent nextStarted(Activity a, Class<?> type) {
        // Takes the next started intent off the activity's queue and fails unless it targets the
        // given class. Because the intent is consumed, a later call sees the following start.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The receive screen without the drawer: the label's details looked up and shown. */
    private FragmentActivity showHeldLabel(String label) {
        // The label is stored in preferences first, where the scanner leaves it, so the hosted
        // fragment has a label to look up.
        prefs().setHoldLabel(label);
        return host(new LabSampleReceiveDtlsByLabelFragment());
    }

    @Test
    public void scannedLabelIsFoundAndReceived() {
        DrawerActivity drawer = drawer(R.id.nav_sampleReceving);
        // The camera is not granted yet, so the receive screen shows this alert and asks for the
        // permission.
        assertEquals("Please allow the permission to scan", text(drawer, R.id.txtAlert));
        // Asked for the camera instead of scanning.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(drawer).getNextStartedActivity().getAction());

        // After the grant, the scan button starts the scanner instead of asking again.
        shadowOf(drawer.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        drawer.findViewById(R.id.btnScan).performClick();
        // The scanner is built from the exact intent the drawer sent, then fed a CODE_128 result
        // carrying the sample's label through its callback, as a real scan would.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class,
                nextStarted(drawer, ScannerActivity.class)).setup().get();
        scanner.callback.barcodeResult(new BarcodeResult(
                new Result(sample.labelNo, null, null, BarcodeFormat.CODE_128), null));
        assertEquals(sample.labelNo, prefs().getHoldLabel());
        assertTrue(scanner.isFinishing());

        // The return to the drawer is rebuilt from the scanner's intent. The details arrive
        // asynchronously, so the test waits until the sample number is filled.
        DrawerActivity back = Robolectric.buildActivity(DrawerActivity.class,
                nextStarted(scanner, DrawerActivity.class)).setup().get();
        waitFor(() -> back.findViewById(R.id.txtSampleNo) != null && !text(back, R.id.txtSampleNo).isEmpty());
        assertEquals(sample.labelNo, text(back, R.id.txtLabelNo));
        assertEquals("S" + sample.lotId, text(back, R.id.txtSampleNo));
        assertEquals("LOT/" + sample.lotId, text(back, R.id.txtMemoNo));
        // The stored lot date 2024-03-05 is shown day first as 05/03/2024.
        assertEquals("05/03/2024", text(back, R.id.txtMemoDt));

        back.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Sample Received Successfully...", ((TextView) done.findViewById(R.id.txtMsg)).getText().toString());
        // On receipt the stored sample turns from pending to R with today's date, and a process
        // with one result per parameter appears, two here.
        assertEquals("R", sample.status);
        assertEquals(Store.today(), sample.receiveDt);
        Store.Process process = server.store().processByLabel(sample.labelNo);
        assertEquals(2, process.results.size());

        // OK drops the label and returns to the receive screen, which opens the scanner again.
        done.findViewById(R.id.btnOk).performClick();
        // Idling the main looper runs the posted work behind OK before the preference is checked.
        shadowOf(back.getMainLooper()).idle();
        assertNull(prefs().getHoldLabel());
        nextStarted(back, ScannerActivity.class);
    }

    @Test
    public void withoutALoggedInUserOnlyTheLoginScreenOpens() {
        // Logged out, with the camera granted, so a permission request cannot be what opens first.
        prefs().logout();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity activity = host(new LabSampleReceiveFragment());
        nextStarted(activity, LoginActivity.class);
        // Nothing may be started after the login screen, so the receive screen does not go on to
        // scan.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aReceivedLabelIsNotFoundAndCancelDropsIt() {
        // Marking the sample received before the screen loads leaves the label without a match, so
        // the details stay empty.
        sample.status = "R";
        FragmentActivity activity = showHeldLabel(sample.labelNo);
        assertEquals("", text(activity, R.id.txtSampleNo));

        activity.findViewById(R.id.btnSubmit).performClick();
        // With no details loaded, submit only shows a toast.
        assertEquals("Sample not found", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnCancel).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // Cancel both drops the held label and puts the home screen in the nav host.
        assertNull(prefs().getHoldLabel());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof HomeFragment);
    }

    @Test
    public void anExpiredSessionReceivesNothing() {
        FragmentActivity activity = showHeldLabel(sample.labelNo);
        // The stored login is replaced with the token "stale" after the details loaded. The submit
        // then gets the expired-session message and the sample stays pending, P.
        prefs().userLogin("Admin User", "admin", "stale");

        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg) != null);
        assertEquals("Your session has expired! Please, login again",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg)).getText().toString());
        assertEquals("P", sample.status);
    }
}
