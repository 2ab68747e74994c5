/*
 * Shows the user's scheduled messages in a list that can be filtered by status, refreshed by pull
 * or by the sync button, and acted on row by row (info, edit, clone, enable or disable, delete).
 * Loading, filtering, deleting and enabling are passed to the presenter, which answers through the
 * View2 callbacks showMessages, onMessageRemoved, onStatusChanged and the loading and error
 * methods. Each time the list content changes, the empty-state panel, the count text and the
 * filter badge are worked out again from the adapter's item count and the current filter. A
 * disclaimer dialog result listener closes the screen if the disclaimer is declined.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.list_scheduled_msg;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.call.presenter.CallActionHelper;
import app.dialog.EntityActionDialog;
import app.dialog.WarningDialogFragment2;
import app.log.Logger3;
import app.phone.ListDiffer;
import app.phone.ToastUtils;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureTextView;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.secureline.ui.view.dravenex.util.LinearLayoutManagerSafe;
import com.dravenex.sl2.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dialogs.ScheduledMessageDisclaimerDialog;
import dialogs.ScheduledMessageStatusDialog;

import mime.DialogUtils;

import intents.IntentFactory;

import util.FeatureFlags2;

import scheduled.ScheduledMessage;

import java.util.List;

public class ListScheduledMessagesActivity extends BaseActivity implements ListScheduledMessagesContract.View2,
        ScheduledMessagesAdapter.Listener, ScheduledMessageStatusDialog.Listener, EntityActionDialog.ActionListener, View.OnClickListener {

    public ListScheduledMessagesContract.Presenter presenter;

    public ImageView syncButton;

    public View noScheduledMessagesYetContainer;
    public SecureTextView noScheduledMessagesText;
    public SwipeRefreshLayout swipeToRefresh;

    public ScheduledMessagesAdapter adapter;
    public RecyclerView scheduledMessagesList;
    public View loadingFromDbProgress;
    public SecureTextView scheduledMessagesQuantity;
    public FrameLayout buttonFilter;
    public View filterBadge;
    public View backButton;

    /**
     * All three views are handled by onClick, which routes on the view ID.
     */
    private void setupClickListeners() {
        buttonFilter.setOnClickListener(this);
        backButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
    }

    @Override
    public void onCloneClicked(long id) {
        // Row clone and edit clicks go to the presenter rather than opening the editor directly;
        // the intent-based openers are onCloneRequested and onEditRequestedById.
        presenter.cloneMessage(id);
    }

    @Override
    public void onEditClicked(long id) {
        presenter.editMessage(id);
    }

    private void setupSwipeRefresh() {
        swipeToRefresh.setColorSchemeResources(R.color.mainBlueColor);
        // A pull-to-refresh gives the same presenter reload as the sync button.
        swipeToRefresh.setOnRefreshListener(this::refreshMessages);
    }

    public final void refreshMessages() {
        presenter.reload();
    }

    @Override
    public void onStatusChanged(long messageId, ScheduledMessage.Status newStatus) {
        // A status change updates only that row in the adapter, with no full reload.
        this.adapter.updateStatus(messageId, newStatus);
    }

    @Override
    public void onEditRequestedById(long id) {
        startActivity(IntentFactory.scheduledMessageIntent(this, id));
    }

    @Override
    public void onEditRequested(ScheduledMessage msg) {
        onEditRequestedById(msg.getId());
    }

    @Override
    public void onCloneRequested(long messageId) {
        // Opens the add or update screen through an intent built for cloning the given message.
        startActivity(IntentFactory.cloneScheduledMessageIntent(this, messageId));
    }

    private void setupRecyclerView() {
        LinearLayoutManagerSafe layoutManager = new LinearLayoutManagerSafe(this, RecyclerView.VERTICAL, false, 0);
        this.scheduledMessagesList.setLayoutManager(layoutManager);
        // The activity is the adapter's listener, so row actions come back as onCloneClicked,
        // onEditClicked, onInfoClicked, onDeleteClicked and onEnableClicked.
        this.adapter = new ScheduledMessagesAdapter(this);
        this.scheduledMessagesList.setAdapter(adapter);
        var divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(this.getDrawable(R.drawable.horizontal_divider));
        this.scheduledMessagesList.addItemDecoration(divider);
    }

    private void bindViews() {
        noScheduledMessagesYetContainer = findViewById(R.id.noScheduledMessagesYetContainer);
        noScheduledMessagesText = findViewById(R.id.noScheduledMessagesYetText);
        scheduledMessagesList = findViewById(R.id.scheduledMessagesList);
        syncButton = findViewById(R.id.syncButton);
        loadingFromDbProgress = findViewById(R.id.loadingFromDbProgress);
        scheduledMessagesQuantity = findViewById(R.id.scheduledMessagesQuantity);
        buttonFilter = findViewById(R.id.buttonFilter);
        filterBadge = findViewById(R.id.filterBadge);
        backButton = findViewById(R.id.backButton);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduled_messages);
        bindViews();
        setupClickListeners();
        // Registered during onCreate against this lifecycle owner, so a result from the disclaimer
        // dialog is delivered while the activity is started.
        registerDisclaimerListener();
        setupScrollingView(scheduledMessagesList, false);

        if (FeatureFlags2.fabEnabled) {
            FloatingActionButton fab = findViewById(R.id.fab);
            ToastUtils.configureFab(fab, false, false, false, true, false);
        }

        setupRecyclerView();
        setupSwipeRefresh();
        setupFab();

        // The presenter is created only after the adapter and views exist, because its calls into
        // showMessages and the other callbacks touch them; it is then started, sync is switched
        // on, and a first load is asked for.
        this.presenter = new ListScheduledMessagesPresenter(this, new CallActionHelper(0));
        presenter.start();
        presenter.setSyncEnabled(true);
        presenter.reload();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) presenter.stop();
        super.onDestroy();
    }

    @Override
    public boolean isAvailable() {
        return !isFinishing();
    }

    @Override
    public void onMessageRemoved(long messageId, @Nullable ScheduledMessage.Status filterMode) {
        adapter.removeItem(messageId);
        // Empty state and count are taken from the adapter after the removal, so removing the last
        // of 1 item gives count 0, shows the empty panel and writes the count text with 0.
        updateEmptyState(this.adapter.getItemCount() <= 0, filterMode);
        updateCountText(this.adapter.getItemCount(), filterMode);
    }

    @Override
    public void showMessages(@NonNull List<ScheduledMessage> messages, @Nullable ScheduledMessage.Status filterMode) {
        adapter.setItems(messages);
        updateEmptyState(this.adapter.getItemCount() <= 0, filterMode);
        updateCountText(this.adapter.getItemCount(), filterMode);
    }

    @Override
    public void setLoading(boolean isLoading) {
        loadingFromDbProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        // The sync icon's drawable is animated only when animations are enabled; it is only
        // stopped if it is running.
        if (!ListDiffer.isAnimationsDisabled()) {
            Animatable d = (Animatable) syncButton.getDrawable();
            if (isRefreshing) {
                d.start();
            } else if (d.isRunning()) {
                d.stop();
            }
        }

        // The swipe spinner is only turned off here; the SwipeRefreshLayout starts it itself when
        // the user pulls.
        if (!isRefreshing && swipeToRefresh.isRefreshing()) {
            swipeToRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showError(@NonNull String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public final void updateCountText(int count, @Nullable ScheduledMessage.Status filterMode) {

        // The "all" text is the default and a matching filter replaces it; for example Active with
        // 3 items uses textActiveScheduledMessage formatted with 3, while None keeps the "all"
        // text.
        String text = getString(R.string.textAllScheduledMessage, count);

        if (filterMode != null) {
            switch (filterMode) {
                case Active:
                    text = getString(R.string.textActiveScheduledMessage, count);
                    break;
                case InActive:
                    text = getString(R.string.textInActiveScheduledMessage, count);
                    break;
                case Processed:
                    text = getString(R.string.textProcessedScheduledMessage, count);
                    break;
            }
        }

        scheduledMessagesQuantity.setText(text);

        // The badge is shown for any non-null filter, None included.
        filterBadge.setVisibility(filterMode != null ? View.VISIBLE : View.GONE);
    }

    public final void updateEmptyState(boolean empty, @Nullable ScheduledMessage.Status filterMode) {
        if (empty) {

            // No filter and the None filter show the same empty message.
            if (filterMode == null) {
                noScheduledMessagesText.setText(R.string.youHaveNoScheduledMessages);
            } else {
                switch (filterMode) {
                    case Active:
                        noScheduledMessagesText.setText(R.string.youHaveNoActiveScheduledMessages);
                        break;
                    case InActive:
                        noScheduledMessagesText.setText(R.string.youHaveNoInActiveScheduledMessages);
                        break;
                    case Processed:
                        noScheduledMessagesText.setText(R.string.youHaveNoProcessedScheduledMessages);
                        break;
                    case None:
                        noScheduledMessagesText.setText(R.string.youHaveNoScheduledMessages);
                        break;
                }
            }

            noScheduledMessagesYetContainer.setVisibility(View.VISIBLE);
            // Gives accessibility services an "empty list" description while the list has no
            // items, and clears it once items are present.
            scheduledMessagesList.setContentDescription(getString(R.string.emptyList));
        } else {
            noScheduledMessagesYetContainer.setVisibility(View.GONE);
            scheduledMessagesList.setContentDescription("");
        }
    }

    public void setupFab() {
        try {
            FloatingActionButton fab = findViewById(R.id.fab);
            // The layout may have no FAB; when it has one, a tap opens a new message, and any
            // exception while looking it up is logged instead of crashing onCreate.
            if (fab != null) {
                fab.setOnClickListener(this::openNewMessage);
            }
        } catch (Exception e) {
            Logger3.error(this.getClass().getName(), null, "FAB button not found", e);
        }
    }

    @Override
    public void onInfoClicked(ScheduledMessage message) {
        // The presenter turns the message into the arguments the status dialog needs.
        ScheduledMessageStatusDialog infoDialog = ScheduledMessageStatusDialog.newInstance(presenter.toDisclaimerArgs(message));
        DialogUtils.show(this, ScheduledMessageStatusDialog.TAG, infoDialog);
    }

    @Override
    public void onDeleteClicked(long messageId) {
        // Delete first asks for confirmation; the deletion itself happens in onEntityConfirmed.
        var actionType = WarningDialogFragment2.ActionType.DELETE_SCHEDULED_MESSAGE;
        var confirmationDialog = EntityActionDialog.newInstance(actionType, messageId, false);
        DialogUtils.show(this, EntityActionDialog.TAG, confirmationDialog);
    }

    @Override
    public void onEnableClicked(long messageId, boolean enable) {
        presenter.setMessageEnabled(messageId, enable);
    }

    @Override
    public void onEntityConfirmed(WarningDialogFragment2.ActionType actionType, @Nullable Long entityId) {
        // Only a confirmed scheduled-message delete that carries an ID reaches the presenter.
        if (actionType == WarningDialogFragment2.ActionType.DELETE_SCHEDULED_MESSAGE && entityId != null) {
            presenter.deleteMessage(entityId);
        }
    }

    @Override
    public void onDismissRequested(WarningDialogFragment2.ActionType actionType) {
    }

    @Override
    public void showNoNetworkError() {
        Toast.makeText(this, R.string.noNetworkConnection, Toast.LENGTH_SHORT).show();
    }

    public final void openNewMessage(View view) {
        // A null ID opens the editor for a new message instead of an existing one.
        startActivity(IntentFactory.scheduledMessageIntent(this, null));
    }

    private void closeScreen() {
        finish();
    }

    @Nullable
    public PopupWindow filterPopup = null;

    public final void showFilterPopup(View btn) {
        final View popupView = getLayoutInflater().inflate(R.layout.scheduled_msgs_filter_popup_window, null);

        // An open popup is dismissed before a new one is created, so only one filter popup is
        // showing at a time.
        if (filterPopup != null) {
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
            }
        }

        filterPopup = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // A transparent background together with outside touch lets a tap outside the popup
        // dismiss it.
        filterPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        filterPopup.setOutsideTouchable(true);

        // Elevation
        filterPopup.setElevation(20);

        // Clear filterPopup reference when dismissed
        filterPopup.setOnDismissListener(() -> {
            filterPopup = null;
        });

        // Handle filter option clicks
        popupView.findViewById(R.id.all).setOnClickListener(this::filterAll);
        popupView.findViewById(R.id.active).setOnClickListener(this::filterActive);
        popupView.findViewById(R.id.inActive).setOnClickListener(this::filterInActive);
        popupView.findViewById(R.id.processed).setOnClickListener(this::filterProcessed);

        filterPopup.showAsDropDown(btn);
    }

    public final void filterAll(View view) {
        // A null filter means every status is shown; each option dismisses the popup after the
        // filter is set.
        presenter.setStatusFilter(null);
        filterPopup.dismiss();
    }

    public final void filterActive(View view) {
        presenter.setStatusFilter(ScheduledMessage.Status.Active);
        filterPopup.dismiss();
    }

    public final void filterInActive(View view) {
        presenter.setStatusFilter(ScheduledMessage.Status.InActive);
        filterPopup.dismiss();
    }

    public final void filterProcessed(View view) {
        presenter.setStatusFilter(ScheduledMessage.Status.Processed);
        filterPopup.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any open popup is dismissed when the screen leaves the foreground, and the reference is
        // cleared in every case.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.setOnDismissListener(null);
            filterPopup.dismiss();
        }
        filterPopup = null;
    }

    public final void clearFilterPopup() {
        filterPopup = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonFilter) {
            showFilterPopup(view);
        } else if (id == R.id.backButton) {
            closeScreen();
        } else if (id == R.id.syncButton) {
            presenter.reload();
        }
    }

    @Override
    public void showDisclaimer() {
        ScheduledMessageDisclaimerDialog disclaimerDialog = new ScheduledMessageDisclaimerDialog();
        DialogUtils.show(this, "ScheduledMessageDisclaimerBottomDialog", disclaimerDialog);
    }

    public final void registerDisclaimerListener() {
        // The request key matches the tag used in showDisclaimer with "_REQUEST_KEY" added, so
        // this listener gets that dialog's result.
        getSupportFragmentManager().setFragmentResultListener("ScheduledMessageDisclaimerBottomDialog_REQUEST_KEY", this, this::onDisclaimerResult);
    }

    public final void onDisclaimerResult(String s, Bundle bundle) {
        // The companion reads the accepted flag from the result bundle.
        boolean accepted = ScheduledMessageDisclaimerDialog.Companion.isAccepted(bundle);
        if (!accepted) {
            finish(); // close this screen when the disclaimer is not accepted
        }
    }
}
