/*
 * Stores standard contacts through ContactStore and reads them back the way lookups by number and
 * by id reach them. The tests also cover a phone the server added to such a contact, handed to
 * ContactSyncHandler and stored as the contact's metadata, and the logged-out case, where a save
 * leaves nothing behind. Each test gets a fresh database for MEMBER, and the shared DatabaseHelper
 * is closed afterwards.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dravenex.sl2.CTAppExtension;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.call.ContactSyncHandler;
import app.chat.model.ContactBean;
import app.chat.model.MessageMetadata;
import app.chat.model.MetadataType;
import app.request.AddStandardContactPhoneRequest;
import database.DatabaseHelper;
import java.util.List;
import model.ContactKinds;
import results.ContactPhoneEntry;
import util.AppPreferences;
import app.sync.SignedInBackend;

/**
 * A standard contact the server accepted is stored through ContactStore and then found by its
 * number, as the call and message handlers look contacts up; logged out, nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandardContactStoreTest {
    private static final long MEMBER = 77L;

    @Before
    public void openDatabase() throws Exception {
        SignedInBackend.freshDatabase(RuntimeEnvironment.getApplication(), MEMBER);
    }

    @After
    public void closeDatabase() {
        DatabaseHelper.getInstance().close();
    }

    /**
     * The kind is stored as the ordinal of ContactKind.Standard, and contactId is the standard id
     * that the lookups below return as standardId.
     */
    private static ContactKinds standardContact(long standardId, String phone) {
        ContactKinds contact = new ContactKinds();
        contact.contactId = standardId;
        contact.currentMemberId = MEMBER;
        contact.contactKind = ContactKinds.ContactKind.Standard.ordinal();
        contact.firstName = "Ada";
        contact.lastName = "Byron";
        contact.displayName = "Ada Byron";
        contact.phoneNumber = phone;
        return contact;
    }

    @Test
    public void savedStandardContactIsFoundByNumber() {
        assertTrue(ContactStore.getInstance().saveAccount(standardContact(501L, "+15551230001")));

        // The lookup is given the number without its leading plus and still finds the contact
        // saved with "+15551230001".
        ContactBean found = ContactStore.getInstance().getSummaryByName("15551230001");
        assertNotNull(found);
        assertEquals(501L, found.standardId);
        assertEquals(Long.valueOf(501L), ContactStore.getInstance().findContactIdByPhoneNumber(MEMBER, "+15551230001", true));
        assertEquals(501L, ContactStore.getInstance().getSummaryById(501L).standardId);
    }

    @Test
    public void phoneTheServerAddedToStandardContactIsStored() {
        assertTrue(ContactStore.getInstance().saveAccount(standardContact(503L, "+15551230003")));
        ContactPhoneEntry reply = new ContactPhoneEntry();
        // The request names contact 503 and the new number with the Mobile phone type, and 9001
        // plays the id the server assigned to the new phone.
        reply.request = new AddStandardContactPhoneRequest(MEMBER, 503L, "+15551230004", "", MetadataType.PhoneType.Mobile);
        reply.request.contactPhone.id = 9001L;

        // The handler stores the phone from the reply's request, so the stored metadata id must be
        // the 9001 set above.
        new ContactSyncHandler().onStandardContactPhoneAdded(reply);

        List<MessageMetadata> phones = ContactStore.getInstance().getMetadataReferences(-1L, 503L);
        assertEquals(1, phones.size());
        assertEquals(9001L, phones.get(0).getMetadataId());
        // The number is stored formatted, so the raw "+15551230004" reads back as "+1
        // 555-123-0004".
        assertEquals("+1 555-123-0004", phones.get(0).getValue());
    }

    @Test
    public void loggedOutStoreKeepsNothing() {
        // The store is told the user is logged out only for this save. The flag is set back before
        // the lookup so that null means nothing was stored, not that lookups are refused while
        // logged out.
        AppPreferences.setUserLoggedIn(CTAppExtension.appContext, false);
        ContactStore.getInstance().saveAccount(standardContact(502L, "+15551230002"));
        AppPreferences.setUserLoggedIn(CTAppExtension.appContext, true);

        assertNull(ContactStore.getInstance().getSummaryByName("+15551230002"));
    }
}
