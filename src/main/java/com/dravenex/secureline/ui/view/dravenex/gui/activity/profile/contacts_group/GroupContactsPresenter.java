/*
 * Drives a group profile screen by loading the group's details and member list through the
 * manager, rendering them to the view, and keeping them current with bus events while the screen
 * is started. Details arrive through loadPolicy into applyGroupDetails, which records the name and
 * creator flag, shows the assigned number and asks for two permission flags. Member lists arrive
 * through loadContacts into applyMemberList, which rebuilds memberIds and memberCount. Later user
 * actions read that shared state, together with readOnly, selectedContactId and profile. start()
 * must find the screen active before loadGroup and showLoading do anything, and stop() ends event
 * delivery and drops the view.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.contacts_group;

import app.contact.ContactAvatarEvent;

import app.chat.model.ContactBean;
import app.chat.model.GroupBean;
import app.chat.model.PhoneNumber;

import app.groups.listeners.ContactsActions;
import app.groups.listeners.SecureContactPredicate;

import app.conversation.Conversation;

import app.brilemex.UiEventListener;

import app.group2.GroupListResponse;
import app.group2.PagedItems;

import androidx.annotation.UiThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import mappers.ContactIdMapper;

import app.model.mbn.MbnRecord;

import response.PresenceStatus;
import response.PresenceStatusesResponse;
import response.ProfileResponse;

import profile.ContactProfile;

import conversations.ConversationsRefreshBus;

import app.request.AddContactsRequest;

import app.sync.BulkDeleteResult;

/**
 * Presenter for a group's profile screen. Bus events reach onUiEvent and are re-posted through
 * manager.postCallback, and most callbacks return asynchronously. So every handler that touches the
 * view first checks view != null && view.isAvailable(), because stop() clears the view while
 * callbacks may still arrive.
 */
public class GroupContactsPresenter implements ContactsGroupContract.GroupProfilePresenter, UiEventListener {

    /**
     * Holds the ids of members that pass SecureContactPredicate, minus the current user. It starts
     * empty and applyMemberList replaces the whole list, never editing it in place. getMemberIds
     * and the presence filter both read it.
     */
    @NonNull
    public List<Long> memberIds;
    /**
     * Set to null by stop(); each view access checks it again because queued callbacks can run
     * afterwards.
     */
    @Nullable
    public ContactsGroupContract.GroupProfileView view;
    public ContactsActions manager;
    public long groupId;
    public String groupName;
    /**
     * Holds the group creator's member id, set in loadGroupStatus. handleMemberDetails and
     * handleMemberDetailsFailure compare ProfileResponse timestamps against it.
     */
    public long profileUserId;
    /**
     * Holds the creator's summary once loaded, and stays null if the load failed.
     * handleMemberDetailsFailure shows an error only while this is null.
     */
    @Nullable
    public ContactBean profile;
    /**
     * Copied from isCurrentMemberCreator in applyGroupDetails and false until details load.
     * isCurrentUserAdmin returns it, openNameEditor acts only when it is false, and getMemberIds
     * filters only when it is false.
     */
    public boolean readOnly;
    /**
     * Counts every bean in the last member list, including the current user and beans the
     * predicate drops, so it can exceed memberIds.size().
     */
    public int memberCount;
    /**
     * Result of checkDispatchAllowed; a null result counts as false.
     */
    public boolean hasPermission = false;
    /**
     * Result of checkDistributionEnabled; a null result counts as false. It drives edit
     * visibility.
     */
    public boolean muted = false;
    /**
     * True only after start() found the screen active; loadGroup and showLoading require it.
     */
    public boolean started;
    /**
     * Id of the assigned number, or null when setSelectedContact received the -1 sentinel.
     */
    @Nullable
    public Long selectedContactId;

    public GroupContactsPresenter(@NonNull ContactsGroupContract.GroupProfileView view, @NonNull ContactsActions manager, long groupId) {
        this.view = view;
        this.manager = manager;

        // A groupId of -1 means the extra was missing, so construction fails and an instance never
        // holds that value.
        if (groupId == -1) {
            throw new RuntimeException("GROUP_ID extra must be provided");
        }
        this.groupId = groupId;
        memberIds = new ArrayList<>();
    }

    /**
     * Acts only on avatar events owned by the current user id that are flagged as updated. The
     * view check happens later in onAvatarResult, which refreshes only on a true answer from
     * checkMemberPair.
     */
    @UiThread
    private void onContactAvatarUpdated(@Nullable Object eventData) {
        if (eventData instanceof ContactAvatarEvent avatarEvent
                && avatarEvent.getOwnerId() == manager.getStartTime()
                && avatarEvent.isUpdated()) {
            manager.checkMemberPair(
                    groupId,
                    avatarEvent.getContactId(),
                    result -> onAvatarResult(avatarEvent, result)
            );
        }
    }

    /**
     * Reloads the assigned number only when the list belongs to the current user and contains this
     * group's id. onContactChanged then updates the selection.
     */
    @UiThread
    private void onGroupListReceived(@Nullable Object eventData) {
        if (eventData instanceof GroupListResponse groupListResponse
                && groupListResponse.getOwnerId() == manager.getStartTime()
                && groupListResponse.getGroups().getGroups().stream().anyMatch(group -> group.getId() == groupId)) {
            manager.loadMbnMember(
                    groupId, // Group Id
                    this::onContactChanged
            );
        }
    }

    @UiThread
    private void onMemberPresenceStatus(@Nullable Object eventData) {
        // Keeps only statuses whose member id is in memberIds, so the current user and non-members
        // are skipped. It passes the status enum's ordinal as the role value.
        if (view != null && view.isAvailable() && eventData instanceof PresenceStatusesResponse presenceStatusesResponse) {
            presenceStatusesResponse.getPresenceStatuses().stream()
                    .filter(this::isGroupMemberContact)
                    .forEach(presenceStatus -> view.updateMemberRole(presenceStatus.getMemberId(), presenceStatus.getStatus().ordinal()));
        }
    }

    @UiThread
    private void onContactProfileReceived(@Nullable Object eventData) {
        // There is no view check here; onProfileResult checks the view before it renders.
        if (eventData instanceof ContactProfile profile) {
            manager.checkMemberPair(
                    groupId,
                    profile.getMemberId(),
                    result -> onProfileResult(profile, result));
        }
    }

    private void registerEvents(boolean isListening) {
        // The same array serves subscribe and unsubscribe, so stop() removes exactly what start()
        // added. A name added to onUiEvent must also be listed here, or it is never delivered.
        String[] events = new String[]{
                "EVENT_GROUP_DELETED_FROM_SERVER",
                "EVENT_GROUP_CONTACT_DELETE_FROM_SERVER",
                "EVENT_GROUP_CONTACT_ADDED",
                "EVENT_GROUP_DETAILS_UPDATED",
                "EVENT_GROUP_DETAILS_UPDATED_FAILURE",
                "EVENT_CONTACT_PROFILE_RECEIVED",
                "EVENT_MEMBER_PRESENCE_STATUS_RECEIVED",
                "EVENT_CONTACT_AVATAR_UPDATED",
                "EVENT_GROUP_CONTACT_LIST_RECEIVED",
                "EVENT_GROUP_CONTACT_LIST_RECEIVED_FAILURE",
                "EVENT_GROUP_LIST_RECEIVED",
                "EVENT_GET_MBN_DETAILS_SUCCESS",
                "EVENT_MEMBER_DETAILS_RECEIVED",
                "EVENT_MEMBER_DETAILS_RECEIVED_FAILURE"
        };

        if (isListening) {
            manager.getDiagnostics().addListeners(events, this);
        } else {
            manager.getDiagnostics().removeListeners(events, this);
        }
    }

    @Override
    public boolean isCurrentUserAdmin() {
        // Returns readOnly, which holds the creator flag from the last applied details.
        return readOnly;
    }

    @Nullable
    @Override
    public Long getLastContactId() {
        return selectedContactId;
    }

    @Override
    public void openNameEditor() {
        // Acts only when readOnly is false. With a cached profile it opens profileUserId at once;
        // otherwise it only loads and caches the summary, so a later call is what opens it.
        if (!readOnly && view != null && view.isAvailable()) {
            if (profile != null) {
                view.openContactProfile(profileUserId);
            } else {
                manager.loadContactSummary(profileUserId, this::onProfileLoaded);
            }
        }
    }

    @Override
    public void onContactSelected(@Nullable PhoneNumber selectedNumber) {
        // Proceeds when at least one id is present and the two differ. For example, stored 5 and a
        // number with mbnId 5 does nothing, stored null with a null number does nothing, and
        // stored 5 with a null number sends an update with null.
        if (view != null && view.isAvailable() &&
                (selectedContactId != null || selectedNumber != null)
                && (selectedContactId == null
                || selectedNumber == null
                || selectedContactId != selectedNumber.getMbnId())) {
            if (manager.isSupported()) {
                manager.updateGroupName(groupId, groupName, selectedNumber);
            } else {
                view.showNoNetworkError();
            }
        }
    }

    @Override
    @NonNull
    public List<Long> getMemberIds(boolean forAssigning) {
        // Filtering applies only when assigning and readOnly is false. Otherwise the method
        // returns the field itself, not a copy.
        if (forAssigning && !readOnly) {
            return memberIds.stream()
                    .filter(this::isNotCurrentGroup)
                    .collect(Collectors.toList());
        }
        return memberIds;
    }

    @Override
    public void reloadGroups() {
        if (view != null && view.isAvailable()) {
            if (manager.isSupported()) {
                // No result callback is passed here, and this method does not update the view
                // afterwards.
                manager.deleteContact(
                        groupId // Group Id
                );
            } else {
                view.showNoNetworkError();
            }
        }
    }

    public final void handleGroupUpdate(@Nullable GroupBean groupInfoBean) {
        // Queues a sync only when a number id is assigned (not -1) but its number object is
        // absent. It passes the current member id, the number id and the group id in that order.
        if (groupInfoBean != null && groupInfoBean.getAssignedMbnId() != -1L
                && groupInfoBean.getMbn() == null) {
            manager.queueContactSync(
                    groupInfoBean.getCurrentMemberId(),
                    groupInfoBean.getAssignedMbnId(),
                    groupInfoBean.getGroupId()
            );
        }
    }

    public final void loadGroupStatus(@Nullable GroupBean groupInfoBean) {
        if (view != null && view.isAvailable() && groupInfoBean != null) {
            // Stored before branching, so the member-details handlers can match on the creator id
            // even when the current user is the creator.
            profileUserId = groupInfoBean.getCreatedByMemberId();
            boolean isGroupCreator = groupInfoBean.isCurrentMemberCreator();
            // The creator sees the "you" label and no profile is loaded; other users trigger a
            // summary load into onProfileEvent.
            if (isGroupCreator) {
                view.showYouLabel();
            } else {
                manager.loadContactSummary(
                        profileUserId,
                        this::onProfileEvent
                );
            }
        }
    }

    private boolean isNotCurrentGroup(Long contactId) {
        // Compares against the current user id from getCurrentUserId; the Long is unboxed for the
        // comparison.
        return contactId != getCurrentUserId();
    }

    @Override
    @NonNull
    public String getGroupName() {
        // Returns an empty string until applyGroupDetails has set a name.
        return groupName != null ? groupName : "";
    }

    private void onProfileEvent(ContactBean contactBean) {
        // When no summary exists, it requests the full contact info and sets the profile to null
        // so the view shows an empty name meanwhile.
        if (contactBean == null) {
            manager.getContactInfo(
                    profileUserId
            );
            setProfile(null);
        } else {
            setProfile(contactBean);
        }
    }

    private void onGroupDetails(GroupBean groupInfoBean) {
        // applyGroupDetails runs first so the view is filled before the sync check and the creator
        // lookup. handleGroupUpdate runs even if the view is gone, because it does not check it.
        applyGroupDetails(groupInfoBean);
        handleGroupUpdate(groupInfoBean);
        loadGroupStatus(groupInfoBean);
    }


    private void onAvatarResult(ContactAvatarEvent avatarEvent, Boolean result) {
        if (view != null && view.isAvailable()) {
            // A null result is treated as false.
            if (result != null && result) {
                view.showAvatar(groupId, true);
                view.updateAvatar(avatarEvent.getContactId());
            }
        }
    }

    private void onProfileLoaded(ContactBean contactBean) {
        if (contactBean != null) {
            setProfile(contactBean);
        }
    }

    private void onGroupDetailsPermission(GroupBean groupInfoBean, Boolean result) {
        // Recorded before the view check, so the flag is kept even when the screen is gone.
        hasPermission = result != null && result;
        if (view != null && view.isAvailable()) {
            // Invite is visible only when a number is assigned and permission is granted.
            view.setInviteVisible(groupInfoBean.getAssignedMbnId() != -1L && hasPermission);
        }
    }

    private void onPermissionResult(Boolean result) {
        muted = result != null && result;
        if (view != null && view.isAvailable()) {
            view.setEditVisible(muted);
        }
    }

    private void onContactChanged(PhoneNumber phoneNumber) {
        if (view != null && view.isAvailable()) {
            // A null number maps to -1, which setSelectedContact treats as unassigned.
            setSelectedContact(view, phoneNumber != null ? phoneNumber.getMbnId() : -1, phoneNumber);
        }
    }

    @Override
    public void leaveGroup() {
        if (view != null && view.isAvailable()) {
            if (manager.isSupported()) {
                // With network support this only navigates to the groups screen; no manager call
                // is made.
                view.openGroupsScreen();
            } else {
                view.showNoNetworkError();
            }
        }
    }

    private void onContactSelectionResult(PhoneNumber selectedContact) {
        if (view != null && view.isAvailable()) {
            setSelectedContact(view, selectedContact != null ? selectedContact.getMbnId() : -1, selectedContact);
        }
    }

    public final void sendMemberMessage(ProfileResponse profileResponse, Boolean blocked) {
        // Runs only on an explicit false; a null result sends nothing.
        if (blocked != null && !blocked) {
            // The request starts with the profile's member id and adds the timestamp, which
            // handleMemberDetails has matched to profileUserId. It is sent hidden.
            AddContactsRequest request = new AddContactsRequest(profileResponse.getMemberId());
            request.addMemberId(profileResponse.getTimestamp());
            request.hidden = true;
            manager.fetchAllContacts(request);
        }
    }

    private boolean isGroupMemberContact(PresenceStatus presenceStatus) {
        return memberIds.contains(presenceStatus.getMemberId());
    }

    @Override
    public long getCurrentUserId() {
        // The manager's start time serves as the current user id here and is compared with event
        // owner ids.
        return manager.getStartTime();
    }

    private void onProfileResult(ContactProfile profile, Boolean isBlocked) {
        if (view != null && view.isAvailable()) {
            // Updates the role only on a true result; null or false leaves the row unchanged.
            if (isBlocked != null && isBlocked) {
                view.updateMemberRole(profile.getMemberId(), profile.getPresenceStatus());
            }
        }
    }


    /**
     * dismissProgressDialog always runs first to end the indicator shown in onGroupIdResult. A blank or
     * missing error message falls back to the generic error.
     */
    private void onGroupError(BulkDeleteResult error, Conversation conversation) {
        if (view != null && view.isAvailable()) {
            view.dismissProgressDialog();

            if (conversation != null && conversation.isSuccess()) {
                view.openContactChat(conversation.getId());
            } else if (error == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                view.showNoNetworkError();
            } else {
                String message = Optional.ofNullable(conversation).map(Conversation::getErrorMessage).orElse(null);
                if (message != null && !message.isBlank()) {
                    view.showToast(message);
                } else {
                    view.showServerError();
                }
            }
        }
    }

    @Override
    public void stop() {
        // Unsubscribes before dropping the view. Callbacks already posted still run, but every
        // handler that touches the view sees null. Handlers without a view check can still call
        // the manager.
        registerEvents(false);
        view = null;
    }

    private void onGroupIdResult(long memberId, Long errorCode) {
        if (view != null && view.isAvailable()) {
            // A non-null result is passed straight to openContactChat. Null leads to creating a
            // conversation, whose progress indicator onGroupError dismisses.
            if (errorCode != null) {
                view.openContactChat(errorCode);
            } else {
                // Ensure that no tasks are created when there is no network...
                if (!manager.isEnabled()) {
                    view.showNoNetworkError();
                } else {
                    view.showCreateProgress();
                    manager.createOneToOneConversation(
                            memberId,
                            this::onGroupError
                    );
                }
            }
        }
    }

    @Override
    public void openContact(long selectedContactId) {
        if (view != null && view.isAvailable()) {
            if (!manager.isSupported()) {
                view.showNoNetworkError();
            } else {
                // With network support this calls removeContactsFromGroup for the given id; no
                // view update follows here.
                manager.removeContactsFromGroup(
                        groupId,
                        selectedContactId
                );
            }
        }
    }

    @Override
    public void renameGroup(@NonNull String newName) {
        // The name check runs first. onNameChangeResult sends the update only when the flag comes
        // back false.
        manager.loadFlag(newName, result -> onNameChangeResult(newName, result));
    }

    private void onNameChangeResult(String newName, Boolean result) {
        // A null result does nothing. True shows the duplicate-name message, and false sends the
        // rename with selectedContactId, which may be null.
        if (result != null && view != null && view.isAvailable()) {
            if (result) {
                view.showDuplicateName(newName);
            } else {
                if (manager.isSupported()) {
                    manager.updateGroupInfo(
                            groupId,           // Group Id
                            newName,           // New Name
                            selectedContactId   // Contact Id
                    );
                } else {
                    view.showNoNetworkError();
                }
            }
        }
    }

    @Override
    public void removeMember(long memberId) {
        if (view != null && view.isAvailable()) {
            if (!manager.isSupported()) {
                view.showNoNetworkError();
            } else {
                // Example: with a count of 2, which includes the current user, the picker opens;
                // with 3 or more, a dialog opens for memberId.
                if (memberCount <= 2) {
                    view.openLastContactPicker();
                } else {
                    view.showGroupContactDialog(memberId);
                }
            }
        }
    }

    @Override
    public void loadGroup() {
        if (started && view != null && view.isAvailable()) {
            // Avatar is shown with false while loading. handleContactList and the added or deleted
            // handlers later show it with true.
            view.showAvatar(groupId, false);

            view.showInviteSpinner();

            // Group Details and Member List Load
            manager.loadPolicy(groupId, this::onGroupDetails);
            // The two loads are independent, and the code sets no order for their callbacks.
            manager.loadContacts(groupId, this::applyMemberList);
        }
    }

    public final void setSelectedContact(ContactsGroupContract.GroupProfileView view, long newId, @Nullable PhoneNumber contactData) {
        // -1 is the unassigned sentinel; any other value, including 0, is stored as the selection.
        if (newId != -1) {
            selectedContactId = newId;
            view.showGroupLogo(contactData);
        } else {
            selectedContactId = null;
            view.showMbnUnassigned();
        }
    }

    @UiThread
    public final void handleContactList(@Nullable Object eventData) {
        if (view != null && view.isAvailable() && eventData instanceof PagedItems) {
            PagedItems itemsResponse = (PagedItems) eventData;
            // Matches the page's getSinceTime against groupId and skips pages whose paging flag is
            // enabled.
            if (groupId == itemsResponse.getSinceTime()
                    && !itemsResponse.getPaging().isFlagEnabled()) {
                // Progress stays visible only while the group is blocked and this is not the last
                // page. For example, blocked plus last page hides it, and not blocked always hides
                // it.
                if (!manager.isBlocked(groupId) || itemsResponse.isLastPage()) {
                    view.hideProgress();
                }
                // Only a complete result reloads the member list and shows the avatar as final.
                if (itemsResponse.isComplete()) {
                    manager.loadContacts(
                            groupId,
                            this::applyMemberList
                    );
                    view.showAvatar(groupId, true);
                }
            }
        }
    }

    @Override
    public long getGroupId() {
        return groupId;
    }

    @UiThread
    public final void handleContactAdded(@Nullable Object eventData) {
        if (view != null && view.isAvailable()) {
            // The payload is ignored; any added event reloads this group's members.
            manager.loadContacts(groupId, this::applyMemberList);
            view.showAvatar(groupId, true);
        }
    }

    @Override
    public void onUiEvent(String event, Object eventData) {
        // Event names not listed are ignored. Each handler runs later through postCallback rather than
        // on the calling thread.
        switch (event) {
            case "EVENT_GROUP_DETAILS_UPDATED_FAILURE" -> manager.postCallback(this::handleGroupDetailsFailure, eventData);
            case "EVENT_GROUP_LIST_RECEIVED" -> manager.postCallback(this::onGroupListReceived, eventData);
            case "EVENT_CONTACT_PROFILE_RECEIVED" -> manager.postCallback(this::onContactProfileReceived, eventData);
            // Success and failure share one handler, which ignores any payload that is not
            // PagedItems.
            case "EVENT_GROUP_CONTACT_LIST_RECEIVED", "EVENT_GROUP_CONTACT_LIST_RECEIVED_FAILURE" -> manager.postCallback(this::handleContactList, eventData);
            case "EVENT_GROUP_DETAILS_UPDATED" -> manager.postCallback(this::handleGroupDetailsUpdated, eventData);
            case "EVENT_MEMBER_DETAILS_RECEIVED" -> manager.postCallback(this::handleMemberDetails, eventData);
            case "EVENT_GROUP_DELETED_FROM_SERVER" -> manager.postCallback(this::handleGroupDeleted, eventData);
            case "EVENT_GROUP_CONTACT_DELETE_FROM_SERVER" -> manager.postCallback(this::handleGroupContactsDeleted, eventData);
            case "EVENT_GET_MBN_DETAILS_SUCCESS" -> manager.postCallback(this::handleMemberPresence, eventData);
            case "EVENT_CONTACT_AVATAR_UPDATED" -> manager.postCallback(this::onContactAvatarUpdated, eventData);
            case "EVENT_GROUP_CONTACT_ADDED" -> manager.postCallback(this::handleContactAdded, eventData);
            case "EVENT_MEMBER_DETAILS_RECEIVED_FAILURE" -> manager.postCallback(this::handleMemberDetailsFailure, eventData);
            case "EVENT_MEMBER_PRESENCE_STATUS_RECEIVED" -> manager.postCallback(this::onMemberPresenceStatus, eventData);
        }
    }

    @UiThread
    public final void handleGroupDeleted(@Nullable Object eventData) {
        // Only a Long payload equal to this groupId closes the screen; equals boxes groupId for
        // the comparison.
        if (view != null && view.isAvailable() && eventData instanceof Long && eventData.equals(groupId)) {
            view.closeScreen();
        }
    }

    public final void applyGroupDetails(@Nullable GroupBean groupInfoBean) {
        if (view != null && view.isAvailable() && groupInfoBean != null) {
            groupName = groupInfoBean.getName();
            // readOnly and member-action visibility both come from the creator flag.
            readOnly = groupInfoBean.isCurrentMemberCreator();
            view.showGroupName(groupName);
            view.showGroupCreated(groupInfoBean.getCreatedTime());
            view.setMemberActionsVisible(groupInfoBean.isCurrentMemberCreator());
            setSelectedContact(view, groupInfoBean.getAssignedMbnId(), groupInfoBean.getMbn());
            // The two permission checks return asynchronously, and either may finish first.
            manager.checkDispatchAllowed(result -> onGroupDetailsPermission(groupInfoBean, result));
            manager.checkDistributionEnabled(this::onPermissionResult);
        }
    }

    @UiThread
    public final void handleGroupDetailsUpdated(@Nullable Object eventData) {
        if (view != null && view.isAvailable()) {
            // Reloads for a bean of this group or for any non-bean payload, including null; beans
            // for other groups are ignored.
            if ((eventData instanceof GroupBean
                    && ((GroupBean) eventData).getGroupId() == groupId)
                    || !(eventData instanceof GroupBean)) {
                manager.loadPolicy(groupId, this::applyGroupDetails);
            }
        }
    }

    @UiThread
    public final void handleGroupDetailsFailure(@Nullable Object eventData) {
        if (view != null && view.isAvailable()) {
            // A String payload is shown as the message; anything else falls back to the generic
            // server error.
            if (eventData instanceof String) {
                view.showToast((String) eventData);
            } else {
                view.showServerError();
            }
        }
    }

    public final void applyMemberList(@Nullable ArrayList<ContactBean> contactBeans) {
        if (view != null && view.isAvailable()) {
            // The list is cleared first; a null result leaves it empty and keeps the previous
            // memberIds and memberCount.
            view.showMembers(new ArrayList<>());

            if (contactBeans != null) {
                view.showMembers(contactBeans);
                view.showMemberCount(contactBeans.size());

                long currentUserId = getCurrentUserId();
                // Example: with 4 beans, where one is the current user and one fails the
                // predicate, memberCount is 4 and memberIds holds 2 ids.
                memberIds = contactBeans.stream()
                        .filter(new SecureContactPredicate(0))
                        .map(new ContactIdMapper(0))
                        .filter(id -> id != currentUserId)
                        .collect(Collectors.toList());

                memberCount = contactBeans.size();
                // Sends the rebuilt ids with the current user id and the group-profile origin.
                manager.checkMembers(
                        ConversationsRefreshBus.Origin.GROUP_PROFILE,
                        getCurrentUserId(), // My Id
                        memberIds
                );
            }
        }
    }

    @Override
    public void showLoading() {
        if (started && view != null && view.isAvailable()) {
            // Loading shows whenever the group is blocked. Otherwise it shows only when the
            // contact task reports SUCCESS.
            if (!manager.isBlocked(groupId)) {
                if (manager.getContactTask(groupId) == BulkDeleteResult.SUCCESS) {
                    view.showLoading();
                }
            } else {
                view.showLoading();
            }
        }
    }

    @Override
    public void deleteMember(long memberId) {
        // The looked-up result goes to onGroupIdResult, which opens an existing chat or creates
        // one.
        manager.loadContactId(memberId, result -> onGroupIdResult(memberId, result));
    }

    @UiThread
    public final void handleGroupContactsDeleted(@Nullable Object eventData) {
        // Only an ArrayList payload triggers a reload, and its contents are not inspected.
        if (view != null && view.isAvailable() && eventData instanceof ArrayList) {
            manager.loadContacts(groupId, this::applyMemberList);
            view.showAvatar(groupId, true);
        }
    }

    @Override
    public boolean isSyncing() {
        // Uses the same blocked state that showLoading and handleContactList consult.
        return manager.isBlocked(groupId);
    }

    @UiThread
    public final void handleMemberPresence(@Nullable Object eventData) {
        if (eventData instanceof MbnRecord) {
            MbnRecord bean = (MbnRecord) eventData;
            // Matches the status targetId against groupId. The view check happens in
            // onContactSelectionResult.
            if (bean.getStatus().targetId == groupId) {
                manager.loadMbnMember(
                        groupId,
                        this::onContactSelectionResult
                );
            }
        }
    }

    @UiThread
    public final void handleMemberDetails(@Nullable Object eventData) {
        if (eventData instanceof ProfileResponse profileResponse) {
            // Matches the timestamp against the creator id. There is no view check here because
            // sendMemberMessage does not touch the view.
            if (profileResponse.getTimestamp() == profileUserId) {
                manager.checkLink(
                        profileResponse.getTimestamp(),
                        profileResponse.getMemberId(),
                        result -> sendMemberMessage(profileResponse, result)
                );
            }
        }
    }

    @UiThread
    public final void handleMemberDetailsFailure(@Nullable Object eventData) {
        if (view != null && view.isAvailable() &&
                eventData instanceof ProfileResponse profileResponse) {
            if (profileResponse.getTimestamp() == profileUserId) {
                // Shows the error only while no profile is cached, so a loaded name is never
                // replaced by an error.
                if (profile == null) {
                    view.showMemberError(profileResponse.getErrorCode());
                }
            }
        }
    }

    @Override
    public void start() {
        if (view != null && view.isAvailable()) {
            // An inactive screen leaves started false and subscribes to nothing, so loadGroup and
            // showLoading stay inert.
            if (!view.isScreenActive()) {
                started = false;
                return;
            }

            started = true;
            registerEvents(true);
        }
    }

    public final void setProfile(@Nullable ContactBean profile) {
        // Stored before the view check, so the cache survives even when the screen is gone.
        this.profile = profile;
        if (view != null && view.isAvailable()) {
            if (profile == null) {
                view.showMemberName(null, null);
            } else {
                view.showMemberName(profile.getFirstName(), profile.getLastName());
            }
        }
    }
}
