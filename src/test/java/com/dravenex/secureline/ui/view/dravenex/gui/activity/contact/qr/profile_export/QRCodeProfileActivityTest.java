package com.dravenex.secureline.ui.view.dravenex.gui.activity.contact.qr.profile_export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sync.SignedInBackend;
import backend.BackendStandIn;
import contacts.SignedIn;
import intents.IntentFactory;

/** The signed-in member's own QR code: their card is read from the store and drawn as a QR image. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeProfileActivityTest {
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    @Test
    public void myQrCodeCarriesMyCard() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        SignedIn.as("alice", "alice-pass");

        QRCodeProfileActivity activity = Robolectric.buildActivity(QRCodeProfileActivity.class,
                IntentFactory.qrCodeIntent(CTAppExtension.getAppContext())).setup().get();
        // With the activity as owner, the provider returns the view model the activity already
        // holds for this class, so the test sees the screen's own state.
        QRCodeProfileViewModel viewModel = new ViewModelProvider(activity).get(QRCodeProfileViewModel.class);
        SignedInBackend.await(viewModel::getHasQrCode);

        assertTrue(viewModel.getHasQrCode());
        assertEquals("Alice", viewModel.getVcfContact().getFirstName());
        assertEquals("Archer", viewModel.getVcfContact().getLastName());
        assertNotNull(((ImageView) activity.findViewById(R.id.qrCodeImage)).getDrawable());
        assertTrue("the code can't be shared", activity.findViewById(R.id.shareButton).isEnabled());
    }
}
