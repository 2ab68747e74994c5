/*
 * Builds two small activities with Robolectric, each from an intent carrying its extras, and
 * checks the views each one fills in: the incoming SIM call screen and the biometric offer.
 */
package screens;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTIncomingSimCallActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.login.CTBiometricActivity;
import com.dravenex.sl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Small screens started by intent: each inflates its layout and shows what it was started for. */
@RunWith(RobolectricTestRunner.class)
public class DialogScreensTest {

    @Test
    public void incomingSimCallNamesTheCallerAndDismissCloses() {
        // The caller's name travels under the screen's own extra key, and the screen wraps it in
        // the sentence checked below.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CTIncomingSimCallActivity.class)
                .putExtra(CTIncomingSimCallActivity.EXTRA_CALLER_NAME, "Bob Baker");
        CTIncomingSimCallActivity screen = Robolectric.buildActivity(CTIncomingSimCallActivity.class, intent).setup().get();
        assertEquals("Incoming SIM call from Bob Baker", screen.callerName.getText().toString());
        // Shown.tap fails the test unless the dismiss button is visible, has a size and lies
        // inside the window, and only then clicks it.
        Shown.tap(screen.dismissButton);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void biometricOfferShowsSkipAndTurnOnForTheGivenCredential() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CTBiometricActivity.class)
                .putExtra(CTBiometricActivity.VALUE_EXTRA_KEY, "alice-pass")
                .putExtra(CTBiometricActivity.NAME_EXTRA_KEY, "alice");
        CTBiometricActivity screen = Robolectric.buildActivity(CTBiometricActivity.class, intent).setup().get();
        assertEquals("alice", screen.name);
        // The skipButton field must be the very view with the id skipBtn, so the screen binds that
        // field to its layout view.
        assertEquals(screen.findViewById(R.id.skipBtn), screen.skipButton);
        // The turn-on button is enabled as soon as setup completes, and its label reads Turn on.
        assertTrue(screen.turnOnButton.isEnabled());
        assertEquals("Turn on", screen.turnOnButton.getText().toString());
    }
}
