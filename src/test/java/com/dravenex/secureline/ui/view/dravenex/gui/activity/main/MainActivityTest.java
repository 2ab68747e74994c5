package com.dravenex.secureline.ui.view.dravenex.gui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.fragment.main.ContactsMainFragment2;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.sync.SignedInBackend;
import intents.IntentFactory;
import schema.ContactsSchema;
import util.AppPreferences;

/** The main screen: reached from the dashboard's tab buttons, it syncs and shows the chosen tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private SignedInBackend session;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        session = new SignedInBackend();
    }

    @After
    public void stop() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (session != null) {
            session.stop();
        }
    }

    private MainActivity open(Intent intent) {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @Test
    public void dashboardContactsButtonOpensTheContactsTab() throws Exception {
        assertTrue("not signed in", SignedInBackend.await(() -> AppPreferences.isUserLoggedIn(app)));
        ActivityController<CTDashboardActivity> screen = Robolectric.buildActivity(CTDashboardActivity.class).setup();
        screens.add(screen);
        CTDashboardActivity dashboard = screen.get();
        // the dashboard may start other screens of its own first
        while (shadowOf(dashboard).getNextStartedActivity() != null) {
        }

        dashboard.findViewById(R.id.contactsBadgeView).performClick();

        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertNotNull("the contacts button opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = open(next);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tabContainer) instanceof ContactsMainFragment2);

        // the tab's sync brings alice's own profile: under her name the dashboard keeps her organisation
        assertTrue("the full sync did not complete", SignedInBackend.await(() -> AppPreferences.isPartialSyncRequired(app)));
        SignedInBackend.drain();
        TextView orgUnit = dashboard.findViewById(R.id.orgUnitTextView);
        assertTrue(SignedInBackend.await(() -> orgUnit.getText().length() > 0));
        assertEquals("Demo Clinic", orgUnit.getText().toString());
    }

    @Test
    public void openingTheMainScreenRunsTheFullSync() throws Exception {
        assertFalse(AppPreferences.isPartialSyncRequired(app));

        open(IntentFactory.tabIntent(app, 1, 0L));

        assertTrue("the full sync did not complete", SignedInBackend.await(() -> AppPreferences.isPartialSyncRequired(app)));
        // the contacts come in their own request, which may end after the sync's last step
        assertTrue("no contacts were synced", SignedInBackend.await(() -> SignedInBackend.count(ContactsSchema.TABLE_CONTACTS.name()) > 0));
    }

    @Test
    public void moreTabShowsNoMemberKeyWhileUnpaid() throws Exception {
        MainActivity main = open(IntentFactory.tabIntent(app, 4, 0L));

        TextView name = main.findViewById(R.id.nameText);
        assertTrue("the member was not shown", SignedInBackend.await(() -> name.getText().toString().contains("Alice")));
        assertEquals(View.GONE, main.findViewById(R.id.memberKeyView).getVisibility());
    }
}
