package com.draridex.msklop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper;
import com.draridex.msklop.common.DrawerActivity;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.utils.RequestHandler;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.Store;
import stubs.StubServer;

/**
 * Shared set-up of the app's tests: one stub server on 127.0.0.1 a test class, the app's
 * singletons cleared before each test (Robolectric gives every test a new application), a way to
 * wait for Volley's answers on the main looper, lots and processes in the stub's store, and the
 * screen helpers the tests share.
 */
public abstract class AppTest {

    protected static StubServer server;
    protected Context context;
    private final List<Runnable> restore = new ArrayList<>();

    /** Also: spinners select as on a device, the listener once, from layout (not also from setSelection). */
    @BeforeClass
    public static void startServer() {
        // Set before any Robolectric run in the class, and cleared in stopServer so other classes
        // get the default.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Port 0 takes any free port, and baseUrl() reports it.
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void resetApp() throws Exception {
        // The singletons would otherwise keep the previous test's application, queue and dialog.
        clear(SharedPrefManager.class, "mInstance");
        clear(RequestHandler.class, "mInstance");
        clear(ProgressHelper.class, "dialog");
        context = RuntimeEnvironment.getApplication();
        // Every request of the app goes to the stub.
        prefs().setIpConfig(server.baseUrl());
        // Downloads inside the external storage root, as on a device, and none of the roots that
        // FileProvider cached in an earlier test (each test has other temp dirs)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
    }

    /** Puts back the stub's actions that a test made fail. */
    @After
    public void restoreActions() {
        // Restored in reverse order, so an action wrapped twice ends with its first original in
        // place.
        for (int i = restore.size() - 1; i >= 0; i--) restore.get(i).run();
        restore.clear();
    }

    /** Makes the stub answer path?action=name with a server error (500, no message) until the test ends. */
    protected void failing(String path, String action) {
        failing(path, action, p -> true);
    }

    /** The same for the requests whose parameters pass when; the others get their usual answer. */
    protected void failing(String path, String action, Predicate<Map<String, String>> when) {
        // The one-element array lets the lambda reach the action it replaces, which server.on
        // returns.
        StubServer.Action[] old = new StubServer.Action[1];
        old[0] = server.on(path, action, p -> {
            // The thrown exception makes the stub answer 500. Requests the predicate lets through
            // get the old answer.
            if (when.test(p)) throw new IllegalStateException("failing");
            return old[0].handle(p);
        });
        restore.add(() -> server.on(path, action, old[0]));
    }

    protected SharedPrefManager prefs() {
        return SharedPrefManager.getInstance(context);
    }

    /** Stores a logged-in session for the seed user, with a token the stub issued, and an office. */
    protected void loginAs(String userId, String office) {
        String token = server.store().issueToken(userId);
        prefs().userLogin(server.store().user(userId).fullName, userId, token);
        prefs().setAccessOffice(office);
        prefs().setAccessOfficeName(office);
    }

    /** Runs the main looper until the condition holds (Volley answers on it), or fails after 60 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle() runs what Volley has posted, and the sleep lets its network threads move on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final pass runs whatever the last answer posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the screen's progress dialog is gone. */
    protected static void idle() {
        waitFor(() -> !ProgressHelper.isDialogVisible());
    }

    /**
     * An active lot LOT/id of office and material commId dated lotDt (yyyy-MM-dd) in the stub's
     * store, with one pending sample S{id}, label L{id}, of the parameters (ids of the seed).
     */
    protected static Store.Lot lot(String office, String commId, String lotDt, String... paramIds) {
        Store st = server.store();
        // The store is locked because the stub's threads read it while the test writes.
        synchronized (st) {
            Store.Lot lot = new Store.Lot();
            lot.lotId = st.nextId();
            lot.lotCode = "LOT/" + lot.lotId;
            lot.officeId = office;
            lot.commId = commId;
            lot.lotDt = lotDt;
            sample(lot, "S" + lot.lotId, "L" + lot.lotId, paramIds);
            st.lots.add(lot);
            return lot;
        }
    }

    /** Adds a pending sample of the parameters (ids of the seed, with their type) to the lot. */
    protected static Store.Sample sample(Store.Lot lot, String sampleNo, String labelNo, String... paramIds) {
        Store.Sample s = new Store.Sample();
        s.lotId = lot.lotId;
        s.sampleNo = sampleNo;
        s.labelNo = labelNo;
        for (String id : paramIds) {
            Store.SampleParam sp = new Store.SampleParam();
            sp.paramId = id;
            // The parameter must exist in the seed, and its type is taken from there.
            sp.paramType = Store.find(server.store().params, id).type;
            s.params.add(sp);
        }
        lot.samples.add(s);
        return s;
    }

    /**
     * Receives the sample on date (yyyy-MM-dd) as the stub's saveSampleReceiveMobile does: status R
     * and a lab Process of its label, dated date, with one empty Result a parameter.
     */
    protected static Store.Process receive(Store.Sample s, String date) {
        Store st = server.store();
        synchronized (st) {
            return st.receive(s, date, "");
        }
    }

    /**
     * The drawer once its menu answer is in (it stores every permission and hides items), with the
     * item navId opened as a tap on it does (none when 0).
     */
    protected DrawerActivity drawer(int navId) {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        // A stored job-register permission marks the menu answer as handled.
        waitFor(() -> prefs().getPermJobReg() != null);
        if (navId != 0) ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Shows the fragment in the drawer's container id of a plain activity and waits for its first requests. */
    protected static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        // The same container id the drawer uses, for fragments that look it up.
        host.setId(R.id.nav_host_fragment);
        activity.setContentView(host);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, fragment).commitNow();
        idle();
        return activity;
    }

    /**
     * Shows the fragment in the activity and removes it at once, before the answers to its first
     * requests can be delivered (they come on the main looper); then delivers them, to the fragment
     * that is gone. Its request threads may run after the removal, without a context: they find
     * the request queue made.
     */
    protected void showAndLeave(FragmentActivity activity, Fragment fragment) {
        // The queue is made now, with a context, so request threads running after the removal find
        // it.
        RequestHandler.getInstance(context);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        idle();
    }

    /** Waits for the spinner's entries (the server's answer), then selects the position. */
    protected static void pick(Spinner spinner, int position) {
        waitFor(() -> spinner.getCount() > position);
        spinner.setSelection(position);
        // One more pass, so the selection listener and the requests it posts run.
        waitFor(() -> true);
    }

    /** The latest shown dialog that is still showing and holds the view id. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the latest shown dialog back.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        throw new AssertionError("no dialog");
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of v and of the TextViews under it, depth first, added to into. */
    protected static List<String> texts(View v, List<String> into) {
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        // The fields are static, so the target object is null.
        field(type, name).set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
