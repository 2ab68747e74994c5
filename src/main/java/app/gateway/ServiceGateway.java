/*
 * Sends conversation requests to ConversationService, each first filled with credentials by stamp.
 * Only creating, fetching details and listing report to the ConversationEventHandler held in
 * results. The other methods return the service's reply or drop it. The shared state is the lazily
 * made instance and its handler, and each call runs on the caller's thread.
 */
package app.gateway;

import app.events.ConversationEventListener;
import app.conversation.ConversationListResponse;
import app.call.ConversationEventHandler;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.LogCategory;
import app.conversation.Conversation;
import app.conversation.ConversationDetails;
import app.conversation.ConversationDetailsUpdate;
import app.conversation.ConversationParticipantsResponseHandler;
import app.conversation.ConversationParticipantsUpdate;
import app.conversation.ContentHolder;
import app.conversation4.ConversationService;
import app.log.Logger3;
import app.request.BaseRequest;
import app.request.CreateConversationRequest;
import app.request.DeleteConversationRequest;
import app.request.GetConversationDetailsRequest;
import app.request.LeaveConversationRequest;
import app.request.ListConversationsRequest;
import app.request.UpdateConversationAdminsRequest;
import app.request.UpdateConversationDetailsRequest;
import app.request.UpdateConversationStatusRequest;
import app.store.AccountInfoStore;
import payload.ActionResult;
import payload.ConferenceCallParticipantsRequest;
import payload.MessageFilter;
import util.AppPreferences;

/**
 * Gateway for the conversation calls. Each method writes the stored auth token and the account's
 * base address into the caller's request, then passes it to ConversationService.
 */
public class ServiceGateway {

    public static final String TAG = "w";
    /**
     * Public and not final, so code outside the class can read it or replace it.
     */
    public static ServiceGateway INSTANCE;

    /**
     * Makes the instance on the first call and returns that same object afterwards.
     */
    public static ServiceGateway getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ServiceGateway();
        }
        return INSTANCE;
    }

    /** Where the conversation-list replies go: stored, then announced on the event bus. */
    public final ConversationEventListener results = new ConversationEventHandler();

    /**
     * Sets the auth token from AppPreferences.getLegacyText and the action from the
     * AccountInfoStore entry keyed by AppPreferences.getLegacyString. Preferences are read again
     * for every request.
     */
    private static void stamp(Context context, BaseRequest request) {
        request.setAuthToken(AppPreferences.getLegacyText(context));
        request.setAction(AccountInfoStore.getInstance().getAccountStatusByKey(AppPreferences.getLegacyString(context)));
    }

    @Nullable
    public Conversation createConversation(@NonNull Context context, @NonNull CreateConversationRequest request) {
        stamp(context, request);
        // Unlike the other reporting calls here, the reply goes to results with no null or success
        // check, so the handler receives null when the service returns none.
        Conversation conversation = ConversationService.getInstance().createConversation(request);
        // Stored (or its failure reported) and announced as EVENT_CONVERSATION_CREATED.
        results.onConversationCreated(conversation);
        return conversation;
    }

    @NonNull
    public ConversationParticipantsResponseHandler createGroupConversation(@NonNull Context context,
                                                                           @NonNull ConferenceCallParticipantsRequest request) {
        stamp(context, request);
        // Calls getConversationConferenceCallParticipants and returns that handler unreported.
        return ConversationService.getInstance().getConversationConferenceCallParticipants(request);
    }

    public void deleteConversation(@NonNull Context context, @NonNull DeleteConversationRequest request) {
        stamp(context, request);
        // The service reply is dropped, and no callback runs.
        ConversationService.getInstance().deleteConversation(request);
    }

    @Nullable
    public ConversationDetails getConversationDetails(@NonNull Context context, @NonNull GetConversationDetailsRequest request,
                                                      @NonNull String sourceFlag) {
        stamp(context, request);
        // Logs the caller's flag so each details fetch can be traced to its source.
        Logger3.d(TAG, LogCategory.Message, "getConversationDetails from " + sourceFlag);
        ConversationDetails details = ConversationService.getInstance().getConversationDetails(request);
        // Stored as the asker's flag says: a participants refresh, a conversation a new message named, or plain details.
        if (details != null && details.isSuccess()) {
            // The flag is matched exactly. For example, "participants_update" goes to
            // onConversationContactsListUpdated, while any other text, including an empty string,
            // goes to onConversationDetailsReceived. A failed or null reply is reported to no one
            // and is returned as it came.
            if ("participants_update".equals(sourceFlag)) results.onConversationContactsListUpdated(details);
            else if ("UNKNOWN_CONV_ON_NEW_MSG_ARRIVE".equals(sourceFlag)) results.onConversationDetailsReceivedForNewMessage(details);
            else results.onConversationDetailsReceived(details);
        }
        return details;
    }

    public void leaveConversation(@NonNull Context context, @NonNull LeaveConversationRequest request) {
        stamp(context, request);
        ConversationService.getInstance().leaveConversation(request);
    }

    public void listConversations(@NonNull Context context, @NonNull ListConversationsRequest request) {
        stamp(context, request);
        ConversationListResponse response = ConversationService.getInstance().listConversations(request);
        // A null reply is replaced by a fresh response, so paging and sync time can still be set
        // and the failure callback never receives null.
        if (response == null) response = new ConversationListResponse();
        // The request's paging is copied onto the reply, so the handler can tell which page it
        // answers.
        response.setPaging(request);
        // The handler reads the asking member from the sync time and the page's version.
        response.setSyncTime(request.getMemberId());
        // Success also needs a non-null page: a successful reply without one is reported as a
        // failure.
        if (response.isSuccess() && response.getPage() != null) {
            // The page is given the asking member's id as its version, but only on the success
            // path.
            response.getPage().version = request.getMemberId();
            results.onConversationListReceived(response);
        } else {
            results.onConversationListFailed(response);
        }
    }

    @Nullable
    public ConversationParticipantsUpdate updateConversationAdmins(@NonNull Context context,
                                                                   @NonNull UpdateConversationAdminsRequest request) {
        stamp(context, request);
        // Returns the admins update reply unreported.
        return ConversationService.getInstance().updateConversationAdmins(request);
    }

    @NonNull
    public ContentHolder updateConversationChannel(@NonNull Context context, @NonNull MessageFilter request) {
        stamp(context, request);
        // Returns the updateConversationChannel reply unreported.
        return ConversationService.getInstance().updateConversationChannel(request);
    }

    @Nullable
    public ConversationDetailsUpdate updateConversationDetails(@NonNull Context context,
                                                               @NonNull UpdateConversationDetailsRequest request) {
        stamp(context, request);
        // Returns the details update reply unreported.
        return ConversationService.getInstance().updateConversationDetails(request);
    }

    @Nullable
    public ConversationDetails updateConversationParticipants(@NonNull Context context, @NonNull ActionResult request) {
        stamp(context, request);
        // Returns the participants update reply unreported, unlike getConversationDetails, which
        // reports its reply.
        return ConversationService.getInstance().updateConversationParticipants(request);
    }

    public void updateConversationsStatus(@NonNull Context context, @NonNull UpdateConversationStatusRequest request) {
        stamp(context, request);
        // The status update reply is dropped.
        ConversationService.getInstance().updateConversationStatus(request);
    }
}
