/*
 * Signs alice in against a BackendStandIn, opens her own profile, chooses busy from the popup that
 * allaRioButton opens, and waits until her stored contact carries the busy presence. The backend
 * field links the test, which starts the server, to the @After step that stops it.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.contacts.ContactDataFacade;
import app.presence.PresenceState;
import app.sync.SignedInBackend;
import backend.BackendStandIn;
import contacts.SignedIn;
import intents.IntentFactory;

/** The member sets their own presence to busy from their profile: the server takes it and the account keeps it. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    @Test
    public void presenceChangedToBusy() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        long me = SignedIn.as("alice", "alice-pass");
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class,
                IntentFactory.ownProfileIntent(CTAppExtension.getAppContext())).setup().get();
        // The condition can never become true, so this call only spends await's waiting time and
        // lets the profile's startup work finish before the first tap.
        SignedInBackend.await(() -> false);

        Shown.tap(activity.findViewById(R.id.allaRioButton));
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull("the presence choices are shown", popup);
        Shown.tap(popup.getContentView().findViewById(R.id.busyButton));
        // Presence is stored as an int, so it is compared with the ordinal of PresenceState.Busy
        // and not with the enum value itself.
        SignedInBackend.await(() -> ContactDataFacade.getInstance().getContactById(me).getPresenceStatus() == PresenceState.Busy.ordinal());

        assertEquals(PresenceState.Busy.ordinal(), ContactDataFacade.getInstance().getContactById(me).getPresenceStatus());
    }
}
