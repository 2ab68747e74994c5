package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.executive.service.BulkDeviceContactsImportService;
import com.dravenex.sl2.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.chat.model.ContactBean;
import app.contacts.ContactStore;
import app.dialog.RemoveNumberDialog;
import app.sync.SignedInBackend;
import backend.BackendStandIn;
import contacts.SignedIn;
import intents.IntentFactory;

/**
 * Importing the address book from the contacts settings: after the user confirms the count, the
 * device contacts are read from the contacts provider and become the member's standard contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsSettingsActivityTest {
    private BackendStandIn backend;

    /** The device address book: contact 7, "Eve Evans" with one mobile number. */
    public static class AddressBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor ids = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
                ids.addRow(new Object[]{7L});
                return ids;
            }
            MatrixCursor rows = new MatrixCursor(new String[]{Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4});
            if (args != null && "7".equals(args[0])) {
                rows.addRow(new Object[]{StructuredName.CONTENT_ITEM_TYPE, "Eve Evans", "Eve", "Evans", null});
                rows.addRow(new Object[]{Phone.CONTENT_ITEM_TYPE, "+1 202 456 1007", String.valueOf(Phone.TYPE_MOBILE), null, "+12024561007"});
            }
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    @Test
    public void importedAddressBookContactBecomesStandardContact() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        SignedIn.as("alice", "alice-pass");
        Application app = ApplicationProvider.getApplicationContext();
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsSettingsActivity activity = Robolectric.buildActivity(ContactsSettingsActivity.class,
                IntentFactory.groupSettingsIntent(app)).setup().get();

        activity.findViewById(R.id.importAllPhoneContactsButton).performClick();
        AtomicReference<DialogFragment> confirm = new AtomicReference<>();
        SignedIn.waitFor(() -> {
            confirm.set((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(RemoveNumberDialog.TAG));
            return confirm.get() != null && confirm.get().getDialog() != null;
        });
        assertNotNull("the import asks to confirm the count", confirm.get());
        ((AlertDialog) confirm.get().getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.waitFor(() -> false);

        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start != null && !BulkDeviceContactsImportService.class.getName().equals(start.getComponent().getClassName()));
        assertNotNull("the confirmed import starts the import service", start);
        Robolectric.buildService(BulkDeviceContactsImportService.class, start).create().startCommand(0, 1);
        SignedIn.waitFor(() -> ContactStore.getInstance().getSummaryByName("+12024561007") != null);

        ContactBean imported = ContactStore.getInstance().getSummaryByName("+12024561007");
        assertNotNull("the address book contact is stored", imported);
        assertEquals("Eve", imported.getFirstName());
    }
}
