/*
 * Starts Launcher on a fresh install and checks that the first screen it opens is
 * CTOnBoardingActivity. nextStartedActivity waits for the launcher's background step and the UI
 * step that follows it before reading the opened screen.
 */
package com.dravenex.secureline.ui.controller.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first screen routes a fresh install to the introduction. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** The launcher routes on a background thread and then on the UI thread: waits for both. */
    static Intent nextStartedActivity() throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        // Up to 250 rounds of 20 ms, about 5 seconds. Each round idles the main looper so the
        // UI-thread step can run, then checks for a started activity; null means none opened in
        // time.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void freshInstallOpensTheIntro() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS); // granted at install
        // setup runs create, start and resume, which begins the launcher's routing.
        Robolectric.buildActivity(Launcher.class).setup();

        Intent next = nextStartedActivity();
        assertNotNull("the launcher opened no screen", next);
        assertEquals("com.dravenex.secureline.ui.view.dravenex.gui.activity.login.CTOnBoardingActivity",
                next.getComponent().getClassName());
    }
}
