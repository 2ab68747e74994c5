/*
 * Passes a long press on its view, with the activity given at construction, to the dashboard's
 * static groups-icon handler.
 */
package dashboard.listeners;

import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.CTDashboardActivity;

public final class GroupsIconLongClickListener implements View.OnLongClickListener {
    public final CTDashboardActivity activity;

    public GroupsIconLongClickListener(CTDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        CTDashboardActivity.handleGroupsIconLongClick(this.activity, view);
        // Returning false reports the press as not consumed.
        return false;
    }
}
