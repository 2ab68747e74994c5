/*
 * Feeds buildContacts a hand-built cursor holding one raw contact's data rows and checks the
 * entries it returns. There is one entry per non-blank phone row, and each carries the name,
 * organization and e-mail from the other rows along with the raw contact id passed in.
 */
package devicecontacts;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import device.DeviceContact;

/**
 * Reading one raw contact of the address book as the bulk import does: one entry per number,
 * sharing the name, company and e-mail rows, with blank numbers dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceContactsManagerTest {

    @Test
    public void rawContactRowsBecomeOneEntryPerNumber() {
        // Data rows share the generic DATA1..DATA5 columns; each MIME type reads its own meaning from them.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5,
                StructuredName.DISPLAY_NAME_ALTERNATIVE, Phone.PHOTO_URI});
        // The name row holds the full name in DATA1, its given and family parts in DATA2 and
        // DATA3, and the reversed form in the alternative display-name column.
        cursor.addRow(new Object[]{StructuredName.CONTENT_ITEM_TYPE, "Ada Byron", "Ada", "Byron", null, null, "Byron, Ada", null});
        cursor.addRow(new Object[]{Organization.CONTENT_ITEM_TYPE, "Analytical", null, null, null, null, null, null});
        cursor.addRow(new Object[]{Email.CONTENT_ITEM_TYPE, "ada@example.com", null, null, null, null, null, null});
        // This phone row has a normalized number in DATA4, and the expected entry uses it rather
        // than the formatted DATA1.
        cursor.addRow(new Object[]{Phone.CONTENT_ITEM_TYPE, "(555) 123-0001", String.valueOf(Phone.TYPE_MOBILE), null, "+15551230001", null, null, null});
        // Without DATA4, the expected number is DATA1 with its spaces removed: 555 123 0002
        // becomes 5551230002.
        cursor.addRow(new Object[]{Phone.CONTENT_ITEM_TYPE, "555 123 0002", String.valueOf(Phone.TYPE_WORK), null, null, null, null, null});
        // A blank number, for which no entry is expected; that is why three phone rows give a size
        // of 2.
        cursor.addRow(new Object[]{Phone.CONTENT_ITEM_TYPE, "  ", null, null, null, null, null, null});

        List<DeviceContact> contacts = DeviceContactsManager.INSTANCE.buildContacts(42L, cursor);

        assertEquals(2, contacts.size());
        assertEquals(Arrays.asList("+15551230001", "5551230002"), Arrays.asList(contacts.get(0).phone, contacts.get(1).phone));
        // The type comes from DATA2, which the cursor holds as text.
        assertEquals(Phone.TYPE_MOBILE, contacts.get(0).phoneType);
        assertEquals(Phone.TYPE_WORK, contacts.get(1).phoneType);
        for (DeviceContact contact : contacts) {
            // Every entry gets the id passed to buildContacts, since the rows carry no id column.
            assertEquals(42L, contact.deviceContactId);
            assertEquals("Ada", contact.firstName);
            assertEquals("Byron", contact.lastName);
            assertEquals("Analytical", contact.organization);
            assertEquals("ada@example.com", contact.email);
        }
    }
}
