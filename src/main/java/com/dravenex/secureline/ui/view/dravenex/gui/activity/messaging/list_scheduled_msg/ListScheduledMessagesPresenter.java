/*
 * Loads the current member's scheduled messages through CallActionHelper into the view, and sends
 * sync, delete and enable or disable requests whose outcomes come back as the EventBus events in
 * EVENTS. start subscribes to those events; stop unsubscribes and drops the view and navigator,
 * after which callbacks still in flight find no view and do nothing. Answers are posted to the
 * main thread, and handleEvent turns each into a list reload, a refresh state, a removal, a status
 * change or an error.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.list_scheduled_msg;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;
import app.call.presenter.CallActionHelper;

import java.util.ArrayList;

import dialogs.ScheduledMessageStatusDialog;

import scheduled.ScheduledMessage;

import util.AppPreferences;
import util.NetworkChecker;

/**
 * Lists the current member's scheduled messages from the local store (through CallActionHelper,
 * the scheduled-message service), syncs them with the server, and deletes them. Server answers
 * arrive as EventBus events.
 */
public class ListScheduledMessagesPresenter implements ListScheduledMessagesContract.Presenter, UiEventListener {

    /**
     * These names are both the subscription and the cases of handleEvent; the add and update
     * events reach its default branch.
     */
    private static final String[] EVENTS = {
            "EVENT_LIST_SCHEDULED_MESSAGES_SUCCESS", "EVENT_LIST_SCHEDULED_MESSAGES_FAILURE",
            "EVENT_DELETE_SCHEDULED_MESSAGE_SUCCESS", "EVENT_DELETE_SCHEDULED_MESSAGE_FAILURE",
            "EVENT_ENABLE_SCHEDULED_MESSAGE_SUCCESS", "EVENT_DISABLE_SCHEDULED_MESSAGE_SUCCESS",
            "EVENT_UPDATE_SCHEDULED_MESSAGE_SUCCESS", "EVENT_ADD_SCHEDULED_MESSAGE_SUCCESS"};

    @Nullable
    private ListScheduledMessagesContract.View2 view;
    @Nullable
    private ScheduledMessageStatusDialog.Listener navigator;
    private final CallActionHelper helper;
    @Nullable
    private ScheduledMessage.Status filter;
    /**
     * syncEnabled decides whether reload asks the server at all; syncing stays true from the sync
     * request until a list success or failure event arrives.
     */
    private boolean syncEnabled;
    private boolean syncing;
    private final Handler main = new Handler(Looper.getMainLooper());
    @Nullable
    private Long pendingDelete;

    /**
     * The same object serves as the screen and as the navigator for edit and clone requests.
     */
    public <V extends ListScheduledMessagesContract.View2 & ScheduledMessageStatusDialog.Listener> ListScheduledMessagesPresenter(
            @NonNull V view, @NonNull CallActionHelper helper) {
        this.view = view;
        this.navigator = view;
        this.helper = helper;
    }

    private long memberId() {
        return AppPreferences.getCurrentMemberId(helper.getContext());
    }

    private boolean hasView() {
        return view != null && view.isAvailable();
    }

    @Override
    public void start() {
        EventBus.getInstance().addListeners(EVENTS, this);
        // The disclaimer is shown only when no call is active.
        if (!helper.isCallActive() && hasView()) {
            view.showDisclaimer();
        }
    }

    @Override
    public void stop() {
        EventBus.getInstance().removeListeners(EVENTS, this);
        view = null;
        navigator = null;
    }

    /** Shows the stored messages, then asks the server for changes when sync is on. */
    @Override
    public void reload() {
        // The stored list is shown first either way; without network the refresh indicator stops,
        // an error shows, and no server request is made.
        loadLocal();
        if (syncEnabled) {
            if (!NetworkChecker.hasInternetConnectivity()) {
                if (hasView()) {
                    view.setRefreshing(false);
                    view.showNoNetworkError();
                }
                return;
            }
            setSyncing(true);
            helper.setCallStatus(memberId());
        }
    }

    private void loadLocal() {
        if (hasView()) view.setLoading(true);
        // Captured now, so the answer is shown with the filter it was queried with even if
        // setStatusFilter changes it meanwhile; a null list is shown as empty.
        final ScheduledMessage.Status shown = filter;
        helper.queryCallHistory(memberId(), shown, messages -> {
            if (hasView()) {
                view.setLoading(false);
                view.showMessages(messages != null ? messages : new ArrayList<>(), shown);
            }
        });
    }

    @Override
    public void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }

    @Override
    public void setStatusFilter(@Nullable ScheduledMessage.Status mode) {
        // A filter change reloads from the store only, never from the server.
        filter = mode;
        loadLocal();
    }

    @Override
    public void deleteMessage(long messageId) {
        if (!NetworkChecker.hasInternetConnectivity()) {
            if (hasView()) view.showNoNetworkError();
            return;
        }
        pendingDelete = messageId;
        helper.recordStartEvent(memberId(), messageId);
    }

    /** Enables or disables the message on the server (CallActionHelper's enable and disable calls). */
    @Override
    public void setMessageEnabled(long messageId, boolean enabled) {
        if (!NetworkChecker.hasInternetConnectivity()) {
            if (hasView()) view.showNoNetworkError();
            return;
        }
        if (enabled) helper.recordMissedEvent(memberId(), messageId);
        else helper.recordEndEvent(memberId(), messageId);
    }

    @Override
    public void setSyncing(boolean isSyncing) {
        syncing = isSyncing;
        if (hasView()) view.setRefreshing(isSyncing);
    }

    @Override
    public void editMessage(long messageId) {
        if (navigator != null) navigator.onEditRequestedById(messageId);
    }

    @Override
    public void cloneMessage(long messageId) {
        if (navigator != null) navigator.onCloneRequested(messageId);
    }

    @Override
    public ScheduledMessageStatusDialog.Args toDisclaimerArgs(ScheduledMessage msg) {
        return new ScheduledMessageStatusDialog.Args(msg.getId(), msg.status, msg.failed, msg.failureReason);
    }

    /** Server answers may come on any thread; the screen is updated on the main one. */
    @Override
    public void onUiEvent(String event, Object data) {
        // Because of the post, a view that stop cleared before the runnable runs is seen as gone
        // in handleEvent.
        main.post(() -> handleEvent(event, data));
    }

    private void handleEvent(String event, Object data) {
        switch (event) {
            case "EVENT_LIST_SCHEDULED_MESSAGES_SUCCESS":
                if (syncing) setSyncing(false);
                loadLocal();
                break;
            case "EVENT_LIST_SCHEDULED_MESSAGES_FAILURE":
                if (syncing) setSyncing(false);
                break;
            case "EVENT_DELETE_SCHEDULED_MESSAGE_SUCCESS":
                // The removal is reported with the current filter, and the tracked id is cleared
                // either way.
                if (pendingDelete != null && hasView()) view.onMessageRemoved(pendingDelete, filter);
                pendingDelete = null;
                break;
            case "EVENT_DELETE_SCHEDULED_MESSAGE_FAILURE":
                pendingDelete = null;
                if (hasView()) view.showError(helper.getContext().getString(com.dravenex.sl2.R.string.removeScheduledMessageAlert));
                break;
            case "EVENT_ENABLE_SCHEDULED_MESSAGE_SUCCESS":
                // The event data carries the message id, which the view marks Active here and
                // InActive for the disable event.
                if (hasView()) view.onStatusChanged(((app.schedule.GroupHolder) data).getGroup().messageId, ScheduledMessage.Status.Active);
                break;
            case "EVENT_DISABLE_SCHEDULED_MESSAGE_SUCCESS":
                if (hasView()) view.onStatusChanged(((app.schedule.ContactHolder) data).getContact().messageId, ScheduledMessage.Status.InActive);
                break;
            default:
                // add and update change the stored list
                loadLocal();
                break;
        }
    }
}
