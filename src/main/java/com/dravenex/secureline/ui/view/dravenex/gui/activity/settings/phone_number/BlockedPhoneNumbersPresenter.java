package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.phone_number;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.list.DomainRepository;

import app.brilemex.UiEventListener;

import phoneresult.BlockPhoneNumberResult;
import phoneresult.ListBlockedPhoneNumbersResult;
import phoneresult.UnblockEvent;

import java.util.ArrayList;
import java.util.List;

import app.chat.model.BlockedPhoneNumber;

import app.sync.BulkDeleteResult;

/**
 * Presenter for the blocked-numbers screen. Every view update first checks that the view is set
 * and available, since bus events can still arrive after stop() or while the activity finishes.
 */
public class BlockedPhoneNumbersPresenter implements BlockedPhoneNumbersContract.Presenter, UiEventListener {

    @Nullable
    public BlockedPhoneNumbersContract.View2 view;

    /**
     * Currently searched query
     */
    @NonNull
    public String searchQuery;

    /**
     * Identifies the phone number the user has selected and will possibly remove
     */
    @Nullable
    public Long selectedId;

    @NonNull
    public DomainRepository interactor;

    public BlockedPhoneNumbersPresenter(
            @NonNull BlockedPhoneNumbersContract.View2 view,
            @NonNull DomainRepository interactor
    ) {
        this.view = view;
        this.interactor = interactor;
        // default empty search
        this.searchQuery = "";
    }

    /**
     * Kept so that onListRefreshed reapplies this filter when a fresh list arrives.
     */
    @Override
    public void search(@NonNull String query) {
        // persist most recent search query
        this.searchQuery = query;
        interactor.loadDomains(
                query,
                this::onNumbersLoaded
        );
    }

    /**
     * Makes a call to refetch blocked phone numbers.
     * <p>
     * Called when user swipes to refresh the view.
     */
    @Override
    public void retry() {
        if (view == null || !view.isAvailable()) {
            // activity not running, just return
            return;
        }

        // Only the no-network status is handled here; otherwise the spinner is stopped later by
        // onListRefreshed or onListFailed.
        BulkDeleteResult status = interactor.getDefaultQuery();
        if (BulkDeleteResult.NO_INTERNET_CONNECTION.equals(status)) {
            view.showNoNetworkError();
            view.hideRefreshing();
        }
    }

    @Override
    public void setSelectedId(@Nullable Long id) {
        this.selectedId = id;
    }

    /**
     * Unblocks the currently selected phone number
     */
    @Override
    public void unblockSelected() {
        // With no selection set, for instance after a cancelled dialog, nothing is unblocked.
        if (view == null || !view.isAvailable() || selectedId == null) {
            // activity not running, just return
            return;
        }
        BulkDeleteResult status = interactor.buildQuery(selectedId);
        if (BulkDeleteResult.NO_INTERNET_CONNECTION.equals(status)) {
            view.showNoNetworkError();
        }
    }

    @Override
    public long getRequestId() {
        return interactor.getRequestId();
    }

    /**
     * Events are registered before the list is requested so the reply to that request is heard.
     */
    @Override
    public void start() {
        setEventsRegistered(true);
        // request the blocked numbers list
        interactor.getDefaultQuery();
    }

    /**
     * After this, every handler returns early because view is null.
     */
    @Override
    public void stop() {
        setEventsRegistered(false);
        // relinquish the view
        view = null;
    }

    private void setEventsRegistered(boolean register) {
        // These names must match the cases in onUiEvent; the same array is used to register and
        // unregister, so the two sets stay equal.
        String[] listEventNames = new String[]{
                "EVENT_LIST_BLOCKED_PHONE_NUMBERS",
                "EVENT_LIST_BLOCKED_PHONE_NUMBERS_FAILURE",
                "EVENT_BLOCK_PHONE_NUMBER",
                "EVENT_BLOCK_PHONE_NUMBER_FAILURE",
                "EVENT_UNBLOCK_PHONE_NUMBER",
                "EVENT_UNBLOCK_PHONE_NUMBER_FAILURE",
        };
        if (register) {
            interactor.getEventBus().addListeners(listEventNames, this);
        } else {
            interactor.getEventBus().removeListeners(listEventNames, this);
        }
    }

    private void onBlockEvent(@Nullable Object event) {
        if (view != null && view.isAvailable()) {
            if (event instanceof BlockPhoneNumberResult) {
                BlockPhoneNumberResult blockEvent = (BlockPhoneNumberResult) event;
                // caches newly blocked item and displays it in our interface
                interactor.cacheBlockedNumber(blockEvent.phoneNumber, this::onNumberBlocked);
            }
        }
    }

    /**
     * On success of blocking an item
     *
     * @param item returned from caching module
     */
    public final void onNumberBlocked(@Nullable BlockedPhoneNumber item) {
        // A null item from the cache is ignored.
        if (item != null && view != null && view.isAvailable()) {
            view.onItemAdded(item);
        }
    }

    /**
     * On block failure, displays the error
     *
     * @param event block failure event
     */
    public final void onBlockFailed(@Nullable Object event) {
        if (view == null || !view.isAvailable()) {
            // activity not running, just return
            return;
        }

        if (event instanceof BlockPhoneNumberResult) {
            BlockPhoneNumberResult blockEvent = (BlockPhoneNumberResult) event;
            view.showError(blockEvent.errorMessage);
        }
    }

    /**
     * On list failure, we match request id
     * and display the error
     *
     * @param event list failure response
     */
    public final void onListFailed(@Nullable Object event) {
        if (view == null || !view.isAvailable() || !(event instanceof ListBlockedPhoneNumbersResult)) {
            // activity not running, just return
            return;
        }
        ListBlockedPhoneNumbersResult getResponse = (ListBlockedPhoneNumbersResult) event;
        if (getResponse.getRequest().requestId != interactor.getRequestId()) {
            // event does not belong to us
            return;
        }

        // Stops the swipe spinner started by retry before showing the message.
        view.hideRefreshing();
        view.showError(getResponse.errorMessage);
    }

    /**
     * On unblock success event handler
     *
     * @param event ws success event
     */
    public final void onUnblockSucceeded(@Nullable Object event) {
        if (view == null || !view.isAvailable() || !(event instanceof UnblockEvent)) {
            // activity not running, just return
            return;
        }

        UnblockEvent successEvent = (UnblockEvent) event;
        // create a fake phone number to send to the view
        BlockedPhoneNumber item = new BlockedPhoneNumber();
        item.phoneNumber = successEvent.result.phoneNumber;
        BlockedPhoneNumbersContract.View2 v = view;
        v.onItemRemoved(item);
    }

    /**
     * @param event unblock error
     */
    public final void onUnblockFailed(@Nullable Object event) {
        if (view != null && view.isAvailable() && event instanceof UnblockEvent) {
            UnblockEvent failedEvent = (UnblockEvent) event;
            view.showError(failedEvent.errorMessage);
        }
    }

    /**
     * Once we successfully refresh our list, we
     * re-display search results if there are any
     *
     * @param event get response
     */
    public final void onListRefreshed(@Nullable Object event) {
        if (view == null || !view.isAvailable() || !(event instanceof ListBlockedPhoneNumbersResult)) {
            // activity not running, just return
            return;
        }
        ListBlockedPhoneNumbersResult getResponse = (ListBlockedPhoneNumbersResult) event;
        if (getResponse.getRequest().requestId != interactor.getRequestId()) {
            // event does not belong to us
            return;
        }

        // Instead of showing the event's list directly, the stored query is searched again so an
        // active filter survives the refresh.
        view.hideRefreshing();
        // display search results on adapter
        search(searchQuery);
    }

    public final void onNumbersLoaded(@Nullable List<BlockedPhoneNumber> items) {
        if (view == null || !view.isAvailable()) {
            return;
        }
        // A null result is shown as an empty list, which makes the view show its empty state.
        if (items == null) {
            view.showPhoneNumbers(new ArrayList<>());
        } else {
            view.showPhoneNumbers(items);
        }
    }

    /**
     * Each handler runs through interactor.dispatch; unrecognised names fall through the switch
     * and are ignored. The event name must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    @Override
    public void onUiEvent(String event, Object envelope) {
        switch (event) {
            case "EVENT_LIST_BLOCKED_PHONE_NUMBERS":
                interactor.dispatch(this::onListRefreshed, envelope);
                break;

            case "EVENT_LIST_BLOCKED_PHONE_NUMBERS_FAILURE":
                interactor.dispatch(this::onListFailed, envelope);
                break;

            case "EVENT_BLOCK_PHONE_NUMBER":
                interactor.dispatch(this::onBlockEvent, envelope);
                break;

            case "EVENT_BLOCK_PHONE_NUMBER_FAILURE":
                interactor.dispatch(this::onBlockFailed, envelope);
                break;

            case "EVENT_UNBLOCK_PHONE_NUMBER":
                interactor.dispatch(this::onUnblockSucceeded, envelope);
                break;

            case "EVENT_UNBLOCK_PHONE_NUMBER_FAILURE":
                interactor.dispatch(this::onUnblockFailed, envelope);
                break;
        }
    }
}
