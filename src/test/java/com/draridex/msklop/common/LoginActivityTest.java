/*
 * Drives LoginActivity against the stub server. A good login must store the session and open
 * CompanyActivity; a wrong password must show the server's message and store nothing.
 */
package com.draridex.msklop.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.draridex.msklop.AppTest;
import com.draridex.msklop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    private LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // resetApp stored the stub's address, so the screen must offer it prefilled.
        assertEquals(server.baseUrl(), ((EditText) activity.findViewById(R.id.editServer)).getText().toString());
        ((EditText) activity.findViewById(R.id.editUserId)).setText(user);
        ((EditText) activity.findViewById(R.id.editPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void goodCredentialsStoreTheUserAndOpenCompanyActivity() {
        LoginActivity activity = login("admin", "admin123");
        // The activity finishes only inside the success listener, so finishing shows that the
        // answer was handled.
        waitFor(activity::isFinishing);

        assertEquals("admin", prefs().getUserName());
        // The stored token must be the one the stub issued for this login.
        assertEquals(server.store().tokens.get("admin"), prefs().getUserToken());
        assertEquals(server.store().user("admin").fullName, prefs().getFullName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheMessageAndStoresNothing() {
        login("admin", "wrong");
        // The refusal arrives on the main looper, and the first toast shows that it was handled.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Invalid user id or password", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getUserName());
        // Nothing reached the preferences, since only status "0" stores the session.
        assertNull(prefs().getUserToken());
    }
}
