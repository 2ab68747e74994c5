package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Password recovery: an address that is no e-mail address is refused before anything is sent. */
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
}
