/*
 * Drives the reject-with-message flow end to end under Robolectric. Setup signs alice in, runs a
 * full sync and waits for her SIP account to register. The test then calls her from a second
 * account on the same core, opens the incoming-call screen from the full-screen notification, taps
 * reject-with-message, builds the reply screen from the intent it started, and taps the first
 * quick message. Success needs three things together: the reply screen finishing, the sent toast,
 * and exactly one new TABLE_MSG row. The static helpers find the dialog's list by walking its view
 * tree.
 */
package screens;

import host.Shown;
import static app.sync.SignedInBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTIncomingCallActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.RejectCallWithMessageActivity;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.AccountParams;
import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.Factory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.call2.VoiceManager;
import app.sync.SignedInBackend;
import app.sync.SyncManager;
import app.voip.SipAccount;

/** A call ringing for alice is declined from its screen with a quick message, which goes to the caller. */
@RunWith(RobolectricTestRunner.class)
public class RejectCallWithMessageTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Set in setup and stopped in teardown; the null check keeps teardown from throwing a second
     * error when setup failed before construction.
     */
    private SignedInBackend session;

    @Before
    public void signedInWithVoice() throws Exception {
        SignedInBackend.online(app);
        session = new SignedInBackend();
        SyncManager.getInstance().runFullSync(app); // as the main screen does (it stores the quick messages)
        // The sync must finish before voice starts, so the quick messages are already stored when
        // the reply dialog needs them.
        assertTrue(await(() -> !SyncManager.isSyncRunning()));
        session.startVoice();
        // findByMemberId is called twice because the account may not exist yet; the null check
        // short-circuits before isRegistered is read.
        assertTrue("alice registers for calls", await(() -> SipAccount.findByMemberId(session.aliceId) != null
                && SipAccount.findByMemberId(session.aliceId).isRegistered()));
    }

    @After
    public void stop() {
        if (session != null) session.stop();
    }

    @Test
    public void aRingingCallIsDeclinedWithAQuickMessageToTheCaller() throws Exception {
        SipAccount alice = SipAccount.findByMemberId(session.aliceId);
        Core core = VoiceManager.getCore();
        // The caller is a second account on alice's server, with its identity and server both set
        // to the caller address, so the call comes from a number that is not alice's.
        Address caller = Factory.instance().createAddress("sip:5550199@" + alice.serverUrl);
        AccountParams params = core.createAccountParams();
        params.setIdentityAddress(caller);
        params.setServerAddress(caller);
        core.addAccount(core.createAccount(params));
        // The app's own core places the call to alice's global id at her server, and the call
        // rings on the same core.
        Call ringing = core.inviteAddressWithParams(Factory.instance().createAddress("sip:" + alice.globalId + "@" + alice.serverUrl),
                core.createCallParams(null));
        assertNotNull(ringing);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Only a notification with a full-screen intent counts, since that is the intent that
        // opens the incoming-call screen.
        assertTrue("the call does not ring", await(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> n.fullScreenIntent != null)));
        PendingIntent fullScreen = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> n.fullScreenIntent != null).findFirst().get().fullScreenIntent;
        // getSavedIntent unwraps the pending intent, so the screen starts with the extras the
        // notification carries.
        Activity incoming = Robolectric.buildActivity(CTIncomingCallActivity.class, shadowOf(fullScreen).getSavedIntent()).setup().get();

        Shown.tap(incoming.findViewById(R.id.buttonRejectWithMessage));
        // A one-element array lets the lambda keep the started intent for use after the wait,
        // since a captured local must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes each recorded start, so polling moves past any other
        // started screens and stops only on the reply screen.
        assertTrue("no reply screen", await(() -> (next[0] = shadowOf(incoming).getNextStartedActivity()) != null
                && RejectCallWithMessageActivity.class.getName().equals(next[0].getComponent().getClassName())));
        RejectCallWithMessageActivity reply = Robolectric.buildActivity(RejectCallWithMessageActivity.class, next[0]).setup().get();
        // The first quickMessages call guards the second against a dialog whose list has not been
        // built yet.
        assertTrue("the quick messages are not offered", await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && quickMessages() != null && quickMessages().getChildCount() > 0));
        TextView first = (TextView) quickMessages().getChildAt(0).findViewById(R.id.textView);
        String text = first.getText().toString();
        // Counted just before the tap, so the check below means exactly one row was added by the
        // send.
        long before = SignedInBackend.count("TABLE_MSG");
        Shown.tap(first);

        assertTrue("the message was not sent: " + ShadowToast.getTextOfLatestToast(), await(() -> reply.isFinishing()
                && app.getString(R.string.rejectMessageWasSent).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, SignedInBackend.count("TABLE_MSG"));
        // The message text also serves as the failure message.
        assertTrue(text, !text.isEmpty());
    }

    /**
     * Reads the latest dialog's window directly, so callers first confirm an AlertDialog is
     * showing.
     */
    private static RecyclerView quickMessages() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView, the view itself
     * included, or null if the tree has none.
     */
    private static RecyclerView find(android.view.View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
