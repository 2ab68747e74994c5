/*
 * Drives the app's calls flow end to end under Robolectric against a signed-in backend session.
 * Before each test, the backend is put online, audio recording is granted and a session is made.
 * callsTab then builds the dashboard, hands its first voice-service start to the session, taps the
 * calls button and builds the main screen from the intent that tap started, waiting for the
 * keypad. One test taps seven digit keys and the call button, then waits for a matching live call.
 * The other syncs alice's recorded calls first, checks the recents log lists them once each, then
 * checks that the voicemail entry starts the voice mail list.
 */
package app.conversation3;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.executive.service.SecureSipService;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTRecentCallActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.main.MainActivity;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.calls.CallHistoryFragment;
import app.sync.SignedInBackend;
import app.sync.SyncManager;
import app.voip.VoiceCall;

/**
 * The calls tab is the dialpad: the dashboard's calls button opens it; a number typed on its keys is called;
 * its recents open the call log (alice's voice server calls) and its voicemail the visual voice mails.
 */
@RunWith(RobolectricTestRunner.class)
public class DialpadFragmentTest {
    /**
     * Robolectric's application for the test; permission grants and the started-service queue read
     * below both go through it.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    private SignedInBackend session;
    /**
     * Every activity controller built during a test is added here, so the teardown can take each
     * one down whatever point the test reached.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        SignedInBackend.online(app);
        // RECORD_AUDIO is granted before any screen is built, so the voice paths find the
        // permission already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        session = new SignedInBackend();
    }

    @After
    public void stop() {
        // Each screen is walked back through pause, stop and destroy in the order it was built,
        // and only then is the backend session stopped.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        session.stop();
    }

    /** The dashboard, its voice service run (the engine up); returns the main screen its calls button opens. */
    private ActivityController<MainActivity> callsTab() throws Exception {
        ActivityController<CTDashboardActivity> dashboard = Robolectric.buildActivity(CTDashboardActivity.class).setup();
        screens.add(dashboard);
        Intent voice = null;
        // Every started service is drained from the queue; the first whose component is
        // SecureSipService is kept and later ones are skipped by the voice == null check. If none
        // was started, voice stays null when it is passed on.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (SecureSipService.class.getName().equals(started.getComponent().getClassName()) && voice == null) voice = started;
        }
        // Robolectric records service starts without running them, so the session is given the
        // captured intent to run the voice service itself.
        session.runVoice(voice);
        // Clearing the started-activity queue here means the intent read after the tap is the one
        // the calls button started, not one the dashboard queued on its own.
        while (shadowOf(dashboard.get()).getNextStartedActivity() != null) {
            // the screens the dashboard starts of its own
        }
        // The condition is polled until the button has a listener, so the tap does not land on a
        // view that is not wired yet.
        assertTrue("the calls button is off", SignedInBackend.await(() -> dashboard.get().findViewById(R.id.callsIconView).hasOnClickListeners()));
        Shown.tap(dashboard.get().findViewById(R.id.callsIconView));
        Intent next = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the started intent, so it receives whatever extras the
        // dashboard put on it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        screens.add(main);
        assertTrue("the calls tab shows the dialpad", SignedInBackend.await(() -> main.get().findViewById(R.id.keypad) != null));
        return main;
    }

    @Test
    public void aNumberTypedOnTheKeysIsCalled() throws Exception {
        MainActivity main = callsTab().get();
        // The digits 5, 5, 5, 0, 1, 9, 9 in order spell 5550199; the check below only needs a live
        // call's number to end with those digits, so any prefix added before them still passes.
        for (int key : new int[]{R.id.key5, R.id.key5, R.id.key5, R.id.key0, R.id.key1, R.id.key9, R.id.key9}) {
            Shown.tap(main.findViewById(key));
        }
        View call = main.findViewById(R.id.callButton);
        assertTrue("the call button is off", SignedInBackend.await(call::hasOnClickListeners));
        Shown.tap(call);
        assertTrue("the typed number is called", SignedInBackend.await(() -> VoiceCall.getLiveCalls().stream()
                .anyMatch(c -> c.getNumber().endsWith("5550199"))));
    }

    @Test
    public void theRecentsOpenTheCallLogAndTheVoicemailTheVoiceMails() throws Exception {
        // The sync runs before the dialpad is built, and the wait holds until three call rows are
        // stored, so the log has exactly three calls to list.
        SyncManager.getInstance().syncVoiceServerRecordedCalls(session.aliceId, false);
        assertTrue(SignedInBackend.await(() -> SignedInBackend.count("TABLE_CALL") == 3));
        util.AppPreferences.setFullScreenPermissionRequestShown(app, true); // the dialpad's one request was answered before
        MainActivity main = callsTab().get();

        Shown.tap(main.findViewById(R.id.recentFrame));
        Intent recents = shadowOf(main).getNextStartedActivity();
        assertEquals(CTRecentCallActivity.class.getName(), recents.getComponent().getClassName());
        ActivityController<CTRecentCallActivity> log = Robolectric.buildActivity(CTRecentCallActivity.class, recents).setup();
        screens.add(log);
        Shown.tap(log.get().findViewById(R.id.allCalls));
        // A one-slot array, because the lambda cannot assign a local; it carries the found
        // fragment out of the wait to the later count check.
        CallHistoryFragment[] all = new CallHistoryFragment[1];
        assertTrue("alice's three calls are listed", SignedInBackend.await(() -> {
            // Every listener is cast to CallHistoryFragment, so this relies on all of them being
            // that type; the ALL tab's fragment is picked, or null until it exists.
            all[0] = (CallHistoryFragment) log.get().fragmentListeners.stream()
                    .filter(l -> ((CallHistoryFragment) l).tab == CallHistoryFragment.CallsTab.ALL).findFirst().orElse(null);
            return all[0] != null && all[0].adapter.getItemCount() == 3;
        }));
        // the log's own sync answers too (recorded calls): once its replies are handled, each call is still listed once
        assertTrue("the log's sync did not end", SignedInBackend.await(() -> !SyncManager.isSyncRunning()));
        // Once the sync has stopped, queued backend replies are drained and the main looper idled
        // so their UI updates land before the count is read again; a duplicated call would show as
        // a count above 3.
        SignedInBackend.drain();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("each call is listed once", 3, all[0].adapter.getItemCount());
        // Every dialog Robolectric saw shown must have been dismissed by now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("the log's pages show no window of their own over it", dialog.isShowing());
        }

        Shown.tap(main.findViewById(R.id.voicemailFrame));
        Intent[] next = new Intent[1];
        // The assignment inside the condition stores each polled intent, so the first non-null one
        // is kept for the class check.
        assertTrue("the voicemail opens", SignedInBackend.await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(VoiceMailListActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
