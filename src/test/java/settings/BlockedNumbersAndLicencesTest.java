/*
 * Drives the blocked-number and licence screens against a local backend while signed in as alice.
 * Setup starts the backend, signs in and, if no current member is stored, picks the first member
 * id; teardown stops the backend. The blocking tests act through screens and dialogs, then read
 * the stored list back through DomainRepository, so each check covers both the screen and the
 * store. The licences test listens on the event bus for the list the screen asks for.
 */
package settings;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.license.LicensesListActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.phone_number.ListBlockedPhoneNumbersActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile.PersonProfileActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.brilemex.EventBus;
import app.chat.model.BlockedPhoneNumber;
import app.config.OrgUnitItem;
import app.dialog.ConversationDialogsAlt;
import app.dialog.RemoveNumberDialog;
import app.store.MemberStore;
import app.sync.SignedInBackend;
import backend.BackendStandIn;
import contacts.SignedIn;
import ui.list.DomainRepository;
import util.AppPreferences;

/** Settings screens that talk to the backend stand-in, signed in as alice: blocked numbers (the list, a contact's profile) and the licences list. */
@RunWith(RobolectricTestRunner.class)
public class BlockedNumbersAndLicencesTest {
    /**
     * Started fresh for each test and handed to SignedInBackend.stop in teardown.
     */
    private BackendStandIn backend;

    @Before
    public void signIn() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        SignedIn.as("alice", "alice-pass");
        // Sign-in does not choose the member the app acts as yet (its second stage): the first one, as that stage does.
        Context app = ApplicationProvider.getApplicationContext();
        // A current member id that is already stored is kept; a member is picked only when the
        // stored id is 0.
        if (AppPreferences.getCurrentMemberId(app) == 0) {
            AppPreferences.setLegacyLong(MemberStore.getInstance().getFirstMemberId(), app);
        }
    }

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    @Test
    public void aNumberAddedInTheDialogIsListedAndUnblockingRemovesIt() throws Exception {
        ListBlockedPhoneNumbersActivity screen = Robolectric.buildActivity(ListBlockedPhoneNumbersActivity.class).setup().get();
        // Runs the main looper so the screen's first load is done before the add button is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        Shown.tap(screen.binding.addButton);
        shadowOf(Looper.getMainLooper()).idle();
        // Found by its fragment tag, which works only after the looper has committed the dialog.
        DialogFragment add = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ConversationDialogsAlt.ADD_OR_VIEW_PHONE_NUMBER_DETAILS_DIALOG);
        AlertDialog dialog = (AlertDialog) add.getDialog();
        // findEditText returns the first EditText in the dialog's view tree, and the number is
        // typed there.
        findEditText(dialog.getWindow().getDecorView()).setText("+15559990077");
        Shown.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The wait's result is ignored; the assertEquals below reports the actual count if the
        // wait timed out.
        SignedInBackend.await(() -> screen.adapter.getItemCount() == 1);
        assertEquals(1, screen.adapter.getItemCount());

        AtomicReference<List<BlockedPhoneNumber>> stored = new AtomicReference<>();
        // Loads the stored blocked numbers with an empty query; the callback may run on another
        // thread, so it writes into an AtomicReference.
        new DomainRepository(0).loadDomains("", stored::set);
        SignedInBackend.await(() -> stored.get() != null);
        // The entry just added is the first in the list.
        BlockedPhoneNumber blocked = stored.get().get(0);
        assertEquals("+15559990077", blocked.getPhoneNumber());

        // Opens the unblock confirmation, then answers it through onConfirmed, as if the user had
        // agreed.
        screen.confirmUnblockPhoneNumber(blocked);
        screen.onConfirmed(0, null);
        SignedInBackend.await(() -> screen.adapter.getItemCount() == 0);
        assertEquals(0, screen.adapter.getItemCount());
        // The empty view appears once the list has no rows left.
        assertEquals(View.VISIBLE, screen.binding.emptyView.getVisibility());
    }

    @Test
    public void pullingTheListDownReloadsIt() throws Exception {
        ListBlockedPhoneNumbersActivity screen = Robolectric.buildActivity(ListBlockedPhoneNumbersActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View pulled = screen.binding.swipeRefresh;
        // One time base, with each event offset from it, so the gesture's timestamps increase.
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y 10, then twenty moves in 20 px steps from 30 to 410, and up at 410: a 400 px
        // downward drag on the refresh layout.
        pulled.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 410; y += 20) {
            pulled.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pulled.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 100, 410, 0));
        // Checked straight after the gesture, then awaited to end below.
        assertTrue("the pull starts a reload", screen.binding.swipeRefresh.isRefreshing());
        SignedInBackend.await(() -> !screen.binding.swipeRefresh.isRefreshing());
        assertTrue("the reload ends", !screen.binding.swipeRefresh.isRefreshing());
    }

    @Test
    public void aDeviceContactsNumberIsBlockedAndUnblockedOnItsProfile() throws Exception {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // The member id chosen in setup; the contact list and the profile intent are built for
        // this member.
        long me = AppPreferences.getCurrentMemberId(app);
        // Registers the address book under the contacts authority and grants read access, so the
        // contact loader can see the device contact added next.
        Robolectric.setupContentProvider(devicecontacts.AddressBook.class, android.provider.ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        devicecontacts.AddressBook.add(app, "Dave Device", "+15550500001");
        contacts.list.ContactsMainFragmentViewModel list = new contacts.list.ContactsMainFragmentViewModel(app);
        list.loadContacts(me, contacts.list.ContactListFilter.ALL, true);
        SignedInBackend.await(() -> list.getContacts().getValue() != null);
        // The first device-contact item, which is the contact added above.
        Object dave = list.getContacts().getValue().stream().filter(i -> i instanceof contacts.list.ContactsMainListItem.PhoneContact).findFirst().get();
        PersonProfileActivity profile = Robolectric.buildActivity(PersonProfileActivity.class, intents.IntentFactory.createPhoneContactIntent(app, me,
                ((contacts.list.ContactsMainListItem.PhoneContact) dave).getContact())).setup().get();
        android.widget.Button button = profile.findViewById(com.dravenex.sl2.R.id.blockUnblockButton);
        // Waits until the profile has loaded and shown the block button.
        SignedInBackend.await(button::isShown);

        Shown.tap(button);
        // Blocking asks for confirmation in a dialog tagged ConversationDialogsAlt.TAG; its
        // positive button confirms.
        SignedInBackend.await(() -> profile.getSupportFragmentManager().findFragmentByTag(ConversationDialogsAlt.TAG) != null);
        Shown.tap(((AlertDialog) ((DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(ConversationDialogsAlt.TAG)).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE));
        // Once the block succeeds the button offers to unblock; contentEquals compares the string
        // with the button's CharSequence directly.
        SignedInBackend.await(() -> app.getString(com.dravenex.sl2.R.string.unBlockNumber).contentEquals(button.getText()));
        assertEquals(app.getString(com.dravenex.sl2.R.string.unBlockNumber), button.getText().toString());
        AtomicReference<List<BlockedPhoneNumber>> stored = new AtomicReference<>();
        new DomainRepository(0).loadDomains("", stored::set);
        SignedInBackend.await(() -> stored.get() != null);
        assertEquals("the server's blocked entry is stored", "+15550500001", stored.get().get(0).getPhoneNumber());
        // A positive id shows the stored entry came back from the server rather than being a local
        // draft.
        assertTrue(stored.get().get(0).getId() > 0);

        Thread.sleep(1100); // the button ignores a tap within 1 s (wall clock) of the last one
        Shown.tap(button);
        // Unblocking confirms through a different dialog, tagged RemoveNumberDialog.TAG.
        SignedInBackend.await(() -> profile.getSupportFragmentManager().findFragmentByTag(RemoveNumberDialog.TAG) != null);
        Shown.tap(((AlertDialog) ((DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(RemoveNumberDialog.TAG)).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE));
        SignedInBackend.await(() -> app.getString(com.dravenex.sl2.R.string.blockNumber).contentEquals(button.getText()));
        assertEquals(app.getString(com.dravenex.sl2.R.string.blockNumber), button.getText().toString());
        // Cleared so the next wait sees the fresh load and not the list read earlier.
        stored.set(null);
        new DomainRepository(0).loadDomains("", stored::set);
        SignedInBackend.await(() -> stored.get() != null);
        assertTrue("unblocked on the server, the entry leaves the store", stored.get().isEmpty());
    }

    @Test
    public void theLicencesListComesFromTheBackend() throws Exception {
        AtomicReference<Object> received = new AtomicReference<>();
        // Registered before the screen is built, so the event from the screen's request cannot be
        // missed.
        EventBus.getInstance().addListener("EVENT_LICENSES_LIST_RECEIVED", (n, d) -> received.set(d));
        LicensesListActivity screen = Robolectric.buildActivity(LicensesListActivity.class).setup().get();
        SignedInBackend.await(() -> received.get() != null);

        assertTrue(received.get() instanceof OrgUnitItem);
        assertTrue(((OrgUnitItem) received.get()).success);
        assertNotNull(screen.findViewById(com.dravenex.sl2.R.id.noLicensesContainer));
        // The no-licences view is shown because the backend returned no licences.
        assertEquals("the stand-in grants none", View.VISIBLE,
                screen.findViewById(com.dravenex.sl2.R.id.noLicensesContainer).getVisibility());
    }

    /**
     * Depth-first search in child order that returns the first EditText, the view itself included,
     * or null.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
