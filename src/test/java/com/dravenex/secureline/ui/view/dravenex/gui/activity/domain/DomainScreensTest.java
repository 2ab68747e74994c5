/*
 * Checks two dialog-style activities right after creation. For the presence dialog it reads the
 * header and both options through its view binding; for the organisation-unit dialog it reads the
 * title by view id. Each test only builds the activity and compares the English texts shown.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.domain;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dravenex.sl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The member's presence and organisation-unit dialogs: each inflates its layout and shows what it chooses between. */
@RunWith(RobolectricTestRunner.class)
public class DomainScreensTest {

    @Test
    public void presenceDialogOffersAvailableAndBusy() {
        CTAvailableActivity screen = Robolectric.buildActivity(CTAvailableActivity.class).setup().get();
        // The binding fields reach the header and each option's included layout, so each label is
        // read from its own option.
        assertEquals("Presence status", screen.binding.header.title.getText().toString());
        assertEquals("Available", screen.binding.availableOption.label.getText().toString());
        assertEquals("Busy", screen.binding.busyOption.label.getText().toString());
    }

    @Test
    public void orgUnitDialogIsTitledSwitchUserDomain() {
        ChangeOrgUnitActivity screen = Robolectric.buildActivity(ChangeOrgUnitActivity.class).setup().get();
        assertEquals("Switch user domain", ((TextView) screen.findViewById(R.id.domainTitle)).getText().toString());
    }
}
