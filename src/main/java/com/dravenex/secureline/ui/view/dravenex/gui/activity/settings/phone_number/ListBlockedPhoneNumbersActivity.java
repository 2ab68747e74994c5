/*
 * Shows blocked phone numbers in a list with search, swipe-to-refresh, add, details and unblock
 * actions, acting as the view for BlockedPhoneNumbersPresenter. onCreate builds the binding and
 * list, starts the presenter so it registers for list, block and unblock events, then runs an
 * initial search with an empty query. Typed text reaches presenter.search through the debouncer,
 * and results return through showPhoneNumbers, onItemAdded and onItemRemoved, each of which also
 * updates the empty state. Unblocking takes two steps: a row action stores the selected id, then
 * the confirmation dialog's callback asks the presenter to unblock that id.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.phone_number;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.list.BlockingListAdapter;
import ui.list.DomainRepository;

import com.dravenex.secureline.ui.view.dravenex.component.Debouncer;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;

import databinding.ListBlockedPhoneNumbersActivityBinding;

import app.dialog.ConversationDialogsAlt;
import app.dialog.RemoveNumberDialog;

import java.util.List;

import app.chat.model.BlockedPhoneNumber;

import toast.Toaster;

import mime.DialogUtils;
import mime.PhoneFormatter;

/**
 * Activity for displaying a list of blocked phone numbers
 */
public class ListBlockedPhoneNumbersActivity extends BaseActivity implements
        BlockedPhoneNumbersContract.View2, RemoveNumberDialog.RemoveNumberListener {

    /**
     * MVP engine
     */
    public BlockedPhoneNumbersContract.Presenter presenter;

    /**
     * View binding
     */
    @Nullable
    public ListBlockedPhoneNumbersActivityBinding binding;

    /**
     * List behavior
     */
    public BlockingListAdapter adapter;

    /**
     * Text changes are forwarded to the presenter only from the debounced callback, and are
     * dropped once the activity is finishing.
     */
    public final Debouncer searchWatcher = new Debouncer(200L) {
        @Override
        public void onDebounced(String text) {
            if (isAvailable()) {
                presenter.search(text);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ListBlockedPhoneNumbersActivityBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.root);
        // Runs after setContentView because it needs the list view from the inflated binding.
        setupScrollingView(binding.blockedNumbersList, true);

        // setup list
        setupRecyclerView();

        // setup presenter
        presenter = new BlockedPhoneNumbersPresenter(this, new DomainRepository(0));
        // start registers the six event listeners before requesting the list, so the list response
        // can reach onListRefreshed, which re-runs the current search.
        presenter.start();

        // get all blocked numbers
        presenter.search("");


        // setup click listeners
        bindClickListeners();

        // bind event watchers
        binding.searchInput.addTextChangedListener(searchWatcher);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // stop unregisters the event listeners and drops the presenter's view reference, so
            // later events do not touch this activity.
            presenter.stop();
        }
        if (binding != null) {
            binding.searchInput.removeTextChangedListener(searchWatcher);
        }
        // Not null-checked, because setupRecyclerView always assigns the adapter in onCreate.
        adapter.clearListeners();
        super.onDestroy();
    }

    @Override
    public boolean isAvailable() {
        // The presenter checks this before every view call, so once finish has been called all
        // pending results and errors are ignored.
        return !isFinishing();
    }

    @Override
    public void showError(@Nullable String error) {
        // A null message falls back to the generic unknown-error string.
        Toaster.showText(
                // error missing ? just add the default
                // unknown error message
                error == null ? getString(R.string.unknownServerErrorErrMsg) : error,
                0,
                true
        );
    }

    @Override
    public void showNoNetworkError() {
        Toaster.showMessage(
                R.string.noNetworkConnection,
                0
        );
    }

    @Override
    public void showPhoneNumbers(@NonNull List<BlockedPhoneNumber> phoneNumbers) {
        adapter.setItems(phoneNumbers);
        // Re-evaluated after every list change. For example, removing the last item leaves a count
        // of 0, which shows the empty view.
        showEmptyState(adapter.getItemCount() <= 0);
    }

    @Override
    public void onItemAdded(@NonNull BlockedPhoneNumber phoneNumber) {
        adapter.upsertItem(phoneNumber);
        showEmptyState(adapter.getItemCount() <= 0);
    }

    @Override
    public void onItemRemoved(@NonNull BlockedPhoneNumber phoneNumber) {
        adapter.removeItem(phoneNumber);
        showEmptyState(adapter.getItemCount() <= 0);
    }

    @Override
    public void showEmptyState(boolean isHidden) {
        if (binding == null) {
            return;
        }
        binding.emptyView.setVisibility(isHidden ? View.VISIBLE : View.GONE);
        // When the empty view is shown, the list gets an empty-list content description; otherwise
        // the description is cleared.
        binding.blockedNumbersList.setContentDescription(isHidden ? getString(R.string.emptyList) : "");
    }

    @Override
    public void hideRefreshing() {
        if (binding == null) {
            return;
        }
        binding.swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onCancelled() {
        // Clearing the id makes any later unblockSelected return without calling the repository.
        presenter.setSelectedId(null);
    }

    @Override
    public void onConfirmed(int requestCode, @Nullable Bundle data) {
        // requestCode and data are ignored; the id to unblock is the one stored by
        // confirmUnblockPhoneNumber.
        presenter.unblockSelected();
    }

    private void bindClickListeners() {
        if (binding == null) {
            return;
        }
        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.addButton.setOnClickListener(this::openAddPhoneNumber);
        binding.clearSearchButton.setOnClickListener(this::clearSearch);
    }

    private void onCloseClick(View v) {
        finish();
    }

    public final void refreshBlockedNumbers() {
        // retry stops the spinner itself only on a no-network result. Otherwise the spinner stops
        // when a list success or failure event with this request id arrives.
        presenter.retry();
    }

    /**
     * @param item item selected, can be null
     */
    public final void openPhoneNumberDetails(@Nullable BlockedPhoneNumber item) {
        if (item == null) {
            return;
        }

        // The details dialog receives the presenter's request id along with the tapped item.
        DialogUtils.showDialog(
                this,
                ConversationDialogsAlt.ADD_OR_VIEW_PHONE_NUMBER_DETAILS_DIALOG,
                ConversationDialogsAlt.newDetailsInstance(
                        presenter.getRequestId(),
                        item
                )
        );
    }

    private void openAddPhoneNumber(View v) {
        // Uses the same dialog tag as the details view, but it is built with only the request id.
        DialogUtils.showDialog(
                this,
                ConversationDialogsAlt.ADD_OR_VIEW_PHONE_NUMBER_DETAILS_DIALOG,
                ConversationDialogsAlt.newAddInstance(
                        presenter.getRequestId()
                )
        );
    }

    public final void clearSearch(View v) {
        if (binding == null) {
            return;
        }
        // The watcher sees this like typed input, so the list is reloaded with an empty query.
        binding.searchInput.setText("");
    }

    /**
     * @param item phone number selected to flag and remove. can be null
     */
    public final void confirmUnblockPhoneNumber(@Nullable BlockedPhoneNumber item) {
        if (item == null) {
            return;
        }
        // Stored before the dialog opens, because onConfirmed passes no id and unblockSelected
        // reads this value.
        presenter.setSelectedId(item.getId());

        // show dialog
        RemoveNumberDialog.RemoveNumberDialogArgs data = new RemoveNumberDialog.RemoveNumberDialogArgs();
        data.message = getString(
                R.string.doYouWantToUnBlockPhoneNumber,
                PhoneFormatter.format(item.getPhoneNumber())
        );
        DialogUtils.showDialog(
                this,
                RemoveNumberDialog.UNBLOCK_PHONE_NUMBER_DIALOG,
                RemoveNumberDialog.Companion.newInstance(data, null)
        );
    }

    /**
     * Uses the binding without a null check, so it must run after the binding is inflated in
     * onCreate. The adapter's first callback opens details and the second starts the unblock
     * confirmation.
     */
    public final void setupRecyclerView() {
        // create layout
        LinearLayoutManager layout = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        // create adapter
        adapter = new BlockingListAdapter(
                this,
                this::openPhoneNumberDetails,
                this::confirmUnblockPhoneNumber
        );

        // set up list behaviour
        binding.blockedNumbersList.setLayoutManager(layout);
        binding.blockedNumbersList.setAdapter(adapter);
        binding.swipeRefresh.setColorSchemeResources(R.color.mainBlueColor);
        // A pull to refresh goes to presenter.retry.
        binding.swipeRefresh.setOnRefreshListener(this::refreshBlockedNumbers);

        // add decoration
        DividerItemDecoration decoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
        decoration.setDrawable(getDrawable(R.drawable.horizontal_divider));
        binding.blockedNumbersList.addItemDecoration(decoration);
    }
}
