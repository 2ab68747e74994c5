/*
 * Shows one tab of the call history (all calls, missed calls or live calls) as a paged list and
 * lets the user call back, open options, search, select and delete entries. Pages are fetched by
 * fetchCalls through runInBackground and handed back through runOnMainThread to onCallsLoaded,
 * which appends them, marks the end on an empty page and clears isLoading. The scroll listener
 * asks for the next page near the bottom, and refreshAdapterItems adds calls newer than the first
 * row. Event-bus events, registered in onAttach and removed in onDetach, go through
 * dispatchToMainThread to handlers that patch rows, prepend new calls, or clear the list and
 * reload from the start. The host activity drives search, edit mode, deletion, refresh and
 * select-all through onResult.
 */
package app.calls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import phoneresult.BlockPhoneNumberResult;
import phoneresult.UnblockEvent;

import app.call.CallEventHandler;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTRecentCallActivity;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CallRecordStatusUseCase;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import executor.BackgroundExecutor;

import model.ContactKinds;

import app.contacts.CallLogRepository;
import app.contacts.ContactStore;
import app.contacts.ConversationGateway;
import app.contacts.ItemGateway;

import app.dialog.CallHistoryOptionsDialog;
import app.dialog.WarningDialogFragment;

import events.ListenerHost;
import app.brilemex.EventBus;
import app.brilemex.EventSource;
import app.brilemex.ResultCallback;
import app.brilemex.UiEventListener;

import app.gateway.CallFacade;
import app.gateway.ComponentRegistry;
import app.gateway.PermissionManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.dialog.BaseFragment;

import kotlin.Unit;

import intents.IntentFactory;

import androidx.annotation.UiThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.log.Logger3;

import mime.CallUtils;
import mime.DialogUtils;
import mime.PhoneFormatter;

import app.chat.model.CallItem;
import model.CallState;
import app.chat.model.CallType;
import app.chat.model.ContactBean;
import app.chat.model.LogCategory;

import app.phone.PhoneNumberStringKt;
import app.phone.PhoneNumberVal;
import app.phone.ToastUtils;

import app.chat.messages.CallsAdapter;

import status.CallRecordStatus;
import app.recording.RecordedCallList;

import app.request.UpdateContactProfileRequest;

import response.ContactProfileEvent;
import response.SyncState;

import app.sync.BulkDeleteResult;
import app.sync.SyncManager;

import util.AppPreferences;
import util.AuthConfig;
import util.NetworkChecker;

import app.voip.VoiceCall;

/**
 * One instance per tab, built by newInstance. It is the adapter's listener for taps, long presses,
 * details, empty state and edit mode, the host's result and listener target, and an event-bus
 * listener for call, contact, sync and block events.
 */
public class CallHistoryFragment extends BaseFragment implements View.OnClickListener, ResultCallback, CallsAdapter.Listener, UiEventListener {
    /**
     * Log tag, set in the static block and used by startCall when camera permission is missing.
     */
    public static final String TAG;
    /**
     * Argument key that holds the CallsTab ordinal. newInstance writes it and onCreateView reads
     * it back.
     */
    public static final String FRAGMENT_USE_KEY = "fragment_use";
    /**
     * Rows asked for per page by fetchCalls. queryCallRecords passes 0 here and sets newOnes
     * instead.
     */
    public static final int PAGE_SIZE = 50;
    /**
     * Optional Bundle key for the EDIT_MODE result. When it is absent, onResult passes a null id
     * to the adapter.
     */
    public static final String ITEM_ID_TO_DELETE_KEY = "ITEM_ID_TO_DELETE";
    /**
     * Bundle key for the EDIT_MODE flag. If it is missing, getBoolean yields false and the adapter
     * leaves edit mode.
     */
    public static final String EDIT_MODE_VALUE_KEY = "EDIT_MODE_VALUE";
    /**
     * The blocking dialog shown while a deletion runs. showProgressDialog sets it and the delete
     * callback or onDetach dismisses it.
     */
    @Nullable
    public ProgressDialog progressDialog = null;
    /**
     * Camera-permission launcher. It is registered in onViewCreated and unregistered in
     * onDestroyView, and while it is null startCall shows a toast instead of asking.
     */
    @Nullable
    public ActivityResultLauncher<String> activityResultLauncher = null;

    static {
        TAG = "ri.x";
    }

    /**
     * The ordinal, not the name, goes into the arguments and is compared in onResult, so
     * reordering these constants changes which tab a stored argument or result refers to.
     */
    public enum CallsTab {
        ALL, MISSED, ACTIVE
    }
//region fields
    public String searchQuery;

    /**
     * Set once a page comes back empty and cleared when a load starts from an empty list. While it
     * is set, the scroll listener fetches no more pages.
     */
    public boolean isEndReached;

    /**
     * True from reloadData until onCallsLoaded, and from onCreateView onward. It stops the scroll
     * listener from starting a second load and makes refreshAdapterItems defer through
     * refreshAfterLoad.
     */
    public boolean isLoading;

    /**
     * Member id used in every query and matched against event payloads. It is assigned only after
     * the sign-in check in onCreateView passes.
     */
    public long userId;

    /**
     * Tab this instance shows, decoded from the arguments in onCreateView.
     */
    public CallsTab tab;

    public View rootView;

    /**
     * Holds the rows, the search filter, edit mode and the selection. The fragment reads the
     * oldest and newest call dates from it to anchor queries.
     */
    public CallsAdapter adapter;

    public LinearLayoutManager layoutManager;

    public RecyclerView recyclerView;

    public View emptyView;

    /**
     * Shown when a load starts with an empty list, while 146 is shown when a page is added below
     * existing rows. onCallsLoaded hides both.
     */
    public View initProgressBar;

    public View loadMoreProgressBar;
    /**
     * Pull-to-refresh is wired only on the ALL tab and disabled on the others in onViewCreated.
     */
    public SwipeRefreshLayout swipeRefreshLayout;

    /** A refresh asked for while a page was loading, run once that page is shown. */
    public boolean refreshAfterLoad;

//endregion

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Width of the visible window in rows, measured once on the first downward scroll and kept
        // for this listener's lifetime.
        public Integer threshold;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only downward scrolling can start a page load.
            if (dy > 0) {
                // Example: if rows 0 to 9 are visible on the first downward scroll, threshold is 9
                // - 0 = 9.
                if (threshold == null) {
                    threshold = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
                }

                // Loads when the rows from the first visible one to the end fit within threshold +
                // 1. Example: 50 rows, threshold 9 and first visible 41 gives 50 - 1 - 41 = 8 <
                // 10, so it loads, while first visible 39 gives 10, which is not below 10.
                // isEndReached and isLoading block repeat calls.
                if (adapter.getItemCount() - 1 - layoutManager.findFirstVisibleItemPosition() < (threshold + 1) && !isEndReached && !isLoading) {
                    reloadData();
                }
            }
        }
    };

    /**
     * The only factory shown that sets FRAGMENT_USE_KEY, which onCreateView requires.
     */
    public static CallHistoryFragment newInstance(CallsTab tab) {
        CallHistoryFragment fragment = new CallHistoryFragment();
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_USE_KEY, tab.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page of the log's pager, added without a container: not a dialog of its own
        setShowsDialog(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Per-view state is reset here, because the same instance can build its view again.
        rootView = inflater.inflate(R.layout.fragment_recent_call, container, false);
        searchQuery = "";
        isEndReached = false;
        // Set before the first load, so that scrolling and refreshAdapterItems wait for the first
        // page.
        isLoading = true;

        Bundle fragmentBundle = getArguments();

        // Needs the arguments from newInstance, because getArguments() is used without a null
        // check. Example: an ordinal of 1 maps to MISSED.
        tab = CallsTab.values()[fragmentBundle.getInt(FRAGMENT_USE_KEY)];

        recyclerView = (RecyclerView) rootView.findViewById(R.id.callsRecyclerView);

        emptyView = rootView.findViewById(R.id.noItemsToDisplayBackText);
        initProgressBar = rootView.findViewById(R.id.initializeProgressBar);
        loadMoreProgressBar = rootView.findViewById(R.id.loadMoreProgressBar);
        // The scroll listener reads visible positions from this manager.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The fragment passes itself as the listener for the callbacks overridden below.
        adapter = new CallsAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable divider = getContext().getDrawable(R.drawable.horizontal_divider);
        dividerItemDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(dividerItemDecoration);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeToRefresh);
        // Without a signed-in user the view is returned bare: userId stays unassigned, and no
        // load, insets or options listener are set up.
        if(!requireSignedIn()) {
            return rootView;
        }

        userId = AppPreferences.getLegacyLong(getActivity());

        // Starts the first page with an empty adapter, so the initial progress bar shows.
        reloadData();

        applyWindowInsets(recyclerView, true);
        applyWindowInsets(loadMoreProgressBar, true);
        // Must come after the view exists, because startCallById reads from the adapter built
        // above.
        registerCallOptionsListener();

        return rootView;
    }
    /**
     * Pairs with the registration in onViewCreated, so each new view registers a fresh launcher.
     */
    @Override
    public void onDestroyView() {

        if (activityResultLauncher != null) {
            activityResultLauncher.unregister();
        }

        super.onDestroyView();
    }

    /**
     * Removes the event listeners registered in onAttach. The progress dialog is dismissed first
     * so it does not outlive the fragment.
     */
    @Override
    public void onDetach() {
        dismissProgressDialog();
        super.onDetach();
        registerCallEvents(false);
    }

    /**
     * Opens the options sheet for a history row, and does nothing on the ACTIVE tab. A call with
     * no contacts counts the same as one whose first contact is deleted or hidden.
     */
    @Override
    public void onCallLongClicked(CallItem callItem) {
        if (tab == CallsTab.ACTIVE) {
            return;
        }
        boolean contactIsMemberDeleted = false;
        if (callItem.getContacts() == null || callItem.getContacts().isEmpty()) {
            contactIsMemberDeleted = true;
        } else {
            contactIsMemberDeleted = callItem.getContacts().get(0).isDeleted() || callItem.getContacts().get(0).isHidden();
        }
        Boolean contactIsSaved = null;
        boolean isNumberStyledUnknown = false;
        // Only non-secure calls are looked up by their formatted number. For secure calls
        // contactIsSaved stays null and isNumberStyledUnknown stays false.
        if (!callItem.isSecure()) {
            String phone = PhoneFormatter.format(PhoneFormatter.normalize(callItem.getPhoneNumber()));
            contactIsSaved = ItemGateway.getInstance().findIdByName(userId, phone) != null;
            isNumberStyledUnknown = CallUtils.isUnknownNumber(phone);
        }
        long itemId = callItem.getId();
        // The flag passed as isCallFromSec2SecUser is set from !isSecure(), so a non-secure call
        // sends true.
        boolean isCallFromSec2SecUser = !callItem.isSecure();
        // A null here, from the secure path, is sent as false.
        boolean isContactSaved = contactIsSaved != null ? contactIsSaved : false;
        DialogUtils.showDialog(this, "CallHistoryOptionsBottomDialog",
                CallHistoryOptionsDialog.create(itemId, contactIsMemberDeleted, isCallFromSec2SecUser, isContactSaved, isNumberStyledUnknown));
    }

    /**
     * The host listener and scroll listener are added here and removed in onStop, so paging and
     * host results only act while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof ListenerHost) {
            ((ListenerHost) getActivity()).addListener(this);
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() instanceof ListenerHost) {
            ((ListenerHost) getActivity()).removeListener(this);
        }
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Returns the number of selected rows, but only in edit mode with a non-null selection, and
     * otherwise 0. The log shows -1 when the selection is null.
     */
    public int getSelectedCountToDelete() {
        boolean isEditMode = adapter.isEditMode();
        ArrayList<CallItem> itemsToRemove = adapter.getItemsToRemove();
        Logger3.d("GEN-12339", null,
                "getSelectedItemsCountToDelete()->deletePressed.isEditMode=" + isEditMode + ".itemsToRemoveSize=" + (itemsToRemove != null ? itemsToRemove.size() : "-1"));
        Logger3.d("GEN-12339", null,
                "getSelectedItemsCountToDelete()->deletePressed.FragmentOnScreenOrdianl=" + tab.ordinal());
        if (isEditMode && itemsToRemove != null) {
            return itemsToRemove.size();
        }
        return 0;
    }

    /**
     * The same array is used to add and to remove, so both stay in step. Each id needs a matching
     * case in onUiEvent or it is dropped there.
     */
    private void registerCallEvents(boolean register) {

        final String[] events =
                new String[]{"EVENT_OUTGOING_CALL_INITIATED", "EVENT_INCOMING_CALL_INITIATED",
                        "EVENT_OUTGOING_SIM_CALL_INITIATED", "EVENT_CALL_DISCONNECTED",
                        "EVENT_ADD_STANDARD_CONTACT", "EVENT_ADD_MEMBER_CONTACT",
                        "EVENT_UPDATE_CALL_HISTORY_LIST_ON_STANDARD_CONTACT_ADD_ATTEMPT",
                        "EVENT_STANDARD_CONTACT_PROFILE_UPDATED",
                        "EVENT_GET_VOICE_SERVICE_RECORDED_CALLS_SUCCESS",
                        "EVENT_GET_VOICE_SERVICE_RECORDED_CALLS_FAILURE", "EVENT_CALL_FINISHED_PUSH",
                        "EVENT_BLOCK_PHONE_NUMBER", "EVENT_UNBLOCK_PHONE_NUMBER"};

        if (register) {
            EventBus.getInstance().addListeners(events, this);
        } else {
            EventBus.getInstance().removeListeners(events, this);
        }
    }

    /**
     * The reference is cleared only when the dialog is showing. A dialog that is no longer showing
     * stays referenced until showProgressDialog replaces it.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.mainBlueColor);

        // Each pull goes to onSwipeRefresh, and the spinner is stopped there or in
        // onRecordedCallsLoaded.
        swipeRefreshLayout.setOnRefreshListener(() -> onSwipeRefresh());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the ALL tab triggers the server sync. The other tabs turn the gesture off entirely.
        if (tab == CallsTab.ALL) {
            setupSwipeRefresh();
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
        // The result goes to onCameraPermissionResult. That method does not repeat the call the
        // request came from.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                this::onCameraPermissionResult);
    }

    /**
     * A grant only returns, so the user starts the video call again, and a denial (including a
     * null result) shows the warning dialog.
     */
    public final void onCameraPermissionResult(Boolean granted) {
        if (Boolean.TRUE.equals(granted)) {
            return;
        }
        DialogUtils.showDialog(this,
                WarningDialogFragment.LOG_TAG,
                WarningDialogFragment.createInstance(requireActivity(),
                        R.string.cameraVideoCallPermissionsDeniedToast));
    }

    @Override
    public void onCallClicked(CallItem item) {
        // A plain tap always places a voice call, and video only comes from option 2 of the
        // options sheet.
        startCall(item, false);
    }

    /**
     * The id may no longer be in the list after a reload or delete, and in that case nothing
     * happens.
     */
    public void startCallById(long callId, boolean withVideo) {
        CallItem item = adapter.findById(callId);
        if (item != null) {
            startCall(item, withVideo);
        }
    }

    /**
     * Live calls, from the ACTIVE tab or rows marked active, are brought back to the screen.
     * History rows place a new call through placeCall, except in edit mode, where taps only
     * select.
     */
    public final void startCall(CallItem item, boolean withVideo) {

        if (tab.equals(CallsTab.ACTIVE) || item.isActive()) {
              // A live call that has already ended can be missing here, and then the tap does
              // nothing.
              VoiceCall call = VoiceCall.findById(item.getCallId());
              if (call != null) {
                  call.activateExclusive();

                  Intent i;
                  // An established call or a non-conference call opens the outgoing-call screen.
                  // Only a conference call that is not yet established opens the incoming-call
                  // screen.
                  if(call.isEstablished() || !call.conference) {
                      i = IntentFactory.createOutgoingCallIntent(CTAppExtension.getAppContext(), null);
                  } else {
                      i = IntentFactory.createIncomingCallIntent(CTAppExtension.getAppContext(), null);
                  }

                  startActivity(i);
            }
        } else {
            if (adapter.isEditMode()) {
                return;
            }

            // A video call without camera permission asks for it and places nothing. A voice call,
            // or video with permission, goes straight through.
            if (withVideo && !PermissionManager.hasCameraPermission(CTAppExtension.getAppContext())) {
                Logger3.d(TAG, LogCategory.Voice, "makeCall: No Camera permissions granted");

                if (activityResultLauncher != null) {
                    activityResultLauncher.launch("android.permission.CAMERA");
                } else {
                    ToastUtils.showToast(this, R.string.cameraVideoCallPermissionsDeniedToast, Toast.LENGTH_LONG);
                }
            } else {
                // The video flag is set before dialing. placeCall resets it to false if the call
                // cannot be placed.
                ComponentRegistry.getInstance().getStatusProvider().setVideoCall(withVideo);
                placeCall(getActivity(), item);
            }
        }
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        // When empty, the list gets an accessibility description and otherwise its description is
        // cleared.
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setContentDescription(isEmpty ? getString(R.string.emptyList) : "");
    }

    @Override
    public void onEditModeChanged(boolean isInEditMode) {
        // Keeps the host's select-all state in line with the adapter after it enters or leaves
        // edit mode.
        updateActivityState();
    }

    @Override
    public void onDetailsClicked(CallItem item) {
        FragmentActivity activity = requireActivity();
        // Opens the detail screen for this record id with the flag set to true.
        activity.startActivity(IntentFactory.createVoiceMailIntent(activity, item.getId(), true));
    }

    /**
     * Loads more calls from the database.
     */
    public void reloadData() {
        isLoading = true;

        // The oldest call already shown anchors the next page. null means the list is empty and
        // the query starts from the newest call.
        final Long startDateAnchor = adapter.getLastCallDate();
        // A load into an empty list starts over, so its pages are not taken as ended.
        if (startDateAnchor == null) {
            isEndReached = false;
        }

        // The full-screen spinner shows for a first page and the footer spinner shows for later
        // pages.
        if(startDateAnchor != null) {
            loadMoreProgressBar.setVisibility(View.VISIBLE);
        } else {
            initProgressBar.setVisibility(View.VISIBLE);
        }
        runInBackground(() -> loadPage(startDateAnchor));
    }

    /**
     * Runs the query on the thread runInBackground uses and posts the rows to onCallsLoaded
     * through runOnMainThread. The list is handed over whole, so the adapter only changes on that
     * side.
     */
    public final void loadPage(Long startDateAnchor) {
        List<CallItem> calls = fetchCalls(startDateAnchor);
        runOnMainThread(() -> onCallsLoaded(calls));
    }

    /**
     * Query the db for the correct calls based on the selected tab.
     *
     * @param startDateAnchor : the date used to filter the query.
     * @return : a list of CallItem objects to be displayed.
     */
    @NonNull
    public final List<CallItem> fetchCalls(Long startDateAnchor) {
        List<CallItem> callItems = new ArrayList<>();
        CallLogRepository.CallsListQuery queryArgs = new CallLogRepository.CallsListQuery();
        queryArgs.memberId = userId;
        queryArgs.callStartDateAnchor = startDateAnchor;
        queryArgs.pageSize = PAGE_SIZE;

        queryArgs.includeBlockedNumbersStatus = true;
        // ALL and MISSED page through the stored log by date. ACTIVE ignores the anchor and page
        // size and rebuilds its rows from the calls in progress.
        switch (tab) {
            case ALL:
                queryArgs.onlyMissed = false;
                callItems = CallLogRepository.getInstance().getCallsForQuery(queryArgs);
                break;
            case MISSED:
                queryArgs.onlyMissed = true;
                callItems = CallLogRepository.getInstance().getCallsForQuery(queryArgs);
                break;
            case ACTIVE:
                callItems = mapToCallRecords(VoiceCall.getLiveCallsWithNumber());
                break;
            // An unmatched tab returns the empty list built above.
            default:
        }
        return callItems;
    }

    /**
     * Only acts in edit mode and under CTRecentCallActivity, so select-all reflects whether every
     * row is now checked.
     */
    public void updateActivityState() {
        if (adapter.isEditMode()) {
            Activity activity = getActivity();
            if (activity instanceof CTRecentCallActivity) {
                CTRecentCallActivity callRecentsActivity = (CTRecentCallActivity) activity;
                callRecentsActivity.setCheckAll(adapter.isAllChecked());
            }
        }
    }

    /**
     * Both tests must hold: a missed call still in the New status. deleteSelectedCalls uses this
     * to decide whether the missed count needs updating.
     */
    public static boolean isMissedNewCall(CallItem item) {
        return item.getType() == CallType.MISSED_CALL && item.getStatus() == CallRecordStatus.New;
    }

    @Override
    public void onResult(EventSource eventSource, Object resultData) {

        // Results from the host activity. CLEAR only acts on the tab it names, and REFRESH acts on
        // every tab except the one it names.
        switch (eventSource) {
            case SEARCH_QUERY_CHANGED:
                searchQuery = (String) resultData;
                adapter.filter(searchQuery);
                // Filtering changes which rows exist, so the list returns to the top.
                recyclerView.scrollToPosition(0);
                break;
            case EDIT_MODE:
                final Bundle bundle = (Bundle) resultData;

                // containsKey is checked because getLong would give 0 for a missing key. The
                // adapter gets null instead.
                Long id = bundle.containsKey(ITEM_ID_TO_DELETE_KEY)
                        ? bundle.getLong(ITEM_ID_TO_DELETE_KEY)
                        : null;
                final boolean isEdit = bundle.getBoolean(EDIT_MODE_VALUE_KEY);
                adapter.setEditMode(isEdit, id);
                updateActivityState();
                break;
            case CLEAR:
                // resultData is both the tab to clear and, later, what deleteSelectedCalls casts
                // back to CallsTab for logging.
                if (resultData instanceof CallsTab) {
                    CallsTab callsTab = (CallsTab) resultData;
                    if (callsTab.ordinal() == tab.ordinal()) {
                        Logger3.d("GEN-12339", null,
                                "Fragment:receiveNotification CLEAR->CallsTab.ordinal=" + callsTab.ordinal());
                        boolean removeAll = false;
                        Activity activity = getActivity();
                        if (activity instanceof CTRecentCallActivity) {
                            // A full wipe is only possible from the ALL tab, and only when the
                            // host says every row is checked. Otherwise just the selected ids are
                            // deleted.
                            if (tab == CallsTab.ALL) {
                                CTRecentCallActivity callRecentsActivity =
                                        (CTRecentCallActivity) activity;
                                removeAll = callRecentsActivity.isAllChecked();
                            }
                        }
                        // A copy, so that later changes to the adapter's selection do not alter
                        // the list the background delete and its callback use.
                        ArrayList<CallItem> itemsToRemove = new ArrayList<>(adapter.getItemsToRemove());
                        // The dialog is shown before the work starts and is dismissed in the
                        // delete callback.
                        showRemovingProgress(itemsToRemove.size());
                        boolean finalRemoveAll = removeAll;
                        runInBackground(() -> deleteSelectedCalls(finalRemoveAll, itemsToRemove, resultData));
                    }
                }
                break;
            case REFRESH:
                if (resultData instanceof CallsTab) {
                    CallsTab callsTab = (CallsTab) resultData;
                    // The tab named in the result is skipped, and every other tab clears and
                    // reloads from the start.
                    if (callsTab.ordinal() != tab.ordinal()) {
                        Logger3.d("GEN-12339", null,
                                "Fragment:receiveNotification REFRESH->CallsTab.ordinal=" + callsTab.ordinal());
                        Logger3.d("GEN-12339", null,
                                "Fragment:calling clearAllData() from receiveNotification REFRESH" + tab.ordinal());
                        adapter.clearAllData();
                        reloadData();
                    }
                }
                break;
            case CHECK_ALL_TO_DELETE: {
                // Expects a Boolean payload for this source.
                adapter.checkAll((Boolean) resultData);
                break;
            }
            default:
                break;
        }
    }

    public final void refreshAdapterItems() {
        // The page being loaded is not shown yet: with nothing shown every stored call would be put
        // in here and again by the page. The newer calls are asked for once the page is in.
        if (isLoading && tab != CallsTab.ACTIVE) {
            refreshAfterLoad = true;
            return;
        }
        // The newest shown call anchors a query for newer records only. Rows that come back are
        // put at the top, and an empty result leaves the list alone.
        List<CallItem> callItems = queryCallRecords(adapter.getNewestCallDate());

        if (!callItems.isEmpty()) {
            adapter.prependItems(callItems);
            updateActivityState();
        }
    }

    /**
     * Same query as fetchCalls, but it looks forward from the anchor with newOnes set and pageSize
     * 0 instead of a page size. ACTIVE again returns every live call.
     */
    @NonNull
    public final List<CallItem> queryCallRecords(Long callStartDateAnchor) {
        List<CallItem> callItems = new ArrayList<>();
        CallLogRepository.CallsListQuery queryArgs = new CallLogRepository.CallsListQuery();
        queryArgs.memberId = userId;
        queryArgs.callStartDateAnchor = callStartDateAnchor;
        queryArgs.pageSize = 0;
        queryArgs.newOnes = true;
        queryArgs.includeBlockedNumbersStatus = true;
        switch (tab) {
            case ALL:
                queryArgs.onlyMissed = false;
                callItems = CallLogRepository.getInstance().getCallsForQuery(queryArgs);
                break;
            case MISSED:
                queryArgs.onlyMissed = true;
                callItems = CallLogRepository.getInstance().getCallsForQuery(queryArgs);
                break;
            case ACTIVE:
                callItems = mapToCallRecords(VoiceCall.getLiveCallsWithNumber());
                break;
            default:
        }
        return callItems;
    }

    /**
     * Events can arrive on any thread, so each is dispatched to the main thread before it touches
     * views. The four call-state events share one handler, and success and failure of the
     * recorded-calls sync share another.
     */
    @Override
    public void onUiEvent(String id, Object resultData) {
        switch (id) {
            case "EVENT_INCOMING_CALL_INITIATED":
            case "EVENT_OUTGOING_CALL_INITIATED":
            case "EVENT_OUTGOING_SIM_CALL_INITIATED":
            case "EVENT_CALL_DISCONNECTED":
                dispatchToMainThread(this::onActiveCallsUpdated, resultData);
                break;
            case "EVENT_CALL_FINISHED_PUSH":
                dispatchToMainThread(this::onCallFinished, resultData);
                break;
            case "EVENT_ADD_STANDARD_CONTACT":
                dispatchToMainThread(this::onStandardContactAdded, resultData);
                break;
            case "EVENT_ADD_MEMBER_CONTACT":
                dispatchToMainThread(this::onMemberContactAdded, resultData);
                break;
            case "EVENT_UPDATE_CALL_HISTORY_LIST_ON_STANDARD_CONTACT_ADD_ATTEMPT":
                dispatchToMainThread(this::onContactAddAttempt, resultData);
                break;
            case "EVENT_STANDARD_CONTACT_PROFILE_UPDATED":
                dispatchToMainThread(this::onStandardContactProfileUpdated, resultData);
                break;
            case "EVENT_GET_VOICE_SERVICE_RECORDED_CALLS_SUCCESS":
            case "EVENT_GET_VOICE_SERVICE_RECORDED_CALLS_FAILURE":
                dispatchToMainThread(this::onRecordedCallsLoaded, resultData);
                break;
            case "EVENT_BLOCK_PHONE_NUMBER":
                dispatchToMainThread(this::onBlockPhoneNumber, resultData);
                break;
            case "EVENT_UNBLOCK_PHONE_NUMBER":
                dispatchToMainThread(this::onContactUnblocked, resultData);
                break;
            default:
                break;
        }
    }

    /**
     * Starts a server sync of recorded calls for this member. When a sync is already running, is
     * to be skipped, or there is no network, it stops the spinner at once with a message, and
     * otherwise the spinner runs until onRecordedCallsLoaded.
     */
    public final void onSwipeRefresh() {

        if (SyncManager.isSyncRunning() || SyncManager.shouldSkipSync(getActivity())) {
            Toast.makeText(getActivity(), R.string.sl2IsSyncingNow, Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (!NetworkChecker.INSTANCE.isConnected(getActivity())) {
            NetworkChecker.showNoNetwork(getActivity());
            swipeRefreshLayout.setRefreshing(false);

        } else {
            // The spinner is left running here, and onRecordedCallsLoaded stops it when the result
            // comes back.
            SyncManager.getInstance().syncVoiceServerRecordedCalls(userId, true);

        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered on attach, not on view creation, so events can arrive before the view exists
        // or after it is gone. Each handler checks isAdded and most also check adapter.
        registerCallEvents(true);
    }

    /**
     * Refreshes a single member's row. It acts only when the state's getTimestamp() equals userId,
     * isComplete() is false and getIds() holds exactly one id.
     */
    @UiThread
    public final void onMemberContactAdded(@Nullable Object resultData) {
        if (!isAdded()) {
            return;
        }
        if (resultData instanceof SyncState && adapter != null) {
            SyncState state = (SyncState) resultData;
            if (state.getTimestamp() == userId && !state.isComplete()) {
                if (state.getIds().size() == 1) {
                    Long memberId = state.getIds().get(0);
                    adapter.refreshMember(memberId);
                }
            }
        }
    }

    @UiThread
    private void onStandardContactAdded(@Nullable Object resultData) {
        if (!isAdded()) {
            return;
        }
        if (resultData instanceof ContactKinds && adapter != null) {
            ContactKinds contact = (ContactKinds) resultData;
            // Either the contact's primary or secondary number being in the list is enough to
            // rebuild it with the new contact data.
            if (adapter.containsNumber(contact.getPrimaryNumber())
                    || adapter.containsNumber(contact.getSecondaryNumber())) {
                Logger3.d("GEN-12339", null,
                        "Fragment:calling clearAllData() from OnStandardContactAdded" + tab.ordinal());
                adapter.clearAllData();
                reloadData();
            }
        }
    }

    @UiThread
    private void onStandardContactProfileUpdated(@Nullable Object resultData) {

        if (!isAdded()) {
            return;
        }

        // Reload the list when it holds the updated contact's number
        if (resultData instanceof ContactProfileEvent) {
            final UpdateContactProfileRequest request =
                    ((ContactProfileEvent) resultData).getRequest();
            final String rawPhoneNumber = request.getPhoneNumber();

            if (adapter != null && adapter.containsRawNumber(rawPhoneNumber)) {
                Logger3.d("WI-5392", null,
                        "Fragment:calling clearAllData() from OnStandardContactProfileUpdated" + tab.ordinal());
                adapter.clearAllData();
                reloadData();
            } else if (!request.getPhoneNumberExt().isBlank() && adapter != null
                    && adapter.containsRawNumber(
                    new StringBuilder(rawPhoneNumber).append(request.getPhoneNumberExt()).toString())) {
                Logger3.d("WI-5392", null,
                        "Fragment:calling clearAllData() from OnStandardContactProfileUpdated" + tab.ordinal());
                adapter.clearAllData();
                reloadData();
            }

        }
    }

    @UiThread
    public final void onCallFinished(@Nullable Object result) {
        if (!isAdded()) {
            return;
        }

        // Only the ALL tab picks up a finished call, while MISSED and ACTIVE ignore this push.
        if (!tab.equals(CallsTab.ALL)) {
            return;
        }
        refreshAdapterItems();
    }

    @UiThread
    private void onRecordedCallsLoaded(@Nullable Object result) {
        if (!isAdded()) {
            return;
        }
        // The ACTIVE tab does not show stored records, so it ignores sync results.
        if (!tab.equals(CallsTab.ACTIVE) &&
                result instanceof RecordedCallList) {
            RecordedCallList recordedCallList = (RecordedCallList) result;
            // Stops the pull spinner for this member's result when the response succeeded or the
            // sync is not yet complete. Only an enabled, spinning layout is touched.
            if (swipeRefreshLayout != null
                    && swipeRefreshLayout.isEnabled() && swipeRefreshLayout.isRefreshing() &&
                    recordedCallList.request.memberId == userId &&
                    (recordedCallList.response.isSuccessful() || !recordedCallList.completed)) {
                swipeRefreshLayout.setRefreshing(false);

            }
            // New rows are fetched only after a complete, successful sync for this member.
            if (recordedCallList.request.memberId == userId
                    && recordedCallList.response.isSuccessful()
                    && recordedCallList.completed) {
                refreshAdapterItems();
            }
        }
    }

    @UiThread
    public final void onContactAddAttempt(@Nullable Object result) {
        if (!isAdded()) {
            return;
        }
        // The payload is the number the user tried to add. If it is in the list, the list is
        // rebuilt so rows show the new contact.
        if (result instanceof String && adapter != null) {
            final String numberToMatchFor = (String) result;
            if (adapter.containsNumber(numberToMatchFor)) {
                Logger3.d("WI-5392", null,
                        "Fragment:calling clearAllData() from OnUpdateListOnAddStandardContactAttempt" + tab.ordinal());
                adapter.clearAllData();
                reloadData();
            }
        }
    }

    @UiThread
    public final void onActiveCallsUpdated(@Nullable Object result) {
        if (!isAdded()) {
            return;
        }
        // On the ACTIVE tab the list is emptied first, so refreshAdapterItems refills it with
        // exactly the calls live now. Other tabs keep their rows and only gain newer records.
        if (tab.equals(CallsTab.ACTIVE)) {
            Logger3.d("GEN-12339", null,
                    "Fragment:calling clearAllData() from UpdateActiveCallsList" + tab.ordinal());
            adapter.clearAllData();
        }
        refreshAdapterItems();
    }

    private void onBlockPhoneNumber(@Nullable Object result) {
        if (!isAdded()) {
            return;
        }
        // Marks every row with the request's number as blocked. A request without a number changes
        // nothing.
        if (result instanceof BlockPhoneNumberResult) {
            BlockPhoneNumberResult blockEvent = (BlockPhoneNumberResult) result;
            if (blockEvent.getRequest().phoneNumber != null) {

                adapter.setBlocked(blockEvent.getRequest().phoneNumber, true);
            }
        }
    }

    private void onContactUnblocked(@Nullable Object result) {
        if (!isAdded()) {
            return;
        }
        // Needs both the result and its number, and then clears the blocked mark on matching rows.
        if (result instanceof UnblockEvent) {
            final UnblockEvent unblockEvent = (UnblockEvent) result;
            if (unblockEvent.result != null && unblockEvent.result.getPhoneNumber() != null) {
                adapter.setBlocked(unblockEvent.result.getPhoneNumber(), false);
            }
        }
    }
    /**
     * Ends a page load. If the fragment is no longer added, the rows are dropped and isLoading
     * stays true.
     */
    public final void onCallsLoaded(List<CallItem> calls) {
        if (!isAdded()) {
            return;
        }
        // An empty page means no older calls remain, so the adapter shows its end state and
        // scrolling stops fetching.
        if (!calls.isEmpty()) {
            adapter.appendItems(calls);
        } else {
            adapter.onEndReached();
            isEndReached = true;
        }
        // Must be cleared before the deferred refresh below, or refreshAdapterItems would just set
        // refreshAfterLoad again.
        isLoading = false;
        if (refreshAfterLoad) {
            refreshAfterLoad = false;
            refreshAdapterItems();
        }

        // Change final state
        if (initProgressBar != null) {
            initProgressBar.setVisibility(View.GONE); // turn off
            loadMoreProgressBar.setVisibility(View.GONE); // turn off
        }

        // A new page can change whether every row is checked, so the host's select-all is updated.
        updateActivityState();

    }

    public final void registerCallOptionsListener() {
        // Listens on the child fragment manager for the options sheet's choice, tied to this
        // fragment's lifecycle.
        getChildFragmentManager().setFragmentResultListener("CALL_HISTORY_OPTIONS_REQUEST_KEY", this, (key, result) -> {
            if (key.equals("CALL_HISTORY_OPTIONS_REQUEST_KEY") && result != null) {
                int option = CallHistoryOptionsDialog.readSelectedOption(result);
                long callId = CallHistoryOptionsDialog.readCallId(result);
                // 1: voice call, 2: video call, 3 to 5: handed to the activity
                switch (option) {
                    case 1:
                        startCallById(callId, false);
                        break;
                    case 2:
                        startCallById(callId, true);
                        break;
                    case 3:
                        // Options 3 to 5 only work under CTRecentCallActivity and are ignored
                        // under any other host, as are option values not listed.
                        if (getActivity() instanceof CTRecentCallActivity) {
                            ((CTRecentCallActivity) getActivity()).openCallDetails(callId);
                        }
                        break;
                    case 4:
                        if (getActivity() instanceof CTRecentCallActivity) {
                            ((CTRecentCallActivity) getActivity()).onBlockClicked(callId);
                        }
                        break;
                    case 5:
                        if (getActivity() instanceof CTRecentCallActivity) {
                            ((CTRecentCallActivity) getActivity()).onDeleteCallClicked(callId);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Marks the chosen records as deleted through the use case and then updates the list in its
     * callback. With removeAll the id list stays empty and the use case is told to delete
     * everything.
     */
    public final void deleteSelectedCalls(final boolean removeAll,
                                     ArrayList<CallItem> itemsToRemove, Object classType) {
        List<Long> deletionIds = new ArrayList<>();

        // Starts true, so a full wipe always updates the missed count. A partial delete updates it
        // only if a new missed call is among the rows.
        boolean containsNewItems = true;

        if (!removeAll) {
            containsNewItems = itemsToRemove.stream().filter(CallHistoryFragment::isMissedNewCall).findFirst().orElse(null) != null;
            deletionIds.addAll(itemsToRemove.stream().map((item) -> item.getId()).collect(Collectors.toList()));
        }

        final CallRecordStatusUseCase callRecordCase = CallRecordStatusUseCase.Companion.getInstance();
        final boolean reqContainsNewItems = containsNewItems;
        callRecordCase.updateCallRecordStatus(userId, deletionIds, removeAll, CallRecordStatus.Deleted, (result, status) -> {
            // The callback may come after the fragment is gone, and then nothing is touched.
            if (!isAdded()) {
                return Unit.INSTANCE;
            }
            dismissProgressDialog();
            if (result == BulkDeleteResult.SUCCESS && status.success) {
                CallsTab callsTab = (CallsTab) classType;
                Logger3.d("GEN-12339", null,
                        "Fragment:receiveNotification CLEAR->CallsTab.ordinal=" + callsTab.ordinal() + "CLEAR PERFORMED IN DB");
                if (isAdded()) {
                    // Large deletes rebuild the list from the start, while small ones remove rows
                    // in place. Example: 30 rows means clear and reload, 10 rows means
                    // removeItems.
                    if(itemsToRemove.size() > 25) {
                        Logger3.d("GEN-12339", null,
                                "Fragment:receiveNotification CLEAR->CallsTab.ordinal=" + callsTab.ordinal() + "CLEAR DISPATCHED TO UI[1]. Remove ALL=" + removeAll);
                        adapter.clearAllData();
                        reloadData();
                    } else {
                        Logger3.d("GEN-12339", null,
                                "Fragment:receiveNotification CLEAR->CallsTab.ordinal=" + callsTab.ordinal() + "CLEAR DISPATCHED TO UI[2]. Remove ALL=" + removeAll);
                        adapter.removeItems(itemsToRemove);
                    }
                    Activity currentActivity = getActivity();
                    if (currentActivity instanceof CTRecentCallActivity) {
                        CTRecentCallActivity callRecentsActivity =
                                (CTRecentCallActivity) currentActivity;
                        // Lets the host bring its other tabs in line after this one changed.
                        callRecentsActivity.refreshTab(tab);
                    }
                }
                if (reqContainsNewItems) {
                    // The missed-calls count update runs on BackgroundExecutor, after the list
                    // itself has been updated.
                    BackgroundExecutor.getInstance().execute(() -> {
                        refreshCallLog(callRecordCase);
                    });

                }
            } else if (result == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                Toast.makeText(requireActivity(), R.string.noNetworkConnection, Toast.LENGTH_SHORT)
                        .show();
            } else if (!status.success) {
                Toast.makeText(requireActivity(), status.errorMessage, Toast.LENGTH_SHORT)
                        .show();
            }
            // The callback is a Kotlin function, so it must return Unit.
            return Unit.INSTANCE;
        });
    }

    public final void refreshCallLog(CallRecordStatusUseCase callRecordCase) {
        callRecordCase.updateMissedCallsCount(userId, false);
    }

    /**
     * The plural string is chosen by size, so deleting one record and deleting five give different
     * wording.
     */
    public final void showRemovingProgress(int size) {
        showProgressDialog(
                getResources().getQuantityString(R.plurals.removingCallRecordsPleaseWait, size));
    }

    private void showProgressDialog(@NonNull String message) {
        // Any earlier dialog is closed first, so at most one is tracked. The dialog cannot be
        // cancelled, so it stays until the delete callback dismisses it.
        dismissProgressDialog();
        if (!isAdded()) {
            return;
        }
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    
    /**
     * Builds display rows for calls in progress. A null or empty list gives an empty list, and
     * each remaining call becomes one live CallItem in the ON_CALL state.
     */
    @NonNull
    public static List<CallItem> mapToCallRecords(
            @Nullable List<VoiceCall> callLogsLegitified) {
        ArrayList<CallItem> result = new ArrayList<>();

        if (callLogsLegitified != null && !callLogsLegitified.isEmpty()) {
            for (VoiceCall call : callLogsLegitified) {
                // compareTo == 0 is an exact string match, and getNumber() must not be null here.
                if (call.getNumber().compareTo("810") == 0) {
                    // Calls with the number "810" are left out of the list.
                    continue;
                }
                CallItem activeCallNote = new CallItem();

                activeCallNote.accountId = AuthConfig.getAccountId();
                activeCallNote.live = true;
                // This starting type is always replaced below by the conference or non-conference
                // branch.
                activeCallNote.type = CallType.INCOMING_CALL; // default value
                activeCallNote.state = CallState.ON_CALL;
                activeCallNote.callId = call.callId;
                activeCallNote.incoming = call.isIncoming();
                // Conference calls show as incoming, and as incoming video when an incoming video
                // invite is pending. Other calls show as outgoing, or outgoing video with an
                // outgoing invite.
                if (call.conference) {
                    activeCallNote.type = CallType.INCOMING_CALL;
                    if(call.videoInviteState == VoiceCall.VideoInviteState.INVITE_INCOMING) {
                        activeCallNote.type = CallType.VIDEO_CALL_INCOMING;
                    }
                } else {
                    activeCallNote.type =
                            CallType.OUTGOING_CALL;
                    if(call.videoInviteState == VoiceCall.VideoInviteState.INVITE_OUTGOING) {
                        activeCallNote.type = CallType.VIDEO_CALL_OUTGOING;
                    }
                }
                // Calls without this identity data fall back to showing the raw number with its
                // location label.
                final CallEventHandler.UserData callData = (CallEventHandler.UserData) call.getIdentity();
                if (callData != null) {
                    // A prefixed call is shown as an audio conference, named after the
                    // conversation with the matching conferenceId and labelled with the type's
                    // string.
                    if (call.hasCPrefix()) {
                        activeCallNote.type =
                                CallType.AUDIO_CONFERENCE_CALL;
                        activeCallNote
                                .setName(ConversationGateway.getInstance().getConversationLabel(callData.conferenceId));
                        activeCallNote.label = CTAppExtension.getAppContext().getString(activeCallNote.type.labelResId);
                        activeCallNote.remoteUri = call.getRemoteUri();
                    } else {
                        activeCallNote.secure = callData.isSecure;
                        // -1 means no id. A member id wins over a standard contact id, and each
                        // fills a one-element contact list.
                        if (callData.memberId != -1) {
                            ContactBean contact =
                                    ContactStore.getInstance()
                                            .getFirstSummaryFor(callData.memberId);
                            ArrayList<ContactBean> contacts = new ArrayList<>();
                            contacts.add(contact);
                            activeCallNote.contacts = contacts;
                        } else {
                            if (callData.standardContactId != -1) {
                                ContactBean contact =
                                        ContactStore.getInstance()
                                                .getSummaryById(callData.standardContactId);
                                ArrayList<ContactBean> contacts = new ArrayList<>();
                                contacts.add(contact);
                                activeCallNote.contacts = contacts;
                            }
                            activeCallNote.remoteUri = call.getRemoteUri();
                            activeCallNote.label = CallUtils.getCallLocationLabel(call.getNumber());
                            activeCallNote.setName(call.getNumber());
                        }
                        // These are set again for every non-conference call, whichever branch ran
                        // above.
                        activeCallNote.remoteUri = call.getRemoteUri();
                        activeCallNote.label = CallUtils.getCallLocationLabel(call.getNumber());
                        // The name comes from the display name on a secure conference call that
                        // has one, then from the number on a secure call that is not GUID-based. A
                        // secure GUID call has a null name, and a non-secure call shows the
                        // number.
                        if (callData.isSecure) {
                            if (call.conference && call.getDisplayName() != null && !call.getDisplayName().isEmpty()) {
                                activeCallNote.setName(call.getDisplayName());
                            } else if (!callData.isGuid) {
                                activeCallNote.setName(call.getNumber());
                            } else {
                                activeCallNote.setName(null);
                            }
                        } else {
                            activeCallNote.setName(call.getNumber());
                        }
                    }
                    activeCallNote.activeCallId = call.callId;
                } else {
                    activeCallNote.setName(call.getNumber());
                    activeCallNote.label = CallUtils.getCallLocationLabel(call.getNumber());
                    activeCallNote.remoteUri = call.getRemoteUri();
                }
                result.add(activeCallNote);
            }
        }
        return result;
    }

    /**
     * Turns a history row into a dial request: it picks the number to dial and fills UserData,
     * then calls CallFacade.placeCall. Any result other than VOICE_SUCCESS resets the video flag
     * and shows the error for that result.
     */
    public static void placeCall(Activity activity, CallItem call) {
        CallFacade.CallResult result = CallFacade.CallResult.VOICE_SUCCESS;
        String extension = null;
        CallEventHandler handler = new CallEventHandler();
        CallEventHandler.UserData data = handler.new UserData();
        data.createMethod = "callWithRecentCallRecord";
        List<ContactBean> contacts = call.getContacts();
        long userId = AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
        // Extension rows are never dialed and always end with the VOICE_EXTENSION_UNKNOWN error.
        if(call.isExtensionCall()) {
            // Extension call
            result = CallFacade.CallResult.VOICE_EXTENSION_UNKNOWN;
        } else {
            // getContacts() must be non-null here. Exactly one contact takes the member or
            // standard path, and zero or several contacts take the number lookup below.
            int size = contacts.size();
            if (size == 1) {
                ContactBean contact = contacts.get(0);
                if (contact != null) {
                    // Other participant is a registered member.
                    if (contact.getMemberId() != -1) {
                        String phoneNumber = null;
                        if (call.getPhoneNumber() != null) {
                            phoneNumber = call.getPhoneNumber();
                            data.phoneNumber = phoneNumber;
                            data.isGuid = false;

                            // A secure call reuses the row's number only if the store links it to
                            // this member, while a non-secure call always reuses it.
                            if (call.isSecure()) {
                                if (ContactStore.getInstance()
                                        .findContact(contact.getMemberId(), call.getPhoneNumber()) != null) {
                                    extension = call.getPhoneNumber();
                                }
                            } else {
                                extension = phoneNumber;
                            }
                        }
                        // Fallback order: the member's voice number, then the member's global id
                        // with isGuid set.
                        if (extension == null) {
                            // If not, then try the voice-number.
                            phoneNumber = ContactStore.getInstance()
                                    .getVoiceNumber(contact.getMemberId(), false);
                            if (phoneNumber != null && !phoneNumber.isEmpty()) {
                                extension = phoneNumber;
                                data.phoneNumber = extension;
                                data.isGuid = false;
                            } else {
                                extension = contact.getGlobalId();
                                data.isGuid = true;
                                data.phoneNumber = extension;
                                if(extension == null) {
                                    Logger3.d("CTRecentCallsFragment", LogCategory.Voice, "Extension is null: Case 1");
                                }
                            }
                        }
                        data.isSecure = call.isSecure();
                        data.memberId = contact.getMemberId();
                    } else {
                        // Other participant is a standard member.
                        extension =
                                resolveExtension(
                                        userId, call.getPhoneNumber(), data);
                        data.isFromContactList = false;
                        data.isGuid = false;
                        // When the contact has a standard id, the id stored comes from
                        // call.getStandardId(). Otherwise the plus-prefix flag is recorded.
                        if (contact.getStandardId() != -1) {
                            data.standardContactId = call.getStandardId();
                            if(extension == null) {
                                Logger3.d("CTRecentCallsFragment", LogCategory.Voice, "Extension is null: Case 2");
                            }
                        } else {
                            data.isPlusPrefixExists = CallUtils.hasPlusPrefix(extension);
                            if(extension == null) {
                                Logger3.d("CTRecentCallsFragment", LogCategory.Voice, "Extension is null: Case 3");
                            }
                        }
                    }
                } else {
                    extension =
                            resolveExtension(
                                    userId, call.getPhoneNumber(), data);
                    data.isGuid = false;
                    data.isFromContactList = false;
                    data.isPlusPrefixExists = CallUtils.hasPlusPrefix(extension);
                    if(extension == null) {
                        Logger3.d("CTRecentCallsFragment", LogCategory.Voice, "Extension is null: Case 4");
                        Logger3.info("CTRecentCallsFragment", LogCategory.Voice, data.toString());
                    }
                }
            } else {
                Long conversationId = null;
                ContactBean summary = null;
                // Looks up a contact id by the row's number. A hit with a summary is dialed as a
                // secure member call to that number, and anything else goes through
                // resolveExtension.
                if (call.getPhoneNumber() != null) {
                    conversationId = ContactStore.getInstance()
                            .findContactId(userId, call.getPhoneNumber(), true);
                }
                if (conversationId != null) {
                    summary = ContactStore.getInstance()
                            .getFirstSummaryFor(conversationId);
                }
                if (conversationId != null && summary != null) {
                    data.phoneNumber = call.getPhoneNumber();
                    data.isGuid = false;
                    data.isSecure = true;
                    data.memberId = conversationId;
                    extension = data.phoneNumber;
                } else {
                    extension =
                            resolveExtension(
                                    userId, call.getPhoneNumber(), data);
                    data.isGuid = false;
                    data.isFromContactList = false;
                    data.isPlusPrefixExists = CallUtils.hasPlusPrefix(extension);
                    if(extension == null) {
                        Logger3.d("CTRecentCallsFragment", LogCategory.Voice, "Extension is null: Case 4");
                        Logger3.info("CTRecentCallsFragment", LogCategory.Voice, data.toString());
                    }
                }
            }

            // The plus prefix is removed before dialing, and the prefix check above is kept in
            // data.isPlusPrefixExists.
            String cleanedUpPhoneNumber = CallUtils.stripPlusPrefix(extension);

            final CallFacade facade = ComponentRegistry.getInstance().getConfigProvider();

            // The caller identity is the row's getTargetMbn() when set, and otherwise the user's
            // own voice number.
            String displayName = call.getTargetMbn();
            if (TextUtils.isEmpty(displayName)) {
                displayName = ContactStore.getInstance().getVoiceNumber(userId, false);
            }
            if(cleanedUpPhoneNumber == null) {
                Logger3.d("CTRecentCallsFragment", LogCategory.Voice, "Extension is null: Prior to placing call");
                Logger3.info("CTRecentCallsFragment", LogCategory.Voice, data.toString());
            }
            data.placeCallMethod = "callWithRecentCallRecord";
            result = facade.placeCall(userId, cleanedUpPhoneNumber, displayName, data);
        }

        // Also reached for extension rows, whose result was set without dialing.
        if (result != CallFacade.CallResult.VOICE_SUCCESS) {
            ComponentRegistry.getInstance().getStatusProvider().setVideoCall(false);
            CallUtils.showVoiceCallError(activity, result);
        }
    }

    /**
     * Resolves the number to dial and stores the matching phone number in the call data.
     */
    @NonNull
    public static String resolveExtension(long userId, @Nullable String phoneNumber, @NonNull CallEventHandler.UserData data) {
        // Never returns null: an empty string comes back when the number is null or not
        // recognized, and data.phoneNumber is then set to an empty string as well.
        String extension = "";
        if (phoneNumber != null) {
            // A number valid for this member is dialed in its international form, and
            // data.phoneNumber gets the same form.
            PhoneNumberVal resolved = PhoneNumberStringKt.validatePhoneNumberForMember(phoneNumber, userId);
            if (resolved != null) {
                extension = resolved.getPhoneNumberInternational();
                String number = resolved.getPhoneNumberInternational();
                // Only a number with an extension part fills data.exten. The extension stays out
                // of the dialed string.
                if (resolved.getHasExtension()) {
                    data.exten = resolved.getPhoneNumberExtension();
                }
                phoneNumber = number;
            } else if (CallUtils.isSpecialServiceNumber(phoneNumber)) {
                extension = phoneNumber;
            } else {
                phoneNumber = "";
            }
        } else {
            phoneNumber = "";
        }
        data.phoneNumber = phoneNumber;
        return extension;
    }
}
