package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import com.dravenex.sl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Done without a participant starts nothing and says why. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageActivityTest {

    @Test
    public void doneWithoutParticipantsAsksForOne() {
        NewMessageActivity activity = Robolectric.setupActivity(NewMessageActivity.class);
        activity.findViewById(R.id.doneButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.selectAtLeastOneRecipient), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
