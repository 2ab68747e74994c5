/*
 * Builds the share entry activity with only create, from a plain-text send intent, under the plain
 * Android Application instead of the app's own application class. The test then reads the started
 * share-screen intent, unpacks its parcel and checks it holds one non-file item whose text
 * matches, and that the entry is finishing.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Text shared from another app reaches the share screen as a parcel, and the entry closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTShareDialogActivityTest {

    @Test
    public void sharedTextIsHandedToTheShareScreen() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see you at 5");
        CTShareDialogActivity activity = Robolectric.buildActivity(CTShareDialogActivity.class, send).create().get();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CTShareActivity.class.getName(), next.getComponent().getClassName());
        // The parcel travels as a Serializable extra under this key.
        CTShareDialogActivity.ShareParcel parcel = (CTShareDialogActivity.ShareParcel) next.getSerializableExtra("SHARE_PARCEL_EXTRA");
        assertEquals(1, parcel.getItems().size());
        assertFalse(parcel.getItems().get(0).isFile);
        assertEquals("see you at 5", parcel.getText(activity));
        assertTrue(activity.isFinishing());
    }
}
