package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import host.Shown;
import static org.junit.Assert.assertEquals;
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

/** Password recovery: the backend is asked to mail the reset; an address that is no e-mail address is refused first. */
@RunWith(RobolectricTestRunner.class)
public class CTForgotPasswordActivityTest {

    @Test
    public void invalidEmailIsRefused() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CTForgotPasswordActivity.class)
                .putExtra("EMAIL_EXTRAS", "alice").putExtra("DOMAIN_EXTRAS", "demo.test");
        CTForgotPasswordActivity activity = Robolectric.buildActivity(CTForgotPasswordActivity.class, intent).setup().get();

        Shown.tap(activity.binding.submitButton);

        assertEquals(activity.getString(R.string.emailInvalid), String.valueOf(activity.binding.emailLayout.getError()));
        assertNull(activity.binding.domainLayout.getError());
    }

    @Test
    public void recoveryMailIsRequested() throws Exception {
        BackendStandIn backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        try {
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CTForgotPasswordActivity.class)
                    .putExtra("EMAIL_EXTRAS", "alice@demo.test").putExtra("DOMAIN_EXTRAS", "demo");
            CTForgotPasswordActivity activity = Robolectric.buildActivity(CTForgotPasswordActivity.class, intent).setup().get();

            Shown.tap(activity.binding.submitButton);
            for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            assertEquals(activity.getString(R.string.resetPasswordSuccessful), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        } finally {
            SignedInBackend.stop(backend);
        }
    }
}
