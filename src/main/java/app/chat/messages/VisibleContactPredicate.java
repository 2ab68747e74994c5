/*
 * Wraps the static check as a stateless object, so filtering APIs that expect a Predicate of
 * ConversationBean can use it directly.
 */
package app.chat.messages;

import java.util.function.Predicate;

import app.chat.model.ConversationBean;

/** Predicate that delegates to ConversationAdapter.isVisible. */
public final class VisibleContactPredicate implements Predicate<ConversationBean> {
    @Override
    public boolean test(ConversationBean conversationBean) {
        return ConversationAdapter.isVisible(conversationBean);
    }
}
