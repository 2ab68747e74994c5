/*
 * Defines the two sides of the scheduled-message conversation picker. The presenter takes search
 * requests and selection changes. The view draws the full list, the selected strip, progress and
 * the empty state. Checkable gives the view an isAvailable check that the presenter tests before
 * each update.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.fragment.scheduledmessages.existing_conversations;

import app.base.Checkable;
import app.base.Startable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.ConversationBean;

import java.util.List;

public class ExistingConversationsContract {

    public interface Presenter extends Startable {

        /**
         * A null searchText loads the whole list with the list spinner, and saveToSelection also
         * refills the selected strip from the results.
         */
        void search(@Nullable String searchText, boolean saveToSelection);

        void removeConversation(long id);

        void deselectConversation(long id);

        void addConversation(ConversationBean conversation);

        void commitSelection();

    }

    public interface View extends Checkable {

        void showListProgress();

        void hideListProgress();

        void showConversations(@NonNull List<ConversationBean> conversations);

        void showSearchProgress();

        void hideSearchProgress();

        void showSelectedConversations(@NonNull List<ConversationBean> selectedConversations);

        void showSelectedItem(@NonNull ConversationBean item);

        void notifySelectionRemoved(long id);

        void removeSelectedConversation(long id);

        void showEmptyList();

        void hideEmptyState();
    }
}
