/*
 * Receives conversation results and failures through the ConversationEventListener callbacks,
 * mirrors them into local storage through ConversationGateway and related singletons, and
 * announces each outcome on EventBus under a string event name. Pages of conversations, from a
 * list sync or a single conversation fetched for a new message, pass through
 * addOrUpdateConversationsDB2, which filters and stores participants, requests contacts not known
 * locally and checks linked distribution groups. onConversationListReceived keeps requesting the
 * next page until the last one arrives. The participant helpers work as a chain:
 * getFilteredParticipants narrows a list, setParticipantsRemovedFlag sets flags on group
 * participants, and updateConversationParticipants replaces the stored set. The class keeps no
 * state of its own beyond the log tag.
 */
package app.call;

import app.contacts2.ContactDao;
import android.content.ContentValues;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravenex.sl2.CTAppExtension;

import app.conversation.ContentHolder;
import app.conversation.ConversationDetails;
import app.conversation.ConversationDetailsUpdate;
import app.conversation.ConversationItem;
import app.conversation.ConversationKey;
import app.conversation.ConversationListResponse;
import app.conversation.ConversationMember;
import app.conversation.ConversationParticipantsResponseHandler;
import app.conversation.ConversationParticipantsUpdate;
import app.conversation.Conversation;
import app.conversation.PagedResult;
import app.conversation.Participant2;

import callui.ConversationCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.request.ListConversationsRequest;
import app.request.ListGroupsRequest;
import app.request.AddContactsRequest;

import app.brilemex.ConversationDeletingManager;
import app.brilemex.EventBus;

import app.log.Logger3;

import app.chat.model.ConversationBean;
import app.chat.model.GroupBean;
import app.chat.model.LogCategory;

import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.contacts.ContactRepository;
import app.contacts.ConversationGateway;
import app.contacts.LastUpdateTracker;

import app.tasks.ContactSyncQueue;
import app.tasks.ContactsService;
import app.tasks.GroupTasks;

import app.avatar.AvatarCache;

import app.gateway.ComponentRegistry;

import app.store.MemberStore;

import app.events.ConversationEventListener;

import app.contacts2.CursorMapper;

import app.notifications.ConversationNotifier;

import app.voip.VoiceCall;

import app.sync.SyncManager;

import mime.ShortcutUpdater;

import util.AppPreferences;

import model.ContactKinds;
import payload.MessageFilter;
import conversation.ConversationStatus;
import conversation.ConversationType;
import conversation.ParticipantType;
import errors.ErrorCode;
import request.RefreshContactRequest;
import request.ContactSyncRequest;
import schema.ContactsSchema;

public
class ConversationEventHandler implements ConversationEventListener {

    /**
     * Tag passed to every Logger3 call in this class.
     */
    public static final String TAG = "l0";

    /**
     * Returns the inverse of isRemoved, so it can serve as a stream filter that keeps participants
     * still present.
     */
    public static boolean isNotRemoved(Participant2 participant) {
        return !participant.isRemoved();
    }

    /**
     * Stores one page of conversations for the member whose id sits in the page's version field.
     * Each item is handled in one of three ways: a broadcast the member may not see is skipped, a
     * deleted conversation goes to ConversationDeletingManager, and any other conversation has its
     * filtered participants stored and missing contacts requested. forceRefresh chooses between
     * replacing the stored participant set and inserting into it; onConversationListReceived
     * passes the paging's includeParticipants flag. Group checks are gathered over the whole page
     * so that at most one ListGroups request follows.
     */
    public final
    void addOrUpdateConversationsDB2(final PagedResult conversations,
                                     boolean forceRefresh)
    {
        // first param is conversation filter, conversations related to
        // myIds are in JSON response

        boolean groupRefreshRequired = false;
        Long globalMemId;
        // The page's version field holds the member id the page belongs to. onConversationDetailsReceivedForNewMessage fills it
        // with details.rowId, so every id check below compares against that member.
        final long currentUserId = conversations.getVersion();

        // A null latest id means no domain member is known. In that case the broadcast filter
        // below is turned off and addRecipient receives -1.
        globalMemId = ContactDataFacade.getInstance().getLatestId();

        ConversationGateway.getInstance().addRecipient(conversations,
                 globalMemId ==  null ? -1 : globalMemId.longValue());

        for (ConversationItem conversation : conversations.getItems()) {
            // A Dispatch broadcast is skipped only when a domain member id is known and differs
            // from the page's member. For example, domain id 10 with page member 12 skips it,
            // while a null domain id keeps every broadcast.
            if (conversation.getType()==ConversationType.Dispatch.ordinal()
                    && conversation.isBroadcasting()
                    && globalMemId!=null && globalMemId != currentUserId) {

                Logger3.log(TAG, null, "addOrUpdateConversationsDB2: Conversation["
                        + conversation.getId()
                        + "] ignore Broadcast, because this Current Member ID ["
                        + currentUserId
                        + "] is not Domain Member. Domain Member ID="
                        + globalMemId);
                continue;
            }

            // Deleted items go only to the deleting manager; their participants and linked group
            // are not examined.
            if (conversation.isDeleted()) {
                ConversationDeletingManager.getInstance()
                        .onConversationRemoved(conversation.getId(), true, "addOrUpdateConversationsDB2");
            } else {
                // Filtering can return an empty list even when the server sent participants, for
                // instance when ContactFilter rejects them all. An empty result leads to the
                // removed-self check further down.
                List<Participant2> participants = getFilteredParticipants(
                        currentUserId,
                        conversation.getType(),
                        conversation.getParticipants());

                if (!participants.isEmpty()) {
                    // Runs before storing so the flag it sets on Standard contacts is passed to
                    // the gateway with them. The same flag decides, in the loop below, which
                    // Standard contacts count as unknown.
                    setParticipantsRemovedFlag(participants, currentUserId, conversation.getType()== ConversationType.Group.ordinal() || conversation.getType()==ConversationType.ConferenceGroup.ordinal());
                    if (forceRefresh) {
                        ConversationGateway.getInstance().replaceParticipants(
                                conversation.getId(), participants);
                    } else {
                        ConversationGateway.getInstance().insertParticipants(
                                conversation.getId(), participants);
                    }
                    // Secure members with no link to the current member are collected as ids for
                    // one batched hidden AddContacts request. Unknown Standard contacts are
                    // handled one at a time instead.
                    List<Long> unknownContacts = new ArrayList<Long>();
                    List<Participant2> unknownStandardContacts = new ArrayList<Participant2>();
                    for (Participant2 pp : participants) {
                        // A Standard contact counts as unknown only when its secure flag is false
                        // and ContactStore has no relation for it. In group types,
                        // setParticipantsRemovedFlag has just set that flag on Standard contacts
                        // added by someone other than the member, so those are skipped.
                        if (pp.getType()==ContactKinds.ContactKind.Standard.ordinal()) {
                            //StandardContact
                            if (!pp.isSecure()
                                    &&!ContactStore.getInstance().isRelated(pp.getRecipientId(),
                                    currentUserId)) {
                                unknownStandardContacts.add(pp);
                            }
                        }
                        else if (pp.getRecipientId() != currentUserId
                                && !ContactStore.getInstance().hasLink(pp.getRecipientId(),
                                currentUserId)) {
                            // The current member's own entry is never added here, because its
                            // recipient id equals currentUserId.
                            unknownContacts.add(pp.getRecipientId());
                        }
                    }

                    if (!unknownContacts.isEmpty()) {
                        // The request is built with the page's version, which is the same member
                        // id as currentUserId.
                        AddContactsRequest requestModel =
                                new AddContactsRequest(conversations
                                        .getVersion());
                        requestModel.memberIds = unknownContacts;
                        requestModel.hidden = true;
                        ContactsService.getInstance().getAllContacts(requestModel);
                    }
                    if (!unknownStandardContacts.isEmpty()) {
                        //Create standard contacts, as unknown
                        for ( Participant2 pp: unknownStandardContacts) {
                            // Each unknown Standard contact is first saved under the current
                            // member and then refreshed with a blocking call. A page with three
                            // such contacts therefore makes three refreshes in sequence on the
                            // calling thread.
                            ContactStore.getInstance().saveRecord(currentUserId, pp);
                            RefreshContactRequest request = new RefreshContactRequest(currentUserId);
                            request.memberId = pp.getRecipientId();
                            request.forceRefresh = true;
                            ContactsService.getInstance().refreshContactProfileBlocking(request);
                        }

                    }
                }
                else if (!forceRefresh && conversation.getType() !=
                        ConversationType.OneToOne.ordinal()) {
                    // remove my own participant when the server marks it as removed
                    Participant2 item = conversation.getParticipants().stream().filter(ptp -> ptp.getType() == ContactKinds.ContactKind.Secure.ordinal() && ptp.getRecipientId() == currentUserId && ptp.isRemoved()).findFirst().orElse(null);
                    // Reached only when the filtered list was empty, forceRefresh is off and the
                    // type is not one-to-one. The raw participant list is then searched for the
                    // member's own Secure entry flagged as removed, and that entry's id is passed
                    // to deleteConversations.
                    if (item != null) {
                        List<Long> ids = new ArrayList<>();
                        ids.add(item.getId());
                        ConversationGateway.getInstance().deleteConversations(ids);
                        Logger3.log(TAG, null, "addOrUpdateConversationsDB2: WI23120: remove my participant because of participant.isRemoved=TRUE. CurrMemberId=" + currentUserId + ".pId=" + item.getId());
                    }
                }

                // Uses |= so that one conversation whose linked group is missing locally is enough
                // to request ListGroups after the loop.
                if (conversation.hasLinkedGroup()) {
                    groupRefreshRequired |=
                            checkDistroGroup(conversation.getLinkedGroupId(),
                                             conversation.getId(),
                                    conversations.getVersion());
                }
            }
        }

        // Deferred until the whole page is processed, so the group list is fetched once rather
        // than once per conversation.
        if (groupRefreshRequired) {
            callListGroups(currentUserId);
        }
    }

    /**
     * Starts an asynchronous group list request for the member. The request is incremental from
     * the ListGroups time held by LastUpdateTracker and also asks for deleted groups.
     */
    public final
    void callListGroups(final long currentUserId) {
        ListGroupsRequest requestModel =
                new ListGroupsRequest(currentUserId);

        requestModel.lastUpdate = LastUpdateTracker.getInstance()
                .getLastUpdateTime(currentUserId, LastUpdateTracker
                        .ModuleName.ListGroups);

        requestModel.syncIncludeDeleted();
        GroupTasks.getInstance().listGroupsAsync(requestModel);
    }

    /**
     * Always returns a new list and never null; a null input counts as empty. For Dispatch
     * conversations, the moderator is the first participant accepted by EnabledPredicate. If that
     * moderator is a registered member other than the current one, only initiators and the current
     * member's registered entries survive. For example, moderator 7, current member 5 and
     * participants 7, 5, 9, where only 7 is an initiator, leave 7 and 5. Every result then passes
     * ContactFilter and distinct, which drops duplicates by Participant2's equals.
     */
    @NonNull
    public final
    List<Participant2> getFilteredParticipants(long currentMemberId, int conversationType, @Nullable List<Participant2> participants) {
        if (participants == null)
            participants =  new ArrayList<Participant2>();

        if (conversationType == ConversationType.Dispatch.ordinal()) {
            //Distribution lists has a moderator. Let Current member sees only participants related to this moderator.
            final Participant2 moderator = (Participant2) participants.stream()
                    .filter(new EnabledPredicate())
                    .findFirst()
                    .orElse(null);

            // When no moderator is found, or the member is the moderator, the Dispatch list is
            // kept whole.
            if (moderator != null && moderator.getType() == ParticipantType.RegisteredMember.ordinal() && moderator.getRecipientId() != currentMemberId)
                participants = participants
                        .stream()
                        .filter(ptp -> ptp.isInitiator() ||
                                (ptp.getType() == ParticipantType.RegisteredMember.ordinal() && ptp.getRecipientId() == currentMemberId))
                        .collect(Collectors.toList());
        }

       return participants.stream().filter(new ContactFilter())
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Reads the member id held in app preferences. onLastMessageUpdated compares it with a details
     * row id to choose which refresh event to send.
     */
    public final long getCurrentMemberId() {
        return AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
    }

    /**
     * Returns true only when a linked group is set but not yet stored locally, which tells the
     * caller to run ListGroups. An id of -1 means no linked group and returns false. When the
     * group is stored and has an assigned id other than -1 that ContactDao does not know, a sync
     * request is queued, but the result is still false.
     */
    public final boolean checkDistroGroup(final long linkedGroupId, final long conversationId, final long currentMemberId) {
        if (linkedGroupId != -1) {
            GroupBean group = ContactRepository.getInstance().getGroup(linkedGroupId);
            if (group == null) {
                Logger3.log(TAG, null, "Conversation is distro, but linked Group is not in local DB yet. Call ListGroups after processing Conversations page.");
                return true;
            }
            Logger3.log(TAG, null, "Distro group is found in local DB.");
            if (group.assignedMbnId != -1 && !ContactDao.getInstance().isMbnExists(group.assignedMbnId)) {
                Logger3.log(TAG, null, "Distro group MBN is not present in local DB. Call MBN details API.");
                ContactSyncQueue.getInstance().add(ContactSyncRequest.create(currentMemberId, group.assignedMbnId, conversationId));
            }
        }
        return false;
    }

    //
    // ================================= IMPLEMENTATION =========================================
    //
    public final
    void deleteConversation(final long conversationId) {
        // onConversationRemoveFailed relies on this to drop the local copy even when the server
        // removal failed.
        ConversationGateway.getInstance().removeConversation(conversationId);
    }

    /**
     * Stores the conversation's participant list exactly as given, without getFilteredParticipants
     * or the flag step. onConversationCreated calls it right after inserting the row.
     */
    public final
    void updateConversationMembers(Conversation conversation) {

        // update replace
        ConversationGateway.getInstance()
                .replaceParticipants(conversation.getId(), conversation.getParticipants());
    }

    /**
     * The createdTimestamp field carries the owning member id here: it fills CURRENT_MEMBER_ID and
     * currentUserId below. For archived conversations, onConversationCreated writes a member id into it
     * first.
     */
    public final
    void insertConversationValues(Conversation conversation) {
        // Builds a fresh row with defaults for a new conversation: zero unread messages, last
        // message time equal to creation time, not deleted, notifications on and not a broadcast.
        ContentValues values = new ContentValues();
        values.put(ContactsSchema
                        .ConversationColumns.CURRENT_MEMBER_ID.name(),
                conversation.getCreatedTimestamp());
        values.put(ContactsSchema
                        .ConversationColumns.CONVERSATION_ID.name(),
                conversation.getId());
        values.put(ContactsSchema
                        .ConversationColumns.CREATE_TIME.name(),
                conversation.getCreatedTime());
        values.put(ContactsSchema
                        .ConversationColumns.LAST_MSG_TIME.name(),
                conversation.getCreatedTime());
        values.put(ContactsSchema
                        .ConversationColumns.TYPE.name(),
                conversation.getType());
        values.put(ContactsSchema
                        .ConversationColumns.IS_SECURE.name(),
                conversation.isSecure());
        values.put(ContactsSchema.ConversationColumns.SUBJECT.name(),
                conversation.getSubject());
        values.put(ContactsSchema.ConversationColumns.LANGUAGE.name(), conversation.getLanguage());

        values.put(ContactsSchema
                        .ConversationColumns.STATUS.name(),
                conversation.getStatus());
        values.put(ContactsSchema
                        .ConversationColumns.TOTAL_MESSAGES.name(),
                conversation.getTotalMessages());
        values.put(ContactsSchema
                        .ConversationColumns.UNREAD_MSGS.name(),
                0);
        values.put(ContactsSchema
                        .ConversationColumns.LINKED_GROUP_ID.name(),
                conversation.getLinkedGroupId());
        values.put(ContactsSchema
                        .ConversationColumns.IS_DELETED.name(),
                CursorMapper.toInt(false));
        values.put(ContactsSchema
                        .ConversationColumns.IS_NOTIFICATION_ENABLED.name(),
                1);

        values.put(ContactsSchema
                .ConversationColumns.CHANNEL.name(), conversation.getChannel().ordinal());

        values.put(ContactsSchema
                .ConversationColumns.IS_BROADCAST.name(), 0);

        // For one-to-one conversations, the other party is chosen here. Starting from the first
        // participant, the loop stops at the first Standard contact or at the first entry whose
        // recipient differs from the owner. For example, owner 5 with a Secure member 8 picks 8,
        // and a list holding only the owner keeps its first entry. The list needs at least one
        // participant, because get(0) throws on an empty list.
        final long currentUserId = conversation.getCreatedTimestamp();
        /* we need to set standard Or secure Id for conversation*/
        if (conversation.getType() == ConversationType.OneToOne.ordinal())
        {
            Participant2 other = conversation.getParticipants().get(0);
            for (Participant2 pp : conversation.getParticipants())
            {
                if (pp.getType() == ContactKinds.ContactKind.Standard.ordinal())
                {
                    //StandardContact
                    other = pp;
                    break;
                }
                else if (pp.getRecipientId() != currentUserId)
                {
                    other = pp;
                    break;
                }
            }

            // A Secure party fills MEMBER_ID. Any other kind fills STANDARD_CONTACT_ID, and -1
            // marks whichever column is unused.
            if(other.getType() == ContactKinds.ContactKind.Secure.ordinal()){
                values.put(ContactsSchema.ConversationColumns.MEMBER_ID.name(),
                        other.getRecipientId());
                values.put(ContactsSchema.ConversationColumns.STANDARD_CONTACT_ID.name(),
                        -1);
            }else{
                values.put(ContactsSchema.ConversationColumns.MEMBER_ID.name(),
                        -1);
                values.put(ContactsSchema.ConversationColumns.STANDARD_CONTACT_ID.name(),
                        other.getRecipientId());
            }

        }

        // Types other than one-to-one leave MEMBER_ID and STANDARD_CONTACT_ID out of the row.
        ConversationGateway.getInstance().insertConversation(values);
    }

    /**
     * Changes only the in-memory call and stores nothing. If ConversationCreator holds a voice
     * call for this member and conversation, and that call has an identity, the call's UserData
     * secure flag is set. The event text is used only in the log line. Without a call or an
     * identity, the method does nothing.
     */
    public final
    void updateConversationSecureStatus(final long currentMemberId,
                                        final long conversationId,
                                        boolean isSecure,
                                        @Nullable String event) {
        final VoiceCall vc = ConversationCreator
                .Companion
                .getInstance()
                .findByIds(currentMemberId, conversationId);

        if (vc != null) {
            final CallEventHandler.UserData data =
                    (CallEventHandler.UserData) vc.getIdentity();

            if (data != null) {
                Logger3.log(TAG, null, event + ": Updated conversation secure status from ["
                        + data.isSecure + "] to [" + isSecure + "]");
                data.isSecure = isSecure;
            }
        }
    }

    /**
     * Recomputes a conversation's secure flag from a participant list. The flag is true unless
     * some item has the StandardContact participant type: two Secure members give true, and one
     * Standard contact among them gives false. A null list, a type not stored locally, or a
     * one-to-one conversation returns early with nothing written.
     */
    public final
    void updateConversationContactsState(List<Participant2> items,
                                         long currentMemberId,
                                         long conversationId)
    {
        if (items == null) {
            return;
        }

        ConversationType type = ConversationGateway.getInstance()
                .getConversationMeta(currentMemberId, conversationId);

        // do not update conversation contact status for 1:1 conversations
        if (type == null || type.equals(ConversationType.OneToOne)) {
            return;
        }

        // Starts as true, so an empty list also reports a secure conversation.
        boolean hasSecureParticipant = true;

        for (Participant2 item : items) {
            if (item.getType()==ParticipantType.StandardContact.ordinal()) {
                hasSecureParticipant = false;
                break;
            }
        }

        ConversationGateway.getInstance().checkFlagPair(currentMemberId, conversationId,
                hasSecureParticipant);
    }

    /**
     * Writes the status and sends EVENT_CONVERSATION_STATUS_UPDATED only when a stored status
     * exists and its ordinal differs from the new value. For example, a stored Open with a new
     * value equal to Open's ordinal changes nothing. A conversation not stored locally is ignored.
     */
    public final
    void updateConversationStatus(final long conversationId, final int newConversationStatus)
    {
        ConversationStatus existingStatus= ConversationGateway.getInstance().getConversationStatus(conversationId);
         if(existingStatus != null && newConversationStatus!=existingStatus.ordinal()) {
            ConversationGateway.getInstance()
                    .setStatus(conversationId, newConversationStatus);

             EventBus.getInstance().dispatch("EVENT_CONVERSATION_STATUS_UPDATED", conversationId);
        }
    }

    /**
     * Returns the result of the replace. Hidden contacts are requested only during DB
     * initialisation, for non-Dispatch types, and after a successful replace. onConversationParticipantsUpdated passes
     * true; onConversationDetailsReceived and onConversationContactsListUpdated pass false.
     */
    public final boolean updateConversationParticipants(long currentMemberId, long conversationId, int conversationType, boolean isDbInitializing, @Nullable List<Participant2> participants) {
        // Filtering before replacing stores the same filtered form that
        // addOrUpdateConversationsDB2 stores.
        List<Participant2> filteredParticipants = getFilteredParticipants(currentMemberId, conversationType, participants);
        boolean isReplaced = ConversationGateway.getInstance()
                .replaceParticipants(conversationId, filteredParticipants);

        if (isDbInitializing && conversationType != ConversationType.Dispatch.ordinal() && isReplaced) {
            // Unknown participants are Secure-kind members, other than the current member, that
            // have no link to it in ContactStore. Standard contacts are never requested here.
            List<Long> unknownParticipants = filteredParticipants.stream()
                    .filter(p -> p.getType() == ContactKinds.ContactKind.Secure.ordinal() && p.getRecipientId() != currentMemberId
                            && !ContactStore.getInstance().hasLink(p.getRecipientId(), currentMemberId))
                    .map(Participant2::getRecipientId)
                    .collect(Collectors.toList());

            if (!unknownParticipants.isEmpty()) {
                Logger3.log(TAG, null, "updateConversationParticipants: add unknown members, received from conversation participants list");
                AddContactsRequest requestModel = new AddContactsRequest(currentMemberId);
                requestModel.memberIds = unknownParticipants;
                requestModel.hidden = true;
                ContactsService.getInstance().getAllContacts(requestModel);
            }

        }
        return isReplaced;
    }

    /**
     * When the update carries no status, the stored one is toggled: Open becomes Closed, and any
     * other value, Closed included, becomes Open. Nothing happens when no stored conversation
     * matches the conversation and member ids.
     */
    public final
    void applyConversationStatus(final ConversationMember dto)
    {
        final ConversationBean existingConversation =
                ConversationGateway.getInstance()
                        .getMessage(dto.getConversationId(), dto.getMemberId());

        if (existingConversation != null)
        {
            int newStatus = dto.getStatus() != null
                    ? dto.getStatus()
                    : existingConversation.status ==
                        ConversationStatus.Open.ordinal()
                            ? ConversationStatus.Closed.ordinal()
                            : ConversationStatus.Open.ordinal();

            ConversationGateway.getInstance()
                .setStatus(dto.getConversationId(), newStatus);
        }
    }


    /**
     * Acts only on group and conference group conversations, where it overwrites each
     * participant's secure flag. The flag becomes true for a StandardContact added by a member
     * other than the given owner, and false for everyone else. Other types leave the list
     * unchanged. Callers run this before handing the participants to the gateway.
     */
    public final void setParticipantsRemovedFlag(@NonNull List<Participant2> participants, long conversationOwnerMemberId, boolean isGroupConversation) {
        if (isGroupConversation) {
            //For group conversation, a Standard contact added by another member than the owner gets flagged
            for (Participant2 pp : participants) {
                pp.setSecure(pp.getType() == ParticipantType.StandardContact.ordinal() && pp.getAddedByMemberId() != conversationOwnerMemberId);
            }
        }
    }

    /************************************************************************************
     ************************************************************************************
     ***************************** EVENTBUS BUSINESS *********************************
     ************************************************************************************
     ************************************************************************************/

    @Override
    public
    void onConversationCreateFailed(final Conversation conversation) {
        // Only logs and dispatches; nothing is stored or removed locally.
        Logger3.logError(TAG, LogCategory.Message, "Failure: Conversation Created");

        // A null conversation falls back to the SYS_UNKNOWN message. onConversationCreated also routes its
        // failures here.
        String errorMsg = conversation != null ? conversation.getDisplayMessage() : ErrorCode.SYS_UNKNOWN.getMessage();
        EventBus.getInstance().dispatch("EVENT_CONVERSATION_CREATED_FAILURE",
                errorMsg);
    }

    @Override
    public void onConversationDeleteStatusUpdated(final ConversationKey convKey) {
        Logger3.log(TAG,LogCategory.Message, "Success: Conversation Delete Status Update");

        // The key's sequence is passed to the deleting manager as the conversation id. This is the
        // same path that deleted items in a conversation page take.
        ConversationDeletingManager.getInstance().onConversationRemoved(convKey.getSequence(), true,
                "onConversationDeleteStatusUpdate");
    }

    @Override
    public void onConferenceCallParticipantsReceived(@NonNull final ConversationParticipantsResponseHandler response) {
        Logger3.log(TAG, LogCategory.Message, "Received: Get Conversation Conference Call Participants");
        // The response is passed on unchanged and nothing is stored.
        EventBus.getInstance().dispatch("EVENT_GET_CONVERSATION_CONFERENCE_CALL_PARTICIPANTS", response);
    }

    @Override
    public
    void onConversationDetailsReceived(@NonNull final ConversationDetails details) {
        // Applies a full details response for member rowId in a fixed order. The order is:
        // participants (only when metadata includes them), status, secure flag for types other
        // than one-to-one, session, channel, subject when present, linked group, conference call
        // state, and language. The final EVENT_CONVERSATION_DETAILS_UPDATED is withheld only when
        // participants were included and their replace returned false.
        Logger3.log(TAG, LogCategory.Message, "Success: Conversation Details Received");

        boolean autoDownloadRefreshRequired = true;

        if (details.metadata != null && details.metadata.isIncludeParticipants()) {
            // Setting the flag first means the replaced participants carry the secure flag that
            // the group rules give them.
            setParticipantsRemovedFlag(details.participants, details.rowId, details.type == ConversationType.Group.ordinal() || details.type == ConversationType.ConferenceGroup.ordinal());
            autoDownloadRefreshRequired = updateConversationParticipants(details.rowId, details.conversationId, details.type, false, details.participants);
        }

        updateConversationStatus(details.conversationId, details.status);

        if (details.type != ConversationType.OneToOne.ordinal())
            ConversationGateway.getInstance()
            .checkFlagPair(details.rowId, details.conversationId, details.secure);

        if (details.metadata != null && details.metadata.isIncludeSession()) {
            ConversationGateway.getInstance().updateMessageStatus(details.rowId, details.conversationId, details.conversationSession);
        }

        // Channel and language are written whatever their value. A null subject, by contrast,
        // leaves the stored subject untouched.
        ConversationGateway.getInstance().updateChannel(details.conversationId, details.rowId, details.channel);

        if (details.subject != null)
            ConversationGateway.getInstance().setSubject(details.conversationId, details.subject);

        // A linked group id other than -1 is recorded and checked. Because only one conversation
        // is handled here, a missing group triggers ListGroups right away instead of after a page.
        if (details.getLinkedGroupId() != -1) {
            ConversationGateway.getInstance().hasStateFlag(details.conversationId, details.getLinkedGroupId());
            if (checkDistroGroup(details.getLinkedGroupId(), details.conversationId, details.rowId))
                callListGroups(details.rowId);
        }

        // For conference groups, the active call's secure flag, if any, follows the new value and
        // the cached avatar is invalidated.
        if (details.type == ConversationType.ConferenceGroup.ordinal()) {
            updateConversationSecureStatus(details.rowId, details.conversationId, details.secure, "onConversationDetailsReceived");
            AvatarCache.getInstance().invalidate(details.conversationId);
        }
        ConversationGateway.getInstance().setLanguage(details.conversationId, details.language);

        if (autoDownloadRefreshRequired) {
            EventBus.getInstance().dispatch("EVENT_CONVERSATION_DETAILS_UPDATED", new Pair<>(details.rowId, details.conversationId));
        }
    }

    @Override
    public
    void onConversationListFailed(@NonNull final ConversationListResponse object) {
        // Besides the failure event, it reports the pull-down sync as finished with false and
        // clears SyncManager's running flag.
        Logger3.logError(TAG, LogCategory.Message, "Failure: Conversation List Recieved");
        EventBus.getInstance().dispatch("EVENT_CONVERSATION_LIST_FAILURE",
                object);

        EventBus.getInstance().dispatch("EVENT_MESSAGES_PULL_DOWN_SYNC_COMPLETED",
                false);
        SyncManager.setSyncRunning(false);
    }

    @Override
    public
    void onConversationStatusUpdateFailed(final String error) {
        Logger3.logError(TAG, LogCategory.Message, "Failure: Conversation Status Update");

        EventBus.getInstance().dispatch("EVENT_CONVERSATION_STATUS_UPDATED_FAILURE",
                error);
    }

    @Override
    public
    void onConversationLeft(final long conversationId, final long currentMemberId) {
        Logger3.log(TAG, LogCategory.Message, "Success: Conversation Leave");
        ConversationGateway.getInstance()
                .hasMessage(conversationId,
                        currentMemberId);
        EventBus.getInstance().dispatch("EVENT_CONVERSATION_LEAVE",
                conversationId);
    }

    @Override
    public void onConversationAdminsUpdated(@NonNull final ConversationParticipantsUpdate update) {
        // The creator's member id stands in as the current member, and -1 is used when there is no
        // creator. That id serves both for the type lookup and as the owner in the flag step.
        long currentMemberId = update.getCreatedBy() != null ? update.getCreatedBy().getMemberId() : -1;
        ConversationType type = ConversationGateway.getInstance().getConversationMeta(currentMemberId, update.getConversationId());

        // A type not found locally counts as a group, so the flag step still runs.
        boolean isGroupConversation = type == null || type.equals(ConversationType.Group) || type.equals(ConversationType.ConferenceGroup);
        setParticipantsRemovedFlag(update.getParticipants(), currentMemberId, isGroupConversation);
        // Unlike the details handlers, this path stores the participant list as received, without
        // getFilteredParticipants.
        ConversationGateway.getInstance().replaceParticipants(update.getConversationId(), update.getParticipants());
        EventBus.getInstance().dispatch("EVENT_CONVERSATION_ADMINS_UPDATED",
                update);
    }

    @Override
    public
    void onConversationStatusUpdated(final ConversationMember member) {
        Logger3.log(TAG, LogCategory.Message,"Success: Conversation Status Update");

        // The status is applied before the event goes out, so the event follows the stored change.
        applyConversationStatus(member);
        EventBus.getInstance().dispatch("EVENT_CONVERSATION_STATUS_UPDATED",
                member.getConversationId());
    }

    @Override
    public
    void onConversationParticipantsUpdated(final ArrayList<ConversationDetails> detailsList) {
        // Tracks whether every replace succeeded; the event below goes out only in that case.
        boolean listDbUpdateSuccess = true;
        ArrayList<Long> updatedIds = new ArrayList<>();

        for (ConversationDetails details : detailsList) {
            if (details.metadata != null && details.metadata.isIncludeParticipants()) {
                setParticipantsRemovedFlag(details.participants, details.rowId, details.type == ConversationType.Group.ordinal() || details.type == ConversationType.ConferenceGroup.ordinal());

                // The call sits to the left of && so that every conversation's participants are
                // still replaced after an earlier failure. With the operands swapped, a single
                // false would skip all the remaining replaces.
                listDbUpdateSuccess = updateConversationParticipants(details.rowId, details.conversationId, details.type, true, details.participants)
                        && listDbUpdateSuccess;
            }

            updateConversationStatus(details.conversationId, details.status);

            // Unlike onConversationDetailsReceived, this path writes no channel, subject or linked
            // group.
            if (details.type != ConversationType.OneToOne.ordinal())
                ConversationGateway.getInstance()
                        .checkFlagPair(details.rowId, details.conversationId, details.secure);

            if (details.metadata != null && details.metadata.isIncludeSession()) {
                ConversationGateway.getInstance().updateMessageStatus(details.rowId, details.conversationId, details.conversationSession);
            }

            if (details.type == ConversationType.ConferenceGroup.ordinal()) {
                updateConversationSecureStatus(details.rowId, details.conversationId, details.secure, "onConversationParticipantsUpdated");
                AvatarCache.getInstance().invalidate(details.conversationId);
            }
            ConversationGateway.getInstance().setLanguage(details.conversationId, details.language);

            // Every processed id is listed, including those whose participants were not included
            // or failed to replace.
            updatedIds.add(details.conversationId);
        }

        if (listDbUpdateSuccess) {
            EventBus.getInstance().dispatch("EVENT_CONVERSATION_PARTICIPANTS_UPDATED",
                    updatedIds);
        }
    }

    @Override
    public
    void onConversationRemoved(final long conversationId) {
        Logger3.log(TAG, LogCategory.Message,"Success: Conversation Removed");

        ConversationDeletingManager.getInstance().onConversationRemoved(conversationId, true,
                "onConversationRemoved");
    }

    @Override
    public
    void onConversationCreated(final Conversation conversation) {
        Logger3.log(TAG,LogCategory.Message, "Success: Conversation Created");

        // Failed creations skip all storage and go straight to onConversationCreateFailed.
        if (conversation.isSuccess()) {
            if (conversation.isArchived()) {
                boolean isOwnersConv = false;//true, if Conversation.Participants contains some Current Member ID.

                if (conversation.getParticipants() != null) {
                    // Member ids form the outer loop. When several of the account's members are
                    // participants, the first id returned by MemberStore therefore becomes the
                    // owner.
                    for (Long memberId: MemberStore.getInstance().getAllMemberIds()) {
                        for (Participant2 pp: conversation.getParticipants()) {
                            if (pp.getRecipientId() == memberId) {
                                conversation.setCreatedTimestamp(memberId);
                                isOwnersConv = true;
                                break;
                            }
                        }
                        if (isOwnersConv)
                            break;
                    }
                }
                else {
                    Logger3.logError(TAG, null, "Participants List is NULL!");
                }

                // With no matching member, or a null participant list, nothing is stored and the
                // failure path runs with the display message replaced.
                if (!isOwnersConv) {
                    Logger3.logError(TAG, null, "Any of memberIDs related to this account are not participants at provided Conversation ID.");
                    conversation.setDisplayMessage("SYS_1015");
                    onConversationCreateFailed(conversation);
                    return;
                }
            }

            // The row is inserted first, then the participants are stored against it.
            insertConversationValues(conversation);

            updateConversationMembers(conversation);

            // For secure conversations, every participant that is not the owner and not a
            // favourite in ContactStore is requested as a hidden contact in one batch.
            if (conversation.isSecure() && conversation.getParticipants() != null) {
                final List<Long> ids = new ArrayList<Long>();
                for (final Participant2 pp : conversation.getParticipants()) {
                    if (pp.getRecipientId() != conversation.getCreatedTimestamp()
                            && !ContactStore.getInstance().isFavorite(pp.getRecipientId()))
                    {
                        ids.add(pp.getRecipientId());
                    }
                }

                if (!ids.isEmpty()){
                    AddContactsRequest addModel =
                            new AddContactsRequest(conversation.getCreatedTimestamp());
                    addModel.memberIds = ids;
                    addModel.hidden = true;
                    ContactsService.getInstance().getAllContacts(addModel);
                }
            }

            EventBus
                    .getInstance()
                    .dispatch("EVENT_CONVERSATION_CREATED",
                            conversation.getId());
        }
        else {
            onConversationCreateFailed(conversation);
        }
    }

    @Override
    public void onLastMessageUpdated(final ConversationDetails details) {
        // Stores the unread count, the last message and its times. It then picks one of two
        // refresh events depending on whether rowId equals the member id in preferences, and
        // schedules a notification update for the conversation.
        ConversationGateway.getInstance().updateLastMessage(details.conversationId,
                details.unreadMessagesCount,
                details.lastMessage,
                details.lastMessageTimeMillis,
                details.lastUpdateTimeMillis);

        if(getCurrentMemberId() == details.rowId) {
            EventBus.getInstance()
                    .dispatch("EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER", null);
        }
        else{
            EventBus.getInstance()
                    .dispatch("EVENT_MESSAGE_LIST_REFRESHED_FOR_NOT_CURR_MEMBER", null);
        }

        ConversationNotifier.getInstance().updateNotificationLater(details.conversationId, true,
                false);
    }

    @Override
    public
    void onConversationLeaveFailed(final long conversationId, final String error) {
        Logger3.logError(TAG, LogCategory.Message,"Failure: Conversation Leave");

        // Two events go out: the first carries the error text and the second carries the
        // conversation id.
        EventBus.getInstance().dispatch("EVENT_CONVERSATION_LEAVE_FAILURE",
                error);

        EventBus.getInstance().dispatch("EVENT_CONVERSATION_LEAVE_FAILURE_WITH_ID",
                conversationId);
    }

    @Override
    public void onConversationListReceived(@NonNull final ConversationListResponse response) {
        Logger3.log(TAG,LogCategory.Message, "Success: Conversation List Recieved");

        // A non-empty page that is not the last is stored, announced, and followed by a request
        // for the next index on the same ListConversationsRequest. For example, page 0 of three
        // leads to requests for pages 1 and then 2. The page is cleared from the response after
        // its event is dispatched and before the next request.
        int pageIndex = response.getPage().getPageIndex();
        boolean isLastPage = response.getPage().isLastPage();

        if (!response.getPage().getItems().isEmpty()) {
            boolean includeParticipants = response.getPaging().isIncludeParticipants();
            addOrUpdateConversationsDB2(response.getPage(), includeParticipants);

            if (!isLastPage) {
                EventBus.getInstance().dispatch("EVENT_CONVERSATION_LIST_RECEIVED", response);
                ListConversationsRequest requestModel = response.getPaging();
                response.setPage(null);
                requestModel.setPageIndex(++pageIndex);
                ComponentRegistry.getInstance().getUserFactory()
                        .listConversations(CTAppExtension.getAppContext(), requestModel);
            }
            else {
                // Only the last page records the ListConversations sync time, so earlier pages
                // never move it.
                LastUpdateTracker.getInstance().setLastUpdateTime(response.getSyncTime(),
                        LastUpdateTracker.ModuleName.ListConversations,
                        response.getTimeStamp());
                EventBus.getInstance().dispatch("EVENT_CONVERSATION_LIST_RECEIVED", response);

                // A null or empty fromLastUpdate triggers a direct shortcut update. Only a null
                // value also schedules APP_SHORTCUTS_UPDATE work.
                if (response.getPaging().getFromLastUpdate() == null || response.getPaging().getFromLastUpdate().isEmpty()) {
                    //Update applications shortcuts.
                    ShortcutUpdater.updateShortcuts(CTAppExtension.getAppContext());
                }

                //Trigger APP_SHORTCUTS_UPDATE work
                if (response.getPaging().getFromLastUpdate() == null) {
                    com.dravenex.secureline.ui.controller.manager.WorkScheduler.runSelectedWork(CTAppExtension.getAppContext(),
                            new com.dravenex.secureline.ui.controller.manager.WorkScheduler.WorkType[]{
                                    com.dravenex.secureline.ui.controller.manager.WorkScheduler.WorkType.APP_SHORTCUTS_UPDATE});
                }
            }
        }
        else {
            // An empty page is only announced. Nothing is stored, no next page is requested and no
            // sync time is recorded, even when the page is not marked as last.
            EventBus.getInstance().dispatch("EVENT_CONVERSATION_LIST_RECEIVED", response);
        }
    }

    @Override
    public
    void onConversationContactsListUpdated(@NonNull final ConversationDetails details) {
        // An unknown stored type counts as a group, as in onConversationAdminsUpdated.
        ConversationType type = ConversationGateway.getInstance().getConversationMeta(details.rowId, details.conversationId);

        boolean isGroupConversation = type == null || type.equals(ConversationType.Group) || type.equals(ConversationType.ConferenceGroup);

        setParticipantsRemovedFlag(details.participants, details.rowId, isGroupConversation);

        Logger3.log(TAG,LogCategory.Message, "Success: Conversation Contacts List Updated");

        // The replace result is ignored here. The secure flag is then recomputed from the same
        // participants, and the contacts-list event is sent either way.
        updateConversationParticipants(details.rowId, details.conversationId, details.type, false, details.participants);
        updateConversationContactsState(details.participants, details.rowId, details.conversationId);

        Logger3.log(TAG, LogCategory.Message, "Fire conversation added refresh event");
        EventBus.getInstance().dispatch("EVENT_CONVERSATION_CONTACTS_LIST_UPDATED",
                details);
    }

    @Override
    public
    void onConversationRemoveFailed(final long conversationId) {
        Logger3.logError(TAG, LogCategory.Message, "Failure: Conversation Removed");
        // Even when the server removal failed, the local row is deleted and
        // EVENT_CONVERSATION_REMOVED is sent rather than a failure event.
        deleteConversation(conversationId);
        EventBus.getInstance().dispatch("EVENT_CONVERSATION_REMOVED",
                conversationId);
    }

    @Override
    public void onConversationChannelUpdated(@NonNull final ContentHolder holder) {
        // The channel is stored only when the call succeeded and the request param carries a
        // channel. The event carrying the holder is sent in every case.
        if (holder.success) {
            final MessageFilter model = holder.getParam();
            if(model.channel != null) {
                ConversationGateway.getInstance().updateChannel(model.conversationId, model.memberId, model.channel);
            } else {
                Logger3.logError(TAG, LogCategory.Message, "Failure: UpdateConversationChannel. Channel is NULL in request param.");
            }
        }
        else {
            Logger3.logError(TAG, LogCategory.Message, "Failure: UpdateConversationChannel=" + holder.displayMessage);
        }

        EventBus.getInstance().dispatch("EVENT_CONVERSATION_CHANNEL_UPDATED",
                holder);
    }

    @Override
    public
    void onConversationDetailsFailed(@NonNull final ConversationDetails details) {
        // Only logs; no event is dispatched for this failure.
        Logger3.logError(TAG, LogCategory.Message, "Failure: Conversation Details Received");
    }

    @Override
    public
    void onConversationDeleteStatusUpdateFailed(final ConversationKey convKey) {
        // Only logs; the conversation key is not used.
        Logger3.logError(TAG, LogCategory.Message, "Failure: Conversation Delete Status Update Failure");
    }

    @Override
    public
    void onConversationDetailsUpdateFailed(final String error) {
        EventBus.getInstance().dispatch("EVENT_CONVERSATION_DETAILS_UPDATE_FAILURE", error);
    }

    @Override
    public
    void onConversationAdminsUpdateFailed(@Nullable ConversationParticipantsUpdate update) {
        EventBus.getInstance().dispatch("EVENT_CONVERSATION_ADMINS_UPDATED_FAILURE",
                update);
    }

    @Override
    public void onConversationDetailsUpdated(@NonNull ConversationDetailsUpdate update) {
        Logger3.log(TAG, LogCategory.Message, "Success: Conversation Details Update");

        // The subject is always written on success; the language only when present. Failures reuse
        // onConversationDetailsUpdateFailed's event.
        if (update.isSuccess()) {
            ConversationGateway.getInstance().setSubject(update.getConversationId(),
                    update.getSubject());
            if (update.getLanguage() != null)
                ConversationGateway.getInstance().setLanguage(update.getConversationId(), update.getLanguage());

            EventBus.getInstance().dispatch("EVENT_CONVERSATION_DETAILS_UPDATED",
                    new Pair<>(update.getMemberId(), update.getConversationId()));
        }
        else {
            Logger3.logError(TAG, LogCategory.Message, "Failure: Conversation Details Update: " + update.getErrorMessage());
            onConversationDetailsUpdateFailed(update.getErrorMessage());
        }
    }

    @Override
    public void onConversationDetailsReceivedForNewMessage(ConversationDetails details) {
        // Reuses the page path for a single conversation. The details become a one-item
        // PagedResult whose version is the row id, and participants are replaced rather than
        // inserted only when metadata includes them. The call's secure state is then synced and
        // the details are announced.
        PagedResult result = new PagedResult();
        ArrayList<ConversationItem> items = new ArrayList<>();
        items.add(details.toConversationModel());
        result.items = items;
        // conversations correspond to Current Member ID
        result.version = details.rowId;
        addOrUpdateConversationsDB2(result, details.metadata != null && details.metadata.isIncludeParticipants());
        updateConversationSecureStatus(details.rowId, details.conversationId, details.secure, "onConversationDetailsReceivedTriggeredByNewMsg");
        EventBus.getInstance().dispatch("EVENT_CONVERSATION_DETAILS_RECEIVED_TRIGGERED_BY_NEW_MSG", details);
    }
}
