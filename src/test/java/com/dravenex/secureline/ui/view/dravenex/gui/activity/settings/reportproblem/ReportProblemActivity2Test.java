/*
 * Submits the feedback form against a local backend on the default port with a signed-in account.
 * A whitespace-only description must put the invalid-fields error on its input layout and leave
 * the screen open. A real description must be sent, after which the screen finishes and shows the
 * sent toast. The backend lives in a field so the after-hook can stop it.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.store.MemberStore;
import app.sync.SignedInBackend;
import backend.BackendStandIn;
import contacts.SignedIn;
import intents.IntentFactory;
import util.AppPreferences;

/** Report a problem, upload form (the More tab's feedback), signed in as alice: an empty description is refused, a described one reaches the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportProblemActivity2Test {
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    @Test
    public void aDescribedProblemIsUploadedAndAnEmptyOneRefused() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        SignedIn.as("alice", "alice-pass");
        // Sign-in does not choose the member the app acts as yet (its second stage): the first one, as that stage does.
        Context app = ApplicationProvider.getApplicationContext();
        // Only when no current member id is stored (0); an id that is already set is left
        // unchanged.
        if (AppPreferences.getCurrentMemberId(app) == 0) {
            AppPreferences.setLegacyLong(MemberStore.getInstance().getFirstMemberId(), app);
        }
        ReportProblemActivity2 screen = Robolectric.buildActivity(ReportProblemActivity2.class, IntentFactory.feedbackIntent(app)).setup().get();
        EditText description = screen.findViewById(R.id.description);

        // Two spaces must be refused just like empty text.
        description.setText("  ");
        Shown.tap(screen.findViewById(R.id.submitButton));
        // Idling runs any posted UI work, so the error is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.notValidFields),
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.descriptionLayout)).getError()));
        assertFalse(screen.isFinishing());

        description.setText("The call dropped after a minute");
        Shown.tap(screen.findViewById(R.id.submitButton));
        // Sending is asynchronous. The poll waits for the screen to finish, and the assertion
        // after it fails if it never did.
        SignedInBackend.await(screen::isFinishing);
        assertTrue("the report was sent", screen.isFinishing());
        assertEquals(screen.getString(R.string.reportProblemWasSent), ShadowToast.getTextOfLatestToast());
    }
}
