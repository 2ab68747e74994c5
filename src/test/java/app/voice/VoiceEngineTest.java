/*
 * Drives the voice controller end to end under Robolectric. Each test registers member accounts
 * through VoiceController.createAccount, then places, answers, declines or ends calls, and waits
 * on the core's asynchronous state through waitFor. startVoice brings the backend online, sets up
 * SipExecutorService, hands it to the controller and then calls onStart. stopVoice destroys the
 * controller after each test. registeredMember is every test's precondition and returns only once
 * the account reports registered. ringMember makes a second account on the same core, kept in the
 * caller field for the rest of one test, so the member's account receives a real incoming call.
 */
package app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dravenex.secureline.executive.service.SipExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Account;
import org.linphone.core.AccountListener;
import org.linphone.core.AccountParams;
import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.ConferenceInfo;
import org.linphone.core.Core;
import org.linphone.core.Factory;
import org.linphone.core.MessageWaitingIndication;
import org.linphone.core.RegistrationState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import app.call2.VoiceManager;
import app.gateway.CallFacade;
import app.model.MemberAccount;
import app.voip.LinphoneAccount;
import app.voip.SipAccount;
import app.voip.VoiceCall;
import app.sync.SignedInBackend;

/** The voice engine on the linphone stand-in: one account per member, calls out and in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceEngineTest {
    private static final String SERVER = "voice.test";

    @Before
    public void startVoice() {
        SipAccount.logLevel = 1; // push off: an account registers as soon as it is made
        // Robolectric's default network is connected but lacks NET_CAPABILITY_INTERNET, which a device's has:
        // without it FeatureToggles.isConnected() is false and placeCall refuses with VOICE_NO_NET_CONNECTION.
        SignedInBackend.online(ApplicationProvider.getApplicationContext());
        // The order is: the service exists, the controller is started on it, and then onStart
        // runs. SipExecutorServiceTest shows that work posted to this service is only run after
        // onStart.
        SipExecutorService service = Robolectric.setupService(SipExecutorService.class);
        VoiceController.getInstance().start(service);
        service.onStart();
    }

    @After
    public void stopVoice() {
        // Paired with startVoice, so each test begins from a controller that the previous test
        // destroyed.
        VoiceController.getInstance().destroy();
    }

    /**
     * Polls the supplier until it gives something other than null or Boolean.FALSE, or until 10
     * seconds have passed. It serves both Boolean checks (account::isRegistered) and lookups that
     * return an object once found (VoiceCall.findByNumber). On timeout it returns the last null or
     * false, so callers must assert on the result themselves.
     */
    public static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 10_000;
        T result;
        // For a non-Boolean result only null keeps the loop going; any found object ends it at
        // once.
        while ((result = value.get()) == null || Boolean.FALSE.equals(result)) {
            if (System.currentTimeMillis() > end) return result;
            // Main-looper callbacks only run when the test idles the looper, so without this step
            // state changes posted to the UI thread would never be seen.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so waitFor needs no throws clause, and an interrupted wait
                // fails the test instead of polling on.
                throw new AssertionError(e);
            }
        }
        return result;
    }

    /**
     * Builds a member that uses TLS on port 5061 against SERVER and creates its account through
     * the controller. It then looks the account up by member id and fails the test unless the
     * account registers within waitFor's 10 seconds.
     */
    private static LinphoneAccount registeredMember(long memberId, String globalId) {
        MemberAccount member = new MemberAccount();
        member.memberId = memberId;
        member.globalId = globalId;
        member.sipUrl = SERVER;
        member.sipPort = 5061;
        member.sipProtocol = "TLS";
        VoiceController.getInstance().createAccount("legacy-text", member);
        // The cast assumes findByMemberId yields the LinphoneAccount subtype; any other SipAccount
        // would throw ClassCastException here.
        LinphoneAccount account = (LinphoneAccount) SipAccount.findByMemberId(memberId);
        assertNotNull(account);
        assertTrue("the member's account registers", waitFor(account::isRegistered));
        return account;
    }

    @Test
    public void voiceServiceRegistersOneAccountPerMember() {
        LinphoneAccount first = registeredMember(11, "guid-11");
        LinphoneAccount second = registeredMember(12, "guid-12");
        assertEquals(2, SipAccount.getAccountCount());
        // The identity is built from the member's globalId and sipUrl. asStringUriOnly gives only
        // the URI form, so port and transport do not appear: "sip:guid-11@" plus SERVER.
        assertEquals("sip:guid-11@" + SERVER, first.account.getParams().getIdentityAddress().asStringUriOnly());
        assertTrue(second.isRegistered());
    }

    @Test
    public void placedCallFollowsTheEngineUntilHungUp() {
        LinphoneAccount account = registeredMember(21, "guid-21");
        // placeCall reports VOICE_SUCCESS synchronously; connecting to the far end happens
        // afterwards and is observed through waitFor.
        assertEquals(CallFacade.CallResult.VOICE_SUCCESS, VoiceController.getInstance().placeCall(account, "5550100", null, false));
        VoiceCall call = VoiceCall.findByNumber("5550100");
        assertNotNull(call);
        // Checked straight after placeCall, before any looper idling, so it sees the state the
        // call was given at placement.
        assertEquals("connecting", 4, call.state);
        assertTrue("the far end answers", waitFor(() -> call.state == VoiceCall.CallState.connected));
        VoiceController.getInstance().endCall(call);
        // Once ended, the call drops out of VoiceCall's lookup, so findById turning null marks the
        // end of the call.
        assertTrue("hanging up ends the call", waitFor(() -> VoiceCall.findById(call.callId) == null));
    }

    /**
     * Created lazily by the first ringMember of a test; a later ring in the same test reuses it
     * without registering again.
     */
    private Account caller;

    /** A second account on the same core calls the member; returns the caller's leg. */
    private Call ringMember(String globalId) {
        Core core = VoiceManager.getCore();
        if (caller == null) {
            Address identity = Factory.instance().createAddress("sip:caller@" + SERVER);
            // Credentials for the caller's user on SERVER, added before the account exists so its
            // REGISTER can authenticate.
            core.addAuthInfo(Factory.instance().createAuthInfo("caller", "caller", "secret", null, null, SERVER));
            AccountParams params = core.createAccountParams();
            params.setIdentityAddress(identity);
            // The registrar is the identity's own address, so registration goes to SERVER's host.
            params.setServerAddress(identity);
            params.setRegisterEnabled(true);
            caller = core.createAccount(params);
            AtomicBoolean registered = new AtomicBoolean();
            caller.addListener(new AccountListener() {
                @Override
                public void onRegistrationStateChanged(Account account, RegistrationState state, String message) {
                    if (state == RegistrationState.Ok) registered.set(true);
                }

                @Override
                public void onConferenceInformationUpdated(Account account, ConferenceInfo[] infos) {
                }

                @Override
                public void onMessageWaitingIndicationChanged(Account account, MessageWaitingIndication mwi) {
                }
            });
            // Added only after the listener is attached, so the Ok registration state cannot fire
            // before anyone listens.
            core.addAccount(caller);
            // The invite below is only sent once the caller has registered; on a second ring this
            // wait is skipped.
            assertTrue(waitFor(registered::get));
        }
        // Invites the member at "sip:" + globalId + "@" + SERVER with the core's default call
        // parameters, and returns the caller's own leg so the test can watch it answered or ended.
        return core.inviteAddressWithParams(Factory.instance().createAddress("sip:" + globalId + "@" + SERVER), core.createCallParams(null));
    }

    @Test
    public void incomingCallCanBeAnsweredOrDeclined() {
        registeredMember(31, "guid-31");
        Call outgoing = ringMember("guid-31");
        // The incoming call is looked up by the caller's user part, "caller", which is the number
        // the engine shows for it.
        VoiceCall incoming = waitFor(() -> VoiceCall.findByNumber("caller"));
        assertNotNull("the engine's incoming call shows up", incoming);
        // Either the incoming flag or the incoming state is enough to count the call as ringing
        // in.
        assertTrue(incoming.isIncoming() || incoming.state == VoiceCall.CallState.incoming);
        assertEquals(CallFacade.CallResult.VOICE_SUCCESS, VoiceController.getInstance().answerCall(incoming));
        // StreamsRunning on the caller's leg proves the answer reached the other side, not only
        // the member's local state.
        assertTrue("answering connects both legs", waitFor(() -> outgoing.getState() == Call.State.StreamsRunning));

        VoiceController.getInstance().endCall(incoming);
        // Waits until the first call is gone, so the findByNumber("caller") below finds the new
        // ringing call and not the ended one.
        waitFor(() -> VoiceCall.findById(incoming.callId) == null);
        Call second = ringMember("guid-31");
        VoiceCall ringing = waitFor(() -> VoiceCall.findByNumber("caller"));
        assertNotNull(ringing);
        VoiceController.getInstance().declineCall(ringing);
        // A declined leg may end in End, Error or Released, so any of the three counts as ended.
        assertTrue("declining ends the caller's leg", waitFor(() -> second.getState() == Call.State.End || second.getState() == Call.State.Error || second.getState() == Call.State.Released));
    }
}
