package com.draridex.msklop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import androidx.core.content.FileProvider;

import com.draridex.msklop.adapter.ProgressBarAdapter.ProgressHelper;
import com.draridex.msklop.database.SharedPrefManager;
import com.draridex.msklop.utils.RequestHandler;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Shared set-up of the app's tests: one stub server on 127.0.0.1 a test class, the app's
 * singletons cleared before each test (Robolectric gives every test a new application), and a way
 * to wait for Volley's answers on the main looper.
 */
public abstract class AppTest {

    protected static StubServer server;
    protected Context context;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() throws Exception {
        clear(SharedPrefManager.class, "mInstance");
        clear(RequestHandler.class, "mInstance");
        clear(ProgressHelper.class, "dialog");
        context = RuntimeEnvironment.getApplication();
        prefs().setIpConfig(server.baseUrl());
        // Downloads inside the external storage root, as on a device, and none of the roots that
        // FileProvider cached in an earlier test (each test has other temp dirs)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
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
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        field(type, name).set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
