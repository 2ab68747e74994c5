/*
 * Signs alice in with the network reporting internet access, waits for the contact sync to bring
 * in bob, opens his profile, taps the favourite button and waits until ContactStore reports him a
 * favourite. It then opens MainActivity and changes the source filter dialog so that only the
 * Favourites entry is checked. The list must then show bob but not carol. bobIn is static and
 * package-visible, so PersonProfileShareTest finds bob the same way. shows searches a view tree
 * for a text.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile;

import host.Shown;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.main.MainActivity;

import app.contacts.ContactStore;
import app.contacts2.ContactDao;
import app.sync.SignedInBackend;
import backend.BackendStandIn;
import contacts.SignedIn;
import intents.IntentFactory;
import schema.ContactsSchema.ContactColumn;

/**
 * A member's profile, opened from the synced contacts, marks the member a favourite through the server; the contacts
 * tab then lists him among the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonProfileActivityTest {
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    /** Bob's member id among the contacts synced for that member; null until they are. */
    static Long bobIn(long me) {
        // Reads the current member's contact rows from ContactDao and returns the MEMBER_ID of the
        // first row whose FIRST_NAME is exactly "Bob". Any later row named Bob is ignored.
        for (ContentValues row : ContactDao.getInstance().getContactsByCurrentMemberId(me, false, true, false)) {
            if ("Bob".equals(row.getAsString(ContactColumn.FIRST_NAME.name()))) return row.getAsLong(ContactColumn.MEMBER_ID.name());
        }
        return null;
    }

    @Test
    public void memberIsMarkedFavourite() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        // a device's network reaches the internet; Robolectric's default one lacks that capability
        ConnectivityManager connectivity = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        long me = SignedIn.as("alice", "alice-pass");
        SignedInBackend.await(() -> bobIn(me) != null);
        Long bob = bobIn(me);
        assertNotNull("the synced contacts hold bob", bob);

        PersonProfileActivity activity = Robolectric.buildActivity(PersonProfileActivity.class,
                IntentFactory.contactDetailsIntent(CTAppExtension.getAppContext(), me, bob, true)).setup().get();
        // The name text appearing shows that the profile has loaded bob's details before the
        // favourite button is tapped.
        SignedInBackend.await(() -> shows(activity.findViewById(R.id.name), "Bob Baker"));
        Shown.tap(activity.findViewById(R.id.favButton));
        // Copies the boxed id into a primitive for the lambda. It cannot be null here, because the
        // assertNotNull above passed.
        final long member = bob;
        SignedInBackend.await(() -> ContactStore.getInstance().isFavorite(me, member, true));

        assertTrue("stored as favourite after the server's reply", ContactStore.getInstance().isFavorite(me, bob, true));

        // the contacts tab, its source filter set to favourites alone, lists him and no one else
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                IntentFactory.tabIntent(CTAppExtension.getAppContext(), 3, 0L)).setup().get();
        // Carol's row appearing shows that the list has loaded under its current filter, so her
        // later disappearance can be put down to the filter change.
        SignedInBackend.await(() -> shows(main.findViewById(R.id.recyclerView), "Carol Cole"));
        Shown.tap(main.findViewById(R.id.filterSourceButton));
        SignedInBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView sources = filter.getListView();
        for (int i = 0; i < sources.getCount(); i++) {
            // Clicks each row whose checked state differs from whether it is "Favourites", so the
            // loop ends with only that row checked. For example, with a checked "Others" row and
            // an unchecked "Favourites" row, each is clicked once: the first becomes unchecked and
            // the second checked.
            if (sources.isItemChecked(i) != "Favourites".equals(String.valueOf(sources.getItemAtPosition(i)))) sources.performItemClick(sources.getChildAt(i), i, i);
        }
        Shown.tap(filter.getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits for carol to leave the list, the visible effect of the new filter, before
        // asserting on both names.
        SignedInBackend.await(() -> !shows(main.findViewById(R.id.recyclerView), "Carol Cole"));

        assertTrue("bob is listed", shows(main.findViewById(R.id.recyclerView), "Bob Baker"));
        assertFalse("a contact who is no favourite is not", shows(main.findViewById(R.id.recyclerView), "Carol Cole"));
    }

    private static boolean shows(View view, String text) {
        // Depth-first search. It returns true if this view is a TextView whose text equals the
        // string; otherwise it recurses into each child of a ViewGroup. A null view, or a leaf
        // with other text, gives false.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
