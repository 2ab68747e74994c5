/*
 * Checks that the contacts list view model picks up a contact added through ContactsService rather
 * than through the view model itself. The test starts BackendStandIn, signs in, loads the list and
 * waits for its first value. It then sends an add request and waits until an SL2Contact with the
 * new display name is listed.
 */
package contacts.list;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.request.AddContactsRequest2;
import app.sync.SignedInBackend;
import app.tasks.ContactsService;
import backend.BackendStandIn;
import contacts.SignedIn;

/** The contacts list follows what changes elsewhere: a contact added on another screen appears in it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsListUpdatesTest {
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    @Test
    public void aContactAddedElsewhereAppearsInTheList() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        Application app = ApplicationProvider.getApplicationContext();
        long me = SignedIn.as("alice", "alice-pass");
        ContactsMainFragmentViewModel list = new ContactsMainFragmentViewModel(app);
        list.loadContacts(me, ContactListFilter.ALL, true);
        // Waits for the first load, so the later check sees an update rather than the initial
        // list.
        SignedInBackend.await(() -> list.getContacts().getValue() != null);

        // what the standard contact form sends
        AddContactsRequest2 request = new AddContactsRequest2(me);
        request.addContact("Dana", null, "Dent", null, null, null, "+12025550188", 1, null, false);
        ContactsService.getInstance().addStandardContact(request);

        assertTrue("the new contact is not listed", SignedInBackend.await(() -> list.getContacts().getValue().stream()
                .anyMatch(item -> item instanceof ContactsMainListItem.SL2Contact
                        && "Dana Dent".equals(((ContactsMainListItem.SL2Contact) item).getDisplayName()))));
    }
}
