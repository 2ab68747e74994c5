/*
 * Drives the contacts settings screen end to end against a local backend started on the default
 * port with a signed-in account. A single device contact is written into a contacts provider
 * registered with Robolectric, the import button is tapped, and the count confirmation is
 * accepted. The intent for the import service is then captured and run by hand. The test waits
 * until the contact store holds the number and checks the stored first name and the import
 * notification channel's label.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;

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
import app.notifications.NotificationChannels;
import app.sync.SignedInBackend;
import backend.BackendStandIn;
import contacts.SignedIn;
import devicecontacts.AddressBook;
import intents.IntentFactory;

/**
 * Importing the address book from the contacts settings: after the user confirms the count, the
 * device contacts are read from the contacts provider and become the member's standard contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsSettingsActivityTest {
    /**
     * Assigned inside the test and read by the after-hook, which is why it is a field and not a
     * local.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    @Test
    public void importedAddressBookContactBecomesStandardContact() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        SignedIn.as("alice", "alice-pass");
        Application app = ApplicationProvider.getApplicationContext();
        // Registers AddressBook under ContactsContract.AUTHORITY, so the screen's contact queries
        // reach the rows that AddressBook.add writes in this JVM.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        AddressBook.add(app, "Eve Evans", "+1 202 456 1007");
        // Granted before the activity is built, so any permission check the screen makes on setup
        // or on the tap sees READ_CONTACTS as granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsSettingsActivity activity = Robolectric.buildActivity(ContactsSettingsActivity.class,
                IntentFactory.groupSettingsIntent(app)).setup().get();

        Shown.tap(activity.findViewById(R.id.importAllPhoneContactsButton));
        // The fragment is looked up again on every poll because it is added asynchronously after
        // the tap.
        AtomicReference<DialogFragment> confirm = new AtomicReference<>();
        SignedInBackend.await(() -> {
            confirm.set((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(RemoveNumberDialog.TAG));
            // A non-null dialog is also required, since the fragment can be attached before its
            // dialog exists, and the cast and getButton below need the dialog.
            return confirm.get() != null && confirm.get().getDialog() != null;
        });
        assertNotNull("the import asks to confirm the count", confirm.get());
        Shown.tap(((AlertDialog) confirm.get().getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AtomicReference<Intent> start = new AtomicReference<>();
        SignedInBackend.await(() -> {
            // Drains the shadow application's queue of started services, one intent per call,
            // until the import service's intent turns up. Other intents are consumed and skipped,
            // and the loop stops as soon as a match is stored.
            for (Intent started; start.get() == null && (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (BulkDeviceContactsImportService.class.getName().equals(started.getComponent().getClassName())) start.set(started);
            }
            return start.get() != null;
        });
        assertNotNull("the confirmed import starts the import service", start.get());
        // Robolectric records a service start but does not run it, so the captured intent goes to
        // a service built here; startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(BulkDeviceContactsImportService.class, start.get()).create().startCommand(0, 1);
        // The test expects the number under its spaceless form: "+1 202 456 1007" is looked up as
        // "+12024561007". The poll waits for the import to write it.
        SignedInBackend.await(() -> ContactStore.getInstance().getSummaryByName("+12024561007") != null);

        ContactBean imported = ContactStore.getInstance().getSummaryByName("+12024561007");
        assertNotNull("the address book contact is stored", imported);
        // The expected first name is only the first word of the display name given to
        // AddressBook.add.
        assertEquals("Eve", imported.getFirstName());
        // The import's notification channel is listed in the system settings under its own label.
        assertEquals(app.getString(R.string.bulkImportNotificationChannelName), app.getSystemService(NotificationManager.class)
                .getNotificationChannel(NotificationChannels.bulkImportChannelId).getName().toString());
    }
}
