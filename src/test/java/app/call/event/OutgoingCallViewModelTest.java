/*
 * Builds OutgoingCallViewModel with the same dependencies the DI graph gives it, and checks what
 * it reports for a registered call. The view model is given unconfined dispatchers, so its
 * coroutine work starts on the calling thread and LiveData values are set before the asserts.
 * setUp starts SipExecutorService under Robolectric and hands it to VoiceController, then
 * registers a call with callId 7 in the calling state. It then initialises the view model and
 * points it at call 7. tearDown clears the call lists and destroys the controller so that no call
 * carries over.
 */
package app.call.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dravenex.secureline.executive.service.SipExecutorService;

import app.call.CallEventHandler;
import app.call2.CoreProvider;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.contacts.ConversationGateway;
import app.feature.Sl2Licenses;
import app.gateway.CallFacade;
import app.gateway.SessionFacade;
import app.log.DefaultLogger;
import app.tasks.ContactsService;
import app.tasks.ConversationTasks;
import app.voice.VoiceController;
import app.voip.VoiceCall;
import call.CallUseCase;
import callui.ConversationCreator;
import dashboard.listeners.ListenerHub;
import kotlinx.coroutines.Dispatchers;
import mime.Event;

/** The in-call screen's view model, built as the DI graph builds it, on a live call. */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallViewModelTest {
    private OutgoingCallViewModel viewModel;
    private VoiceCall call;

    @Before
    public void setUp() {
        // The call screen runs while the voice service is up: CallFacade reads the engine's core.
        SipExecutorService service = Robolectric.setupService(SipExecutorService.class);
        // The controller is started on the service before onStart, and before the call and view
        // model are created.
        VoiceController.getInstance().start(service);
        service.onStart();
        // The calling state means the call is not yet answered, which is why hold reports
        // VOICE_NOT_STARTED.
        call = new VoiceCall(42L, "sip:3001@voice.test", "3001", VoiceCall.CallState.calling);
        call.callId = 7;
        // UserData is an inner class, so it is created through a CallEventHandler instance; the
        // identity marks the call secure for member 3001.
        CallEventHandler.UserData userData = new CallEventHandler().new UserData();
        userData.isSecure = true;
        userData.memberId = 3001L;
        call.identity = userData;
        // Registering the call lets setCallId(7) find it, as the first test's active-call and
        // count assertions show.
        VoiceCall.addToCalls(call);

        DefaultLogger logger = new DefaultLogger();
        viewModel = new OutgoingCallViewModel(ApplicationProvider.getApplicationContext(),
                new ListenerHub(), ConversationCreator.Companion.getInstance(),
                new CallUseCase(ContactStore.getInstance(), ConversationGateway.getInstance(),
                        ContactDataFacade.getInstance(), logger, Dispatchers.getUnconfined()),
                ContactStore.getInstance(), ConversationGateway.getInstance(), logger, Sl2Licenses.INSTANCE,
                CallFacade.getInstance(), SessionFacade.getInstance(), CoreProvider.INSTANCE,
                app.call.EventBus.getInstance(), app.brilemex.EventBus.getInstance(),
                ContactsService.getInstance(), ConversationTasks.getInstance(),
                Dispatchers.getUnconfined(), Dispatchers.getUnconfined());
        viewModel.initialize();
        viewModel.setCallId(7);
    }

    @After
    public void tearDown() {
        VoiceCall.resetLists();
        VoiceController.getInstance().destroy();
    }

    private CallEvent lastEvent() {
        Event<CallEvent> event = viewModel.getCallEventLiveData().getValue();
        // Returns null when no event has been posted yet, and otherwise the wrapped CallEvent.
        return event == null ? null : event.getContent();
    }

    @Test
    public void screenFollowsTheCallItWasOpenedFor() {
        assertEquals(call, viewModel.getActiveCall().getValue());
        assertEquals(Integer.valueOf(1), viewModel.getMultiCallCount().getValue());
    }

    @Test
    public void holdOfACallNotYetAnsweredReportsTheVoiceError() {
        viewModel.toggleHold();

        assertEquals(new CallEvent.VoiceError(CallFacade.CallResult.VOICE_NOT_STARTED), lastEvent());
        // The refused hold leaves isOnHold at FALSE.
        assertEquals(Boolean.FALSE, viewModel.isOnHold().getValue());
    }

    @Test
    public void blindTransferToAStandardContactIsRefused() {
        // The false flag asks for a non-secure target. The view model refuses with a TransferError
        // whose onlySecureAllowed is true, and sets no progress state.
        viewModel.blindTransferTo(55L, false);

        CallEvent event = lastEvent();
        assertTrue(event instanceof CallEvent.TransferError);
        assertTrue(((CallEvent.TransferError) event).getOnlySecureAllowed());
        assertNull(viewModel.getProgressState().getValue());
    }

    @Test
    public void addingAParticipantNeedsTheConferenceLicenceOfTheCallGroup() {
        // Member 42 holds no SL2ConferenceCall licence: nobody is invited.
        viewModel.addParticipantToCall(55L, true);

        // Without that licence the call ends in an ErrorApi event.
        assertTrue(lastEvent() instanceof CallEvent.ErrorApi);
    }
}
