/*
 * Runs the SIM calling and automatic-replies screens against a local backend on the default port,
 * with the app marked online and an account signed in before each test. The SIM tests read the
 * business number and pick an option from the preferred-SIM bottom sheet. The replies tests close
 * the time picker and switch tabs. They also save both messages, then reopen the screen to see
 * them loaded and to check that an empty outside message is refused. Dialogs are found through the
 * fragment manager by tag, and the main looper is idled after each tap that adds or removes one.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;
import host.Shown;
import contacts.SignedIn;
import app.sync.SignedInBackend;

/** Profile screens of a signed-in member (alice on the backend stand-in) that show the member's numbers. */
@RunWith(RobolectricTestRunner.class)
public class SignedInProfileScreensTest {
    /**
     * Started in the before-hook and stopped in the after-hook, so every test shares one running
     * backend.
     */
    private BackendStandIn backend;

    @Before
    public void signIn() throws Exception {
        SignedInBackend.online(ApplicationProvider.getApplicationContext());
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        SignedIn.as("alice", "alice-pass");
    }

    @After
    public void stopBackend() {
        SignedInBackend.stop(backend);
    }

    @Test
    public void callViaSimListsTheMembersBusinessNumber() throws Exception {
        Activity screen = Robolectric.buildActivity(
                com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.sim_calling.CallViaSimActivity.class).setup().get();
        // Polls until the number view exists, since the screen fills in after data arrives.
        SignedInBackend.await(() -> screen.findViewById(R.id.mbnNumber) != null);
        String shown = ((TextView) screen.findViewById(R.id.mbnNumber)).getText().toString();
        // Non-digits are stripped so formatting does not matter; for example "+1 555-020-0001"
        // still compares as "15550200001".
        assertEquals("15550200001", shown.replaceAll("[^0-9]", ""));
    }

    @Test
    public void callViaSimsPreferredSimIsPickedFromItsSheet() throws Exception {
        androidx.appcompat.app.AppCompatActivity screen = Robolectric.buildActivity(
                com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.sim_calling.CallViaSimActivity.class).setup().get();
        SignedInBackend.await(() -> screen.findViewById(R.id.simNumberRow) != null);
        // The tap opens a bottom sheet tagged "GenericOptionsBottomDialog", and idling lets the
        // fragment be added before it is looked up.
        Shown.tap(screen.findViewById(R.id.simNumberRow));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.FragmentManager fragments = screen.getSupportFragmentManager();
        // The sheet's views live in the dialog's own window, so they are looked up on the dialog
        // and not on the screen.
        android.app.Dialog sheet = ((androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("GenericOptionsBottomDialog")).getDialog();
        // the first option, "All": its row holds its word and takes the tap
        Shown.tap(sheet.findViewById(R.id.clickArea));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Picking an option dismisses the sheet, so after idling the tag must no longer resolve to
        // a fragment.
        assertEquals(null, fragments.findFragmentByTag("GenericOptionsBottomDialog"));
    }

    @Test
    public void automaticRepliesTimePickerClosesAndOutsideMessageIsWrittenOnItsTab() throws Exception {
        CTSetAutomaticRepliesActivity screen = Robolectric.buildActivity(CTSetAutomaticRepliesActivity.class).setup().get();
        // Taps wait for the initial load, which the hidden progress bar signals.
        SignedInBackend.await(() -> !screen.findViewById(R.id.initializeProgressBar).isShown());
        // Replies are switched on and limited to a time range before the start hours field is
        // tapped to open the picker.
        Shown.tap(screen.findViewById(R.id.sendRepliesRadio));
        Shown.tap(screen.findViewById(R.id.onlySendTimeRange));
        Shown.tap(screen.findViewById(R.id.startTimeHours));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.FragmentManager fragments = screen.getSupportFragmentManager();
        android.app.Dialog picker = ((androidx.fragment.app.DialogFragment) fragments.findFragmentByTag(app.dialog.TimePickerDialog.TAG)).getDialog();
        // the picker's Close lies in its window, above the clock (back leaves the picker open)
        Shown.tap(picker.findViewById(R.id.close));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Close must dismiss the picker fragment, not just hide its dialog, so the tag lookup
        // returns null.
        assertEquals(null, fragments.findFragmentByTag(app.dialog.TimePickerDialog.TAG));

        com.google.android.material.tabs.TabLayout tabs = screen.findViewById(R.id.messageTypeTabLayout);
        // Tab index 1 is the outside-organisation tab; selecting it shows the outside input layout
        // and hides the inside one.
        assertEquals("Outside my organisation", String.valueOf(tabs.getTabAt(1).getText()));
        Shown.tap(tabs.getTabAt(1).view);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.outsideOrganizationInputLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.insideOrganizationInputLayout).getVisibility());
    }

    @Test
    public void automaticRepliesOpenOffAndSavedRepliesOpenAgain() throws Exception {
        org.robolectric.android.controller.ActivityController<CTSetAutomaticRepliesActivity> first =
                Robolectric.buildActivity(CTSetAutomaticRepliesActivity.class).setup();
        CTSetAutomaticRepliesActivity screen = first.get();
        assertTrue("the replies load", SignedInBackend.await(() -> !screen.findViewById(R.id.initializeProgressBar).isShown()));
        // A freshly signed-in account is expected to start with replies off.
        assertTrue(((RadioButton) screen.findViewById(R.id.doNotSendRepliesRadio)).isChecked());
        Shown.tap(screen.findViewById(R.id.sendRepliesRadio));
        ((EditText) screen.findViewById(R.id.insideOrganizationText)).setText("Back at nine");
        // The second tab is selected before the outside text is typed, because only the selected
        // tab's input layout is visible.
        Shown.tap(((com.google.android.material.tabs.TabLayout) screen.findViewById(R.id.messageTypeTabLayout)).getTabAt(1).view);
        ((EditText) screen.findViewById(R.id.outsideOrganizationText)).setText("Away today");
        Shown.tap(screen.findViewById(R.id.saveChanges));
        String saved = screen.getString(R.string.sendAutoRepliesChangesSaved);
        assertTrue("the server takes them", SignedInBackend.await(() -> saved.equals(ShadowToast.getTextOfLatestToast())));
        // Destroyed before reopening, so the second screen has to load the saved replies itself.
        first.pause().stop().destroy();

        CTSetAutomaticRepliesActivity again = Robolectric.buildActivity(CTSetAutomaticRepliesActivity.class).setup().get();
        SignedInBackend.await(() -> !again.findViewById(R.id.initializeProgressBar).isShown());
        assertTrue(((RadioButton) again.findViewById(R.id.sendRepliesRadio)).isChecked());
        assertEquals("Back at nine", ((EditText) again.findViewById(R.id.insideOrganizationText)).getText().toString());
        EditText outside = again.findViewById(R.id.outsideOrganizationText);
        assertEquals("Away today", outside.getText().toString());
        // an empty outside text is still refused
        outside.setText("");
        Shown.tap(again.findViewById(R.id.saveChanges));
        assertEquals(again.getString(R.string.sendAutoRepliesOutsideMessageEmpty), ShadowToast.getTextOfLatestToast());
    }
}
