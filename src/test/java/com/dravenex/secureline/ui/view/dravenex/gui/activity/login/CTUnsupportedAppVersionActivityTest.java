/*
 * Starts the unsupported-version screen and, with no tap, reads the activity start it makes during
 * set-up, expecting a view intent for the app's store page.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The unsupported-version gate: with no newer version in the store, it opens the app's store listing. */
@RunWith(RobolectricTestRunner.class)
public class CTUnsupportedAppVersionActivityTest {

    @Test
    public void noStoreUpdateOpensTheStoreListing() {
        Application app = ApplicationProvider.getApplicationContext();
        Robolectric.buildActivity(CTUnsupportedAppVersionActivity.class).setup();

        // The start is read from the application's shadow, since no reference to the built
        // activity is kept.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // String.valueOf turns a missing URI into the text null, which fails the match.
        assertEquals("market://details?id=" + app.getPackageName(), String.valueOf(store.getData()));
    }
}
