/*
 * One end-to-end test of a call from a member alice has not stored. Alice's session signs in and
 * starts voice through SignedInBackend, then a separate engine core, registered as bob, calls her
 * line. The test follows the ringing notification's full-screen intent to the incoming screen and
 * answers there. It then follows the in-progress notification's content intent to the running call
 * screen and hangs up. Built screens, bob's core and the session are kept in fields so stop()
 * tears them down, in that order, even after a failed assertion.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call;

import host.Shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.AccountParams;
import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.Factory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.gateway.PermissionManager;
import app.sync.SignedInBackend;
import app.voip.SipAccount;
import app.voip.VoiceCall;
import backend.BackendStandIn;

/**
 * Bob calls alice, who has not stored him yet: his call rings with its screen, which shows his number; answered,
 * the call's notification opens the running call, which hangs up.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCallTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private SignedInBackend session;
    private Core bobsDevice;
    /**
     * Every screen the test builds is added here so stop() can pause, stop and destroy it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void stop() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        // Null checks cover a test that fails before the device or session was created.
        if (bobsDevice != null) bobsDevice.stop();
        if (session != null) session.stop();
    }

    @Test
    public void anUnstoredMembersCallRingsShowsHisNumberAndHangsUpFromItsNotification() throws Exception {
        SignedInBackend.online(app);
        session = new SignedInBackend();
        session.startVoice();
        assertTrue("alice's line registers", SignedInBackend.await(() -> SipAccount.getFirstAccount() != null
                && SipAccount.getFirstAccount().isRegistered()));
        SipAccount line = SipAccount.getFirstAccount();

        // bob's own device, registered by his global id, calls alice's line
        bobsDevice = Factory.instance().createCore(null, null, app);
        // Bob registers under his global id for the "demo" account, on the server alice's line
        // uses.
        Address bob = Factory.instance().createAddress("sip:" + BackendStandIn.globalId("demo", "bob") + "@" + line.serverUrl);
        AccountParams params = bobsDevice.createAccountParams();
        params.setIdentityAddress(bob);
        params.setServerAddress(bob);
        params.setRegisterEnabled(true);
        bobsDevice.addAccount(bobsDevice.createAccount(params));
        bobsDevice.start();
        // Bob calls alice's line by her global id on the same server.
        Call call = bobsDevice.inviteAddressWithParams(Factory.instance().createAddress("sip:" + line.globalId + "@" + line.serverUrl),
                bobsDevice.createCallParams(null));

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // A one-element array lets the lambda store the notification it finds, since a lambda may
        // only capture effectively final locals.
        Notification[] ringing = new Notification[1];
        assertTrue("the call rings with its screen", SignedInBackend.await(() -> (ringing[0] = shadowOf(notifications).getAllNotifications()
                .stream().filter(n -> n.fullScreenIntent != null).findFirst().orElse(null)) != null));
        // The call permissions are granted before the screen is built, as its answer button asks
        // for them first.
        shadowOf(app).grantPermissions(PermissionManager.getCallPermissionArray());
        ActivityController<CTIncomingCallActivity> incoming = Robolectric.buildActivity(CTIncomingCallActivity.class,
                shadowOf(ringing[0].fullScreenIntent).getSavedIntent()).setup();
        screens.add(incoming);
        TextView number = incoming.get().findViewById(R.id.userPhone);
        // Only digits are compared, so spaces, dashes or a plus sign in the shown number don't
        // affect the match.
        assertTrue("his number is shown", SignedInBackend.await(() -> number.getText().toString().replaceAll("\\D", "").equals("15550200002")));

        Shown.tap(incoming.get().findViewById(R.id.buttonAnswer));
        assertTrue("answered", SignedInBackend.await(() -> call.getState() == Call.State.StreamsRunning));
        Notification[] inProgress = new Notification[1];
        // The in-progress notification is told from the ringing one by having no full-screen
        // intent, a content intent, and "in progress" in its title or text.
        assertTrue("the running call has its notification", SignedInBackend.await(() -> (inProgress[0] = shadowOf(notifications)
                .getAllNotifications().stream().filter(n -> n.fullScreenIntent == null && n.contentIntent != null
                        && (n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("in progress"))
                .findFirst().orElse(null)) != null));
        // Tapping that notification would open the running call screen; its saved intent is built
        // directly.
        Intent opened = shadowOf(inProgress[0].contentIntent).getSavedIntent();
        assertEquals(CTOutgoingCallActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<CTOutgoingCallActivity> running = Robolectric.buildActivity(CTOutgoingCallActivity.class, opened).setup();
        screens.add(running);
        Shown.tap(running.get().findViewById(R.id.buttonHangUp));
        // No live calls may remain, and bob's side may be in End or Released by the time it is
        // read.
        assertTrue("hanging up ends the call", SignedInBackend.await(() -> VoiceCall.getLiveCalls().isEmpty()
                && (call.getState() == Call.State.End || call.getState() == Call.State.Released)));
    }
}
