/*
 * Builds a share parcel with no files and one text, passes it to the share screen as its extra,
 * runs the screen's full set-up and checks the description text and that the share button is
 * hidden.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The share screen: it inflates its layout and shows what is being shared. */
@RunWith(RobolectricTestRunner.class)
public class MessagingScreensTest {

    @Test
    public void shareScreenShowsWhatIsSharedAndHidesItsSendButton() {
        // A null file list is accepted, leaving the text as the only content.
        CTShareDialogActivity.ShareParcel parcel = CTShareDialogActivity.createShareParcel(null, "see you at noon");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CTShareActivity.class)
                .putExtra(CTShareActivity.SHARE_PARCEL_EXTRA, parcel);
        CTShareActivity screen = Robolectric.buildActivity(CTShareActivity.class, intent).setup().get();
        assertEquals("see you at noon", ((TextView) screen.findViewById(R.id.textDescriptionShare)).getText().toString());
        // The share button is expected to be gone with this text-only parcel.
        assertEquals(View.GONE, screen.findViewById(R.id.buttonShare).getVisibility());
    }
}
