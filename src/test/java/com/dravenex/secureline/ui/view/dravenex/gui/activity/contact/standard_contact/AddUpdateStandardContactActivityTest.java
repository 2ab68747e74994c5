package com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.standard_contact;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.main.MainActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile.PersonProfileActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.chat.model.ContactBean;
import app.contacts.ContactStore;
import app.contacts2.ContactDao;
import app.sync.SignedInBackend;
import backend.BackendStandIn;
import contacts.SignedIn;
import intents.IntentFactory;

/** A new standard contact for a number is sent to the server, stored once, found by its number and listed by its name. */
@RunWith(RobolectricTestRunner.class)
public class AddUpdateStandardContactActivityTest {
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    /**
     * Depth-first search for a TextView whose whole text equals the name, so a row that only
     * contains the name as part of longer text does not match. A view that is neither a TextView
     * nor a ViewGroup, or is null, gives false.
     */
    private static boolean listed(View view, String name) {
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (listed(((ViewGroup) view).getChildAt(i), name)) return true;
            }
        }
        return false;
    }

    /** Saves Dana Diaz, +1 202 456 1414, through the add form, and waits for the form to close. */
    private static AddUpdateStandardContactActivity addDanaDiaz() throws InterruptedException {
        AddUpdateStandardContactActivity add = Robolectric.buildActivity(AddUpdateStandardContactActivity.class,
                IntentFactory.phoneIntent(CTAppExtension.getAppContext(), "+12024561414")).setup().get();
        ((EditText) add.findViewById(R.id.firstNameInput)).setText("Dana");
        ((EditText) add.findViewById(R.id.lastNameInput)).setText("Diaz");
        Shown.tap(add.findViewById(R.id.saveContactButton));
        // The form is returned whether or not it finished; callers assert isFinishing themselves.
        SignedInBackend.await(add::isFinishing);
        return add;
    }

    @Test
    public void addedContactIsStoredAndFound() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        long me = SignedIn.as("alice", "alice-pass");

        AddUpdateStandardContactActivity activity = addDanaDiaz();

        // The latest toast is added to the failure message, so a refusal from the server shows up
        // when the form stays open.
        assertTrue("the screen closes once the server accepted the contact: " + ShadowToast.getTextOfLatestToast(), activity.isFinishing());
        // The lookup is made with the phone number string, not a person's name.
        ContactBean stored = ContactStore.getInstance().getSummaryByName("+12024561414");
        assertNotNull(stored);
        assertEquals("Dana", stored.getFirstName());
        // Exactly one stored contact for that number and member shows that the save did not create
        // a duplicate.
        assertEquals("stored once", 1, ContactDao.getInstance().getContactsByPhoneNumber(me, "+12024561414", true).size());

        // and the contacts tab lists it by its name
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                IntentFactory.tabIntent(CTAppExtension.getAppContext(), 3, 0L)).setup().get();
        // The wait's result is ignored; the assertion on the next line repeats the same check.
        SignedInBackend.await(() -> listed(main.findViewById(R.id.recyclerView), "Dana Diaz"));
        assertTrue("the contacts list shows the new contact", listed(main.findViewById(R.id.recyclerView), "Dana Diaz"));
    }

    @Test
    public void editedContactIsDeleted() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        long me = SignedIn.as("alice", "alice-pass");
        AddUpdateStandardContactActivity add = Robolectric.buildActivity(AddUpdateStandardContactActivity.class,
                IntentFactory.phoneIntent(CTAppExtension.getAppContext(), "+12024561515")).setup().get();
        ((EditText) add.findViewById(R.id.firstNameInput)).setText("Eve");
        Shown.tap(add.findViewById(R.id.saveContactButton));
        SignedInBackend.await(add::isFinishing);
        ContactBean stored = new ContactBean();
        // The bean carries only the standard id taken from the add form's result intent; -1 is
        // read if that extra is missing.
        stored.setStandardId(Shadows.shadowOf(add).getResultIntent().getLongExtra(AddUpdateStandardContactActivity.EXTRA_STANDARD_ID, -1));

        // the stored contact's form offers Delete, which removes it on the server and here
        AddUpdateStandardContactActivity edit = Robolectric.buildActivity(AddUpdateStandardContactActivity.class,
                IntentFactory.createAddContactIntent(CTAppExtension.getAppContext(), stored)).setup().get();
        View delete = edit.findViewById(R.id.deleteContactButton);
        // Opened on a stored contact, the form shows the delete button.
        assertEquals(View.VISIBLE, delete.getVisibility());
        Shown.tap(delete);
        SignedInBackend.await(edit::isFinishing);
        assertTrue("the screen closes once the server removed the contact: " + ShadowToast.getTextOfLatestToast(), edit.isFinishing());
        // After deletion no standard summary remains for that id and member.
        assertNull(ContactStore.getInstance().getStandardSummary(stored.getStandardId(), me));
    }

    @Test
    public void editedContactIsShownWithItsNewName() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        long me = SignedIn.as("alice", "alice-pass");
        AddUpdateStandardContactActivity add = addDanaDiaz();
        long id = Shadows.shadowOf(add).getResultIntent().getLongExtra(AddUpdateStandardContactActivity.EXTRA_STANDARD_ID, -1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                IntentFactory.tabIntent(CTAppExtension.getAppContext(), 3, 0L)).setup().get();
        SignedInBackend.await(() -> listed(main.findViewById(R.id.recyclerView), "Dana Diaz"));

        // the profile's Edit opens the form on the stored contact
        PersonProfileActivity profile = Robolectric.buildActivity(PersonProfileActivity.class,
                IntentFactory.contactDetailsIntent(CTAppExtension.getAppContext(), me, id, false)).setup().get();
        // Waits until the edit button is on screen before it is tapped.
        SignedInBackend.await(() -> profile.findViewById(R.id.editButton).isShown());
        while (Shadows.shadowOf(profile).getNextStartedActivity() != null) ;
        Shown.tap(profile.findViewById(R.id.editButton));
        // Robolectric records the started intent without opening the activity, so the test builds
        // the edit form from that intent itself.
        AddUpdateStandardContactActivity edit = Robolectric.buildActivity(AddUpdateStandardContactActivity.class,
                Shadows.shadowOf(profile).getNextStartedActivity()).setup().get();
        EditText firstName = edit.findViewById(R.id.firstNameInput);
        EditText lastName = edit.findViewById(R.id.lastNameInput);
        // Waits until the form has filled in the stored first name before the names are changed.
        SignedInBackend.await(() -> "Dana".contentEquals(firstName.getText()));

        // with no name at all it is refused
        firstName.setText("");
        lastName.setText("");
        Shown.tap(edit.findViewById(R.id.saveContactButton));
        assertEquals("First name is required", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        firstName.setText("Danielle");
        lastName.setText("Diaz");
        ((EditText) edit.findViewById(R.id.companyInput)).setText("Acme");
        Shown.tap(edit.findViewById(R.id.saveContactButton));
        SignedInBackend.await(edit::isFinishing);
        // The profile opened earlier is still alive and must refresh itself with the edited
        // record; the wait gives that time to reach its name view.
        SignedInBackend.await(() -> "Danielle Diaz".contentEquals(((TextView) profile.findViewById(R.id.name)).getText()));
        assertEquals("the profile reads the new name", "Danielle Diaz", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("Acme", ((TextView) profile.findViewById(R.id.company)).getText().toString());
        SignedInBackend.await(() -> listed(main.findViewById(R.id.recyclerView), "Danielle Diaz"));
        assertTrue("the contacts tab lists the new name", listed(main.findViewById(R.id.recyclerView), "Danielle Diaz"));
        // The old name being gone shows that the edit replaced the row rather than adding a second
        // one.
        assertFalse("in place of the old row", listed(main.findViewById(R.id.recyclerView), "Dana Diaz"));
    }
}
