/*
 * Robolectric tests of the screens that follow login, run against the stub server. They cover
 * choosing a company in CompanyActivity, the drawer's header, its menu trimmed by the permission
 * answer or by a failed one, the home screen's company text, and logout. Each test stores a
 * session with loginAs, builds the activity, and waits on the main looper for Volley's answers. It
 * then checks preferences, menu items or the next started activity.
 */
package com.draridex.msklop.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.draridex.msklop.AppTest;
import com.draridex.msklop.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompanyAndDrawerTest extends AppTest {

    @Test
    public void choosingTheCompanyStoresItAndOpensTheDrawer() {
        // No office is stored, so the spinner starts on its prompt and the empty choice can be
        // checked.
        loginAs("admin", null);
        CompanyActivity activity = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinnerCompany);
        // Three entries: the prompt at position 0 and two offices from the stub's answer.
        waitFor(() -> spinner.getCount() == 3);
        assertEquals("Select Company Name", spinner.getItemAtPosition(0));

        // Next with the prompt still selected refuses with a toast and stores no office.
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("Please select company", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getAccessOffice());

        spinner.setSelection(2);
        // Idling the looper lets the spinner's selection listener run before Next reads the
        // choice.
        shadowOf(activity.getMainLooper()).idle();
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("12", prefs().getAccessOffice());
        assertEquals("Port Office", prefs().getAccessOfficeName());
        // The drawer's start is read from the shadow's record of started activities.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());

        // back on the screen with the office stored, it is preselected
        Spinner again = Robolectric.buildActivity(CompanyActivity.class).setup().get().findViewById(R.id.spinnerCompany);
        waitFor(() -> again.getCount() == 3);
        assertEquals("Port Office", again.getSelectedItem());
    }

    @Test
    public void theDrawerShowsTheUserAndOnlyThePermittedItems() {
        loginAs("analyst", "11");
        // drawer(0) waits until the permission answer is stored and opens no item.
        DrawerActivity activity = drawer(0);
        NavigationView nav = activity.findViewById(R.id.nav_view);

        assertEquals(server.store().user("analyst").fullName,
                ((TextView) nav.getHeaderView(0).findViewById(R.id.headerNameTitle)).getText().toString());
        // Each permission is stored as the four-field string the stub gives the analyst, and the
        // menu items below are checked against these.
        assertEquals("0|0|0|0", prefs().getPermJobReg());
        assertEquals("0|0|1|0", prefs().getPermJobStatus());
        List<Integer> items = items(nav.getMenu());
        assertFalse(items.contains(R.id.nav_jobRegister));
        assertFalse(items.contains(R.id.nav_jobRegisterDetails));
        assertFalse(items.contains(R.id.nav_sampleReceving));
        assertTrue(items.contains(R.id.nav_labSampleReceiveDetails));
        assertTrue(items.contains(R.id.nav_labSampleAnlys));
        assertFalse(items.contains(R.id.nav_labSampleAnlysApprv));
        assertTrue(items.contains(R.id.nav_labSampleJobStatus));
        assertFalse(items.contains(R.id.nav_misSampleReport));
        // a volume key is left to the system
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked, which is how the navigation toggle is
        // reached.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // the drawer slides on draw, which Robolectric does not run: step its frames
        for (int i = 0; i < 50; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void aFailedPermissionAnswerHidesEveryControlledItem() {
        loginAs("admin", "11");
        // The extra path segment makes every request miss the stub's routes, so the permission
        // request fails.
        prefs().setIpConfig(server.baseUrl() + "missing/");
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Only home and logout remain after a failed answer, so waiting for size 2 means waiting
        // for that error to be handled.
        waitFor(() -> nav.getMenu().size() == 2);

        List<Integer> items = items(nav.getMenu());
        assertTrue(items.contains(R.id.nav_home));
        assertTrue(items.contains(R.id.nav_logout));
    }

    @Test
    public void homeShowsTheChosenCompany() {
        loginAs("admin", "11");
        // The name is set apart from the id, so the check shows that the home text comes from the
        // stored name.
        prefs().setAccessOfficeName("Central Lab Office");
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();

        assertEquals("Central Lab Office", ((TextView) activity.findViewById(R.id.txtCompany)).getText().toString());
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        loginAs("admin", "11");
        // Opening the logout item runs LogoutFragment inside the drawer.
        DrawerActivity activity = drawer(R.id.nav_logout);

        assertNull(prefs().getUserName());
        assertNull(prefs().getAccessOffice());
        // The server address survives logout, so the next login screen is prefilled.
        assertEquals(server.baseUrl(), prefs().getIpConfig());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The logout request is asynchronous, and the stub drops the admin token only when that
        // request arrives.
        waitFor(() -> !server.store().tokens.containsKey("admin"));
    }

    /**
     * The ids of the items the menu holds, in menu order.
     */
    private static List<Integer> items(Menu menu) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) ids.add(menu.getItem(i).getItemId());
        return ids;
    }
}
