/*
 * Brings the app online, opens a SignedInBackend session and runs a full sync in @Before. The test
 * then opens bob's profile, taps share and picks the vCard share choice in the
 * VCardDataSelectorBottomDialog. The chooser intent the activity starts is unwrapped to the shared
 * file's Uri. The file is found by name under the app's data directory, and its text is parsed
 * back into a VcfContact whose names must be Bob Baker.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.sync.SignedInBackend;
import app.sync.SyncManager;
import intents.IntentFactory;
import vcard.VcfContact;

/** A contact's profile is shared as a vCard file that holds the contact. */
@RunWith(RobolectricTestRunner.class)
public class PersonProfileShareTest {
    private SignedInBackend session;

    @Before
    public void signIn() throws Exception {
        // Gives the active network the internet capability before the session is created, the same
        // steps PersonProfileActivityTest takes.
        ConnectivityManager connectivity = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        session = new SignedInBackend();
        // what the main screen does once it is shown after sign-in
        SyncManager.getInstance().runFullSync(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stop() {
        if (session != null) session.stop();
    }

    private static Button findButton(View view, String text) {
        // Returns the first Button in depth-first order whose text equals the label, or null if
        // there is none.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = findButton(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void contactIsSharedAsVcfFile() throws Exception {
        long me = session.aliceId;
        // await returns whether the condition came true, so the assertion fails if bob never
        // arrives. bobIn comes from PersonProfileActivityTest in the same package.
        assertTrue("the synced contacts hold bob", SignedInBackend.await(() -> PersonProfileActivityTest.bobIn(me) != null));
        PersonProfileActivity activity = Robolectric.buildActivity(PersonProfileActivity.class,
                IntentFactory.contactDetailsIntent(CTAppExtension.getAppContext(), me, PersonProfileActivityTest.bobIn(me), true)).setup().get();
        SignedInBackend.await(() -> activity.findViewById(R.id.shareButton).isShown());

        Shown.tap(activity.findViewById(R.id.shareButton));
        AtomicReference<DialogFragment> dialog = new AtomicReference<>();
        SignedInBackend.await(() -> {
            dialog.set((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VCardDataSelectorBottomDialog"));
            // A fragment found by its tag may not have built its view yet, so the wait also
            // requires getView to be non-null before a button is looked up inside it.
            return dialog.get() != null && dialog.get().getView() != null;
        });
        assertNotNull("the share choices are offered", dialog.get());
        Shown.tap(findButton(dialog.get().getView(), activity.getString(R.string.vcardShare)));

        AtomicReference<Intent> chooser = new AtomicReference<>();
        assertTrue("a chooser is offered", SignedInBackend.await(() -> {
            chooser.set(shadowOf(activity).peekNextStartedActivity());
            return chooser.get() != null;
        }));
        // The chooser carries the actual send intent in EXTRA_INTENT, and that intent lists the
        // shared Uris in EXTRA_STREAM. Only the first Uri is used.
        ArrayList<Uri> files = chooser.get().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The Uri's last path segment is taken as the file name and searched for anywhere under
        // the parent of getFilesDir. get throws if no file has that name.
        File shared = Files.walk(activity.getFilesDir().getParentFile().toPath())
                .filter(p -> p.getFileName().toString().equals(files.get(0).getLastPathSegment()))
                .findFirst().get().toFile();
        VcfContact card = VcfContact.Companion.fromVcfString(new String(Files.readAllBytes(shared.toPath()), StandardCharsets.UTF_8));
        assertEquals("Bob", card.getFirstName());
        assertEquals("Baker", card.getLastName());
    }
}
