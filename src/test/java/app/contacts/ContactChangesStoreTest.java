/*
 * Stores contacts, member numbers and addresses through the ContactStore singleton, then reads
 * each change back through the same store's query methods, so every assertion checks that a write
 * is visible to a later read. The contact helper builds either a secure member entry or a standard
 * contact owned by member 61, depending on the kind it is given. A fresh database is created
 * before each test and the shared helper closed after it, so no rows carry over between tests.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import database.DatabaseHelper;
import model.ContactKinds;
import app.sync.SignedInBackend;

/**
 * ContactDao through ContactStore, as the contact sync handler calls it: the member's secure
 * contacts from a contact list are stored, renamed by the next list, marked favourite and removed;
 * a member's number is stored, updated from the
 * number list and from the member's directory entry, and its relay changed; a standard contact is renamed, its address
 * stored, changed and removed, and the contact hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactChangesStoreTest {
    /**
     * The signed-in member: freshDatabase is opened for it, standard contacts are owned by it, and
     * relation checks such as isRelated are made against it.
     */
    private static final long MEMBER = 61L;

    /**
     * A new database per test keeps ids such as 601, 701 and 801 from meeting rows left by an
     * earlier test.
     */
    @Before
    public void openDatabase() throws Exception {
        SignedInBackend.freshDatabase(RuntimeEnvironment.getApplication(), MEMBER);
    }

    @After
    public void closeDatabase() {
        DatabaseHelper.getInstance().close();
    }

    /**
     * A secure contact gets only memberId, as a list reply carries it, while a standard contact
     * gets contactId plus MEMBER as owner; the number is built from the id, so id 601 gives
     * "+1555601".
     */
    private static ContactKinds contact(ContactKinds.ContactKind kind, long id, String displayName) {
        ContactKinds contact = new ContactKinds();
        if (kind == ContactKinds.ContactKind.Secure) {
            contact.memberId = id; // as a contact list's reply gives it, without the owner
        } else {
            contact.contactId = id;
            contact.currentMemberId = MEMBER;
        }
        contact.contactKind = kind.ordinal();
        contact.displayName = displayName;
        contact.phoneNumber = "+1555" + id;
        return contact;
    }

    /**
     * The second saveGroups call passes false and lists only 601, yet 602 must still be related at
     * the end, so this call renames listed contacts without dropping the ones it leaves out.
     */
    @Test
    public void secureContactsOfTheListAreStoredRenamedFavouredAndRemoved() {
        ContactStore store = ContactStore.getInstance();
        assertTrue(store.saveGroups(true, MEMBER, Arrays.asList(
                contact(ContactKinds.ContactKind.Secure, 601, "Bob"), contact(ContactKinds.ContactKind.Secure, 602, "Carol"))));
        assertTrue(store.isRelated(601, MEMBER));
        assertEquals("Bob", store.getFirstSummaryFor(601).displayName);

        assertTrue(store.saveGroups(false, MEMBER, Collections.singletonList(contact(ContactKinds.ContactKind.Secure, 601, "Bob Baker"))));
        assertEquals("Bob Baker", store.getFirstSummaryFor(601).displayName);
        // The favourite flag is per contact: setting it on 601 must leave 602 unmarked.
        assertTrue(store.setFavorite(601, true));
        assertTrue(store.isFavorite(601));
        assertFalse(store.isFavorite(602));

        // Removing 601's relation to MEMBER must leave 602's relation in place.
        assertTrue(store.removeMember(601, MEMBER));
        assertFalse(store.isRelated(601, MEMBER));
        assertTrue(store.isRelated(602, MEMBER));
    }

    @Test
    public void memberNumberIsStoredListedAndItsRelayChanged() {
        ContactStore store = ContactStore.getInstance();
        model.MbnInfo mbn = new model.MbnInfo();
        mbn.mbnId = 801;
        mbn.memberId = 601;
        mbn.mbn = "+15558010";
        mbn.primary = true;
        mbn.organization = "7";
        // Both saves reuse mbnId 801, and the list below must hold one number with the second
        // value, so a repeated id updates the stored number instead of adding one.
        assertTrue(store.saveMbnInfo(mbn));
        mbn.mbn = "+15558011";
        assertTrue(store.saveMbnInfo(mbn));

        java.util.List<app.chat.model.PhoneNumber> numbers = store.getContactList(601);
        assertEquals(1, numbers.size());
        assertEquals("+15558011", numbers.get(0).getMbn());
        // The directory entry carries the same number object, still id 801, now set to
        // "+15558012"; the count must stay 1 after saveContact, so the entry replaces the number
        // rather than adding a second.
        members.ContactEntry member = new members.ContactEntry();
        member.memberId = 601;
        member.globalId = "g-601";
        mbn.mbn = "+15558012";
        member.mbns.add(mbn);
        assertTrue(store.saveContact(MEMBER, member));
        assertEquals(1, store.getContactList(601).size());
        assertEquals("+15558012", store.getContactList(601).get(0).getMbn());

        // The relay type is set by number id 801 and must show on member 601's listed number;
        // member 602 has no numbers at all.
        assertTrue(store.saveRelayType(801, model.RelayType.Mobile));
        assertEquals(model.RelayType.Mobile, store.getContactList(601).get(0).relayType);
        assertTrue(store.getContactList(602).isEmpty());
    }

    @Test
    public void standardContactIsRenamedGivenAnAddressAndHidden() {
        ContactStore store = ContactStore.getInstance();
        // updateAccount on the same contactId 701 must replace the display name stored by
        // saveAccount.
        assertTrue(store.saveAccount(contact(ContactKinds.ContactKind.Standard, 701, "Dora")));
        assertTrue(store.updateAccount(contact(ContactKinds.ContactKind.Standard, 701, "Dora Dean")));
        assertEquals("Dora Dean", store.getDisplayName(701L));

        // metadataId 31 is the id later passed to removeContactValue; saving the address twice
        // with that id must leave one address holding the second value.
        model.AddressInfo address = model.AddressInfo.create(701, "1 Main St", app.chat.model.MetadataType.AddressType.Business);
        address.metadataId = 31;
        address.currentMemberId = MEMBER;
        assertTrue(store.saveAddress(address));
        address.value = "2 Main St";
        assertTrue(store.saveAddress(address));
        java.util.List<app.chat.model.MessageMetadata> addresses = store.getMetadataReferences(-1, 701);
        assertEquals(1, addresses.size());
        assertEquals("2 Main St", addresses.get(0).getValue());
        // Removing value 31 from contact 701 must empty that contact's address list.
        assertTrue(store.removeContactValue(701, 31, false));
        assertTrue(store.getMetadataReferences(-1, 701).isEmpty());

        // Hiding shows on the summary of 701, while 702 was never stored and its summary lookup
        // returns null.
        store.setContactHidden(701, true);
        assertTrue(store.getSummaryById(701).isHidden());
        assertNull(store.getSummaryById(702));
    }
}
