/*
 * Raw Function that casts each input to Long and returns GroupListFragment.toSelectionPair for it;
 * an input that is not a Long fails the cast.
 */
package app.groups.listeners;

import app.conversation3.GroupListFragment;

import java.util.function.Function;

public final class GroupIdMapper implements Function {
    public GroupIdMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        return GroupListFragment.toSelectionPair((Long) obj);
    }

    public GroupIdMapper(int i) {
    }
}
