/*
 * Shows the existing conversations for a scheduled message, with a search box and a horizontal
 * strip of the conversations already picked. The fragment forwards taps and text changes to its
 * presenter and carries out the presenter's drawing calls on two adapters. The presenter is built
 * once per fragment instance from the hosting activity's form model and started at once. Each new
 * view then triggers a full-list load, and refreshPresenter asks the presenter to save the
 * selection.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.scheduledmessages.existing_conversations;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ConversationAdapter;
import adapter.SelectedConversationAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.BaseFragment;
import app.chat.model.ConversationBean;

import com.dravenex.secureline.ui.view.dravenex.component.ctwidget.SecureEditText;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.add_update_scheduled_msg.AddUpdateScheduledMessageActivity;
import com.dravenex.secureline.ui.view.dravenex.util.LinearLayoutManagerSafe;
import com.dravenex.sl2.R;

import java.util.List;

import repository.ConversationRepository;

public class UpdateExistingConversationsFragment extends BaseFragment implements ExistingConversationsContract.View, ConversationAdapter.Listener, SelectedConversationAdapter.Listener {

    public ExistingConversationsContract.Presenter presenter;

    public RecyclerView selectedConversationList;
    public RecyclerView conversationList;
    public SecureEditText searchInput;

    public View listProgress;
    public View searchProgress;
    public View emptyListPlaceholder;

    public ConversationAdapter conversationAdapter;
    public SelectedConversationAdapter selectedAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scheduled_messages_existing_conv_list, container, false);
    }

    @Override
    public void onDestroyView() {
        // Removing the watcher keeps text changes on a dying view from reaching the presenter, and
        // the adapters are released before the views go.
        searchInput.removeTextChangedListener(searchWatcher);
        conversationAdapter.release();
        selectedAdapter.release();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (presenter != null) {
            // stop() clears the presenter's view, so results that arrive after detach are dropped.
            presenter.stop();
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (presenter == null) {
            // requireActivity() is cast, so the fragment must be hosted by
            // AddUpdateScheduledMessageActivity or this throws ClassCastException. Creating the
            // presenter only when none exists keeps the same selection when the view is rebuilt
            // while the fragment instance lives.
            ExistingConversationsPresenter presenter = new ExistingConversationsPresenter(this, new ConversationRepository(((AddUpdateScheduledMessageActivity)requireActivity()).getFormModel()));
            this.presenter = presenter;
            this.presenter.start();
        }

        // Views are bound before the watcher and adapters use them, and the adapters exist before
        // the first search because results are pushed into them.
        bindViews(view);
        attachSearchWatcher();
        applyWindowInsets(selectedConversationList, true);
        setUpAdapters();
        // A null query with saveToSelection true loads the full list and fills the selected strip
        // from it.
        presenter.search(null, true);
    }

    private void bindViews(View view) {
        conversationList = view.findViewById(R.id.list);
        selectedConversationList = view.findViewById(R.id.selectedList);
        searchInput = view.findViewById(R.id.searchInput);

        listProgress = view.findViewById(R.id.listProgress);
        searchProgress = view.findViewById(R.id.searchProgress);
        emptyListPlaceholder = view.findViewById(R.id.emptyListPlaceholder);
    }

    public final void setUpAdapters() {
        conversationAdapter = new ConversationAdapter(getActivity(), this);
        // The trailing 0 is ignored by this constructor, and the safe manager keeps a layout index
        // error in the main list from crashing the app.
        LinearLayoutManagerSafe layoutManager = new LinearLayoutManagerSafe(getActivity(), LinearLayoutManager.VERTICAL, false, 0);
        conversationList.setLayoutManager(layoutManager);
        conversationList.setAdapter(conversationAdapter);
        DividerItemDecoration decorator = new DividerItemDecoration(requireContext(), RecyclerView.VERTICAL);
        decorator.setDrawable(requireContext().getDrawable(R.drawable.horizontal_divider));
        conversationList.addItemDecoration(decorator);

        LinearLayoutManager selectedLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        selectedConversationList.setLayoutManager(selectedLayout);
        selectedAdapter = new SelectedConversationAdapter(getActivity(), this);
        selectedConversationList.setAdapter(selectedAdapter);
    }

    private void attachSearchWatcher() {
        searchInput.addTextChangedListener(searchWatcher);
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit starts a search with the current text and leaves the selected strip alone.
            // An empty box passes an empty string, not null, so it still shows the search spinner.
            presenter.search(s.toString(), false);
        }
    };

    @Override
    public void showConversations(@NonNull List<ConversationBean> conversations) {
        conversationAdapter.setItems(conversations);
    }

    @Override
    public void showSelectedConversations(@NonNull List<ConversationBean> selectedConversations) {
        selectedAdapter.setItems(selectedConversations);
    }

    @Override
    public void showSelectedItem(@NonNull ConversationBean conversation) {
        selectedAdapter.addItem(conversation);
    }

    @Override
    public void showListProgress() {
        listProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideListProgress() {
        listProgress.setVisibility(View.GONE);
    }

    @Override
    public void showSearchProgress() {
        searchProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchProgress() {
        searchProgress.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyList() {
        emptyListPlaceholder.setVisibility(View.VISIBLE);
        // The content description lets a screen reader announce the empty list, and hideEmptyState
        // clears it again.
        conversationList.setContentDescription(getString(R.string.emptyList));
    }

    @Override
    public void hideEmptyState() {
        emptyListPlaceholder.setVisibility(View.GONE);
        conversationList.setContentDescription("");
    }

    @Override
    public boolean isAvailable() {
        // The presenter checks this before every view call, so nothing is drawn while the fragment
        // is not added.
        return isAdded();
    }

    @Override
    public void onItemAdded(@NonNull ConversationBean item) {
        presenter.addConversation(item);
    }

    @Override
    public void onItemSelected(long id) {
        // This removes the conversation through removeConversation, which also deselects it in the
        // main list, while onItemDeselected only drops it from the strip.
        presenter.removeConversation(id);
    }

    @Override
    public void onItemDeselected(long id) {
        presenter.deselectConversation(id);
    }

    @Override
    public void notifySelectionRemoved(long id) {
        conversationAdapter.deselect(id);
    }

    @Override
    public void removeSelectedConversation(long id) {
        selectedAdapter.removeItem(id);
    }

    public void refreshPresenter() {
        presenter.commitSelection();
    }
}
