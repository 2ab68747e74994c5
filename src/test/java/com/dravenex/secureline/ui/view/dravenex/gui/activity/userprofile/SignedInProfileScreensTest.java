package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import backend.BackendStandIn;
import contacts.SignedIn;
import app.sync.SignedInBackend;

/** Profile screens of a signed-in member (alice on the backend stand-in) that show the member's numbers. */
@RunWith(RobolectricTestRunner.class)
public class SignedInProfileScreensTest {
    private BackendStandIn backend;

    @Before
    public void signIn() throws Exception {
        SignedInBackend.online(ApplicationProvider.getApplicationContext());
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        SignedIn.as("alice", "alice-pass");
    }

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    @Test
    public void callViaSimListsTheMembersBusinessNumber() throws Exception {
        Activity screen = Robolectric.buildActivity(
                com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.sim_calling.CallViaSimActivity.class).setup().get();
        SignedIn.waitFor(() -> screen.findViewById(R.id.mbnNumber) != null);
        String shown = ((TextView) screen.findViewById(R.id.mbnNumber)).getText().toString();
        assertEquals("15550200001", shown.replaceAll("[^0-9]", ""));
    }
}
