/*
 * An IntPredicate that tests a value with ConversationsFragment.isResultOk; both constructors
 * ignore their arguments and keep no state.
 */
package app.conversation3;

import messaging.ConversationsFragment;

import java.util.function.IntPredicate;

public final class PositionPredicate implements IntPredicate {
    public PositionPredicate() {}

    @Override
    public final boolean test(final int x) {
        return ConversationsFragment.isResultOk(x);
    }

    public PositionPredicate(int i) {}
}
