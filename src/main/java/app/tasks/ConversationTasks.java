/*
 * Wraps the conversation operations of the user factory from ComponentRegistry in two layers.
 * Worker-thread task methods return early when isActive() is false. Otherwise they call the
 * factory with getContext() and turn any Exception into a logged error plus null or a no-op, so
 * callers see null both when the service is inactive and when the call failed. Enqueue methods
 * call checkConnectivity() first and post a lambda running the matching task method through
 * postQueued or postDefault only on SUCCESS. The connectivity result is returned at once, before
 * the work runs. Callback variants hand that same result, plus the task's return value, to the
 * callback through postToMain.
 */
package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.chat.model.LogCategory;

import app.conversation.Conversation;
import app.conversation.ConversationDetails;
import app.conversation.ConversationDetailsUpdate;
import app.conversation.ConversationParticipantsResponseHandler;
import app.conversation.ConversationParticipantsUpdate;
import app.conversation.ContentHolder;

import app.gateway.ComponentRegistry;

import app.log.Logger3;

import app.request.CreateConversationRequest;
import app.request.GetConversationDetailsRequest;
import app.request.LeaveConversationRequest;
import app.request.ListConversationsRequest;
import app.request.DeleteConversationRequest;
import app.request.UpdateConversationAdminsRequest;
import app.request.UpdateConversationDetailsRequest;
import app.request.UpdateConversationStatusRequest;

import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;

import payload.ActionResult;
import payload.ConferenceCallParticipantsRequest;
import payload.MessageFilter;

public class ConversationTasks extends BaseService {

    /**
     * Lazily created singleton. volatile lets the double-checked locking in getInstance publish a
     * fully built instance to other threads.
     */
    public static volatile ConversationTasks instance;

    /**
     * The first null test skips the lock once the instance exists. The second test, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static ConversationTasks getInstance() {
        if (instance == null) {
            synchronized (ConversationTasks.class) {
                if (instance == null) {
                    instance = new ConversationTasks();
                }
            }
        }
        return instance;
    }

    /**
     * Log tag, the simple class name, used by every error and debug line in this class.
     */
    public final String tag = ConversationTasks.class.getSimpleName();

    public ConversationTasks() {
        super(0);
    }

    @WorkerThread
    public final void leaveConversation(@NonNull LeaveConversationRequest request) {
        // Returns quietly when the service is inactive, and the void return gives the caller no
        // sign that the leave was skipped.
        if (!isActive()) return;
        // Factory exceptions are caught and logged, not rethrown, so a failing leave does not
        // propagate out of the queued runnable that calls this.
        try {
            ComponentRegistry.getInstance().getUserFactory().leaveConversation(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Message, "Leave Conversation Task Exception", e);
        }
    }

    @WorkerThread
    public final void getConversationList(@NonNull ListConversationsRequest request) {
        if (!isActive()) return;
        try {
            // The Begin and End lines bracket the factory call with the member id. If
            // listConversations throws, only Begin is logged, followed by the error line.
            Logger3.debug(tag, LogCategory.Message, "getConversationList: Begin memberId = " + request.getMemberId());
            ComponentRegistry.getInstance().getUserFactory().listConversations(getContext(), request);
            Logger3.debug(tag, LogCategory.Message, "getConversationList: End memberId = " + request.getMemberId());
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Message, "List Conversations Exception", e);
        }
    }

    @WorkerThread
    @Nullable
    public ConversationParticipantsUpdate updateConversationAdmins(@NonNull UpdateConversationAdminsRequest request) {
        // Null comes back for an inactive service, for a caught exception and for a null factory
        // result alike, and callers cannot tell these apart.
        if (!isActive()) return null;
        try {
            return ComponentRegistry.getInstance().getUserFactory().updateConversationAdmins(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Message, "Update Conversation Admins Task Exception", e);
        }
        return null;
    }

    @WorkerThread
    @Nullable
    public ContentHolder updateConversationChannel(@NonNull MessageFilter filter) {
        if (!isActive()) return null;
        try {
            return ComponentRegistry.getInstance().getUserFactory().updateConversationChannel(getContext(), filter);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Message, "Update Conversation Channel Task Exception", e);
        }
        return null;
    }

    @WorkerThread
    @Nullable
    public final ConversationDetailsUpdate updateConversationDetails(@NonNull UpdateConversationDetailsRequest request) {
        if (!isActive()) return null;
        try {
            return ComponentRegistry.getInstance().getUserFactory().updateConversationDetails(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Message, "Update Conversation Details Task Exception", e);
        }
        return null;
    }

    @WorkerThread
    @Nullable
    public final ConversationDetails updateConversationParticipants(@NonNull ActionResult actionResult) {
        // Takes an ActionResult rather than a request object and returns the factory's
        // ConversationDetails, the same type getConversationDetailsTask yields.
        if (!isActive()) return null;
        try {
            return ComponentRegistry.getInstance().getUserFactory().updateConversationParticipants(getContext(), actionResult);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Message, "Update Conversation Participants Task Exception", e);
        }
        return null;
    }

    @WorkerThread
    public final void updateConversationsStatus(@NonNull UpdateConversationStatusRequest request) {
        if (!isActive()) return;
        try {
            ComponentRegistry.getInstance().getUserFactory().updateConversationsStatus(getContext(), request);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Message, "Update conversations Status Exception: ", e);
        }
    }

    // ==================== Enqueue Methods ====================

    @NonNull
    public BulkDeleteResult createConversation(@NonNull final CreateConversationRequest request) {
        // checkConnectivity() gates the work: only SUCCESS queues it, and the caller receives the
        // value immediately whatever it was, so SUCCESS means queued, not created.
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // The Conversation the task returns is dropped here; createConversationWithCallback is
            // the variant that delivers it.
            postQueued(() -> createConversationTask(request));  // Queued
        }
        return result;
    }

    public void createConversationWithCallback(@NonNull final CreateConversationRequest request, @NonNull final ResultCallback<Conversation> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> {  // Queued
                final Conversation conversation = createConversationTask(request);
                // The callback gets the connectivity result captured before queuing plus the
                // task's return value. A call can therefore report SUCCESS with a null
                // Conversation when the service was inactive or the factory threw.
                postToMain(() -> callback.onResult(result, conversation));
            });
        } else {
            // On a non-SUCCESS result nothing is queued, and the callback receives that result
            // with null, still handed to postToMain rather than called directly.
            postToMain(() -> callback.onResult(result, null));
        }
    }

    @Nullable
    @WorkerThread
    public final Conversation createConversationTask(@NonNull CreateConversationRequest createConversationsRequest) {
        // Public so it can also be run directly on a worker thread; that path has no connectivity
        // check.
        if (!isActive()) return null;
        try {
            return ComponentRegistry.getInstance().getUserFactory().createConversation(getContext(), createConversationsRequest);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Message, "Create Conversation Task Exception", e);
        }
        return null;
    }

    @NonNull
    public BulkDeleteResult deleteConversation(@NonNull final DeleteConversationRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> deleteConversationTask(request));  // Queued
        }
        return result;
    }

    @WorkerThread
    public final void deleteConversationTask(@NonNull DeleteConversationRequest deleteConversationRequest) {
        if (!isActive()) return;
        try {
            ComponentRegistry.getInstance().getUserFactory().deleteConversation(getContext(), deleteConversationRequest);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Message, "Delete Conversation Task Exception", e);
        }
    }

    @NonNull
    public BulkDeleteResult createGroupConversation(@NonNull final ConferenceCallParticipantsRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> createGroupConversationTask(request));  // Queued
        }
        return result;
    }

    public void createGroupConversationWithCallback(@NonNull final ConferenceCallParticipantsRequest request, @NonNull final ResultCallback<ConversationParticipantsResponseHandler> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> {  // Queued
                final ConversationParticipantsResponseHandler details = createGroupConversationTask(request);
                postToMain(() -> callback.onResult(result, details));
            });
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    @Nullable
    @WorkerThread
    public final ConversationParticipantsResponseHandler createGroupConversationTask(@NonNull ConferenceCallParticipantsRequest groupConversationRequests) {
        if (!isActive()) return null;

        try {
            return ComponentRegistry.getInstance().getUserFactory().createGroupConversation(getContext(), groupConversationRequests);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Message, "Create Conversation Task Exception", e);
        }
        return null;
    }

    @NonNull
    public BulkDeleteResult getConversationDetails(@NonNull GetConversationDetailsRequest request, @NonNull String sourceFlag) {
        // Behaves as the callback variant with a null callback: the details are fetched but not
        // handed back to the caller.
        return getConversationDetailsWithCallback(request, sourceFlag, null);
    }

    @NonNull
    public BulkDeleteResult getConversationDetailsWithCallback(@NonNull GetConversationDetailsRequest request, @NonNull String sourceFlag, final @Nullable ResultCallback<ConversationDetails> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // Requests with includeHidden set go through postQueued and all others through
            // postDefault. The callback, when given, is handled the same way on both paths.
            if (request.getIncludeHidden()) {
                postQueued(() -> {
                    final ConversationDetails details = getConversationDetailsTask(request, sourceFlag);
                    if (callback != null) postToMain(() -> callback.onResult(result, details));
                });
            } else {
                // normal priority
                postDefault(() -> {
                    final ConversationDetails details = getConversationDetailsTask(request, sourceFlag);
                    if (callback != null) postToMain(() -> callback.onResult(result, details));
                });
            }
        } else {
            // Without a callback, a failed connectivity check is reported only through the return
            // value.
            if (callback != null) postToMain(() -> callback.onResult(result, null));
        }
        // Returned before the posted work runs, so it reflects connectivity only and says nothing
        // about the fetch.
        return result;
    }

    @WorkerThread
    @Nullable
    public ConversationDetails fetchConversationDetails(@NonNull GetConversationDetailsRequest request, @NonNull String sourceFlag) {
        // Runs the task synchronously on the calling thread, without the connectivity check that
        // the enqueue methods perform.
        return getConversationDetailsTask(request, sourceFlag);
    }

    @Nullable
    @WorkerThread
    public ConversationDetails getConversationDetailsTask(@NonNull GetConversationDetailsRequest request, @NonNull String sourceFlag) {
        if (!isActive()) return null;

        try {
            // sourceFlag passes unchanged to the factory; this class never inspects it.
            return ComponentRegistry.getInstance().getUserFactory().getConversationDetails(getContext(), request, sourceFlag);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Message, "Get Conversation Details Task Exception", e);
        }
        return null;
    }

    // ==================== Enqueue Methods ====================

    @NonNull
    public BulkDeleteResult leaveConversationAsync(@NonNull final LeaveConversationRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // leaveConversationAsync and listConversations reuse the plain task methods
            // leaveConversation and getConversationList as their runnables.
            postQueued(() -> leaveConversation(request));
        }
        return result;
    }

    @NonNull
    public BulkDeleteResult listConversations(@NonNull final ListConversationsRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // Apart from getConversationDetails without includeHidden, listing is the only work
            // this class posts through postDefault; the other operations use postQueued.
            postDefault(() -> getConversationList(request));
        }
        return result;
    }

    @NonNull
    public BulkDeleteResult updateConversationAdminsAsync(@NonNull final UpdateConversationAdminsRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> updateConversationAdmins(request));
        }
        return result;
    }

    public void updateConversationAdminsWithCallback(@NonNull UpdateConversationAdminsRequest request, @NonNull ResultCallback<ConversationParticipantsUpdate> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> {
                final ConversationParticipantsUpdate update = updateConversationAdmins(request);
                postToMain(() -> callback.onResult(result, update));
            });
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    public void updateConversationChannelWithCallback(@NonNull MessageFilter filter, @NonNull ResultCallback<ContentHolder> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> {
                final ContentHolder holder = updateConversationChannel(filter);
                postToMain(() -> callback.onResult(result, holder));
            });
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    @NonNull
    public BulkDeleteResult updateConversationDetailsAsync(@NonNull final UpdateConversationDetailsRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> updateConversationDetails(request));
        }
        return result;
    }

    @NonNull
    public BulkDeleteResult updateConversationDetailsWithCallback(@NonNull final UpdateConversationDetailsRequest request, @NonNull final ResultCallback<ConversationDetailsUpdate> callback) {
        // Returns the connectivity result as well as passing it to the callback, as
        // getConversationDetailsWithCallback does, so the caller sees it both synchronously and in
        // the callback.
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> {
                final ConversationDetailsUpdate update = updateConversationDetails(request);
                postToMain(() -> callback.onResult(result, update));
            });
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
        return result;
    }

    @NonNull
    public BulkDeleteResult updateConversationParticipantsAsync(@NonNull final ActionResult actionResult) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> updateConversationParticipants(actionResult));
        }
        return result;
    }

    public void updateConversationParticipantsWithCallback(@NonNull ActionResult actionResult, @NonNull ResultCallback<ConversationDetails> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> {
                final ConversationDetails details = updateConversationParticipants(actionResult);
                postToMain(() -> callback.onResult(result, details));
            });
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    @NonNull
    public BulkDeleteResult updateConversationsStatusAsync(@NonNull final UpdateConversationStatusRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // Status updates are fire-and-forget: the task returns nothing, and failures reach
            // only the log.
            postQueued(() -> updateConversationsStatus(request));
        }
        return result;
    }
}
