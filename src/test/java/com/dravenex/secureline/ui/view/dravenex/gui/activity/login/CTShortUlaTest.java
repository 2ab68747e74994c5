/*
 * Builds the licence screen through its full start-up with Robolectric, taps accept, and checks
 * the one activity it starts and that it closes itself. No account is saved first, so the screen
 * takes the path it uses when none is remembered.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The licence agreement: accepting it on a device with no remembered account opens the login form. */
@RunWith(RobolectricTestRunner.class)
public class CTShortUlaTest {

    @Test
    public void acceptingOpensLogin() {
        CTShortUla activity = Robolectric.buildActivity(CTShortUla.class).setup().get();

        Shown.tap(activity.binding.acceptButton);

        // Reading the next start removes it from the shadow's queue of started activities.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.dravenex.secureline.ui.view.dravenex.gui.activity.login.login_default.LoginActivity",
                next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
