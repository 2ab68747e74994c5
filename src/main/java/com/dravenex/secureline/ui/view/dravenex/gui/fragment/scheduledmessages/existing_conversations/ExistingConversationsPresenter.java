/*
 * Holds the selected conversation ids for the picker and turns repository search results into what
 * the view shows. start() replaces the empty starting selection with ids loaded from the
 * repository. search() shows a spinner and hands the request to the repository, with a
 * ConversationSearchCallback carrying this presenter. applyResults filters the results, tags the
 * ones already selected and pushes them to the view. Add, remove and deselect change the id list
 * and the view together, and commitSelection writes the list back. View calls are skipped once
 * stop() has cleared the view.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.scheduledmessages.existing_conversations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.ConversationBean;

import conversation.ConversationStatus;
import conversation.ConversationType;

import repository.ConversationRepository;
import repository.ConversationSearchCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ExistingConversationsPresenter implements ExistingConversationsContract.Presenter {

    @NonNull public ConversationRepository repository;
    @Nullable public ExistingConversationsContract.View view;

    public ExistingConversationsPresenter(@NonNull ExistingConversationsContract.View view, @NonNull ConversationRepository repository) {
        this.view = view;
        this.repository = repository;
        selection = new ArrayList<>();
    }

    /**
     * An item is kept when it is open or already selected, is not a conference group, and is not a
     * broadcasting dispatch conversation. Example: a closed, non-broadcasting dispatch item whose
     * id is in the selection passes, but the same item while broadcasting is dropped.
     */
    private boolean isSelectable(ConversationBean item) {
        return (item.getStatus() == ConversationStatus.Open.ordinal()
                || selection.contains(item.getConversationId()))
                && item.getType() != ConversationType.ConferenceGroup.ordinal()
                && (item.getType() != ConversationType.Dispatch.ordinal() || !item.isBroadcasting());
    }

    public final void applyResultsWrapper(boolean saveToSelection, List<ConversationBean> items) {
        applyResults(items, saveToSelection);
    }
    /**
     * Ids added through addSelectedId never repeat, and start() swaps in the list the repository
     * loads.
     */
    public ArrayList<Long> selection;
    public final void applyResults(@Nullable List<ConversationBean> items, boolean saveToSelection) {
        if (view == null || !view.isAvailable()) return;

        view.hideListProgress();
        view.hideSearchProgress();
        // A null result is treated as an empty one, and the empty placeholder depends on the list
        // as received, before filtering.
        if (items == null) items = new ArrayList<>();
        if (items.isEmpty()) view.showEmptyList();

        List<ConversationBean> selectedConversations = new ArrayList<>();
        List<ConversationBean> filtered = items.stream()
                .filter(item -> isSelectable(item))
                .collect(Collectors.toList());

        // Every kept item has its tag set or cleared here, so a bean passed in again never keeps a
        // tag from an earlier pass.
        for (ConversationBean item : filtered) {
            if (selection.contains(item.getConversationId())) {
                item.setTaggedToRemove(true);
                if (saveToSelection) selectedConversations.add(item);
                continue;
            }
            item.setTaggedToRemove(false);
        }

        view.showConversations(filtered);
        if (saveToSelection) view.showSelectedConversations(selectedConversations);
    }

    public final void addSelectedId(long conversationId) {
        if (!selection.contains(conversationId)) selection.add(conversationId);
    }

    /**
     * Remove given conversationId from selection.
     */
    public final void removeSelectedId(long conversationId) {
        // The long is boxed, so this calls List.remove(Object) and removes the matching id by
        // value, not by index; an absent id is ignored.
        selection.remove(conversationId);
    }

    @Override
    public void start() {
        selection = repository.loadSelectedIds();
    }

    @Override
    public void search(@Nullable String searchText, boolean saveToSelection) {
        if (view == null || !view.isAvailable()) return;

        view.hideEmptyState();
        if (searchText == null) view.showListProgress();
        else view.showSearchProgress();

        repository.search(searchText, new ConversationSearchCallback(this, saveToSelection));
    }

    /**
     * Remove conversation item from the selection, deselect it in the conversation list and
     * remove it from the selected gui container.
     */
    @Override
    public void removeConversation(long conversationId) {
        if (view == null || !view.isAvailable()) return;

        removeSelectedId(conversationId);
        view.notifySelectionRemoved(conversationId);
        view.removeSelectedConversation(conversationId);
    }

    @Override
    public void deselectConversation(long conversationId) {
        if (view == null || !view.isAvailable()) return;

        removeSelectedId(conversationId);
        view.removeSelectedConversation(conversationId);
    }

    @Override
    public void addConversation(ConversationBean conversation) {
        if (view == null || !view.isAvailable()) return;

        addSelectedId(conversation.getConversationId());
        view.showSelectedItem(conversation);
    }

    @Override
    public void commitSelection() {
        // Has no view check, so it still saves after stop().
        repository.saveSelection(selection);
    }

    @Override
    public void stop() {
        view = null;
    }



}
