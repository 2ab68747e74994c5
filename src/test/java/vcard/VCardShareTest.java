/*
 * Opens the signed-in member's own profile screen with a BackendStandIn server running, taps
 * share, and picks a choice in the bottom sheet tagged VCardDataSelectorBottomDialog. One test
 * follows the share to the chooser intent, finds the .vcf file it points to under the app's
 * storage and parses it back; the other types a number and waits for the sent notice. Each step
 * that waits on asynchronous work polls with SignedInBackend.await, and FileProvider's cached
 * roots are cleared before each test.
 */
package vcard;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sync.SignedInBackend;
import backend.BackendStandIn;
import contacts.SignedIn;
import intents.IntentFactory;

/**
 * The signed-in member shares their own profile as a vCard file from their profile screen: the card
 * handed to the system share sheet reads back with their name and primary number.
 */
@RunWith(RobolectricTestRunner.class)
public class VCardShareTest {
    private BackendStandIn backend;

    /**
     * androidx's FileProvider keeps each authority's folders in a static cache, while Robolectric gives
     * every test class new app folders: roots resolved in an earlier class would not hold this one's files.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field, reached by reflection; clearing it makes FileProvider
        // work out its roots again from this class's app folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    /**
     * Depth-first: checks the view itself, then each child in order, and returns the first
     * TextView whose whole text equals the given one, or null.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void myProfileIsSharedAsVcfFile() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        SignedIn.as("alice", "alice-pass");
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class,
                IntentFactory.ownProfileIntent(CTAppExtension.getAppContext())).setup().get();
        // The condition never holds, so this call only spends await's waiting time before the
        // share button is tapped.
        SignedInBackend.await(() -> false);

        Shown.tap(activity.findViewById(R.id.shareButton));
        AtomicReference<DialogFragment> dialog = new AtomicReference<>();
        // The fragment is looked up again on each poll and kept in the reference, since a lambda
        // cannot assign a local; the wait also needs its view, which findText searches next.
        SignedInBackend.await(() -> {
            dialog.set((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VCardDataSelectorBottomDialog"));
            return dialog.get() != null && dialog.get().getView() != null;
        });
        assertNotNull("the share choices are offered", dialog.get());
        // The choice is found by its shown text, the string resource vcardShare, not by an id.
        Shown.tap(findText(dialog.get().getView(), activity.getString(R.string.vcardShare)));

        AtomicReference<Intent> chooser = new AtomicReference<>();
        SignedInBackend.await(() -> {
            // peekNextStartedActivity leaves the intent in the started list rather than consuming
            // it.
            chooser.set(shadowOf(activity).peekNextStartedActivity());
            return chooser.get() != null;
        });
        assertEquals(Intent.ACTION_CHOOSER, chooser.get().getAction());
        // The chooser wraps the send intent in EXTRA_INTENT; its EXTRA_STREAM list must hold
        // exactly one URI whose path ends in .vcf.
        Intent send = chooser.get().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertTrue(files.get(0).getPath(), files.get(0).getPath().endsWith(".vcf"));
        // the shared file, found under the app's own storage by the name the share link carries
        File shared = Files.walk(activity.getFilesDir().getParentFile().toPath())
                .filter(p -> p.getFileName().toString().equals(files.get(0).getLastPathSegment()))
                .findFirst().get().toFile();
        String text = new String(Files.readAllBytes(shared.toPath()), StandardCharsets.UTF_8);
        VcfContact card = VcfContact.Companion.fromVcfString(text);
        assertEquals("Alice", card.getFirstName());
        assertEquals("Archer", card.getLastName());
        // Everything but digits, plus signs and newlines is dropped, so the number matches however
        // the card formats it, while lines stay apart and digits of neighbouring lines cannot join
        // into a false match.
        assertTrue(text, text.replaceAll("[^0-9+\\n]", "").contains("+15550200001"));
    }

    /** Send as SMS: the card goes as a .vcf file to the number typed, and the profile tells it was sent. */
    @Test
    public void myProfileIsSentAsSms() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        SignedIn.as("alice", "alice-pass");
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class,
                IntentFactory.ownProfileIntent(CTAppExtension.getAppContext())).setup().get();
        SignedInBackend.await(() -> false);

        Shown.tap(activity.findViewById(R.id.shareButton));
        AtomicReference<DialogFragment> dialog = new AtomicReference<>();
        SignedInBackend.await(() -> {
            dialog.set((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VCardDataSelectorBottomDialog"));
            return dialog.get() != null && dialog.get().getView() != null;
        });
        ((EditText) dialog.get().getView().findViewById(R.id.phoneNumberInput)).setText("+1 202 456 1414");
        Shown.tap(findText(dialog.get().getView(), activity.getString(R.string.vcardSendAsSms)));

        // The sent notice is searched anywhere in the activity's window, as a text equal to
        // messageWasSent.
        SignedInBackend.await(() -> findText(activity.getWindow().getDecorView(), activity.getString(R.string.messageWasSent)) != null);
        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.messageWasSent)));
    }
}
