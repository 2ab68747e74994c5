/*
 * Drives a conversation profile screen by turning bus events and user actions into data requests
 * and view updates. Named events reach onUiEvent, which hands each payload to
 * dataManager.postCallback; the chosen handler then checks that the view is still available and
 * that the event concerns this conversation or the current member before it reloads anything.
 * Loaded data comes back through callbacks: applyConversationDetails copies a ConversationBean
 * into fields, onConversationProfile copies member and role state, and updateActions turns the
 * combined fields into the set of actions shown. start must succeed before setNotifications does
 * anything. destroy unsubscribes and clears the view, so any callback arriving later returns
 * early.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.conversation;

import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.Checkable;

import app.contact.ContactAvatarEvent;
import app.contact.Contact;

import app.conversation.ContentHolder;
import app.conversation.Conversation;
import app.conversation.ConversationChannel;
import app.conversation.ConversationDetails;
import app.conversation.ConversationDetailsUpdate;
import app.conversation.ConversationParticipantsUpdate;

import app.brilemex.UiEventListener;

import payload.MessageFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.model.MemberPresence;

import phoneresult.BlockPhoneNumberResult;
import messaging.MessageRequest;
import phoneresult.SendResult;
import phoneresult.UnblockEvent;

import app.chat.model.BlockedPhoneNumber;
import app.chat.model.ContactBean;
import app.chat.model.ConversationBean;
import app.chat.model.PhoneNumber;

import profile.ContactProfile;

import conversations.ConversationsRefreshBus;

import response.PhotoResponse;
import response.PresenceStatus;
import response.PresenceStatusesResponse;

import app.sync.BulkDeleteResult;

import app.call.ContactSyncHandler;

import conversation.ConversationStatus;
import conversation.ConversationType;

/**
 * One instance is both the presenter the screen calls into and the UiEventListener passed to
 * subscribe, so the events it receives and the calls it answers share the fields below.
 */
public class ConversationPresenter implements ConversationContract.ConversationPresenter, UiEventListener {

    /**
     * Subject from the most recent ConversationBean; it stays null until details first load, and
     * getTitle turns that null into an empty string.
     */
    @Nullable
    public String title;
    @NonNull
    public ConversationChannel messageChannel = ConversationChannel.getDefault();
    @NonNull
    public String text = "";
    /**
     * Seeded from getMaxGroupSize and replaced when loadGroupLevel answers through
     * setMemberCapacity; isAdmin compares memberCount with it and getUnreadCount returns it.
     */
    public int participantLimit;
    @Nullable
    public Long targetId;
    /**
     * Copied from state.isAlone; when true, updateActions shows a fixed reduced set, and
     * isParticipant and canInvite both return false.
     */
    public boolean restricted;
    /**
     * Copied from state.isOwner; it is false until the first ConversationState arrives.
     */
    public boolean hasPrivilege;
    /**
     * Copied from state.selfInGroup; for groups it grants the same management rights as
     * hasPrivilege in updateActions, isParticipant and canInvite.
     */
    public boolean isPending;
    /**
     * Copied from state.ownerId; starts at -1, and isParticipant always rejects this id.
     */
    public long excludedId;
    /**
     * True only when the bean status equals the ordinal of ConversationStatus.Open; onStart,
     * refresh and openDetails branch on it.
     */
    public boolean isOpen;
    /**
     * Starts as the secure flag of the details and is later replaced by state.muted;
     * onConversationProfile re-renders only when the two differ.
     */
    public boolean enabled;
    /**
     * Broadcasting flag of the details; in a Dispatch conversation it blocks the delete and
     * empty-state actions even while open.
     */
    public boolean isFlagged;
    @NonNull
    public List<Long> memberIds;
    @NonNull
    public ArrayList<ContactBean> members;
    @Nullable
    public ConversationType conversationType;
    public long conversationId;
    /**
     * SMS-group flag from the details; locked groups hide the delete and export actions unless
     * isOwner is set, and isEditable returns it.
     */
    public boolean isLocked;
    /**
     * Set by the checkMuted callback and passed on to showAvatar.
     */
    public boolean notificationEnabled = false;
    /**
     * Mirrors hasLinkedGroup of the details; it lets a locked group keep its actions, and isPinned
     * returns it.
     */
    public boolean isOwner = false;
    @Nullable
    public Long linkedId = null;
    /**
     * Set only by start; setNotifications returns early while it is false.
     */
    public boolean started;
    @Nullable
    public ConversationContract.ConversationView view;
    /**
     * Number of entries in the last member list; isAdmin compares it with participantLimit.
     */
    public int memberCount = 0;
    @Nullable
    public Long parentConversationId;
    /**
     * Set when isBlocked starts a request for a non-one-to-one conversation and cleared in
     * finishSubmit; isFavorite reports it.
     */
    public boolean isSubmitting = false;
    public ConversationPresenterImpl dataManager;

    /**
     * Keeps the view and data manager and reads the group size limit once. conversationType is
     * left null, so the loaders stay idle until the first details are applied.
     */
    public ConversationPresenter(@NonNull ConversationContract.ConversationView view,@NonNull ConversationPresenterImpl dataManager, long conversationId) {
        this.view = view;
        this.dataManager = dataManager;
        this.participantLimit = dataManager.getMaxGroupSize();
        this.conversationId = conversationId;
        this.hasPrivilege = false;
        this.isPending = false;
        this.excludedId = -1L;
        this.isOpen = false;
        this.memberIds = new ArrayList<>();
        this.members = new ArrayList<>();
    }

    @Keep
    public final void onContactListUpdated(@Nullable Object data) {
        // Every handler copies the view into a local and checks isAvailable first, because destroy
        // sets the field to null and queued callbacks can still run afterwards.
        Checkable view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }
        if (data instanceof ContactSyncHandler.ContactGroup) {
            ContactSyncHandler.ContactGroup group = (ContactSyncHandler.ContactGroup) data;
            if (group.groupId == getId()) {
                if (group.members.isEmpty()) {
                    return;
                }
                if (members == null) {
                    return;
                }
                // The matched bean only serves as a presence test; finding any incomplete member
                // is enough to reload.
                ContactBean item = members.stream()
                        .filter(ConversationPresenter::isNullMember)
                        .findFirst()
                        .orElse(null);
                if (item == null) {
                    return;
                }
                loadConversation();
            }
        }
    }

    @Keep
    public final void onConversationRemoved(@Nullable Object data) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (data instanceof Long && ((Long) data).longValue() == conversationId) {
            view.finishView();
        }
    }

    @Keep
    private void onMessageListRefreshed(@Nullable Object data) {
        Checkable view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        dataManager.fetchUnreadBadge(conversationId, this::setUnreadCount);
    }

    @Keep
    private void onAvatarUpdated(@Nullable Object data) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (data instanceof ContactAvatarEvent) {
            ContactAvatarEvent avatarEvent = (ContactAvatarEvent) data;
            if (avatarEvent.getContactId() != getId()) {
                return;
            }

            view.updateOnlineState(avatarEvent.getMemberId(), avatarEvent.isUpdated());
            refreshConversation(false, false, false);
        }
    }

    @Keep
    private void onStatusUpdated(@Nullable Object data) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        view.hideLoading();
        refreshConversation(false, true, false);
    }

    @Keep
    public final void onStatusFailure(@Nullable Object data) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        view.hideLoading();
        if (data instanceof String) {
            view.showMessage((String) data);
        } else {
            view.clearScreen();
        }
    }

    @Keep
    private void onDetailsUpdated(@Nullable Object args) {
        Checkable view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (conversationType == null || ConversationType.OneToOne.equals(conversationType)) {
            return;
        }

        Long changedId = null;
        if (args instanceof android.util.Pair) {
            Object second = ((android.util.Pair) args).second;
            if (second instanceof Long) {
                changedId = (Long) second;
            }
        }

        // The null test comes first because the comparison unboxes changedId; a null or different
        // id means the update concerns another conversation.
        if (changedId == null || changedId != conversationId) {
            return;
        }

        refreshConversation(false, false, false);
    }

    @Keep
    public final void onDetailsFailure(@Nullable Object data) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (conversationType == null || ConversationType.OneToOne.equals(conversationType)) {
            return;
        }

        if (data instanceof String) {
            view.showMessage((String) data);
        } else {
            view.clearScreen();
        }
    }

    @Keep
    private void onUnblock(@Nullable Object data) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (data instanceof UnblockEvent) {
            view.showMuteState(true, null);
            refreshCallInfo();
        }
    }

    @Keep
    private void onUnblockFailure(@Nullable Object data) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (data instanceof UnblockEvent) {
            view.showMuteState(false, ((UnblockEvent) data).errorMessage);
        }
    }

    @Keep
    private void onProfileAvatarEvent(@Nullable Object data) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (data instanceof PhotoResponse) {
            PhotoResponse response = (PhotoResponse) data;
            if (response.getEntityId() != getId()) {
                return;
            }

            view.updateOnlineState(response.getEntityId(), true);
        }
    }

    @Keep
    private void onLeaveEvent(@Nullable Object data) {
        Checkable view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        loadConversation();
    }

    @Keep
    public final void onLeaveFailure(@Nullable Object data) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (data instanceof String) {
            view.showMessage((String) data);
        } else {
            view.clearScreen();
        }
    }

    @Keep
    public final void onContactsListed(@Nullable Object args) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (args instanceof ConversationDetails) {
            ConversationDetails conversationDetails = (ConversationDetails) args;
            if (conversationDetails.success) {
                if (conversationDetails.conversationId == conversationId) {
                    loadConversation();
                }
            } else {
                view.showMessage(conversationDetails.errorMessage);
            }
        }
    }

    @Keep
    public final void onParticipantsUpdated(@Nullable Object data) {
        Checkable view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (data instanceof List && ((List<Long>) data).contains(conversationId)) {
            loadConversation();
            loadParticipants();
        }
    }

    @Keep
    public final void onAdminsUpdated(@Nullable Object data) {
        Checkable view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (data instanceof ConversationParticipantsUpdate) {
            ConversationParticipantsUpdate update = (ConversationParticipantsUpdate) data;
            if (update.getConversationId() == conversationId) {
                loadConversation();
            }
        }
    }

    @Keep
    public final void onContactProfile(@Nullable Object data) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (data instanceof ContactProfile) {
            ContactProfile profile = (ContactProfile) data;
            view.updateCount(profile.getMemberId(), profile.getPresenceStatus());
        }
    }

    @Keep
    private void onStatusChanged(@Nullable Object data) {
        Checkable view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (data instanceof Contact) {
            Contact event = (Contact) data;
            if (targetId != null && event.getParam().memberId == getId() && event.getContactId() == targetId.longValue()) {
                refreshConversation(true, false, false);
            }
        }
    }

    @Keep
    private void onMemberStatusUpdated(@Nullable Object data) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (data instanceof MemberPresence) {
            MemberPresence event = (MemberPresence) data;
            if (event.getMemberId() == getId()) {
                view.updateCount(event.getMemberId(), event.getPresenceStatus());
            }
        }
    }

    @Keep
    private void onPresenceUpdated(@Nullable Object data) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (data instanceof PresenceStatusesResponse) {
            PresenceStatusesResponse statuses = (PresenceStatusesResponse) data;
            statuses.getPresenceStatuses().stream()
                    .filter(this::isMemberOfConversation)
                    .forEach(status -> view.updateCount(status.getMemberId(), status.getStatus().ordinal()));
        }
    }

    @Keep
    private void onBlockEvent(@Nullable Object data) {
        Checkable view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (data instanceof BlockPhoneNumberResult) {
            refreshCallInfo();
        }
    }

    @Override
    public void onUiEvent(@NonNull String type, @Nullable Object args) {
        String eventType = type;
        switch (eventType) {
            case "EVENT_CONVERSATION_PARTICIPANTS_UPDATED":
                dataManager.postCallback(this::onParticipantsUpdated, args);
                return;
            case "EVENT_CONVERSATION_CONTACTS_LIST_UPDATED":
                dataManager.postCallback(this::onContactsListed, args);
                return;
            case "EVENT_CONTACT_AVATAR_UPDATED":
                dataManager.postCallback((Object data) -> {
                    onAvatarUpdated(data);
                },args);
                return;
            case "EVENT_CONVERSATION_DETAILS_UPDATED":
                dataManager.postCallback((Object data) -> {
                    onDetailsUpdated(data);
                },args);
                return;
            case "EVENT_CONVERSATION_STATUS_UPDATED":
                dataManager.postCallback((Object data) -> {
                    onStatusUpdated(data);
                },args);
                return;
            case "EVENT_BLOCK_PHONE_NUMBER":
                dataManager.postCallback((Object data) -> {
                    onBlockEvent(data);
                },args);
                return;
            case "EVENT_CONTACT_LIST_UPDATED":
                dataManager.postCallback(this::onContactListUpdated, args);
                return;
            case "EVENT_CONTACT_PROFILE_RECEIVED":
                dataManager.postCallback(this::onContactProfile, args);
                return;
            case "EVENT_CONVERSATION_ADMINS_UPDATED":
                dataManager.postCallback(this::onAdminsUpdated, args);
                return;
            case "EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER":
                dataManager.postCallback((Object data) -> {
                    onMessageListRefreshed(data);
                },args);
                return;
            case "EVENT_PROFILE_AVATAR_UPDATE":
                dataManager.postCallback((Object data) -> {
                    onProfileAvatarEvent(data);
                },args);
                return;
            case "EVENT_STANDARD_CONTACT_PROFILE_RECEIVED":
                dataManager.postCallback((Object data) -> {
                    onStatusChanged(data);
                },args);
                return;
            case "EVENT_MEMBER_STATUS_UPDATED":
                dataManager.postCallback((Object data) -> {
                    onMemberStatusUpdated(data);
                },args);
                return;
            case "EVENT_MEMBER_PRESENCE_STATUS_RECEIVED":
                dataManager.postCallback((Object data) -> {
                    onPresenceUpdated(data);
                },args);
                return;
            case "EVENT_CONVERSATION_REMOVED":
                dataManager.postCallback(this::onConversationRemoved, args);
                return;
            case "EVENT_CONVERSATION_STATUS_UPDATED_FAILURE":
                dataManager.postCallback(this::onStatusFailure, args);
                return;
            case "EVENT_CONVERSATION_DETAILS_UPDATE_FAILURE":
                dataManager.postCallback(this::onDetailsFailure, args);
                return;
            case "EVENT_CONVERSATION_LEAVE":
                dataManager.postCallback((Object data) -> {
                    onLeaveEvent(data);
                },args);
                return;
            case "EVENT_CONVERSATION_LEAVE_FAILURE":
                dataManager.postCallback(this::onLeaveFailure, args);
                return;
            case "EVENT_UNBLOCK_PHONE_NUMBER":
                dataManager.postCallback((Object data) -> {
                    onUnblock(data);
                },args);
                return;
            case "EVENT_UNBLOCK_PHONE_NUMBER_FAILURE":
                dataManager.postCallback((Object data) -> {
                    onUnblockFailure(data);
                },args);
                return;
            default:
                return;
        }
    }


    /**
     * Only SMS and Whatsapp service results map to a channel; every other result gives null, which
     * mapChannels then drops.
     */
    public static ConversationChannel channelOf(MessageRequest request) {
        switch (request.getServiceResult()) {
            case SMS:
                return ConversationChannel.SMS;
            case Whatsapp:
                return ConversationChannel.Whatsapp;
            default:
                return null;
        }
    }

    /**
     * Presence filter used by onPresenceUpdated, based on the memberIds list built in
     * onConversationProfile.
     */
    private boolean isMemberOfConversation(PresenceStatus presence) {
        return memberIds.contains(presence.getMemberId());
    }

    /**
     * A null bean and a bean without a display name both count as incomplete; onContactListUpdated
     * reloads when it finds one.
     */
    public static boolean isNullMember(ContactBean m) {
        return m == null || m.getDisplayName() == null;
    }

    /**
     * Used when reload finds no blocked number: it shows getStartTime, the same value getId
     * returns, together with the fetched member's phone number. A null member shows nothing.
     */
    private void applyAlias(ContactBean member) {
        Checkable view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (member != null) {
            this.view.showUserAlias(dataManager.getStartTime(), member.getPhoneNumber());
        }
    }

    /**
     * Non-secure members always pass; a secure member passes only when its member id differs from
     * getId, so the current member is left out of getParticipants.
     */
    private boolean isOtherMember(ContactBean member) {
        return !member.isSecure() || member.isSecure() && member.getMemberId() != getId();
    }

    @NonNull
    private List<ConversationChannel> mapChannels(@NonNull List<MessageRequest> requests) {
        return requests.stream()
                .map(request -> channelOf(request))
                .filter(a -> a != null)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Central step after fetchContact: copies the bean into fields, sets the header for the type,
     * and starts the linked group and profile lookups. A null bean changes nothing, so the fields
     * keep their earlier values.
     */
    public final void applyConversationDetails(@Nullable ConversationBean details, boolean reloadConversation, boolean refreshActions) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }
        if (details == null) {
            return;
        }

        this.title = details.getSubject();
        // The bean's status is an int, so it is compared with the enum ordinal rather than with
        // the constant.
        this.isOpen = details.getStatus() == ConversationStatus.Open.ordinal();
        this.conversationType = ConversationType.fromCode(details.getType());
        // The header depends on the type: Group hides or shows the menu by linked group, OneToOne
        // picks a secure member or a standard contact, Dispatch depends on broadcasting, and
        // ConferenceGroup always shows the menu.
        switch (conversationType) {
            case Group:
                if (details.hasLinkedGroup()) {
                    view.hideMenu();
                } else {
                    view.showCall();
                }
                break;
            case OneToOne:
                if (details.getSecure()) {
                    view.updateMember(details.getMemberId(), true);
                } else {
                    // The only place targetId is assigned; secure one-to-one and group
                    // conversations never set it.
                    this.targetId = details.getStandardContactId();
                    view.updateMember(details.getStandardContactId(), false);
                }

                break;
            case Dispatch:
                if (details.isBroadcasting()) {
                    view.showHeaderNotice();
                } else {
                    view.updateHeader();
                }
                break;
            case ConferenceGroup:
                view.showMenu();
                break;
        }


        this.messageChannel = details.getChannel();
        this.text = details.getLanguage();
        this.linkedId = details.getLinkedGroupId();
        this.isOwner = details.hasLinkedGroup();
        // Admin rights come from either the cached hasPrivilege or an owner id equal to getId.
        // Before the first ConversationState, hasPrivilege is still false, so only the owner check
        // counts.
        boolean isGroupAdmin = false;
        if (details.getOwnerId() != null) {
            isGroupAdmin = details.getOwnerId() == getId();
        }
        view.showConversation(details.getSecure(), isOwner, hasPrivilege || isGroupAdmin, conversationType, messageChannel);
        view.showAvatar(messageChannel, notificationEnabled, text);
        // These fields are stored after showConversation has used the bean's own values;
        // onConversationProfile then compares enabled with the state's muted flag.
        this.enabled = details.getSecure();
        this.isFlagged = details.isBroadcasting();
        this.isLocked = details.isSmsGroup();
        this.parentConversationId = details.getCurrentMemberId();
        // Only non-one-to-one types show the subject as a name; one-to-one names come from
        // setNames in onConversationProfile.
        switch (conversationType) {
            case OneToOne:
                break;
            case Group:
            case ConferenceGroup:
            case Dispatch:
                setName(details.getSubject());
                break;
        }
        view.showFavorite(details.isNotificationsEnabled());
        view.removeUser(details.getCreationTime());
        view.showType(conversationType, details.isBroadcasting());
        view.showTimestamp(details.getCreationTime());
        // A non-secure one-to-one conversation also loads the current member's number, which is
        // answered through onCurrentProfile.
        if (ConversationType.OneToOne.equals(conversationType) && !details.getSecure()) {
            view.showConfirm();
            dataManager.loadConversationDetails(this::onCurrentProfile);
        }

        // -1 means no linked group, so the linked section is emptied; otherwise its number is
        // loaded into onContactUpdate.
        if (details.getLinkedGroupId() == -1L) {
            view.showEmpty();
        } else {
            view.showVisible();
            dataManager.loadConversationById(details.getLinkedGroupId(), this::onContactUpdate);
        }

        // The flags come from refreshConversation: reloadConversation reloads member state and
        // refreshActions recomputes the actions. refreshCallInfo always runs last.
        if (reloadConversation) {
            loadConversation();
        }

        if (refreshActions) {
            updateActions();
        }
        refreshCallInfo();
    }

    /**
     * With a targetId it asks fetchUnreadCount and lets updatePinned show the pinned mark when the
     * answer is non-null; without one the call action is hidden.
     */
    public final void refreshCallInfo() {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (this.targetId != null) {
            this.dataManager.fetchUnreadCount(targetId, this::updatePinned);
        } else {
            view.hideCall();
        }
    }

    /**
     * The type is needed for the request, so nothing is sent before details are known; the answer
     * goes to onConversationProfile.
     */
    public final void loadConversation() {
        if (conversationType == null) {
            return;
        }

        dataManager.loadConversationList(conversationId, conversationType, this::onConversationProfile);
    }

    /**
     * Same guard as loadConversation; the loaded string replaces text through storeText.
     */
    public final void loadParticipants() {
        if (conversationType == null) {
            return;
        }

        dataManager.loadDisplayName(conversationId, this::storeText);
    }

    /**
     * Refetches the bean and hands it, together with the three flags, to onConversationLoaded.
     */
    public final void refreshConversation(boolean reloadConversation, boolean refreshActions, boolean refreshConv) {
        dataManager.fetchContact(conversationId, conversation -> {
            onConversationLoaded(reloadConversation, refreshActions, refreshConv, conversation);
        });
    }

    /**
     * Applies the bean first, so conversationType is current before the refreshConv test. Unknown
     * types and one-to-one conversations not on Whatsapp skip isBlocked: OneToOne on SMS skips it,
     * while a Group always calls it.
     */
    private void onConversationLoaded(boolean reloadConversation, boolean refreshActions, boolean refreshConv, ConversationBean conversation) {
        applyConversationDetails(conversation, reloadConversation, refreshActions);
        ConversationChannel channel = conversation != null ? conversation.getChannel() : null;
        if (refreshConv) {
            if (conversationType == null || (ConversationType.OneToOne.equals(conversationType) && channel != ConversationChannel.Whatsapp)) {
                return;
            }
            isBlocked();
        }
    }

    /**
     * The value is stored before the view check, so text stays current even if the screen is gone;
     * a null result becomes an empty string.
     */
    private void storeText(String message) {
        this.text = message == null ? "" : message;
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        view.showAvatar(messageChannel, notificationEnabled, text);
    }

    /**
     * Copies role flags from the state, pushes the member list and counts to the view, sets names,
     * and rebuilds memberIds; it ends with a permission check and updateActions.
     */
    public final void onConversationProfile(ConversationPresenterImpl.ConversationState state) {
        ContactBean member;
        long memberId;
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        this.restricted = state.isAlone;
        this.excludedId = state.ownerId;
        this.hasPrivilege = state.isOwner;
        this.isPending = state.selfInGroup;
        view.hideReconnect();
        view.showParticipants(state.messages);
        this.memberCount = state.messages.size();
        if (!ConversationType.OneToOne.equals(conversationType)) {
            view.showState(memberCount);
        }
        // The count shown is one less than the participant id list; for example, 4 ids show 3.
        view.showCount(state.participantIds.size() - 1);
        // With exactly two entries, the one whose sort order is 1 supplies the first name
        // argument. Entries [order 2 "A", order 1 "B"] call setNames("B", "A").
        if (ConversationType.OneToOne.equals(conversationType) && state.messages.size() == 2) {
            if (state.messages.get(0).getSortOrder() == 1) {
                setNames(state.messages.get(0).getFirstName(), state.messages.get(1).getFirstName());
            } else {
                setNames(state.messages.get(1).getFirstName(), state.messages.get(0).getFirstName());
            }
        }
        // Owners of Group or Dispatch conversations get the shared section; other owners only get
        // showProgress below.
        if (state.isOwner && (ConversationType.Group.equals(conversationType) || ConversationType.Dispatch.equals(conversationType)))

        {
            view.showShared();

        }
        // Non-owners see the names of the state's last entry, with missing parts replaced by empty
        // strings; with no last entry both names are empty.
        String empty = null;
        if (state.isOwner) {
            view.showProgress();
        } else {
            member = state.lastMessage;
            if (member != null) {
                String firstName = member.getFirstName() != null ? state.lastMessage.getFirstName() : "";
                if (member.getLastName() != null) {
                    empty = member.getLastName();
                } else {
                    empty = "";
                }
                view.onCopied(firstName, empty);
            } else {
                view.onCopied("", "");
            }
        }
        // Re-renders only when the muted flag differs from enabled and the type is known; enabled
        // is then updated, so a repeat of the same state draws nothing.
        if (enabled != state.muted && this.conversationType != null) {
            view.showConversation(state.muted, isOwner, hasPrivilege, conversationType, messageChannel);
            view.showAvatar(messageChannel, notificationEnabled, text);
            this.enabled = state.muted;
        }


        // memberIds is rebuilt from secure members only, dropping the current member and -1.
        // Secure ids [own, 12, -1] give [12].
        this.members = state.messages;
        memberId = getId();

        this.memberIds = this.members.stream().filter(gb -> gb.isSecure())
                .map(a -> a.getMemberId()).filter(contactId -> contactId != memberId && contactId != -1L)
                .collect(Collectors.toList());
        // The new id list is sent with the CONVERSATION_PROFILE origin, and the actions are then
        // recomputed from the fields just stored.
        dataManager.checkPermission(ConversationsRefreshBus.Origin.CONVERSATION_PROFILE, this.getId(), memberIds);
        updateActions();
    }

    /**
     * Turns restricted, type, hasPrivilege, isPending, isOpen, isLocked, isOwner and isFlagged
     * into show and hide calls on the view. A restricted conversation gets the fixed set and
     * returns; a null type matches no branch and changes nothing.
     */
    public final void updateActions() {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (restricted) {
            view.showLeaveDialog();
            view.hideLeave();
            view.onDeleted();
            view.hideExport();
            view.onBlocked();
            return;
        }

        // One-to-one uses a fixed set that does not depend on role or status.
        if (ConversationType.OneToOne.equals(conversationType)) {
            view.showReport();
            view.hideExport();
            view.onBlocked();
            view.showLeaveDialog();
            view.hideLeave();
        }

        // For an open, locked Group with hasPrivilege set and isOwner false, the calls are
        // hideShared, hideLeave, hideExport, showReport and onBlocked.
        if (ConversationType.Group.equals(conversationType)) {
            if (hasPrivilege) {
                if (isOpen) {
                    view.hideShared();
                } else {
                    view.showLeaveDialog();
                }
                if (isOpen && (!isLocked || isOwner)) {
                    view.showDeleteDialog();
                } else {
                    view.hideLeave();
                }
                if (isLocked && !isOwner) {
                    view.hideExport();
                } else {
                    view.showMuted(isOpen);
                }
                view.showReport();
                view.onBlocked();
            } else {
                // A pending member gets the same open, lock and owner checks as a privileged one,
                // but without onBlocked; a member who is neither gets the fixed reduced set.
                if (isPending) {
                    if (isOpen) {
                        view.hideShared();
                    } else {
                        view.showLeaveDialog();
                    }
                    if (isOpen && (!isLocked || isOwner)) {
                        view.showDeleteDialog();
                    } else {
                        view.hideLeave();
                    }

                    if (isLocked && !isOwner) {
                        view.hideExport();
                    } else {
                        view.showMuted(isOpen);
                    }
                    view.showReport();
                } else {
                    view.showLeaveDialog();
                    view.hideLeave();
                    view.hideExport();
                    view.onDeleted();
                }
                // This check runs for every non-privileged member, pending or not.
                if (isOpen && (!isLocked || isOwner)) {
                    view.showEmptyState();
                } else {
                    view.onBlocked();
                }
            }
        }

        // ConferenceGroup always shows the same four calls; only a privileged member of a closed
        // conference gets showReport instead of onDeleted.
        if (ConversationType.ConferenceGroup.equals(conversationType)) {
            view.showLeaveDialog();
            view.hideLeave();
            view.hideExport();
            view.onBlocked();

            if (hasPrivilege) {
                if (isOpen) {
                    view.onDeleted();
                } else {
                    view.showReport();
                }
            } else {
                view.onDeleted();
            }
        }

        // Dispatch uses the broadcasting flag where groups use the lock, and showLeaveDialog runs
        // last whatever the role.
        if (ConversationType.Dispatch.equals(conversationType)) {
            if (hasPrivilege) {
                if (isOpen && !isFlagged) {
                    view.showDeleteDialog();
                } else {
                    view.hideLeave();
                }
                view.showMuted(isOpen);
                view.showReport();
                view.onBlocked();
            } else {
                view.hideLeave();
                view.hideExport();
                view.onDeleted();

                if (isOpen && !isFlagged) {
                    view.showEmptyState();
                } else {
                    view.onBlocked();
                }
            }
            view.showLeaveDialog();
        }
    }

    /**
     * A successful lookup lists its channels: an empty list asks the view to invite, otherwise SMS
     * is put first if it is missing. [Whatsapp] becomes [SMS, Whatsapp], while [Whatsapp, SMS] is
     * left in its order.
     */
    private void onMembersLoaded(ConversationContract.ConversationView view, BulkDeleteResult status, SendResult result) {
        view.hideLoading();
        if (status == BulkDeleteResult.SUCCESS && result != null && result.isSuccess()) {
            List<ConversationChannel> channels = mapChannels(result.response.items);

            if (channels.isEmpty()) {
                view.showInvite();
            } else {
                if (!channels.contains(ConversationChannel.SMS)) {
                    channels.add(0, ConversationChannel.SMS);
                }

                view.showMedia(channels);
            }
        } else if (status == BulkDeleteResult.NO_INTERNET_CONNECTION) {
            view.showContent();
        } else if (result != null && result.getErrorMessage() != null) {
            view.showMessage(result.getErrorMessage());
        } else {
            view.clearScreen();
        }
    }

    /**
     * The view is checked twice: before sending, and again in the callback, since destroy may have
     * cleared it while the request was running.
     */
    private void fetchMemberProfile(@NonNull String isdCode, @NonNull MessageRequest.Kind presenceCode) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        dataManager.sendMessage(isdCode, presenceCode, (status, result) -> {
            ConversationContract.ConversationView current = this.view;
            if (current == null || !current.isAvailable()) {
                return;
            }
            onMembersLoaded(current, status, result);
        });
    }

    /**
     * Callback target for loadGroupLevel; it only replaces the limit used by isAdmin.
     */
    public final void setMemberCapacity(int capacity) {
        this.participantLimit = capacity;
    }

    /**
     * The flag is stored before the view check, so a later showAvatar uses it even if this call
     * drew nothing.
     */
    private void setNotificationFlag(Boolean enabled) {
        this.notificationEnabled = enabled;
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        view.showAvatar(messageChannel, notificationEnabled, text);
    }

    /**
     * Callback for the linked group lookup: a number fills the note and status fields, and null
     * empties the linked section.
     */
    public final void onContactUpdate(@Nullable PhoneNumber profile) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (profile != null) {
            view.showNote(profile.getMbn());
            view.showStatus(profile.getCountryCode());
        } else {
            view.showEmpty();
        }
    }

    /**
     * Callback for the current member's number in a non-secure one-to-one conversation; when there
     * is no number the view shows search instead.
     */
    public final void onCurrentProfile(@Nullable PhoneNumber profile) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (profile != null) {
            view.showName(profile.getMbn());
            view.showUserIso(profile.getCountryCode());
        } else {
            view.showSearch();
        }
    }

    /**
     * The only place a requested subtitle becomes text: on success it is stored and drawn, a
     * non-blank error is shown, and anything else clears the screen.
     */
    private void onTextUpdated(ConversationDetailsUpdate conversationDetailsUpdate, String textValue) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        view.hideLoading();
        if (conversationDetailsUpdate != null && conversationDetailsUpdate.isSuccess()) {
            this.text = textValue;
            view.showAvatar(messageChannel, notificationEnabled, textValue);
        } else if (conversationDetailsUpdate != null && conversationDetailsUpdate.getErrorMessage() != null && !conversationDetailsUpdate.getErrorMessage().isBlank()) {
            view.showMessage(conversationDetailsUpdate.getErrorMessage());
        } else {
            view.clearScreen();
        }
    }

    /**
     * Part of leave: a number starts the MemberMbn lookup through fetchMemberProfile, and a
     * missing number ends the loading state with a not-found message.
     */
    private void onOneToOneContact(ConversationContract.ConversationView view, PhoneNumber phoneNumber) {
        if (phoneNumber != null) {
            fetchMemberProfile(phoneNumber.getMbn(), MessageRequest.Kind.MemberMbn);
        } else {
            view.hideLoading();
            view.showMbnNotFound();
        }
    }

    /**
     * A blocked entry shows its id and number; without one, the target's message is fetched and
     * applyAlias shows the fallback.
     */
    private void onBlockedNumber(BlockedPhoneNumber blockedPhoneNumber) {
        Checkable view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (blockedPhoneNumber != null) {
            this.view.showUserName(blockedPhoneNumber.getId(), blockedPhoneNumber.getPhoneNumber());
        } else {
            dataManager.fetchMessage(targetId, this::applyAlias);
        }
    }

    /**
     * Answer to setBackground: success draws the channel returned in the holder and refetches
     * details. A missing connection takes priority over a failed holder's message.
     */
    public final void onContentLoaded(BulkDeleteResult status, ContentHolder holder) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        view.hideLoading();

        if (status == BulkDeleteResult.SUCCESS && holder != null && holder.success) {
            view.showBackground(holder.getParam().channel);
            refreshConversation(false, false, false);
        } else if (status == BulkDeleteResult.NO_INTERNET_CONNECTION) {
            view.showContent();
        } else if (holder != null && !holder.success) {
            view.showMessage(holder.errorMessage);
        } else {
            view.clearScreen();
        }
    }

    /**
     * The status is not read; only the update result and the requested value are passed to
     * onTextUpdated through postToMain.
     */
    private void retryTextUpdate(String textValue, BulkDeleteResult status, ConversationDetailsUpdate conversationDetailsUpdate) {
        dataManager.postToMain(() -> onTextUpdated(conversationDetailsUpdate, textValue));
    }

    /**
     * Both arguments are ignored; finishing is always scheduled through postToMain.
     */
    private void afterSubmit(BulkDeleteResult status, ConversationDetails conversationDetails) {
        dataManager.postToMain(this::finishSubmit);
    }

    /**
     * A successful result opens the new conversation by its id even if the status reports no
     * connection, since the result is checked first.
     */
    private void onCreatedResult(BulkDeleteResult status, Conversation result) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        view.hideLoading();
        if (result != null && result.isSuccess()) {
            view.showOffline(result.getId());
        } else if (status == BulkDeleteResult.NO_INTERNET_CONNECTION) {
            view.showContent();
        } else {
            String errorMessage = result != null ? result.getErrorMessage() : null;
            if (errorMessage != null && !errorMessage.isBlank()) {
                view.showMessage(errorMessage);
            } else {
                view.clearScreen();
            }
        }
    }

    /**
     * isSubmitting is cleared only after the view check, so if the view is already gone the flag
     * keeps its true value.
     */
    private void finishSubmit() {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        view.showNotifications();
        view.showShare();
        isSubmitting = false;
    }

    /**
     * The view shows pinned exactly when the count lookup returned a non-null value.
     */
    private void updatePinned(Long targetId) {
        Checkable view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }
        this.view.showPinned(targetId != null);
    }

    /**
     * A null count is drawn as 0.
     */
    public final void setUnreadCount(@Nullable Integer unread) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }
        view.showUnread(unread == null ? 0 : unread);
    }

    /**
     * Used only for one-to-one conversations with two entries, with the sort-order-1 entry first.
     */
    public final void setNames(@Nullable String firstName, @Nullable String lastName) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }
        view.showParticipantNames(firstName, lastName);
    }

    /**
     * Receives the subject for Group, ConferenceGroup and Dispatch conversations.
     */
    public final void setName(@NonNull String name) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }
        view.setName(name);
    }

    @Override
    public void setSubtitle(@NonNull String subtitle) {
        if (subtitle.equalsIgnoreCase(this.text)) {
            return;
        }

        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        BulkDeleteResult result = dataManager.sendText(getConversationId(), subtitle, (status, details) -> {
            retryTextUpdate(subtitle, status, details);
        });
        if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) {
            view.showContent();
        } else if (result == BulkDeleteResult.SUCCESS) {
            view.showChangingLanguageProgress();
        }
    }

    @Override
    public void setTitle(@NonNull String title) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (dataManager.isSupported()) {
            if (title.equals(this.title)) {
                return;
            }

            dataManager.renameParticipant(conversationId, title, text);
            return;
        }

        view.showContent();
    }

    @Override
    @NonNull
    public String getTitle() {
        // Never returns null: a title not yet loaded becomes an empty string.
        String title = this.title;
        if (title != null) {
            return title;
        }
        return "";
    }

    /**
     * The arguments are swapped on the way: excludeId becomes the member id and targetId the
     * linked id, with awaitResult false.
     */
    public final void loadMediaWithoutCache(long excludeId, Long targetId) {
        loadMedia(targetId, excludeId, false);
    }

    /**
     * Same swap as loadMediaWithoutCache, with awaitResult true.
     */
    public final void loadMediaWithCache(long excludeId, Long targetId) {
        loadMedia(targetId, excludeId, true);
    }

    /**
     * A known linked id opens that conversation at once. Otherwise, when enabled, a creation
     * request starts for memberId and its answer goes to onCreatedResult.
     */
    public final void loadMedia(@Nullable Long linkedId, long memberId, boolean awaitResult) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (linkedId != null) {
            view.showOffline(linkedId);
            return;
        }

        if (!dataManager.isEnabled()) {
            view.showContent();
        } else {
            view.showCreatingChatProgress();

            dataManager.setParticipantAdmin(memberId, awaitResult, this::onCreatedResult);
        }
    }

    @Override
    public void start() {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (!view.isVisible()) {
            started = false;
            return;
        }
        started = true;
        registerEvents(true);
    }

    @Override
    public void destroy() {
        registerEvents(false);
        registerUnblockEvents(false);
        view = null;
    }

    @Override
    public void onStart() {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (dataManager.isSupported()) {
            if (!isOpen) {
                view.showRetry();
                dataManager.setMemberRole(getConversationId(), ConversationStatus.Open);
            }
        } else {
            view.showContent();
        }
    }

    @Override
    public void refresh() {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (dataManager.isSupported()) {
            if (isOpen) {
                view.showRetry();
                dataManager.setMemberRole(getConversationId(), ConversationStatus.Closed);
            }
        } else {
            view.showContent();
        }
    }

    @Override
    public void openDetails() {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (dataManager.isSupported()) {
            if (isOpen) {
                view.showExport();
            } else {
                view.showReconnect();
            }
        } else {
            view.showContent();
        }
    }

    @Override
    public void showOptions() {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (dataManager.isSupported()) {
            view.openCurrentContactDialog();
        } else {
            view.showContent();
        }
    }

    @Override
    public void leave() {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (!dataManager.isEnabled()) {
            view.showContent();
        } else {
            if (conversationType == ConversationType.OneToOne) {
                view.hideNotifications();
                dataManager.loadConversationDetails(c -> onOneToOneContact(view, c));
            }
        }
    }

    @Override
    public void clearConversation() {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (dataManager.isSupported()) {
            dataManager.deleteMessages(conversationId);
        } else {
            view.showContent();
        }
    }

    @Override
    public void deleteConversation() {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (dataManager.isSupported()) {
            dataManager.markRead(conversationId);
        } else {
            view.showContent();
        }
    }

    /**
     * The same array serves to subscribe and unsubscribe, so both sides name the same events. The
     * two unblock events are handled separately by registerUnblockEvents.
     */
    private void registerEvents(boolean register) {
        String[] events = {"EVENT_CONVERSATION_CONTACTS_LIST_UPDATED", "EVENT_CONVERSATION_DETAILS_UPDATED",
                "EVENT_CONVERSATION_DETAILS_UPDATE_FAILURE", "EVENT_CONVERSATION_LEAVE",
                "EVENT_CONVERSATION_LEAVE_FAILURE", "EVENT_CONVERSATION_STATUS_UPDATED",
                "EVENT_CONVERSATION_STATUS_UPDATED_FAILURE", "EVENT_MEMBER_STATUS_UPDATED",
                "EVENT_CONTACT_PROFILE_RECEIVED", "EVENT_MEMBER_PRESENCE_STATUS_RECEIVED",
                "EVENT_CONVERSATION_PARTICIPANTS_UPDATED", "EVENT_CONVERSATION_ADMINS_UPDATED",
                "EVENT_CONVERSATION_REMOVED", "EVENT_PROFILE_AVATAR_UPDATE", "EVENT_CONTACT_AVATAR_UPDATED",
                "EVENT_STANDARD_CONTACT_PROFILE_RECEIVED", "EVENT_MESSAGE_LIST_REFRESHED_FOR_CURR_MEMBER",
                "EVENT_BLOCK_PHONE_NUMBER", "EVENT_CONTACT_LIST_UPDATED"};
        if (register) {
            dataManager.getDiagnostics().subscribe(events, this);
        } else {
            dataManager.getDiagnostics().unsubscribe(events, this);
        }
    }

    /**
     * Subscribed only after removeMessage succeeds, and removed only in destroy.
     */
    private void registerUnblockEvents(boolean register) {
        String[] unblockEvents = {"EVENT_UNBLOCK_PHONE_NUMBER", "EVENT_UNBLOCK_PHONE_NUMBER_FAILURE"};
        if (register) {
            dataManager.getDiagnostics().subscribe(unblockEvents, this);
        } else {
            dataManager.getDiagnostics().unsubscribe(unblockEvents, this);
        }
    }

    @Override
    public void removeParticipant(long memberId) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (dataManager.isSupported()) {
            dataManager.addParticipants(conversationId, memberId);
        } else {
            view.showContent();
        }
    }

    @Override
    public void addParticipant(long epoch) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (!dataManager.isSupported()) {
            view.showContent();
        } else {
            view.showContactActionDialog(epoch);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        dataManager.setNotifications(conversationId, muted);
    }

    @Override
    public void setNotifications(boolean visible) {
        if (!started) {
            return;
        }

        Checkable view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        refreshConversation(true, false, visible);
        dataManager.fetchUnreadBadge(conversationId, this::setUnreadCount);
        dataManager.loadGroupLevel(this::setMemberCapacity);
        dataManager.checkMuted(this::setNotificationFlag);
    }

    @Override
    public void setBackground(@NonNull ConversationChannel channel) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        if (!dataManager.isEnabled()) {
            view.showContent();
        } else {
            view.showRetry();

            MessageFilter filter = new MessageFilter(getId());
            filter.conversationId = conversationId;
            filter.setChannel(channel);
            dataManager.subscribeMessages(filter, this::onContentLoaded);
        }
    }

    @Override
    public boolean isEditable() {
        return isLocked;
    }

    @Override
    public boolean isBlocked() {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return false;
        }

        BulkDeleteResult result = dataManager.subscribeParticipants(getConversationId(), this::afterSubmit);
        if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) {
            view.showContent();
        } else if (result == BulkDeleteResult.SUCCESS) {
            if (conversationType != null && !conversationType.equals(ConversationType.OneToOne)) {
                view.notifyChanged();
                isSubmitting = true;
            }
        }

        return BulkDeleteResult.SUCCESS.equals(result);
    }

    @Override
    public boolean isParticipant(long memberId) {
        return
                (ConversationType.Group.equals(conversationType) || ConversationType.Dispatch.equals(conversationType)) &&
                        (isPending || hasPrivilege) && !restricted && isOpen && (!isLocked || isOwner) &&
                        memberId != getId() && memberId != excludedId;
    }

    @NonNull
    @Override
    public List<Pair<Long, Boolean>> getParticipants() {
        return members.stream()
                .filter(c -> isOtherMember(c))
                .map(c -> toParticipantPair(c))
                .collect(Collectors.toList());
    }

    @Override
    public boolean canInvite() {
        return ConversationType.Group.equals(conversationType) &&
                (isPending || hasPrivilege) && !restricted && isOpen;
    }

    /**
     * Secure contacts are identified by member id and others by standard id, so the Boolean tells
     * which kind the id is.
     */
    public static Pair<Long, Boolean> toParticipantPair(ContactBean contact) {
        long contactId = contact.isSecure() ? contact.getMemberId() : contact.getStandardId();
        return new Pair<>(contactId, contact.isSecure());
    }

    @Override
    public void removeMessage(long masterIdGo) {
        ConversationContract.ConversationView view = this.view;
        if (view == null || !view.isAvailable()) {
            return;
        }

        BulkDeleteResult result = dataManager.subscribeTyping(masterIdGo);
        if (result == BulkDeleteResult.SUCCESS) {
            registerUnblockEvents(true);
        } else if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) {
            view.showContent();
        }
    }

    @Override
    public boolean isFavorite() {
        return this.isSubmitting;
    }

    @Override
    public boolean isAdmin() {
        return this.enabled || this.memberCount < this.participantLimit;
    }

    @Override
    public void reload() {
        if (targetId == null) {
            return;
        }

        dataManager.fetchParticipants(targetId, this::onBlockedNumber);
    }

    @Override
    public boolean isMuted() {
        return isOpen;
    }

    @Override
    public void updateRange(long groupId, long linkedId) {
        if (parentConversationId != null && getId() != parentConversationId) {
            ConversationContract.ConversationView view = this.view;
            if (view == null || !view.isAvailable()) {
                return;
            }

            this.view.onLeftGroup();
        } else {
            if (groupId != -1L) {
                dataManager.findConversationIdByMemberAsync(groupId, foundId -> loadMediaWithCache(groupId, foundId));
                return;
            }
            if (linkedId != -1L) {
                dataManager.findConversationIdAsync(linkedId, foundId -> loadMediaWithoutCache(linkedId, foundId));
            }
        }
    }

    @Override
    public boolean isPinned() {
        return isOwner;
    }

    @Override
    public long getConversationId() {
        return this.conversationId;
    }

    @Override
    public long getId() {
        return this.dataManager.getStartTime();
    }

    @NonNull
    @Override
    public String getDisplayName() {
        return this.text;
    }

    @Override
    public int getUnreadCount() {
        return this.participantLimit;
    }

}
