/*
 * Controller that turns contact and group actions into calls on shared singleton services and
 * repositories, and holds no fields of its own. Most methods either forward ids and a callback to
 * an asynchronous lookup, or build a request stamped with getStartTime(), fill its fields and
 * submit it to the matching task service. Three methods instead run a lookup through execute and
 * hand the result to the callback through postToMain. The group update and removal methods return
 * nothing and take no callback.
 */
package app.groups.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseController;
import app.chat.model.ContactBean;
import app.chat.model.GroupBean;
import app.chat.model.PhoneNumber;
import app.contacts.ContactStore;
import app.contacts.ContactRepository;
import app.contacts.ConversationGateway;
import request.ContactSyncRequest;
import app.conversation.Conversation;
import app.feature.FeatureConfigCache;
import app.groupdetails.GroupDetails;
import app.groupdetails.UpdateGroupDetailsParam;
import conversations.ConversationsRefreshBus;
import app.request.AddContactsRequest;
import app.request.CreateConversationRequest;
import app.request.ListMembersRequest;
import app.request.RemoveContactsFromGroupRequest;
import app.request.RemoveGroupRequest;
import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;
import app.sync.SyncManager;
import app.tasks.ContactSyncQueue;
import app.tasks.ContactsService;
import app.tasks.ConversationTasks;
import app.tasks.GroupTasks;
import app.tasks.MemberService2;
import conversation.ConversationType;

import java.util.ArrayList;
import java.util.List;

public class ContactsActions extends BaseController {

    public ContactsActions() {
    }

    public void loadContacts(final long groupId, @NonNull final app.contacts.Callback<ArrayList<ContactBean>> callback) {
        // Passes null as the second filter argument, together with the controller's settings from
        // getSettings().
        ContactRepository.getInstance().fetchContactsFiltered(groupId, null, getSettings(), callback);
    }

    public void loadContactSummary(long groupId, @NonNull app.contacts.Callback<ContactBean> callback) {
        ContactStore.getInstance().getMemberSummaryAsync(groupId, callback);
    }

    public void loadContactId(long id, @NonNull final app.contacts.Callback<Long> callback) {
        ConversationGateway.getInstance().findConversationIdAsync(getStartTime(), id, callback);
    }

    public void createOneToOneConversation(final long id, @NonNull ResultCallback<Conversation> callback) {
        CreateConversationRequest request = new CreateConversationRequest(getStartTime());
        request.conversationType = ConversationType.OneToOne;
        request.setRegisteredMemberId(id);
        ConversationTasks.getInstance().createConversationWithCallback(request, callback);
    }

    /**
     * Builds a member-list request for group id and returns whatever listGroupMembersAsync
     * returns.
     */
    public BulkDeleteResult getContactTask(long id) {
        GroupTasks tasks = GroupTasks.getInstance();

        ListMembersRequest request = new ListMembersRequest(getStartTime());
        request.groupId = id;

        return tasks.listGroupMembersAsync(request);
    }

    public void queueContactSync(long groupId, long memberId, long deviceId) {
        ContactSyncQueue.getInstance().enqueue(ContactSyncRequest.create(groupId, memberId, deviceId));
    }

    public boolean checkMembers(@NonNull ConversationsRefreshBus.Origin context, long contactId, @NonNull List<Long> groupIdList) {
        // Returns the bus's answer for the given origin, contact and group ids unchanged.
        return ConversationsRefreshBus.getInstance().requestPresence(context, contactId, groupIdList);
    }

    /**
     * Builds the same request as updateGroupInfo, except that the mbn id comes from
     * selectedMbnMember and is null when no member is given.
     */
    public void updateGroupName(long contactId, @NonNull String name, @Nullable PhoneNumber selectedMbnMember) {
        GroupDetails.Builder builder = GroupDetails.builder();
        builder.setGroupId(contactId);
        builder.setName(name);

        UpdateGroupDetailsParam param = new UpdateGroupDetailsParam(getStartTime());
        param.details = builder.build();
        param.mbnId = selectedMbnMember != null ? selectedMbnMember.getMbnId() : null;
        GroupTasks.getInstance().updateGroupDetailsAsync(param);
    }

    /**
     * Submits removal of the whole group with this id; no result comes back to the caller.
     */
    public void deleteContact(long groupId) {
        RemoveGroupRequest request = new RemoveGroupRequest(getStartTime());
        request.groupId = groupId;
        GroupTasks.getInstance().removeGroupAsync(request);
    }

    public void updateGroupInfo(long groupId, @NonNull String name, @Nullable Long mbnId) {
        GroupDetails.Builder builder = GroupDetails.builder();
        builder.setName(name);
        builder.setGroupId(groupId);

        UpdateGroupDetailsParam param = new UpdateGroupDetailsParam(getStartTime());
        param.details = builder.build();
        param.mbnId = mbnId;
        GroupTasks.getInstance().updateGroupDetailsAsync(param);
    }

    @NonNull
    public BulkDeleteResult fetchAllContacts(@NonNull AddContactsRequest request) {
        return ContactsService.getInstance().getAllContacts(request);
    }

    public void removeContactsFromGroup(long groupId, long memberId) {
        // The request takes a list of member ids, so the single memberId is wrapped in a
        // one-element list.
        ArrayList<Long> list = new ArrayList<>();
        list.add(memberId);
        RemoveContactsFromGroupRequest request = new RemoveContactsFromGroupRequest(getStartTime());
        request.memberIds = list;
        request.groupId = groupId;
        GroupTasks.getInstance().removeContactsFromGroupAsync(request);
    }

    public boolean isBlocked(long memberId) {
        // Returns whether SyncManager reports an active sync for this member.
        return SyncManager.getInstance().isMemberSyncActive(memberId);
    }

    @NonNull
    public BulkDeleteResult getContactInfo(long id) {
        return MemberService2.getInstance().getMemberDetails(getStartTime(), id);
    }

    public void loadMbnMember(long memberId, @NonNull app.contacts.Callback<PhoneNumber> callback) {
        // Runs the repository lookup through execute and delivers its result through postToMain,
        // so the callback does not run inside the execute task itself.
        execute(() -> {
            PhoneNumber phoneNumber = ContactRepository.getInstance().getMbnMember(memberId);
            postToMain(() -> callback.deliver(phoneNumber));
        });
    }

    public void loadFlag(@NonNull String key, @NonNull app.contacts.Callback<Boolean> callback) {
        // Passes key to a group-exists-by-name lookup; the callback gets that lookup's Boolean.
        ContactRepository.getInstance().fetchGroupExistsByName(getStartTime(), key, callback);
    }

    public void checkLink(long leftMemberId, long rightMemberId, @NonNull app.contacts.Callback<Boolean> callback) {
        ContactStore.getInstance().hasStandardLinkAsync(leftMemberId, rightMemberId, callback);
    }

    public void checkDistributionEnabled(@NonNull app.contacts.Callback<Boolean> callback) {
        execute(() -> {
            FeatureConfigCache config = FeatureConfigCache.getInstance();
            // The feature check takes getStartTime(), and only its boolean leaves the task,
            // through postToMain.
            boolean status = config.isMbnDistributionEnabled(getStartTime());
            postToMain(() -> callback.deliver(status));
        });
    }

    public void checkDispatchAllowed(@NonNull app.contacts.Callback<Boolean> callback) {
        execute(() -> {
            FeatureConfigCache config = FeatureConfigCache.getInstance();
            // Follows the same pattern as checkDistributionEnabled but reads the
            // dispatch-messaging flag instead.
            boolean status = config.isDispatchMessagingAllowed(getStartTime());
            postToMain(() -> callback.deliver(status));
        });
    }

    public void loadPolicy(long groupId, @NonNull app.contacts.Callback<GroupBean> callback) {
        ContactRepository.getInstance().fetchGroup(groupId, callback);
    }

    public void loadPolicyCount(long groupId, @NonNull app.contacts.Callback<Integer> callback) {
        ContactRepository.getInstance().fetchGroupParticipantsCount(groupId, callback);
    }

    public void checkMemberPair(long groupId, long memberId, @NonNull app.contacts.Callback<Boolean> callback) {
        ContactRepository.getInstance().fetchMemberPair(groupId, memberId, callback);
    }

    /**
     * The int is ignored; this builds the same object as the no-argument constructor.
     */
    public ContactsActions(int i) {
    }
}
