/*
 * Wraps the group operations of the group factory from ComponentRegistry. Worker-thread task
 * methods return null, false or nothing when the service is inactive or the factory throws, and
 * they log errors under LogCategory.Network. Enqueue methods post those tasks only when
 * checkConnectivity() returns SUCCESS and return that result immediately. Member listing also
 * marks a group's member sync as active in SyncManager before queuing, and clears it afterwards
 * only under the conditions in listGroupMembersAsync. The Now methods run tasks on the calling
 * thread without any connectivity check.
 */
package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.sync.BulkDeleteResult;
import app.sync.ResultCallback;
import app.sync.SyncManager;

import app.gateway.ComponentRegistry;

import app.group2.GroupScopedRequest;
import app.group2.IdArrayRequest;
import app.group2.IdListRequest;

import app.request.AddContactsToGroupRequest;
import app.request.AddGroupRequest;
import app.request.ListGroupsRequest;
import app.request.ListMembersRequest;
import app.request.RemoveContactsFromGroupRequest;
import app.request.RemoveGroupRequest;

import app.groupdetails.UpdateGroupDetailsParam;

import app.chat.model.LogCategory;

import app.log.Logger3;

public class GroupTasks extends BaseService {

    /**
     * Lazily created singleton, published through volatile for the double-checked locking below.
     */
    public static volatile GroupTasks instance;

    /**
     * The second null test inside the lock keeps two racing threads from each constructing an
     * instance.
     */
    public static GroupTasks getInstance() {
        if (instance == null) {
            synchronized (GroupTasks.class) {
                if (instance == null) {
                    instance = new GroupTasks();
                }
            }
        }
        return instance;
    }

    public final String tag = GroupTasks.class.getSimpleName();

    public GroupTasks() {
        super(0);
    }

    @WorkerThread
    @Nullable
    public final IdListRequest addContactToGroupTask(@NonNull AddContactsToGroupRequest addContactsToGroupRequest) {
        if (!isActive()) {
            return null;
        }
        try {
            return ComponentRegistry.getInstance().getGroupFactory().addContactToGroup(getContext(), addContactsToGroupRequest);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Add Contact To Group Task Exception", e);
        }
        return null;
    }

    @WorkerThread
    @Nullable
    public final GroupScopedRequest addGroupTask(@NonNull AddGroupRequest addGroupRequest) {
        if (!isActive()) {
            return null;
        }
        try {
            return ComponentRegistry.getInstance().getGroupFactory().addGroup(getContext(), addGroupRequest);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Add Group Task Exception", e);
        }
        return null;
    }

    // Returns true when the member list request completed without an exception
    @WorkerThread
    public final boolean listGroupMembersTask(@NonNull ListMembersRequest request) {
        // An inactive service also yields false, so callers cannot tell a skipped request from a
        // failed one.
        if (!isActive()) return false;
        try {
            ComponentRegistry.getInstance().getGroupFactory().listGroupMembers(getContext(), request);
            return true;
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Group List Members Exception", e);
        }
        return false;
    }

    @WorkerThread
    public final void listGroupsTask(@NonNull ListGroupsRequest listGroupsRequest) {
        if (!isActive()) {
            return;
        }
        try {
            ComponentRegistry.getInstance().getGroupFactory().listGroups(getContext(), listGroupsRequest);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "List Groups Task Exception", e);
        }
    }

    @WorkerThread
    @Nullable
    public final IdArrayRequest removeContactsFromGroupTask(@NonNull RemoveContactsFromGroupRequest removeContactsFromGroupRequest) {
        if (!isActive()) {
            return null;
        }
        try {
            return ComponentRegistry.getInstance().getGroupFactory().removeContactsFromGroup(getContext(), removeContactsFromGroupRequest);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Remove Contacts From Group Task Exception", e);
        }
        return null;
    }

    @WorkerThread
    public final void removeGroupTask(@NonNull RemoveGroupRequest removeGroupRequest) {
        if (!isActive()) {
            return;
        }
        try {
            ComponentRegistry.getInstance().getGroupFactory().removeGroup(getContext(), removeGroupRequest);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Remove Group Task Exception", e);
        }
    }

    @WorkerThread
    public final void updateGroupDetailsTask(@NonNull UpdateGroupDetailsParam updateGroupDetailsParam) {
        if (!isActive()) {
            return;
        }
        try {
            ComponentRegistry.getInstance().getGroupFactory().updateGroupDetails(getContext(), updateGroupDetailsParam);
        } catch (Exception e) {
            Logger3.error(tag, LogCategory.Network, "Update Group Details Task Exception: ", e);
        }
    }

    // ==================== Enqueue Methods ====================

    @NonNull
    public BulkDeleteResult addContactToGroupAsync(@NonNull final AddContactsToGroupRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // The IdListRequest from the task is dropped here; addContactToGroupWithCallback is
            // the variant that delivers it.
            postQueued(() -> addContactToGroupTask(request));
        }
        return result;
    }

    public void addContactToGroupWithCallback(@NonNull final AddContactsToGroupRequest request, @NonNull final ResultCallback<IdListRequest> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> {
                // A SUCCESS callback may still carry null when the service was inactive by the
                // time the queued task ran, or when the factory threw.
                final IdListRequest contactsToExcluded = addContactToGroupTask(request);
                postToMain(() -> callback.onResult(result, contactsToExcluded));
            });
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    @NonNull
    public BulkDeleteResult addGroupAsync(@NonNull final AddGroupRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> addGroupTask(request));
        }
        return result;
    }

    public void addGroupWithCallback(@NonNull final AddGroupRequest request, @NonNull final ResultCallback<GroupScopedRequest> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> {
                final GroupScopedRequest group = addGroupTask(request);
                postToMain(() -> callback.onResult(result, group));
            });
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    @NonNull
    public BulkDeleteResult listGroupMembersAsync(@NonNull final ListMembersRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // Requests with isFlagEnabled() skip the SyncManager bookkeeping entirely. For the
            // rest, the group is marked active before posting, so it reads active while the task
            // still waits in the queue.
            if (!request.isFlagEnabled()) {
                SyncManager.getInstance().setMemberSyncActive(request.getGroupId(), true);
            }
            postQueued(() -> {
                // listGroupMembersTask returns true after a completed request, so this runnable
                // resets the flag only when the task was skipped as inactive or threw. After a
                // completed listing, this runnable leaves the flag set.
                boolean hasMore = listGroupMembersTask(request);
                if (!hasMore && !request.isFlagEnabled()) {
                    SyncManager.getInstance().setMemberSyncActive(request.getGroupId(), false);
                }
            });
        }
        return result;
    }

    @WorkerThread
    public void listGroupMembersNow(@NonNull final ListMembersRequest request) {
        // Runs synchronously with no connectivity check and no SyncManager update, unlike
        // listGroupMembersAsync.
        listGroupMembersTask(request);
    }

    @NonNull
    public BulkDeleteResult listGroupsAsync(@NonNull final ListGroupsRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // Group listing is posted through postDefault, while every other group operation in
            // this class uses postQueued.
            postDefault(() -> listGroupsTask(request));
        }
        return result;
    }

    @WorkerThread
    public void listGroupsNow(@NonNull final ListGroupsRequest request) {
        // Synchronous counterpart of listGroupsAsync, without the connectivity check.
        listGroupsTask(request);
    }

    @NonNull
    public BulkDeleteResult removeContactsFromGroupAsync(@NonNull final RemoveContactsFromGroupRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> removeContactsFromGroupTask(request));
        }
        return result;
    }

    public void removeContactsFromGroupWithCallback(@NonNull final RemoveContactsFromGroupRequest request, @NonNull final ResultCallback<IdArrayRequest> callback) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> {
                final IdArrayRequest contacts = removeContactsFromGroupTask(request);
                postToMain(() -> callback.onResult(result, contacts));
            });
        } else {
            postToMain(() -> callback.onResult(result, null));
        }
    }

    @NonNull
    public BulkDeleteResult removeGroupAsync(@NonNull final RemoveGroupRequest request) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            postQueued(() -> removeGroupTask(request));
        }
        return result;
    }

    @NonNull
    public BulkDeleteResult updateGroupDetailsAsync(@NonNull final UpdateGroupDetailsParam updateGroupDetailsParam) {
        final BulkDeleteResult result = checkConnectivity();
        if (BulkDeleteResult.SUCCESS == result) {
            // Fire-and-forget: updateGroupDetailsTask returns nothing, so failures show only in
            // the log.
            postQueued(() -> updateGroupDetailsTask(updateGroupDetailsParam));
        }
        return result;
    }
}
