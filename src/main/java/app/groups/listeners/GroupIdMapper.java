package app.groups.listeners;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.contacts_group.GroupProfileActivity;

import java.util.function.Function;

public final class GroupIdMapper implements Function {
    public GroupIdMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        // Input must be a Long, and any other type throws ClassCastException before the mapping
        // runs.
        return GroupProfileActivity.toSelectedPair((Long) obj);
    }

    public GroupIdMapper(int i) {
    }
}
