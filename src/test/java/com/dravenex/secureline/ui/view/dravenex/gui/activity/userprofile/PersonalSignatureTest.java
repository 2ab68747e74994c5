/*
 * Checks that a personal signature saved on the signature screen reaches the server and is loaded
 * when the screen is opened anew. The before-hook marks the app online and signs in a session, and
 * the after-hook stops it. One test builds the screen while the active network is cleared,
 * restores the network, and then saves. The other saves, destroys the first screen through its
 * controller, and reads the field of a second screen once its load progress bar is hidden.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import app.sync.SignedInBackend;

/** The signed-in member's personal signature goes to the server and comes back when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSignatureTest {
    private SignedInBackend session;

    @Before
    public void signIn() throws Exception {
        // Called before the session is built, so the app is online when sign-in runs.
        SignedInBackend.online(ApplicationProvider.getApplicationContext());
        session = new SignedInBackend();
    }

    @After
    public void stop() {
        // Guarded because the before-hook may throw before session is assigned; a
        // NullPointerException here would then hide the real failure.
        if (session != null) session.stop();
    }

    @Test
    public void signatureTypedOnAScreenOpenedOfflineIsUpdatedOnceOnline() throws Exception {
        ConnectivityManager connectivity = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        // The current network info is saved so it can be put back right after the screen is built
        // offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CTSetPersonalSignatureActivity screen = Robolectric.buildActivity(CTSetPersonalSignatureActivity.class).setup().get();
        // Restored straight after setup, so only the screen's creation sees no network, and the
        // later save runs with one.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ((EditText) screen.findViewById(R.id.personalSignatureInput)).setText("Alice Archer, ward 3");
        Shown.tap(screen.findViewById(R.id.updateSignatureButton));
        String updated = screen.getString(R.string.personalSignatureUpdated);
        // Passes only when the updated toast appears within the poll; the progress bar must also
        // be hidden once the reply has arrived.
        assertTrue("the reply does not reach the screen", SignedInBackend.await(() -> updated.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.findViewById(R.id.updateRemoveSignatureProgressBar).isShown());
    }

    @Test
    public void updatedSignatureIsLoadedAgain() throws Exception {
        ActivityController<CTSetPersonalSignatureActivity> first = Robolectric.buildActivity(CTSetPersonalSignatureActivity.class).setup();
        CTSetPersonalSignatureActivity screen = first.get();
        // Typing waits for the initial load to end, which the hidden progress bar signals.
        assertTrue("the signature loads", SignedInBackend.await(() -> !screen.findViewById(R.id.initializeProgressBar).isShown()));
        ((EditText) screen.findViewById(R.id.personalSignatureInput)).setText("Alice Archer, ward 3");
        Shown.tap(screen.findViewById(R.id.updateSignatureButton));
        String updated = screen.getString(R.string.personalSignatureUpdated);
        assertTrue("the server takes it", SignedInBackend.await(() -> updated.equals(ShadowToast.getTextOfLatestToast())));
        // The first screen is taken fully through pause, stop and destroy, so the second one is
        // built from scratch and must load the signature itself.
        first.pause().stop().destroy();

        CTSetPersonalSignatureActivity again = Robolectric.buildActivity(CTSetPersonalSignatureActivity.class).setup().get();
        SignedInBackend.await(() -> !again.findViewById(R.id.initializeProgressBar).isShown());
        assertEquals("Alice Archer, ward 3", ((EditText) again.findViewById(R.id.personalSignatureInput)).getText().toString());
    }
}
