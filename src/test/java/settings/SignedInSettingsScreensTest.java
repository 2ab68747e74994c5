/*
 * Runs settings screens under Robolectric against a BackendStandIn server that signIn starts on
 * its fixed default port before every test and stopBackend hands back after it. Each test builds
 * an activity with setup, then polls with SignedInBackend.await until the screen shows what the
 * server gave, reading views through text and labelsOf. Two tests do more: one turns on calling
 * through the SIM before opening My numbers, the other adds a SIM number and reads its SMS code
 * from console output it captures.
 */
package settings;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetAboutScreen;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetAccountScreen;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetMyStatusScreen;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.SetServerScreen;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.comfirm_number.AddNumberToMbnActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.voice.ForwardCallActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.sim_calling.CallViaSimActivity;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.store.MemberStore;
import intents.IntentFactory;
import backend.BackendStandIn;
import contacts.SignedIn;
import util.AppPreferences;
import app.sync.SignedInBackend;

/** Settings screens of a signed-in member (alice on the backend stand-in): each shows or changes its own data. */
@RunWith(RobolectricTestRunner.class)
public class SignedInSettingsScreensTest {
    /**
     * Started in signIn for each test, so every test gets a new server whose in-memory data is
     * loaded from users.json again.
     */
    private BackendStandIn backend;

    @Before
    public void signIn() throws Exception {
        // Robolectric's default network lacks NET_CAPABILITY_INTERNET, which a device's has; the app asks for it.
        SignedInBackend.online(ApplicationProvider.getApplicationContext());
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        SignedIn.as("alice", "alice-pass");
        Context app = ApplicationProvider.getApplicationContext();
        // Zero means no current member id is stored; only then is the first member id that
        // MemberStore gives written with setLegacyLong.
        if (AppPreferences.getCurrentMemberId(app) == 0) {
            AppPreferences.setLegacyLong(MemberStore.getInstance().getFirstMemberId(), app);
        }
    }

    @After
    public void stopBackend() {
        // @After runs after failed tests too, so each server is handed to SignedInBackend.stop
        // before the next test starts another on the same port.
        SignedInBackend.stop(backend);
    }

    /**
     * Gives null while no view with that id is in the screen, so await conditions can call it
     * before the layout is there.
     */
    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void presenceSetToBusyIsAcceptedByTheServerAndShown() throws Exception {
        SetMyStatusScreen screen = Robolectric.buildActivity(SetMyStatusScreen.class).setup().get();
        // The first status read is Available, matching index 1 of BackendStandIn.PRESENCE, which
        // is a member's initial presence on the server.
        assertEquals("Available", text(screen, R.id.messages_status_text));
        Shown.tap(screen.findViewById(R.id.busy_messages_layout));
        // Polled rather than read right after the tap, since the new status can be shown after the
        // tap returns.
        SignedInBackend.await(() -> "Busy".equals(text(screen, R.id.messages_status_text)));
        assertEquals("Busy", text(screen, R.id.messages_status_text));
    }

    @Test
    public void serverInfoComesFromTheServer() throws Exception {
        SetServerScreen screen = Robolectric.buildActivity(SetServerScreen.class).setup().get();
        SignedInBackend.await(() -> "backend stand-in".equals(text(screen, R.id.coreVersionText)));
        assertEquals("backend stand-in", text(screen, R.id.coreVersionText));
        assertTrue(text(screen, R.id.domainUrlText).contains("localhost"));
    }

    @Test
    public void accountAndAboutScreensShowTheSignedInMember() throws Exception {
        SetAccountScreen account = Robolectric.buildActivity(SetAccountScreen.class).setup().get();
        // Only the first name is awaited; last name and phone are asserted right after it, so the
        // screen must fill all three together.
        SignedInBackend.await(() -> "Alice".equals(text(account, R.id.tvFirstNameContent)));
        assertEquals("Alice", text(account, R.id.tvFirstNameContent));
        assertEquals("Archer", text(account, R.id.tvLastNameContent));
        assertEquals("+1 555-010-0001", text(account, R.id.tvPhoneNbrContent));

        SetAboutScreen about = Robolectric.buildActivity(SetAboutScreen.class).setup().get();
        assertEquals("localhost", text(about, R.id.default_server));
    }

    @Test
    public void myNumbersAndCallForwardingListTheMembersBusinessNumber() throws Exception {
        MyNumbersActivity numbers = Robolectric.buildActivity(MyNumbersActivity.class).setup().get();
        SignedInBackend.await(() -> "+1 555-020-0001".equals(text(numbers, R.id.name)));
        assertEquals("+1 555-020-0001", text(numbers, R.id.name));

        ForwardCallActivity forward = Robolectric.buildActivity(ForwardCallActivity.class).setup().get();
        // Waits until the forwarding screen has the MBN view and it shows the same number as My
        // numbers.
        SignedInBackend.await(() -> forward.findViewById(R.id.mbnName) != null
                && "+1 555-020-0001".equals(text(forward, R.id.mbnName)));
        assertEquals("+1 555-020-0001", text(forward, R.id.mbnName));
    }

    @Test
    public void myNumbersScrollsToAddNumberBelowTheNumbersAndOpensTheMbnsNumberForm() throws Exception {
        // "Add number" is offered with calling through the SIM on: the SIM number picked in the sheet is bound
        CallViaSimActivity sim = Robolectric.buildActivity(CallViaSimActivity.class).setup().get();
        SignedInBackend.await(() -> sim.findViewById(R.id.callViaSimToggle) != null);
        Shown.tap(sim.findViewById(R.id.callViaSimToggle));
        // Turning the toggle on either checks it at once or first opens the sheet with that tag to
        // choose a SIM number; the wait ends on either.
        SignedInBackend.await(() -> ((androidx.appcompat.widget.SwitchCompat) sim.findViewById(R.id.callViaSimToggle)).isChecked()
                || sim.getSupportFragmentManager().findFragmentByTag("SelectSimNumberOfDeviceBottomDialog") != null);
        // The sheet's views are in its own Dialog window, so they are found through getDialog, not
        // through the activity.
        android.app.Dialog sheet = ((androidx.fragment.app.DialogFragment) sim.getSupportFragmentManager()
                .findFragmentByTag("SelectSimNumberOfDeviceBottomDialog")).getDialog();
        // Picks the first SIM number listed in the sheet.
        Shown.tap(((android.view.ViewGroup) sheet.findViewById(R.id.numbersContainer)).getChildAt(0));
        SignedInBackend.await(() -> ((androidx.appcompat.widget.SwitchCompat) sim.findViewById(R.id.callViaSimToggle)).isChecked());

        MyNumbersActivity numbers = Robolectric.buildActivity(MyNumbersActivity.class).setup().get();
        // findViewsWithText appends on every poll, so the list can hold repeats; only its first
        // entry is used.
        java.util.ArrayList<android.view.View> add = new java.util.ArrayList<>();
        SignedInBackend.await(() -> {
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring
            // case.
            numbers.getWindow().getDecorView().findViewsWithText(add, "Add number", android.view.View.FIND_VIEWS_WITH_TEXT);
            return !add.isEmpty();
        });
        // the row under the MBN, its SIM and landline numbers: the page scrolls down to it
        Shown.tap((android.view.View) add.get(0).getParent());
        // The started form is checked only by its class name; no AddNumberToMbnActivity is built
        // here.
        android.content.Intent form = shadowOf(numbers).getNextStartedActivity();
        assertEquals("com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.comfirm_number.AddNumberToMbnActivity",
                form.getComponent().getClassName());
    }

    @Test
    public void aSimNumberAddedWithALabelIsListedWithItOnceVerified() throws Exception {
        MyNumbersActivity numbers = Robolectric.buildActivity(MyNumbersActivity.class).setup().get();
        SignedInBackend.await(() -> numbers.viewModel.getMbnListLiveData().getValue() != null);
        // get(0) needs the member to hold at least one MBN; its id tells the form which MBN gets
        // the number.
        long mbnId = numbers.viewModel.getMbnListLiveData().getValue().get(0).mbnId;
        AddNumberToMbnActivity form = Robolectric.buildActivity(AddNumberToMbnActivity.class,
                IntentFactory.createMbnIntent(numbers, mbnId, false)).setup().get();
        ((TextView) form.findViewById(R.id.numberInput)).setText("+1 555 030 0078");
        ((TextView) form.findViewById(R.id.labelInput)).setText("Pager");
        // the stand-in prints the code of the SMS that the number gets
        java.io.ByteArrayOutputStream sms = new java.io.ByteArrayOutputStream();
        // The server prints the code with System.out.println, so System.out is swapped for an
        // auto-flushing stream into sms; finally restores the old one even if the tap or the wait
        // throws.
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(sms, true));
        try {
            Shown.tap(form.findViewById(R.id.verifyBySmsButton));
            SignedInBackend.await(() -> form.findViewById(R.id.codeInput) != null);
        } finally {
            System.setOut(out);
        }
        // sendSimCode formats the code with %06d after "(number) is ", so it is always six digits:
        // an id of 1050 gives 1050 × 7919 = 8314950, and 8314950 mod 1000000 = 314950.
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("\\) is (\\d{6})").matcher(sms.toString());
        assertTrue(code.find());
        ((TextView) form.findViewById(R.id.codeInput)).setText(code.group(1));
        Shown.tap(form.findViewById(R.id.submitButton));
        // The label is awaited in the My numbers screen built earlier, which stays open while the
        // form runs.
        SignedInBackend.await(() -> form.findViewById(R.id.doneButton) != null && labelsOf(numbers, "+1 555-030-0078").contains("Pager"));
        // An exact one-element list: the number shows in one row only, with the label typed in the
        // form.
        assertEquals(java.util.List.of("Pager"), labelsOf(numbers, "+1 555-030-0078"));
    }

    /** The labels of My numbers' rows that show the number. */
    private static java.util.List<String> labelsOf(MyNumbersActivity numbers, String number) {
        // Walks only numbersList's direct children, in order, keeping the label of each row whose
        // number view shows exactly that text; rows without a number view are skipped.
        java.util.List<String> labels = new java.util.ArrayList<>();
        android.view.ViewGroup list = numbers.findViewById(R.id.numbersList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.number);
            if (shown != null && number.contentEquals(shown.getText())) {
                labels.add(((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString());
            }
        }
        return labels;
    }
}
