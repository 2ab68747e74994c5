package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import app.sync.SignedInBackend;
import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Password recovery: the backend is asked to mail the reset; an address that is no e-mail address is refused first; an
 * address no member has is not found.
 */
@RunWith(RobolectricTestRunner.class)
public class CTForgotPasswordActivityTest {

    @Test
    public void invalidEmailIsRefused() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CTForgotPasswordActivity.class)
                .putExtra("EMAIL_EXTRAS", "alice").putExtra("DOMAIN_EXTRAS", "demo.test");
        CTForgotPasswordActivity activity = Robolectric.buildActivity(CTForgotPasswordActivity.class, intent).setup().get();

        activity.binding.submitButton.performClick();

        assertEquals(activity.getString(R.string.emailInvalid), String.valueOf(activity.binding.emailLayout.getError()));
        assertNull(activity.binding.domainLayout.getError());
    }

    @Test
    public void recoveryMailIsRequested() throws Exception {
        BackendStandIn backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        try {
            CTForgotPasswordActivity activity = submit("alice@demo.test");
            assertEquals(activity.getString(R.string.resetPasswordSuccessful), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        } finally {
            SignedInBackend.stop(backend);
        }
    }

    @Test
    public void unknownAddressIsNotFound() throws Exception {
        BackendStandIn backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        try {
            CTForgotPasswordActivity activity = submit("nobody@demo.test");
            assertEquals("The member was not found.", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        } finally {
            SignedInBackend.stop(backend);
        }
    }

    /** Asks for the mail to that address in the demo domain; returns once the backend's answer is shown. */
    private static CTForgotPasswordActivity submit(String email) throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CTForgotPasswordActivity.class)
                .putExtra("EMAIL_EXTRAS", email).putExtra("DOMAIN_EXTRAS", "demo");
        CTForgotPasswordActivity activity = Robolectric.buildActivity(CTForgotPasswordActivity.class, intent).setup().get();
        activity.binding.submitButton.performClick();
        String asked = activity.getString(R.string.resetPasswordInProgress);
        for (int i = 0; i < 500 && (ShadowToast.shownToastCount() == 0 || asked.equals(ShadowToast.getTextOfLatestToast())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }
}
