package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.contacts.ContactStore;
import app.contacts2.ContactDao;
import app.sync.SignedInBackend;
import backend.BackendStandIn;
import contacts.SignedIn;
import intents.IntentFactory;
import schema.ContactsSchema.ContactColumn;

/** A member's profile, opened from the synced contacts, marks the member a favourite through the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonProfileActivityTest {
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    private static Long bobIn(long me) {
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
        SignedIn.waitFor(() -> bobIn(me) != null);
        Long bob = bobIn(me);
        assertNotNull("the synced contacts hold bob", bob);

        PersonProfileActivity activity = Robolectric.buildActivity(PersonProfileActivity.class,
                IntentFactory.contactDetailsIntent(CTAppExtension.getAppContext(), me, bob, true)).setup().get();
        SignedIn.waitFor(() -> false);
        activity.findViewById(R.id.favButton).performClick();
        final long member = bob;
        SignedIn.waitFor(() -> ContactStore.getInstance().isFavorite(me, member, true));

        assertTrue("stored as favourite after the server's reply", ContactStore.getInstance().isFavorite(me, bob, true));
    }
}
