package app.groups.listeners;

import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.profile.contacts_group.GroupProfileActivity;

/**
 * Stateless listener that sends every click to GroupProfileActivity.onViewClick. Both
 * constructors build the same empty object.
 */
public final class GroupProfileClickListener implements View.OnClickListener {
    public GroupProfileClickListener() {
    }

    @Override
    public final void onClick(View view) {
        GroupProfileActivity.onViewClick(view);
    }

    public GroupProfileClickListener(int i) {
    }
}
