package com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.standard_contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.chat.model.ContactBean;
import app.contacts.ContactStore;
import backend.BackendStandIn;
import contacts.SignedIn;
import intents.IntentFactory;

/** A new standard contact for a number is sent to the server, stored, and then found by its number. */
@RunWith(RobolectricTestRunner.class)
public class AddUpdateStandardContactActivityTest {
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    @Test
    public void addedContactIsStoredAndFound() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        SignedIn.as("alice", "alice-pass");

        AddUpdateStandardContactActivity activity = Robolectric.buildActivity(AddUpdateStandardContactActivity.class,
                IntentFactory.phoneIntent(CTAppExtension.getAppContext(), "+12024561414")).setup().get();
        ((EditText) activity.findViewById(R.id.firstNameInput)).setText("Dana");
        ((EditText) activity.findViewById(R.id.lastNameInput)).setText("Diaz");
        activity.findViewById(R.id.saveContactButton).performClick();
        SignedIn.waitFor(activity::isFinishing);

        assertTrue("the screen closes once the server accepted the contact: " + ShadowToast.getTextOfLatestToast(), activity.isFinishing());
        ContactBean stored = ContactStore.getInstance().getSummaryByName("+12024561414");
        assertNotNull(stored);
        assertEquals("Dana", stored.getFirstName());
    }
}
