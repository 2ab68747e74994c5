/*
 * Adapts the contacts Callback interface to ExistingConversationsPresenter: each list of
 * ConversationBean delivered to it goes straight to applyResultsWrapper, paired with the flag
 * fixed at construction.
 */
package repository;

import androidx.annotation.Nullable;

import com.dravenex.secureline.ui.view.dravenex.gui.fragment.scheduledmessages.existing_conversations.ExistingConversationsPresenter;

import java.util.List;

import app.chat.model.ConversationBean;
import app.contacts.Callback;

/** Hands a search's results to the existing-conversations presenter. */
public class ConversationSearchCallback implements Callback<List<ConversationBean>> {
    private final ExistingConversationsPresenter presenter;
    private final boolean saveToSelection;

    public ConversationSearchCallback(ExistingConversationsPresenter presenter, boolean saveToSelection) {
        this.presenter = presenter;
        this.saveToSelection = saveToSelection;
    }

    @Override
    public void deliver(@Nullable List<ConversationBean> result) {
        // A null result is forwarded as is, so handling it falls to the presenter.
        presenter.applyResultsWrapper(saveToSelection, result);
    }
}
