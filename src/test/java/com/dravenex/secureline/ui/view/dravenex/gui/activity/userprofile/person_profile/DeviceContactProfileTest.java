/*
 * Registers an AddressBook content provider under the contacts authority, adds one device contact,
 * and checks that the contacts view model lists it as a PhoneContact with its first and full name.
 * It then opens that contact's profile, taps the add button and waits until ContactStore holds it
 * as a non-secure contact filed under its number. A reload of the same view model must then show
 * the name exactly once. The test starts the BackendStandIn and keeps it in the field, and the
 * @After step stops it.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.ContactsContract;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.chat.model.ContactBean;
import app.contacts.ContactStore;
import app.sync.SignedInBackend;
import backend.BackendStandIn;
import contacts.SignedIn;
import contacts.list.ContactListFilter;
import contacts.list.ContactsMainFragmentViewModel;
import contacts.list.ContactsMainListItem;
import devicecontacts.AddressBook;
import intents.IntentFactory;

/**
 * The phone's address book in the contacts tab: its contact is listed with its name, and the profile it opens adds it
 * as the member's standard contact through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceContactProfileTest {
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    @Test
    public void addressBookContactIsListedAndAddedAsStandardContact() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        Application app = ApplicationProvider.getApplicationContext();
        SignedInBackend.online(app);
        long me = SignedIn.as("alice", "alice-pass");
        // The provider and the READ_CONTACTS grant are both in place before AddressBook.add and
        // before the first load, so the device contact exists when the list is read.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        AddressBook.add(app, "Dave Device", "+1 555 040 0001");

        ContactsMainFragmentViewModel list = new ContactsMainFragmentViewModel(app);
        list.loadContacts(me, ContactListFilter.ALL, true);
        SignedInBackend.await(() -> list.getContacts().getValue() != null);
        // Takes the first PhoneContact in the list, or null if there is none, and the next
        // assertion reports that case.
        ContactsMainListItem.PhoneContact dave = (ContactsMainListItem.PhoneContact) list.getContacts().getValue().stream()
                .filter(item -> item instanceof ContactsMainListItem.PhoneContact).findFirst().orElse(null);
        assertNotNull("the address book's contact is listed", dave);
        assertEquals("Dave", dave.getContact().firstName);
        assertEquals("the list names it in full", "Dave Device", dave.formatName(settings.NameOrder.FIRST_LAST));

        PersonProfileActivity profile = Robolectric.buildActivity(PersonProfileActivity.class,
                IntentFactory.createPhoneContactIntent(app, me, dave.getContact())).setup().get();
        SignedInBackend.await(() -> profile.findViewById(R.id.addRemoveContactButton).isShown());
        Shown.tap(profile.findViewById(R.id.addRemoveContactButton));
        // The lookup name "+15550400001" is the number given as "+1 555 040 0001" with its spaces
        // removed, so the saved contact is found under the compact number.
        SignedInBackend.await(() -> ContactStore.getInstance().getSummaryByName("+15550400001") != null);

        ContactBean added = ContactStore.getInstance().getSummaryByName("+15550400001");
        assertNotNull("the device contact is stored as a standard contact", added);
        assertEquals("Dave", added.getFirstName());
        assertFalse(added.isSecure());

        // the tab lists it once, as the saved contact, not beside its address book row
        list.loadContacts(me, ContactListFilter.ALL, true);
        // Waits until the reload shows the saved contact as an SL2Contact with the same full name,
        // and only then counts the rows.
        SignedInBackend.await(() -> list.getContacts().getValue().stream().anyMatch(item -> item instanceof ContactsMainListItem.SL2Contact
                && "Dave Device".equals(item.formatName(settings.NameOrder.FIRST_LAST))));
        // Counts every row of either kind whose full name is "Dave Device". If the PhoneContact
        // row were still shown beside the SL2Contact, the count would be 2.
        assertEquals("listed once", 1, list.getContacts().getValue().stream()
                .filter(item -> "Dave Device".equals(item.formatName(settings.NameOrder.FIRST_LAST))).count());
    }
}
