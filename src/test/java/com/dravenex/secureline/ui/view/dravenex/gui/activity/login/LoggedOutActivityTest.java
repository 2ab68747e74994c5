/*
 * Starts the logged-out screen, taps its login button and expects the launcher activity next, with
 * the logged-out screen finishing itself.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After a logout, Login starts the app over from its first screen. */
@RunWith(RobolectricTestRunner.class)
public class LoggedOutActivityTest {

    @Test
    public void loginStartsTheAppOver() {
        LoggedOutActivity activity = Robolectric.buildActivity(LoggedOutActivity.class).setup().get();

        Shown.tap(activity.binding.loginButton);

        // getNextStartedActivity removes the intent it returns; a null here fails with a
        // NullPointerException on the next line rather than an assertion message.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dravenex.secureline.ui.controller.manager.Launcher", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
