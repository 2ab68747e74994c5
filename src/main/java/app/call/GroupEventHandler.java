/*
 * Reacts to server results for group operations by updating ContactRepository, ContactStore and
 * ContactSyncQueue, then announcing each outcome on the EventBus under a string event name. Group
 * lists and group member lists arrive page by page: each page is stored and, unless it is the
 * last, the same request object is given the next page index and resent through GroupTasks, so
 * these handlers drive the paging loop themselves. Member lists from both paths end in addContacts
 * or replaceContacts, which store the members and then call broadcastMembers to request any member
 * not yet linked to the owning member. Groups whose assigned id is missing locally or differs from
 * the stored one are queued for a contact sync.
 */
package app.call;

import app.contacts2.ContactDao;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import androidx.annotation.NonNull;

import model.ContactKinds;
import model.MbnInfo;

import app.chat.model.GroupBean;
import app.chat.model.LogCategory;
import app.contacts.ContactStore;
import app.contacts.ContactRepository;
import app.contacts.LastUpdateTracker;
import app.contacts.ModuleLastSyncDao;
import app.contacts.SyncType;
import app.brilemex.EventBus;
import app.events.GroupEventListener;
import app.group2.GroupInfo;
import app.group2.GroupListResponse;
import app.group2.GroupPage;
import app.group2.GroupScopedRequest;
import app.group2.IdListRequest;
import app.group2.PagedItems;
import app.group2.SingleIdRequest;
import app.group2.Assignment;
import app.log.Logger3;
import app.request.AddContactsRequest;
import app.request.ListGroupsRequest;
import app.request.ListMembersRequest;
import app.sync.SyncManager;
import app.tasks.ContactSyncQueue;
import app.tasks.ContactsService;
import app.tasks.GroupTasks;
import push.GroupDetailsResult;

import errors.ErrorCode;
import dates.DateParser;
import request.ContactSyncRequest;

/**
 * <p>
 * GroupEventHandler is a class that implements GroupEventListener interface to handle group
 * related events
 */
public class GroupEventHandler implements GroupEventListener {

    public static final String TAG = "w0";

    /**
     * Handles one page of the group list; the next page is requested until the last page is reached.
     *
     * @param response response from server for list groups operation
     */
    @Override
    public void onGroupListReceived(@NonNull GroupListResponse response) {
        Logger3.debug(TAG, LogCategory.Network,"Success: Group List Received");
        // Both values are read up front; the page index is the base for the next request, so a
        // page 2 that is not the last leads to a request for page 3.
        final int page = response.getGroups().getPageIndex();
        final boolean isLc = response.getGroups().isLastPage();

        if(!response.getGroups().getGroups().isEmpty()) {
            final GroupPage info = response.getGroups();

            // resolveGroups deletes the groups it filters out and stores the rest under the owner
            // id before any member is processed, so the member loop and the stale check below see
            // only the kept groups.
            final List<GroupInfo> groups = resolveGroups(response);

            if(!isLc) {
                // The event is dispatched before setOwner(null), so listeners of an intermediate
                // page still see the request; that same request object is then given the next page
                // index and sent again.
                EventBus.getInstance().dispatch("EVENT_GROUP_LIST_RECEIVED", response);
                final ListGroupsRequest request = response.getOwner();
                response.setOwner(null);
                request.setPageIndex(page + 1);
                GroupTasks.getInstance().listGroupsNow(request);
            } else {
                // Only the last page records the server timestamp as the ListGroups last-update
                // time, and it does so before the list event is dispatched.
                LastUpdateTracker.getInstance().setLastUpdateTime(response.getOwnerId(), LastUpdateTracker.ModuleName.ListGroups, response.getTimeStamp());
                EventBus.getInstance().dispatch("EVENT_GROUP_LIST_RECEIVED", response);
                ModuleLastSyncDao.INSTANCE.setLastSync(response.getOwnerId(), SyncType.Groups);
                // The pull-down finish event is sent only for requests with the flag set;
                // unflagged listings end without it.
                if(response.getOwner().isFlagEnabled())
                    EventBus.getInstance().dispatch("EVENT_GROUP_LIST_PULL_DOWN_SYNC_FINISHED", Boolean.TRUE);
            }

            // The server timestamp is used when present, otherwise the current time, and the same
            // value becomes the added time of every contact built from this page.
            final long time = response.getTimeStamp() != null ? response.getTimeStamp() : System.currentTimeMillis();
            // process all group members
            for(final GroupInfo i : groups)
                addContacts(i.getMemberAssignments().stream().map(m -> buildContact(i, time, m)).collect(Collectors.toList()), i.getId(), response.getOwnerId());

            // sync members of stale groups
            ((List<GroupInfo>) groups.stream().filter(new StaleGroupPredicate(0)).collect(Collectors.toList())).forEach(g -> ContactSyncQueue.getInstance().enqueue(ContactSyncRequest.create(response.getOwnerId(), g.getAssignedMbnId(), g.getId())));

        } else {
            // An empty page stores the last sync and may send the finish event, like the last
            // page, but does not touch LastUpdateTracker and dispatches no list event.
            ModuleLastSyncDao.INSTANCE.setLastSync(response.getOwnerId(), SyncType.Groups);
            if(response.getOwner().isFlagEnabled())
                EventBus.getInstance().dispatch("EVENT_GROUP_LIST_PULL_DOWN_SYNC_FINISHED", Boolean.TRUE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupListFailed(@NonNull GroupListResponse response) {

        // A null response falls back to a fixed message so the log still has text.
        final String msg = response != null ? response.getErrorMessage() : "Unknown server error";
        Logger3.info(TAG, LogCategory.Network,"Failure: Group List Received");
        Logger3.info("Error caught in getting Group List: ", LogCategory.Network, msg);

        // The failure event is skipped only when an owner exists and its flag is off; a null
        // response or a null owner still dispatches FALSE.
        if(response != null && response.getOwner()!=null && !response.getOwner().isFlagEnabled())
            return;
        EventBus.getInstance().dispatch("EVENT_GROUP_LIST_PULL_DOWN_SYNC_FINISHED", Boolean.FALSE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupAdded(GroupScopedRequest response) {
        Logger3.debug(TAG, LogCategory.Network,"Success: Group Add");
        // The group is stamped with the current time, and given the assignee's id when there is
        // one, before insertGroup, so the stored row carries both.
        response.getGroup().setLastUpdate(DateParser.fromMillis(System.currentTimeMillis()));
        // With no assignee the group keeps the assigned id it arrived with and no MbnInfo is
        // saved.
        final boolean hasMember = response.getMember().assignee != null;
        if(hasMember)
            response.getGroup().setAssignedMbnId(response.getMember().assignee.getMbnId());

        ContactRepository.getInstance().insertGroup(response);

        if(hasMember) {
            MbnInfo contact = new MbnInfo(response.getMember().assignee);
            ContactStore.getInstance().saveMbnInfo(contact);
        }

        // Listeners receive only the new group's id, not the request.
        EventBus.getInstance().dispatch("EVENT_GROUP_ADDED", response.getGroup().getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupAddFailed(GroupScopedRequest response) {
        final String msg = ErrorCode.SYS_UNKNOWN.getCode();
        Logger3.info(TAG, LogCategory.Network,"Failure: Group Add");
        // Without a response the SYS_UNKNOWN code and a fixed message are used; listeners receive
        // only the code.
        final String eCode = response != null ? response.getErrorCode(): msg;
        final String eMsg = response != null ? response.getErrorMessage() : "Unknown server error";

        Logger3.info(TAG, LogCategory.Network, "Error caught in Group Add: "+eMsg);
        EventBus.getInstance().dispatch("EVENT_GROUP_ADDED_FAILURE", eCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupDetailsUpdated(GroupDetailsResult response) {
        Logger3.debug(TAG, LogCategory.Network,"Success: Group Details Update");
        final GroupBean data = response.getGroup();
        // The stored group row takes its name, last update and assigned id from the update result.
        ContactRepository.getInstance().updateMember(data.getGroupId(), data.getName(), data.getLastUpdate(), data.getAssignedMbnId());

        // An assigned id of -1 means none, as in isStale; a sync is queued only for a real id that
        // ContactDao does not yet hold, keyed by the result's getMbnId value, the assigned id and
        // the group id.
        if(data.getAssignedMbnId() != -1 && !ContactDao.getInstance().isMbnExists(data.getAssignedMbnId()))
            ContactSyncQueue.getInstance().enqueue(ContactSyncRequest.create(response.getMbnId(), data.getAssignedMbnId(), data.getGroupId()));

        EventBus.getInstance().dispatch("EVENT_GROUP_DETAILS_UPDATED", response.getGroup());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupContactListFailed(@NonNull PagedItems response) {
        Logger3.info(TAG, LogCategory.Network,"Failure: Group Contact List Received");
        // The member sync flag is cleared only for requests without the flag, matching the last
        // page path in onGroupContactListReceived.
        if(!response.getPaging().isFlagEnabled())
            SyncManager.getInstance().setMemberSyncActive(response.getSinceTime(), false);
        EventBus.getInstance().dispatch("EVENT_GROUP_CONTACT_LIST_RECEIVED_FAILURE", response);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupContactsAdded(IdListRequest response) {
        Logger3.debug(TAG, LogCategory.Network,"Success: Group Contact Added");

        final List<Long> contactIds = response.getIds();

        // The new ids are stored first so that the participant count read next already includes
        // them.
        ContactRepository.getInstance().addGroupContacts(response.getTargetId(), contactIds);
        
        Integer count = ContactRepository.getInstance().getGroupParticipantsCount(response.getTargetId());
        // The status is written only for a positive count; onGroupContactsRemoved also writes zero.
        if(count != null && count > 0)
            ContactRepository.getInstance().updateMemberStatus(response.getTargetId(), count);

        EventBus.getInstance().dispatch("EVENT_GROUP_CONTACT_ADDED", response);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupContactsAddFailed(String response) {
        Logger3.info(TAG, LogCategory.Network,"Failure: Group Contact Added");
        EventBus.getInstance().dispatch("EVENT_GROUP_CONTACT_ADDED_FAILURE", response);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupRemoved(long groupId) {
        Logger3.debug(TAG, LogCategory.Network,"Success: Group Removed");
        // Listeners hear about the removal only when deleteGroup reports true.
        if (ContactRepository.getInstance().deleteGroup(groupId)) {
            EventBus.getInstance().dispatch("EVENT_GROUP_DELETED_FROM_SERVER", groupId);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupContactsRemoveFailed(long groupId, ArrayList<Long> userId) {
        // Only logged: no event is dispatched and local data is left unchanged.
        Logger3.info(TAG, LogCategory.Network,"Failure: Group Contact Removed");
    }

    /**
     * {@inheritDoc}
     *
     * Used to identify removal of the members from group
     */
    @Override
    public void onGroupContactsRemoved(long groupId, ArrayList<Long> userId) {
        Logger3.debug(TAG, LogCategory.Network,"Success: Group Contact Removed");
        // Deletion stops at the first failure: for ids 5, 7, 9 where 7 fails, 5 stays removed, 9
        // is not tried, the count is not refreshed and listeners get null instead of the id list.
        for (long id : userId)
            if(!deleteContact(groupId, id)) {
                EventBus.getInstance().dispatch("EVENT_GROUP_CONTACT_DELETE_FROM_SERVER", null);
                return;
            }

        // Unlike onGroupContactsAdded, any non-null count is written here, zero included, so an
        // emptied group is recorded.
        Integer count = ContactRepository.getInstance().getGroupParticipantsCount(groupId);
        if(count != null)
            ContactRepository.getInstance().updateMemberStatus(groupId, count);

        EventBus.getInstance().dispatch("EVENT_GROUP_CONTACT_DELETE_FROM_SERVER", userId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupRemoveFailed(SingleIdRequest responseMessage) {
        Logger3.info(TAG, LogCategory.Network,"Failure: Group Removed");
        // The SYS_1044 code is matched by enum name, ignoring case; only then is the group deleted
        // locally and announced as in onGroupRemoved, while any other failure is just logged.
        if(responseMessage != null && ErrorCode.SYS_1044.name().equalsIgnoreCase(responseMessage.getErrorCode())) {
            if (ContactRepository.getInstance().deleteGroup(responseMessage.getTargetId())) {
                EventBus.getInstance().dispatch("EVENT_GROUP_DELETED_FROM_SERVER", responseMessage.getTargetId());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupDetailsUpdateFailed(String response) {
        Logger3.info(TAG, LogCategory.Network,"Failure: Group Details Update");
        Logger3.debug(TAG, LogCategory.Network,"Failure: groupDetailsUpdateFailure");
        EventBus.getInstance().dispatch("EVENT_GROUP_DETAILS_UPDATED_FAILURE", response);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupContactListReceived(@NonNull PagedItems response) {
        Logger3.debug(TAG, LogCategory.Network,"Success: Group Contact List Received");

        // Items go through addMembers on the request object that is reused for every page; later
        // steps read getMembers from it, which clearMembers empties only on the last unflagged
        // page.
        response.getPaging().addMembers(response.getItems());
        // getSinceTime() is the group-id argument throughout this method, for updateMemberStatus,
        // addContacts and replaceContacts; here it is paired with the server's total record count.
        ContactRepository.getInstance().updateMemberStatus(response.getSinceTime(), response.getTotalRecords());

        // Flagged requests only add the collected members and report completeness; no next page is
        // requested and the sync-active mark is left alone.
        if(response.getPaging().isFlagEnabled()) {
            response.setComplete(addContacts(response.getPaging().getMembers(), response.getSinceTime(), response.getPaging().getMemberId()));
            EventBus.getInstance().dispatch("EVENT_GROUP_CONTACT_LIST_RECEIVED", response);
        } else {
            // On the last unflagged page the sync-active mark is cleared and the whole collected
            // list replaces the group's stored members.
            if(response.isLastPage()) {
                SyncManager.getInstance().setMemberSyncActive(response.getSinceTime(), false);
                boolean complete = false;
                // With no collected members the replace is skipped, so stored members are
                // untouched and complete stays false.
                if(!response.getPaging().getMembers().isEmpty())
                    complete = replaceContacts(response.getPaging().getMembers(), response.getSinceTime(), response.getPaging().getMemberId());

                // The collected list is emptied after use so the request object carries no members
                // forward.
                response.getPaging().clearMembers();
                response.setComplete(complete);

                EventBus.getInstance().dispatch("EVENT_GROUP_CONTACT_LIST_RECEIVED", response);
            } else {
                // Intermediate pages only add members; because the collected list spans earlier
                // pages, page 3 re-adds the members of pages 1 and 2 as well.
                addContacts(response.getPaging().getMembers(), response.getSinceTime(), response.getPaging().getMemberId());
                EventBus.getInstance().dispatch("EVENT_GROUP_CONTACT_LIST_RECEIVED", response);
                final ListMembersRequest request = response.getPaging();
                // The same request is advanced by one page and resent, keeping its collected
                // members for the next response.
                request.setPageIndex(request.getPageIndex()+1);
                GroupTasks.getInstance().listGroupMembersNow(request);
            }
        }

        // This event follows every page in every branch, after that branch's own list event.
        EventBus.getInstance().dispatch("EVENT_GROUP_ADDING_COMPLETED", response);
    }

    /**
     * Replaces the contacts of the group with the given contacts and requests the contacts
     * that are not known yet.
     *
     * @param items list of contacts to sync
     * @param groupId id of group to sync
     */
    public final boolean replaceContacts(@NonNull List<ContactKinds> items, final long groupId, final long memberId) {
        // The repository call decides the result; broadcastMembers runs afterwards whatever that
        // result is.
        final boolean complete = ContactRepository.getInstance().addOrUpdateOrRemoveGroupContacts(items, groupId);
        broadcastMembers(items, memberId);
        return complete;
    }

    public final void broadcastMembers(@NonNull final List<ContactKinds> items, final long memberId) {

        // Keeps ids other than memberId that ContactStore has no link for: with ids 3, 4, 9,
        // memberId 4 and a link for 3, only 9 is requested. The boxed ids are unboxed for the !=
        // test, so they compare by value.
        final ArrayList<Long> memberIds = items.stream().map(c -> c.memberId)
                                           .filter(e -> e != memberId && !ContactStore.getInstance().hasLink(e, memberId))
                                           .collect(Collectors.toCollection(ArrayList::new));

        // Nothing is requested when every id is filtered out.
        if(!memberIds.isEmpty()) {
            final AddContactsRequest req = new AddContactsRequest(memberId);
            req.hidden = true;
            req.memberIds = memberIds;
            ContactsService.getInstance().getAllContacts(req);
        }
    }

    /**
     * Delete contact in the given group
     *
     * @param userId user to delete
     * @param groupId group id to delete the user from
     */
    public final boolean deleteContact(final long groupId, long userId) {
        // The boolean result tells onGroupContactsRemoved whether to go on to the next id.
        return ContactRepository.getInstance().deleteContactFromGroup(groupId, userId);
    }

    /**
     * Add contacts to the given group and requests the contacts that are not known yet.
     *
     * @param items list of contacts to add
     * @param groupId id of group to add the contacts
     */
    public final boolean addContacts(@NonNull List<ContactKinds> items, long groupId, long memberId) {
        // Same as replaceContacts except that the repository call is addNewGroupContacts instead
        // of addOrUpdateOrRemoveGroupContacts.
        final boolean complete = ContactRepository.getInstance().addNewGroupContacts(items, groupId);
        broadcastMembers(items, memberId);
        return complete;
    }

    @NonNull
    public final List<GroupInfo> resolveGroups(GroupListResponse response) {
        // A copy is made so entries can be removed without changing the response's own list.
        final List<GroupInfo> keptGroups = new ArrayList<>(response.getGroups().getGroups());

        // The groups that EntryValidPredicate accepts are the ones deleted locally and dropped
        // from the result.
        List<GroupInfo> delete = (List<GroupInfo>) response.getGroups().getGroups().stream().filter(new EntryValidPredicate(0)).collect(Collectors.toList());
        if(!delete.isEmpty()) {
            // removeIf with contains matches entries by GroupInfo equals.
            keptGroups.removeIf(d -> delete.contains(d));
            for(GroupInfo g : delete)
                if (ContactRepository.getInstance().deleteGroup(g.getId())) {
                    EventBus.getInstance().dispatch("EVENT_GROUP_DELETED_FROM_SERVER", g.getId());
                }
        }

        // The kept groups, possibly none, are stored under the owner id before being returned.
        ContactRepository.getInstance().addToGroup(response.getOwnerId(), keptGroups);
        return keptGroups;
    }

    public static boolean isStale(@NonNull final GroupInfo group) {
        // An assigned id of -1 is never stale; otherwise stale means the repository holds a
        // different assigned id, e.g. stored 12 against incoming 15.
        return group.getAssignedMbnId() != -1 && ContactRepository.getInstance().getAssignedMbnId(group.getId()) != group.getAssignedMbnId();
    }

    public static ContactKinds buildContact(final GroupInfo group, long time, Assignment assignment) {
        final ContactKinds contact = new ContactKinds();
        // Only member id, group id and added time are set; every other field keeps the
        // ContactKinds default.
        contact.memberId = assignment.getAssignmentId();
        contact.groupId = group.getId();
        contact.addedTime = time;
        return contact;
    }
}
