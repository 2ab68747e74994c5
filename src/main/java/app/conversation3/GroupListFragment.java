/*
 * Shows the current member's groups in a two-column grid, loaded from ContactRepository with an
 * all/mine/others filter and a text query, and offers a popup per group to message, dispatch,
 * share, edit or delete it. Loading runs on a background thread and posts results back, and the
 * callbacks recheck binding, adapter or isAdded because the view may be gone by then. Group and
 * list changes arrive as EventBus topics registered in onAttach and removed in onDetach. Opening a
 * group for messaging first syncs its members: handleGroupSelection records a pending id and shows
 * a blocking dialog, and onContactListReceived matches the finished batch to that id and calls
 * openGroupAfterSync.
 */
package app.conversation3;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import annotations.ResultCode;

import app.avatar.AvatarCache;
import app.chat.messages.GroupListAdapter;
import app.chat.model.GroupBean;
import app.contact.ContactAvatarEvent;
import app.contacts.ContactRepository;
import app.brilemex.EventBus;
import app.brilemex.UiEventListener;
import app.dialog.EntityActionDialog;
import app.dialog.WarningDialogFragment2;
import app.feature.FeatureConfigCache;
import app.group2.PagedItems;
import app.request.ListMembersRequest;
import app.request.RemoveGroupRequest;
import app.sync.SyncManager;
import app.tasks.GroupTasks;
import app.ui.binding.GroupListBinding;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;
import executor.BackgroundExecutor;
import conversation.ConversationType;
import mime.DialogUtils;
import intents.IntentFactory;
import util.AppPreferences;
import util.NetworkChecker;

import java.util.List;
import java.util.stream.Collectors;

public class GroupListFragment extends BaseGroupFragment implements UiEventListener
{

    /**
     * The filter chosen from the filter popup; each query passes it to ContactRepository as a
     * nullable Boolean through flagOf.
     */
    public enum GroupFilter
    {
        ALL,
        MY_GROUPS,
        OTHER_GROUPS;

        public static Boolean flagOf(final GroupFilter groupFilter)
        {
            return groupFilter.getFlag();
        }

        @Nullable
        public final Boolean getFlag()
        {
            // ALL maps to null, MY_GROUPS to true and OTHER_GROUPS to false, so a null flag means
            // no ownership filter in the repository call.
            switch (this)
            {
                case MY_GROUPS:
                    return true;
                case OTHER_GROUPS:
                    return false;
                default:
                    return null;
            }
        }
    }

    /**
     * Set in onCreateView and nulled in onDestroyView; code that runs later must check it for null
     * first.
     */
    public GroupListBinding binding;
    @Nullable public GroupListAdapter adapter;
    /**
     * Guards syncGroups against a second forced sync; setRefreshing writes it together with the
     * swipe spinner.
     */
    public boolean syncStarted;
    @Nullable public ProgressDialog progressDialog;

    /**
     * The group chosen for deletion in confirmDeleteGroup; onGroupDeleted reads it to build the
     * remove request.
     */
    @Nullable public Long pendingGroupId;
    /**
     * Pending member-sync targets. handleGroupSelection sets at most one of these per selection,
     * and onContactListReceived compares them with incoming batches to decide which group to open.
     */
    @Nullable public Long selectedGroupId;
    @Nullable public Long dispatchGroupId;

    @NonNull public GroupFilter filter = GroupFilter.ALL;

    public final GroupListAdapter.GroupListListener adapterListener = new GroupListAdapter.GroupListListener()
    {
        @Override
        public void onGroupSelected(@NonNull final GroupBean item)
        {
            openGroupChat(item);
        }

        @Override
        public void onGroupMenu(@NonNull final View anchor, @NonNull final GroupBean item)
        {
            // The popup is built anew for each menu tap and kept in groupPopup so the dismiss
            // helpers and onDestroyView can close it.
            groupPopup = createGroupPopup(anchor, item);
            groupPopup.showAsDropDown(anchor);
        }

        @Override
        public void onGroupClick(@Nullable GroupBean item)
        {
            if (item != null)
            {
                Intent intent = IntentFactory.createGroupDetailsIntent(requireActivity(), item.getGroupId());
                startActivity(intent);
            }
        }

        @Override public void onCreateGroupClick()
        {
            startActivity(IntentFactory.createGroupCreateIntent(requireActivity()));
        }
    };

    public GroupListFragment()
    {
        super(0);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState)
    {
        // The recycler view and progress bar are set up before the sign-in check, so the returned
        // view has an adapter and a visible spinner even when requireSignedIn sends the user to
        // the Launcher.
        binding = GroupListBinding.inflate(inflater, container, false);

        setupRecyclerView();
        bindProgressBar(binding.getRoot());
        setProgressVisible(true);

        // When not signed in, the filter button, the first load and pull-to-refresh are all left
        // unset.
        if (!requireSignedIn()) return binding.getRoot();

        setupFilterButton();
        reloadGroups();
        setupRefresh();

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(
            @NonNull View view, @Nullable android.os.Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs on the background executor; until it finishes, canShare and canDispatch keep their
        // false defaults, so popups built before then hide the share and dispatch rows.
        BackgroundExecutor.getInstance().execute(this::refreshSyncFlags);
    }

    @Override
    public void onAttach(@NonNull final Context context)
    {
        super.onAttach(context);
        // Listening starts at attach, before any view exists, so handlers must tolerate a null
        // binding or adapter.
        setEventListening(true);
    }

    @Override
    public void onTabResume()
    {
        // Clearing first leaves the grid empty until the asynchronous reload posts the new list.
        if (adapter != null) adapter.clearItems();

        reloadGroups();

    }

    @Override
    public void onTabStart()
    {
    }

    @Override
    public void onTabPause()
    {
    }

    @Override
    public void onVisibilityChanged(final boolean isVisible)
    {
    }

    @Override
    public void onTabStop()
    {
    }

    @Override
    public void onTabDestroy()
    {
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Binding is dropped before the popups and dialog are closed; those helpers use only their
        // own fields, so the order does not matter to them.
        this.binding = null;

        dismissGroupPopup();
        dismissFilterPopup();
        dismissProgressDialog();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        setEventListening(false);
        // By the time onDetach runs, onDestroyView has already nulled the binding, so this mainly
        // resets syncStarted.
        setRefreshing(false);
    }

    @Nullable
    public PopupWindow groupPopup;

    public final PopupWindow createGroupPopup(@NonNull View anchor, @NonNull GroupBean item)
    {
        LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.group_list_item_popup_window, null);
        LinearLayout popupItems = popupView.findViewById(R.id.popupItems);

        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        // A background drawable combined with setOutsideTouchable lets a tap outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setElevation(20.0f);

        // Rows that take an action carry the group as their tag, because onGroupActionClick reads
        // the group from the tagged view.
        View v = popupItems.findViewById(R.id.messageGroup);
        if (v != null)
        {
            v.setTag(item);
            v.setOnClickListener(this::onGroupActionClick);
        }

        v = popupItems.findViewById(R.id.sharedMessage);
        if (v != null)
        {
            // Sharing needs both an assigned id other than -1 and the canShare flag; otherwise the
            // row is hidden.
            if (item.getAssignedMbnId() != -1 && canShare)
            {
                // This row gets a GroupItemClickListener instead of a tag, so tapping it opens the
                // group chat directly.
                v.setOnClickListener(new GroupItemClickListener(this, item));
            }
            else
            {
                v.setVisibility(View.GONE);
            }
        }

        v = popupItems.findViewById(R.id.dispatchGroup);
        if (v != null)
        {
            if (canDispatch)
            {
                v.setTag(item);
                v.setOnClickListener(this::onGroupActionClick);
            }
            else
            {
                v.setVisibility(View.GONE);
            }
        }

        v = popupItems.findViewById(R.id.editGroup);
        if (v != null)
        {
            // Edit and delete are shown only to the group's creator; other members see these rows
            // removed.
            if (item.isCurrentMemberCreator())
            {
                v.setTag(item);
                v.setOnClickListener(this::onGroupActionClick);
            }
            else
            {
                v.setVisibility(View.GONE);
            }
        }

        v = popupItems.findViewById(R.id.deleteGroup);
        if (v != null)
        {
            if (item.isCurrentMemberCreator())
            {
                v.setTag(item);
                v.setOnClickListener(this::onGroupActionClick);
            }
            else
            {
                v.setVisibility(View.GONE);
            }
        }

        return popupWindow;
    }

    public final void setupRecyclerView()
    {
        // Two columns: a grid of six groups takes three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), 2);
        binding.recyclerView.setLayoutManager(layoutManager);

        adapter = new GroupListAdapter(adapterListener);
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Pairs the id with Boolean.TRUE, for example 42 becomes (42, true).
     */
    public static Pair<Long, Boolean> toSelectionPair(Long id)
    {
        return new Pair<>(id, Boolean.TRUE);
    }

    public boolean canShare = false;
    public boolean canDispatch = false;

    @SuppressWarnings("unused")
    public final void onGroupItemClick(GroupBean item, View anchor) {
        openGroupChat(item);
    }

    private void reloadGroups()
    {
        // The member id is read on the main thread because requireActivity cannot be called from
        // the background task.
        final long currentMemberId = AppPreferences.getLegacyLong(requireActivity());
        runInBackground(() -> {

            List<GroupBean> groupBeans = ContactRepository.getInstance()
                    .getGroups(currentMemberId, null, GroupFilter.flagOf(filter));
            boolean hasPermission =
                 FeatureConfigCache.getInstance().isMbnDistributionEnabled(currentMemberId);

            // Delays posting the result by about 200 ms; an interrupt simply ends the wait early.
            try { Thread.sleep(200); } catch (InterruptedException e) { }

            runOnMainThread(() -> {
                // The view may have been destroyed while the query ran, and with the adapter gone
                // there is nothing to fill.
                if (adapter == null) return;
                // The distribution flag read with the list decides whether the adapter allows
                // selection.
                adapter.setSelectionEnabled(hasPermission);
                adapter.setAllGroups(groupBeans);
                updateFilterTitle();
                setProgressVisible(false);
            });
        });
    }

    private void refreshSyncFlags()
    {
        // Both flags are written from the background executor and read later when createGroupPopup
        // builds a menu.
        canShare = FeatureConfigCache.getInstance().isMbnDistributionEnabled(getTimestamp());
        canDispatch = FeatureConfigCache.getInstance().isDispatchMessagingAllowed(getTimestamp());
    }

    private void setupRefresh()
    {
        binding.swipeRefresh.setColorSchemeResources(R.color.mainBlueColor);
        binding.swipeRefresh.setOnRefreshListener(this::syncGroups);
    }

    private void setupFilterButton()
    {
        binding.filterButton.setOnClickListener(this::showFilterMenu);
    }

    public final void syncGroups()
    {
        FragmentActivity activity = requireActivity();
        // Without network permission the permission request is shown and the spinner stopped at
        // once, so the pull gesture does not hang.
        if (NetworkChecker.Permissions.isPermitted(activity))
        {
            // A second pull while a sync is in flight starts nothing new; syncStarted stays true
            // until setRefreshing(false) runs.
            if (!syncStarted)
            {
                syncStarted = true;
                SyncManager.getInstance().syncGroupsForced(
                        AppPreferences.getLegacyLong(CTAppExtension.getAppContext()));
            }
        }
        else
        {
            NetworkChecker.requestPermission(requireActivity());
            setRefreshing(false);
        }
    }

    public final void setRefreshing(boolean refreshing)
    {
        // Passing true only marks a sync as started; the spinner itself is turned on by the swipe
        // gesture, and only false is pushed to the view.
        this.syncStarted = refreshing;
        if (!refreshing && binding != null) binding.swipeRefresh.setRefreshing(false);
    }

    public final void onGroupActionClick(View v)
    {
        // A view without a GroupBean tag performs no action, but the popup is still dismissed
        // below.
        if (v.getTag() instanceof GroupBean)
        {
            GroupBean item = (GroupBean) v.getTag();

            if (v.getId() == R.id.messageGroup)
            {
                handleGroupSelection(item.getGroupId(), ConversationType.Group);
            }
            else if (v.getId() == R.id.dispatchGroup)
            {
                handleGroupSelection(item.getGroupId(), ConversationType.Dispatch);
            }
            else if (v.getId() == R.id.editGroup)
            {
                Intent intent = IntentFactory.createGroupDetailsIntent(requireActivity(), item.getGroupId());
                startActivity(intent);
            }
            else if (v.getId() == R.id.deleteGroup)
            {
                confirmDeleteGroup(item);
            }
        }

        dismissGroupPopup();
    }

    public final void handleGroupSelection(long groupId, ConversationType mode)
    {
        // Both pending ids are cleared first, so only the latest selection can be opened when its
        // members finish syncing.
        this.selectedGroupId = null;
        this.dispatchGroupId = null;

        // When a member sync for this group is already running, no new request is sent; the id is
        // recorded so the running sync's completion event opens the group.
        if (SyncManager.getInstance().isMemberSyncActive(groupId))
        {
            // Group and ConferenceGroup both go to selectedGroupId, Dispatch goes to
            // dispatchGroupId, and any other mode records neither id but still shows the dialog.
            if      (mode == ConversationType.Group || mode == ConversationType.ConferenceGroup) this.selectedGroupId = groupId;
            else if (mode == ConversationType.Dispatch)
                this.dispatchGroupId = groupId;
            showProgressDialog();
            return;
        }

        GroupTasks tasks = GroupTasks.getInstance();
        ListMembersRequest request = new ListMembersRequest(AppPreferences.getLegacyLong(requireActivity()));
        request.groupId = groupId;

        // The id is recorded and the dialog shown only when checkPermission accepts the result;
        // otherwise checkPermission informs the user and nothing is pending.
        if (checkPermission(tasks.listGroupMembersAsync(request)))
        {
            if      (mode == ConversationType.Group || mode == ConversationType.ConferenceGroup) this.selectedGroupId = groupId;
            else if (mode == ConversationType.Dispatch)
                this.dispatchGroupId = groupId;
            showProgressDialog();
        }
    }

    public final void showProgressDialog()
    {
        // Any earlier dialog is closed first so only one is referenced at a time.
        dismissProgressDialog();
        // Returns after the old dialog is closed when the fragment is detached, because
        // requireContext would throw.
        if (!isAdded()) return;
        progressDialog = new ProgressDialog(requireContext());
        // The dialog cannot be cancelled by the user; it closes only when onContactListReceived,
        // openGroupAfterSync or onDestroyView dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.pleaseWaitUntilMembersAreSyncing));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public final void dismissProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        // The field is nulled even when the dialog was not showing, so a later show always starts
        // from a fresh dialog.
        progressDialog = null;
    }

    public final void confirmDeleteGroup(@NonNull GroupBean item)
    {
        FragmentActivity activity = requireActivity();
        // Without network access the dialog is not shown and no group is marked for deletion.
        if (!NetworkChecker.Permissions.isGranted(activity))
        {
            NetworkChecker.requestPermission(requireActivity());
            return;
        }

        // The remove request is sent later from onGroupDeleted, when an EVENT_GROUP_DELETE event
        // arrives, using this stored id.
        pendingGroupId = item.getGroupId();

        EntityActionDialog dialog = EntityActionDialog.newInstanceWithoutEntity(
                WarningDialogFragment2.ActionType.GROUPS, false);

        DialogUtils.showDialog(requireActivity(), EntityActionDialog.TAG, dialog);
    }

    public final void showFilterMenu(View anchor)
    {
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.groups_filter_popup_menu, null);

        // The previous filter popup is closed first; dismissFilterPopup removes its dismiss
        // listener before closing it, so that listener does not fire for this replacement.
        dismissFilterPopup();

        filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        filterPopup.setOutsideTouchable(true);
        filterPopup.setElevation(20.0f);

        // This listener runs when the popup closes by other means, such as a tap outside it,
        // because dismissFilterPopup removes the listener before closing.
        filterPopup.setOnDismissListener(new FilterPopupDismissListener(this));

        popupView.findViewById(R.id.all).setOnClickListener(v -> {
            setFilter(GroupFilter.ALL);
            dismissFilterPopup();
        });

        popupView.findViewById(R.id.myGroups).setOnClickListener(v -> {
            setFilter(GroupFilter.MY_GROUPS);
            dismissFilterPopup();
        });

        popupView.findViewById(R.id.otherGroups).setOnClickListener(v -> {
            setFilter(GroupFilter.OTHER_GROUPS);
            dismissFilterPopup();
        });

        filterPopup.showAsDropDown(anchor);
    }

    public final void setFilter(@NonNull GroupFilter newFilter)
    {
        // Picking the current filter again triggers no fetch.
        if (this.filter == newFilter) return;

        this.filter = newFilter;

        // The new filter is stored before the fetch, so events that refetch in the meantime
        // already use it.
        ContactRepository.getInstance()
           .fetchGroups(AppPreferences.getLegacyLong(getContext()), null, GroupFilter.flagOf(filter),
                list -> {
                    // A null list or a destroyed view ends the callback without changing the grid.
                    if (list == null || adapter == null || binding == null) return;
                    adapter.setAllGroups(list);
                    updateFilterTitle();
                    // Scrolling to the top keeps the newly filtered list from opening at the old
                    // scroll offset.
                    binding.recyclerView.scrollToPosition(0);
                });
    }

    public final void updateFilterTitle()
    {
        // Returns when the fragment or its view is gone, because the title and indicator live in
        // the binding and the count comes from the adapter.
        if (!isAdded() || binding == null || adapter == null) return;

        int titleResId;
        switch (filter)
        {
            case MY_GROUPS:
                titleResId = R.string.textMyGroups;
                break;
            case OTHER_GROUPS:
                titleResId = R.string.textOtherGroups;
                break;
            case ALL:
            default:
                titleResId = R.string.textAllGroups;
                break;
        }

        binding.filterTitle.setText(
                requireActivity().getString(titleResId,
                        adapter.getItemCount() - 1));
        // The indicator is shown only when a narrowing filter is active, that is when it is not
        // ALL.
        binding.filterIndicator.setVisibility(
                filter == GroupFilter.ALL ? View.GONE : View.VISIBLE);
    }

    public final void openGroupChat(@NonNull GroupBean item)
    {
        startActivity(IntentFactory
                .groupChat(requireActivity(), item.getGroupId(),item.getName()));
        // The popup is closed after the chat is started, since this method is called from the
        // popup's share row as well as from the grid.
        dismissGroupPopup();
    }

    @Nullable
    public PopupWindow filterPopup;

    private void dismissGroupPopup()
    {
        // The reference is cleared only when the popup was showing; a popup already closed by an
        // outside tap stays referenced until the next menu replaces it.
        if (groupPopup != null && groupPopup.isShowing())
        {
            groupPopup.dismiss();
            groupPopup = null;
        }
    }

    private void dismissFilterPopup()
    {
        if (filterPopup != null && filterPopup.isShowing())
        {
            // The dismiss listener is removed first so FilterPopupDismissListener does not run for
            // a dismissal made in code.
            filterPopup.setOnDismissListener(null);
            filterPopup.dismiss();
            filterPopup = null;
        }
    }

    public final void clearFilterPopup()
    {
        // Drops the reference without dismissing the popup or touching its listener.
        filterPopup = null;
    }

    @Override
    public void onFilterChanged(@NonNull String filterString)
    {
        // The text query is applied on top of the loaded list, separately from the GroupFilter
        // enum, and is skipped when the view is gone.
        if (adapter == null || binding == null) return;
        adapter.applyQuery(filterString);
        binding.recyclerView.scrollToPosition(0);
        updateFilterTitle();
    }

    public final void setEventListening(boolean enabled)
    {
        // The same array is used to add and to remove listeners, so the topics registered at
        // attach are exactly the ones removed at detach; a topic added here also needs a case in
        // onUiEvent.
        String topics[] = new String[]{
                "EVENT_GROUP_DELETE",
                "EVENT_GROUP_DELETED_FROM_SERVER",
                "EVENT_GROUP_DETAILS_UPDATED",

                "EVENT_GROUP_CONTACT_DELETE_FROM_SERVER",
                "EVENT_GROUP_CONTACT_ADDED",
                "EVENT_CONTACT_AVATAR_UPDATED",

                "EVENT_GROUP_CONTACT_LIST_RECEIVED",
                "EVENT_GROUP_CONTACT_LIST_RECEIVED_FAILURE",
                "EVENT_GROUP_LIST_PULL_DOWN_SYNC_FINISHED"
        };

        if (enabled)
        {
            EventBus.getInstance().addListeners(topics, this);
        }
        else
        {
            EventBus.getInstance().removeListeners(topics, this);
        }
    }

    public void onPermissionResult(@ResultCode final int code, @ResultCode final int result)
    {
        // Whatever codes arrive, the host activity is finished when the fragment is still
        // attached.
        if (isAdded()) requireActivity().finish();
    }

    /**
     * Every handler runs on the main thread through dispatchToMainThread; unknown topics
     * are ignored.
     */
    @Override
    public void onUiEvent(final String topic, @Nullable final Object arg)
    {
        switch (topic)
        {
            // Detail changes and member additions or removals all lead to the same full refetch
            // with the current filter.
            case "EVENT_GROUP_DETAILS_UPDATED":
            case "EVENT_GROUP_CONTACT_DELETE_FROM_SERVER":
            case "EVENT_GROUP_CONTACT_ADDED":
                dispatchToMainThread(this::onGroupDetailsUpdated, arg);
                break;

            case "EVENT_GROUP_CONTACT_LIST_RECEIVED":
            // Success and failure share one handler, which tells them apart through the batch's
            // isSuccess.
            case "EVENT_GROUP_CONTACT_LIST_RECEIVED_FAILURE":
                dispatchToMainThread(this::onContactListReceived, arg);
                break;

            case "EVENT_GROUP_DELETED_FROM_SERVER":
                dispatchToMainThread(this::onGroupDeletedFromServer, arg);
                break;

            case "EVENT_GROUP_DELETE":
                dispatchToMainThread(this::onGroupDeleted, arg);
                break;

            case "EVENT_GROUP_LIST_PULL_DOWN_SYNC_FINISHED":
                dispatchToMainThread(this::onPullDownSynced, arg);
                 break;

            case "EVENT_CONTACT_AVATAR_UPDATED":
                dispatchToMainThread(this::onAvatarUpdated, arg);
                break;
        }
    }

    @Keep
    public final void onGroupDeletedFromServer(@Nullable final Object groupId)
    {
        if (!isAdded() || adapter == null) return;

        // A Long id removes just that item; a null argument refetches the whole list; any other
        // type is ignored.
        if (groupId instanceof Long)
        {
            adapter.removeItemById((Long) groupId);
            updateFilterTitle();
        }
        else if (groupId == null)
        {
            long currentMemberId = AppPreferences.getLegacyLong(requireActivity());

            ContactRepository.getInstance()
                    .fetchGroups(currentMemberId, null, GroupFilter.flagOf(filter),
                        list -> {
                            if (list == null || adapter == null || binding == null) return;
                            adapter.setAllGroups(list);
                            updateFilterTitle();
                        });
        }
    }

    /**
     * Acts only on avatar events for the current member. It refreshes the items whose ids
     * fetchContactGroupIds returns for that contact.
     */
    @Keep
    public final void onAvatarUpdated(@Nullable Object arg)
    {
        if (!isAdded()) return;
        if (arg instanceof ContactAvatarEvent)
        {
            ContactAvatarEvent e = (ContactAvatarEvent) arg;
            long myId = AppPreferences.getLegacyLong(requireActivity());
            if (e.getMemberId() == myId)
            {
                ContactRepository.getInstance()
                        .fetchContactGroupIds(e.getContactId(), list -> {
                            // Added is rechecked because the lookup completes asynchronously,
                            // after the fragment may have been detached.
                            if (list != null && isAdded() && adapter != null)
                                adapter.refreshItemsByIds(list);
                        });
            }
        }
    }

    @Keep
    public final void onContactListReceived(@Nullable final Object result)
    {
        if (!isAdded()) return;

        if (result instanceof PagedItems)
        {
            PagedItems receivedBatch = (PagedItems) result;
            long currentMemberId = AppPreferences.getLegacyLong(requireActivity());

            // Only the final, complete batch for the current member triggers the avatar clear and
            // the list refetch; earlier pages change nothing here.
            if (receivedBatch.getPaging().getMemberId() == currentMemberId && receivedBatch.isLastPage()
                    && receivedBatch.isComplete())
            {
                AvatarCache.getInstance().clearAvatar(receivedBatch.getSinceTime());

                ContactRepository.getInstance()
                        .fetchGroups(currentMemberId, null, GroupFilter.flagOf(filter),
                                list -> {
                                    if (list == null || adapter == null || binding == null) return;
                                    adapter.setAllGroups(list);
                                    updateFilterTitle();
                                });
            }
            // This check is independent of the one above and applies only when the paging flag is
            // off and the batch's sinceTime equals a pending id, for example sinceTime 42 with
            // selectedGroupId 42.
            if (!receivedBatch.getPaging().isFlagEnabled() && (
                    (Long.valueOf(receivedBatch.getSinceTime())).equals(selectedGroupId)
                    || (Long.valueOf(receivedBatch.getSinceTime())).equals(dispatchGroupId)))
            {
                if (receivedBatch.isSuccess())
                {
                    // A successful non-final page keeps the dialog up and the pending ids set,
                    // waiting for the last page.
                    if (receivedBatch.isLastPage())
                    {
                        dismissProgressDialog();
                        // A selected id opens as ConversationType.Group and takes precedence over
                        // a dispatch id; both are cleared afterwards so a later batch cannot open
                        // the group twice.
                        if      (selectedGroupId != null) openGroupAfterSync(selectedGroupId, ConversationType.Group);
                        else if (dispatchGroupId != null) openGroupAfterSync(dispatchGroupId, ConversationType.Dispatch);
                        selectedGroupId = null;
                        dispatchGroupId = null;
                    }
                }
                else
                {
                    // On failure the pending ids are cleared and the dialog closed without opening
                    // anything.
                    selectedGroupId = null;
                    dispatchGroupId = null;
                    dismissProgressDialog();
                }
            }
        }
    }

    @Keep
    public final void onGroupDeleted(@Nullable final Object result)
    {
        // Nothing happens unless confirmDeleteGroup has stored an id; the event argument itself is
        // not used.
        if (!isAdded() || pendingGroupId == null) return;

        GroupTasks tasks = GroupTasks.getInstance();
        RemoveGroupRequest request = new RemoveGroupRequest(this.getTimestamp());
        request.groupId = pendingGroupId;
        tasks.removeGroupAsync(request);
    }

    @Keep
    public final void onGroupDetailsUpdated(@Nullable final Object groupId)
    {
        if (!isAdded()) return;
        long currentMemberId = AppPreferences.getLegacyLong(requireActivity());

        ContactRepository.getInstance()
            .fetchGroups(currentMemberId, null, GroupFilter.flagOf(filter),
                list -> {
                    if (list == null || adapter == null || binding == null) return;
                    adapter.setAllGroups(list);
                    updateFilterTitle();
                });
    }

    @Keep
    public final void onPullDownSynced(@Nullable final Object arg)
    {
        if (!isAdded()) return;
        // The spinner is stopped only when it is showing; in that case syncStarted is also reset,
        // which lets the next pull start a sync.
        if (binding != null && binding.swipeRefresh.isRefreshing())
        {
            setRefreshing(false);
        }

        // A false result shows the failure toast; a true or non-Boolean argument shows nothing.
        if (arg instanceof Boolean)
        {
            boolean result = (Boolean) arg;
            if (!result) Toast.makeText(
                    requireActivity(), R.string.pullDownFailedSyncGroups, Toast.LENGTH_SHORT).show();
        }
    }

    public final void openGroupAfterSync(long groupId, @NonNull ConversationType type)
    {
        // Shows the blocking dialog again while member ids and the name are read on a background
        // thread.
        showProgressDialog();
        final long myId = this.getTimestamp();
        runInBackground(() -> {

            // The ids equal to myId are removed and the rest become strings; members 7, 12 and 30
            // with myId 12 give "7" and "30".
            final List<String> policiesList = ContactRepository.getInstance()
                    .getGroupMemberIds(groupId)
                    .stream()
                    .filter(policyId -> policyId != myId)
                    .map(String::valueOf)
                    .collect(Collectors.toList());
            final String title = ContactRepository.getInstance().getGroupName(myId, groupId);

            runOnMainThread(() -> {
                // The fragment may have been detached while the lookup ran; then the dialog is
                // left as is and no activity starts.
                if (!isAdded()) return;
                dismissProgressDialog();
                startActivity(IntentFactory.createGroupContactsIntent(requireContext(), policiesList, title, type));
            });
        });
    }
}
