/*
 * Deletes or removes conversations, choosing for each one between a server delete request, a local
 * database removal and an asynchronous leave request, based on its type and the current member's
 * role. The delete methods resolve the member id, then check ownership through getMemberRecord and
 * admin status through isAdmin before calling sendDeleteRequest for group, conference and dispatch
 * conversations. The remove methods route through removeConversation2, which may end in
 * deleteAsParticipant. That path stores the id in pendingIds and registers this object on the
 * EventBus for leave success and failure events. onUiEvent then finishes the local removal for
 * pending ids and unregisters once none are left. The manager is a lazily created singleton, and
 * all pending state lives on that instance.
 */
package app.brilemex;

import com.dravenex.sl2.CTAppExtension;

import androidx.annotation.NonNull;

import app.chat.model.ContactBean;
import app.chat.model.ConversationBean;
import app.contacts.ConversationGateway;
import app.log.Logger3;
import app.notifications.ConversationNotifier;
import app.observers.ListUtils;
import app.request.DeleteConversationRequest;
import app.request.LeaveConversationRequest;
import app.request.UpdateConversationStatusRequest;
import app.tasks.ConversationTasks;
import util.AppPreferences;

import conversation.ConversationStatus;
import conversation.ConversationType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements UiEventListener only to receive the two leave events that deleteAsParticipant
 * registers it for.
 */
public class ConversationDeletingManager implements UiEventListener {
    /**
     * Created on the first getInstance call, with no locking around the null check.
     */
    public static ConversationDeletingManager INSTANCE;
    public static final String TAG = "a";
    /**
     * Conversation ids whose leave request is still in flight; it stays null until the first
     * addPending call, so isPending, isPendingEmpty and removePending expect deleteAsParticipant
     * to have added an id first.
     */
    public List<Long> pendingIds;

    public static ConversationDeletingManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConversationDeletingManager();
        }
        return INSTANCE;
    }

    /**
     * Creates the list on first use, then appends without checking for an existing entry, so the
     * same id can be held more than once.
     */
    public final void addPending(long conversationId) {
        if (this.pendingIds == null) {
            this.pendingIds = ListUtils.newList();
        }
        this.pendingIds.add(Long.valueOf(conversationId));
    }

    /**
     * When closeConversation is true, the Closed status update is queued before the delete
     * request; both requests carry the same member and conversation ids.
     */
    public final void sendDeleteRequest(long conversationId, long memberId, boolean closeConversation) {
        if (closeConversation) {
            UpdateConversationStatusRequest request = new UpdateConversationStatusRequest();
            request.memberId = memberId;
            request.conversationId = conversationId;
            request.status = ConversationStatus.Closed;
            ConversationTasks.getInstance().updateConversationsStatusAsync(request);
        }
        DeleteConversationRequest deleteRequest = new DeleteConversationRequest();
        deleteRequest.memberId = memberId;
        deleteRequest.conversationId = conversationId;
        ConversationTasks.getInstance().deleteConversation(deleteRequest);
    }

    /**
     * Looks the bean up for the given member and delegates to deleteConversation2; an id with no
     * stored conversation is ignored.
     */
    public void deleteConversationById(long conversationId, long currMemberId) {
        ConversationBean conversationBean = ConversationGateway.getInstance().getConversation(conversationId, currMemberId);
        if (conversationBean != null) {
            deleteConversation2(conversationBean);
        }
    }

    /**
     * Each bean chooses its own path in deleteConversation2, so one list can produce a mix of
     * server deletes and local removals.
     */
    public void deleteConversations(ArrayList<ConversationBean> conversations) {
        Iterator it = conversations.iterator();
        while (it.hasNext()) {
            deleteConversation2((ConversationBean) it.next());
        }
    }

    /**
     * Example: for a Group owned by the current member that is an SMS group with no linked group,
     * the close flag is !true || false, which is false, so only the delete request is sent and no
     * Closed update goes out.
     */
    public void deleteConversation2(@NonNull ConversationBean conversation) {
        long currMemberId;
        // Prefers the member id stored on the bean and falls back to the long read from
        // AppPreferences with the app context.
        if (conversation.getCurrentMemberId() != null) {
            currMemberId = conversation.getCurrentMemberId().longValue();
        } else {
            currMemberId = AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
        }
        // Every branch inside this block returns, so only OneToOne conversations reach the
        // readability check below.
        if (conversation.getType() != ConversationType.OneToOne.ordinal()) {
            // Ownership means the record's memberId equals the current member; with no record,
            // nothing is sent and nothing is removed.
            ContactBean record = ConversationGateway.getInstance().getMemberRecord(conversation.getConversationId(), false);
            if (record != null) {
                if (conversation.getType() == ConversationType.Group.ordinal() || conversation.getType() == ConversationType.ConferenceGroup.ordinal()) {
                    if (record.memberId == currMemberId) {
                        // An owner of a group or conference always gets the delete; the Closed
                        // update is skipped only for an SMS group with no linked group.
                        sendDeleteRequest(conversation.getConversationId(), currMemberId, !conversation.isSmsGroup() || conversation.hasLinkedGroup());
                        return;
                    }
                    // A null answer from isAdmin counts as not admin, so the delete is refused
                    // with only a warning logged.
                    Boolean worksAsAdmin = ConversationGateway.getInstance().isAdmin(conversation.getConversationId(), currMemberId);
                    if (worksAsAdmin == null || !worksAsAdmin.booleanValue()) {
                        Logger3.w(TAG, null, "Member is not Owner/Admin to delete Group conversation(currMember=" + currMemberId + ",convId=" + conversation.getConversationId());
                        return;
                    } else {
                        sendDeleteRequest(conversation.getConversationId(), currMemberId, !conversation.isSmsGroup() || conversation.hasLinkedGroup());
                        return;
                    }
                } else if (record.memberId == currMemberId) {
                    sendDeleteRequest(conversation.getConversationId(), currMemberId, true);
                    return;
                } else {
                    Logger3.w(TAG, null, "Member is not Owner to delete Dispatch conversation(currMember=" + currMemberId + ",convId=" + conversation.getConversationId());
                    return;
                }
            } else {
                return;
            }
        }
        // When isReadable is true, the conversation is removed only from the local database and
        // the removed event is dispatched; otherwise a server delete is sent and nothing is
        // removed locally here.
        boolean isUserInvolved = ConversationGateway.getInstance().isReadable(currMemberId, conversation.getConversationId());
        long conversationId = conversation.getConversationId();
        if (isUserInvolved) {
            onConversationRemoved(conversationId, true, "deleteConversation(ConvBean)");
        } else {
            sendRemoveRequest(currMemberId, conversationId);
        }
    }

    /**
     * Null or empty lists do nothing and unknown ids are skipped; memberId is used only for the
     * lookup, because deleteConversation2 takes the member id from the bean or from preferences.
     */
    public void deleteConversationIds(ArrayList<Long> ids, long memberId) {
        if (ids != null && !ids.isEmpty()) {
            Iterator it = ids.iterator();
            while (it.hasNext()) {
                Long id = (Long) it.next();
                ConversationBean bean = ConversationGateway.getInstance().getConversation(id.longValue(), memberId);
                if (bean != null) {
                    deleteConversation2(bean);
                }
            }
        }
    }

    /**
     * The removed event is dispatched only when deleteMessages reports success and dispatchEvent
     * is true. The notification is cleared in both cases, so a failed database delete still
     * removes it, and the gateway's result is returned.
     */
    public boolean onConversationRemoved(long convId, boolean dispatchEvent, String invokedMethod) {
        boolean messagesDeleted = ConversationGateway.getInstance().deleteMessages(convId);
        if (messagesDeleted) {
            Logger3.d(TAG, null, invokedMethod + ": onConversationRemoved: conversation was removed from DB ID=" + convId);
            if (dispatchEvent) {
                EventBus.getInstance().dispatch("EVENT_CONVERSATION_REMOVED", Long.valueOf(convId));
            }
        } else {
            Logger3.e(TAG, null, invokedMethod + ": onConversationRemoved: conversation wasn't removed from DB");
        }
        ConversationNotifier.getInstance().removeNotificationAsync(convId);
        return messagesDeleted;
    }

    /**
     * Passes the member id through the request constructor instead of setting memberId, then sets
     * the conversation id and hands the request to ConversationTasks.
     */
    public final void sendRemoveRequest(long currMember, long convId) {
        DeleteConversationRequest request = new DeleteConversationRequest(currMember);
        request.conversationId = convId;
        ConversationTasks.getInstance().deleteConversation(request);
    }

    /**
     * Only the two leave event names are handled; any other name returns at once.
     */
    @Override
    public void onUiEvent(String event, Object payload) {
        switch (event) {
            case "EVENT_CONVERSATION_LEAVE":
                // Only an id that is still pending is marked as left and removed locally. The
                // removal passes dispatchEvent false because EVENT_CONVERSATION_REMOVED is
                // dispatched once below with the original payload.
                if (payload instanceof Long) {
                    long leavedConvId = ((Long) payload).longValue();
                    if (isPending(leavedConvId)) {
                        removePending(leavedConvId);
                        leaveConversation(leavedConvId);
                        onConversationRemoved(leavedConvId, false, "ConvDeletingManager#handleUIEvent:EVENT_CONVERSATION_LEAVE");
                    }
                }
                // The refresh and removed events go out for every leave event, whether the id was
                // pending or not, and even when the payload is not a Long.
                EventBus.getInstance().dispatch("EVENT_CONVERSATION_REFRESHED", null);
                // Listeners stay registered until every pending leave has either succeeded or
                // failed.
                if (isPendingEmpty()) {
                    unregisterLeaveEvents();
                }
                EventBus.getInstance().dispatch("EVENT_CONVERSATION_REMOVED", payload);
                return;
            case "EVENT_CONVERSATION_LEAVE_FAILURE_WITH_ID":
                Logger3.d(TAG, null, "Leave conversation is failed. Id=" + payload);
                // On failure the conversation is still removed locally and onConversationRemoved
                // dispatches the event, but it is not marked as left.
                if (payload instanceof Long) {
                    long removedConvId = ((Long) payload).longValue();
                    if (isPending(removedConvId)) {
                        removePending(removedConvId);
                        onConversationRemoved(removedConvId, true, "ConvDeletingManager#handleUIEvent:EVENT_CONVERSATION_LEAVE_FAILURE_WITH_ID");
                    }
                }
                if (isPendingEmpty()) {
                    unregisterLeaveEvents();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Boxes the id so that Long equality matches entries added by addPending.
     */
    public final boolean isPending(long id) {
        return this.pendingIds.contains(Long.valueOf(id));
    }

    public final boolean isPendingEmpty() {
        return this.pendingIds.isEmpty();
    }

    /**
     * Changes only local state through markConversationLeft; no request is sent from here.
     */
    public final void leaveConversation(long convId) {
        ConversationGateway.getInstance().markConversationLeft(convId);
    }

    /**
     * Removes an owned conversation locally without waiting for the server, queuing the Closed
     * update first when sendCloseConversation is true.
     */
    public final void removeConversationLocally(long conversationId, long memberId, boolean sendCloseConversation) {
        if (sendCloseConversation) {
            UpdateConversationStatusRequest request = new UpdateConversationStatusRequest();
            request.memberId = memberId;
            request.conversationId = conversationId;
            request.status = ConversationStatus.Closed;
            ConversationTasks.getInstance().updateConversationsStatusAsync(request);
        }
        onConversationRemoved(conversationId, true, "removeConversation(ConvBean)");
    }

    /**
     * Removes locally straight away when the conversation is deleted, is closed or has no status,
     * or when isParticipant is false. An SMS group without a linked group is left only locally. All
     * other cases go through a server leave request.
     */
    public final void deleteAsParticipant(ConversationBean conversation, long currMemberId) {
        boolean isClosed;
        ConversationStatus currentStatus = ConversationGateway.getInstance().getConversationStatus(conversation.getConversationId());
        if (currentStatus == null || ConversationStatus.Closed == currentStatus) {
            isClosed = true;
        } else {
            isClosed = false;
        }
        if (conversation.isDeleted() || !ConversationGateway.getInstance().isParticipant(conversation.getConversationId(), currMemberId) || isClosed) {
            getInstance().onConversationRemoved(conversation.getConversationId(), true, "deleteAsParticipantOfGroupConversation");
            return;
        }
        if (conversation.isSmsGroup() && !conversation.hasLinkedGroup()) {
            leaveConversation(conversation.getConversationId());
            // Same steps as a successful pending leave in onUiEvent, done at once because no
            // server leave is sent: mark as left, remove without its own event, then dispatch the
            // refresh and removed events.
            onConversationRemoved(conversation.getConversationId(), false, "ConvDeletingManager#handleUIEvent:EVENT_CONVERSATION_LEAVE");
            EventBus.getInstance().dispatch("EVENT_CONVERSATION_REFRESHED", null);
            EventBus.getInstance().dispatch("EVENT_CONVERSATION_REMOVED", Long.valueOf(conversation.getConversationId()));
            return;
        }
        // The id is added and both listeners are registered before the async request, so a fast
        // response still finds the id pending.
        addPending(conversation.getConversationId());
        EventBus.getInstance().addListener("EVENT_CONVERSATION_LEAVE", this);
        EventBus.getInstance().addListener("EVENT_CONVERSATION_LEAVE_FAILURE_WITH_ID", this);
        LeaveConversationRequest request = new LeaveConversationRequest();
        request.memberId = currMemberId;
        request.conversationId = conversation.getConversationId();
        ConversationTasks.getInstance().leaveConversationAsync(request);
    }

    /**
     * Looks the bean up for the given member; an id with no stored conversation is ignored.
     */
    public void removeConversationById(long conversationId, long currMemberId) {
        ConversationBean conversationBean = ConversationGateway.getInstance().getConversation(conversationId, currMemberId);
        if (conversationBean != null) {
            removeConversation2(conversationBean);
        }
    }

    public void removeConversations(ArrayList<ConversationBean> conversations) {
        Iterator it = conversations.iterator();
        while (it.hasNext()) {
            removeConversation2((ConversationBean) it.next());
        }
    }

    /**
     * Example: a Dispatch conversation the current member does not own is removed locally at once
     * when it is broadcasting, and goes through deleteAsParticipant when it is not. Types other
     * than OneToOne, Group, Dispatch and ConferenceGroup are left untouched.
     */
    public void removeConversation2(@NonNull ConversationBean conversation) {
        long currMemberId;
        if (conversation.getCurrentMemberId() != null) {
            currMemberId = conversation.getCurrentMemberId().longValue();
        } else {
            currMemberId = AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
        }
        // A missing owner record counts as not owner.
        boolean isOwner = false;
        ContactBean ownerMember = ConversationGateway.getInstance().getMemberRecord(conversation.getConversationId(), false);
        if (ownerMember != null && ownerMember.memberId == currMemberId) {
            isOwner = true;
        }
        if (ConversationType.OneToOne.ordinal() == conversation.getType()) {
            onConversationRemoved(conversation.getConversationId(), true, "removeConversation(ConvBean)");
        } else if (ConversationType.Group.ordinal() == conversation.getType() || ConversationType.Dispatch.ordinal() == conversation.getType()) {
            if (isOwner) {
                // The Closed update is queued only when the conversation is neither an SMS group
                // nor has a linked group.
                removeConversationLocally(conversation.getConversationId(), currMemberId, !conversation.isSmsGroup() && !conversation.hasLinkedGroup());
            } else if (ConversationType.Dispatch.ordinal() != conversation.getType() || !conversation.isBroadcasting()) {
                deleteAsParticipant(conversation, currMemberId);
            } else {
                onConversationRemoved(conversation.getConversationId(), true, "removeConversation(ConvBean) - broadcast as participant");
            }
        } else if (ConversationType.ConferenceGroup.ordinal() == conversation.getType()) {
            // A conference is removed locally only once its stored status is Closed; otherwise
            // only a debug line is logged.
            if (ConversationGateway.getInstance().getConversationStatus(conversation.getConversationId()) == ConversationStatus.Closed) {
                onConversationRemoved(conversation.getConversationId(), true, "removeConversation(ConvBean) - conference");
            } else {
                Logger3.d(TAG, null, "Conference Conversation ID[" + conversation.getConversationId() + "] is not removed locally, because conversation status is NOT CLOSED.");
            }
        }
    }

    /**
     * Same lookup rules as deleteConversationIds, but each found bean goes through
     * removeConversation2.
     */
    public void removeConversationIds(ArrayList<Long> ids, long memberId) {
        if (ids != null && !ids.isEmpty()) {
            Iterator it = ids.iterator();
            while (it.hasNext()) {
                Long id = (Long) it.next();
                ConversationBean bean = ConversationGateway.getInstance().getConversation(id.longValue(), memberId);
                if (bean != null) {
                    removeConversation2(bean);
                }
            }
        }
    }

    /**
     * Removes one matching entry and returns whether anything was removed.
     */
    public final boolean removePending(long id) {
        return this.pendingIds.remove(Long.valueOf(id));
    }

    /**
     * Detaches this instance from both leave events; onUiEvent calls it once the pending list is
     * empty.
     */
    public final void unregisterLeaveEvents() {
        EventBus.getInstance().removeListener("EVENT_CONVERSATION_LEAVE", this);
        EventBus.getInstance().removeListener("EVENT_CONVERSATION_LEAVE_FAILURE_WITH_ID", this);
        Logger3.d(TAG, null, "All Leave And Remove conversations are processed. Unregister EVENT_CONVERSATION_LEAVE and EVENT_CONVERSATION_LEAVE_FAILURE_WITH_ID receiver");
    }
}
