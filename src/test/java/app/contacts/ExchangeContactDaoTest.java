/*
 * Saves contacts into ExchangeContactDao's local cache with saveContacts and looks them up with
 * findContactByPhones, which takes a list of numbers and rebuilds the contact with its phones and
 * e-mail addresses. A later save of the same id either removes the contact, when it is flagged
 * deleted, or adds the phones it has gained. Each test runs on a new database with the user marked
 * signed in.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dravenex.sl2.CTAppExtension;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.chat.model.MetadataType.PhoneType;
import database.DatabaseHelper;
import kotlin.Pair;
import msgraph.Contact;
import util.AppPreferences;
import app.sync.SignedInBackend;

/**
 * Exchange contacts kept in the local cache are found again by any of their numbers, with their
 * phones and e-mails; a contact the server marks deleted leaves the cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExchangeContactDaoTest {

    @Before
    public void openDatabase() throws Exception {
        SignedInBackend.freshDatabase(RuntimeEnvironment.getApplication());
        // The signed-in flag is set on CTAppExtension's context before any contact is saved.
        AppPreferences.setUserLoggedIn(CTAppExtension.appContext, true);
    }

    @After
    public void closeDatabase() {
        DatabaseHelper.getInstance().close();
    }

    /**
     * The business number alone must find the contact; the Mobile number comes back from
     * getMobile, the Phone-type number from getBusinessPhones, and the e-mail keeps its name and
     * address pair.
     */
    @Test
    public void storedContactIsFoundByItsNumbersAndRemovedWhenDeleted() {
        Contact contact = new Contact();
        contact.setId("graph-1");
        contact.setFirstName("Grace");
        contact.setLastName("Hopper");
        contact.addPhoneNumber(PhoneType.Mobile, "+15551230003");
        contact.addPhoneNumber(PhoneType.Phone, "+15551230004");
        contact.getEmailAddresses().add(new Pair<>("Grace", "grace@example.com"));
        ExchangeContactDao.INSTANCE.saveContacts(Collections.singletonList(contact));

        Contact found = ExchangeContactDao.INSTANCE.findContactByPhones(Collections.singletonList("+15551230004"));
        assertEquals("graph-1", found.getId());
        assertEquals("Grace", found.getFirstName());
        assertEquals("+15551230003", found.getMobile());
        assertEquals(Collections.singletonList("+15551230004"), found.getBusinessPhones());
        assertEquals(Collections.singletonList(new Pair<>("Grace", "grace@example.com")), found.getEmailAddresses());

        // The deletion record carries only the id and the deleted flag; saving it must make the
        // other number, "+15551230003", find nothing.
        Contact deleted = new Contact();
        deleted.setId("graph-1");
        deleted.setDeleted(true);
        ExchangeContactDao.INSTANCE.saveContacts(Collections.singletonList(deleted));
        assertNull(ExchangeContactDao.INSTANCE.findContactByPhones(Collections.singletonList("+15551230003")));
    }

    /**
     * The first save stores a contact with no phones; saving the same object again with one number
     * added must make that number find it.
     */
    @Test
    public void numbersAddedToAStoredContactWithoutPhonesAreKept() {
        Contact contact = new Contact();
        contact.setId("graph-2");
        contact.setFirstName("Ada");
        ExchangeContactDao.INSTANCE.saveContacts(Collections.singletonList(contact));

        contact.addPhoneNumber(PhoneType.Mobile, "+15551230005");
        ExchangeContactDao.INSTANCE.saveContacts(Collections.singletonList(contact));

        Contact found = ExchangeContactDao.INSTANCE.findContactByPhones(Collections.singletonList("+15551230005"));
        assertEquals("graph-2", found.getId());
        assertEquals("+15551230005", found.getMobile());
    }
}
