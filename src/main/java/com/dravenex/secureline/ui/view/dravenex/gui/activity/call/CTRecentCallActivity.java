/*
 * Hosts the call history screen: a ViewPager2 of tabs indexed by CallsTab ordinals, kept in step
 * with a toggle button group, plus a search field and an edit mode for deleting calls. Fragments
 * register as ResultCallback listeners through addListener. Search, refresh and clear events go to
 * every listener, while edit-mode and check-all events go only to the listener whose index equals
 * the current page. Dialog callbacks come back here to leave edit mode or to queue an unblock,
 * after which the screen listens for unblock result events until it is destroyed. When the screen
 * finishes, the member's new call records are marked listened on a background thread.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call;

import static app.calls.CallHistoryFragment.CallsTab.ACTIVE;
import static app.calls.CallHistoryFragment.CallsTab.ALL;
import static app.calls.CallHistoryFragment.CallsTab.MISSED;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.brilemex.EventBus;
import app.brilemex.EventSource;
import events.ListenerHost;
import app.brilemex.ResultCallback;
import app.brilemex.UiEventListener;

import app.calls.CallHistoryFragment;
import app.calls.CallHistoryFragment.CallsTab;

import app.chat.model.CallItem;
import app.chat.model.ContactBean;

import app.chat.messages.TabPagerAdapter;

import app.contacts.CallLogRepository;
import app.contacts.Callback;
import app.contacts.ItemGateway;
import app.contacts.SyncType;

import app.dialog.ConversationDialogsAlt;
import app.dialog.EntityActionDialog;
import app.dialog.MemberConversationDialog;
import app.dialog.RemoveNumberDialog;
import app.dialog.WarningDialogFragment2;

import app.log.Logger3;

import app.phone.ToastUtils;

import app.sync.BulkDeleteResult;
import app.sync.SyncManager;

import app.tasks.PhoneNumberService;

import app.voip.VoiceCall;

import mime.ConversationNavigator;
import mime.DialogUtils;
import mime.PhoneFormatter;

import push.PushRegistry;

import app.store.MemberStore;

import util.AppPreferences;

import executor.BackgroundExecutor;

import phoneresult.UnblockEvent;

import status.CallRecordStatus;
import app.recording.RecordedCallStatus;

import phonerequest.ContactQuery;

import toast.Toaster;

import intents.IntentFactory;

import kotlin.Unit;

import com.dravenex.secureline.ui.controller.manager.Launcher;
import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureEditText;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CTRecentCallActivity extends BaseActivity implements
        ListenerHost,
        EntityActionDialog.ActionListener,
        RemoveNumberDialog.RemoveNumberListener,
        UiEventListener,
        View.OnClickListener {

    public static final String TAG = CTRecentCallActivity.class.getSimpleName();
    public static final int TIMEOUT_MILLIS = 2000;
    public static final int REQUEST_CODE = 1;
    public static final String EXTRA_RECENT_CALL_RESULT = "recent_call_result_extra";
    /**
     * Extra with a member id to make current on open; 0, which is also the default when the extra
     * is absent, means no switch.
     */
    public static final String EXTRA_MEMBER_ID_TO_SWITCH = "MEMBER_ID_TO_SWITCH";
    /**
     * When true, the initial tab is chosen from the call count without checking for live calls
     * first.
     */
    public static final String EXTRA_OPENED_FROM_MISSED_CALLS_BANNER = "OPENED_FROM_MISSED_CALLS_BANNER";

    /**
     * Sent as the unblock dialog's requestCode. onConfirmed acts only when this code comes
     * back.
     */
    public final int
            UNBLOCK_REQUEST_CODE = 1000;

    public ViewPager2 callsViewPager;
    public SecureEditText searchEditText;

    public MaterialButtonToggleGroup toggleButtonGroup;
    public Button
            allCallsButton,
            missedCallsButton,
            activeCallsButton;

    public TabPagerAdapter pagerAdapter;
    public View
            normalModeButtonsContainer,
            editModeButtonsContainer,
            buttonCheckAll;

    public CheckBox checkBoxAll;

    /**
     * True while deletion edit mode is active; it gates check-all, the exit button and back
     * handling.
     */
    public boolean editMode = false;
    /**
     * Created lazily. dispatchEvent and getCurrentFragment look listeners up by pager position, so
     * an event reaches the visible tab only if fragments register in page order.
     */
    public ArrayList<ResultCallback> fragmentListeners;
    public long memberIdToSwitch;
    public boolean openedFromMissedCallsBanner;

    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback(){
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the toggle buttons in step when the user swipes. The resulting check callback
            // asks the pager for the page it is already on.
            checkTabButton(position);
        }
    };

    public final TextWatcher searchTextWatcher =  new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit sends the whole query to all registered fragments, not only the visible
            // one.
            notifyListeners(EventSource.SEARCH_QUERY_CHANGED, s.toString());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recent_call);

        // With an invalid session, setup stops here, leaving the views unbound and no listeners or
        // pager callbacks registered.
        if (!isSessionValid())
            return;

        bindViews();
        pagerAdapter = new TabPagerAdapter(this);
        callsViewPager.setAdapter(pagerAdapter);
        // Pages up to two positions from the current one stay created, so their fragments stay
        // registered as listeners.
        callsViewPager.setOffscreenPageLimit(2);
        callsViewPager.registerOnPageChangeCallback(pageChangeCallback);
        setUpListeners();
        memberIdToSwitch = getIntent().getLongExtra(EXTRA_MEMBER_ID_TO_SWITCH, 0);
        openedFromMissedCallsBanner = getIntent().getBooleanExtra(EXTRA_OPENED_FROM_MISSED_CALLS_BANNER, false);
        // The switch is stored before the initial tab query and the sync below read the member id
        // back from preferences, so both use the new member.
        if(memberIdToSwitch != 0){
            AppPreferences.setLegacyLong(memberIdToSwitch, this);
            PushRegistry.getInstance().setActiveMember(ConversationNavigator.getAccountId(),
                    ConversationNavigator.getDeviceId(this), MemberStore.getInstance().getMemberName(memberIdToSwitch));
            EventBus.getInstance().dispatch("EVENT_MEMBER_ID_SWITCHED", DialogUtils.memberExtra(memberIdToSwitch));
        }
        searchEditText.addTextChangedListener(searchTextWatcher);

        // Posted so the tab choice runs after onCreate returns and the adapter is attached.
        callsViewPager.post(this::selectInitialTab);

        SyncManager.getInstance().scheduleModuleSync(AppPreferences.getLegacyLong(CTRecentCallActivity.this), SyncType.CallLogs);

        // Back presses go to handleBack instead of closing the screen directly.
        ToastUtils.setBackHandler(this, true, this::handleBack);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The event subscription is dropped on every destroy. New calls are marked viewed only
        // when the screen is finishing (not recreated).
        setEventSubscribed(false);
        if (!isFinishing())
            return;
        // Runs only on a real finish, off the main thread, because it reads from and updates the
        // call log repository.
        BackgroundExecutor.getInstance().execute(CTRecentCallActivity::markNewCallsViewed);
    }

    private void bindViews() {
        callsViewPager = findViewById(R.id.callsViewPager);
        searchEditText = findViewById(R.id.searchEditText);
        toggleButtonGroup = findViewById(R.id.toggleButtonGroup);
        allCallsButton = findViewById(R.id.allCalls);
        missedCallsButton = findViewById(R.id.missedCalls);
        activeCallsButton = findViewById(R.id.activeCalls);
        normalModeButtonsContainer = findViewById(R.id.normalModeButtonsContainer);
        editModeButtonsContainer = findViewById(R.id.editModeButtonsContainer);
        buttonCheckAll = findViewById(R.id.buttonCheckAll);
        checkBoxAll = findViewById(R.id.checkBoxAll);
    }

    /** The record id of a (record id, unique id) pair. */
    public static Long extractFirstId(Pair<Long, ?> pair) {
        return pair.first;
    }

    // Marks the member's new call records as listened.
    public static void markNewCallsViewed() {
        // The member is read from preferences at run time, so it is whoever is current when the
        // screen finishes.
        long memberId = AppPreferences.getLegacyLong(CTAppExtension.getAppContext());
        List<Pair<Long, String>> newCallIds = CallLogRepository.getInstance().getCallPairs(memberId, CallRecordStatus.New);
        List<Long> callRecordIds = newCallIds.stream().map(CTRecentCallActivity::extractFirstId).collect(Collectors.toList());
        // With no New records there is nothing to update and no status request is sent.
        if (callRecordIds.isEmpty())
            return;
        CallRecordStatusUseCase callRecordStatusUseCase = CallRecordStatusUseCase.Companion.getInstance();
        // The total is taken before the update, and the result callback refreshes the missed-call
        // count only when the member has at least one call.
        int totalCallsCount = CallLogRepository.getInstance().countForMember(memberId);
        boolean hasAnyCalls = totalCallsCount > 0;
        Logger3.d(TAG, null, "Viewed call record IDs (new->listened)");
        // The callback adapts the result to onViewedCallsResult, passing along the values captured
        // here.
        callRecordStatusUseCase.updateCallRecordStatus(memberId, callRecordIds, false, CallRecordStatus.Listened,
                (bulkDeleteResult, callRecordedStatus) -> onViewedCallsResult(hasAnyCalls, callRecordStatusUseCase, memberId, bulkDeleteResult, callRecordedStatus));
    }

    /**
     * Returns Unit because it serves as a Kotlin function callback. Only when the member has
     * calls, the result is SUCCESS and the status reports success is the missed-calls count
     * recomputed on a background thread. Otherwise a network error toast takes precedence over the
     * status's own error message. If the member has no calls but both results succeed, nothing is
     * shown.
     */
    public static Unit onViewedCallsResult(boolean hasAnyCalls, CallRecordStatusUseCase callRecordStatusUseCase, long memberId, BulkDeleteResult bulkDeleteResult, RecordedCallStatus callRecordedStatus) {
        if (hasAnyCalls && bulkDeleteResult == BulkDeleteResult.SUCCESS && callRecordedStatus.success) {
            BackgroundExecutor.getInstance().execute(() -> callRecordStatusUseCase.updateMissedCallsCount(memberId, false));
        } else {
            if (bulkDeleteResult == BulkDeleteResult.NO_INTERNET_CONNECTION) {
                Toast.makeText(CTAppExtension.getAppContext(), R.string.noNetworkConnection, Toast.LENGTH_SHORT).show();
            } else if (!callRecordedStatus.success) {
                Toast.makeText(CTAppExtension.getAppContext(), callRecordedStatus.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
        return Unit.INSTANCE;
    }

    public final void selectInitialTab() {
        // Example: opened from the banner with missed calls, the result is MISSED even if a call
        // is live. Not from the banner but with a live call, the result is ACTIVE.
        if (openedFromMissedCallsBanner || VoiceCall.getLiveCallsWithNumber().isEmpty()) {
            CallLogRepository.getInstance().fetchCountForDevice(AppPreferences.getLegacyLong(CTAppExtension.getAppContext()), new Callback<Integer>() {
                @Override
                public void deliver(@Nullable Integer count) {
                    // A null or zero count falls back to ALL.
                    if (count != null && count > 0) { // We have missed calls
                        // Switches without animation and checks the matching toggle button
                        // explicitly, rather than waiting for the page callback.
                        callsViewPager.setCurrentItem(MISSED.ordinal(), false);
                        checkTabButton(MISSED.ordinal());
                    } else {
                        callsViewPager.setCurrentItem(ALL.ordinal(), false);
                        checkTabButton(ALL.ordinal());
                    }
                }
            });
        } else {
            callsViewPager.setCurrentItem(ACTIVE.ordinal(), false);
            checkTabButton(ACTIVE.ordinal());
        }
    }

    private void setUpListeners() {
        findViewById(R.id.homeBtn).setOnClickListener(this);
        findViewById(R.id.closeBtn).setOnClickListener(this);
        findViewById(R.id.deleteButton).setOnClickListener(this);
        // The exit button has its own handler, so onClick never sees it.
        findViewById(R.id.exitEditModeButton).setOnClickListener(this::onExitEditModeClick);
        ToastUtils.applyPressEffect(findViewById(R.id.deleteButton));
        ToastUtils.applyPressEffect(findViewById(R.id.exitEditModeButton));
        buttonCheckAll.setOnClickListener(this);
        // Toggle selections drive the pager, and pager changes drive the toggle through
        // pageChangeCallback.
        toggleButtonGroup.addOnButtonCheckedListener(this::onToggleChecked);
    }

    /**
     * The same two event ids are used to add and remove, so a remove undoes what the matching add
     * registered.
     */
    private void setEventSubscribed(boolean subscribe) {
        String[] eventIds = new String[]{
                "EVENT_UNBLOCK_PHONE_NUMBER",
                "EVENT_UNBLOCK_PHONE_NUMBER_FAILURE"
        };

        if (subscribe)
            EventBus.getInstance().addListeners(eventIds, this);
        else
            EventBus.getInstance().removeListeners(eventIds, this);

    }

    @Keep
    private void onPhoneNumberUnblocked(@Nullable Object result) {
        // Events that arrive once the screen is finishing, or that carry some other payload type,
        // are dropped.
        if (isFinishing() || !(result instanceof UnblockEvent))
            return;

        Toast.makeText(this, R.string.phoneNumberIsUnblocked, Toast.LENGTH_SHORT).show();
    }

    @Keep
    private void onPhoneNumberUnblockFailed(@Nullable Object result) {
        if (isFinishing() || !(result instanceof UnblockEvent))
            return;
        UnblockEvent unblockEvent = (UnblockEvent) result;
        Toast.makeText(this, unblockEvent.errorMessage, Toast.LENGTH_SHORT).show();
    }

    public void onRefreshComplete() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onConfirmed(int code, @Nullable Bundle data){
        // Only confirmations from the unblock dialog act here. A missing bundle or an id of -1,
        // the default when the key is absent, does nothing.
        if(code == UNBLOCK_REQUEST_CODE){
            if(data != null){
                long phoneNumberId = data.getLong("BLOCK_PHONE_NUMBER_ID_EXTRA", -1L);
                if(phoneNumberId != -1L){
                    long memberId = AppPreferences.getLegacyLong(this);
                    PhoneNumberService phoneNumberService = PhoneNumberService.getInstance();
                    ContactQuery phoneNumberUnblock = new ContactQuery(memberId);
                    phoneNumberUnblock.memberId = memberId;
                    phoneNumberUnblock.phoneNumberId = phoneNumberId;
                    // The unblock is only queued here. Its outcome comes back later through the
                    // EventBus events handled in onUiEvent.
                    BulkDeleteResult bulkDeleteResult = phoneNumberService.queueUnblockPhoneNumber(phoneNumberUnblock);
                    if(bulkDeleteResult == BulkDeleteResult.SUCCESS){
                        // The subscription lasts until onDestroy. Results other than SUCCESS and
                        // NO_INTERNET_CONNECTION give no feedback.
                        setEventSubscribed(true);
                    } else if(bulkDeleteResult == BulkDeleteResult.NO_INTERNET_CONNECTION){
                        Toaster.show(R.string.noNetworkConnection, Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    @Override
    public void onUiEvent(String type, Object object) {
        // Event types other than these two are ignored.
        switch (type) {
            case "EVENT_UNBLOCK_PHONE_NUMBER":
                // The handlers run through deliverOnMainThread before showing a toast.
                deliverOnMainThread(result -> onPhoneNumberUnblocked(result), object);
                break;
            case "EVENT_UNBLOCK_PHONE_NUMBER_FAILURE":
                deliverOnMainThread(result -> onPhoneNumberUnblockFailed(result), object);
                break;
        }
    }

    @Override
    public void dispatchEvent(int position, EventSource eventSource, Object data) {
        // A position with no registered listener drops the event silently.
        if (fragmentListeners != null && position < fragmentListeners.size()) {
            fragmentListeners.get(position).onResult(eventSource, data);
        }
    }

    /**
     * Sent to every fragment, with the tab as the event data.
     */
    public void refreshTab(@NonNull CallsTab tab) {
        notifyListeners(EventSource.REFRESH, tab);
    }

    /**
     * Locks tab buttons and swiping while editing, swaps the button rows, and then tells only the
     * visible page. Example: onDeleteCallClicked(42) sends EDIT_MODE_VALUE true and
     * ITEM_ID_TO_DELETE 42.
     */
    public final void setEditMode(boolean isInEditMode, @Nullable Long itemToDeleteId) {
        editMode = isInEditMode;
        setTabsClickable(!isInEditMode);
        updateEditModeViews(isInEditMode);
        callsViewPager.setUserInputEnabled(!isInEditMode);

        // A null itemToDeleteId leaves the ITEM_ID_TO_DELETE key out of the bundle entirely.
        Bundle data = new Bundle();
        if (itemToDeleteId != null) {
            data.putLong("ITEM_ID_TO_DELETE", itemToDeleteId);
        }
        data.putBoolean("EDIT_MODE_VALUE", isInEditMode);
        dispatchEvent(callsViewPager.getCurrentItem(), EventSource.EDIT_MODE, data);
    }

    public final void setTabsClickable(boolean enabled) {
        toggleButtonGroup.setClickable(enabled);
        allCallsButton.setClickable(enabled);
        missedCallsButton.setClickable(enabled);
        activeCallsButton.setClickable(enabled);
    }

    @Override
    public void onEntityConfirmed(WarningDialogFragment2.ActionType actionType, @Nullable Long entityId) {
        // Turns the page index into a tab by ordinal, which relies on page order matching CallsTab
        // order.
        CallsTab currentTab = CallsTab.values()[callsViewPager.getCurrentItem()];
        // CLEAR goes to every listener, with the current tab as data, before edit mode is left.
        notifyListeners(EventSource.CLEAR, currentTab);
        Logger3.d("GEN-12339", null, "Activity:setEditMode(FALSE)->onDialogPositiveClick()");
        setEditMode(false, null);
    }

    @Override
    public void onDismissRequested(WarningDialogFragment2.ActionType actionType) {
        Logger3.d("GEN-12339", null, "Activity:setEditMode(FALSE)->onDialogNegativeClick()");
        setEditMode(false, null);
    }

    @Override
    public void addListener(ResultCallback listener) {
        // Repeated registration of the same listener is ignored, so it is never notified twice.
        if (fragmentListeners == null)
            fragmentListeners = new ArrayList<>();

        if (!fragmentListeners.contains(listener))
            fragmentListeners.add(listener);
    }

    @Override
    public void removeListener(ResultCallback listener) {
        if (fragmentListeners != null && fragmentListeners.contains(listener))
            fragmentListeners.remove(listener);
    }

    @Override
    public void notifyListeners(EventSource eventSource, Object data) {
        if (fragmentListeners != null) {
            for (ResultCallback listener : fragmentListeners) {
                listener.onResult(eventSource, data);
            }
        }
    }

    @Nullable
    public final CallHistoryFragment getCurrentFragment() {
        int currentItem = callsViewPager.getCurrentItem();
        // Gives null when the listener at the current index is not a CallHistoryFragment or is not
        // currently added.
        ResultCallback listener = fragmentListeners.get(currentItem);
        if (listener instanceof CallHistoryFragment) {
            CallHistoryFragment fragment = (CallHistoryFragment) listener;
            if (fragment.isAdded())
                return fragment;
        }
        return null;
    }

    public final void checkTabButton(int currentPosition) {
        // A position matching none of the three tabs leaves the toggle unchanged.
        if (currentPosition == ALL.ordinal()) {
            toggleButtonGroup.check(R.id.allCalls);
        } else if (currentPosition == MISSED.ordinal()) {
            toggleButtonGroup.check(R.id.missedCalls);
        } else if (currentPosition == ACTIVE.ordinal()) {
            toggleButtonGroup.check(R.id.activeCalls);
        }
    }

    public void setCheckAll(boolean isChecked) {
        // Ignored outside edit mode, so a fragment cannot tick the box while its row is hidden.
        if (editMode) {
            checkBoxAll.setChecked(isChecked);
        }
    }

    public boolean isAllChecked() {
        return editMode && checkBoxAll.isChecked();
    }

    public final void updateEditModeViews(boolean isEditMode) {
        if (isEditMode) {
            editModeButtonsContainer.setVisibility(View.VISIBLE);
            normalModeButtonsContainer.setVisibility(View.GONE);
            //Toggle
            toggleButtonGroup.setVisibility(View.INVISIBLE);
            // Entering edit mode always starts with check-all cleared. The check-all button
            // appears only on the ALL tab, and INVISIBLE keeps its layout space.
            checkBoxAll.setChecked(false);
            //Check All Button
            CallsTab currentTab = CallsTab.values()[callsViewPager.getCurrentItem()];
            boolean allTabShowing = (currentTab == ALL);
            buttonCheckAll.setVisibility(allTabShowing ? View.VISIBLE : View.INVISIBLE);
        } else {
            editModeButtonsContainer.setVisibility(View.GONE);
            normalModeButtonsContainer.setVisibility(View.VISIBLE);
            //Toggle
            toggleButtonGroup.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.homeBtn) {
            Launcher.launchMainScreen(this, true);
            finish();
        } else if (viewId == R.id.closeBtn) {
            ToastUtils.closeActivity(this);
        } else if (viewId == R.id.buttonCheckAll) {
            // Sends the opposite of the box's current state to the visible page, then flips the
            // box to match.
            if (checkBoxAll.isChecked()) {
                dispatchEvent(callsViewPager.getCurrentItem(), EventSource.CHECK_ALL_TO_DELETE, false);
                checkBoxAll.setChecked(false);
            } else {
                dispatchEvent(callsViewPager.getCurrentItem(), EventSource.CHECK_ALL_TO_DELETE, true);
                checkBoxAll.setChecked(true);
            }
        } else if (viewId == R.id.deleteButton) {
            CallHistoryFragment fragment = getCurrentFragment();
            // Without an added fragment, the dialog uses the plural form.
            if (fragment == null) {
                EntityActionDialog dialog = EntityActionDialog.newInstanceWithoutEntity(WarningDialogFragment2.ActionType.RECENT_CALLS, true);
                DialogUtils.showDialog(this, EntityActionDialog.TAG, dialog);
            } else {
                // Example: one selected call gives the singular dialog, three give the plural, and
                // zero shows a toast with no dialog.
                if (fragment.getSelectedCountToDelete() > 0) {
                    EntityActionDialog dialog = EntityActionDialog.newInstanceWithoutEntity(WarningDialogFragment2.ActionType.RECENT_CALLS,
                            fragment.getSelectedCountToDelete() > 1);
                    DialogUtils.showDialog(this, EntityActionDialog.TAG, dialog);
                } else {
                    Toast.makeText(this, R.string.removeConversationsNothingSelectedToast, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public final void onToggleChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // Unchecked callbacks are ignored. Only the newly checked button moves the pager, with
        // smooth scrolling.
        CallsTab tab = null;
        if (isChecked) {
            if (checkedId == R.id.allCalls) {
                tab = ALL;
            } else if (checkedId == R.id.missedCalls) {
                tab = CallsTab.MISSED;
            } else if (checkedId == R.id.activeCalls) {
                tab = CallsTab.ACTIVE;
            }
            if (tab != null)
                callsViewPager.setCurrentItem(tab.ordinal());
        }
    }

    public void openCallDetails(long itemId) {
        // The lookup delivers asynchronously, and openCall handles a null result.
        CallLogRepository.getInstance().fetchCallById(AppPreferences.getLegacyLong(CTAppExtension.getAppContext()), itemId, false, callItem ->
                openCall(callItem));
    }

    public final void openCall(CallItem callItem) {
        // A call that could not be found opens nothing.
        if (callItem == null)
            return;

        String phoneNumber = callItem.getPhoneNumber();
        // -1 marks an id that is absent. Only the first linked contact is considered.
        long memberId = -1, standardId = -1;
        if (callItem.getContacts() != null && !callItem.getContacts().isEmpty()) {
            ContactBean contactBean = callItem.getContacts().get(0);
            memberId = contactBean.getMemberId();
            standardId = contactBean.getStandardId();
        }

        Intent intent;
        // Order of choice: a contact with a standardId opens that member, a member id alone opens
        // a dialog, a bare number opens the phone screen, and otherwise the default intent is
        // used.
        if (standardId != -1)
            intent = IntentFactory.memberIntent(this, standardId);
        else if (memberId != -1) {
            // Returns early because this case shows a dialog instead of starting an activity.
            DialogUtils.showDialog(this, MemberConversationDialog.TAG, MemberConversationDialog.newInstanceForMember(memberId));
            return;
        } else if (phoneNumber != null)
            intent = IntentFactory.phoneIntent(this, phoneNumber);
        else
            intent = IntentFactory.defaultIntent(this);
        startActivity(intent);
    }

    public void onBlockClicked(long itemId) {
        // Repository and gateway lookups run off the main thread, and handleBlockCall posts its
        // dialogs back through runOnUi.
        runInBackground(() -> handleBlockCall(itemId));
    }

    public final void handleBlockCall(long callId) {
        long memberId = AppPreferences.getLegacyLong(this);
        CallItem call = CallLogRepository.getInstance().getCallById(memberId, callId, false);
        if (call == null)
            return;

        // Parsing and reformatting gives the number a consistent form before it is looked up by
        // name among the member's blocked entries.
        String phoneNumber = PhoneFormatter.format(PhoneFormatter.parse(call.getPhoneNumber()));
        Long blockedId = ItemGateway.getInstance().findIdByName(memberId, phoneNumber);

        // A match means the number is already blocked, so the unblock dialog is offered instead of
        // the block dialog.
        if (blockedId != null) {
            runOnUi(() -> showUnblockDialog(blockedId, phoneNumber));
        } else {
            runOnUi(() -> openBlockDialog(memberId, phoneNumber));
        }
    }

    public void onDeleteCallClicked(long callId) {
        Logger3.d("GEN-12339", null, "Activity:setEditMode(TRUE)->onDialogDeleteCallClicked()");
        // Enters edit mode with the tapped call passed along as preselected for deletion.
        setEditMode(true, callId);
    }

    public final void showUnblockDialog(Long blockId, String phone){
        Bundle bundle = new Bundle();
        // onConfirmed reads this key, matched by UNBLOCK_REQUEST_CODE.
        bundle.putLong("BLOCK_PHONE_NUMBER_ID_EXTRA", blockId);
        RemoveNumberDialog.RemoveNumberDialogArgs args = new RemoveNumberDialog.RemoveNumberDialogArgs();
        // The number is shown in display format, while the lookup above used the normalized form.
        args.message = getString(R.string.doYouWantToUnBlockPhoneNumber, PhoneFormatter.displayFormat(phone));
        args.requestCode = UNBLOCK_REQUEST_CODE;
        DialogUtils.showDialog(
                this,
                RemoveNumberDialog.TAG,
                RemoveNumberDialog.create(args, bundle)
        );
    }

    public final void openBlockDialog(long memberId, String phone){
        DialogUtils.showDialog(
                this,
                ConversationDialogsAlt.DIALOG_TAG,
                ConversationDialogsAlt.newInstance(memberId, phone));
    }

    public final void onExitEditModeClick(View view) {
        // Does nothing outside edit mode.
        if (editMode) {
            Logger3.d("GEN-12339", null, "Activity:exitEditModeButton:setEditMode(FALSE)->onClick()");
            setEditMode(false, null);
        }
    }

    public final Unit handleBack() {
        // The first back press leaves edit mode and a second one closes the screen. Unit is
        // returned for the Kotlin back callback.
        if (editMode) {
            Logger3.d("GEN-12339", null, "Activity:setEditMode(FALSE)->OnBackPressed()");
            setEditMode(false, null);
        } else {
            finish();
        }
        return Unit.INSTANCE;
    }
}
