/*
 * Bottom sheet for picking one number from a paged server list for the account's organization, or
 * for clearing the current one. onAttach subscribes to the EventBus list events and reads the
 * previously assigned id; onViewCreated binds views and calls loadInitialData, which first loads
 * that previous number through ContactStore and then runs reloadFirstPage, loadMbns, an
 * organization-id lookup if needed and sendMbnRequest on ContactSyncQueue. Replies come back
 * through onUiEvent, are posted to the main thread and routed by handleMbnResponse to onMbnsLoaded
 * or onMbnsError. The loading and lastPage flags keep the scroll listener from overlapping
 * requests, and the choice goes to the host activity as a GroupEventsListener.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.dravenex.secureline.ui.view.dravenex.util.LinearLayoutManagerSafe;
import com.dravenex.sl2.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.messages.NumberSelectAdapter;
import app.chat.model.PhoneNumber;
import app.contacts.ContactDataFacade;
import app.contacts.ContactStore;
import app.brilemex.EventBus;
import app.brilemex.UiEventListener;
import app.log.Logger3;
import app.model.mbn.MbnsRecord;
import app.tasks.ContactSyncQueue;
import model.MbnInfo;
import util.AppPreferences;
import util.NetworkChecker;
import request.MbnRequest;

import java.util.ArrayList;

public class MbnSelectorDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener, UiEventListener {
    public static final String LOG_TAG = MbnSelectorDialogFragment.class.getName();
    public static final String PREV_MBN_ID_KEY = "PREV_SELECTED_MBN_ID_EXTRA";

    public RecyclerView mbnList;
    public AppCompatButton okButton;
    public AppCompatButton cancelButton;
    public AppCompatButton unassignButton;

    public View progressBar;
    public View noItemsText;

    public NumberSelectAdapter adapter;
    public LinearLayoutManagerSafe layoutManager;

    public long accountId;
    @Nullable
    public Long organizationId;

    /**
     * Page last loaded: reloadFirstPage sets it to 1, and each successful response overwrites it
     * with its page index.
     */
    public int currentPage;

    /**
     * Item currently checked in the list; when OK is pressed with this null, the host is told the
     * number was unassigned.
     */
    @Nullable
    public PhoneNumber selectedMbn;
    /**
     * The previously assigned number, loaded by prevMbnId; it is pinned at the top of page 1 and
     * preselected.
     */
    @Nullable
    public PhoneNumber pendingMbn;
    /**
     * Null when the fragment was created without an id, which also hides the unassign button.
     */
    @Nullable
    public Long prevMbnId;

    /**
     * Set when a request starts and cleared only by onMbnsLoaded or onMbnsError; loadMbns returns
     * early while it is set.
     */
    public boolean loading;
    public boolean lastPage;

    public static MbnSelectorDialogFragment newInstance(@Nullable final Long prevMbnId) {
        final MbnSelectorDialogFragment fragment = new MbnSelectorDialogFragment();
        // Arguments are attached only for a non-null id, so onAttach leaves prevMbnId null
        // otherwise.
        if (prevMbnId != null) {
            Bundle args = new Bundle();
            args.putLong(PREV_MBN_ID_KEY, prevMbnId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    private void bindViews(View view) {
        okButton = view.findViewById(R.id.ok);
        cancelButton  = view.findViewById(R.id.cancel);
        unassignButton = view.findViewById(R.id.unassign);
        progressBar = view.findViewById(R.id.initializeProgressBar);
        noItemsText = view.findViewById(R.id.noItemsToDisplayBackText);
        mbnList = view.findViewById(R.id.mbnList);
    }

    private void setClickListeners() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        unassignButton.setOnClickListener(this);
    }

    private void setupRecyclerView() {
        adapter = new NumberSelectAdapter(new NumberSelectAdapter.NumberSelectListener() {
            @Override
            public void onItemUnchecked(final PhoneNumber mbn) {
                selectedMbn = null;
            }

            @Override
            public void onItemChecked(final PhoneNumber mbn) {
                // Keeps selection single: checking an item first unchecks the earlier one in the
                // adapter, then replaces it.
                if (selectedMbn != null) {
                    adapter.deselectItem(selectedMbn);
                }
                selectedMbn = mbn;
            }
        });
        layoutManager = new LinearLayoutManagerSafe(requireContext(), RecyclerView.VERTICAL, false, 0);
        mbnList.setLayoutManager(layoutManager);
        mbnList.setAdapter(adapter);
    }

    private void setEventListening(boolean enable) {
        final String[] events = {"EVENT_LIST_MBNS_SUCCESS", "EVENT_LIST_MBNS_FAILURE"};
        if (enable) {
            EventBus.getInstance().addListeners(events, this);
        } else {
            EventBus.getInstance().removeListeners(events, this);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_mbn_list_selector, null);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Subscribing here and unsubscribing in onDetach limits event delivery to while attached;
        // handlers still check isAdded because delivery is posted later.
        setEventListening(true);
        final Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(PREV_MBN_ID_KEY)) {
            prevMbnId = arguments.getLong(PREV_MBN_ID_KEY);
        }
    }

    @Override
    public void onDetach() {
        setEventListening(false);
        mbnList.removeOnScrollListener(scrollListener);
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setClickListeners();
        // Not cancelable, so the sheet closes only through the OK, cancel or unassign buttons.
        setCancelable(false);
        // accountId must be set before loadInitialData, because both the org-id lookup and the
        // request use it.
        accountId = AppPreferences.getLegacyLong(requireContext());
        setupRecyclerView();
        loadInitialData();
    }

    // Requests the next page when the list is scrolled close to its end
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Rows visible on screen minus one, measured once on the first downward scroll and reused
        // afterwards.
        private Integer lastVisibleItem;

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            if (dy > 0) {
                if (lastVisibleItem == null) {
                    lastVisibleItem =  layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
                }
                final int totalCount = adapter.getItemCount() - 1;
                // Rows from the first visible one to the last item. Example: 20 items (totalCount
                // 19) with 5 rows showing gives lastVisibleItem 4; at first visible 15,
                // visibleItem is 4 < 5, so the next page is requested; at 14 it is 5 and nothing
                // happens.
                int visibleItem = totalCount - layoutManager.findFirstVisibleItemPosition();

                if (visibleItem < lastVisibleItem + 1 && !loading && !lastPage) {
                    // Posting defers the load, which adds a footer row to the adapter, until the
                    // scroll callback has returned.
                    recyclerView.post(() -> loadMbns(currentPage + 1));
                }
            }
        }
    };

    public void loadMbns(final int pageNumber) {
        if (!isAdded() || loading) {
            return;
        }
        Context context = requireContext();
        // With no connection, the page is handled as a failed load so its progress bar or footer
        // is cleared.
        if (!NetworkChecker.instance.isConnected(context)) {
            Toast.makeText(requireContext(), R.string.noNetworkConnection, Toast.LENGTH_SHORT).show();
            onMbnsError(pageNumber);
            return;
        }
        loading = true;
        // Page 1 uses the full progress bar shown by reloadFirstPage; later pages show a footer
        // row in the list.
        if (pageNumber != 1) {
            setLoadingFooter(true);
        }
        // The organization id is looked up once, asynchronously, and cached by onOrgIdLoaded;
        // later pages go straight to the request.
        if (organizationId != null) {
            sendMbnRequest(pageNumber);
        } else {
            ContactDataFacade.getInstance().fetchLongAsync(accountId, (id) -> onOrgIdLoaded(pageNumber, id));
        }
    }

    /**
     * Callers must have set organizationId first. The reply arrives later as an EventBus event,
     * not as a return value.
     */
    public final void sendMbnRequest(final int pageNumber) {
        if (organizationId == null) {
            throw new IllegalArgumentException("OrganizationId is NULL");
        }
        final MbnRequest request = new MbnRequest(accountId, organizationId, accountId, MbnInfo.SortOrder.None, null);
        request.page = pageNumber;
        ContactSyncQueue.getInstance().enqueue(request);
    }

    public final void loadInitialData() {
        // Buttons stay disabled until page 1 loads successfully; after a page-1 error only cancel
        // stays usable.
        setButtonsEnabled(false);
        setUnassignVisible(prevMbnId != null);
        // Skips the lookup when the previous number is already held, going straight to page 1.
        if (prevMbnId != null && pendingMbn == null) {
            ContactStore.getInstance().getAccountAsync(prevMbnId, this::onPendingMbnLoaded);
        } else {
            reloadFirstPage();
        }
    }

    public final void setProgressVisible(final boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void showNoItems() {
        noItemsText.setVisibility(View.VISIBLE);
    }

    public final void setLoadingFooter(final boolean visible) {
        if (visible) {
            adapter.addLoadingFooter();
        } else {
            adapter.removeLoadingFooter();
        }
    }

    public final void setUnassignVisible(final boolean visible) {
        unassignButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setButtonsEnabled(boolean enable) {
        okButton.setEnabled(enable);
        unassignButton.setEnabled(enable);
    }

    /**
     * Takes the previously assigned number out of a fetched page so it is not listed twice beside
     * the pinned copy. Returning right after the removal also avoids the
     * ConcurrentModificationException that continuing the for-each after remove would throw.
     */
    public final void removeCurrentMbn(@NonNull final ArrayList<PhoneNumber> mbns) {
        if (prevMbnId == null && pendingMbn == null) {
            return;
        }
        for (final PhoneNumber mbn : mbns) {
            if (mbn.getMbnId() == prevMbnId) {
                mbns.remove(mbn);
                return;
            }
        }
    }

    /**
     * Used only for page 1, placing the pinned number at index 0.
     */
    public final void insertPendingMbn(@NonNull final ArrayList<PhoneNumber> mbns) {
        if (pendingMbn == null) {
            return;
        }
        mbns.add(0, pendingMbn);
    }

    public final void onMbnsSucceeded(@Nullable Object data) {
        handleMbnResponse(data, true);
    }

    public final void onMbnsFailed(@Nullable Object data) {
        handleMbnResponse(data, false);
    }

    public final void handleMbnResponse(@Nullable Object data, boolean success) {
        // Replies after detach, or with a payload that is not an MbnsRecord, are dropped.
        if (!isAdded() || !(data instanceof MbnsRecord)) {
            return;
        }
        MbnsRecord mbns = (MbnsRecord) data;
        if (success) {
            onMbnsLoaded(mbns.getMbns().getDisplayItems(), mbns.getMbns().isLastPage(), mbns.getMbns().getPageIndex());
        } else {
            // The failing page is read from the record's request info, so the right indicator
            // (progress bar or footer) is cleared.
            onMbnsError(mbns.getInfo().page);
            Toast.makeText(requireContext(), mbns.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public final void onMbnsLoaded(final ArrayList<PhoneNumber> items, final boolean isLastPage, final int pageNumber) {
        // Removal runs before insertPendingMbn, so the pinned copy added afterwards is not removed
        // again.
        removeCurrentMbn(items);
        if (pageNumber == 1) {
            setButtonsEnabled(true);
            setProgressVisible(false);
            insertPendingMbn(items);
            if (items.isEmpty()) {
                showNoItems();
            }
            // Paging on scroll starts only once the first page has arrived.
            mbnList.addOnScrollListener(scrollListener);
        } else {
            // The footer is removed before the new rows are added, so they follow the last real
            // item.
            setLoadingFooter(false);
        }
        lastPage = isLastPage;
        currentPage = pageNumber;
        adapter.addItems(items);
        // Selection happens after addItems, so the adapter already holds the pinned item when
        // selecting it.
        if (pageNumber == 1 && pendingMbn != null) {
            selectedMbn = pendingMbn;
            adapter.selectItem(pendingMbn);
        }
        loading = false;
    }

    public final void onMbnsError(int pageNumber) {
        // A page-1 failure shows the empty-state text; a later failure only drops the footer, and
        // the already-loaded rows stay.
        if (pageNumber == 1) {
            setProgressVisible(false);
            showNoItems();
        } else {
            setLoadingFooter(false);
        }
        loading = false;
    }

    public final void onPendingMbnLoaded(@Nullable final PhoneNumber mbn) {
        if (!isAdded()) {
            return;
        }
        // A null result still loads page 1, just without a pinned item.
        pendingMbn = mbn;
        reloadFirstPage();
    }

    public final void onOrgIdLoaded(final int pageNumber, @Nullable final Long orgId) {
        // Treated as a failed page; organizationId stays null, so the next loadMbns tries the
        // lookup again.
        if (orgId == null) {
            Logger3.warn(LOG_TAG, null, "Error getting OrgId from DB.");
            onMbnsError(pageNumber);
            return;
        }
        organizationId = orgId;
        sendMbnRequest(pageNumber);
    }

    public final void reloadFirstPage() {
        setProgressVisible(true);
        currentPage = 1;
        loadMbns(currentPage);
    }

    @Override
    public void onClick(@NonNull View view) {
        final int viewId = view.getId();
        // OK with nothing checked reports an unassign, the same as the unassign button. Each
        // branch casts the host activity, so it must implement GroupEventsListener.
        if (viewId == R.id.ok) {
            if (selectedMbn != null) {
                ((GroupEventsListener) requireActivity()).onMbnSelected(selectedMbn);
            } else {
                ((GroupEventsListener) requireActivity()).onMbnUnassigned();
            }
            dismiss();
        } else if (viewId == R.id.cancel) {
            ((GroupEventsListener) requireActivity()).onCancel();
            dismiss();
        } else if (viewId == R.id.unassign) {
            ((GroupEventsListener) requireActivity()).onMbnUnassigned();
            dismiss();
        }
    }

    @Override
    public void onUiEvent(final String event, @Nullable final Object data) {
        // Posting to the main looper runs the UI updates on the main thread, whichever thread
        // delivers the event.
        Handler handler = new Handler(Looper.getMainLooper());
        switch (event) {
            case "EVENT_LIST_MBNS_FAILURE":
                handler.post(() -> onMbnsFailed(data));
                break;
            case "EVENT_LIST_MBNS_SUCCESS":
                handler.post(() -> onMbnsSucceeded(data));
                break;
        }
    }

    public interface GroupEventsListener {
        void onCancel();
        void onMbnUnassigned();
        void onMbnSelected(@NonNull final PhoneNumber mbn);
    }
}
