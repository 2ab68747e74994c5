/*
 * Backs the conversation profile screen with lookups and server requests, all routed through
 * app-wide singletons such as ConversationGateway, ContactStore and ConversationTasks. Synchronous
 * lookups run inside execute and hand their result back through postToMain. Other methods only
 * fill in a request object and queue it, either with a callback or with no result reported. Most
 * methods pass getStartTime() as the current member's id, either as a lookup argument or in
 * request fields such as memberId. loadConversationList does the only real computation, folding
 * the member list into a ConversationState snapshot; the class declares no fields of its own.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.conversation;

import app.base.BaseController;

import payload.ActionResult;
import payload.MessageFilter;
import app.chat.model.BlockedPhoneNumber;
import app.chat.model.ContactBean;
import app.chat.model.ConversationBean;
import app.chat.model.GroupBean;
import app.chat.model.PhoneNumber;
import app.contacts.Callback;
import app.contacts.ContactRepository;
import app.contacts.ContactStore;
import app.contacts.ConversationGateway;
import app.contacts.FileDao;
import app.contacts.ItemGateway;
import app.conversation.Conversation;
import app.conversation.ConversationDetails;
import app.conversation.ConversationDetailsUpdate;
import app.conversation.ContentHolder;
import app.brilemex.ConversationDeletingManager;
import app.feature.FeatureConfigCache;
import messaging.MessageRequest;
import phoneresult.SendResult;
import phonerequest.ContactQuery;
import phonerequest.ConversationRequest;
import conversations.ConversationsRefreshBus;
import app.request.CreateConversationRequest;
import app.request.GetConversationDetailsRequest;
import app.request.LeaveConversationRequest;
import app.request.UpdateConversationDetailsRequest;
import app.request.UpdateConversationStatusRequest;
import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;
import app.tasks.ConversationTasks;
import app.tasks.PhoneNumberService;
import conversation.ConversationStatus;
import conversation.ConversationType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mime.DialogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

public class ConversationPresenterImpl extends BaseController {

    /**
     * Reads the automatic session reactivation flag for the current member on a worker thread,
     * then delivers it to consumer on the main thread.
     */
    public void checkMuted(@NonNull Consumer<Boolean> consumer) {
        execute(() -> {
            final boolean admin = FeatureConfigCache.getInstance().isAutomaticSessionReactivation(getStartTime());
            postToMain(() -> consumer.accept(admin));
        });
    }

    /**
     * These fetch methods call the asynchronous gateway methods directly, without execute or
     * postToMain, so the thread the callback runs on is decided by the gateway.
     */
    public void fetchParticipants(long conversationId, @NonNull app.contacts.Callback<BlockedPhoneNumber> callback) {
        ItemGateway.getInstance().findItemByRefAsync(getStartTime(), conversationId, callback);
    }

    public void fetchUnreadCount(long id, @NonNull app.contacts.Callback<Long> callback) {
        ItemGateway.getInstance().findCountAsync(getStartTime(), id, callback);
    }

    public void fetchContact(long messageId, @NonNull app.contacts.Callback<ConversationBean> callback) {
        ConversationGateway.getInstance().getMessageAsync(messageId, getStartTime(), callback);
    }

    public void loadDisplayName(long id, @NonNull app.contacts.Callback<String> callback) {
        execute(() -> {
            final String result = ConversationGateway.getInstance().getConversationTitle(id);
            postToMain(() -> callback.deliver(result));
        });
    }

    /**
     * Builds a ConversationState off the main thread and delivers it through postToMain. Example
     * for a Group chat where the current id is 5: the entries (5, visible, sort order 1), (7,
     * visible, sort order 2) and (-1, hidden) give participantIds [5, 7], selfInGroup true,
     * ownerId 5, isOwner true, isAlone false, messageCount 2 and pendingCount 1.
     */
    public void loadConversationList(long id, @NonNull ConversationType conversationType,
                                     @NonNull app.contacts.Callback<ConversationState> callback) {
        execute(() -> {
            final ConversationState data = new ConversationState();
            // Only Group and ConferenceGroup fill participantIds, and only Dispatch gets the
            // filtering below; any other type skips both.
            final boolean isDispatchChat = conversationType.equals(ConversationType.Dispatch);
            final boolean isGroupChat = conversationType.equals(ConversationType
                    .Group) || conversationType.equals(ConversationType.ConferenceGroup);
            long myId = getStartTime();
            data.messages = ConversationGateway.getInstance().getMembers(id, myId);
            DialogUtils.sort(data.messages);
            data.participantIds = new ArrayList<>();
            // ownerId stays -1 when no entry has sort order 1.
            data.ownerId = -1L;
            data.selfInGroup = false;
            data.isAlone = true;
            data.messageCount = 0;
            data.pendingCount = 0;
            for (ContactBean bean : data.messages) {
                if (isGroupChat && bean.isVisible()) {
                    if (bean.getMemberId() == myId) {
                        data.selfInGroup = true;
                    }
                    data.participantIds.add(bean.getMemberId());
                }
                // sort order 1 marks the owner of the conversation
                if (bean.getSortOrder() == 1) {
                    // If several entries have sort order 1, the last one in list order wins, and
                    // lastMessage points at that same entry.
                    data.ownerId = bean.getMemberId();
                    data.lastMessage = bean;
                }
                if (bean.getMemberId() == myId) {
                    data.isAlone = false;
                }
                // Entries with member id -1 count as pending instead; counting runs before the
                // dispatch filtering, so entries removed there are still included in both counts.
                if (bean.getMemberId() != -1) {
                    data.messageCount++;
                } else {
                    data.pendingCount++;
                }
            }
            data.isOwner = myId == data.ownerId;
            // in dispatch chats only the owner sees the entries with sort order 0
            if (isDispatchChat && !data.isOwner) {
                // Removes through the iterator, because removing from the list inside a for-each
                // loop would throw ConcurrentModificationException.
                for (Iterator<ContactBean> i = data.messages.iterator(); i.hasNext(); ) {
                    ContactBean bean = i.next();
                    if (bean.getSortOrder() == 0) {
                        i.remove();
                    }
                }
            }
            final Boolean isNotificationEnabled = ConversationGateway.getInstance()
                    .isNotificationEnabled(myId, id);
            // A null answer counts as false, which avoids unboxing null into the primitive field.
            data.muted = isNotificationEnabled != null && isNotificationEnabled;
            postToMain(() -> callback.deliver(data));
        });
    }

    public void fetchMessage(long memberId, @NonNull app.contacts.Callback<ContactBean> callback) {
        execute(() -> {
            final ContactBean summary = ContactStore.getInstance().getSummaryById(memberId);
            postToMain(() -> callback.deliver(summary));
        });
    }

    /**
     * Always returns 100000, whatever the feature configuration holds.
     */
    public int getMaxGroupSize() {
        FeatureConfigCache.getInstance();
        return 100000;
    }

    /**
     * The request carries hash in phoneNumber and messageKind in type, and the outcome arrives
     * only through callback.
     */
    public void sendMessage(@NonNull String hash, @NonNull MessageRequest.Kind messageKind,
                            @NonNull ResultCallback<SendResult> callback) {
        final ConversationRequest request = new ConversationRequest(getStartTime());
        request.phoneNumber = hash;
        request.type = messageKind;
        PhoneNumberService.getInstance()
                .queueProvisionChannelPhoneNumberWithCallback(request, callback);
    }

    public void loadConversationDetails(app.contacts.Callback<PhoneNumber> callback) {
        ContactStore.getInstance().getVoiceAccountAsync(getStartTime(), callback);
    }

    public void fetchUnreadBadge(long conversationId, @NonNull app.contacts.Callback<Integer> callback) {
        FileDao.getInstance().fetchCount(conversationId, callback);
    }

    /**
     * Runs loadConversation on a worker thread; loadConversation itself does its lookups on the
     * caller's thread.
     */
    public void loadConversationById(long conversationId, app.contacts.Callback<PhoneNumber> callback) {
        execute(() -> loadConversation(conversationId, callback));
    }

    /**
     * Delivers null when no group exists for id or its assignedMbnId is -1. The callback always
     * goes through postToMain, so it runs on the main thread even when this method runs on a
     * worker.
     */
    public final void loadConversation(long id, app.contacts.Callback<PhoneNumber> callback) {
        final GroupBean policy = ContactRepository.getInstance().getGroup(id);
        final PhoneNumber contact;
        if (policy != null && policy.assignedMbnId != -1) {
            contact = ContactStore.getInstance().getAccount(policy.assignedMbnId);
        } else {
            contact = null;
        }
        postToMain(() -> callback.deliver(contact));
    }

    public void loadGroupLevel(@NonNull IntConsumer consumer) {
        execute(() -> {
            final int maxParticipants = FeatureConfigCache.getInstance().getMaxParticipants(getStartTime());
            postToMain(() -> consumer.accept(maxParticipants));
        });
    }

    /**
     * Queues a LeaveConversationRequest for the current member, using messageId as the
     * conversation id; no callback reports the result.
     */
    public void deleteMessages(long messageId) {
        final LeaveConversationRequest request = new LeaveConversationRequest();
        request.memberId = getStartTime();
        request.conversationId = messageId;
        ConversationTasks.getInstance().leaveConversationAsync(request);
    }

    /**
     * Wraps the single participant in a one-element list because ActionResult carries memberIds as
     * a list.
     */
    public void addParticipants(long id, long participant) {
        final ArrayList<Long> memberIds = new ArrayList<>();
        memberIds.add(participant);
        final ActionResult request = new ActionResult(getStartTime());
        request.conversationId = id;
        request.memberIds = memberIds;
        ConversationTasks.getInstance().updateConversationParticipantsAsync(request);
    }

    /**
     * Returns what ConversationsRefreshBus.requestPresence reports, without involving
     * getStartTime.
     */
    public boolean checkPermission(@NonNull ConversationsRefreshBus.Origin listener, long conversationId,
                                   @NonNull List<Long> participant) {
        return ConversationsRefreshBus.getInstance().requestPresence(listener, conversationId, participant);
    }

    public void setNotifications(long id, boolean display) {
        ConversationGateway.getInstance().setNotificationEnabledAsync(id, display);
    }

    /**
     * Tags the details request with the key participants_update; callback may be null, and the
     * returned BulkDeleteResult comes straight from ConversationTasks.
     */
    @NonNull
    public BulkDeleteResult subscribeParticipants(long conversationId, @Nullable ResultCallback<ConversationDetails> callback) {
        final ConversationTasks tasks = ConversationTasks.getInstance();
        final GetConversationDetailsRequest request = new GetConversationDetailsRequest(getStartTime());
        request.conversationId = conversationId;
        return tasks.getConversationDetailsWithCallback(request,
                "participants_update", callback);
    }

    /**
     * Queues an unblock request whose phoneNumberId is the conversation id, passing the current id
     * both to the constructor and to memberId.
     */
    @NonNull
    public BulkDeleteResult subscribeTyping(long conversationId) {
        final PhoneNumberService service = PhoneNumberService.getInstance();
        final ContactQuery request = new ContactQuery(getStartTime());
        request.memberId = getStartTime();
        request.phoneNumberId = conversationId;
        return service.queueUnblockPhoneNumber(request);
    }

    public void subscribeMessages(@NonNull MessageFilter filter, @NonNull ResultCallback<ContentHolder> callback) {
        ConversationTasks.getInstance().updateConversationChannelWithCallback(filter, callback);
    }

    /**
     * Sets only language and leaves subject unset, then returns the task handle; renameParticipant
     * below sets both fields and takes no callback.
     */
    @NonNull
    public BulkDeleteResult sendText(long conversationId, @NonNull String language,
                                     @NonNull ResultCallback<ConversationDetailsUpdate> callback) {
        final UpdateConversationDetailsRequest request = new UpdateConversationDetailsRequest();
        request.memberId = getStartTime();
        request.conversationId = conversationId;
        request.language = language;
        return ConversationTasks.getInstance().updateConversationDetailsWithCallback(request, callback);
    }

    public void renameParticipant(long conversationId, @NonNull String subject,
                                  @NonNull String language) {
        final UpdateConversationDetailsRequest request = new UpdateConversationDetailsRequest();
        request.memberId = getStartTime();
        request.conversationId = conversationId;
        request.subject = subject;
        request.language = language;
        ConversationTasks.getInstance().updateConversationDetailsAsync(request);
    }

    public void setMemberRole(long conversationId, @NonNull ConversationStatus role) {
        final UpdateConversationStatusRequest request = new UpdateConversationStatusRequest();
        request.memberId = getStartTime();
        request.conversationId = conversationId;
        request.status = role;
        ConversationTasks.getInstance().updateConversationsStatusAsync(request);
    }

    /**
     * Creates a OneToOne conversation; when admin is true, contactId is set as a registered member
     * id, and when it is false, as a standard contact id.
     */
    public void setParticipantAdmin(long contactId, boolean admin,
                                    @NonNull ResultCallback<Conversation> callback) {
        final CreateConversationRequest request = new CreateConversationRequest(getStartTime());
        request.conversationType = ConversationType.OneToOne;
        if (admin) {
            request.setRegisteredMemberId(contactId);
        } else {
            request.setStandardContactId(contactId);
        }
        ConversationTasks.getInstance().createConversationWithCallback(request, callback);
    }

    /**
     * Calls ConversationDeletingManager.deleteConversationById with this conversation id and the
     * current member.
     */
    public void markRead(long conversationId) {
        ConversationDeletingManager.getInstance().deleteConversationById(conversationId, getStartTime());
    }

    public void findConversationIdAsync(long fileId, @NonNull app.contacts.Callback<Long> callback) {
        ConversationGateway.getInstance().findConversationIdAsync(getStartTime(), fileId, callback);
    }

    public void findConversationIdByMemberAsync(long id, @NonNull app.contacts.Callback<Long> callback) {
        ConversationGateway.getInstance().findConversationIdByMemberAsync(getStartTime(), id, callback);
    }

    /**
     * Result of loadConversationList: messages holds the member entries after dispatch filtering,
     * and participantIds holds visible member ids only for group chats. muted holds the gateway's
     * notification flag, with null read as false.
     */
    public static class ConversationState {
        public boolean isAlone;
        public boolean isOwner;
        @Nullable
        public ContactBean lastMessage;
        public long ownerId;
        public boolean selfInGroup;
        @NonNull
        public ArrayList<Long> participantIds = new ArrayList<>();
        @NonNull
        public ArrayList<ContactBean> messages = new ArrayList<>();
        public int messageCount;
        public int pendingCount;
        public boolean muted;
    }
}
