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
        MatrixCursor cursor = new MatrixCursor(new String[]{
                Data.MIMETYPE, StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, StructuredName.MIDDLE_NAME,
                StructuredName.DISPLAY_NAME, StructuredName.DISPLAY_NAME_ALTERNATIVE, Organization.COMPANY,
                Email.ADDRESS, Phone.NUMBER, Phone.NORMALIZED_NUMBER, Phone.TYPE, Phone.PHOTO_URI});
        cursor.addRow(new Object[]{StructuredName.CONTENT_ITEM_TYPE, "Ada", "Byron", null, "Ada Byron", "Byron, Ada", null, null, null, null, null, null});
        cursor.addRow(new Object[]{Organization.CONTENT_ITEM_TYPE, null, null, null, null, null, "Analytical", null, null, null, null, null});
        cursor.addRow(new Object[]{Email.CONTENT_ITEM_TYPE, null, null, null, null, null, null, "ada@example.com", null, null, null, null});
        cursor.addRow(new Object[]{Phone.CONTENT_ITEM_TYPE, null, null, null, null, null, null, null, "(555) 123-0001", "+15551230001", String.valueOf(Phone.TYPE_MOBILE), null});
        cursor.addRow(new Object[]{Phone.CONTENT_ITEM_TYPE, null, null, null, null, null, null, null, "555 123 0002", null, String.valueOf(Phone.TYPE_WORK), null});
        cursor.addRow(new Object[]{Phone.CONTENT_ITEM_TYPE, null, null, null, null, null, null, null, "  ", null, null, null});

        List<DeviceContact> contacts = DeviceContactsManager.INSTANCE.buildContacts(42L, cursor);

        assertEquals(2, contacts.size());
        assertEquals(Arrays.asList("+15551230001", "5551230002"), Arrays.asList(contacts.get(0).phone, contacts.get(1).phone));
        assertEquals(Phone.TYPE_MOBILE, contacts.get(0).phoneType);
        assertEquals(Phone.TYPE_WORK, contacts.get(1).phoneType);
        for (DeviceContact contact : contacts) {
            assertEquals(42L, contact.deviceContactId);
            assertEquals("Ada", contact.firstName);
            assertEquals("Byron", contact.lastName);
            assertEquals("Analytical", contact.organization);
            assertEquals("ada@example.com", contact.email);
        }
    }
}
