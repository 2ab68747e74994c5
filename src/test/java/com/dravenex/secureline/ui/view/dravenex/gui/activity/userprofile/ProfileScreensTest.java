/*
 * Builds the signature screen and the automatic-replies screen with the active network cleared,
 * and checks the character counter each shows on an empty field. The counter reads 200 for the
 * signature and 500 for the replies. On the signature screen, typing two characters must lower the
 * count to 198 and enable the update button, which starts disabled.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The member's profile screens: each inflates its layout and shows the member's setting it edits. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    @Test
    public void personalSignatureOfflineShowsAnEmptySignatureAndCountsCharactersLeft() {
        ConnectivityManager connectivity = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        // With the active network cleared, the signature field stays empty, so the counter starts
        // at the full limit.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CTSetPersonalSignatureActivity screen = Robolectric.buildActivity(CTSetPersonalSignatureActivity.class).setup().get();
        TextView left = screen.findViewById(R.id.charactersLeft);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.container).getVisibility());
        assertEquals("200 of 200 characters left", left.getText().toString());
        // The update button is disabled while the field is empty.
        assertFalse(screen.findViewById(R.id.updateSignatureButton).isEnabled());

        ((EditText) screen.findViewById(R.id.personalSignatureInput)).setText("Hi");
        // 200 minus the 2 characters of "Hi" leaves 198, and the button turns on once the field
        // has text.
        assertEquals("198 of 200 characters left", left.getText().toString());
        assertTrue(screen.findViewById(R.id.updateSignatureButton).isEnabled());
    }

    @Test
    public void automaticRepliesOfflineShowsTheFullCharacterLimit() {
        ConnectivityManager connectivity = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        // The same offline setup as above, here checked against the replies screen's limit of 500.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CTSetAutomaticRepliesActivity screen = Robolectric.buildActivity(CTSetAutomaticRepliesActivity.class).setup().get();
        assertEquals("500 of 500 characters left", ((TextView) screen.findViewById(R.id.charactersLeft)).getText().toString());
    }
}
