/*
 * Handles message callbacks from ElementVisitor (list sync, delivery, opening, moderation,
 * deletion, details and send results) by updating local repositories, issuing follow-up requests
 * and dispatching named EventBus events. The main path is onMessagesListReceived. It applies
 * receipts through syncMessageFlags, updates conversation channels and sends read receipts. It
 * then records paging state in the request's MessageListState. Finally it either stops at an
 * intermediate page or finishes the sync by fetching queued conversations, refreshing contacts via
 * markNewMessages and dispatching completion events. Static helpers classify Participant2 and
 * ChatMessage2 values and are shared with the filter classes in this package.
 */
package app.call;

import android.util.Pair;

import com.dravenex.sl2.CTAppExtension;

import model.ContactKinds;

import app.chat.model.ContactBean;
import app.chat.model.ConversationBean;
import app.chat.model.LogCategory;
import app.chat.model.Message2;
import app.chat.model.ChannelKind;
import app.conversation.Participant2;
import app.contacts.ContactStore;
import app.contacts.ConversationGateway;
import app.contacts.LastUpdateTracker;
import app.contacts.MessageRepository;
import app.contacts.ModuleLastSyncDao;
import app.contacts.SyncType;
import app.brilemex.EventBus;
import app.di2.DevMode;
import app.events.ElementVisitor;
import app.gateway.ComponentRegistry;
import app.log.Logger3;
import app.media.bridge.FileManager;
import app.notifications.ConversationNotifier;
import app.request.AddContactsRequest;
import app.request.BaseRequest;
import app.request.GetConversationDetailsRequest;
import app.request.ListMessagesRequest;
import app.request.UpdateIpMessageStatusRequest;
import app.sync.SyncManager;
import app.tasks.BaseService;
import app.tasks.ContactsService;
import app.tasks.ConversationTasks;
import app.tasks.MessageManager;
import audio.NotificationPlayer;
import logging.ConfigLogger;
import dates.DateParser;
import errors.ErrorCode;
import mime.ConversationStateChecker;
import mime.DialogUtils;
import model.ConversationItem;
import push.ChatMessage2;
import push.MessageDeletedEvent;
import push.MessageDetailsResponse;
import push.MessageList;
import push.MessageListResponse;
import push.MessageRecord;
import push.PendingMessage;
import request.RefreshContactRequest;
import conversation.ConversationType;
import enums.ModerationState;
import conversation.ParticipantType;
import enums.ReadStatus;
import util.AppPreferences;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MessageEventListener implements ElementVisitor {
    /**
     * Tag passed to every Logger3 and ConfigLogger call in this class.
     */
    public static final String LOG_TAG = "l1";
    /**
     * Fallback page size: when MessageListState.pageSize is 0, a total count that is an exact
     * multiple of this sets hasMore. For example, 40 sets it and 35 does not.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Requests a forced profile refresh of one contact on behalf of the given member;
     * markNewMessages calls this once for each standard-contact recipient that needs refreshing.
     */
    public static void queueConversationUpdate(long currentMemberId, Long recipientId) {
        RefreshContactRequest request = new RefreshContactRequest(currentMemberId);
        request.contactId = recipientId;
        request.forceRefresh = true;
        ContactsService.getInstance().refreshContactProfile(request);
    }

    /**
     * Hidden messages are excluded everywhere this is used, both in toDistinctModels and in
     * isOneToOneStandard.
     */
    public static boolean isVisible(ChatMessage2 message) {
        return !message.getIsHidden();
    }

    /**
     * Decides whether a participant's contact data must be fetched. A registered member needs it
     * when ContactStore has no link to the member. A standard contact needs it when it is not
     * related and its conversation details are missing or not marked externalStandard. Any other
     * type returns false.
     */
    public static boolean needsRefresh(long currentMemberId, Participant2 contact) {
        if (contact.getType() == ParticipantType.RegisteredMember.ordinal()) {
            if (!ContactStore.getInstance().hasLink(contact.getRecipientId(), currentMemberId)) {
                return true;
            }
        } else if (contact.getType() == ParticipantType.StandardContact.ordinal()) {
            if (!ContactStore.getInstance().isRelated(contact.getRecipientId(), currentMemberId)) {
                // This local is app.chat.model.Participant2, a different type from the
                // app.conversation.Participant2 parameter of this method.
                app.chat.model.Participant2 participant = ConversationGateway.getInstance().getConversationDetails(contact.getConversationId(), contact.getId());
                if (participant == null || !participant.externalStandard) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isStandardContact(Participant2 contact) {
        return contact.getType() == ParticipantType.StandardContact.ordinal();
    }

    /**
     * Picks visible one-to-one messages whose contact kind is Standard; onMessagesListReceived
     * uses it to choose which messages update a conversation's channel.
     */
    public static boolean isOneToOneStandard(ChatMessage2 message) {
        return isVisible(message) && message.getConversationType() == ConversationType.OneToOne.ordinal() && message.getContactKind() == ContactKinds.ContactKind.Standard.ordinal();
    }

    /**
     * Builds a participant key from a message's contact kind, recipient, conversation and message
     * id. toDistinctModels removes duplicates only as far as Participant2.equals treats two keys
     * as equal.
     */
    public static Participant2 toModel(ChatMessage2 message) {
        Participant2 p = new Participant2();
        p.type = message.getContactKind();
        p.recipientId = message.getRecipientId();
        p.conversationId = message.getConversationId();
        p.id = message.getId();
        return p;
    }

    /**
     * Stores the message's sender channel on the conversation given by
     * message.getConversationId(). The channel-updated event is dispatched only when the gateway
     * reports a change; a null channel is logged and nothing is stored.
     */
    public static void updateConvChannel(long currentMemberId, Long conversationId, ChatMessage2 message) {
        ChannelKind senderChannel = message.getSenderChannel();
        if (senderChannel != null) {
            boolean updated = ConversationGateway.getInstance().updateChannel(message.getConversationId(), currentMemberId,
                    message.getTimestamp(), senderChannel);
            Logger3.debug(LOG_TAG, null,
                    "[Update conv channel by incoming message] Conv[" + message.getConversationId() + "] channel is updated by last message["
                    + message.getMessageId() + "]=" + updated);
            if (updated) {
                EventBus.getInstance().dispatch("EVENT_CONVERSATION_CHANNEL_UPDATED_BY_NEW_MSG_LOCALLY", message.getConversationId());
            }
            return;
        }
        Logger3.debug(LOG_TAG, null, "[Update conv channel by incoming message] Error, sender channel is null");
    }

    @androidx.annotation.NonNull
    public final List<Participant2> toDistinctModels(@androidx.annotation.NonNull List<ChatMessage2> list) {
        return list.stream().filter(MessageEventListener::isVisible).map(MessageEventListener::toModel).distinct().collect(Collectors.toList());
    }

    /**
     * Read fresh on every call; comparing it with a request or event member id decides which of
     * the two list-refreshed events is dispatched.
     */
    public final long getCurrentMemberId() {
        return AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
    }

    public static boolean isRegisteredMember(Participant2 contact) {
        return contact.getType() == ParticipantType.RegisteredMember.ordinal();
    }

    @Override
    public void onMessageDeleted(MessageDeletedEvent event) {
        if (event.isLocalRemoval()) {
            long conversationId = event.getRecord().getConversationId();
            long messageId = event.getRecord().getMessageId();
            handleMessageRemoval(event.getRecord().getMemberId(), messageId, conversationId, true);
        }
        EventBus.getInstance().dispatch("EVENT_MESSAGE_DELETED", event);
    }

    /**
     * Returns the result of MessageRepository.updateReadState for the pending message; both send
     * callbacks call it before dispatching EVENT_MESSAGE_SENT.
     */
    public final boolean deleteLocalMessage(PendingMessage msg) {
        return MessageRepository.getInstance().updateReadState(msg);
    }

    @Override
    public void onMessagesListReceived(MessageListResponse response) {
        Logger3.debug(LOG_TAG, LogCategory.Message, "Success: Message List Received");

        // When DevMode is disabled or the service is shut down, nothing is processed and no
        // completion event is sent.
        if (!DevMode.isEnabled() || BaseService.isShutdown()) {
            return;
        }

        MessageListResponse.MessageChanges changes = response.getChanges();
        ArrayList<Long> newConversationIds = changes.newIds;
        HashMap<Long, ArrayList<Long>> deletedConversationIds = changes.deletedIds;
        List<ChatMessage2> list = response.getMessageList().getMessages();
        long targetMemberId = response.getRequest().getMemberId();

        // With no new and no deleted conversations the sync ends at once. Completion is announced,
        // the sync-running flag is cleared only for requests that include archived items, and the
        // module's last sync time is stored.
        if (newConversationIds.isEmpty() && deletedConversationIds.isEmpty()) {
            EventBus.getInstance().dispatch("EVENT_MESSAGES_PULL_DOWN_SYNC_COMPLETED",
                    Boolean.TRUE);

            if (response.getRequest().getIncludeArchived()) {
                SyncManager.getInstance().setSyncRunning(false);
            }

            ModuleLastSyncDao.INSTANCE.setLastSync(response.getRequest().getMemberId(), SyncType.Messages);
            return;
        }

        // The server's total count drives the paging decision below and the page index written
        // back to the request.
        final int newMessageCount = response.getMessageList().getTotalCount();

        // Receipts are applied to the repository before the channel updates and receipt requests
        // that follow.
        syncMessageFlags(response);


        // On non-tablet builds, each one-to-one standard message in the pair map updates its
        // conversation's channel.
        if (!DialogUtils.isTablet) {
            long current = targetMemberId;
            response.getMessageList().toPairMap(MessageEventListener::isOneToOneStandard).forEach((k, v) -> updateConvChannel(current, k, v));
        }


        ListMessagesRequest request = response.getRequest();
        // User data must be a MessageListState or null; any other type makes this cast throw
        // ClassCastException.
        MessageListState extra = (MessageListState) request.getUserData();
        MessageList msgList = response.getMessageList();

        // Read receipts and queuing of conversations happen only when the response reports new
        // conversations.
        if (!newConversationIds.isEmpty()) {
            for (Map.Entry<Long, Long> conversation : msgList.getReceiptMap().entrySet()) {
                Long conversationId = conversation.getKey();
                Long lastMessageIdRead = conversation.getValue();
                // Only a positive last-read id produces a receipt request; broadcast conversations
                // are logged and skipped.
                if (lastMessageIdRead > 0) {
                    // Check if conversation is broadcast
                    Boolean isBroadcast = ConversationGateway.getInstance().getFlagState(targetMemberId, conversationId);
                    // A null flag counts as not broadcast, so the receipt is sent.
                    if (isBroadcast != null && isBroadcast) {
                        Logger3.debug(LOG_TAG, null, "UpdateMessageStatus(RECEIPT) IGNORED because is broadcast: convId=" + conversationId + ". msgId=" + lastMessageIdRead);
                    }
                    // If conversation is not broadcast send receipt as normal
                    else {
                        Logger3.debug(LOG_TAG, null, "UpdateMessageStatus(RECEIPT): convId=" + conversationId + ". msgId=" + lastMessageIdRead);
                        UpdateIpMessageStatusRequest messageStatus = new UpdateIpMessageStatusRequest();
                        messageStatus.lastMessageId = lastMessageIdRead;
                        messageStatus.conversationId = conversationId;
                        messageStatus.memberId = response.getRequest().getMemberId();
                        MessageManager.getInstance().updateMessageStatus(messageStatus);
                    }
                }

                // When the state asks to skip status updates and the request has no fromLastUpdate
                // value, the conversation is not queued.
                boolean updateState = true;
                if (extra != null && extra.skipStatusUpdate && request.getFromLastUpdate() == null) {
                    updateState = false;
                }

                // Inactive conversations are queued on the request so the final page can fetch
                // them via fetchUnknownConversationSilently; requests that include hidden items
                // never queue any.
                if (!request.getIncludeHidden()
                        && updateState
                        && !ConversationGateway.getInstance().isConversationActive(conversationId)) {
                    request.addConversationId(conversationId);
                }
            }
        }

        // Message keys accumulate on the request across pages and are read by markNewMessages once
        // the sync finishes.
        request.addMessageKeys(toDistinctModels(list));

        final boolean notifyOnLoad;
        boolean lastPageFull = msgList.isLastPage();
        final boolean hasMore;

        // Writes paging state back into MessageListState. With an explicit pageSize, hasMore stays
        // false, and a count at or above pageSize marks the end: pageSize 20 with count 25 sets
        // reachedEnd. With pageSize 0, hasMore is true for a nonzero multiple of PAGE_SIZE.
        // Without a state object, both hasMore and notifyOnLoad are false, and the server's
        // last-page flag is kept.
        if (extra != null) {
            notifyOnLoad = extra.notifyOnLoad;
            if (newMessageCount > 0) {
                if (extra.pageSize != 0) {
                    if (newMessageCount >= extra.pageSize) {
                        lastPageFull = true;
                        hasMore = false;
                    } else {
                        hasMore = false;
                    }
                } else {
                    hasMore = newMessageCount % PAGE_SIZE == 0;
                }
            } else {
                hasMore = false;
            }

            extra.hasMore = hasMore;
            extra.reachedEnd = lastPageFull;
        } else {
            hasMore = false;
            notifyOnLoad = false;
        }

        // Conversation times are updated on every page; only notifying loads also store status
        // codes.
        updateMessageTimes(response, notifyOnLoad);


        // An intermediate page dispatches the refresh events and records the update time only for
        // notifying loads on page 1. It then clears the callback, advances the page index to count
        // plus one (a count of 20 sets index 21) and returns before the completion steps.
        if (!lastPageFull) {
            if (getCurrentMemberId() == request.getMemberId()) {
                EventBus.getInstance().dispatch("EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER", newConversationIds);
            } else {
                EventBus.getInstance().dispatch("EVENT_MESSAGE_LIST_REFRESHED_FOR_NOT_CURR_MEMBER", newConversationIds);
            }
            if (!deletedConversationIds.isEmpty()) {
                EventBus.getInstance().dispatch("EVENT_DELETED_MESSAGES_ARRIVED", deletedConversationIds);
                if (!DialogUtils.isTablet) {
                    refreshMembers(deletedConversationIds);
                }
            }
            if (notifyOnLoad && request.getPageIndex() == 1) {
                LastUpdateTracker.getInstance().setLastUpdateTime(request.getMemberId(), LastUpdateTracker.ModuleName.ListMessages, response.getUpdateTime());
            }
            response.setCallback(null);
            // Both branches set the same page index; they differ only in sending the request as a
            // metric when no more pages are expected.
            if (!hasMore) {
                request.setPageIndex(newMessageCount + 1);
                ComponentRegistry.getInstance().getReportSender().sendMetric(CTAppExtension.appContext, request);
            } else {
                request.setPageIndex(newMessageCount + 1);
            }
            return;
        }

        // On the last page the update time is always stored for non-notifying loads and only on
        // page 1 for notifying ones.
        if (!notifyOnLoad) {
            LastUpdateTracker.getInstance().setLastUpdateTime(request.getMemberId(), LastUpdateTracker.ModuleName.ListMessages,
                    response.getUpdateTime());
        } else if (notifyOnLoad) {
            if (request.getPageIndex() == 1) {
                LastUpdateTracker.getInstance().setLastUpdateTime(request.getMemberId(), LastUpdateTracker.ModuleName.ListMessages,
                        response.getUpdateTime());
            }
        }

        // Conversations queued on the request during the pages are fetched one at a time.
        List<Long> ids = request.getConversationIds();
        for (Long conversationId : ids) {
            SyncManager.getInstance().fetchUnknownConversationSilently(request.getMemberId(), (conversationId));
        }

        // Contacts referenced by the collected message keys are refreshed before the list events
        // are dispatched.
        markNewMessages(response);

        if (getCurrentMemberId() == request.getMemberId()) {
            EventBus.getInstance().dispatch("EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER", newConversationIds);
        } else {
            EventBus.getInstance().dispatch("EVENT_MESSAGE_LIST_REFRESHED_FOR_NOT_CURR_MEMBER", newConversationIds);
        }
        if (!deletedConversationIds.isEmpty()) {
            EventBus.getInstance().dispatch("EVENT_DELETED_MESSAGES_ARRIVED", deletedConversationIds);
            if (!DialogUtils.isTablet) {
                refreshMembers(deletedConversationIds);
            }
        }
        // Completion steps follow in order: the new-message event, the last sync time, a
        // details-updated pair whose second value is null, and a successful pull-down sync event.
        EventBus.getInstance().dispatch("EVENT_NEW_MESSAGE_ARRIVED",
                request.getMemberId());

        ModuleLastSyncDao.INSTANCE.setLastSync(request.getMemberId(), SyncType.Messages);

        Pair<Long, Long> broadcastEventData = new Pair<>(targetMemberId, null);
        EventBus.getInstance().dispatch("EVENT_CONVERSATION_DETAILS_UPDATED",
                broadcastEventData);
        EventBus.getInstance().dispatch("EVENT_MESSAGES_PULL_DOWN_SYNC_COMPLETED",
                Boolean.TRUE);

        // As on the early-exit path, only requests that include archived items clear the
        // sync-running flag.
        if (request.getIncludeArchived()) {
            SyncManager.getInstance().setSyncRunning(false);
        }
    }

    /**
     * For each conversation key that is not currently open, schedules a notification update; open
     * conversations are left alone. Only the keys of the map are used.
     */
    public final void refreshMembers(final Map<Long, ?> incoming) {
        incoming.keySet().forEach(key -> {
            if (!ConversationStateChecker.isConversationOpen(key)) {
                ConversationNotifier.getInstance().updateNotificationLater(key, true, false);
            }
        });
    }

    @Override
    public void onMessageDetailsFailed(MessageDetailsResponse response) {
        EventBus.getInstance().dispatch(
                "EVENT_MESSAGE_DETAILS_RECEIVED_FAILURE", response);
    }

    @Override
    public void onMessageModerated(@androidx.annotation.NonNull ElementVisitor.ElementState event) {
        MessageRepository repository = MessageRepository.getInstance();
        long convId = event.conversationId;
        long msgId = event.messageId;
        ModerationState state = event.moderationState;
        boolean reviewing = state == ModerationState.Review;
        boolean blocked = state == ModerationState.Blocked;
        if (repository.updateDelivery(convId, msgId, reviewing, blocked)) {
            Logger3.debug(LOG_TAG, null, "onMessageModerated: SUCCESS: Message status was updated in local DB.");
            EventBus.getInstance().dispatch("EVENT_MESSAGE_MODERATED", event);
        } else {
            Logger3.debug(LOG_TAG, null, "onMessageModerated: FAILURE: Message status was not updated in local DB.");
        }
    }

    @Override
    public void onMessagesListFailed(MessageListResponse response) {
        Logger3.warn(LOG_TAG, LogCategory.Message, "Failure: Message List Received");
        Logger3.warn(LOG_TAG, LogCategory.Message, "Error caught in getting Message List: " +
                (response != null ? response.getErrorMessage() : "Unknown server error"));
        EventBus.getInstance().dispatch("EVENT_MESSAGES_PULL_DOWN_SYNC_COMPLETED",
                Boolean.FALSE);
        SyncManager.getInstance().setSyncRunning(false);
    }

    @Override
    public void onMessageDelivered(ElementVisitor.ElementLayout event) {
        Logger3.debug(LOG_TAG, LogCategory.Message, "Success: Message Delivered");
        MessageRepository.getInstance().updateMessageFlags(
                event.getConversationId(), event.getMessageId(), null,
                Boolean.TRUE, null);
        if (getCurrentMemberId() == event.getMemberId()) {
            Boolean reverse = ConversationGateway.getInstance().getBooleanStatus(event.getMemberId(),
                    event.getConversationId());
            boolean reversed = reverse != null && reverse;
            int totalto = ConversationStateChecker.getMessageLimit(event.getConversationId());
            final long memberId = event.getMemberId();
            final long conversationId = event.getConversationId();
            List<ConversationItem> result = MessageRepository.getInstance().getMessageList(memberId, conversationId, reversed, totalto);

            Collection<ConversationItem> filtered = result.stream().filter(u -> !u.isBlockedCm() && !u.isFlagged() && u.hasMessageId() && u.isOutgoing()).collect(Collectors.toList());

            if (filtered.size() > 0) {
                EventBus.getInstance().dispatch(
                        "EVENT_MESSAGE_DELIVERED", filtered);
            }
        }
    }

    @Override
    public void onMessageStatusRefreshFailed() {
        Logger3.warn(LOG_TAG, LogCategory.Message, "Failure: Unread messages count refresh failed for conversation");
    }

    @Override
    public void onMessageOpened(ElementVisitor.ElementLayout event) {
        Logger3.debug(LOG_TAG, LogCategory.Message, "Success: Message Opened");
        List<Message2> opened = new ArrayList<>();

        if (getCurrentMemberId() == event.getMemberId()) {
            Boolean reverse = ConversationGateway.getInstance().getBooleanStatus(event.getMemberId(),
                    event.getConversationId());
            boolean reversed = reverse != null && reverse;
            int totalto = ConversationStateChecker.getMessageLimit(event.getConversationId());
            final long memberId = event.getMemberId();
            final long conversationId = event.getConversationId();
            List<ConversationItem> messages = MessageRepository.getInstance().getMessageList(
                    memberId, conversationId, reversed, totalto);

            for (Message2 message : messages) {
                if (!message.isBlockedCm() && !message.isFlagged() && !message.isRecipientsRead() &&
                        message.hasMessageId() &&
                        message.isOutgoing() && (event.getOutgoing() != null ? event.getOutgoing().booleanValue() : true)) {
                    message.setRecipientsRead(true);
                    opened.add(message);
                }
            }
        }

        MessageRepository.getInstance().updateMessageFlags(event.getConversationId(), event.getMessageId(),
                event.getOutgoing(), null, Boolean.TRUE);

        // A read event resets the unread count, removes the notification unless the conversation
        // is open, sets the sync marker and stops all notification sounds.
        if (event.isRead()) {
            ConversationGateway.getInstance().setUnreadCount(event.getConversationId(), 0);
            if (!ConversationStateChecker.isConversationOpen(event.getConversationId())) {
                ConversationNotifier.getInstance().removeNotificationAsync(event.getConversationId());
            }
            ConversationGateway.getInstance().setSyncMarker(event.getConversationId(), event.getMemberId());
            NotificationPlayer.getInstance().stopAll();
        }

        if (opened.size() > 0) {
            EventBus.getInstance().dispatch(
                    "EVENT_MESSAGE_OPENED", opened);
        }
        // Here the list-refreshed events carry the event itself, whereas onMessagesListReceived
        // sends the list of new conversation ids.
        if (getCurrentMemberId() == event.getMemberId()) {
            EventBus.getInstance().dispatch(
                    "EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER", event);
        } else {
            EventBus.getInstance().dispatch(
                "EVENT_MESSAGE_LIST_REFRESHED_FOR_NOT_CURR_MEMBER", event);
        }
    }

    @Override
    public void onMessageDetailsReceived(MessageDetailsResponse response) {

        ArrayList<MessageRecord> details = response.getMessages();
        if (details != null && !details.isEmpty()) {
            int totalChecks = details.size();
            int totalReceiptsChecks = 0;
            int totalOpenedChecks = 0;

            for (MessageRecord record : details) {
                if (record.getStatus() == ReadStatus.Receipt.ordinal()) {
                    totalReceiptsChecks++;
                }

                if (record.getStatus() == ReadStatus.Opened.ordinal()) {
                    totalOpenedChecks++;
                    totalReceiptsChecks++;
                }
            }

            long convId = response.getConversationId();
            // The first record's message id stands for the whole response. A flag is raised only
            // when every record reaches that level and the stored status differs; a null stored
            // status skips both updates.
            long messageId = details.get(0).getMessageId();
            ReadStatus state = MessageRepository.getInstance().getReadStatus(convId, messageId);

            if (state != null) {
                if (totalReceiptsChecks == totalChecks && !state.equals(ReadStatus.Receipt)) {
                    MessageRepository.getInstance().updateMessageOptions(response.getMemberId(), messageId, Boolean.TRUE, null);
                }
                if (totalOpenedChecks == totalChecks && !state.equals(ReadStatus.Opened)) {
                    MessageRepository.getInstance().updateMessageOptions(response.getMemberId(), messageId, null, Boolean.TRUE);
                }
            }

            ConversationBean conv = ConversationGateway.getInstance().getMessage(convId, response.getMemberId());

            // For Dispatch conversations the records may be pruned in place, so listeners of the
            // details event see only the remaining records.
            if (conv != null && conv.type == ConversationType.Dispatch.ordinal()) {
                ArrayList<ContactBean> members = ConversationGateway.getInstance().getMembers(convId, response.getMemberId());
                boolean memberFound = false;
                for (ContactBean bean : members) {
                    // Finding one member with sort order 1 whose memberId equals convId keeps
                    // every record.
                    if (bean.getSortOrder() == 1 && bean.getMemberId() == convId) {
                        memberFound = true;
                        break;
                    }
                }

                // Records are filtered only when no single member is both first and matching
                if (!memberFound) {
                    // Otherwise a record survives only when its sender's member id equals the row
                    // id of the sort-order-1 member or of the member whose memberId equals convId.
                    // Each id stays 0 if no member qualifies, and the last qualifying member wins
                    // if several do.
                    long ownerId = 0;
                    long superId = 0;
                    for (ContactBean bean : members) {
                        if (bean.getSortOrder() == 1) {
                            ownerId = bean.getRowId();
                        }
                        if (bean.getMemberId() == convId) {
                            superId = bean.getRowId();
                        }
                    }

                    Iterator<MessageRecord> iterator = details.iterator();
                    while (iterator.hasNext()) {
                        MessageRecord record = iterator.next();
                        if (record.getSender().getMemberId() != ownerId && record.getSender().getMemberId() != superId) {
                            iterator.remove();
                        }
                    }
                }

            }

        }

        // Dispatched even when the response carried no records.
        EventBus.getInstance().dispatch(
                "EVENT_MESSAGE_DETAILS_RECEIVED", response);
    }

    @Override
    public void onMessageStatusRefreshed(UpdateIpMessageStatusRequest event) {
        long memberId = event.getMemberId();
        boolean open = event.isMarkAsOpen();
        if (!open) {
            MessageRepository.getInstance().updateMessageRange(memberId, event.getConversationId(),
                    event.getLastMessageId());
        }

        if (memberId == getCurrentMemberId()) {
            EventBus.getInstance().dispatch(
                    "EVENT_MESSAGE_STATUS_UPDATED", open);
        }

        Logger3.debug(LOG_TAG, LogCategory.Message, "Success: Unread messages count " +
                "successfully refreshed for conversation. MemberId=" + memberId + ".MarkAsOpen=" + open);
    }

    @Override
    public void onMessageSendFailed(PendingMessage message) {
        Logger3.warn(LOG_TAG, LogCategory.Message, "Failure: Message Sent");
        Logger3.warn(LOG_TAG, LogCategory.Message, "Error caught in Message Sent: "
                + (message != null ? message.getErrorMessage() : "Unknown server error"));

        deleteLocalMessage(message);

        // Dispatch event using event bus
        EventBus.getInstance().dispatch("EVENT_MESSAGE_SENT", message);



        if (message != null && ErrorCode.SYS_1015.name().equalsIgnoreCase(message.getErrorCode())) {
            if (message.getTargetMember() != null) {
                GetConversationDetailsRequest request = new GetConversationDetailsRequest();
                request.memberId = message.getTargetMember().getMemberId();
                request.conversationId = message.getConversationId();
                ConversationTasks.getInstance().getConversationDetails(request, "participants_update");
            }
        }
    }


    @Override
    public void onMessageSent(PendingMessage message) {
        Logger3.debug(LOG_TAG, LogCategory.Message, "Success: Message Sent");
        deleteLocalMessage(message);
        updateSentMessage(message);

        // Dispatch event using event bus
        EventBus.getInstance().dispatch("EVENT_MESSAGE_SENT", message);
    }

    /**
     * Chooses the two flags passed to applyReceipt. On tablets both are false. Elsewhere they
     * default to the inverse of includeArchived and true, but a MessageListState replaces them
     * with the inverses of its skipStatusUpdate and notifyOnLoad. For example, skipStatusUpdate
     * true yields false for the first flag.
     */
    public final void syncMessageFlags(MessageListResponse response) {

        boolean skipStatusUpdate = !DialogUtils.isTablet && !response.getRequest().getIncludeArchived();
        boolean pairContacts = !DialogUtils.isTablet;

        if (!DialogUtils.isTablet) {
            Object userData = response.getRequest().getUserData();
            if (userData instanceof MessageListState) {
                MessageListState data = ((MessageListState) userData);
                skipStatusUpdate = !data.skipStatusUpdate;
                pairContacts = !data.notifyOnLoad;
            }
        }

        BaseRequest request = response.getRequest();
        MessageRepository.getInstance().applyReceipt(response.getMessageList(), request.getMemberId(),
                skipStatusUpdate, pairContacts);
    }

    /**
     * Returns whether the repository reports pending messages in this conversation for the
     * signed-in member; onMessageSent does not use the result.
     */
    public final boolean updateSentMessage(PendingMessage message) {
        return MessageRepository.getInstance().hasPending(message.getConversationId(),
                AppPreferences.getLegacyLong(CTAppExtension.getAppContext()));
    }

    /**
     * Removal, sent marking, cached-file removal and the flag check are all keyed by
     * conversationId, while the details refresh and the details request use messageId. Returns
     * true when nothing was removed; otherwise returns the checkFlag result.
     */
    public final boolean handleMessageRemoval(
            long memberId, long conversationId, long messageId, boolean renew) {
        if (MessageRepository.getInstance().removeMessage(conversationId)) {
            boolean sync = MessageRepository.getInstance().markSent(conversationId);
            boolean file = FileManager.getInstance().removeCachedFile(conversationId);
            boolean valid = MessageRepository.getInstance().checkFlag(conversationId, false);

            if (renew) {
                ConversationGateway.getInstance().refreshConversationDetails(messageId);
            }

            ConfigLogger.log("Message Deleted: " + "Related cached file removed = ", file, LOG_TAG, null);

            if (sync) {
                GetConversationDetailsRequest details = new GetConversationDetailsRequest();
                details.memberId = memberId;
                details.conversationId = messageId;
                ConversationTasks.getInstance().getConversationDetails(details,
                        "SYNC_CONV_ON_MSG_DELETED");
            }

            return valid;
        }

        return true;
    }

    public final void markNewMessages(@androidx.annotation.NonNull MessageListResponse response) {
        long memberId = response.getRequest().getMemberId();
        // A single-page sync (last page and page index 1) uses the distinct keys; otherwise every
        // accumulated key is checked. Keys needing refresh are split by type: registered members
        // go into one forced AddContactsRequest, and standard contacts are refreshed one by one.
        Collection<Participant2> candidates = (response.getMessageList().isLastPage() && response.getRequest().getPageIndex() == 1
                ? response.getRequest().getDistinctMessageKeys() : response.getRequest().getMessageKeys()).stream()
                .filter(contact -> needsRefresh(memberId, contact)).collect(Collectors.toList());
        ArrayList<Long> registeredIds = candidates.stream().filter(new RegisteredMemberFilter()).map(new ContactDetailMapper())
                .collect(Collectors.toCollection(ArrayList::new));
        List<Long> standardIds = candidates.stream().filter(new StandardContactFilter()).map(new ContactDetailMapper())
                .collect(Collectors.toList());
        if (!registeredIds.isEmpty()) {
            AddContactsRequest request = new AddContactsRequest(memberId);
            request.forceAdd = true;
            request.memberIds = registeredIds;
            ContactsService.getInstance().getAllContacts(request);
        }
        if (!standardIds.isEmpty()) {
            standardIds.forEach(recipientId -> queueConversationUpdate(memberId, recipientId));
        }
    }

    /**
     * Processes each conversation in the list. It stores the created time when newer than the last
     * sync time or when none exists, and claims the conversation when its last update is older
     * than the sync history time or when none exists. With notifyOnly it also stores the list's
     * total count as a status code and closes the conversation on the last page. A parse error
     * skips only the rest of that conversation.
     */
    public final void updateMessageTimes(
            MessageListResponse response, boolean notifyOnly) {
        int strategy = response.getMessageList().getTotalCount();
        MessageList list = response.getMessageList();

        for (Long convId : list.getMessageIds()) {
            try {
                Long created = DateParser.parse(list.getCreatedTime(convId));
                Long filter = ConversationGateway.getInstance().getLastSyncTime(convId);
                if (filter == null || created > filter) {
                    ConversationGateway.getInstance().isRecordPresent(convId, created);
                }

                Long sync = DateParser.parse(list.getLastUpdate(convId));
                Long invite = ConversationGateway.getInstance().getSyncHistoryTime(convId);
                if (invite == null || sync < invite) {
                    ConversationGateway.getInstance().claimConversation(convId, sync);
                }

                if (notifyOnly) {
                    ConversationGateway.getInstance().updateStatusCode(convId, strategy);
                    if (response.getMessageList().isLastPage()) {
                        ConversationGateway.getInstance().isClosed(convId);
                    }
                }
            } catch (ParseException e) {
                Logger3.error(LOG_TAG, LogCategory.Message, "onMessageListReceived", e);
            }
        }
    }

    /**
     * Paging state carried as the request's user data. onMessagesListReceived reads pageSize,
     * skipStatusUpdate and notifyOnLoad from it, and writes hasMore and reachedEnd back.
     */
    public static class MessageListState {
        /**
         * Zero selects the PAGE_SIZE multiple rule for hasMore; any other value is compared
         * directly with the total count.
         */
        public int pageSize = 0;
        public boolean hasMore = false;
        public boolean reachedEnd = false;
        public boolean skipStatusUpdate = false;
        public boolean notifyOnLoad = false;
        public boolean initialList = false;
        public int offset = 0;
    }

}
