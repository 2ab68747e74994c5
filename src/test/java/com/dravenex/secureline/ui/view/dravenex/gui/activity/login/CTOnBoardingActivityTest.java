/*
 * Checks the introduction screen's skip button: one tap must start the licence agreement screen,
 * clear the first-launch flag in the app preferences, and finish the introduction.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.dravenex.sl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.AppPreferences;

/** The introduction: skipping it ends the first launch and opens the licence agreement. */
@RunWith(RobolectricTestRunner.class)
public class CTOnBoardingActivityTest {

    @Test
    public void skipOpensTheLicenceAgreement() {
        CTOnBoardingActivity activity = Robolectric.buildActivity(CTOnBoardingActivity.class).setup().get();

        Shown.tap(((Button) activity.findViewById(R.id.skipButton)));

        // If the tap started no activity, this is null and the next line throws
        // NullPointerException.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CTShortUla.class.getName(), next.getComponent().getClassName());
        // Skipping must clear the first-launch flag, so isFirstLaunch now reads false.
        assertFalse(AppPreferences.isFirstLaunch(activity));
        assertTrue(activity.isFinishing());
    }
}
