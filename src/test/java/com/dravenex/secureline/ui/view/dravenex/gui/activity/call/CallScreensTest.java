/*
 * Robolectric tests that drive the call screens against a running voice service and its SIP
 * engine. Before each test the app is signed in, earlier static state is cleared, the service is
 * started from the intent the bootstrap records, and member 51's line must register. After each
 * test the service is destroyed and the static account and call lists are emptied, so no call
 * carries over. Calls are either placed through the app's call helper or rung in from a second
 * account on the app's own engine core. Each screen is caught as a started intent or a
 * notification's full-screen intent, then built and tapped.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call;

import host.Shown;
import static app.voice.VoiceEngineTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.executive.service.SecureSipService;
import com.dravenex.secureline.ui.view.dravenex.component.IncomingCallSwipeView;
import com.dravenex.sl2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.call.CallEventHandler;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.main.MainActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_conversation.NewConversationActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile.PersonProfileActivity;
import app.call2.VoiceManager;
import app.di2.AppBootstrap;
import app.gateway.CallFacade;
import app.model.MemberAccount;
import app.store.MemberCache;
import app.voice.VoiceController;
import app.voip.SipAccount;
import app.voip.ConferenceEvent;
import app.voip.ConferenceParticipant;
import app.voip.VoiceCall;
import mime.CallUtils;
import push.PushTokenManager;
import util.AppPreferences;
import app.sync.SignedInBackend;

/**
 * The call screens, opened by the voice service as the engine's calls come and go, hang up, answer, send a keypad's
 * tones and hand a call over to a member picked for it.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {
    /**
     * Used for member 51's SIP URL and for every address the tests build, so each call goes to the
     * server that line registered with.
     */
    private static final String SERVER = "voice.test";
    /**
     * Kept from setup so stopVoice can destroy the very service the bootstrap asked to start.
     */
    private ServiceController<SecureSipService> voiceService;

    @Before
    public void signedInWithVoice() throws Exception {
        SignedInBackend.online(ApplicationProvider.getApplicationContext());
        // The microphone permission is granted before the engine starts and before any call is
        // placed.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        AppPreferences.setUserLoggedIn(ApplicationProvider.getApplicationContext(), true); // the session the call screens ask for
        SipAccount.logLevel = 1;
        // Must run before the voice service starts, or it would register members left by earlier
        // classes.
        freshAppState();
        AppBootstrap.setVoiceServiceEnabled(true); // as the signed-in main screen does, then starts the voice main app
        AppBootstrap.startMainApp(null);
        // Under Robolectric a service start is only recorded on the shadow application; the
        // recorded intent is taken, checked to name SecureSipService, and driven by hand below.
        Intent started = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedService();
        assertEquals(SecureSipService.class.getName(), started.getComponent().getClassName());
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        voiceService = Robolectric.buildService(SecureSipService.class, started).create().startCommand(0, 1);
        // The account is created only after the controller reports the service ready.
        assertTrue("the voice service starts the engine", waitFor(VoiceController::isServiceReady));
        MemberAccount member = new MemberAccount();
        member.memberId = 51;
        member.globalId = "guid-51";
        member.sipUrl = SERVER;
        member.sipPort = 5061;
        member.sipProtocol = "TLS";
        VoiceController.getInstance().createAccount("legacy-text", member);
        // The null check comes first so isRegistered is never called on a missing account.
        assertTrue("the member registers", waitFor(() -> SipAccount.findByMemberId(51) != null && SipAccount.findByMemberId(51).isRegistered()));
    }

    /** Earlier test classes leave their database, members and push state in statics: the voice service would register their members. */
    private static void freshAppState() throws Exception {
        SignedInBackend.freshDatabase(ApplicationProvider.getApplicationContext());
        // Clears MemberCache's static singleton field by reflection, dropping any members cached
        // by earlier classes.
        Field members = MemberCache.class.getDeclaredField("instance");
        members.setAccessible(true);
        members.set(null, null);
        // Push state is reset for the same reason, before the service starts.
        PushTokenManager.INSTANCE.reset();
    }

    @After
    public void stopVoice() {
        // The service is destroyed first, then the static lists it leaves are emptied.
        voiceService.destroy(); // stops the engine, whose accounts and calls stay in static lists
        SipAccount.resetAccounts();
        VoiceCall.resetLists();
    }

    /**
     * Polls the shadow application's queue of started activities; each poll consumes one intent,
     * so intents without a component are dropped and the first explicit activity start is
     * returned.
     */
    private static Intent nextScreen() {
        Application app = ApplicationProvider.getApplicationContext();
        return waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && started.getComponent() != null ? started : null; // not the engine's own intents
        });
    }

    /** A call to alice's device from that SIP user, ringing. */
    private static Call ringFrom(String user) {
        Core core = VoiceManager.getCore();
        Address caller = Factory.instance().createAddress("sip:" + user + "@" + SERVER);
        AccountParams params = core.createAccountParams();
        params.setIdentityAddress(caller);
        params.setServerAddress(caller);
        params.setRegisterEnabled(true);
        // The caller's account lives on the app's engine core, so no second device is started for
        // it.
        core.addAccount(core.createAccount(params));
        return core.inviteAddressWithParams(Factory.instance().createAddress("sip:guid-51@" + SERVER), core.createCallParams(null));
    }

    /** The full-screen intent of the ringing call's notification, once the voice service shows it. */
    private static PendingIntent ringingScreen() {
        // Polls the posted notifications and returns the first full-screen intent found.
        NotificationManager notifications = ApplicationProvider.getApplicationContext().getSystemService(NotificationManager.class);
        return waitFor(() -> shadowOf(notifications).getAllNotifications().stream()
                .map(n -> n.fullScreenIntent).filter(i -> i != null).findFirst().orElse(null));
    }

    /** Places a call to a number, whose screen the voice service opens, and waits for the far end to answer. */
    private static ActivityController<CTOutgoingCallActivity> answeredCall(String number) {
        // UserData is an inner class, so it needs an enclosing CallEventHandler instance to be
        // created.
        CallEventHandler.UserData userData = new CallEventHandler().new UserData();
        // The identity is a phone number rather than a global id.
        userData.isGuid = false;
        userData.phoneNumber = number;
        // Placed from member 51's line; anything but VOICE_SUCCESS fails before a screen is
        // awaited.
        assertEquals(CallFacade.CallResult.VOICE_SUCCESS, CallUtils.placeCallWithExtension(51, null, number, userData));

        Intent screen = nextScreen();
        assertNotNull("the voice service opens the call screen", screen);
        assertEquals(CTOutgoingCallActivity.class.getName(), screen.getComponent().getClassName());
        // setup runs create, start and resume on the screen built from the caught intent.
        ActivityController<CTOutgoingCallActivity> controller = Robolectric.buildActivity(CTOutgoingCallActivity.class, screen).setup();
        // The call is looked up by the number it was placed to; the same lookup serves the tests
        // that follow.
        VoiceCall call = VoiceCall.findByNumber(number);
        assertNotNull(call);
        assertTrue("the far end answers", waitFor(() -> call.state == VoiceCall.CallState.connected));
        return controller;
    }

    @Test
    public void aPlacedCallOpensTheCallScreenWhichHangsUp() {
        // A hang-up must remove the call from the call list and then finish the screen.
        ActivityController<CTOutgoingCallActivity> controller = answeredCall("5550100");
        VoiceCall call = VoiceCall.findByNumber("5550100");

        Shown.tap(controller.get().findViewById(R.id.buttonHangUp));
        assertTrue("hanging up ends the call", waitFor(() -> VoiceCall.findById(call.callId) == null));
        assertTrue("the screen closes", waitFor(() -> controller.get().isFinishing()));
    }

    @Test
    public void theAvatarOfAMembersCallOpensHisProfile() {
        CTOutgoingCallActivity screen = answeredCall("5550100").get();
        // The identity is the UserData given when placing the call; changing it afterwards makes
        // the screen treat the call as one to member 52.
        CallEventHandler.UserData member = (CallEventHandler.UserData) VoiceCall.findByNumber("5550100").identity;
        member.isSecure = true; // a call to member 52, as a contact's call button places it
        member.memberId = 52L;

        Shown.tap(screen.findViewById(R.id.userAvatar));
        Intent profile = nextScreen();
        assertEquals(PersonProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(52L, profile.getLongExtra("SL2_CONTACT_ID_PARAM", -1L));
    }

    @Test
    public void withTwoCallsTheBannerListsThem() {
        // Two answered calls; only the second call's screen is inspected.
        answeredCall("5550100");
        CTOutgoingCallActivity screen = answeredCall("5550101").get();
        View banner = screen.findViewById(R.id.multiplyActiveCallsContainer);
        // Shown.why gives null once the view is shown, and its text otherwise goes into the
        // failure message.
        assertTrue("the banner of two calls shows: " + Shown.why(banner), waitFor(() -> Shown.why(banner) == null));
        Shown.tap(banner);
        // Idling the main looper lets the bottom dialog's fragment transaction run before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the calls are listed", screen.getSupportFragmentManager().findFragmentByTag("ActiveCallsBottomDialog"));
    }

    @Test
    public void withOneCallTheMainScreensBannerOpensTheCallScreen() {
        answeredCall("5550100");
        Application app = ApplicationProvider.getApplicationContext();
        // The main screen is built after the call is answered, so its banner has a call to show.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = main.findViewById(R.id.callBannerView);
        assertTrue("the banner of the call shows: " + Shown.why(banner), waitFor(() -> Shown.why(banner) == null));
        while (shadowOf(app).getNextStartedActivity() != null) ; // what the main screen itself started
        Shown.tap(banner);
        Intent opened = nextScreen();
        assertNotNull(opened);
        assertEquals(CTOutgoingCallActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aConferenceParticipantIsDisconnectedFromTheCallScreen() {
        CTOutgoingCallActivity screen = answeredCall("5550100").get();
        VoiceCall call = VoiceCall.findByNumber("5550100");
        // The conference flag and id are set by hand, then EVENT_CALL_UPDATED makes the screen
        // read the call again.
        call.conference = true; // the voice server made it the conference of a conversation
        ((CallEventHandler.UserData) call.identity).conferenceId = 7L;
        app.call.EventBus.dispatch("EVENT_CALL_UPDATED", this, call);
        // Name "Ann" and extension "101", with every flag false and no extra data.
        ConferenceParticipant ann = new ConferenceParticipant("Ann", "101", false, false, false, false, null, null, false, false);
        call.addParticipant(ann);
        // The JOIN event names the call by its number, so it reaches this call's screen.
        app.call.EventBus.dispatch("EVENT_CONFERENCE_UPDATED", this,
                new ConferenceEvent(ConferenceEvent.ConferenceEventType.JOIN, "5550100", List.of(ann)));
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.conferenceParticipantsList);
        // One child means one bound row in the visible list, not only one item in the adapter.
        boolean listed = waitFor(() -> list.getChildCount() == 1);
        assertTrue("the participant is listed: " + list.getAdapter().getItemCount() + ", " + Shown.why(list), listed);

        Shown.tap(list.getChildAt(0).findViewById(R.id.disconnectButton));
        // A disconnect goes through a confirmation dialog first; the dialog's tag shows it was
        // asked for.
        assertTrue("the disconnect is asked for", waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(app.dialog.ConfirmDialog.TAG) != null));
    }

    @Test
    public void theAudioDeviceSheetOffersTheMissingBluetoothPermission() {
        CTOutgoingCallActivity screen = answeredCall("5550100").get();
        Application application = ApplicationProvider.getApplicationContext();
        shadowOf(application).grantPermissions(app.gateway.PermissionManager.getStoragePermissions()); // files allowed, Bluetooth not
        // The sheet is shown directly rather than through a button on the screen, and idling
        // commits it.
        mime.DialogUtils.showDialogFragment(screen, "SelectAudioDeviceBottomDialog", new calls.dialog.SelectAudioDeviceBottomDialog());
        shadowOf(Looper.getMainLooper()).idle();

        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag("SelectAudioDeviceBottomDialog");
        android.view.ViewGroup rows = sheet.getDialog().findViewById(R.id.deviceContainer);
        List<String> labels = new ArrayList<>();
        // Collects the text of each row's label so the failure message lists every row offered.
        for (int i = 0; i < rows.getChildCount(); i++) {
            labels.add(((TextView) rows.getChildAt(i).findViewById(R.id.label)).getText().toString());
        }
        assertTrue("rows: " + labels, labels.contains(application.getString(R.string.textBluetoothPermission)));
    }

    @Test
    public void theCallScreensKeypadSendsItsTonesToTheEngine() {
        CTOutgoingCallActivity screen = answeredCall("5550100").get();
        View keys = screen.findViewById(R.id.include_dial_pad);
        // A non-null reason means the pad is not shown; the same check is made again after
        // closing.
        assertNotNull("the keys show before Keypad is tapped", Shown.why(keys));
        List<String> engineLog = new CopyOnWriteArrayList<>();
        // Every message the engine logs is collected; the copy-on-write list lets the listener add
        // from another thread while the test reads it.
        Factory.instance().getLoggingService().addListener((service, domain, level, message) -> engineLog.add(message));

        Shown.tap(screen.findViewById(R.id.buttonKeypad));
        shadowOf(Looper.getMainLooper()).idle();
        // Taps 1, 2 and #, which must both fill the input field and reach the engine as tones.
        for (int key : new int[] {R.id.key1, R.id.key2, R.id.keyHash}) Shown.tap(keys.findViewById(key));
        assertEquals("12#", ((TextView) screen.findViewById(R.id.dialpad_input_field)).getText().toString());
        assertTrue("the engine played no tones: " + engineLog, engineLog.containsAll(List.of("DTMF 1 played", "DTMF 2 played", "DTMF # played")));
        Shown.tap(screen.findViewById(R.id.buttonCloseKeypad));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("closing leaves the keys shown", Shown.why(keys));
    }

    @Test
    public void aCallTransferredToThePickedMemberEndsHereAndRingsOnHerDevice() {
        // member 52's own device, her line registered (the app keeps the member's id with its line)
        Core herDevice = Factory.instance().createCore(null, null, ApplicationProvider.getApplicationContext());
        Address her = Factory.instance().createAddress("sip:guid-52@" + SERVER);
        AccountParams params = herDevice.createAccountParams();
        params.setIdentityAddress(her);
        params.setServerAddress(her);
        params.setRegisterEnabled(true);
        Account line = herDevice.createAccount(params);
        // The line's user data holds member id 52.
        line.setUserData(52L);
        // Credentials for user guid-52 on the test server, so her line can register.
        herDevice.addAuthInfo(Factory.instance().createAuthInfo("guid-52", "guid-52", "secret", null, null, SERVER));
        herDevice.addAccount(line);
        List<String> ringing = new ArrayList<>();
        // Records the remote user of each call that rings on her device.
        herDevice.addListener(new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                if (state == Call.State.IncomingReceived) ringing.add(call.getRemoteAddress().getUsername());
            }
        });
        herDevice.start();
        // The finally block stops her core even when an assertion fails.
        try {
            ActivityController<CTOutgoingCallActivity> controller = answeredCall("5550100");
            VoiceCall call = VoiceCall.findByNumber("5550100");

            // More, Transfer: the contact picker opens for a result, and hands back the member picked
            controller.get().startBlindTransferToContact();
            ShadowActivity.IntentForResult picker;
            // Other activities started for a result are skipped until the contact picker's intent
            // turns up.
            do {
                picker = shadowOf(controller.get()).getNextStartedActivityForResult();
            } while (!picker.intent.getComponent().getClassName().equals(NewConversationActivity.class.getName()));
            // The picker's result names member 52, marked secure, as the transfer target.
            shadowOf(controller.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(NewConversationActivity.RESULT_CONTACT_ID, 52L).putExtra(NewConversationActivity.RESULT_CONTACT_SECURE, true));

            // Her device sees the transferred call as coming from 5550100, the far end of the call
            // placed here.
            assertTrue("the far end rings on her device", waitFor(() -> ringing.contains("5550100")));
            assertTrue("the call ends here", waitFor(() -> VoiceCall.findById(call.callId) == null));
            assertTrue("the screen closes", waitFor(() -> controller.get().isFinishing()));
        } finally {
            herDevice.stop();
        }
    }

    @Test
    public void anIncomingCallOpensItsScreenWhichAnswers() {
        Call ringing = ringFrom("5550199"); // a phone number: an unknown member id would be looked up on the server first
        assertNotNull(ringing);

        // Since Android 10 a ringing call opens its screen through the call notification's full-screen intent
        PendingIntent fullScreen = ringingScreen();
        assertNotNull("the voice service shows the ringing call", fullScreen);
        // The saved intent is the one the pending intent would start.
        Intent screen = shadowOf(fullScreen).getSavedIntent();
        assertEquals(CTIncomingCallActivity.class.getName(), screen.getComponent().getClassName());
        // the user has allowed calls (the answer button asks for the call permissions first)
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(app.gateway.PermissionManager.getCallPermissionArray());
        Activity incoming = Robolectric.buildActivity(CTIncomingCallActivity.class, screen).setup().get();
        Shown.tap(incoming.findViewById(R.id.buttonAnswer));
        // The caller's own call reaches StreamsRunning once the screen answers.
        assertTrue("answering on the screen connects the caller", waitFor(() -> ringing.getState() == Call.State.StreamsRunning));

        // then the screen goes back to the home screen, which is open beneath it: a second one would start the voice
        // service again, whose start restarts the engine and ends the call
        Application app = ApplicationProvider.getApplicationContext();
        // Started activities other than the dashboard are consumed until the dashboard's start is
        // found.
        Intent home = waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && started.getComponent().getClassName().endsWith(".CTDashboardActivity") ? started : null;
        });
        assertNotNull("the answered call's screen opens the home screen", home);
        // Masking with both flags and comparing to both checks that each is set; with only
        // FLAG_ACTIVITY_CLEAR_TOP the masked value would differ.
        int bringsBack = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals("the open home screen comes back instead of a new one", bringsBack, home.getFlags() & bringsBack);
        assertTrue("the incoming screen closes", incoming.isFinishing());
    }

    @Test
    public void aCallWithAHiddenNumberRings() {
        // The caller's user is "anonymous", as a network shows a hidden number.
        assertNotNull(ringFrom("anonymous")); // the network hides the caller's number
        // A ringing notification means the call was taken as an incoming call.
        assertNotNull("the call rings, not taken for a member's id", ringingScreen());
    }

    @Test
    public void onALockedDeviceTheSwipeControlsArrowsPulse() {
        // The keyguard is locked before the call rings, so the screen opens in its locked layout.
        shadowOf(ApplicationProvider.getApplicationContext().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        assertNotNull(ringFrom("5550199"));
        PendingIntent fullScreen = ringingScreen();
        // The incoming screen is built from the full-screen intent's saved intent.
        Activity incoming = Robolectric.buildActivity(CTIncomingCallActivity.class, shadowOf(fullScreen).getSavedIntent()).setup().get();
        IncomingCallSwipeView swipe = incoming.findViewById(R.id.swipeToAnswerContainer);
        assertEquals("the swipe control stands for the buttons", View.VISIBLE, swipe.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the three rings of arrows start a second apart
        // Twelve arrows, three on each of the four sides.
        List<View> arrows = List.of(swipe.arrowLeft1, swipe.arrowLeft2, swipe.arrowLeft3, swipe.arrowRight1, swipe.arrowRight2,
                swipe.arrowRight3, swipe.arrowBottom1, swipe.arrowBottom2, swipe.arrowBottom3, swipe.arrowTop1, swipe.arrowTop2, swipe.arrowTop3);
        // (the host plays an endless pulse twice, so the pulses have ended by now: each arrow's was started)
        assertTrue("every arrow pulses", waitFor(() -> arrows.stream().allMatch(arrow -> new ArrayList<>(swipe.runningAnimators).stream()
                .anyMatch(animator -> animator.getTarget() == arrow))));
    }
}
